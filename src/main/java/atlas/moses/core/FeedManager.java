/*
 * Creates the FeedView for an adapter, fills it at once with the adapter's entries, then starts
 * the adapter's native ad request. When the ad loads it is stored as adEntity and the list is
 * rebuilt, and FeedAdapter.fillItems adds it during that rebuild.
 */
package atlas.moses.core;

import android.content.Context;

import com.augeapps.common.model.FeedEntity;

import org.saturn.stark.nativeads.NativeErrorCode;
import org.saturn.stark.nativeads.StarkNativeAd;
import org.saturn.stark.nativeads.listener.NativeAdListener;
import org.saturn.stark.nativeads.request.NativeAdRequest;

import java.util.ArrayList;
import java.util.List;

import atlas.moses.external.FeedAdapter;

/**
 * Drives one feed: builds its view, lets the adapter fill the entries and loads the adapter's ad.
 */
public class FeedManager {
    public static final int TYPE_AD = 1;

    public final Context context;
    /**
     * Null until start.
     */
    public FeedView feedView;
    /**
     * Null until an ad has loaded.
     */
    public FeedEntity<?> adEntity;
    private FeedAdapter adapter;

    public FeedManager(Context context) {
        this.context = context;
    }

    public FeedView start(FeedAdapter adapter) {
        this.adapter = adapter;
        feedView = new FeedView(context, adapter);
        refresh();
        // A null request means no ad is requested, and the feed keeps its first fill.
        NativeAdRequest request = adapter.createNativeAd();
        if (request != null) {
            request.setAdListener(new NativeAdListener() {
                @Override
                public final void onNativeLoad(StarkNativeAd ad) {
                    // Each load replaces adEntity, so at most one ad entry is shown.
                    adEntity = new FeedEntity<>(TYPE_AD, ad);
                    refresh();
                }

                @Override
                public final void onNativeFail(NativeErrorCode errorCode) {
                    // the feed keeps its local entries
                }
            });
            request.load();
        }
        return feedView;
    }

    /**
     * Needs start to have run, since adapter and feedView are null before it; each call builds a
     * fresh list and replaces every card.
     */
    void refresh() {
        List<FeedEntity<?>> items = new ArrayList<>();
        adapter.fillItems(items);
        feedView.listAdapter.setItems(items);
    }
}
