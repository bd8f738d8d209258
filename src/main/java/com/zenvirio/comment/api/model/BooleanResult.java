package com.zenvirio.comment.api.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for BooleanResult: the outcome of an operation that succeeds or not.
 * <p/>
 */

public final class BooleanResult extends GenericJson {

    /**
     * The value may be {@code null}.
     */
    @Key
    private Boolean result;

    public Boolean getResult() {
        return result;
    }
}
