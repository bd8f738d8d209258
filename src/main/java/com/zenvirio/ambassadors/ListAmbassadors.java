/*
 * Builds the GET request on "ambassadors" whose reply is parsed into an AmbassadorCollection, with
 * no request body.
 */
package com.zenvirio.ambassadors;

import com.google.api.client.util.Key;
import com.zenvirio.ambassadors.model.AmbassadorCollection;

public class ListAmbassadors extends AmbassadorsRequest<AmbassadorCollection> {

    final AmbassadorsApi api;

    @Key
    private String cursor;

    @Key
    private Integer limit;

    protected ListAmbassadors(AmbassadorsApi api) {

        super(api, "GET", "ambassadors", null, AmbassadorCollection.class);

        this.api = api;

    }

    public ListAmbassadors setParameter(String parameterName, Object value) {

        return (ListAmbassadors) super.withProperty(parameterName, value);

    }

    /**
     * Sends base-class and set() calls through setParameter, whose super.withProperty call ends
     * the chain; calling this.withProperty there would recurse.
     */
    @Override
    public AmbassadorsRequest<AmbassadorCollection> withProperty(String parameterName, Object value) {

        return setParameter(parameterName, value);

    }

}
