package com.zenvirio.reportentry;

import com.google.api.client.util.Preconditions;
import com.zenvirio.report.model.ReportRequest;

/**
 * Client for the report entry service. Its only request posts a ReportRequest to "reportentry".
 */
public class ReportEntryEndpoint extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {

  static {
    // Ensure the currently running version is compatible with this client library.
    Preconditions.checkState(com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION.intValue() == 1 && com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION.intValue() >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.18.0-rc of the reportentryendpoint library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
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
  protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException {
    super.initialize(httpClientRequest);
  }

  /**
   * Creates and initializes a POST request to "reportentry".
   *
   * @param content the {@link com.zenvirio.report.model.ReportRequest}
   * @return the request
   */
  public InsertReportEntry insertReportEntry(ReportRequest content) throws java.io.IOException {
    // The request is handed to initialize(...) before it is returned. Callers can still add parameters
    // before sending it.
    InsertReportEntry result = new InsertReportEntry(this, content);
    initialize(result);
    return result;
  }

}
