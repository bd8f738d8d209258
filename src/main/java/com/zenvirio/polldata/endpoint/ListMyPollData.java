/*
 * Lists the polls tied to one user email with a GET on list_my_poll_data and reads a PollList. The
 * email is required at construction, while limit and cursor stay optional.
 */
package com.zenvirio.polldata.endpoint;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.recruits.model.PollList;

public class ListMyPollData extends
    PollDataRequest<PollList> {

  @Key
  private Integer limit;

  /**
   * The constructor is the only place this field is assigned, because no setter exists for it and
   * it is always non-null once construction succeeds.
   */
  @Key
  private String userEmail;

  @Key
  private String cursor;

  final PollDataClient client;

  /**
   * Initializes polldataendpoint request.
   *
   * @param abstractGoogleClient
   */
  protected ListMyPollData(PollDataClient abstractGoogleClient, String userEmail) {
    super(abstractGoogleClient, "GET", "list_my_poll_data",
        null, PollList.class);
    client = abstractGoogleClient;
    // A null email throws NullPointerException before PollDataClient.listMyPollData can initialize
    // the request.
    this.userEmail = Preconditions.checkNotNull(userEmail,
        "Required parameter userEmail must be specified.");
  }

  public ListMyPollData setLimit(Integer limit) {
    this.limit = limit;
    return this;
  }

  /**
   * Category is not among this request's fields, so only limit and cursor can be tuned after
   * construction.
   */
  public ListMyPollData setCursor(String cursor) {
    this.cursor = cursor;
    return this;
  }

  @Override
  public ListMyPollData setParameter(String parameterName,
      Object value) {
    return (ListMyPollData) super.setParameter(parameterName, value);
  }

}
