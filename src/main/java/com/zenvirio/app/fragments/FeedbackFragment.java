/*
 * Collects feedback: a type chosen in a radio group and a message body. onCreateView wires the
 * views and the submit button. onClick validates the message, shows an indeterminate progress
 * dialog and starts InsertFeedbackTask with the type label and the text. onFeedbackSent closes the
 * dialog, shows a toast for success or failure and finishes the hosting activity in both cases.
 */
package com.zenvirio.app.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvirio.R;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.listeners.FeedbackListener;
import com.zenvirio.tasks.InsertFeedbackTask;

public class FeedbackFragment extends Fragment implements View.OnClickListener, FeedbackListener {

	public static String TAG = "FeedbackFragment";

	private TextView description = null;
	private RadioGroup typeGroup = null;
	private RadioButton featureRequestButton = null;
	private RadioButton complaintButton = null;
	private RadioButton commentButton = null;
	private EditText messageBody;
	private ImageButton submitButton = null;

	private InsertFeedbackTask submitTask = null;
	private ProgressDialog progressDialog;

	/**
	 * Created on first use in applyFonts.
	 */
	TypefaceProvider fonts = null;

	private void applyFonts() {
		if (fonts == null) {
			fonts = new TypefaceProvider(getActivity());
		}

		Typeface normalTypeface = fonts.getPrimaryTypeface();

		description.setTypeface(normalTypeface);
		messageBody.setTypeface(normalTypeface);
	}

	/**
	 * Only the message body is checked; zero-length text puts an error on the field, while text
	 * made only of spaces passes.
	 */
	private Boolean validate() {
		Boolean valid = true;

		if (messageBody.getText().toString().isEmpty()) {
			CharSequence errorText = getResources().getText(R.string.mandatory_feedback_message_body);

			messageBody.setError(errorText);
			valid = false;
		}

		return valid;
	}

	@Override
	public void onFeedbackSent(Boolean result) {
		// Dismissed before the activity check, so the dialog closes even when the fragment has
		// been detached; with no activity there is no context for a toast.
		progressDialog.dismiss();

		if (getActivity() == null) {
			return;
		}

		// Both branches finish the activity; only the toast text and its duration differ.
		if(result) {
			Toast.makeText(getActivity(), getActivity().getText(R.string.feedback_message_sent), Toast.LENGTH_SHORT).show();

			if (getActivity() != null) {
				getActivity().finish();
			}
		} else {
			Toast.makeText(getActivity(), getActivity().getText(R.string.error_message_not_sent), Toast.LENGTH_LONG).show();

			if (getActivity() != null) {
				getActivity().finish();
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.feedback_submit) {
			// A tap while the dialog is still showing does nothing, so only one submission runs at
			// a time.
			if (validate() && (progressDialog == null || !progressDialog.isShowing())) {
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setIndeterminate(true);
				progressDialog.setMessage(getActivity().getText(R.string.sending_feedback_progress));

				submitTask = new InsertFeedbackTask();
				// Stays an empty string when no radio button is checked.
				String group = "";

				switch (typeGroup.getCheckedRadioButtonId()) {
				case R.id.feedback_type_feature_request:
					group = "Feature Request";
					break;
				case R.id.feedback_type_complaint:
					group = "Complaint";
					break;
				case R.id.feedback_type_comment:
					group = "Comment";
					break;
				default:
					break;
				}

				// The task reads its parameters by position: index 0 is the type label and index 1
				// is the message text.
				String[] params = new String[2];
				params[0] = group;
				params[1] = messageBody.getText().toString();

				// The listener is set before execute, so it is in place when the task completes.
				submitTask._listener = this;
				submitTask.execute(params);
				progressDialog.show();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feedback, container, false);

		description = (TextView) view.findViewById(R.id.feedback_description_text);
		typeGroup = (RadioGroup) view.findViewById(R.id.feedback_type_of_feedback);
		featureRequestButton = (RadioButton) view.findViewById(R.id.feedback_type_feature_request);
		complaintButton = (RadioButton) view.findViewById(R.id.feedback_type_complaint);
		commentButton = (RadioButton) view.findViewById(R.id.feedback_type_comment);
		messageBody = (EditText) view.findViewById(R.id.feedback_message_body);
		submitButton = (ImageButton) view.findViewById(R.id.feedback_submit);

		submitButton.setOnClickListener(this);

		applyFonts();

		return view;
	}
}
