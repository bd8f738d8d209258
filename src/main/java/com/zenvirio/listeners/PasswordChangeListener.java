package com.zenvirio.listeners;

/** Receives the status code that ChangePasswordTask got back (null on failure). */
public interface PasswordChangeListener {
	void onPasswordChanged(Integer result);
}
