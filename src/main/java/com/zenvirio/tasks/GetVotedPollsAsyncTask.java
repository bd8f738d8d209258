/*
 * Fetches one page of up to 10 polls from the latest-voted listing, optionally limited to one
 * category, along with the current user's submissions for polls owned by others, and hands both to
 * a PollsListener. Server cursors for pages already reached are kept in a static list shared by
 * every instance and reset whenever page 0 is requested. Each task captures that list when built.
 * fetchPolls runs on the worker thread, and onPostExecute reports the result, the page count and a
 * last-page flag through deliverResult.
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

public class GetVotedPollsAsyncTask extends AsyncTask<Void, Void, Object[]> {
    // Cursor for each page fetched so far; index 0 is the first page.
    private static ArrayList<String> pageTokens = null;
    /**
     * Count of known cursors, that is, pages the listener may request; static, so shared by every
     * instance.
     */
    private static int availablePages = 0;
    /**
     * The shared list as seen at construction; a later page-0 task replaces pageTokens, and this
     * reference lets fetchPolls notice that.
     */
    private ArrayList<String> tokens;
    public PollsListener listener;
    private boolean lastPage;
    private String filter;
    private int page;

    public GetVotedPollsAsyncTask(int page, String filter) {
        this.listener = null;
        this.lastPage = false;
        this.filter = null;
        this.page = page;
        // Null, empty and "All" mean no category filter; other values are sent to the server as
        // the category.
        if (filter == null || filter.equals("All") || filter.equals("")) {
            this.filter = null;
        } else {
            this.filter = filter;
        }
        // Page 0 resets the list to just null, the first page's cursor, so availablePages drops to
        // 1.
        if (pageTokens == null || this.page == 0) {
            pageTokens = new ArrayList<>();
            pageTokens.add(null);
            availablePages = pageTokens.size();
        }
        this.tokens = pageTokens;
        Log.d("GetLatestActivePollsAndVotesAsyncTask", "Current Page Request: " + this.page);
        Log.d("GetLatestActivePollsAndVotesAsyncTask", "Available Pages: " + availablePages);
    }

    protected void deliverResult(Object[] polls) {
        super.onPostExecute(polls);
        // The listener must be set before execute(); polls is null on failure or when the page had
        // no known cursor.
        this.listener.onPollsLoaded(polls, availablePages, this.lastPage);
    }

    protected Object[] fetchPolls(Void... voids) {
        Thread.currentThread().setPriority(10);
        try {
            PollDataClient pollsApi = HttpsRequestConfigurer.configure(new PollDataClientBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                    new com.google.api.client.json.gson.GsonFactory(), new AnonymousWarningNoListener(this))).build();
            // A page with no recorded cursor cannot be reached; with [null, "x"] page 2 yields
            // null at once.
            if (this.page >= this.tokens.size()) {
                return null;
            }
            // Page 0 sends a null cursor, which asks the server for the first page.
            PollList list = pollsApi.listLatestVotedPollData().setLimit(Integer.valueOf(10))
                    .setCursor(this.tokens.get(this.page)).setCategory(this.filter).execute();
            // Cloud Endpoints leaves the items of an empty page out: it is the last page.
            if (list.getItems() == null) {
                list.setField("items", new ArrayList<Poll>());
            }
            SubmissionList submissions;
            // Fewer than 10 items marks the last page; a full page of exactly 10 is not treated as
            // last.
            if (list.getItems().size() < 10) {
                this.lastPage = true;
            } else {
                this.lastPage = false;
            }
            String nextToken = list.getNextPageToken();
            // Only the newest known page of the current list appends the next cursor, so
            // refetching an earlier page or a stale task adds nothing; page 0 returning cursor
            // "abc" turns [null] into [null, "abc"] and 2 pages.
            if (!(nextToken == null || nextToken.isEmpty() || this.lastPage) && this.tokens == pageTokens && this.page == pageTokens.size() - 1) {
                pageTokens.add(list.getNextPageToken());
                availablePages = pageTokens.size();
            }
            List pollKeys = new ArrayList<>();
            String userEmail = CurrentUser.getInstance().getEmail();
            // Only polls with an owner email that differs from the current user's are collected
            // for the submission lookup.
            for (Poll poll : list.getItems()) {
                if (poll.getUserEmail() != null) {
                    if (!poll.getUserEmail().equals(userEmail)) {
                        pollKeys.add(poll.getKey());
                    } else {
                        Log.d("GetLatestActivePollsAndVotesAsyncTask", "Poll belongs to current user, skipping...");
                    }
                }
            }
            if (pollKeys.size() > 0) {
                submissions = HttpsRequestConfigurer.configure(new SubmissionApi(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                        new com.google.api.client.json.gson.GsonFactory(), new AnonymousPollCloseListener(this))).createRequestFactory()
                        .listMySubmissionsForPolls(pollKeys, userEmail).setLimit(Integer.valueOf(10)).execute();
                // A response without items is treated the same as no submissions.
                if (submissions == null || submissions.getItems() == null) {
                    submissions = null;
                }
            } else {
                submissions = null;
            }
            return new Object[]{list, submissions};
        } catch (Exception e) {
            // Any failure is logged to Crashlytics and yields a null result.
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
            com.crashlytics.android.Crashlytics.setString("current_action", "GetLatestActivePollsAndVotesAsyncTask::doInBackground");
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
