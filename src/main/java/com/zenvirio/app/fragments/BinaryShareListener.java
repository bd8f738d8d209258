/*
 * Opens a Pinterest pin from PollResultsBinaryFragment once a snapshot name arrives. The image
 * address is the snapshot storage path plus that name, passed through
 * HttpsRequestConfigurer.serverUrl, and the link comes from a string resource. The description
 * depends on whether the poll is the user's own and not anonymous. Whether or not sharing
 * succeeds, the finally block clears the fragment's pinterestUploading flag and dismisses its
 * progress dialog.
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
class BinaryShareListener implements ShareUrlListener {

    final PollResultsBinaryFragment fragment;
    private final boolean isMine;
    private final boolean isAnonymous;
    private final Poll poll;

    BinaryShareListener(PollResultsBinaryFragment fragment, boolean isMine, boolean isAnonymous, Poll poll) {
        this.fragment = fragment;
        this.isMine = isMine;
        this.isAnonymous = isAnonymous;
        this.poll = poll;
    }

    @Override
    public void onShareUrlReceived(String url) {
        try {
            PinIt builder = new PinIt();

            Log.d("PollResultsBinaryFragment", "URL:http://storage.googleapis.com/pinterest_snapshots/" + url);
            builder.setImageUrl(HttpsRequestConfigurer.serverUrl("http://storage.googleapis.com/pinterest_snapshots/" + url));
            builder.setUrl(fragment.getActivity().getString(R.string.pinterest_share_url));

            String notes = "";
            // Example: isMine true with isAnonymous true still takes this branch, so an anonymous
            // own poll gets the other-user text; only isMine true with isAnonymous false uses the
            // own-poll text.
            if (!isMine || isAnonymous) {
                if (poll.getUserNickname() != null) {
                    notes = poll.getUserNickname() + " " + fragment.getActivity().getString(R.string.pinterest_share_text_other);
                } else {
                    // With no nickname on the poll, the fixed prefix "A user " stands in front of
                    // the same other-user text.
                    notes = "A user " + fragment.getActivity().getString(R.string.pinterest_share_text_other);
                }
            } else {
                notes = fragment.getActivity().getString(R.string.pinterest_share_text_mine);
            }

            builder.setDescription(notes);
            builder.share(fragment.getActivity());
        } catch (Exception e) {
            Log.e("PollResultsBinaryFragment", "Sharing to Pinterest failed", e);
        } finally {
            // dismiss the progress dialog after sharing
            fragment.pinterestUploading = false;
            // Runs even after an exception, so a failed share still leaves the dialog closed and
            // the flag reset.
            fragment.progressDialog.dismiss();
        }
    }

}
