/*
 * Fetches one page of bookmarked polls on a worker thread and hands it to a PollsListener on the
 * main thread. The constructor records the page and category filter. For page 0, or on first use,
 * it also resets the cursor list shared by every instance. fetchPolls reads that page's cursor,
 * loads each bookmarked poll by key, records the next cursor and then asks for the user's
 * submissions. onPostExecute passes the pair, the page count and the last-page flag on through
 * deliverResult.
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
import com.zenvirio.model.BookmarkedPoll;
import com.zenvirio.model.CurrentUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one page of up to 10 bookmarked polls, plus the current user's submissions for polls by
 * other users.
 */
public class GetBookmarksAsyncTask extends AsyncTask<Void, Void, Object[]> {
    // Cursor for each page fetched so far; index 0 is the first page.
    private static ArrayList<String> pageTokens = null;
    /**
     * Size of pageTokens, that is, how many pages can be requested; it is static, so every
     * instance reports the same count to its listener.
     */
    private static int availablePages = 0;
    /**
     * The shared list as it was at construction; fetchPolls compares it with pageTokens to tell
     * whether a later page-0 task has since replaced the list.
     */
    private ArrayList<String> tokens;
    public PollsListener listener;
    private boolean lastPage;
    private String filter;
    private int page;

    public GetBookmarksAsyncTask(int page, String filter) {
        this.listener = null;
        this.lastPage = false;
        this.filter = null;
        this.page = page;
        // Null, empty and "All" all mean no category filter; any other value must equal a poll's
        // category exactly to keep that poll.
        if (filter == null || filter.equals("All") || filter.equals("")) {
            this.filter = null;
        } else {
            this.filter = filter;
        }
        // Asking for page 0 starts over: the list is replaced by one holding only null, the cursor
        // of the first page, so availablePages becomes 1.
        if (pageTokens == null || this.page == 0) {
            pageTokens = new ArrayList<>();
            pageTokens.add(null);
            availablePages = pageTokens.size();
        }
        this.tokens = pageTokens;
        Log.d("GetLeastPopularPollsAndVotesAsyncTask", "Current Page Request: " + this.page);
        Log.d("GetLeastPopularPollsAndVotesAsyncTask", "Available Pages: " + availablePages);
    }

    protected void deliverResult(Object[] polls) {
        super.onPostExecute(polls);
        // The listener must be assigned before execute(); polls is null when the request failed or
        // the page had no known cursor.
        this.listener.onPollsLoaded(polls, availablePages, this.lastPage);
    }

    protected Object[] fetchPolls(Void... voids) {
        // 10 is Thread.MAX_PRIORITY, so the worker thread runs at the highest priority.
        Thread.currentThread().setPriority(10);
        try {
            PollDataClient pollsApi = HttpsRequestConfigurer.configure(new PollDataClientBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                    new com.google.api.client.json.gson.GsonFactory(), new AnonymousPollYesListener(this))).build();
            // Only pages whose cursor is already known can be fetched; with pageTokens [null,
            // "10"], a request for page 2 returns null at once.
            if (this.page >= this.tokens.size()) {
                return null;
            }
            // The bookmarks live in the local cache: each page fetches up to 10 of them by key, and
            // the cursor is the offset of the next bookmark. Deleted polls are left out.
            List<BookmarkedPoll> bookmarks = CurrentUser.getInstance().getBookmarkedPolls(null);
            PollList list = new PollList().setField("items", new ArrayList<Poll>());
            // Page 0 has a null cursor and starts at bookmark 0; later cursors are decimal offsets
            // into the bookmark list.
            int from = this.tokens.get(this.page) == null ? 0 : Integer.parseInt(this.tokens.get(this.page));
            // The loop stops after 10 kept polls or at the end of the list, so deleted or
            // filtered-out bookmarks make it read further; with 25 bookmarks and the third
            // deleted, page 0 reads indexes 0 to 10 and the cursor becomes "11".
            for (int i = from; bookmarks != null && i < bookmarks.size() && list.getItems().size() < 10; i++) {
                Poll poll = pollsApi.getPollData(bookmarks.get(i).getPollKey()).execute();
                if (!poll.getIsDeleted() && (this.filter == null || this.filter.equals(poll.getCategory()))) {
                    list.getItems().add(poll);
                }
                // Rewritten on every pass, so the cursor ends as one past the last bookmark read,
                // or null when that was the final bookmark; if the loop never runs it is left
                // unset.
                list.setField("nextPageToken", i + 1 < bookmarks.size() ? String.valueOf(i + 1) : null);
            }
            if (list == null || list.getItems() == null) {
                throw new NullPointerException("Retrieved polls are null.");
            }
            SubmissionList submissions;
            // Fewer than 10 kept polls marks the last page; exactly 10 does not, even when no
            // bookmarks remain.
            if (list.getItems().size() < 10) {
                this.lastPage = true;
            } else {
                this.lastPage = false;
            }
            String nextToken = list.getNextPageToken();
            // A cursor is appended only when more follows, the shared list is still the one this
            // task began with, and this page is the newest known one, so a repeated or stale
            // request never adds a duplicate; [null] plus cursor "10" from page 0 gives [null,
            // "10"] and 2 pages.
            if (!(nextToken == null || nextToken.isEmpty() || this.lastPage) && this.tokens == pageTokens && this.page == pageTokens.size() - 1) {
                pageTokens.add(list.getNextPageToken());
                availablePages = pageTokens.size();
            }
            List pollKeys = new ArrayList<>();
            String userEmail = CurrentUser.getInstance().getEmail();
            // Submissions are requested only for polls whose owner email is set and differs from
            // the current user's.
            for (Poll poll : list.getItems()) {
                if (poll.getUserEmail() != null) {
                    if (!poll.getUserEmail().equals(userEmail)) {
                        pollKeys.add(poll.getKey());
                    } else {
                        Log.d("GetLeastPopularPollsAndVotesAsyncTask", "Poll belongs to current user, skipping...");
                    }
                }
            }
            if (pollKeys.size() > 0) {
                submissions = HttpsRequestConfigurer.configure(new SubmissionApi(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                        new com.google.api.client.json.gson.GsonFactory(), new AnonymousPollNoListener(this))).createRequestFactory()
                        .listMySubmissionsForPolls(pollKeys, userEmail).setLimit(Integer.valueOf(10)).execute();
                // A missing response or item list is reported as null, the same as when no request
                // was made.
                if (submissions == null || submissions.getItems() == null) {
                    submissions = null;
                }
            } else {
                submissions = null;
            }
            // Index 0 holds the PollList and index 1 the SubmissionList or null.
            return new Object[]{list, submissions};
        } catch (Exception e) {
            // Any failure, network or parsing, is logged to Crashlytics and becomes a null result.
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
            com.crashlytics.android.Crashlytics.setString("current_action", "GetLeastPopularPollsAndVotesAsyncTask::doInBackground");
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
