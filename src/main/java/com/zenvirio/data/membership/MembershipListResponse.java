package com.zenvirio.data.membership;

import com.google.a.a.e.b_2;
import com.google.a.a.g.ac;
import com.google.a.a.g.p;

import java.util.List;

/**
 * JSON model holding a page of district memberships.
 */
public final class MembershipListResponse extends b_2 {

    /**
     * The value may be {@code null}.
     */
    @ac private List<DistrictMembership> items;

    /**
     * The value may be {@code null}.
     */
    @ac private String nextPageToken;

    static {
        // reference the item type up front
        p.a(DistrictMembership.class);
    }

    public MembershipListResponse set(String fieldName, Object value) {
        return (MembershipListResponse) super.b(fieldName, value);
    }

    /**
     * Calls made through the base type as b come here and go to set, which calls super.b directly;
     * calling b from set would loop forever.
     */
    @Override
    public b_2 b(String fieldName, Object value) {
        return set(fieldName, value);
    }

    /**
     * The cast to this type holds only if super.b() yields an instance of this class.
     */
    public MembershipListResponse copy() {
        return (MembershipListResponse) super.b();
    }

    @Override
    public b_2 b() {
        return copy();
    }

    /**
     * @return value or {@code null} for none
     */
    public List<DistrictMembership> getItems() {
        return items;
    }
}
