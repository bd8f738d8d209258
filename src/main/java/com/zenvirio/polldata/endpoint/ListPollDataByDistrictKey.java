/*
 * Lists polls for a district with a GET on list_poll_data_by_district_key and reads a PollList.
 * The constructor takes no district key, which unlike ListMyPollData's email is only an optional
 * setter value alongside limit and cursor.
 */
package com.zenvirio.polldata.endpoint;

import com.google.api.client.util.Key;
import com.zenvirio.recruits.model.PollList;

public class ListPollDataByDistrictKey extends
    PollDataRequest<PollList> {

  @Key
  private Integer limit;

  /**
   * Nothing checks this field for null, so a request run without setDistrictKey sends no
   * districtKey value at all.
   */
  @Key
  private Long districtKey;

  @Key
  private String cursor;

  final PollDataClient client;

  /**
   * Initializes polldataendpoint request.
   *
   * @param abstractGoogleClient
   */
  protected ListPollDataByDistrictKey(PollDataClient abstractGoogleClient) {
    super(abstractGoogleClient, "GET",
        "list_poll_data_by_district_key", null, PollList.class);
    client = abstractGoogleClient;
  }

  public ListPollDataByDistrictKey setLimit(Integer limit) {
    this.limit = limit;
    return this;
  }

  /**
   * Returns this, so a call like setDistrictKey(42L).setLimit(10) chains without casting.
   */
  public ListPollDataByDistrictKey setDistrictKey(Long districtKey) {
    this.districtKey = districtKey;
    return this;
  }

  public ListPollDataByDistrictKey setCursor(String cursor) {
    this.cursor = cursor;
    return this;
  }

  @Override
  public ListPollDataByDistrictKey setParameter(String parameterName,
      Object value) {
    return (ListPollDataByDistrictKey) super.setParameter(parameterName, value);
  }

}
