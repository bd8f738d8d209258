package com.zenvirio.api.net;

import com.google.api.client.util.Key;

/**
 * This is the base of every request in the package. Its setters return UserProfileSqlRequest<T>,
 * so chained calls keep the response type.
 */
public abstract class UserProfileSqlRequest<T>
        extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest<T> {
    @Key
    private String alt;

    @Key
    private String fields;

    @Key
    private String key;

    @Key("oauth_token")
    private String oauthToken;

    @Key
    private Boolean prettyPrint;

    @Key
    private String quotaUser;

    @Key
    private String userIp;


    public UserProfileSqlRequest(UserProfileSqlRequests service, String method, String uriTemplate, Object content, Class<T> responseClass) {
        super(service, method, uriTemplate, content, responseClass);
    }

    @Override
    public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest set(String name, Object value) {
        // The library hook is routed to setQueryParam, which subclasses override to return their
        // own type. Each override ends in super.setQueryParam, so the chain stops at super.set.
        return setQueryParam(name, value);
    }

    @Override
    public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest setDisableGZipContent(boolean disableGZipContent) {
        return super.setDisableGZipContent(disableGZipContent);
    }

    public UserProfileSqlRequest<T> setPrettyPrint(boolean prettyPrint) {
        this.prettyPrint = prettyPrint;
        return this;
    }

    @Override
    public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient getAbstractGoogleClient() {
        // getAbstractGoogleClient() and getService() depend on each other. getService must call super.getAbstractGoogleClient(), or the two
        // would recurse.
        return getService();
    }

    public UserProfileSqlRequest<T> setQueryParam(String name, Object value) {
        return (UserProfileSqlRequest<T>) super.set(name, value);
    }

    public final UserProfileSqlRequests getService() {
        // Every constructor here takes a UserProfileSqlRequests, and this cast relies on that.
        return (UserProfileSqlRequests) super.getAbstractGoogleClient();
    }

}
