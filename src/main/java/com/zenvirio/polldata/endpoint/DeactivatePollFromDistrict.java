/*
 * Wraps a POST to deactivate_poll_from_district that carries a Poll as its JSON body and expects a
 * Poll back. PollDataClient.deactivatePollFromDistrict builds it and initializes it before handing
 * it out.
 */
package com.zenvirio.polldata.endpoint;

import com.zenvirio.recruits.model.Poll;

public class DeactivatePollFromDistrict extends
    PollDataRequest<Poll> {
  final PollDataClient client;

  /**
   * Initializes polldataendpoint request.
   *
   * @param abstractGoogleClient
   */
  protected DeactivatePollFromDistrict(PollDataClient abstractGoogleClient, Poll poll) {
    super(abstractGoogleClient, "POST",
        "deactivate_poll_from_district",
        poll, Poll.class);
    client = abstractGoogleClient;
  }

  @Override
  public DeactivatePollFromDistrict setParameter(String parameterName,
      Object value) {
    // The covariant return keeps chained calls typed as this request. The cast assumes the
    // inherited setParameter hands back this object.
    return (DeactivatePollFromDistrict) super.setParameter(parameterName, value);
  }

}
