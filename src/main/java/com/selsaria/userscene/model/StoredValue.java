/*
 * Plain mutable holder for an id, a type code, a time and a string value, set together by the
 * constructor and changeable afterwards through its public fields.
 */
package com.selsaria.userscene.model;

/**
 * One stored value per type, a row of user_info.
 */
public class StoredValue {
    public int id;
    public int type;
    public long time;
    public String value;

    public StoredValue(int id, int type, long time, String value) {
        this.id = id;
        this.type = type;
        this.time = time;
        this.value = value;
    }
}
