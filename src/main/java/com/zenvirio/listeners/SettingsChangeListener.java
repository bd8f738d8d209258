package com.zenvirio.listeners;

import com.zenvirio.appversion.model.AppVersion;

/** Receives the current app version that GetCurrentAppVersionTask loaded. */
public interface SettingsChangeListener {
	void onAppVersionLoaded(AppVersion appVersion);
}
