/*
 * Provides a skeleton fragment with no behaviour of its own. onCreate calls init and, when state
 * is being restored, onRestoreInstanceState; onCreateView inflates fragment_main and passes the
 * root to initInstances. All three hooks are empty, so the fragment only shows the inflated
 * layout.
 */
package com.QUANEZA.coresuccesssystem.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.QUANEZA.coresuccesssystem.R;

public class FragmentTemplateFull extends Fragment {

    private void init(Bundle savedInstanceState) {

    }

    private void initInstances(View rootView, Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        // savedInstanceState is null on first creation, so the restore hook runs only when the
        // fragment is recreated.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    /**
     * Attaches an empty argument bundle, which nothing in this class reads.
     */
    public static FragmentTemplateFull newInstance() {
        FragmentTemplateFull fragment = new FragmentTemplateFull();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
