/*
 * Mutable plain holder for one coordinate pair; both fields default to 0.
 */
package com.selsaria.userscene.model;

/**
 * A point given by longitude and latitude in degrees.
 */
public class LocationInfo {
    public double longitude;
    public double latitude;
}
