package com.zenvirio.api.response;

import java.util.List;

public final class ProfilePage extends com.google.a.a.e.b_2 {
  @com.google.a.a.g.ac
  private String nextPageToken;
  @com.google.a.a.g.ac
  private List<UserProfile> items;

    public ProfilePage setField(String field, Object value) {
        return (ProfilePage) super.b(field, value);
    }

    public List<UserProfile> getItems() {
        return items;
    }

    // Base class copy and field setter hooks, routed to the typed versions
    @Override
    public com.google.a.a.e.b_2 b() {
        return copy();
    }

    @Override
    public com.google.a.a.e.b_2 b(String field, Object value) {
        return setField(field, value);
    }

    public ProfilePage copy() {
        return (ProfilePage) super.b();
    }
}
