/*
 * Lists poll data with a GET on the polldata path, the same path CreatePollData posts to. The HTTP
 * method alone tells the two requests apart. Limit, category and cursor are optional query values.
 */
package com.zenvirio.polldata.endpoint;

import com.google.api.client.util.Key;
import com.zenvirio.recruits.model.PollList;

public class ListPollData extends
    PollDataRequest<PollList> {

  /**
   * All three fields start null, so a plain listPollData() request carries no query values.
   */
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
  protected ListPollData(PollDataClient abstractGoogleClient) {
    super(abstractGoogleClient, "GET", "polldata",
        null, PollList.class);
    client = abstractGoogleClient;
  }

  /**
   * Each setter returns this, so configuration can chain, for example setLimit(5).setCategory(c).
   */
  public ListPollData setLimit(Integer limit) {
    this.limit = limit;
    return this;
  }

  public ListPollData setCategory(String category) {
    this.category = category;
    return this;
  }

  public ListPollData setCursor(String cursor) {
    this.cursor = cursor;
    return this;
  }

  @Override
  public ListPollData setParameter(String parameterName,
      Object value) {
    return (ListPollData) super.setParameter(parameterName, value);
  }

}
