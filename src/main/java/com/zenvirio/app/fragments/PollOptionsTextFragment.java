/*
 * Inflates a layout with three text inputs for a poll's options and binds them to fields when the
 * view is created. The class itself never reads, checks or saves what is typed, and its onCreate
 * only calls the superclass.
 */
package com.zenvirio.app.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenvirio.R;

public class PollOptionsTextFragment extends Fragment {

	private EditText optionOne;
	private EditText optionTwo;
	private EditText optionThree;
		
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_ask_text_poll_options, container, false);
		optionOne = (EditText) rootView
				.findViewById(R.id.poll_text_option_1);
		optionTwo = (EditText) rootView
				.findViewById(R.id.poll_text_option_2);
		optionThree = (EditText) rootView
				.findViewById(R.id.poll_text_option_3);

		
		return rootView;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
