/*
 * Builds a POST to reportentry that sends a ReportRequest as the JSON body and parses the reply
 * into the same type; ReportEntryEndpoint.insertReportEntry creates and initializes it.
 */
package com.zenvirio.reportentry;

import com.zenvirio.report.model.ReportRequest;

public class InsertReportEntry extends ReportEntryEndpointRequest<ReportRequest> {
  final com.zenvirio.reportentry.ReportEntryEndpoint endpoint;

  /**
   * Creates a POST request to "reportentry".
   *
   * @param content the {@link com.zenvirio.report.model.ReportRequest}
   */
  protected InsertReportEntry(com.zenvirio.reportentry.ReportEntryEndpoint endpoint, ReportRequest content) {
    super(endpoint, "POST", "reportentry", content, ReportRequest.class);
    this.endpoint = endpoint;
  }

  public InsertReportEntry withParameter(String name, Object value) {
    return (InsertReportEntry) super.set(name, value);
  }

  @Override
  public ReportEntryEndpointRequest set(String name, Object value) {
    // Overriding set to call withParameter keeps a single code path for named parameters.
    return withParameter(name, value);
  }

}
