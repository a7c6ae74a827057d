/*
 * Plain mutable holder for a package name with the start and end times of one span; nothing here
 * checks that end comes after start.
 */
package com.selsaria.userscene.model;

/**
 * One span of use of a package, a row of pkg_usage.
 */
public class UsageSpan {
    public String name;
    public long start;
    public long end;

    public UsageSpan(String name, long start, long end) {
        this.name = name;
        this.start = start;
        this.end = end;
    }
}
