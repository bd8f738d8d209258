/*
 * Plain data holder for one notification, filled by NotificationDataORM.fromCursor and flattened
 * by its toContentValues. It carries an id and a separate notificationId, type and text, a numeric
 * load and a string load, a timestamp, and two flags. The boxed fields start as null, while
 * isVisible and isViewed are primitives that are false until set.
 */
package com.zenvirio.model;

public class NotificationModel {

    private Integer id;
    private Integer notificationId;
    private String type;
    private String text;
    /**
     * The numeric and string loads are independent values stored in separate columns by
     * NotificationDataORM.
     */
    private Long load;
    private String stringLoad;
    private Long timestamp;
    private boolean isVisible;
    private boolean isViewed;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLoad(Long load) {
        this.load = load;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public String getType() {
        return type;
    }

    public void setNotificationId(Integer notificationId) {
        this.notificationId = notificationId;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setViewed(boolean isViewed) {
        this.isViewed = isViewed;
    }

    public String getText() {
        return text;
    }

    public void setStringLoad(String stringLoad) {
        this.stringLoad = stringLoad;
    }

    public Long getLoad() {
        return load;
    }

    public String getStringLoad() {
        return stringLoad;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public boolean isViewed() {
        return isViewed;
    }

    public Integer getNotificationId() {
        return notificationId;
    }


}
