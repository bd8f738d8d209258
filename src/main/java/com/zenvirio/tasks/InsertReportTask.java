/*
 * Files a report about another user or a poll on behalf of the current user and tells an optional
 * listener whether it went through. insertReport builds a ReportRequest from four string params,
 * sends it through the report entry endpoint, and maps any exception or null response to false.
 * deliverResult forwards the Boolean on the UI thread.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.reportentry.ReportEntryEndpointBuilder;
import com.zenvirio.report.model.ReportRequest;
import com.zenvirio.listeners.CommentReportCallback;
import com.zenvirio.model.CurrentUser;

public class InsertReportTask extends AsyncTask<String, Void, Boolean> {

    public CommentReportCallback _listener = null;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return insertReport(params);

    }

    /**
     * params are, in order, the reported email, the poll key as decimal text, the report type and
     * the message. With fewer than four entries an index read throws, and the catch turns that
     * into false.
     */
    protected Boolean insertReport(String... params) {
        // Starts true and is cleared only in the catch block, so any run that reaches the end of
        // the try counts as success.
        Boolean result = true;
        try {
            if (params == null)
                throw new NullPointerException("Params cannot be null.");
            if (params.length == 0)
                throw new IllegalArgumentException("Params cannot be empty.");

            ReportRequest request = new ReportRequest();
            request.setUserEmail(CurrentUser.getInstance().getEmail());
            request.setReportedEmail(params[0]);

            // An empty key string maps to 0; otherwise the text is parsed, so "42" gives 42L,
            // while non-numeric text such as "abc" throws NumberFormatException and is caught
            // below as a failure.
            Long pollKey = 0L;
            if (params[1].equals("") || params[1].isEmpty())
                pollKey = 0L;
            else
                pollKey = Long.valueOf(params[1]);

            request.setReportedPollKey(pollKey);
            request.setReportType(params[2]);
            request.setReportMessage(params[3]);
            request.setTimestamp(System.currentTimeMillis());

            ReportRequest response =
                    (ReportRequest) HttpsRequestConfigurer.configure(
                    new ReportEntryEndpointBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                            new com.google.api.client.json.gson.GsonFactory(), new ReportCallback(this))
            ).build().insertReportEntry(request).execute();

            // A null response counts as a failed insert.
            if (response == null)
                throw new NullPointerException("Could not insert report entry");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "InsertReportEntryAsyncTask::doInBackground");
            result = false;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    protected void deliverResult(Boolean result) {
        super.onPostExecute(result);
        if (_listener != null)
            _listener.onReportSubmitted(result);
    }

}
