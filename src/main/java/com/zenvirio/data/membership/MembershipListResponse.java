package com.zenvirio.data.membership;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;
import com.google.api.client.util.Data;

import java.util.List;

/**
 * JSON model holding a page of district memberships.
 */
public final class MembershipListResponse extends GenericJson {

    /**
     * The value may be {@code null}.
     */
    @Key private List<DistrictMembership> items;

    /**
     * The value may be {@code null}.
     */
    @Key private String nextPageToken;

    static {
        // reference the item type up front
        Data.nullOf(DistrictMembership.class);
    }

    public MembershipListResponse set(String fieldName, Object value) {
        return (MembershipListResponse) super.set(fieldName, value);
    }

    /**
     * The cast to this type holds only if super.clone() yields an instance of this class.
     */
    public MembershipListResponse copy() {
        return (MembershipListResponse) super.clone();
    }

    @Override
    public GenericJson clone() {
        return copy();
    }

    /**
     * @return value or {@code null} for none
     */
    public List<DistrictMembership> getItems() {
        return items;
    }
}
