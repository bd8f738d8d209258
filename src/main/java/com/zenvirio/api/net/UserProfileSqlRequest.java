package com.zenvirio.api.net;

import com.google.a.a.g.ac;

/**
 * This is the base of every request in the package. Its setters return UserProfileSqlRequest<T>,
 * so chained calls keep the response type.
 */
public abstract class UserProfileSqlRequest<T>
        extends com.google.a.a.c.d.a.c<T> {
    @ac
    private String alt;

    @ac
    private String fields;

    @ac
    private String key;

    @ac(a = "oauth_token")
    private String oauthToken;

    @ac
    private Boolean prettyPrint;

    @ac
    private String quotaUser;

    @ac
    private String userIp;


    public UserProfileSqlRequest(UserProfileSqlRequests service, String method, String uriTemplate, Object content, Class<T> responseClass) {
        super(service, method, uriTemplate, content, responseClass);
    }

    @Override
    public com.google.a.a.c.d.a.c b(String name, Object value) {
        // The library hook is routed to setQueryParam, which subclasses override to return their
        // own type. Each override ends in super.setQueryParam, so the chain stops at super.b.
        return setQueryParam(name, value);
    }

    @Override
    public com.google.a.a.c.d.a.c b(boolean prettyPrint) {
        return setPrettyPrint(prettyPrint);
    }

    public UserProfileSqlRequest<T> setPrettyPrint(boolean prettyPrint) {
        return (UserProfileSqlRequest<T>) super.b(prettyPrint);
    }

    @Override
    public com.google.a.a.c.d.a.a_2 f() {
        // f() and getService() depend on each other. getService must call super.f(), or the two
        // would recurse.
        return getService();
    }

    public UserProfileSqlRequest<T> setQueryParam(String name, Object value) {
        return (UserProfileSqlRequest<T>) super.b(name, value);
    }

    public final UserProfileSqlRequests getService() {
        // Every constructor here takes a UserProfileSqlRequests, and this cast relies on that.
        return (UserProfileSqlRequests) super.f();
    }

}
