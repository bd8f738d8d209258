// Stand-in for the crash-reporting facade (Crashlytics calls under readable names), which no registry
// serves; it hands every call to the Crashlytics stand-in com.a.a.h, which writes to the log.
package com.reporting.errors;

import com.a.a.h;

public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void logException(Throwable throwable) {
        h.a(throwable);
    }

    public static void setString(String key, String value) {
        h.a(key, value);
    }

    public static void setKeyValue(String key, String value) {
        h.a(key, value);
    }
}
