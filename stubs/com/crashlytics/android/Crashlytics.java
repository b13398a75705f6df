package com.crashlytics.android;

/**
 * Stands in for Crashlytics, the crash reporter kit that MainActivity hands to Fabric.with. It
 * reports nothing.
 */
public class Crashlytics {
}
