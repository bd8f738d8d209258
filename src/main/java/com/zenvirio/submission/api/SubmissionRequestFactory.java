package com.zenvirio.submission.api;

import com.google.a.a.g.am;
import com.zenvirio.submission.api.model.Submission;

import java.util.List;

/**
 * Requests are built only here, and each create method hands the new request to a before returning
 * it, so callers never get one that skipped that step.
 */
public class SubmissionRequestFactory extends com.google.a.a.c.d.a.a_2 {

    static {
        // Runs once, when this class is first loaded, before any request can be built. It passes
        // only when a equals 1 and b is at least 15, and the message names the version found.
        am.b(com.google.a.a.c.a_2.a.intValue() == 1 && com.google.a.a.c.a_2.b.intValue() >= 15, "You are currently running with version %s of google-api-client. You need at least version 1.15 of google-api-client to run version 1.18.0-rc of the votrsubmissionendpoint library.", com.google.a.a.c.a_2.d);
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
    public GetSubmissionRequest getSubmission(Long id) {
        GetSubmissionRequest retval = new GetSubmissionRequest(this, id);

        a(retval);
        return retval;
    }

    /**
     * Creates a request that stores the given submission.
     *
     * @param content the submission to send
     * @return the request
     */
    public InsertSubmissionRequest insertSubmission(Submission content) {
        InsertSubmissionRequest retval = new InsertSubmissionRequest(this, content);

        a(retval);
        return retval;
    }

    /**
     * Creates a request that lists the user's submissions for a single poll.
     *
     * @param pollKey
     * @param userEmail
     * @return the request
     */
    public ListSubmissionsForPollRequest listMySubmissionsForPoll(Long pollKey, String userEmail) {
        ListSubmissionsForPollRequest retval = new ListSubmissionsForPollRequest(this, pollKey, userEmail);

        a(retval);
        return retval;
    }

    /**
     * Creates a request that lists the user's submissions for several polls.
     *
     * @param pollKeys
     * @param userEmail
     * @return the request
     */
    public ListSubmissionsForPollsRequest listMySubmissionsForPolls(List<Long> pollKeys, String userEmail) {
        ListSubmissionsForPollsRequest retval = new ListSubmissionsForPollsRequest(this, pollKeys, userEmail);

        a(retval);
        return retval;
    }

    @Override
    protected void a(com.google.a.a.c.d.c<?> request) {
        // Keep the super call, because this override adds nothing of its own and every create
        // method above relies on it.
        super.a(request);
    }

    /**
     * Creates a request that lists all votes of a poll.
     *
     * @param pollKey
     * @return the request
     */
    public ListPollVotesRequest listPollVotes(Long pollKey) {
        ListPollVotesRequest retval = new ListPollVotesRequest(this, pollKey);

        a(retval);
        return retval;
    }

    /**
     * Creates a request that deletes the submission with the given id.
     *
     * @param id
     * @return the request
     */
    public DeleteSubmissionRequest deleteSubmission(Long id) {
        DeleteSubmissionRequest retval = new DeleteSubmissionRequest(this, id);

        a(retval);
        return retval;
    }

}
