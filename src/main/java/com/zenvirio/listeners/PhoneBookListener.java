package com.zenvirio.listeners;

import java.util.List;
import com.zenvirio.model.BitmapEntry;

/** Receives the contacts that ConsumePhoneBookTask read from the phone book. */
public interface PhoneBookListener {
	void onPhoneBookConsumed(List<BitmapEntry> contacts);
}
