package com.zenvirio.app.fragments;

import java.util.List;

import com.zenvirio.deviceinfo.model.DeviceInfoCollection;
import com.zenvirio.listeners.MentionListListener;
import com.zenvirio.notification.task.MentionNotifyTask;

class MentionListCallback implements MentionListListener {
	final CommentsFragment parent;
	MentionListCallback(CommentsFragment fragment) {
		parent = fragment;
	}
	
	@Override
	public void onDeviceIdsRetrieved(List<DeviceInfoCollection> devices) {
		// A null or empty device list sends nothing. Otherwise those devices are notified about
		// the fragment's poll, and the outcome arrives in MentionSentCallback.
		if (devices != null && devices.size() != 0) {
			parent.sendTask = new MentionNotifyTask(parent.getActivity());
			parent.sendTask.listener = new MentionSentCallback(MentionListCallback.this);
			parent.sendTask.execute(parent.question, devices);
		}
	}
}
