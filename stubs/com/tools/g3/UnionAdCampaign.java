// Stand-in for the ad campaign tracking library: the campaign whose impression is reported.
package com.tools.g3;

public class UnionAdCampaign {
    private String impressionUrl;

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }
}
