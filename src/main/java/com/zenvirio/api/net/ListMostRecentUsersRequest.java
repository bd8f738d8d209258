/*
 * Uses the same paging as ListMostActiveUsersRequest but calls list_most_recent_users_sql_paged: a
 * GET returning a ProfilePage, with currentPage and limit required up front and carried as query
 * fields.
 */
package com.zenvirio.api.net;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.api.response.ProfilePage;

public class ListMostRecentUsersRequest extends UserProfileSqlRequest<ProfilePage> {

    final UserProfileSqlRequests service;

    @Key
    private Integer currentPage;

    @Key
    private Integer limit;

    protected ListMostRecentUsersRequest(UserProfileSqlRequests service, Integer currentPage, Integer limit) {
        super(service, "GET", "list_most_recent_users_sql_paged", null, ProfilePage.class);
        this.service = service;
        // No range check is made, so a zero or negative page number or limit is passed on
        // unchanged.
        this.currentPage = Preconditions.checkNotNull(currentPage, "Required parameter currentPage must be specified.");
        this.limit = Preconditions.checkNotNull(limit, "Required parameter limit must be specified.");
    }

    public ListMostRecentUsersRequest withQueryParam(String name, Object value) {
        return (ListMostRecentUsersRequest) super.setQueryParam(name, value);
    }

    @Override
    public UserProfileSqlRequest setQueryParam(String name, Object value) {
        return withQueryParam(name, value);
    }
}
