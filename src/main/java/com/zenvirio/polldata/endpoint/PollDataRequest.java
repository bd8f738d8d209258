package com.zenvirio.polldata.endpoint;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.util.Key;

/**
 * Base class for every polldataendpoint request; each request is made by a PollDataClient.
 */
public abstract class PollDataRequest<T> extends AbstractGoogleJsonClientRequest<T> {

  public PollDataRequest(PollDataClient client, String method, String uriTemplate, Object content, Class<T> responseClass) {
    super(client, method, uriTemplate, content, responseClass);
  }

  /**
   * Subclasses narrow the return type so calls can be chained.
   */
  public PollDataRequest<T> setParameter(String parameterName, Object value) {
    return (PollDataRequest<T>) super.set(parameterName, value);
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
