/*
 * Fetches one page of up to 10 polls for a district, along with the current user's submissions for
 * polls owned by others, and hands both to a PollsListener. Server cursors for pages already
 * reached live in a static list shared by every instance, which page 0 resets; each task keeps the
 * list it saw when built. fetchPolls runs on the worker thread, and onPostExecute reports the
 * result, the known page count and a last-page flag through deliverResult.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.polldata.endpoint.PollDataClient;
import com.zenvirio.polldata.endpoint.PollDataClientBuilder;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.recruits.model.PollList;
import com.zenvirio.submission.api.SubmissionApi;
import com.zenvirio.submission.api.model.SubmissionList;
import com.zenvirio.listeners.PollsListener;
import com.zenvirio.model.CurrentUser;

import java.util.ArrayList;
import java.util.List;

public class PollsPageTask extends AsyncTask<Void, Void, Object[]> {
    // Cursor for each page fetched so far; index 0 is the first page.
    private static ArrayList<String> pageTokens = null;
    /**
     * Number of cursors recorded, that is, pages that can be requested; shared by every instance.
     */
    private static int availablePages = 0;
    /**
     * Snapshot of pageTokens at construction, used to tell whether a newer page-0 task has
     * replaced the shared list.
     */
    private ArrayList<String> tokens;
    public PollsListener listener;
    private boolean lastPage;
    private Long districtKey;
    private int page;

    public PollsPageTask(int page, Long districtKey) {
        this.listener = null;
        this.lastPage = false;
        this.districtKey = null;
        this.page = page;
        this.districtKey = districtKey;
        // A page-0 request discards all recorded cursors and starts again from the first page's
        // null cursor.
        if (pageTokens == null || this.page == 0) {
            pageTokens = new ArrayList<>();
            pageTokens.add(null);
            availablePages = pageTokens.size();
        }
        this.tokens = pageTokens;
        Log.d("GetDistrictPollsAsyncTask", "Current Page Request: " + this.page);
        Log.d("GetDistrictPollsAsyncTask", "Available Pages: " + availablePages);
    }

    protected void deliverResult(Object[] polls) {
        super.onPostExecute(polls);
        // The listener must be assigned before execute(); polls is null on failure or an unknown
        // page.
        this.listener.onPollsLoaded(polls, availablePages, this.lastPage);
    }

    protected Object[] fetchPolls(Void... voids) {
        Thread.currentThread().setPriority(10);
        SubmissionList submissions = null;
        try {
            PollDataClient pollsApi = HttpsRequestConfigurer.configure(new PollDataClientBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                    new com.google.api.client.json.gson.GsonFactory(), new AddInstructionsCloseListener(this))).build();
            // Requests past the last recorded cursor return null without a network call.
            if (this.page >= this.tokens.size()) {
                return null;
            }
            // The district key selects the polls, and page 0 passes a null cursor for the first
            // page.
            PollList list = pollsApi.listPollDataByDistrictKey().setLimit(Integer.valueOf(10))
                    .setCursor(this.tokens.get(this.page)).setDistrictKey(this.districtKey).execute();
            // Cloud Endpoints leaves the items of an empty page out: it is the last page.
            if (list.getItems() == null) {
                list.setField("items", new ArrayList<Poll>());
            }
            // Fewer than 10 items marks the last page; exactly 10 leaves lastPage false.
            if (list.getItems().size() < 10) {
                this.lastPage = true;
            } else {
                this.lastPage = false;
            }
            String nextToken = list.getNextPageToken();
            // The next cursor is appended only when more follows, the shared list is unchanged and
            // this is the newest known page, which keeps cursors in page order without duplicates;
            // page 0 with cursor "c1" turns [null] into [null, "c1"].
            if (!(nextToken == null || nextToken.isEmpty() || this.lastPage) && this.tokens == pageTokens && this.page == pageTokens.size() - 1) {
                pageTokens.add(list.getNextPageToken());
                availablePages = pageTokens.size();
            }
            List pollKeys = new ArrayList<>();
            String userEmail = CurrentUser.getInstance().getEmail();
            // Polls without an owner email, or owned by the current user, are left out of the
            // submission lookup.
            for (Poll poll : list.getItems()) {
                if (poll.getUserEmail() != null) {
                    if (!poll.getUserEmail().equals(userEmail)) {
                        pollKeys.add(poll.getKey());
                    } else {
                        Log.d("GetDistrictPollsAsyncTask", "Poll belongs to current user, skipping...");
                    }
                }
            }
            // With no polls by other users no submission request is made and index 1 stays null.
            if (pollKeys.size() > 0) {
                submissions = HttpsRequestConfigurer.configure(new SubmissionApi(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                        new com.google.api.client.json.gson.GsonFactory(), new AnonymousWarningCloseListener(this))).createRequestFactory()
                        .listMySubmissionsForPolls(pollKeys, userEmail).setLimit(Integer.valueOf(10)).execute();
            }
            // A submission response without items is reported as null, like no response.
            return new Object[]{list, (submissions == null || submissions.getItems() == null) ? null : submissions};
        } catch (Exception e) {
            // Failures are only printed, not sent to Crashlytics, and give a null result.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected Object[] doInBackground(Void... params) {
        return fetchPolls(params);
    }

    @Override
    protected void onPostExecute(Object[] result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
