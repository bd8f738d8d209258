package com.zenvirio.recruits.model;

import android.util.Base64;

import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * Model definition for Poll.
 */
public final class Poll extends com.google.api.client.json.GenericJson {
    /**
     * The value may be {@code null}.
     */
    @Key
    private Boolean active;

    /**
     * The value may be {@code null}.
     */
    @Key
    private Boolean anonymous;

    /**
     * The value may be {@code null}.
     */
    @Key
    private Integer binaryOptionOneTally;

    /**
     * The value may be {@code null}.
     */
    @Key
    private Integer binaryOptionTwoTally;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String binaryTextOptionOne;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String binaryTextOptionTwo;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String category;

    /**
     * The value may be {@code null}.
     */
    @Key
    private Boolean deleted;

    /**
     * The value may be {@code null}.
     */
    @JsonString @Key
    private Long districtKey;

    /**
     * The value may be {@code null}.
     */
    @JsonString @Key
    private Long districtKey2;

    /**
     * The value may be {@code null}.
     */
    @JsonString @Key
    private Long districtKey3;

    /**
     * The value may be {@code null}.
     */
    @JsonString @Key
    private Long districtKey4;

    /**
     * The value may be {@code null}.
     */
    @JsonString @Key
    private Long districtKey5;

    /**
     * The value may be {@code null}.
     */
    @Key
    private Integer fiveStarTally;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String focusPictureUUID;

    /**
     * The value may be {@code null}.
     */
    @Key
    private Integer fourStarTally;

    /**
     * The value may be {@code null}.
     */
    @Key
    private Boolean isActive;

    /**
     * The value may be {@code null}.
     */
    @Key
    private Boolean isDeleted;

    /**
     * The value may be {@code null}.
     */
    @Key
    private Boolean isPrivatePublish;

    /**
     * The value may be {@code null}.
     */
    @JsonString @Key
    private Long key;

    /**
     * The value may be {@code null}.
     */
    @JsonString @Key
    private Long lastVoteTimestamp;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String linkUrl;

    /**
     * The value may be {@code null}.
     */
    @Key
    private Integer oneStarTally;

    /**
     * The value may be {@code null}.
     */
    @Key
    private Integer optionFiveTally;

    /**
     * The value may be {@code null}.
     */
    @Key
    private Integer optionFourTally;

    /**
     * The value may be {@code null}.
     */
    @Key
    private Integer optionOneTally;

    /**
     * The value may be {@code null}.
     */
    @Key
    private Integer optionThreeTally;

    /**
     * The value may be {@code null}.
     */
    @Key
    private Integer optionTwoTally;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String picOptionFiveUUID;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String picOptionFourUUID;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String picOptionOneUUID;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String picOptionThreeUUID;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String pictOptionTwoUUID;

    /**
     * The value may be {@code null}.
     */
    @Key
    private Integer pollType;

    /**
     * The value may be {@code null}.
     */
    @Key
    private Integer pollVoteLimit;

    /**
     * The value may be {@code null}.
     */
    @Key
    private Boolean privatePublish;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String profileImage;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String question;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String registrationId;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String textOptionFive;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String textOptionFour;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String textOptionOne;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String textOptionThree;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String textOptionTwo;

    /**
     * The value may be {@code null}.
     */
    @Key
    private Integer threeStarTally;

    /**
     * The value may be {@code null}.
     */
    @JsonString @Key
    private Long timestamp;

    /**
     * The value may be {@code null}.
     */
    @Key
    private Integer totalVotes;

    /**
     * The value may be {@code null}.
     */
    @Key
    private Integer twoStarTally;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String userEmail;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String userFirstName;

    /**
     * The value may be {@code null}.
     */
    @JsonString @Key
    private Long userId;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String userLastName;

    /**
     * The value may be {@code null}.
     */
    @Key
    private String userNickname;

    /**
     * The value may be {@code null}.
     */
    @Key
    private Integer zeroStarTally;

    /**
     * @return value or {@code null} for none
     */
    public Boolean getAnonymous() {
        // Every field starts null and stays null until set, and getters hand back the stored value
        // as is. Callers must null-check, since unboxing a null Integer tally or Boolean flag into
        // a primitive throws NullPointerException.
        return anonymous;
    }

