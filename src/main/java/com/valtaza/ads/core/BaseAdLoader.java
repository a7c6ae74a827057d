package com.valtaza.ads.core;

import java.util.ArrayList;
import java.util.List;

import org.saturn.stark.nativeads.a.a_2;
import org.saturn.stark.nativeads.j;
import org.saturn.stark.nativeads.k;

/**
 * Subclasses supply the request through createLoader and receive hooks. On success onAdLoaded runs
 * before the extra listeners. On failure the listeners run before onAdFailed.
 */
public abstract class BaseAdLoader {
    private k loader;
    public j ad;
    public List<a_2> listeners = new ArrayList<>(5);

    public void load() {
        // request only when no valid ad is held and no request is already running
        if ((ad == null || ad.d() || ad.e()) && (loader == null || !loader.a.b())) {
            if (loader == null) {
                // The loader is created once and reused for later loads, and each load attaches a
                // new callback.
                loader = createLoader();
            }
            loader.a(new a_2() {
                @Override
                public final void a(j ad) {
                    BaseAdLoader.this.ad = ad;
                    onAdLoaded(ad);
                    for (a_2 listener : listeners) {
                        listener.a(ad);
                    }
                }

                @Override
                public final void b(j ad) {
                    for (a_2 listener : listeners) {
                        listener.b(ad);
                    }
                    onAdFailed();
                }
            });
            loader.a.a();
            onLoadStart();
        }
    }

    /**
     * Returns null instead of a held ad for which d() or e() is true, the same test load uses.
     */
    public final j getAd() {
        if (ad != null && !ad.d() && !ad.e()) {
            return ad;
        }
        return null;
    }

    /**
     * Passes null as the ad's callback, then drops the ad so the next load requests again.
     */
    public void release() {
        if (loader != null) {
            loader.a.c();
        }
        if (ad != null) {
            ad.a((j.a_2) null);
            ad = null;
        }
    }


    public abstract k createLoader();

    public abstract void onAdLoaded(j ad);

    public abstract void onLoadStart();

    public abstract void onAdFailed();
}
