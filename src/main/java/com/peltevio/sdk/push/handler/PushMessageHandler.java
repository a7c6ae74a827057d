/*
 * Contract for processing one pushed message with a context; implementations return a boolean and
 * may throw any exception.
 */
package com.peltevio.sdk.push.handler;

import android.content.Context;

import com.peltevio.sdk.push.model.PushMessage;

/**
 * Handles the push messages of one type.
 */
public interface PushMessageHandler {
    boolean handleMessage(PushMessage pushMessage, Context context) throws Exception;
}
