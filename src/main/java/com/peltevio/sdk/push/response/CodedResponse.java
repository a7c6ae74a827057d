package com.peltevio.sdk.push.response;

import android.content.Context;

import org.json.JSONObject;

public abstract class CodedResponse extends BaseResponse {

    public CodedResponse(Context context) {
        super(context);
    }

    /**
     * Handle a response that carries an error code
     *
     * @param err Error code
     * @param msg Response information (json format)
     */
    public abstract void onCodedResponse(int err, JSONObject msg);

    @Override
    public final void onResponse(JSONObject msg) {
        do {
            int errCode = -1;
            try {
                // Both error_code and error_msg are required. If either is missing or has the
                // wrong type, or if onCodedResponse throws, onFailure runs instead.
                errCode = msg.getInt("error_code");
                msg.getString("error_msg");

                this.onCodedResponse(errCode, msg);
            } catch (Exception e) {
                this.onFailure();
            }
        } while (false);
    }
}
