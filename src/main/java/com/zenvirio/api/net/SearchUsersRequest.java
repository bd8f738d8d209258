/*
 * Describes a search_users call sent as POST with no body, so the search term and limit travel as
 * query fields rather than content. Callers set them through the chained setters after
 * UserProfileSqlRequests.searchUsers returns, and can set cursor only by name through
 * withQueryParam.
 */
package com.zenvirio.api.net;

import com.google.api.client.util.Key;
import com.zenvirio.api.response.ProfilePage;

public class SearchUsersRequest extends UserProfileSqlRequest<ProfilePage> {

    final UserProfileSqlRequests service;

    @Key
    private String cursor;

    @Key
    private Integer limit;

    @Key
    private String searchTerm;

    protected SearchUsersRequest(UserProfileSqlRequests service) {
        super(service, "POST", "search_users", null, ProfilePage.class);
        this.service = service;
    }

    public SearchUsersRequest setLimit(Integer limit) {
        this.limit = limit;
        return this;
    }

    public SearchUsersRequest setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
        return this;
    }

    public SearchUsersRequest withQueryParam(String name, Object value) {
        return (SearchUsersRequest) super.setQueryParam(name, value);
    }

    @Override
    public UserProfileSqlRequest setQueryParam(String name, Object value) {
        return withQueryParam(name, value);
    }
}
