package com.zenvirio.app.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvirio.R;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.listeners.IntroListener;

/**
 * Last intro page: a title, a description and a "don't show again" box; "finish" ends the intro
 * and passes on whether the box is ticked.
 */
public class IntroThirdFragment extends Fragment implements View.OnClickListener {

	private IntroListener listener;
	private CheckBox dontShowAgain;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement IntroListener.
		listener = (IntroListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_intro_third, container, false);
		TypefaceProvider fonts = new TypefaceProvider(getActivity());
		((TextView) rootView.findViewById(R.id.intro_3_title)).setTypeface(fonts.getTitleTypeface());
		((TextView) rootView.findViewById(R.id.intro_3_dscrp)).setTypeface(fonts.getBodyTypeface());
		dontShowAgain = (CheckBox) rootView.findViewById(R.id.intro_3_dont_show_again);
		dontShowAgain.setTypeface(fonts.getBodyTypeface());
		rootView.findViewById(R.id.intro_3_finish_btn).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.intro_3_finish_btn) {
			listener.onIntroFinished(dontShowAgain.isChecked());
		}
	}
}
