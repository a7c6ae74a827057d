/*
 * A vertical LinearLayout that is also the container its FeedListAdapter adds card views to; its
 * package-private constructor restricts creation to atlas.moses.core, where FeedManager builds it.
 */
package atlas.moses.core;

import android.content.Context;
import android.widget.LinearLayout;

import atlas.moses.external.FeedAdapter;

/**
 * The cards of a feed in one vertical list.
 */
public class FeedView extends LinearLayout {
    public final FeedListAdapter listAdapter;

    FeedView(Context context, FeedAdapter adapter) {
        super(context);
        setOrientation(VERTICAL);
        listAdapter = new FeedListAdapter(this, adapter);
    }
}
