/*
 * Builds a Pinterest pin from the uploaded snapshot's name, the share URL and a description, then
 * opens the share from the fragment's activity. Whatever happens, it then clears the fragment's
 * upload flag and closes its upload dialog.
 */
package com.zenvirio.app.fragments;

import com.zenvirio.HttpsRequestConfigurer;
import android.util.Log;

import com.pinterest.pinit.PinIt;
import com.zenvirio.R;
import com.zenvirio.listeners.ShareUrlListener;
import com.zenvirio.recruits.model.Poll;

/**
 * Runs once the snapshot upload returns its name url. It then builds and opens the share. mine
 * selects the text for the user's own poll.
 */
class PinterestShareCallback implements ShareUrlListener {

	final DistrictPollsFragment fragment;
	private final boolean mine;
	private final Poll poll;

	PinterestShareCallback(DistrictPollsFragment fragment, boolean mine, Poll poll) {
		this.fragment = fragment;
		this.mine = mine;
		this.poll = poll;
	}

	@Override
	public void onShareUrlReceived(String url) {
		PinIt pinterestBuilder = new PinIt();
		try {
			// The logged string is the raw address; the one given to Pinterest is first passed
			// through HttpsRequestConfigurer.serverUrl.
			Log.d("DistrictPollsFragment", "URL:http://storage.googleapis.com/pinterest_snapshots/" + url);

			pinterestBuilder.setImageUrl(HttpsRequestConfigurer.serverUrl("http://storage.googleapis.com/pinterest_snapshots/" + url));
			pinterestBuilder.setUrl(fragment.getActivity().getString(R.string.pinterest_share_url));
			// With mine set, the own-poll text is used; otherwise the nickname is put before the
			// other-poll text, so nickname "nick" gives "nick " followed by that text, and a
			// missing nickname gives "A user" in its place.
			pinterestBuilder.setDescription(this.mine ? fragment.getActivity().getString(R.string.pinterest_share_text_mine) : (poll.getUserNickname() != null ? String.format("%s %s", poll.getUserNickname(), fragment.getActivity().getString(R.string.pinterest_share_text_other)) : String.format("%s %s", "A user", fragment.getActivity().getString(R.string.pinterest_share_text_other))));
			pinterestBuilder.share(fragment.getActivity());
		} catch (Exception e) {
			Log.e("DistrictPollsFragment", "Pinterest share failed", e);
		} finally {
			// In finally, so a failed share still allows a new upload and closes the dialog; reset
			// then clears the builder.
			fragment.uploadInProgress = false;
			fragment.uploadDialog.dismiss();
			pinterestBuilder.reset();
		}
	}
}
