/*
 * Builds a POST to votrsubmission that sends the given Submission as the JSON body and parses the
 * reply into a Submission.
 */
package com.zenvirio.submission.api;

import com.zenvirio.submission.api.model.Submission;

public class InsertSubmissionRequest extends AbstractSubmissionRequest<Submission> {

    final SubmissionRequestFactory requestFactory;

    protected InsertSubmissionRequest(SubmissionRequestFactory factory, Submission content) {
        super(factory, "POST", "votrsubmission", content, Submission.class);
        requestFactory = factory;
    }

    public InsertSubmissionRequest setInsertParameter(String name, Object value) {
        return (InsertSubmissionRequest) super.setParameter(name, value);
    }

    /**
     * Typed override: setParameter and set() calls reach setInsertParameter and return this as
     * InsertSubmissionRequest.
     */
    @Override
    public AbstractSubmissionRequest setParameter(String name, Object value) {
        return this.setInsertParameter(name, value);
    }

}
