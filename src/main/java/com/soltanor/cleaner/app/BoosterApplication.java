package com.soltanor.cleaner.app;

import android.app.Application;
import android.content.Context;

public class BoosterApplication extends Application {
    public static Context appContext;
}
