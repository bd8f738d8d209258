package com.zenvirio.report.model;

import com.google.a.a.e.b_2;
import com.google.a.a.e.l;
import com.google.a.a.g.ac;

public final class ReportRequest extends b_2 {

    @l
    @ac
    private Long key;
    @ac
    private String reportMessage;
    @ac
    private String reportType;
    @ac
    private String reportedEmail;
    @l
    @ac
    private Long reportedPollKey;
    @l
    @ac
    private Long timestamp;
    @ac
    private String userEmail;

    public ReportRequest() {
    }

    public ReportRequest copy() {
        // Calls super.b(), not b(), because b() is overridden to delegate here and a self-call
        // would recurse without end.
        return (ReportRequest) super.b();
    }

    public ReportRequest setReportedPollKey(Long reportedPollKey) {
        this.reportedPollKey = reportedPollKey;
        return this;
    }

    public ReportRequest setReportMessage(String reportMessage) {
        this.reportMessage = reportMessage;
        return this;
    }

    public ReportRequest setField(String name, Object value) {
        // Must stay super.b(name, value), because the overriding b(name, value) forwards here and
        // would loop.
        return (ReportRequest) super.b(name, value);
    }

    @Override
    public b_2 b() {
        return copy();
    }

    @Override
    public b_2 b(String name, Object value) {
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
