/*
 * Fills a plain ViewGroup like a one-shot list: setItems rebuilds every child view from the
 * entities through the FeedAdapter's create and bind hooks, and updateItem rebinds the holder of
 * one entity in place.
 */
package atlas.moses.core;

import android.view.ViewGroup;

import com.augeapps.common.model.FeedEntity;
import com.augeapps.fw.view.BaseViewHolder;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import atlas.moses.external.FeedAdapter;

/**
 * Puts one card view per entry into the container. Entries the adapter gives no holder are left
 * out.
 */
public class FeedListAdapter {
    private final ViewGroup container;
    private final FeedAdapter adapter;
    private final List<FeedEntity<?>> items = new ArrayList<>();
    /**
     * Identity keys mean updateItem only finds the exact object passed to setItems, not an equal
     * copy.
     */
    private final Map<FeedEntity<?>, BaseViewHolder> holders = new IdentityHashMap<>();

    public FeedListAdapter(ViewGroup container, FeedAdapter adapter) {
        this.container = container;
        this.adapter = adapter;
    }

    public void setItems(List<FeedEntity<?>> entities) {
        container.removeAllViews();
        items.clear();
        holders.clear();
        items.addAll(entities);
        for (int i = 0; i < items.size(); i++) {
            FeedEntity<?> entity = items.get(i);
            BaseViewHolder holder = adapter.createViewHolder(container, entity.type);
            if (holder == null) {
                continue;
            }
            container.addView(holder.itemView);
            // The position is the index among all entities, skipped ones included; if entity 0 has
            // no holder, entity 1 is bound at position 1 even though it is the first child view.
            adapter.bindViewHolder(entity, holder, i);
            holders.put(entity, holder);
        }
    }

    public void updateItem(FeedEntity<?> entity) {
        BaseViewHolder holder = holders.get(entity);
        if (holder != null) {
            adapter.bindViewHolder(entity, holder, items.indexOf(entity));
        }
    }
}
