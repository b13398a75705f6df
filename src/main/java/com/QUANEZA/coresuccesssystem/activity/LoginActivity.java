/*
 * Hosts the login fragment and brings the app language in line with either the device or the
 * user's stored choice. It styles the window with the login background and, on Lollipop and later,
 * a translucent status bar. Activity results go to the billing processor regBP first, so regBP
 * must be assigned before any result arrives.
 */
package com.QUANEZA.coresuccesssystem.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.QUANEZA.coresuccesssystem.R;
import com.QUANEZA.coresuccesssystem.fragment.LoginFragment;
import com.QUANEZA.coresuccesssystem.util.Helper;
import com.anjlab.android.iab.v3.BillingProcessor;

import java.util.Locale;

public class LoginActivity extends AppCompatActivity {

    //InApp
    public BillingProcessor regBP;

    /**
     * Android N and later expose a locale list, and its first entry is used. Older versions read
     * the single locale field.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private Locale getCurrentLocale(){
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)?getResources().getConfiguration().getLocales().get(0):getResources().getConfiguration().locale;
    }

    private void initInstance(Bundle savedInstanceState) {
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the tagged fragment and adding it again would stack a second copy.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, new LoginFragment(), "login").commit();
        }

        //set Language
        String deviceLocale = getCurrentLocale().toString().substring(0,2).toLowerCase();
        // The device value is the first two characters lowercased, e.g. en_US becomes en. The
        // stored value goes through Locale, which lowercases it and leaves an empty value empty.
        String appLanguage = new Locale(Helper.getApplicationLanguage(this)).toString();

        // On a mismatch, an empty stored value adopts the device language and any other stored
        // value is reapplied. Neither path restarts the activity.
        if (!deviceLocale.equals( appLanguage)) {
            if (appLanguage.equals("")) {
                Helper.setApplicationLanguageWithOutReload(deviceLocale, LoginActivity.this);
            } else {
                //set ตามภาษาล่าสุดที่ user เลือกไว้
                Helper.setApplicationLanguageWithOutReload(appLanguage, LoginActivity.this);
            }
        }

        getWindow().setBackgroundDrawableResource(R.drawable.bg_login);

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("inapp","requestCode: "+requestCode + " result code:" + resultCode + " data:" + data);

        // handleActivityResult returns true when the billing library consumed the result, and only
        // other results reach the default handling.
        if (!regBP.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Plays the from_top/to_bottom transition, the reverse of the from_bottom/to_top one
        // MainActivity uses to open this screen.
        overridePendingTransition(R.anim.from_top, R.anim.to_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initInstance(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
