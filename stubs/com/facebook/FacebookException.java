// Stand-in for the Facebook SDK 3 FacebookException, which no registry serves as a usable jar.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
