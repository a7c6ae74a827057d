/*
 * Contract for handling one push message; implementations may throw any exception.
 */
package com.news.heart;

import android.content.Context;

import com.peltevio.sdk.push.model.PushMessage;

/**
 * Shows and keeps a news push.
 */
public interface NewsPushCallBack {
    void handleMessage(PushMessage pushMessage, Context context) throws Exception;
}
