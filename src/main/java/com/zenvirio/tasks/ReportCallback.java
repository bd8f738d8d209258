package com.zenvirio.tasks;

/**
 * Passed to the report builder; b does nothing with the request.
 */
class ReportCallback implements com.google.a.a.d.t
{
    final InsertReportTask owner;

    ReportCallback(InsertReportTask owner){
        this.owner = owner;
    }

    @Override
    public void b(com.google.a.a.d.r request)
    {
    }
}
