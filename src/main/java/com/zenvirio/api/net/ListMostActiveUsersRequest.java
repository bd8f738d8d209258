/*
 * Describes a GET call to list_most_active_users_sql_paged that pages through users and returns a
 * ProfilePage. Paging is by page number, not cursor: the constructor demands both currentPage and
 * limit and stores them as @Key query fields.
 */
package com.zenvirio.api.net;

import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zenvirio.api.response.ProfilePage;

public class ListMostActiveUsersRequest extends UserProfileSqlRequest<ProfilePage> {

    final UserProfileSqlRequests service;

    @Key
    private Integer currentPage;

    @Key
    private Integer limit;

    protected ListMostActiveUsersRequest(UserProfileSqlRequests service, Integer currentPage, Integer limit) {
        super(service, "GET", "list_most_active_users_sql_paged", null, ProfilePage.class);
        this.service = service;
        // Either null argument throws NullPointerException with its own message; currentPage is
        // checked first, so passing two nulls reports currentPage.
        this.currentPage = Preconditions.checkNotNull(currentPage, "Required parameter currentPage must be specified.");
        this.limit = Preconditions.checkNotNull(limit, "Required parameter limit must be specified.");
    }

    public ListMostActiveUsersRequest withQueryParam(String name, Object value) {
        return (ListMostActiveUsersRequest) super.setQueryParam(name, value);
    }

    @Override
    public UserProfileSqlRequest setQueryParam(String name, Object value) {
        return withQueryParam(name, value);
    }
}
