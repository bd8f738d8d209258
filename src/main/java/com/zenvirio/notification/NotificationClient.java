package com.zenvirio.notification;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Key;
import com.zenvirio.notification.model.NotificationList;

import java.io.IOException;

/**
 * Client of the push-message service's stored messages: lists the latest notifications sent.
 * Instances are created via {@link Builder}.
 */
public class NotificationClient extends AbstractGoogleJsonClient {

  NotificationClient(Builder builder) {
    super(builder);
  }

  /** Create a request for the method "listNotifications"; call execute() on it to run it. */
  public ListNotifications list() throws IOException {
    ListNotifications result = new ListNotifications(this);
    initialize(result);
    return result;
  }

  public static class ListNotifications extends AbstractGoogleJsonClientRequest<NotificationList> {

    /** Most messages to return, newest first. */
    @Key
    private Integer limit;

    ListNotifications(NotificationClient client) {
      super(client, "GET", "list_notifications", null, NotificationList.class);
    }

    public ListNotifications setLimit(Integer limit) {
      this.limit = limit;
      return this;
    }
  }

  public static final class Builder extends AbstractGoogleJsonClient.Builder {

    public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
      // Same host and service as the push sender (poll.message.MessageEndpoint).
      super(transport, jsonFactory, "https://backend.example/_ah/api/", "myMessageEndpoint/v1/", httpRequestInitializer, false);
    }

    @Override
    public NotificationClient build() {
      return new NotificationClient(this);
    }
  }
}
