/*
 * Inflates the second intro page and gives its title the title face and its description the body
 * face. A tap on the next button is passed to the host activity through IntroListener. It calls
 * showThirdStep with this class's simple name as the caller tag.
 */
package com.zenvirio.app.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirio.R;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.listeners.IntroListener;

/**
 * Second intro page: a title and a description of how the app works; "next" goes to the third.
 */
public class IntroSecondFragment extends Fragment implements View.OnClickListener {

	private IntroListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement IntroListener.
		listener = (IntroListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_intro_second, container, false);
		// TypefaceProvider fills its static faces only on first construction, so creating one per
		// view does no new lookups.
		TypefaceProvider fonts = new TypefaceProvider(getActivity());
		((TextView) rootView.findViewById(R.id.intro_2_title)).setTypeface(fonts.getTitleTypeface());
		((TextView) rootView.findViewById(R.id.intro_2_dscrp)).setTypeface(fonts.getBodyTypeface());
		rootView.findViewById(R.id.intro_2_next_btn).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// The next button is the only view given this listener. The id check makes clicks from any
		// other view do nothing.
		if (v.getId() == R.id.intro_2_next_btn) {
			// onAttach runs before the view exists, so listener is already set by the time a click
			// arrives.
			listener.showThirdStep("IntroSecondFragment");
		}
	}
}
