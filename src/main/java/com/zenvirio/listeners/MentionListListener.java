package com.zenvirio.listeners;

import java.util.List;
import com.zenvirio.deviceinfo.model.DeviceInfoCollection;

/** Receives the device lists that UserDeviceIdsTask looked up. */
public interface MentionListListener {
	void onDeviceIdsRetrieved(List<DeviceInfoCollection> devices);
}
