/*
 * Describes a GET on list_latest_voted_poll_data whose reply is read as a PollList. The limit,
 * category and cursor values are optional query values, set through chained setters between
 * PollDataClient.listLatestVotedPollData and running the request.
 */
package com.zenvirio.polldata.endpoint;

import com.google.api.client.util.Key;
import com.zenvirio.recruits.model.PollList;

public class ListLatestVotedPollData extends
    PollDataRequest<PollList> {

  @Key
  private Integer limit;

  @Key
  private String category;

  @Key
  private String cursor;

  final PollDataClient client;

  /**
   * Initializes polldataendpoint request.
   *
   * @param abstractGoogleClient
   */
  protected ListLatestVotedPollData(PollDataClient abstractGoogleClient) {
    super(abstractGoogleClient, "GET",
        "list_latest_voted_poll_data", null, PollList.class);
    client = abstractGoogleClient;
  }

  /**
   * Each setter returns this, so calls can chain, for example
   * setLimit(20).setCategory(c).setCursor(k).
   */
  public ListLatestVotedPollData setLimit(Integer limit) {
    this.limit = limit;
    return this;
  }

  public ListLatestVotedPollData setCategory(String category) {
    this.category = category;
    return this;
  }

  public ListLatestVotedPollData setCursor(String cursor) {
    this.cursor = cursor;
    return this;
  }

  @Override
  public ListLatestVotedPollData setParameter(String parameterName,
      Object value) {
    return (ListLatestVotedPollData) super.setParameter(parameterName, value);
  }

}
