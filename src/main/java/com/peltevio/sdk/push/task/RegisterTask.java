/*
 * Builds a URL-encoded registration form from the push manager's settings, configuration, last
 * token and device parameters, posts it to the configured server URL, and parses the reply body as
 * JSON. All the work happens synchronously inside run, so the caller decides the thread. A status
 * outside the 2xx range or any exception goes to the notifier. Only a parsed JSON object reaches
 * the callback.
 */
package com.peltevio.sdk.push.task;

import android.content.Context;

import com.apusapps.base.util.StreamUtils;
import com.peltevio.sdk.push.PushConfiguration;
import com.peltevio.sdk.push.PushMessageManager;
import com.peltevio.sdk.push.device.DeviceInfo;
import com.peltevio.sdk.push.response.Callback;
import com.peltevio.sdk.push.response.Notifier;
import com.peltevio.sdk.push.response.ResponseMessage;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Posts one registration to the push server; the answer goes to the callback, a failure to the
 * notifier.
 */
public class RegisterTask implements Runnable {
    private final Context context;
    private final String registrationId;
    private final Callback<ResponseMessage> callback;
    private final Notifier notifier;

    public RegisterTask(Context context, String registrationId, Callback<ResponseMessage> callback,
                        Notifier notifier) {
        this.context = context;
        this.registrationId = registrationId;
        this.callback = callback;
        this.notifier = notifier;
    }

    @Override
    public void run() {
        JSONObject answer;
        try {
            PushMessageManager manager = PushMessageManager.getInstance();
            PushConfiguration config = manager.getConfig();
            StringBuilder form = new StringBuilder();
            add(form, "app_id", manager.getSettings().getAppId());
            add(form, "registration_id", registrationId);
            add(form, "client_id", manager.lastToken);
            add(form, "push_id", config.getPushId());
            add(form, "version_code", String.valueOf(config.getAppVersionCode()));
            add(form, "version_name", config.getVersionName());
            add(form, "country_code", config.getCountryCode());
            add(form, "extra", config.getExtra());
            add(form, "params", DeviceInfo.getDeviceParams(context));

            // The connection is closed in the finally below on every path, including the early
            // return after a bad status.
            HttpURLConnection conn = (HttpURLConnection) new URL(manager.getSettings().getServerUrl()).openConnection();
            try {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                // Closing the stream ends the request body before getResponseCode sends the
                // request and waits for the status.
                out.close();
                int status = conn.getResponseCode();
                // Anything outside 200–299, for example 304 or 500, counts as a failure, and the
                // body is then never read.
                if (status < 200 || status >= 300) {
                    notifier.notifyListener();
                    return;
                }
                // The whole body must be one JSON object; an empty body or a JSON array throws and
                // lands in the catch below.
                answer = new JSONObject(StreamUtils.readString(conn.getInputStream()));
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            // Failures while building the form, connecting, writing, reading or parsing all end
            // here, so the callback never sees a partial answer.
            notifier.notifyListener();
            return;
        }
        // Called outside the try, so an exception thrown by the callback propagates out of run
        // instead of reaching the notifier; extras are always null.
        callback.onCallback(new ResponseMessage(answer), null);
    }

    /**
     * Joins pairs with '&' and URL-encodes only the value as UTF-8, turning null into an empty
     * value; for example, adding "extra" with "a b" after an existing pair appends "&extra=a+b".
     * Names are appended as given, so they must already be form-safe.
     */
    private static void add(StringBuilder form, String name, String value) throws Exception {
        if (form.length() > 0) {
            form.append('&');
        }
        form.append(name).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }
}
