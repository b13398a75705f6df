/*
 * Main screen with five bottom-navigation tabs, each keeping its own fragment stack in a
 * FragNavController. The controller's state is saved in onSaveInstanceState and restored through
 * the builder. Fragments navigate through the push, pop and popToRoot callbacks, which forward to
 * the controller. Setup runs only when a connection is present, and otherwise the navigation
 * fields stay null. The language is checked at start and again whenever a launched activity
 * returns, and the activity restarts if it changed. REQUEST_SDK results go to the registered
 * checkout fragment.
 */
package com.QUANEZA.coresuccesssystem.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import cn.jzvd.JZVideoPlayer;

import com.QUANEZA.coresuccesssystem.R;
import com.QUANEZA.coresuccesssystem.fragment.BaseFragment;
import com.QUANEZA.coresuccesssystem.fragment.BookFragment;
import com.QUANEZA.coresuccesssystem.fragment.ConfirmCheckOutFragment;
import com.QUANEZA.coresuccesssystem.fragment.FavoriteFragment;
import com.QUANEZA.coresuccesssystem.fragment.HomeFragment;
import com.QUANEZA.coresuccesssystem.fragment.PlayerYouTubeFrag;
import com.QUANEZA.coresuccesssystem.fragment.ShopFragment;
import com.QUANEZA.coresuccesssystem.fragment.VideoDetailFragment;
import com.QUANEZA.coresuccesssystem.fragment.VideoFragment;
import com.QUANEZA.coresuccesssystem.util.Helper;
import com.crashlytics.android.Crashlytics;
import com.ncapdevi.fragnav.FragNavController;
import com.ncapdevi.fragnav.FragNavTransactionOptions;

import io.fabric.sdk.android.Fabric;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.util.Locale;

