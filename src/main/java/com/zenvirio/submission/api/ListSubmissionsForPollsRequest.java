/*
 * Builds a GET on list_my_votr_submissions_for_polls for one user's submissions across several
 * polls, parsing the reply into a SubmissionList. setLimit is the only typed setter for the
 * optional paging fields.
 */
package com.zenvirio.submission.api;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.submission.api.model.SubmissionList;

import java.util.List;

public class ListSubmissionsForPollsRequest extends AbstractSubmissionRequest<SubmissionList> {

    final SubmissionRequestFactory requestFactory;

    protected ListSubmissionsForPollsRequest(SubmissionRequestFactory factory, List pollKeys, String userEmail) {
        super(factory, "GET", "list_my_votr_submissions_for_polls", null, SubmissionList.class);
        requestFactory = factory;

        // A null list or a null email throws NullPointerException, while an empty list passes the
        // check.
        this.pollKeys = Preconditions.checkNotNull(pollKeys, "Required parameter pollKeys must be specified.");
        this.userEmail = Preconditions.checkNotNull(userEmail, "Required parameter userEmail must be specified.");
    }

    @Key
    private List<Long> pollKeys;
    @Key
    private String userEmail;
    /**
     * cursor has no setter and can be set only by name through setParameter or set().
     */
    @Key
    private String cursor;
    @Key
    private Integer limit;

    /**
     * Returns this for chaining, and passing null leaves limit out of the query.
     */
    public ListSubmissionsForPollsRequest setLimit(Integer limit) {
        this.limit = limit;
        return this;
    }

    public ListSubmissionsForPollsRequest setListPollsParameter(String name, Object value) {
        return (ListSubmissionsForPollsRequest) super.setParameter(name, value);
    }

    @Override
    public AbstractSubmissionRequest setParameter(String name, Object value) {
        return this.setListPollsParameter(name, value);
    }

}
