/*
 * Casts a vote with a POST to vote_on_poll that has no body. The poll key and the chosen option
 * travel as @Key parameters, and the reply is read as a Poll. PollDataClient.voteOnPoll builds the
 * request and initializes it.
 */
package com.zenvirio.polldata.endpoint;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.recruits.model.Poll;

public class VoteOnPoll extends PollDataRequest<Poll> {

  /**
   * These fields have no setters, so their values come only from the constructor.
   */
  @Key
  private Long pollKey;

  @Key
  private Integer selectedOption;

  final PollDataClient client;

  /**
   * Initializes polldataendpoint request.
   *
   * @param abstractGoogleClient
   */
  protected VoteOnPoll(PollDataClient abstractGoogleClient, Long pollKey,
      Integer selectedOption) {
    super(abstractGoogleClient, "POST", "vote_on_poll",
        null, Poll.class);
    client = abstractGoogleClient;
    // Both values are checked in order, pollKey before selectedOption. A null in either throws
    // NullPointerException with that parameter's message, so no request leaves construction
    // without both.
    this.pollKey = Preconditions.checkNotNull(pollKey,
        "Required parameter pollKey must be specified.");
    this.selectedOption = Preconditions.checkNotNull(selectedOption,
        "Required parameter selectedOption must be specified.");
  }

  @Override
  public VoteOnPoll setParameter(String parameterName,
      Object value) {
    return (VoteOnPoll) super.setParameter(parameterName, value);
  }

}
