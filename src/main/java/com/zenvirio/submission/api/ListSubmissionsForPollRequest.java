/*
 * Builds a GET on list_my_votr_submission_for_single_poll for one user's submissions to one poll,
 * parsing the reply into a SubmissionList.
 */
package com.zenvirio.submission.api;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.submission.api.model.SubmissionList;

public class ListSubmissionsForPollRequest extends AbstractSubmissionRequest<SubmissionList> {

    final SubmissionRequestFactory requestFactory;

    protected ListSubmissionsForPollRequest(SubmissionRequestFactory factory, Long pollKey, String userEmail) {
        // There are no path placeholders, so pollKey, userEmail and any non-null cursor or limit
        // go out as query parameters.
        super(factory, "GET", "list_my_votr_submission_for_single_poll", null, SubmissionList.class);
        requestFactory = factory;

        // Both checks throw NullPointerException before the request is built. pollKey is checked
        // first, so a call with both values null reports pollKey.
        this.pollKey = Preconditions.checkNotNull(pollKey, "Required parameter pollKey must be specified.");
        this.userEmail = Preconditions.checkNotNull(userEmail, "Required parameter userEmail must be specified.");
    }

    public ListSubmissionsForPollRequest setListSubmissionsParameter(String name, Object value) {
        return (ListSubmissionsForPollRequest) super.setParameter(name, value);
    }

    @Override
    public AbstractSubmissionRequest setParameter(String name, Object value) {
        return this.setListSubmissionsParameter(name, value);
    }

    @Key
    private Long pollKey;
    @Key
    private String userEmail;
    @Key
    private String cursor;
    @Key
    private Integer limit;

}
