package com.zenvirio.poll.message;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.util.Key;

/**
 * Base class for every myMessageEndpoint request; each request is made by a MessageEndpointRequests client.
 */
public abstract class AddRemoveResultsNoListener<T> extends AbstractGoogleJsonClientRequest<T> {

  public AddRemoveResultsNoListener(MessageEndpointRequests client, String method, String uriTemplate, Object content, Class<T> responseClass) {
    super(client, method, uriTemplate, content, responseClass);
  }

  /**
   * Subclasses narrow the return type so calls can be chained.
   */
  @Override
  public AddRemoveResultsNoListener<T> set(String parameterName, Object value) {
    return (AddRemoveResultsNoListener<T>) super.set(parameterName, value);
  }

  @Key
  private String alt;

  @Key
  private String fields;

  @Key
  private String key;

  /**
   * The Java name differs from the parameter name oauth_token given here.
   */
  @Key("oauth_token")
  private String oauthToken;

  @Key
  private Boolean prettyPrint;

  @Key
  private String quotaUser;

  @Key
  private String userIp;
}
