package com.zenvirio.tasks;

/**
 * Passed to the report builder; initialize does nothing with the request.
 */
class ReportCallback implements com.google.api.client.http.HttpRequestInitializer
{
    final InsertReportTask owner;

    ReportCallback(InsertReportTask owner){
        this.owner = owner;
    }

    @Override
    public void initialize(com.google.api.client.http.HttpRequest request)
    {
    }
}
