package com.news.integration;

import android.content.Context;

/**
 * What the host application gives the news module.
 */
public interface IntegrationInterface {
    /**
     * @return the host's client id, which push registers under
     */
    String getClientId(Context context);
}