    /**
     * @param anonymous or {@code null} for none
     */
    public Poll setAnonymous(Boolean anonymous) {
        // Setters assign without validation and return this so calls chain; passing null clears
        // the field.
        this.anonymous = anonymous;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Integer getBinaryOptionOneTally() {
        return binaryOptionOneTally;
    }

    /**
     * @param binaryOptionOneTally or {@code null} for none
     */
    public Poll setBinaryOptionOneTally(Integer binaryOptionOneTally) {
        // Tallies are stored independently: changing one never updates totalVotes or any other
        // tally. For example, setOptionOneTally(3) on a poll whose totalVotes is 10 leaves
        // totalVotes at 10.
        this.binaryOptionOneTally = binaryOptionOneTally;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Long getDistrictKey() {
        return districtKey;
    }

    /**
     * @param districtKey or {@code null} for none
     */
    public Poll setDistrictKey(Long districtKey) {
        // The five district keys are separate fields; setting districtKey does not touch
        // districtKey2 through districtKey5.
        this.districtKey = districtKey;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public String getBinaryTextOptionOne() {
        return binaryTextOptionOne;
    }

    /**
     * @param binaryTextOptionOne or {@code null} for none
     */
    public Poll setBinaryTextOptionOne(String binaryTextOptionOne) {
        this.binaryTextOptionOne = binaryTextOptionOne;
        return this;
    }

    /**
     * Sets the named field.
     * @param name
     * @param value
     * @return this poll
     */
    public Poll setField(String name, Object value) {
        // Must call super.b, not b: b is overridden below to call setField, so an unqualified call
        // would recurse until the stack overflows.
        return (Poll) super.set(name, value);
    }

    @Override
    public com.google.api.client.json.GenericJson set(String name, Object value) {
        return setField(name, value);
    }

    /**
     * Returns profileImage as bytes.
     */
    public byte[] getProfileImageBytes() {
        // Reads the same profileImage field that setProfileImage and setProfileImageBytes write.
        // Nothing here checks for a null field first, so what comes back for an unset image
        // depends on g.a.
        return com.google.api.client.util.Base64.decodeBase64(profileImage);
    }

    /**
     * Stores the given bytes Base64-encoded as profileImage.
     */
    public Poll setProfileImageBytes(byte[] profileImage) {
        // Base64.NO_WRAP: getProfileImageBytes' decoder takes no line breaks. There
        // is no null path: a null array goes straight to the encoder, which throws, where
        // setProfileImage(null) would clear the field.
        this.profileImage = Base64.encodeToString(profileImage, Base64.NO_WRAP);
        return this;
    }

    /**
     * Zero-star bucket; together with oneStarTally through fiveStarTally it makes six separate
     * star counts. Like the others, it is null until set.
     */
    public Integer getZeroStarTally() {
        return zeroStarTally;
    }

    public Poll setZeroStarTally(Integer zeroStarTally) {
        this.zeroStarTally = zeroStarTally;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Integer getBinaryOptionTwoTally() {
        return binaryOptionTwoTally;
    }

    /**
     * @param binaryOptionTwoTally or {@code null} for none
     */
    public Poll setBinaryOptionTwoTally(Integer binaryOptionTwoTally) {
        this.binaryOptionTwoTally = binaryOptionTwoTally;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Long getDistrictKey2() {
        return districtKey2;
    }

    /**
     * @param districtKey2 or {@code null} for none
     */
    public Poll setDistrictKey2(Long districtKey2) {
        this.districtKey2 = districtKey2;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public String getBinaryTextOptionTwo() {
        return binaryTextOptionTwo;
    }

    /**
     * @param binaryTextOptionTwo or {@code null} for none
     */
    public Poll setBinaryTextOptionTwo(String binaryTextOptionTwo) {
        this.binaryTextOptionTwo = binaryTextOptionTwo;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Boolean getIsDeleted() {
        // Reads isDeleted only, never the deleted field.
        return isDeleted;
    }

    /**
     * @param isDeleted or {@code null} for none
     */
    public Poll setIsDeleted(Boolean isDeleted) {
        // Writes only isDeleted; the separate deleted field is not linked to it and keeps its
        // value.
        this.isDeleted = isDeleted;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Integer getFiveStarTally() {
        return fiveStarTally;
    }

    /**
     * @param fiveStarTally or {@code null} for none
     */
    public Poll setFiveStarTally(Integer fiveStarTally) {
        this.fiveStarTally = fiveStarTally;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Long getDistrictKey3() {
        return districtKey3;
    }

    /**
     * @param districtKey3 or {@code null} for none
     */
    public Poll setDistrictKey3(Long districtKey3) {
        this.districtKey3 = districtKey3;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public String getCategory() {
        return category;
    }

    /**
     * @param category or {@code null} for none
     */
    public Poll setCategory(String category) {
        this.category = category;
        return this;
    }

    /**
     * @param privatePublish or {@code null} for none
     */
    public Poll setPrivatePublish(Boolean privatePublish) {
        // Writes only privatePublish; isPrivatePublish is a separate field and is left unchanged.
        this.privatePublish = privatePublish;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Integer getFourStarTally() {
        return fourStarTally;
    }

    /**
     * @param fourStarTally or {@code null} for none
     */
    public Poll setFourStarTally(Integer fourStarTally) {
        this.fourStarTally = fourStarTally;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Long getDistrictKey4() {
        return districtKey4;
    }

    /**
     * @param districtKey4 or {@code null} for none
     */
    public Poll setDistrictKey4(Long districtKey4) {
        this.districtKey4 = districtKey4;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public String getFocusPictureUUID() {
        return focusPictureUUID;
    }

    /**
     * @param focusPictureUUID or {@code null} for none
     */
    public Poll setFocusPictureUUID(String focusPictureUUID) {
        this.focusPictureUUID = focusPictureUUID;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Integer getOneStarTally() {
        return oneStarTally;
    }

    /**
     * @param oneStarTally or {@code null} for none
     */
    public Poll setOneStarTally(Integer oneStarTally) {
        this.oneStarTally = oneStarTally;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Long getDistrictKey5() {
        return districtKey5;
    }

    /**
     * @param districtKey5 or {@code null} for none
     */
    public Poll setDistrictKey5(Long districtKey5) {
        this.districtKey5 = districtKey5;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * @param linkUrl or {@code null} for none
     */
    public Poll setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Integer getOptionFiveTally() {
        return optionFiveTally;
    }

    /**
     * @param optionFiveTally or {@code null} for none
     */
    public Poll setOptionFiveTally(Integer optionFiveTally) {
        this.optionFiveTally = optionFiveTally;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Long getKey() {
        // Like the other Long fields, key is boxed, so null means unset rather than zero.
        return key;
    }

    /**
     * @param key or {@code null} for none
     */
    public Poll setKey(Long key) {
        this.key = key;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public String getPicOptionOneUUID() {
        return picOptionOneUUID;
    }

    /**
     * @param picOptionOneUUID or {@code null} for none
     */
    public Poll setPicOptionOneUUID(String picOptionOneUUID) {
        this.picOptionOneUUID = picOptionOneUUID;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Integer getOptionFourTally() {
        return optionFourTally;
    }

    /**
     * @param optionFourTally or {@code null} for none
     */
    public Poll setOptionFourTally(Integer optionFourTally) {
        this.optionFourTally = optionFourTally;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Long getLastVoteTimestamp() {
        return lastVoteTimestamp;
    }

    /**
     * @param lastVoteTimestamp or {@code null} for none
     */
    public Poll setLastVoteTimestamp(Long lastVoteTimestamp) {
        // lastVoteTimestamp and timestamp are independent; setting one leaves the other as it was.
        this.lastVoteTimestamp = lastVoteTimestamp;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public String getPicOptionThreeUUID() {
        return picOptionThreeUUID;
    }

    /**
     * @param picOptionThreeUUID or {@code null} for none
     */
    public Poll setPicOptionThreeUUID(String picOptionThreeUUID) {
        this.picOptionThreeUUID = picOptionThreeUUID;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Integer getOptionOneTally() {
        return optionOneTally;
    }

    /**
     * @param optionOneTally or {@code null} for none
     */
    public Poll setOptionOneTally(Integer optionOneTally) {
        this.optionOneTally = optionOneTally;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * @param timestamp or {@code null} for none
     */
    public Poll setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public String getPictOptionTwoUUID() {
        // Spelled pictOptionTwoUUID, unlike picOptionOneUUID and the other picture options. No
        // picOptionTwoUUID accessor exists, so callers must use this spelling.
        return pictOptionTwoUUID;
    }

    /**
     * @param pictOptionTwoUUID or {@code null} for none
     */
    public Poll setPictOptionTwoUUID(String pictOptionTwoUUID) {
        this.pictOptionTwoUUID = pictOptionTwoUUID;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Integer getOptionThreeTally() {
        return optionThreeTally;
    }

    /**
     * @param optionThreeTally or {@code null} for none
     */
    public Poll setOptionThreeTally(Integer optionThreeTally) {
        this.optionThreeTally = optionThreeTally;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Long getUserId() {
        return userId;
    }

    /**
     * @param userId or {@code null} for none
     */
    public Poll setUserId(Long userId) {
        this.userId = userId;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public String getProfileImage() {
        // After setProfileImageBytes this returns the wrapped Base64 text with its line breaks,
        // not raw image data.
        return profileImage;
    }

    /**
     * @param profileImage or {@code null} for none
     */
    public Poll setProfileImage(String profileImage) {
        // Stores the string verbatim with no Base64 step, unlike setProfileImageBytes, so the two
        // setters do not fill the field the same way for the same picture.
        this.profileImage = profileImage;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Integer getOptionTwoTally() {
        return optionTwoTally;
    }

    /**
     * @param optionTwoTally or {@code null} for none
     */
    public Poll setOptionTwoTally(Integer optionTwoTally) {
        this.optionTwoTally = optionTwoTally;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public String getQuestion() {
        return question;
    }

    /**
     * @param question or {@code null} for none
     */
    public Poll setQuestion(String question) {
        this.question = question;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Integer getPollType() {
        return pollType;
    }

    /**
     * @param pollType or {@code null} for none
     */
    public Poll setPollType(Integer pollType) {
        // Any Integer, including null, is accepted; nothing here checks the value against a range.
        this.pollType = pollType;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public String getRegistrationId() {
        return registrationId;
    }

    /**
     * @param registrationId or {@code null} for none
     */
    public Poll setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Integer getPollVoteLimit() {
        return pollVoteLimit;
    }

    /**
     * @param pollVoteLimit or {@code null} for none
     */
    public Poll setPollVoteLimit(Integer pollVoteLimit) {
        // Accepted without checks; nothing here compares it with totalVotes or any tally.
        this.pollVoteLimit = pollVoteLimit;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public String getTextOptionFive() {
        return textOptionFive;
    }

    /**
     * @param textOptionFive or {@code null} for none
     */
    public Poll setTextOptionFive(String textOptionFive) {
        this.textOptionFive = textOptionFive;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Integer getThreeStarTally() {
        return threeStarTally;
    }

    /**
     * @param threeStarTally or {@code null} for none
     */
    public Poll setThreeStarTally(Integer threeStarTally) {
        this.threeStarTally = threeStarTally;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public String getTextOptionFour() {
        return textOptionFour;
    }

    /**
     * @param textOptionFour or {@code null} for none
     */
    public Poll setTextOptionFour(String textOptionFour) {
        this.textOptionFour = textOptionFour;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Integer getTotalVotes() {
        return totalVotes;
    }

    /**
     * @param totalVotes or {@code null} for none
     */
    public Poll setTotalVotes(Integer totalVotes) {
        // totalVotes is assigned directly and never recomputed from the option, binary or star
        // tallies, so callers keep it consistent themselves.
        this.totalVotes = totalVotes;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public String getTextOptionOne() {
        return textOptionOne;
    }

    /**
     * @param textOptionOne or {@code null} for none
     */
    public Poll setTextOptionOne(String textOptionOne) {
        this.textOptionOne = textOptionOne;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Integer getTwoStarTally() {
        return twoStarTally;
    }

    /**
     * @param twoStarTally or {@code null} for none
     */
    public Poll setTwoStarTally(Integer twoStarTally) {
        this.twoStarTally = twoStarTally;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public String getTextOptionThree() {
        return textOptionThree;
    }

    /**
     * @param textOptionThree or {@code null} for none
     */
    public Poll setTextOptionThree(String textOptionThree) {
        this.textOptionThree = textOptionThree;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public String getUserEmail() {
        return userEmail;
    }

    /**
     * @param userEmail or {@code null} for none
     */
    public Poll setUserEmail(String userEmail) {
        this.userEmail = userEmail;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public String getTextOptionTwo() {
        return textOptionTwo;
    }

    /**
     * @param textOptionTwo or {@code null} for none
     */
    public Poll setTextOptionTwo(String textOptionTwo) {
        this.textOptionTwo = textOptionTwo;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public String getUserFirstName() {
        return userFirstName;
    }

    /**
     * @param userFirstName or {@code null} for none
     */
    public Poll setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public String getUserLastName() {
        return userLastName;
    }

    /**
     * @param userLastName or {@code null} for none
     */
    public Poll setUserLastName(String userLastName) {
        this.userLastName = userLastName;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public String getUserNickname() {
        return userNickname;
    }

    /**
     * @param userNickname or {@code null} for none
     */
    public Poll setUserNickname(String userNickname) {
        this.userNickname = userNickname;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Boolean getIsActive() {
        return isActive;
    }

    /**
     * @param isActive or {@code null} for none
     */
    public Poll setIsActive(Boolean isActive) {
        // Writes only isActive; the separate active field keeps its value, and no accessor here
        // reads or writes it.
        this.isActive = isActive;
        return this;
    }

    public Poll copy() {
        // Must call super.clone(), not b(): b() is overridden below to call copy, so the two would
        // recurse without end.
        return (Poll) super.clone();
    }

    @Override
    public com.google.api.client.json.GenericJson clone() {
        return copy();
    }
}
