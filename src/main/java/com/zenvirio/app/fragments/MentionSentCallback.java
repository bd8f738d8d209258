/*
 * Receives the result of sending mention notifications; when sending succeeded, it shows a short
 * toast through the comments fragment's activity, reached through the list callback.
 */
package com.zenvirio.app.fragments;

import android.widget.Toast;

import com.zenvirio.R;
import com.zenvirio.listeners.MentionListener;

class MentionSentCallback implements MentionListener {
	final MentionListCallback parent;
	MentionSentCallback(MentionListCallback listCallback) {
		parent = listCallback;
	}
	
	@Override
	public void onMentionNotificationsSent(Boolean sent) {
		try {
			if (sent) {
				Toast.makeText(parent.parent.getActivity(), parent.parent.getActivity().getString(R.string.mention_notification_sent), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
