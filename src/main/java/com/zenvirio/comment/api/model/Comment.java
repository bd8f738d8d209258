package com.zenvirio.comment.api.model;

import android.util.Base64;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * Model definition for Comment.
 * <p/>
 */

public final class Comment extends GenericJson {

    /**
     * The value may be {@code null}.
     */
    @JsonString
    @Key
    private Long pollKey;

    /**
     * The value may be {@code null}.
     */
    @JsonString
    @Key
    private Long parentKey;

    /**
     * The value may be {@code null}.
     */
    @JsonString
    @Key
    private Long key;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String comment;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String profileImage;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String attachmentImage;

    /**
     * The value may be {@code null}.
     */
    @JsonString
    @Key
    private Long timestamp;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String posterDisplayName;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String posterEmail;

    /**
     * The value may be {@code null}.
     */
    @Key
    private Boolean deleted;

    /**
     * The value may be {@code null}.
     */
    public Long getKey() {
        return key;
    }

    /**
     * The value may be {@code null}.
     */
    public Long getParentKey() {
        return parentKey;
    }

    /**
     * The value may be {@code null}.
     */
    public Comment setParentKey(Long parentKey) {
        this.parentKey = parentKey;
        return this;
    }

    /**
     * The value may be {@code null}.
     */
    public Comment setPollKey(Long pollKey) {
        this.pollKey = pollKey;
        return this;
    }

    /**
     * The value may be {@code null}.
     */
    public String getComment() {
        return comment;
    }

    /**
     * The value may be {@code null}.
     */
    public Comment setComment(String comment) {
        this.comment = comment;
        return this;
    }

    /**
     * The value may be {@code null}.
     */
    public byte[] getProfileImageBytes() {
        // Decodes with the client library's Base64, not android.util.Base64.
        return com.google.api.client.util.Base64.decodeBase64(profileImage);
    }

    /**
     * The value may be {@code null}.
     */
    public String getAttachmentImage() {
        return attachmentImage;
    }

    /**
     * The value may be {@code null}.
     */
    public byte[] getAttachmentImageBytes() {
        // Decodes the same string that setAttachmentImage stores.
        return com.google.api.client.util.Base64.decodeBase64(attachmentImage);
    }

    /**
     * Stores the bytes Base64-encoded.
     */
    public Comment setAttachmentImage(byte[] attachmentImage) {
        // NO_WRAP: getAttachmentImageBytes' decoder takes no line breaks.
        this.attachmentImage = Base64.encodeToString(attachmentImage, Base64.NO_WRAP);
        return this;
    }

    /**
     * The value may be {@code null}.
     */
    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * The value may be {@code null}.
     */
    public Comment setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * The value may be {@code null}.
     */
    public String getPosterDisplayName() {
        return posterDisplayName;
    }

    /**
     * The value may be {@code null}.
     */
    public Comment setPosterDisplayName(String posterDisplayName) {
        this.posterDisplayName = posterDisplayName;
        return this;
    }

    /**
     * The value may be {@code null}.
     */
    public String getPosterEmail() {
        return posterEmail;
    }

    /**
     * The value may be {@code null}.
     */
    public Comment setPosterEmail(String posterEmail) {
        this.posterEmail = posterEmail;
        return this;
    }

    /**
     * The value may be {@code null}.
     */
    public Boolean getDeleted() {
        return deleted;
    }

    /**
     * The value may be {@code null}.
     */
    public Comment setDeleted(Boolean deleted) {
        this.deleted = deleted;
        return this;
    }

    /**
     * Calls super.set directly. Going through this.set would recurse.
     */
    public Comment withParameter(String name, Object value) {
        return (Comment) super.set(name, value);
    }

    /**
     * clone delegates here and this calls super.clone, so the two never loop.
     */
    public Comment copy() {
        return (Comment) super.clone();
    }

    @Override
    public GenericJson clone() {
        return this.copy();
    }

    /**
     * Routes generic set through withParameter so chaining keeps the Comment type.
     */
    @Override
    public GenericJson set(String name, Object value) {
        return this.withParameter(name, value);
    }
}
