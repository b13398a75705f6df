/*
 * Base fragment that picks up a FragmentNavigation host on attach, giving subclasses push, pop and
 * pop-to-root navigation through the navigation field.
 */
package com.QUANEZA.coresuccesssystem.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ncapdevi.fragnav.FragNavTransactionOptions;

public class BaseFragment extends Fragment {
    FragmentNavigation navigation;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host doesn't implement FragmentNavigation, navigation stays null.
        if (context instanceof FragmentNavigation) {
            navigation = (FragmentNavigation) context;
        }
    }

    public interface FragmentNavigation {
        public void pushFragment(Fragment fragment, FragNavTransactionOptions options);
        public void popFragment();
        public void popToRoot();
    }
}
