package com.lannovan.thecheeselibrary.manager;

import android.content.Context;

/**
 * Stands in for the cheese library's Contextor: a singleton that holds the application context,
 * handed to it once by the Application class.
 */
public class Contextor {

    private static Contextor instance;

    private Context mContext;

    public static Contextor getInstance() {
        if (instance == null) {
            instance = new Contextor();
        }
        return instance;
    }

    private Contextor() {
    }

    public void init(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
