/*
 * Builds a POST to the polldata path that sends the given Poll as the JSON body and reads the
 * reply as a Poll. PollDataClient.createPollData constructs it and initializes it.
 */
package com.zenvirio.polldata.endpoint;

import com.zenvirio.recruits.model.Poll;

public class CreatePollData extends
    PollDataRequest<Poll> {
  final PollDataClient client;

  /**
   * Initializes polldataendpoint request.
   *
   * @param abstractGoogleClient
   */
  protected CreatePollData(PollDataClient abstractGoogleClient, Poll poll) {
    super(abstractGoogleClient, "POST", "polldata",
        poll,
        Poll.class);
    client = abstractGoogleClient;
  }

  @Override
  public CreatePollData setParameter(String parameterName,
      Object value) {
    // This override narrows the return type so chained setParameter calls keep this request type.
    // The cast relies on the inherited call returning this same object.
    return (CreatePollData) super.setParameter(parameterName, value);
  }

}
