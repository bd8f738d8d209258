/*
 * Holds one report as a JSON object for the client library, and each @Key field is read and
 * written under its own field name. The chained setters fill the fields before the object is sent.
 * The library's clone() and set() are routed through copy() and setField(), which call the parent
 * versions, so each returns a ReportRequest.
 */
package com.zenvirio.report.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public final class ReportRequest extends GenericJson {

    @JsonString
    @Key
    private Long key;
    @Key
    private String reportMessage;
    @Key
    private String reportType;
    @Key
    private String reportedEmail;
    @JsonString
    @Key
    private Long reportedPollKey;
    @JsonString
    @Key
    private Long timestamp;
    @Key
    private String userEmail;

    public ReportRequest() {
    }

    public ReportRequest copy() {
        // Calls super.clone(), not b(), because b() is overridden to delegate here and a self-call
        // would recurse without end.
        return (ReportRequest) super.clone();
    }

    /**
     * Returns this so setter calls can be chained.
     */
    public ReportRequest setReportedPollKey(Long reportedPollKey) {
        this.reportedPollKey = reportedPollKey;
        return this;
    }

    public ReportRequest setReportMessage(String reportMessage) {
        this.reportMessage = reportMessage;
        return this;
    }

    public ReportRequest setField(String name, Object value) {
        // Must stay super.set(name, value), because the overriding b(name, value) forwards here and
        // would loop.
        return (ReportRequest) super.set(name, value);
    }

    @Override
    public GenericJson clone() {
        return copy();
    }

    @Override
    public GenericJson set(String name, Object value) {
        return setField(name, value);
    }

    public ReportRequest setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public ReportRequest setReportType(String reportType) {
        this.reportType = reportType;
        return this;
    }

    public ReportRequest setReportedEmail(String reportedEmail) {
        this.reportedEmail = reportedEmail;
        return this;
    }

    public ReportRequest setUserEmail(String userEmail) {
        this.userEmail = userEmail;
        return this;
    }
}
