package com.zenvirio.data.membership;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * JSON model of a member's membership in a district.
 */
public final class DistrictMembership extends GenericJson {

    /**
     * The value may be {@code null}.
     */
    @Key private Boolean active;

    /**
     * The value may be {@code null}.
     */
    @JsonString
    @Key private Long districtKey;

    /**
     * The value may be {@code null}.
     */
    @Key private String districtName;

    /**
     * The value may be {@code null}.
     */
    @JsonString
    @Key private Long joinedTimestamp;

    /**
     * The value may be {@code null}.
     */
    @JsonString
    @Key private Long key;

    /**
     * The value may be {@code null}.
     */
    @Key private String memberEmail;

    /**
     * The value may be {@code null}.
     */
    @Key private String memberName;

    /**
     * The value may be {@code null}.
     */
    @Key private String ownerEmail;

    /**
     * The value may be {@code null}.
     */
    @Key private String ownerName;

    /**
     * The value may be {@code null}.
     */
    @Key private Integer status;

    /**
     * @param active active or {@code null} for none
     */
    public DistrictMembership setActive(Boolean active) {
        // Setters return this so calls chain, e.g. new
        // DistrictMembership().setActive(true).setStatus(1); passing null stores null.
        this.active = active;
        return this;
    }

    /**
     * @param status status or {@code null} for none
     */
    public DistrictMembership setStatus(Integer status) {
        // status is a nullable Integer, so unboxing getStatus() without a null check throws
        // NullPointerException.
        this.status = status;
        return this;
    }

    /**
     * @param districtKey districtKey or {@code null} for none
     */
    public DistrictMembership setDistrictKey(Long districtKey) {
        this.districtKey = districtKey;
        return this;
    }

    /**
     * @param districtName districtName or {@code null} for none
     */
    public DistrictMembership setDistrictName(String districtName) {
        this.districtName = districtName;
        return this;
    }

    public DistrictMembership set(String fieldName, Object value) {
        return (DistrictMembership) super.set(fieldName, value);
    }

    /**
     * The cast holds only if super.clone() returns an instance of this class.
     */
    public DistrictMembership copy() {
        return (DistrictMembership) super.clone();
    }

    /**
     * Same pairing for copying: b() calls copy() and copy() calls super.clone(), so neither may be
     * pointed back at the other.
     */
    @Override
    public GenericJson clone() {
        return copy();
    }

    /**
     * @return value or {@code null} for none
     */
    public Boolean getActive() {
        // Returns Boolean, not boolean, so if (getActive()) throws NullPointerException when the
        // field is null.
        return active;
    }

    /**
     * @param joinedTimestamp joinedTimestamp or {@code null} for none
     */
    public DistrictMembership setJoinedTimestamp(Long joinedTimestamp) {
        // This is a Long, like districtKey and key; these three are the only fields that also
        // carry @JsonString.
        this.joinedTimestamp = joinedTimestamp;
        return this;
    }

    /**
     * @param memberEmail memberEmail or {@code null} for none
     */
    public DistrictMembership setMemberEmail(String memberEmail) {
        this.memberEmail = memberEmail;
        return this;
    }

    /**
     * @param memberName memberName or {@code null} for none
     */
    public DistrictMembership setMemberName(String memberName) {
        this.memberName = memberName;
        return this;
    }

    /**
     * @param ownerEmail ownerEmail or {@code null} for none
     */
    public DistrictMembership setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Long getDistrictKey() {
        // Compare with equals, since == on two Long objects compares references once values fall
        // outside the small cached range.
        return districtKey;
    }

    /**
     * @param ownerName ownerName or {@code null} for none
     */
    public DistrictMembership setOwnerName(String ownerName) {
        this.ownerName = ownerName;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public String getDistrictName() {
        return districtName;
    }

    /**
     * @return value or {@code null} for none
     */
    public Long getJoinedTimestamp() {
        return joinedTimestamp;
    }

    /**
     * @return value or {@code null} for none
     */
    public Long getKey() {
        return key;
    }

    /**
     * @return value or {@code null} for none
     */
    public String getMemberEmail() {
        return memberEmail;
    }

    /**
     * @return value or {@code null} for none
     */
    public Integer getStatus() {
        return status;
    }
}
