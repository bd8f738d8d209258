/*
 * Plain data holder for one membership: id, district key, joined timestamp and status, all boxed
 * so each can be null. MembershipORM maps it to and from database columns.
 */
package com.zenvirio.model;

public class Membership {

    private Long id;
    private Long districtKey;
    private Long joinedTimestamp;
    private Integer status;

    public Long getId() {
        return id;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDistrictKey() {
        return districtKey;
    }

    public void setDistrictKey(Long districtKey) {
        this.districtKey = districtKey;
    }

    public Long getJoinedTimestamp() {
        return joinedTimestamp;
    }

    public void setJoinedTimestamp(Long joinedTimestamp) {
        this.joinedTimestamp = joinedTimestamp;
    }

    public Integer getStatus() {
        return status;
    }
}
