/*
 * Generic hook that receives a typed answer together with an optional bundle of extras.
 */
package com.peltevio.sdk.push.response;

import android.os.Bundle;

/**
 * Called when the transport got an answer.
 */
public interface Callback<T> {
    void onCallback(T message, Bundle extras);
}
