/*
 * Supplies a feed's entries and views: fillItems contributes entities, createViewHolder and
 * bindViewHolder turn them into views, and the abstract hooks provide the title, image writing,
 * the ad request, the ad type and impression reporting. The base class handles only the ad type,
 * so an override of fillItems that skips super leaves the ad out.
 */
package atlas.moses.external;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.augeapps.common.model.FeedEntity;
import com.augeapps.fw.view.BaseViewHolder;

import org.saturn.stark.nativeads.StarkNativeAd;
import org.saturn.stark.nativeads.request.NativeAdRequest;

import java.io.ByteArrayOutputStream;
import java.util.List;

import atlas.moses.core.FeedManager;

/**
 * Base of a feed's content. It holds the ad entry; subclasses add their own cards and supply the
 * ad request. The constructor calls no hook, since subclass fields are set only after it.
 */
public abstract class FeedAdapter {
    protected final Context context;
    protected final FeedManager feedManager;

    public FeedAdapter(FeedManager manager) {
        this.feedManager = manager;
        // The context is read from the manager here, so a FeedManager must exist before its
        // adapter.
        this.context = manager.context;
    }

    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FeedManager.TYPE_AD) {
            return new BaseViewHolder(new TextView(parent.getContext()));
        }
        // Null for any other type makes FeedListAdapter leave that entity out.
        return null;
    }

    public void fillItems(List<FeedEntity<?>> items) {
        if (feedManager.adEntity != null) {
            items.add(feedManager.adEntity);
        }
    }

    public void bindViewHolder(FeedEntity<?> entity, BaseViewHolder holder, int position) {
        if (entity.type == FeedManager.TYPE_AD) {
            // The cast holds because FeedManager creates ad entries only from a loaded
            // StarkNativeAd.
            StarkNativeAd ad = (StarkNativeAd) entity.data;
            ((TextView) holder.itemView).setText(getCardTitle() + ": " + ad.getAdData().title);
        }
    }

    public abstract String getCardTitle();

    public abstract void writeImageToStream(String url, byte[] data, ByteArrayOutputStream stream);

    public abstract NativeAdRequest createNativeAd();

    public abstract String getAdType();

    public abstract void reportImpression(Context context, String url);
}
