/*
 * Builds a DELETE call on votrsubmission/{id}, whose {id} segment is filled from the id field; the
 * declared response type is Void.
 */
package com.zenvirio.submission.api;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

public class DeleteSubmissionRequest extends AbstractSubmissionRequest<Void> {

    final SubmissionRequestFactory requestFactory;

    protected DeleteSubmissionRequest(SubmissionRequestFactory factory, Long id) {
        super(factory, "DELETE", "votrsubmission/{id}", null, Void.class);
        requestFactory = factory;

        // checkNotNull throws NullPointerException with this message when id is null, so a request
        // without an id is never built.
        this.id = Preconditions.checkNotNull(id, "Required parameter id must be specified.");
    }

    public DeleteSubmissionRequest setDeleteParameter(String name, Object value) {
        return (DeleteSubmissionRequest) super.setParameter(name, value);
    }

    /**
     * Routes the base class's setParameter, and with it set(), to setDeleteParameter, which
     * returns this request typed as DeleteSubmissionRequest.
     */
    @Override
    public AbstractSubmissionRequest setParameter(String name, Object value) {
        return this.setDeleteParameter(name, value);
    }

    /**
     * (path parameter)
     */
    @Key
    private Long id;

}
