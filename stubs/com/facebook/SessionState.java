// Stand-in for the Facebook SDK 3 SessionState, which no registry serves as a usable jar.
package com.facebook;

public enum SessionState {
    CREATED,
    CREATED_TOKEN_LOADED,
    OPENED
}
