/*
 * Final result screen after a clean: it hosts a RubbishResultView built from the launching intent,
 * loads the result ad and logs stats events. When destroyed, it refreshes the widget and tears
 * down the feed ad manager. A news action in the view opens the main screen with "goto_news" and
 * closes this one.
 */
package com.selritec.cache.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.apusapps.plus.process.ProcessBaseActivity;
import com.soltanor.cleaner.R;
import com.soltanor.cleaner.cpu.ui.RubbishResultView;
import com.valtaza.ads.core.FeedsAdManager;
import com.valtaza.ads.core.ResultAdLoader;

public class RubbishCleanResultActivity extends ProcessBaseActivity {
    private Context appContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(-1748106897);
        appContext = getApplicationContext();
        FrameLayout holder = findViewById(R.id.info_flow_root_view);
        // The view receives the whole intent, which carries the "junk_size" extra that launch
        // sets.
        RubbishResultView resultView = new RubbishResultView(this, getIntent());
        holder.addView(resultView);
        resultView.setOnRubbishOnGoNews(new RubbishResultView.OnGoNewsListener() {
            @Override
            public void onGoNews() {
                com.apusapps.launcher.stats.StatsLogger.log(10204);
                com.soltanor.cleaner.ui.MainNavigator.open(appContext, "goto_news");
                RubbishCleanResultActivity.this.finish();
            }
        });
        com.apusapps.launcher.stats.StatsLogger.log(10114, 1);
        ResultAdLoader.getInstance(appContext).load();
    }

    @Override
    public void onBackPressed() {
        finish();
        // The back event is logged after finish is requested, because finish only schedules the
        // close and does not end this method.
        com.apusapps.launcher.stats.StatsLogger.log(10212);
    }

    public static void launch(Context context, long junkSize) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(context, RubbishCleanResultActivity.class);
        // Lets callers start the screen from a non-Activity context, such as an application
        // context, which the platform otherwise rejects.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cn);
        intent.putExtra("junk_size", junkSize);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.soltanor.cleaner.widget.WidgetRefresher.getInstance(getApplicationContext()).refresh();
        FeedsAdManager.getInstance(getApplicationContext()).destroy();
    }
}
