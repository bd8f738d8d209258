// Stand-in for the Pinterest "Pin It" SDK's PinItButton, which no registry serves. The app never shows
// the button; its two class-wide settings are those of the pins (PinIt).
package com.pinterest.pinit;

public class PinItButton {

    public static void setPartnerId(String id) {
        PinIt.setPartnerId(id);
    }

    public static void setDebugMode(boolean debug) {
        PinIt.setDebugMode(debug);
    }
}
