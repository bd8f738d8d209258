package com.zenvirio.listeners;

/** Implemented by the introduction's host activity; its step fragments move the introduction on through it. */
public interface IntroListener {
	void showFirstStep(String currentFragmentTag);
	void showSecondStep(String currentFragmentTag);
	void showThirdStep(String currentFragmentTag);
	void onIntroFinished(boolean rememberChoice);
}
