// Stand-in for the Pinterest "Pin It" SDK's PinItButton, which no registry serves. The app never shows
// the button; its two class-wide settings are those of the pins (com.sharing.pin.ShareBuilder).
package com.c.a;

import com.sharing.pin.ShareBuilder;

public class b_2 {

    public static void setPartnerId(String id) {
        ShareBuilder.setPartnerId(id);
    }

    public static void setDebugMode(boolean debug) {
        ShareBuilder.setDebugMode(debug);
    }
}
