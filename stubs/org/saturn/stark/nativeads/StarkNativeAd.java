// Stand-in for the ad SDK's loaded native ad (org.saturn.stark): binds click and impression
// callbacks to the views it is prepared on; it expires one hour after creation.
package org.saturn.stark.nativeads;

import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StarkNativeAd {
    private static final long EXPIRY_MS = 60 * 60 * 1000L;
    private final CustomEventType type;
    private final NativeAdData data;
    private final long createdAt = SystemClock.elapsedRealtime();
    private final List<View> clickViews = new ArrayList<>();
    private EventListener listener;
    private boolean destroyed;

    public StarkNativeAd(CustomEventType type, NativeAdData data) {
        this.type = type;
        this.data = data;
    }

    public CustomEventType getCustomEventType() {
        return type;
    }

    public NativeAdData getAdData() {
        return data;
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() - createdAt >= EXPIRY_MS;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void prepare(ViewBinder binder) {
        final View root = binder.root;
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        clickViews.add(root);
        for (int id : binder.ids) {
            View v = id == 0 ? null : root.findViewById(id);
            if (v != null && v != root) {
                clickViews.add(v);
            }
        }
        for (View v : clickViews) {
            v.setOnClickListener(click);
        }
        root.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onImpression(root);
                }
            }
        });
    }

    public void clear(View view) {
        for (View v : clickViews) {
            v.setOnClickListener(null);
        }
        clickViews.clear();
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        clickViews.clear();
    }

    public interface EventListener {
        void onImpression(View view);

        void onClick(View view);
    }
}
