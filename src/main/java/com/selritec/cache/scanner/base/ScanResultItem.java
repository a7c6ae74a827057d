package com.selritec.cache.scanner.base;

import com.apusapps.junk.model.JunkItem;

/**
 * One entry of a scan result, and the node of its item.
 */
public class ScanResultItem {
    public JunkItem item;

    public ScanResultItem(JunkItem item) {
        this.item = item;
    }
}
