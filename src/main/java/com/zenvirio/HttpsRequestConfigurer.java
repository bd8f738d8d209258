package com.zenvirio;

/**
 * Installs a request initializer on a client builder, depending on whether its URL is https.
 */
public class HttpsRequestConfigurer {

  /** Registers an {@link HttpsRequestInitializer} that knows whether the URL starts with "https:". */
  public static <T extends com.google.api.client.googleapis.services.AbstractGoogleClient.Builder> T configure(T builder) {
    if (server() != null) builder.setRootUrl(server() + "/_ah/api/");
    boolean isSecure = builder.getRootUrl().startsWith("https:");
    builder.setGoogleClientRequestInitializer(new HttpsRequestInitializer(isSecure));
    return builder;
  }

  /** The backend address set by the system property zenvirio.server (e.g. http://127.0.0.1:8080), or null. */
  public static String server() {
    String server = System.getProperty("zenvirio.server");
    return server == null || server.isEmpty() ? null : server.replaceAll("/+$", "");
  }

  /** Points url's scheme and host at the zenvirio.server setting when it is set; else returns url as it is. */
  public static String serverUrl(String url) {
    return server() == null ? url : server() + url.replaceFirst("^[a-zA-Z]+://[^/]*", "");
  }
}
