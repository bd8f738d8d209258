/*
 * Opens a Pinterest pin from PollResultsPictureFragment once a snapshot name arrives. The image
 * address is the snapshot storage path plus that name, passed through
 * HttpsRequestConfigurer.serverUrl, and the link comes from a string resource. Unlike the other
 * share listeners there is no anonymity flag, so isMine alone chooses the description. The finally
 * block clears pinterestUploading and dismisses the uploadDialog whether or not sharing worked.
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
class ResultsShareListener implements ShareUrlListener {

    final PollResultsPictureFragment fragment;
    private final boolean isMine;
    private final Poll poll;

    ResultsShareListener(PollResultsPictureFragment fragment, boolean isMine, Poll poll) {
        this.fragment = fragment;
        this.isMine = isMine;
        this.poll = poll;
    }

    @Override
    public void onShareUrlReceived(String url) {
        try {
            PinIt builder = new PinIt();

            Log.d(PollResultsPictureFragment.TAG, "URL:http://storage.googleapis.com/pinterest_snapshots/" + url);
            builder.setImageUrl(HttpsRequestConfigurer.serverUrl("http://storage.googleapis.com/pinterest_snapshots/" + url));
            builder.setUrl(fragment.getActivity().getString(R.string.pinterest_share_url));

            String notes = "";
            // Example: an own poll always gets the own-poll text here, with no anonymous case to
            // switch it to the other-user wording.
            if (isMine) {
                notes = fragment.getActivity().getString(R.string.pinterest_share_text_mine);
            } else {
                if (poll.getUserNickname() != null) {
                    notes = poll.getUserNickname() + " " + fragment.getActivity().getString(R.string.pinterest_share_text_other);
                } else {
                    // With no nickname on the poll, the fixed prefix "A user " stands in front of
                    // the other-user text.
                    notes = "A user " + fragment.getActivity().getString(R.string.pinterest_share_text_other);
                }
            }

            builder.setDescription(notes);
            builder.share(fragment.getActivity());
        } catch (Exception ex) {
            // Overall protection
            Log.e(PollResultsPictureFragment.TAG, "Pinterest share failed", ex);
        } finally {
            // dismiss the progress dialog after sharing
            fragment.pinterestUploading = false;
            // Runs after an exception too, so the upload dialog always closes and the flag is
            // always reset.
            fragment.uploadDialog.dismiss();
        }
    }

}
