package com.zenvirio.ambassadors.model;

import com.google.a.a.g.ac;

import java.util.List;

public final class AmbassadorCollection extends com.google.a.a.e.b_2 {

    @ac
    private List<Ambassador> items;

    @ac
    private String nextPageToken;

    public AmbassadorCollection withProperty(String propName, Object value) {

        return (AmbassadorCollection) super.b(propName, value);

    }

    /**
     * Returns the field itself, which may be null, and does not copy the list.
     */
    public List<Ambassador> getItems() {

        return items;

    }

    @Override
    public com.google.a.a.e.b_2 b() {

        return copy();

    }

    @Override
    public com.google.a.a.e.b_2 b(String propName, Object value) {

        return withProperty(propName, value);

    }

    /**
     * Calls super.b() directly; the b() override above calls back into this method.
     */
    public AmbassadorCollection copy() {

        return (AmbassadorCollection) super.b();

    }

}
