/*
 * Builds a GET call on votrsubmission/{id}, filling {id} from the id field and parsing the
 * response body into a Submission.
 */
package com.zenvirio.submission.api;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.submission.api.model.Submission;

/**
 * GET request for a single submission by id.
 */
public class GetSubmissionRequest extends AbstractSubmissionRequest<Submission> {

    final SubmissionRequestFactory requestFactory;

    protected GetSubmissionRequest(SubmissionRequestFactory factory, Long id) {
        super(factory, "GET", "votrsubmission/{id}", null, Submission.class);
        requestFactory = factory;

        // A null id throws NullPointerException with this message before the request exists.
        this.id = Preconditions.checkNotNull(id, "Required parameter id must be specified.");
    }

    public GetSubmissionRequest setGetParameter(String name, Object value) {
        return (GetSubmissionRequest) super.setParameter(name, value);
    }

    /**
     * Sends base-class setParameter and set() calls to setGetParameter so the chained result is
     * typed as GetSubmissionRequest.
     */
    @Override
    public AbstractSubmissionRequest setParameter(String name, Object value) {
        return this.setGetParameter(name, value);
    }

    /**
     * (path parameter)
     */
    @Key
    private Long id;

}
