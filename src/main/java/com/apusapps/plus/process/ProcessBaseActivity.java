package com.apusapps.plus.process;

import android.app.Activity;

/**
 * The plain base of the app's screens.
 */
public class ProcessBaseActivity extends Activity {
}
