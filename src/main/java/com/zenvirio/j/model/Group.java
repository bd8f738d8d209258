package com.zenvirio.j.model;

import android.util.Base64;

import com.google.a.a.e.l;
import com.google.a.a.g.ac;
import com.google.a.a.g.g;

public final class Group extends com.google.a.a.e.b_2 {
    @ac
    private Boolean active;
    @l
    @ac
    private Long createdTimestamp;
    @ac
    private String creatorEmail;
    @ac
    private Boolean deleted;
    @ac
    private String description;
    @ac
    private String groupImage;
    @l
    @ac
    private Long key;
    @ac
    private Integer memberCount;
    @ac
    private String name;
    @ac
    private Integer pollCount;
    @ac(a = "private")
    private Boolean privateFlag;
    @ac
    private String tags;

    /**
     * The setters return this so they can be chained, e.g. new Group().setName(n).setActive(true).
     */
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
        // This must call super.b. b(String, Object) below calls this method, so calling b here
        // would recurse without end.
        return (Group) super.b(name, value);
    }

    public Group setGroupImage(byte[] bytes) {
        // With DEFAULT, Android's Base64 wraps long output into lines and ends it with a newline.
        // For example, 3 bytes become 4 characters plus a line break, and the stored text keeps
        // those breaks.
        groupImage = Base64.encodeToString(bytes, Base64.DEFAULT);
        return this;
    }

    public String getCreatorEmail() {
        return creatorEmail;
    }

    @Override
    public com.google.a.a.e.b_2 b() {
        return copy();
    }

    @Override
    public com.google.a.a.e.b_2 b(String name, Object value) {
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
        return g.a(groupImage);
    }

    /**
     * key has a getter but no setter, so this class only reads it.
     */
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
        // This calls super.b() directly because b() is overridden to call copy(). Calling b() here
        // would recurse.
        return (Group) super.b();
    }
}
