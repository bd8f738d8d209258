/*
 * JSON model holding a list of user profiles under items, with no paging token. The overridden set
 * and clone route to the typed setField and copy, which delegate to GenericJson.
 */
package com.zenvirio.api.response;

import java.util.List;

public final class UserProfileList extends com.google.api.client.json.GenericJson {
  @com.google.api.client.util.Key
  private List<UserProfile> items;

    public UserProfileList setField(String field, Object value) {
        return (UserProfileList) super.set(field, value);
    }

    public List<UserProfile> getItems() {
        return items;
    }

    // Base class copy and field setter hooks, routed to the typed versions
    @Override
    public com.google.api.client.json.GenericJson clone() {
        return copy();
    }

    @Override
    public com.google.api.client.json.GenericJson set(String field, Object value) {
        return setField(field, value);
    }

    /**
     * Uses GenericJson.clone, not this.clone, so the route from clone ends here.
     */
    public UserProfileList copy() {
        return (UserProfileList) super.clone();
    }
}
