/*
 * Screen that starts a cache scan through the host as it is created, shows the sum of the found
 * item sizes, and on a click schedules those items for cleaning and opens the progress screen with
 * that sum. The scan callbacks, the click and onDestroy share results, total and cleaned. The host
 * fetched in onCreate is reused in onDestroy to record whether the visit ended in a clean.
 */
package com.selritec.cache.scanner.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.apusapps.junk.model.JunkItem;
import com.apusapps.plus.process.ProcessBaseActivity;
import com.selritec.cache.R;
import com.selritec.cache.host.CleanHostHolder;
import com.selritec.result.util.CleanResultHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The cleaner's entry screen: scans through the host's cache provider, shows the junk size, and on
 * clean hands the items to CleanTaskDispatcher and the size to the progress screen.
 */
public class RubbishScanningActivity extends ProcessBaseActivity implements View.OnClickListener {
    private CleanHostHolder.CleanHost host = null;
    private TextView sizeView = null;
    /**
     * Starts empty, so a click before the scan answers schedules no items and passes a total of 0.
     */
    private List<ScanResultItem> results = new ArrayList<>();
    private long total = 0;
    private boolean cleaned = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rubbish_scanning);
        sizeView = findViewById(R.id.junk_scan_size);
        findViewById(R.id.junk_scan_clean).setOnClickListener(this);
        // getHost must already return a host; the application sets it in its onCreate, before any
        // activity starts.
        host = CleanHostHolder.getHost();
        host.recordEnter(this);
        host.getCacheProvider().startScan(new CleanHostHolder.ScanCallback() {
            @Override
            public void onResult(List<ScanResultItem> apps, long timestamp) {
                // Keeps the provider's list itself rather than a copy; for example, items of 1,000
                // and 2,048 bytes sum to 3,048, shown as "3.0 KB".
                results = apps;
                long sum = 0;
                for (ScanResultItem r : apps) {
                    sum += r.item.size;
                }
                showTotal(sum);
            }

            @Override
            public void onError(String from) {
                // On error the screen shows "0 B" and total becomes 0, while results keeps
                // whatever list it held before.
                showTotal(0);
            }
        });
    }

    private void showTotal(long size) {
        total = size;
        sizeView.setText(CleanResultHelper.getCleanedText(size));
    }

    @Override
    public void onClick(View v) {
        List<JunkItem> items = new ArrayList<>();
        for (ScanResultItem r : results) {
            items.add(r.item);
        }
        // The application context is used because this activity finishes right after scheduling.
        CleanTaskDispatcher.scheduleClean(getApplicationContext(), items);
        Intent intent = new Intent(this, RubbishCleanProgressActivity.class);
        intent.putExtra("junk_size", total);
        startActivity(intent);
        // Set before finish, so the onDestroy that follows records the visit as cleaned.
        cleaned = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        host.recordVisit(this, cleaned);
    }
}
