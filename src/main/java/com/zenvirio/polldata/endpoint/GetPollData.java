/*
 * Fetches a single Poll by id with a GET on polldata/{id} and sends no body. The id passed to
 * PollDataClient.getPollData supplies the path placeholder.
 */
package com.zenvirio.polldata.endpoint;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.recruits.model.Poll;

public class GetPollData extends PollDataRequest<Poll> {

  @Key
  private Long id;

  final PollDataClient client;

  /**
   * Initializes polldataendpoint request.
   *
   * @param abstractGoogleClient
   */
  protected GetPollData(PollDataClient abstractGoogleClient, Long id) {
    super(abstractGoogleClient, "GET", "polldata/{id}",
        null,
        Poll.class);
    client = abstractGoogleClient;
    // A null id throws NullPointerException here, while the request is being built, so no request
    // without an id is ever initialized.
    this.id = Preconditions.checkNotNull(id,
        "Required parameter id must be specified.");
  }

  @Override
  public GetPollData setParameter(String parameterName,
      Object value) {
    return (GetPollData) super.setParameter(parameterName, value);
  }

}
