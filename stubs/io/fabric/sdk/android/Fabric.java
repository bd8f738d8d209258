// Stand-in for Fabric (Fabric.with), which no registry serves: it starts the kits it is given, once each.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Fabric {

    private static final Set<Class<?>> started = new HashSet<Class<?>>();

    /**
     * Starts each kit of a type not started yet, so a second call is harmless. Nothing
     * here touches the network.
     */
    public static synchronized void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            if (kit != null && started.add(kit.getClass())) {
                Log.i("Fabric", "started kit " + kit.getClass().getName());
            }
        }
    }
}
