/*
 * Each change to a tab builds one transaction, which is committed and executed at once, so
 * getCurrentFrag sees it straight away. The selected tab, the tag counter and every tab's list of
 * tags go into the saved Bundle, and the constructor reads them back from there. The constructor
 * adds or attaches the selected tab's top fragment only when there is no saved state.
 */
package com.ncapdevi.fragnav;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Stands in for FragNav's controller: one back stack of fragments a tab, kept by tag in the
 * FragmentManager's container. The fragment on top of the selected tab is attached, every other
 * one is detached. A tab's root comes from the RootFragmentListener the first time the tab shows.
 */
public class FragNavController {

    private static final String KEY_SELECTED_TAB = "fragnav_selected_tab";
    private static final String KEY_TAG_COUNT = "fragnav_tag_count";
    private static final String KEY_STACK = "fragnav_stack_";

    public interface RootFragmentListener {
        Fragment getRootFragment(int index);
    }

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final RootFragmentListener rootFragmentListener;
    private final FragNavTransactionOptions defaultOptions;
    private final ArrayList<ArrayList<String>> stacks = new ArrayList<>();
    private int selectedTab;
    private int tagCount;

    public static Builder newBuilder(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
        return new Builder(savedInstanceState, fragmentManager, containerId);
    }

    FragNavController(Builder builder) {
        fragmentManager = builder.fragmentManager;
        containerId = builder.containerId;
        rootFragmentListener = builder.rootFragmentListener;
        defaultOptions = builder.defaultOptions;

        Bundle saved = builder.savedInstanceState;
        for (int i = 0; i < builder.numberOfTabs; i++) {
            ArrayList<String> stack = saved != null ? saved.getStringArrayList(KEY_STACK + i) : null;
            stacks.add(stack != null ? stack : new ArrayList<String>());
        }

        if (saved != null) {
            // The FragmentManager restores the fragments themselves, attached or detached.
            selectedTab = saved.getInt(KEY_SELECTED_TAB);
            tagCount = saved.getInt(KEY_TAG_COUNT);
        } else {
            selectedTab = builder.selectedTabIndex;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            showTop(transaction, selectedTab);
            commit(transaction);
        }
    }

    public void switchTab(int index, FragNavTransactionOptions options) {
        if (index == selectedTab) {
            return;
        }

        FragmentTransaction transaction = begin(options, false);
        Fragment current = getCurrentFrag();
        if (current != null) {
            transaction.detach(current);
        }
        selectedTab = index;
        showTop(transaction, index);
        commit(transaction);
    }

    public void pushFragment(Fragment fragment, FragNavTransactionOptions options) {
        FragmentTransaction transaction = begin(options != null ? options : defaultOptions, false);
        Fragment current = getCurrentFrag();
        if (current != null) {
            transaction.detach(current);
        }
        add(transaction, selectedTab, fragment);
        commit(transaction);
    }

    /**
     * Removes the top fragment of the selected tab and shows the one below; a root stays.
     */
    public void popFragment() {
        if (isRootFragment()) {
            return;
        }

        FragmentTransaction transaction = begin(defaultOptions, true);
        removeTop(transaction);
        transaction.attach(getCurrentFrag());
        commit(transaction);
    }

    /**
     * Returns the selected tab to its root fragment.
     */
    public void clearStack() {
        if (isRootFragment()) {
            return;
        }

        FragmentTransaction transaction = begin(defaultOptions, true);
        while (!isRootFragment()) {
            removeTop(transaction);
        }
        transaction.attach(getCurrentFrag());
        commit(transaction);
    }

    public Fragment getCurrentFrag() {
        ArrayList<String> stack = stacks.get(selectedTab);
        return stack.isEmpty() ? null : fragmentManager.findFragmentByTag(stack.get(stack.size() - 1));
    }

    public boolean isRootFragment() {
        return stacks.get(selectedTab).size() <= 1;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_SELECTED_TAB, selectedTab);
        outState.putInt(KEY_TAG_COUNT, tagCount);
        for (int i = 0; i < stacks.size(); i++) {
            outState.putStringArrayList(KEY_STACK + i, stacks.get(i));
        }
    }

    /**
     * Attaches the top fragment of the tab, or adds the tab's root when the tab has none yet.
     */
    private void showTop(FragmentTransaction transaction, int tab) {
        if (stacks.get(tab).isEmpty()) {
            add(transaction, tab, rootFragmentListener.getRootFragment(tab));
        } else {
            transaction.attach(getCurrentFrag());
        }
    }

    private void add(FragmentTransaction transaction, int tab, Fragment fragment) {
        String tag = tab + "_" + tagCount++;
        stacks.get(tab).add(tag);
        transaction.add(containerId, fragment, tag);
    }

    private void removeTop(FragmentTransaction transaction) {
        transaction.remove(getCurrentFrag());
        ArrayList<String> stack = stacks.get(selectedTab);
        stack.remove(stack.size() - 1);
    }

    private FragmentTransaction begin(FragNavTransactionOptions options, boolean pop) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (options != null) {
            if (pop) {
                transaction.setCustomAnimations(options.popEnterAnimation, options.popExitAnimation);
            } else {
                transaction.setCustomAnimations(options.enterAnimation, options.exitAnimation);
            }
        }
        return transaction;
    }

    private void commit(FragmentTransaction transaction) {
        transaction.commit();
        fragmentManager.executePendingTransactions();
    }

    public static class Builder {

        private final Bundle savedInstanceState;
        private final FragmentManager fragmentManager;
        private final int containerId;
        private RootFragmentListener rootFragmentListener;
        private int numberOfTabs;
        private int selectedTabIndex;
        private FragNavTransactionOptions defaultOptions;

        Builder(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
            this.savedInstanceState = savedInstanceState;
            this.fragmentManager = fragmentManager;
            this.containerId = containerId;
        }

        public Builder rootFragmentListener(RootFragmentListener listener, int numberOfTabs) {
            this.rootFragmentListener = listener;
            this.numberOfTabs = numberOfTabs;
            return this;
        }

        public Builder selectedTabIndex(int index) {
            this.selectedTabIndex = index;
            return this;
        }

        public Builder defaultTransactionOptions(FragNavTransactionOptions options) {
            this.defaultOptions = options;
            return this;
        }

        public FragNavController build() {
            return new FragNavController(this);
        }
    }
}
