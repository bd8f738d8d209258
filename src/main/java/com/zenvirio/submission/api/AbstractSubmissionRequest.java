package com.zenvirio.submission.api;

import com.google.api.client.util.Key;

/**
 * Base class for requests to the votrsubmissionendpoint service.
 */
public abstract class AbstractSubmissionRequest<T> extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest<T> {

    public AbstractSubmissionRequest(SubmissionRequestFactory factory, String method, String urlTemplate, Object
            content, Class<T> tClass) {
        // Only a SubmissionRequestFactory is accepted here, which is what keeps the cast in
        // getRequestFactory valid.
        super(factory, method, urlTemplate, content, tClass);
    }

    @Override
    public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest set(String name, Object value) {
        // Dispatches to the subclass override, which ends in the base setParameter below and then
        // super.set, so the chain stops there.
        return this.setParameter(name, value);
    }

    @Override
    public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest setDisableGZipContent(boolean enabled) {
        return super.setDisableGZipContent(enabled);
    }

    public AbstractSubmissionRequest<T> setPrettyPrint(boolean enabled) {
        this.prettyPrint = enabled;
        return this;
    }

    @Override
    public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient getAbstractGoogleClient() {
        return getRequestFactory();
    }

    public AbstractSubmissionRequest<T> setParameter(String name, Object value) {
        return (AbstractSubmissionRequest<T>) super.set(name, value);
    }

    public final SubmissionRequestFactory getRequestFactory() {
        // Uses super.getAbstractGoogleClient(), not getAbstractGoogleClient(), because that is overridden to call this method.
        return (SubmissionRequestFactory) super.getAbstractGoogleClient();
    }

    // Query parameters shared by all requests.
    @Key
    private String alt;
    @Key
    private String fields;
    @Key
    private String key;
    /**
     * This is the only field given an explicit name, oauth_token, which differs from its Java
     * name.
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
