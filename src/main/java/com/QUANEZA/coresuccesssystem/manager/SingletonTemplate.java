/*
 * A bare, lazily created singleton that fetches a Context from Contextor when first built and
 * exposes nothing else.
 */
package com.QUANEZA.coresuccesssystem.manager;

import android.content.Context;

import com.lannovan.thecheeselibrary.manager.Contextor;

public class SingletonTemplate {

    // Singleton
    private static SingletonTemplate instance = null;
    private SingletonTemplate(){
        mContext = Contextor.getInstance().getContext();
    }

    /**
     * Builds the instance on the first call, without locking.
     */
    public static SingletonTemplate getInstance(){
        if (instance == null) {
            instance = new SingletonTemplate();
        }
        return instance;
    }

    // Attributes here
    private Context mContext;

}
