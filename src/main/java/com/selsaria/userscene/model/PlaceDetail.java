package com.selsaria.userscene.model;

/**
 * A generic place record, read back from a row of user_base_info.
 */
public class PlaceDetail {
    public long time;
    public String title;
    public double latitude;
    public double longitude;
    public String address;
    public int radius;
    public String category;
    public String tag;
    public int level;
}
