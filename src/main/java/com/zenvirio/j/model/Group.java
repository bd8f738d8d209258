/*
 * Holds one group's data as a JSON model, where each @Key field maps to a JSON property of the
 * same name except privateFlag, which maps to "private". Setters return this so that calls chain,
 * and withField and set route writes by name through the base map. The image is kept as a Base64
 * string and is converted from and to bytes by setGroupImage and getGroupImageBytes.
 */
package com.zenvirio.j.model;

import android.util.Base64;

import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public final class Group extends com.google.api.client.json.GenericJson {
    @Key
    private Boolean active;
    @JsonString
    @Key
    private Long createdTimestamp;
    @Key
    private String creatorEmail;
    @Key
    private Boolean deleted;
    @Key
    private String description;
    @Key
    private String groupImage;
    @JsonString
    @Key
    private Long key;
    @Key
    private Integer memberCount;
    @Key
    private String name;
    @Key
    private Integer pollCount;
    @Key("private")
    private Boolean privateFlag;
    @Key
    private String tags;

    public Group setActive(Boolean active) {
        this.active = active;
        return this;
    }

    public Group setMemberCount(Integer memberCount) {
        this.memberCount = memberCount;
        return this;
    }

    public Group setCreatedTimestamp(Long createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
        return this;
    }

    public Group setCreatorEmail(String creatorEmail) {
        this.creatorEmail = creatorEmail;
        return this;
    }

    public Group withField(String name, Object value) {
        // The base set assigns a @Key field when the name matches its JSON name, such as "name" or
        // "private", and otherwise stores the value as an extra property.
        return (Group) super.set(name, value);
    }

    public Group setGroupImage(byte[] bytes) {
        // NO_WRAP: getGroupImageBytes' decoder takes no line breaks.
        groupImage = Base64.encodeToString(bytes, Base64.NO_WRAP);
        return this;
    }

    public String getCreatorEmail() {
        return creatorEmail;
    }

    @Override
    public com.google.api.client.json.GenericJson clone() {
        return copy();
    }

    @Override
    public com.google.api.client.json.GenericJson set(String name, Object value) {
        return withField(name, value);
    }

    public Group setDeleted(Boolean deleted) {
        this.deleted = deleted;
        return this;
    }

    public Group setPollCount(Integer pollCount) {
        this.pollCount = pollCount;
        return this;
    }

    public Group setDescription(String description) {
        this.description = description;
        return this;
    }

    public Group setPrivateFlag(Boolean privateFlag) {
        this.privateFlag = privateFlag;
        return this;
    }

    public Group setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public String getGroupImage() {
        return groupImage;
    }

    public byte[] getGroupImageBytes() {
        // Reverses setGroupImage, so "AQID" decodes back to {1, 2, 3}.
        return com.google.api.client.util.Base64.decodeBase64(groupImage);
    }

    public Long getKey() {
        return key;
    }

    public Integer getMemberCount() {
        return memberCount;
    }

    public String getName() {
        return name;
    }

    public Integer getPollCount() {
        return pollCount;
    }

    public Boolean getPrivateFlag() {
        return privateFlag;
    }

    public Group copy() {
        // This calls super.clone() directly because b() is overridden to call copy(). Calling b() here
        // would recurse.
        return (Group) super.clone();
    }
}
