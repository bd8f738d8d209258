package com.zenvirio.deviceinfo;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.util.Key;

/**
 * Base class for every deviceinfoendpoint request; each request is made by a DeviceInfoApi.
 */
public abstract class DeviceInfoRequest<T> extends AbstractGoogleJsonClientRequest<T> {

  public DeviceInfoRequest(DeviceInfoApi client, String method, String uriTemplate, Object content, Class<T> responseClass) {
    super(client, method, uriTemplate, content, responseClass);
  }

  /**
   * Subclasses override this to call their typed setParameter, which calls super.withProperty.
   */
  public DeviceInfoRequest<T> withProperty(String parameterName, Object value) {
    return (DeviceInfoRequest<T>) super.set(parameterName, value);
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
