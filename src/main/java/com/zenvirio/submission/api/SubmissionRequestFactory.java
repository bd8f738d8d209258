package com.zenvirio.submission.api;

import com.google.api.client.util.Preconditions;
import com.zenvirio.submission.api.model.Submission;

import java.util.List;

/**
 * Requests are built only here, and each create method hands the new request to a before returning
 * it, so callers never get one that skipped that step.
 */
public class SubmissionRequestFactory extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {

    static {
        // Runs once, when this class is first loaded, before any request can be built. It passes
        // only when MAJOR_VERSION equals 1 and MINOR_VERSION is at least 15, and the message names the version found.
        Preconditions.checkState(com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION.intValue() == 1 && com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION.intValue() >= 15, "You are currently running with version %s of google-api-client. You need at least version 1.15 of google-api-client to run version 1.18.0-rc of the votrsubmissionendpoint library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
    }

    /**
     * Package-private, so only code in this package, such as SubmissionApi.createRequestFactory,
     * can create one.
     */
    SubmissionRequestFactory(SubmissionApi submissionApi) {
        super(submissionApi);
    }

    /**
     * Creates a request that fetches the submission with the given id.
     *
     * @param id
     * @return the request
     */
    public GetSubmissionRequest getSubmission(Long id) throws java.io.IOException {
        GetSubmissionRequest retval = new GetSubmissionRequest(this, id);

        initialize(retval);
        return retval;
    }

    /**
     * Creates a request that stores the given submission.
     *
     * @param content the submission to send
     * @return the request
     */
    public InsertSubmissionRequest insertSubmission(Submission content) throws java.io.IOException {
        InsertSubmissionRequest retval = new InsertSubmissionRequest(this, content);

        initialize(retval);
        return retval;
    }

    /**
     * Creates a request that lists the user's submissions for a single poll.
     *
     * @param pollKey
     * @param userEmail
     * @return the request
     */
    public ListSubmissionsForPollRequest listMySubmissionsForPoll(Long pollKey, String userEmail) throws java.io.IOException {
        ListSubmissionsForPollRequest retval = new ListSubmissionsForPollRequest(this, pollKey, userEmail);

        initialize(retval);
        return retval;
    }

    /**
     * Creates a request that lists the user's submissions for several polls.
     *
     * @param pollKeys
     * @param userEmail
     * @return the request
     */
    public ListSubmissionsForPollsRequest listMySubmissionsForPolls(List<Long> pollKeys, String userEmail) throws java.io.IOException {
        ListSubmissionsForPollsRequest retval = new ListSubmissionsForPollsRequest(this, pollKeys, userEmail);

        initialize(retval);
        return retval;
    }

    @Override
    protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> request) throws java.io.IOException {
        // Keep the super call, because this override adds nothing of its own and every create
        // method above relies on it.
        super.initialize(request);
    }

    /**
     * Creates a request that lists all votes of a poll.
     *
     * @param pollKey
     * @return the request
     */
    public ListPollVotesRequest listPollVotes(Long pollKey) throws java.io.IOException {
        ListPollVotesRequest retval = new ListPollVotesRequest(this, pollKey);

        initialize(retval);
        return retval;
    }

    /**
     * Creates a request that deletes the submission with the given id.
     *
     * @param id
     * @return the request
     */
    public DeleteSubmissionRequest deleteSubmission(Long id) throws java.io.IOException {
        DeleteSubmissionRequest retval = new DeleteSubmissionRequest(this, id);

        initialize(retval);
        return retval;
    }

}