public class MainActivity extends AppCompatActivity implements BaseFragment.FragmentNavigation,
        FragNavController.RootFragmentListener {

    /**
     * Results with this request code go to the checkout fragment. Every activity launched from
     * this class uses 0, which triggers the language check instead.
     */
    private static final int REQUEST_SDK = 1;

    /**
     * Stays null when onCreate finds no connection, hence the null checks in the navigation
     * callbacks.
     */
    FragNavController fragNavController;
    BottomNavigation bottomNavigation;
    /**
     * One shared instance is returned as the shop tab's root each time the controller asks for it.
     */
    ShopFragment shopFragment;

    /**
     * These are the tab positions in the bottom bar, matching the five roots, indexes 0 to 4, the
     * controller is built with.
     */
    private final int INDEX_HOME = 0;
    private final int INDEX_VIDEO = 1;
    private final int INDEX_BOOK = 2;
    private final int INDEX_SHOP = 3;
    private final int INDEX_FAVORITE = 4;

    /**
     * Holds the last selected position, which is compared with the new one to pick the slide
     * direction.
     */
    private int previousMenuSelected = 0;

    private ConfirmCheckOutFragment confirmCheckOutFragment;

    /**
     * Holds the language in effect after initLanguage, which is compared with the stored language
     * when a launched activity returns.
     */
    private String currentLanguage;

    @TargetApi(Build.VERSION_CODES.N)
    private Locale getCurrentLocale(){
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)?getResources().getConfiguration().getLocales().get(0):getResources().getConfiguration().locale;
    }

    final BottomNavigation.OnMenuItemSelectionListener menuItemSelectionListener = new BottomNavigation.OnMenuItemSelectionListener() {
        @Override
        public void onMenuItemSelect(@IdRes int itemId, int position, boolean fromUser) {
            // Moving left, e.g. from shop at 3 to video at 1, slides the new tab in from the left.
            // Moving right slides it in from the right.
            if (position < previousMenuSelected) {
                fragNavController.switchTab(position, FragNavTransactionOptions.newBuilder().customAnimations(R.anim.from_left, R.anim.to_right).build());
            } else {
                fragNavController.switchTab(position, FragNavTransactionOptions.newBuilder().customAnimations(R.anim.from_right, R.anim.to_left).build());
            }

            previousMenuSelected = position;
        }

        @Override
        public void onMenuItemReselect(@IdRes int itemId, int position, boolean fromUser) {
            // Tapping the current tab again pops its stack back to the root fragment.
            fragNavController.clearStack();
        }
    };

    private void initInstance(Bundle savedInstanceState) {
        // The starting tab comes from the currentFragment extra, or home if it is absent. The bar
        // and the controller both use it, so the highlighted item matches the shown tab.
        final int currentTabIndex =  getIntent().getIntExtra("currentFragment",INDEX_HOME);

        bottomNavigation = findViewById(R.id.bottom_nav_bar);
        bottomNavigation.setDefaultSelectedIndex(currentTabIndex);
        bottomNavigation.setOnMenuItemClickListener(menuItemSelectionListener);

        //Add for menu Tab
        fragNavController = FragNavController.newBuilder(savedInstanceState, getSupportFragmentManager(),R.id.contentContainer)
                .rootFragmentListener(this,5)
                .selectedTabIndex(currentTabIndex)
                .defaultTransactionOptions(FragNavTransactionOptions.newBuilder()
                        .customAnimations(R.anim.from_right, R.anim.to_left, R.anim.from_left, R.anim.to_right)
                        .build())
                .build();

        // Runs after the tabs exist, and when it restarts the activity this instance finishes.
        initLanguage();
    }

    private void initLanguage() {
        String deviceLocale = getCurrentLocale().toString().substring(0,2).toLowerCase();

        String appLanguage = Helper.getApplicationLanguage(this);

        // Equal values keep the language, and an empty stored value adopts the device language
        // without a restart. Any other stored value, e.g. th on an en device, is applied, and the
        // activity restarts so its views load in that language.
        if (!deviceLocale.equals(appLanguage)) {
            if (appLanguage.equals("")) {
                currentLanguage = deviceLocale;
                Helper.setApplicationLanguageWithOutReload(deviceLocale, MainActivity.this);
            } else {
                //set ตามภาษาล่าสุดที่ user เลือกไว้
                currentLanguage = appLanguage;
                Helper.setApplicationLanguageWithOutReload(appLanguage, MainActivity.this);

                Intent intent = new Intent(MainActivity.this,MainActivity.class);
                startActivity(intent);
                MainActivity.this.finish();

            }
        } else {
            currentLanguage = appLanguage;
        }
    }

    /**
     * Request code 0 means the language check runs when login returns, so the activity restarts if
     * the language was changed there.
     */
    public void addLoginFragment() {
        Intent intent = new Intent(MainActivity.this,LoginActivity.class);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.from_bottom, R.anim.to_top);
    }

    public void showAccountInfoFromActivity(String orderNumber) {
        Intent intent = new Intent(MainActivity.this,TransferAccountInfoActivity.class);
        // TransferAccountInfoActivity reads the orderNumber key.
        intent.putExtra("orderNumber", orderNumber);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.from_bottom, R.anim.to_top);
    }


    public void showPaymentConfrimFromActivity() {
        Intent intent = new Intent(MainActivity.this,PaymentConfirmActivity.class);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.from_bottom, R.anim.to_top);
    }

    public void showShopItemImageActivity(String imageURL) {
        Intent intent = new Intent(MainActivity.this,ShopItemImageActivity.class);
        // ShopItemImageActivity reads the imageURL key.
        intent.putExtra("imageURL", imageURL);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.from_bottom, R.anim.to_top);
    }

    @Override
    public Fragment getRootFragment(int index) {
        // The controller calls this for each tab root. Every tab except shop gets a new fragment,
        // and an index outside 0 to 4 throws.
        switch (index) {
            case INDEX_HOME:
                return HomeFragment.newInstance();
            case INDEX_VIDEO:
                return VideoFragment.newInstance();
            case INDEX_BOOK:
                return BookFragment.newInstance();
            case INDEX_SHOP:
                return shopFragment;
            case INDEX_FAVORITE:
                return FavoriteFragment.newInstance();
        }
        throw new IllegalStateException("Need to send an index that we know");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //ตรวจสอบ Internet Connection
        if (!Helper.checkInternetConnection(this)) {
            Helper.showCheckInternetConnection(this);
        } else {
            // With a connection, REQUEST_SDK data goes to the checkout fragment when both the data
            // and the fragment exist. Any other request code triggers the language check. Without
            // a connection the result is dropped after the notice.
            if (requestCode == REQUEST_SDK) {
                if (data != null && confirmCheckOutFragment != null) {
                    confirmCheckOutFragment.recvPaymentData(resultCode, data);
                }
            } else {
                String newAppLanguage = Helper.getApplicationLanguage(MainActivity.this);

                // A language changed in the launched activity differs from currentLanguage, so a
                // fresh instance is started to apply it.
                if (!currentLanguage.equals( newAppLanguage)) {
                    Intent intent = new Intent(MainActivity.this,MainActivity.class);
                    startActivity(intent);
                    MainActivity.this.finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        final VideoDetailFragment videoDetailFragment;

        // The video player gets the first chance, and when it reports handling the press nothing
        // else runs.
        if (JZVideoPlayer.backPress()) {
            return;
        }

        //ถ้าอยู่ใน FullScreen Mode ให้ exit full screen ก่อน
        //Check if current fragment is VideoDetailFragment
        try {
            // The cast throws when the current fragment is not a VideoDetailFragment, and the
            // empty catch then falls through to normal stack handling.
            videoDetailFragment =(VideoDetailFragment)fragNavController.getCurrentFrag();

            if (videoDetailFragment != null) {
                final PlayerYouTubeFrag playerYouTubeFrag;
                //get PlayerYouTubeFrag
                playerYouTubeFrag = videoDetailFragment.youTubeFrag;

                //Check if current device orientation is landscape
                if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
                    // In landscape the player leaves full screen and the page stays open. In
                    // portrait the detail page is popped.
                    playerYouTubeFrag.exitFullScreen();
                } else {
                    fragNavController.popFragment();
                }

                return; //fin onBackPressed ทันที
            }
        } catch (Exception e){

        }

        // Below the root, portrait is forced and one fragment is popped. At a root, the default
        // behavior finishes the activity.
        if (fragNavController != null && !fragNavController.isRootFragment()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fragNavController.popFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //check Internet Connection
        if (!Helper.checkInternetConnection(this)) {
            // Without a connection only a notice is shown, and Crashlytics, the shop fragment and
            // navigation are left unset.
            Helper.showCheckInternetConnection(this);
        } else {
            Fabric.with(this, new Crashlytics());

            // Created before initInstance so it exists when the controller asks for tab roots.
            if (shopFragment == null) {
                shopFragment = new ShopFragment();
            }

            initInstance(savedInstanceState);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops all video playback when the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(fragNavController!=null) {
            // Saves the tab stacks, and this bundle is passed back to the builder in initInstance.
            fragNavController.onSaveInstanceState(outState);
        }
    }

    @Override
    public void popFragment() {
        if(fragNavController!=null) {
            fragNavController.popFragment();
        }
    }

    @Override
    public void popToRoot() {
        if(fragNavController!=null) {
            fragNavController.clearStack();
        }
    }

    @Override
    public void pushFragment(Fragment fragment, FragNavTransactionOptions fragNavTransactionOptions) {
        if (fragNavController!=null) {
            fragNavController.pushFragment(fragment, fragNavTransactionOptions);
        }
    }

    /**
     * Sets the fragment that receives REQUEST_SDK results, and while it is unset those results are
     * ignored.
     */
    public void setConfirmCheckOutFragment(ConfirmCheckOutFragment confirmCheckOutFragment) {
        this.confirmCheckOutFragment = confirmCheckOutFragment;
    }
}
