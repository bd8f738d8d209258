package com.zenvirio.listeners;

/** Receives whether InsertReportTask saved the report. */
public interface CommentReportCallback {
	void onReportSubmitted(Boolean result);
}
