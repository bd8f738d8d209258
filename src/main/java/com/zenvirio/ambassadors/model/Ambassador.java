package com.zenvirio.ambassadors.model;

import com.google.a.a.e.l;
import com.google.a.a.g.ac;

public final class Ambassador extends com.google.a.a.e.b_2 {

    @ac
    private String email;

    @ac
    private String firstName;

    @ac
    private String fullName;

    @l
    @ac
    private Long joined;

    @l
    @ac
    private Long key;

    @ac
    private String lastName;

    /**
     * An Integer, so it can be null. Unboxing getRecruits() into an int throws
     * NullPointerException when the value is unset.
     */
    @ac
    private Integer recruits;

    public Ambassador setRecruits(Integer recruits) {

        this.recruits = recruits;
        return this;

    }

    public Ambassador withProperty(String propName, Object value) {

        return (Ambassador) super.b(propName, value);

    }

    public String getEmail() {
        return email;
    }

    @Override
    public com.google.a.a.e.b_2 b() {

        return copy();

    }

    @Override
    public com.google.a.a.e.b_2 b(String propName, Object value) {

        return withProperty(propName, value);

    }

    public String getFullName() {
        return fullName;
    }

    public Integer getRecruits() {
        return recruits;
    }

    /**
     * Calls super.b() directly; the b() override above calls back into this method.
     */
    public Ambassador copy() {

        return (Ambassador) super.b();

    }

}
