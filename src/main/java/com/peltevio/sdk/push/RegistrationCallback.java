/*
 * Turns a registration answer into the manager's registered flag: code 0 sets it, and any other
 * code or a transport failure clears it.
 */
package com.peltevio.sdk.push;

import android.content.Context;

import com.peltevio.sdk.push.response.CodedResponse;
import com.peltevio.sdk.push.response.Notifier;

import org.json.JSONObject;

/**
 * Handles the answer to a registration: code 0 marks the client registered.
 */
public class RegistrationCallback extends CodedResponse {
    public final Notifier notifier;
    private final PushMessageManager manager;

    public RegistrationCallback(PushMessageManager manager, Context context) {
        super(context);
        this.manager = manager;
        // completion comes from CodedResponse; the Notifier wraps it for RegisterTask, which
        // receives both this callback and the notifier.
        this.notifier = new Notifier(completion);
    }

    @Override
    public void onCodedResponse(int err, JSONObject msg) {
        if (err == 0) {
            manager.registered = true;
        } else {
            onRegistrationError();
        }
    }

    @Override
    public void onFailure() {
        onRegistrationError();
    }

    public void onRegistrationError() {
        manager.registered = false;
    }
}
