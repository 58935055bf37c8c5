/*
 * Stand-in for Fabric, the host of Crashlytics: a service that is not rebuilt here. It takes the
 * kits and does nothing with them.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
