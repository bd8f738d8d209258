/*
 * Opens a Pinterest pin from PollsFragment once a snapshot name arrives. The image address is the
 * snapshot storage path plus that name, passed through HttpsRequestConfigurer.serverUrl, and the
 * link and description strings come from the fragment's context. The finally block always clears
 * pinterestUploading, dismisses the progress dialog and resets the builder.
 */
package com.zenvirio.app.fragments;

import com.zenvirio.HttpsRequestConfigurer;
import android.util.Log;

import com.pinterest.pinit.PinIt;
import com.zenvirio.R;
import com.zenvirio.listeners.ShareUrlListener;
import com.zenvirio.recruits.model.Poll;

//-----------------------------------------------------------------------------------------
//			Share Button Listener
//-----------------------------------------------------------------------------------------
class PollsShareListener implements ShareUrlListener {

    final PollsFragment fragment;
    private final boolean isMine;
    private final boolean isAnonymous;
    private final Poll poll;

    PollsShareListener(PollsFragment fragment, boolean isMine, boolean isAnonymous, Poll poll) {
        this.fragment = fragment;
        this.isMine = isMine;
        this.isAnonymous = isAnonymous;
        this.poll = poll;
    }

    @Override
    public void onShareUrlReceived(String url) {
        // The builder is created outside the try so the finally block can reach it and reset it
        // even when a later step throws.
        PinIt builder = new PinIt();
        try {
            Log.d("PollsFragment", "URL:http://storage.googleapis.com/pinterest_snapshots/" + url);
            builder.setImageUrl(HttpsRequestConfigurer.serverUrl("http://storage.googleapis.com/pinterest_snapshots/" + url));
            builder.setUrl(fragment.context.getString(R.string.pinterest_share_url));

            String notes = "";
            // Example: an own poll marked anonymous (isMine true, isAnonymous true) gets the
            // other-user text; only an own, non-anonymous poll uses the own-poll text.
            if (!isMine || isAnonymous) {
                if (poll.getUserNickname() != null) {
                    notes = poll.getUserNickname() + " " + fragment.context.getString(R.string.pinterest_share_text_other);
                } else {
                    // With no nickname on the poll, the fixed prefix "A user " is used instead.
                    notes = "A user " + fragment.context.getString(R.string.pinterest_share_text_other);
                }
            } else {
                notes = fragment.context.getString(R.string.pinterest_share_text_mine);
            }

            builder.setDescription(notes);
            builder.share(fragment.getActivity());
        } catch (Exception e) {
            Log.e("PollsFragment", "Pinterest share failed", e);
        } finally {
            // dismiss the progress dialog after sharing
            fragment.pinterestUploading = false;
            // The dialog is dismissed and the flag cleared even when sharing failed, so the screen
            // is never left waiting.
            fragment.progressDialog.dismiss();
            builder.reset();
        }
    }

}
