// Stand-in for the ad campaign tracking library: reports an impression with a GET to its URL.
package com.tools.g3;

import android.content.Context;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class CampaignTracker {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void trackImpression(Context context, UnionAdCampaign campaign) {
        Request request = new Request.Builder().url(campaign.getImpressionUrl()).get().build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // a lost impression is not retried
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
