/*
 * Builds the PUT request on "ambassadors" that sends an Ambassador as the body and parses the
 * reply as an Ambassador.
 */
package com.zenvirio.ambassadors;

import com.zenvirio.ambassadors.model.Ambassador;

public class UpdateAmbassadors extends AmbassadorsRequest<Ambassador> {

    final AmbassadorsApi api;

    protected UpdateAmbassadors(AmbassadorsApi api, Ambassador content) {

        super(api, "PUT", "ambassadors", content, Ambassador.class);

        this.api = api;

    }

    public UpdateAmbassadors setParameter(String parameterName, Object value) {

        return (UpdateAmbassadors) super.withProperty(parameterName, value);

    }

    /**
     * Delegates to setParameter, which calls super.withProperty so the call does not loop back
     * here.
     */
    @Override
    public AmbassadorsRequest<Ambassador> withProperty(String parameterName, Object value) {

        return setParameter(parameterName, value);

    }

}
