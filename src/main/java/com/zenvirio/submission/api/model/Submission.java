/*
 * Carries one vote submission as a JSON object: the poll key, the chosen option, the voter's
 * names, email and profile image, an anonymity flag and a timestamp. Setters fill fields and
 * return this for chaining, and getters read parsed values. clone() and set() are routed through
 * copy() and setField() to the parent versions, so their results are typed as Submission.
 */
package com.zenvirio.submission.api.model;

import android.util.Base64;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public final class Submission extends GenericJson {

    @Key
    private Boolean isAnon;
    @JsonString
    @Key
    private Long key;
    @JsonString
    @Key
    private Long pollKey;
    @Key
    private String profileImage;
    @JsonString
    @Key
    private Long timestamp;
    @Key
    private String userDisplayName;
    @Key
    private String userEmail;
    @Key
    private String userFirstName;
    @Key
    private String userLastName;
    @Key
    private Integer voteSelected;

    public Submission() {
    }

    public Submission setIsAnon(Boolean isAnon) {
        this.isAnon = isAnon;
        return this;
    }

    public Submission setVoteSelected(Integer voteSelected) {
        this.voteSelected = voteSelected;
        return this;
    }

    public Submission setPollKey(Long pollKey) {
        this.pollKey = pollKey;
        return this;
    }

    public Submission setUserDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
        return this;
    }

    public Submission setField(String name, Object value) {
        return (Submission) super.set(name, value);
    }

    public Submission setProfileImage(byte[] image) {
        // Stores text, not bytes. Every 3 bytes become 4 characters, with no line breaks, which
        // the decoder that reads it back does not take.
        this.profileImage = Base64.encodeToString(image, Base64.NO_WRAP);
        return this;
    }

    /**
     * Returns the Boolean as stored, which is null when the field was never set or was absent from
     * the parsed JSON.
     */
    public Boolean getIsAnon() {
        return isAnon;
    }

    @Override
    public GenericJson clone() {
        return copy();
    }

    @Override
    public GenericJson set(String name, Object value) {
        return setField(name, value);
    }

    public Submission setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public Submission setUserEmail(String userEmail) {
        this.userEmail = userEmail;
        return this;
    }

    public Submission setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
        return this;
    }

    public Submission setUserLastName(String userLastName) {
        this.userLastName = userLastName;
        return this;
    }

    /**
     * No setter exists for key, so it is filled only by parsing a response or by set("key",
     * value).
     */
    public Long getKey() {
        return key;
    }

    public Long getPollKey() {
        return pollKey;
    }

    public String getProfileImage() {
        return profileImage;
    }

    /**
     * Decodes the stored text with the client library's Base64. Bytes passed to setProfileImage
     * come back unchanged if the text is not altered.
     */
    public byte[] getProfileImageBytes() {
        return com.google.api.client.util.Base64.decodeBase64(profileImage);
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public Integer getVoteSelected() {
        return voteSelected;
    }

    public Submission copy() {
        // Calls super.clone(), not b(), because b() delegates back here and a self-call would never
        // end.
        return (Submission) super.clone();
    }
}
