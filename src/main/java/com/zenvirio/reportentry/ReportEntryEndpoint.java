package com.zenvirio.reportentry;

import com.google.a.a.g.am;
import com.zenvirio.report.model.ReportRequest;

/**
 * Client for the report entry service. Its only request posts a ReportRequest to "reportentry".
 */
public class ReportEntryEndpoint extends com.google.a.a.c.d.a.a_2 {

  static {
    // Ensure the currently running version is compatible with this client library.
    am.b(com.google.a.a.c.a_2.a.intValue() == 1 && com.google.a.a.c.a_2.b.intValue() >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.18.0-rc of the reportentryendpoint library.", com.google.a.a.c.a_2.d);
  }

  /**
   * @param builder builder
   */
  ReportEntryEndpoint(ReportEntryEndpointBuilder builder) {
    // Package-private, so code outside this package gets instances through
    // ReportEntryEndpointBuilder.build().
    super(builder);
  }

  @Override
  protected void a(com.google.a.a.c.d.c<?> httpClientRequest) {
    super.a(httpClientRequest);
  }

  /**
   * Creates and initializes a POST request to "reportentry".
   *
   * @param content the {@link com.zenvirio.report.model.ReportRequest}
   * @return the request
   */
  public InsertReportEntry insertReportEntry(ReportRequest content) {
    // The request is handed to a(...) before it is returned. Callers can still add parameters
    // before sending it.
    InsertReportEntry result = new InsertReportEntry(this, content);
    a(result);
    return result;
  }

}
