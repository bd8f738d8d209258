/*
 * Configures and creates UserProfileSqlRequests instances. The constructor fixes the transport,
 * the JSON factory, the default root URL and service path, and the HTTP initializer, and the typed
 * setters can change these before build(). Each typed setter casts the base setter's result back
 * to this class so that calls chain, and build() hands the builder to the service constructor.
 */
package com.zenvirio.api.net;

import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;

public final class UserProfileSqlClient extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {
    public UserProfileSqlClient(HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
        super(transport, jsonFactory, "https://endpoints.example/_ah/api/", "userprofilesqlendpoint/v1/", httpRequestInitializer, false);
    }

    @Override
    public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder setGoogleClientRequestInitializer(com.google.api.client.googleapis.services.GoogleClientRequestInitializer requestInitializer) {
        // Each base setter override delegates to a typed setter, and that setter calls super.
        // If the setter called the hook instead, the two would recurse.
        return this.setRequestInitializer(requestInitializer);
    }

    // Builds the user profile endpoint service.
    public UserProfileSqlRequests build() {
        // A new service is made on each call, and it takes its settings from this builder.
        return new UserProfileSqlRequests(this);
    }

    public UserProfileSqlClient setRequestInitializer(com.google.api.client.googleapis.services.GoogleClientRequestInitializer requestInitializer) {
        return (UserProfileSqlClient) super.setGoogleClientRequestInitializer(requestInitializer);
    }

    public UserProfileSqlClient setRootUrl(String rootUrl) {
        // Replaces the root URL given in the constructor, for example to point at a local server.
        return (UserProfileSqlClient) super.setRootUrl(rootUrl);
    }

    public UserProfileSqlClient setServicePath(String servicePath) {
        return (UserProfileSqlClient) super.setServicePath(servicePath);
    }
}
