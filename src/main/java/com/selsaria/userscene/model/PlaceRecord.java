/*
 * Plain mutable record that pairs a behaviour type code and a time with a free-form info string,
 * all set by the constructor.
 */
package com.selsaria.userscene.model;

/**
 * One recorded behaviour, a row of user_behavior.
 */
public class PlaceRecord {
    public int type;
    public long time;
    public String info;

    public PlaceRecord(int type, long time, String info) {
        this.type = type;
        this.time = time;
        this.info = info;
    }
}
