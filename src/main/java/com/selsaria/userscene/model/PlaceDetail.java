/*
 * Mutable record with public fields and no behaviour; unset numbers default to 0 and unset strings
 * to null.
 */
package com.selsaria.userscene.model;

/**
 * A row of user_base_info read back: the device state recorded at one time and place.
 */
public class PlaceDetail {
    public long time;
    public String bluetoothState;
    public double latitude;
    public double longitude;
    public String address;
    public int networkType;
    public String ssid;
    public String cellType;
    public int cellId;
}
