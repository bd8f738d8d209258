package com.zenvirio.district.endpoint;

import com.google.a.a.g.ac;

/**
 * Base class for every district request. It ties each request to the DistrictApi that created it.
 */
public abstract class AbstractDistrictRequest<T> extends com.google.a.a.c.d.a.c<T> {

  public AbstractDistrictRequest(
      DistrictApi client,
      String method,
      String uriTemplate,
      Object content,
      Class<T> responseClass) {
    super(client, method, uriTemplate, content, responseClass);
  }

  /**
   * The one-letter overrides forward to named methods, so subclasses can return their own type for
   * chaining.
   */
  @Override
  public com.google.a.a.c.d.a.c b(String parameterName, Object value) {
    return setParameter(parameterName, value);
  }

  @Override
  public com.google.a.a.c.d.a.c b(boolean disableGZipContent) {
    return withDisableGZipContent(disableGZipContent);
  }

  public AbstractDistrictRequest<T> withDisableGZipContent(boolean disableGZipContent) {
    return (AbstractDistrictRequest) super.b(disableGZipContent);
  }

  @Override
  public com.google.a.a.c.d.a.a_2 f() {
    return getService();
  }

  public AbstractDistrictRequest<T> setParameter(String parameterName, Object value) {
    return (AbstractDistrictRequest) super.b(parameterName, value);
  }

  public final DistrictApi getService() {
    // This cast holds because every request constructor takes a DistrictApi.
    return (DistrictApi) super.f();
  }

  @ac
  private String alt;

  @ac
  private String fields;

  @ac
  private String key;

  /**
   * The Java name differs from the parameter name oauth_token given here.
   */
  @ac(a = "oauth_token")
  private String oauthToken;

  @ac
  private Boolean prettyPrint;

  @ac
  private String quotaUser;

  @ac
  private String userIp;


}
