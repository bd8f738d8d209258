/*
 * POSTs the given FeedbackEntry as the JSON body of the feedbackentry method and parses the reply
 * back into a FeedbackEntry.
 */
package com.zenvirio.feedback;

import com.zenvirio.feedback.model.FeedbackEntry;

/**
 * Request for the method "feedbackentry", which posts a {@link FeedbackEntry}.
 */
public class InsertFeedbackEntry extends FeedbackRequest<FeedbackEntry> {

  private static final String REST_PATH = "feedbackentry";

  final FeedbackEndpoint endpoint;


  protected InsertFeedbackEntry(FeedbackEndpoint endpoint, FeedbackEntry content) {
     // A null content makes a request with no body.
     super(endpoint, "POST", REST_PATH, content, FeedbackEntry.class);
    this.endpoint = endpoint;
  }



  @Override
  public InsertFeedbackEntry set(String name, Object value) {
    return (InsertFeedbackEntry) super.set(name, value);
  }




}
