/*
 * A form for reporting a user or a poll: the user picks a report type, writes a message and
 * submits it, and InsertReportTask sends the report while a progress dialog shows. onCreateView
 * binds the views, applies the shared typeface and reads the reported email, poll key and question
 * from the hosting activity's intent extras. onClick validates the message and starts the task,
 * and onReportSubmitted closes the dialog, shows a toast for success or failure and finishes the
 * activity.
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
import com.zenvirio.listeners.CommentReportCallback;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.tasks.InsertReportTask;

public class ReportFragment extends Fragment implements View.OnClickListener, CommentReportCallback {

    public static String TAG  = "ReportFragment";
    private TextView descriptionText = null;
    private RadioGroup reportTypeGroup = null;
    private RadioButton offensiveRadio = null;
    private RadioButton spamRadio = null;
    private RadioButton otherRadio = null;
    private EditText messageBody = null;
    /**
     * Filled from the intent extras in onCreateView; stays null when the activity has no extras.
     */
    private String reportedEmail = null;
    /**
     * Empty strings unless both poll extras are present, and null when there are no extras at all;
     * the same holds for the question below.
     */
    private String reportedPollKey = null;
    private String reportedPollQuestion = null;
    private ImageButton submitButton = null;
    /**
     * A new dialog is built per submit; its isShowing state is what blocks double submission in
     * onClick.
     */
    private ProgressDialog progressDialog;
    TypefaceProvider fontManager = null;
    private InsertReportTask reportTask;


    // -------------------------------------------------------------------------------------------
    //				FONT ROUTINES
    // -------------------------------------------------------------------------------------------
    private void applyTypeface() {
        // The TypefaceProvider is created once and reused; any failure is swallowed, so a font
        // problem leaves the default font in place instead of stopping view creation.
        try {
            if (fontManager == null) {
                fontManager = new TypefaceProvider(getActivity());
            }
            Typeface typeface = fontManager.getTypeface();
            descriptionText.setTypeface(typeface);
            messageBody.setTypeface(typeface);
        } catch (Exception ex) {
            // Overall protection
        }
    }


    // -------------------------------------------------------------------------------------------
    //				LOGIC ROUTINES
    // -------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------
    // Validation - local
    // ---------------------------------------------------------------
    private Boolean validateMessage() {
        // Description needs to be non empty
        Boolean good = true;
        CharSequence errorMessage = "";
        // Only zero-length text fails, since whitespace-only text passes isEmpty; on failure the
        // message is shown as an error on the field itself and false is returned.
        if (messageBody.getText().toString().isEmpty()) {
            errorMessage = getResources().getText(R.string.mandatory_feedback_message_body);
            messageBody.setError(errorMessage);
            good = false;
        }
        return good;
    }

    /**
     * Both outcomes dismiss the progress dialog and finish the activity; only the toast differs, a
     * short sent message on success and a long not-sent message on failure. The activity checks
     * mean a result that arrives after the fragment has detached skips both the toast and the
     * finish.
     */
    @Override
    public void onReportSubmitted(Boolean result) {
        if (result) {
            progressDialog.dismiss();
            if (getActivity() != null) {
                Toast.makeText(getActivity(), getActivity().getText(R.string.feedback_message_sent), Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        } else {
            progressDialog.dismiss();
            if (getActivity() != null) {
                Toast.makeText(getActivity(), getActivity().getText(R.string.error_message_not_sent), Toast.LENGTH_LONG).show();
                getActivity().finish();
            }
        }
    }

    /**
     * Only the submit button is handled; a click with any other id does nothing.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        String subject = "";
        String reportMessage = "";
        String data[] = null;

        if (id == R.id.report_submit) {
            // Check the fields are valid, and submit the message
            if (validateMessage() && (progressDialog == null || !progressDialog.isShowing())) {
                // A new dialog is built for each valid submit while none is showing.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getActivity().getString(R.string.sending_feedback_progress));

                String reportType = "";

                // Get the type of report
                int reportRadio = reportTypeGroup.getCheckedRadioButtonId();
                // With no radio button checked the id is -1, no case matches, and reportType stays
                // an empty string.
                switch (reportRadio) {
                    case R.id.report_type_offensive_material:
                        reportType = "Offensive Content";
                        break;
                    case R.id.report_type_spam:
                        reportType = "Spam";
                        break;
                    case R.id.report_type_other:
                        reportType = "Other";
                        break;
                }

                // Build the subject line
                subject = "Abuse Report Email from: " + CurrentUser.getInstance().getEmail() + " with regards to a " + reportType;

                // Set the report message to send
                reportMessage = "Reported email: " + reportedEmail + "\n" + "Reported poll key: " + reportedPollKey + "\n" + "Reported poll question: " + reportedPollQuestion + "\n" + messageBody.getText().toString()+"\n\n"+"Reported by: "+CurrentUser.getInstance().getEmail();

                // The listener is set before execute so onReportSubmitted receives the task's
                // result.
                reportTask = new InsertReportTask();
                reportTask._listener = this;
                // The task receives four strings in a fixed order: reported email, poll key,
                // report type, then the typed message; swapping them changes what the task reads
                // in each slot.
                data = new String[4];
                data[0] = reportedEmail;
                data[1] = reportedPollKey;
                data[2]= reportType;
                data[3] = messageBody.getText().toString();
                reportTask.execute(data);
                // Shown right after the task starts; while it stays up, the isShowing check above
                // turns away further submit clicks.
                progressDialog.show();
            }
        }

    }

    // -------------------------------------------------------------------------------------------
    //
    //		Fragment lifecycle overrides
    //
    // -------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container adds the view itself.
        View rootView = inflater.inflate(R.layout.fragment_report, container, false);

        // General
        descriptionText = (TextView) rootView.findViewById(R.id.report_description_text);

        // Report Type
        reportTypeGroup = (RadioGroup) rootView.findViewById(R.id.report_type_of_report);
        offensiveRadio = (RadioButton) rootView.findViewById(R.id.report_type_offensive_material);
        spamRadio = (RadioButton) rootView.findViewById(R.id.report_type_spam);
        otherRadio = (RadioButton) rootView.findViewById(R.id.report_type_other);

        messageBody = (EditText) rootView.findViewById(R.id.report_message_body);

        submitButton = (ImageButton) rootView.findViewById(R.id.report_submit);
        // This fragment handles the click, and onClick tells the button apart by its id.
        submitButton.setOnClickListener(this);

        // Runs only after descriptionText and messageBody are bound, because it sets the font on
        // both.
        applyTypeface();

        // ---------------------------------------------
        // Get the extras
        // ---------------------------------------------
        Bundle extras = this.getActivity().getIntent().getExtras();
        // Without extras, all three reported fields stay null and are sent as such.
        if (extras != null) {
            reportedEmail = extras.getString("ReportedUserEmail");
            // Example: extras with ReportedUserEmail and ReportedPoll but no ReportedPollQuestion
            // give the email with an empty poll key and question, because both poll keys must be
            // present for either one to be read.
            if (extras.containsKey("ReportedPoll") && extras.containsKey("ReportedPollQuestion")) {
                reportedPollKey = extras.getString("ReportedPoll");
                reportedPollQuestion = extras.getString("ReportedPollQuestion");
            } else {
                reportedPollKey = "";
                reportedPollQuestion = "";
            }
        }

        // ---------------------------------------------
        // Done
        // ---------------------------------------------
        return rootView;
    }
}
