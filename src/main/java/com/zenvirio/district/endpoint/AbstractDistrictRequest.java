/*
 * Base class for every district endpoint request, wrapping the Google JSON client request so that
 * callers get AbstractDistrictRequest and DistrictApi back instead of the library's generic types.
 * The library's own set, setDisableGZipContent and getAbstractGoogleClient overrides forward to
 * the typed methods here, which call super and cast the result. The @Key fields are standard query
 * parameters that the library serializes by field name.
 */
package com.zenvirio.district.endpoint;

import com.google.api.client.util.Key;

public abstract class AbstractDistrictRequest<T> extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest<T> {

  public AbstractDistrictRequest(
      DistrictApi client,
      String method,
      String uriTemplate,
      Object content,
      Class<T> responseClass) {
    super(client, method, uriTemplate, content, responseClass);
  }

  /**
   * Forwarding to setParameter lets a subclass's setParameter override also handle generic set
   * calls.
   */
  @Override
  public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest set(String parameterName, Object value) {
    return setParameter(parameterName, value);
  }

  @Override
  public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest setDisableGZipContent(boolean disableGZipContent) {
    return withDisableGZipContent(disableGZipContent);
  }

  public AbstractDistrictRequest<T> withDisableGZipContent(boolean disableGZipContent) {
    return (AbstractDistrictRequest) super.setDisableGZipContent(disableGZipContent);
  }

  @Override
  public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient getAbstractGoogleClient() {
    return getService();
  }

  public AbstractDistrictRequest<T> setParameter(String parameterName, Object value) {
    return (AbstractDistrictRequest) super.set(parameterName, value);
  }

  /**
   * The cast holds because the constructor accepts only a DistrictApi as the client.
   */
  public final DistrictApi getService() {
    return (DistrictApi) super.getAbstractGoogleClient();
  }

  @Key
  private String alt;

  @Key
  private String fields;

  @Key
  private String key;

  /**
   * Sent under the name oauth_token instead of the field name.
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
