package com.peltevio.sdk.push.response;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Connects the transport's callback and completion listener to the onResponse and onFailure hooks.
 */
public abstract class BaseResponse {

    public Callback<ResponseMessage> callback;
    public Notifier.Listener completion;
    /**
     * Stored exactly as passed in.
     */
    public Context context = null;

    public BaseResponse(Context context) {

        // Initialize the callback
        callback = new Callback<ResponseMessage>() {

            @Override
            public void onCallback(ResponseMessage message, Bundle extras) {
                // Subclasses receive only the data field. The Bundle is ignored.
                onResponse(message.data);
            }
        };

        // Initialize the notification listener
        completion = new Notifier.Listener() {
            @Override
            public void onNotify() {
                // A completion signal from the Notifier is always handled as a failure.
                onFailure();
            }
        };

        // Set Context
        this.context = context;
    }

    /**
     * Handle return
     *
     * @param msg Response information (server return format is json)
     */
    public abstract void onResponse(JSONObject msg);

    /**
     * Processing failure (transmission failed, or parsing the result failed)
     */
    public abstract void onFailure();
}
