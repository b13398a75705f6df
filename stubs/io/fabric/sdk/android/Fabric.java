package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stands in for Fabric, which starts the crash reporter kits. Here with() starts nothing, so no
 * report is ever sent.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
