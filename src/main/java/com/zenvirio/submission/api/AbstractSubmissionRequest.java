package com.zenvirio.submission.api;

import com.google.a.a.g.ac;

/**
 * Base class for requests to the votrsubmissionendpoint service.
 */
public abstract class AbstractSubmissionRequest<T> extends com.google.a.a.c.d.a.c<T> {

    public AbstractSubmissionRequest(SubmissionRequestFactory factory, String method, String urlTemplate, Object
            content, Class<T> tClass) {
        // Only a SubmissionRequestFactory is accepted here, which is what keeps the cast in
        // getRequestFactory valid.
        super(factory, method, urlTemplate, content, tClass);
    }

    @Override
    public com.google.a.a.c.d.a.c b(String name, Object value) {
        // Dispatches to the subclass override, which ends in the base setParameter below and then
        // super.b, so the chain stops there.
        return this.setParameter(name, value);
    }

    @Override
    public com.google.a.a.c.d.a.c b(boolean enabled) {
        return this.setPrettyPrint(enabled);
    }

    public AbstractSubmissionRequest<T> setPrettyPrint(boolean enabled) {
        return (AbstractSubmissionRequest<T>) super.b(enabled);
    }

    @Override
    public com.google.a.a.c.d.a.a_2 f() {
        return getRequestFactory();
    }

    public AbstractSubmissionRequest<T> setParameter(String name, Object value) {
        return (AbstractSubmissionRequest<T>) super.b(name, value);
    }

    public final SubmissionRequestFactory getRequestFactory() {
        // Uses super.f(), not f(), because f() is overridden to call this method.
        return (SubmissionRequestFactory) super.f();
    }

    // Query parameters shared by all requests.
    @ac
    private String alt;
    @ac
    private String fields;
    @ac
    private String key;
    /**
     * This is the only field given an explicit name, oauth_token, which differs from its Java
     * name.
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
