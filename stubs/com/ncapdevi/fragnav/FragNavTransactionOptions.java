package com.ncapdevi.fragnav;

/**
 * Stands in for FragNav's transaction options: the custom animations of a tab switch, a push
 * (enter, exit) and a pop (popEnter, popExit).
 */
public class FragNavTransactionOptions {

    int enterAnimation;
    int exitAnimation;
    int popEnterAnimation;
    int popExitAnimation;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final FragNavTransactionOptions options = new FragNavTransactionOptions();

        public Builder customAnimations(int enter, int exit) {
            options.enterAnimation = enter;
            options.exitAnimation = exit;
            return this;
        }

        public Builder customAnimations(int enter, int exit, int popEnter, int popExit) {
            customAnimations(enter, exit);
            options.popEnterAnimation = popEnter;
            options.popExitAnimation = popExit;
            return this;
        }

        public FragNavTransactionOptions build() {
            return options;
        }
    }
}
