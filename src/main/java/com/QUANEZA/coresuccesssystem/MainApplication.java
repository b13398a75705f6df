package com.QUANEZA.coresuccesssystem;

import android.app.Application;

import com.lannovan.thecheeselibrary.manager.Contextor;

/**
 * Hands Contextor the application context before any screen starts, since Helper loads its fonts
 * through it.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Contextor.getInstance().init(getApplicationContext());
    }
}
