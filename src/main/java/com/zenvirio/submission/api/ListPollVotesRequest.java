/*
 * Builds a GET on list_poll_votes that asks for the votes of one poll and parses the reply into a
 * SubmissionList.
 */
package com.zenvirio.submission.api;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.submission.api.model.SubmissionList;

public class ListPollVotesRequest extends AbstractSubmissionRequest<SubmissionList> {

    final SubmissionRequestFactory requestFactory;

    protected ListPollVotesRequest(SubmissionRequestFactory factory, Long pollKey) {
        // The path has no placeholders, so pollKey and any non-null cursor or limit are sent as
        // query parameters.
        super(factory, "GET", "list_poll_votes", null, SubmissionList.class);
        requestFactory = factory;

        this.pollKey = Preconditions.checkNotNull(pollKey, "Required parameter pollKey must be specified.");
    }

    public ListPollVotesRequest setListVotesParameter(String name, Object value) {
        return (ListPollVotesRequest) super.setParameter(name, value);
    }

    @Override
    public AbstractSubmissionRequest setParameter(String name, Object value) {
        return this.setListVotesParameter(name, value);
    }

    @Key
    private Long pollKey;
    /**
     * cursor and limit have no setters here and can be given only by name through setParameter or
     * set().
     */
    @Key
    private String cursor;
    @Key
    private Integer limit;

}
