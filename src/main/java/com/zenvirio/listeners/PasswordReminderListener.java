package com.zenvirio.listeners;

/** Receives whether LookupTask had the password reminder sent. */
public interface PasswordReminderListener {
	void onPasswordReminderSent(boolean success);
}
