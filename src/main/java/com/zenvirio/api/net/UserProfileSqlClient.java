package com.zenvirio.api.net;

import com.google.a.a.d.t;
import com.google.a.a.d.z;

public final class UserProfileSqlClient extends com.google.a.a.c.d.a.b_2 {
    public UserProfileSqlClient(z transport, com.google.a.a.e.d jsonFactory, t httpRequestInitializer) {
        // The root URL and service path are fixed here. setRootUrl and setServicePath replace them
        // afterwards.
        super(transport, jsonFactory, "https://endpoints.example/_ah/api/", "userprofilesqlendpoint/v1/", httpRequestInitializer, false);
    }

    @Override
    public com.google.a.a.c.d.a.b_2 b(com.google.a.a.c.d.e requestInitializer) {
        // Each abstract hook (b, c, d) delegates to a typed setter, and that setter calls super.
        // If the setter called the hook instead, the two would recurse.
        return this.setRequestInitializer(requestInitializer);
    }

    // Builds the user profile endpoint service.
    public UserProfileSqlRequests b() {
        // A fresh UserProfileSqlRequests is returned on every call, and none is kept.
        return new UserProfileSqlRequests(this);
    }

    @Override
    public com.google.a.a.c.d.a.b_2 c(String rootUrl) {
        return this.setRootUrl(rootUrl);
    }

    public UserProfileSqlClient setRequestInitializer(com.google.a.a.c.d.e requestInitializer) {
        return (UserProfileSqlClient) super.b(requestInitializer);
    }

    @Override
    public com.google.a.a.c.d.a.b_2 d(String servicePath) {
        return this.setServicePath(servicePath);
    }

    public UserProfileSqlClient setRootUrl(String rootUrl) {
        return (UserProfileSqlClient) super.c(rootUrl);
    }

    public UserProfileSqlClient setServicePath(String servicePath) {
        return (UserProfileSqlClient) super.d(servicePath);
    }
}
