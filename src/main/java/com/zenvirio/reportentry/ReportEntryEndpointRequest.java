package com.zenvirio.reportentry;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.util.Key;

/**
 * Base class for every reportentryendpoint request; each request is made by a ReportEntryEndpoint.
 */
public abstract class ReportEntryEndpointRequest<T> extends AbstractGoogleJsonClientRequest<T> {

  public ReportEntryEndpointRequest(ReportEntryEndpoint client, String method, String uriTemplate, Object content, Class<T> responseClass) {
    super(client, method, uriTemplate, content, responseClass);
  }

  /**
   * Not final: subclasses override it to call their typed withParameter, which calls super.set.
   */
  @Override
  public ReportEntryEndpointRequest<T> set(String name, Object value) {
    return (ReportEntryEndpointRequest<T>) super.set(name, value);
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
