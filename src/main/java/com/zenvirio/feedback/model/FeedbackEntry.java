package com.zenvirio.feedback.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * Model definition for FeedbackEntry.
 *
 *
 */

public final class FeedbackEntry extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private String feedbackMessage;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String feedbackType;

  /**
   * The value may be {@code null}.
   */
  @Key @JsonString
  private java.lang.Long key;

  /**
   * The value may be {@code null}.
   */
  @Key @JsonString
  private java.lang.Long timestamp;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String userEmail;

  /**
   * @param feedbackMessage feedbackMessage or {@code null} for none
   */
  public FeedbackEntry setFeedbackMessage(String feedbackMessage) {
    // Every setter returns this entry so calls can be chained. Passing null clears the field.
    this.feedbackMessage = feedbackMessage;
    return this;
  }

  /**
   * @param feedbackType feedbackType or {@code null} for none
   */
  public FeedbackEntry setFeedbackType(String feedbackType) {
    this.feedbackType = feedbackType;
    return this;
  }

  /**
   * @param timestamp timestamp or {@code null} for none
   */
  public FeedbackEntry setTimestamp(java.lang.Long timestamp) {
    // Sent as a JSON string, e.g. 1000 goes out as "1000".
    this.timestamp = timestamp;
    return this;
  }

  /**
   * @param userEmail userEmail or {@code null} for none
   */
  public FeedbackEntry setUserEmail(String userEmail) {
    this.userEmail = userEmail;
    return this;
  }

  /**
   * key has no setter, so it can only be written here, as set("key", value). It also travels as a
   * JSON string.
   */
  @Override
  public FeedbackEntry set(String fieldName, Object value) {
    return (FeedbackEntry) super.set(fieldName, value);
  }

  @Override
  public FeedbackEntry clone() {
    // The cast holds because clone keeps the runtime class.
    return (FeedbackEntry) super.clone();
  }

}
