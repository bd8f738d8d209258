package com.zenvirio;

/**
 * Installs a request initializer on a client builder, depending on whether its URL is https.
 */
public class HttpsRequestConfigurer {

  /** Registers an {@link HttpsRequestInitializer} that knows whether the URL starts with "https:". */
  public static <T extends com.google.a.a.c.d.b_2> T configure(T request) {
    boolean isSecure = request.a().startsWith("https:");
    request.a(new HttpsRequestInitializer(isSecure));
    return request;
  }
}
