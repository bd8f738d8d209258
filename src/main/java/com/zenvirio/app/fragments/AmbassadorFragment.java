package com.zenvirio.app.fragments;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvirio.R;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.ambassadors.model.Ambassador;
import com.zenvirio.ambassadors.model.AmbassadorCollection;
import com.zenvirio.user.UserProfile;
import com.zenvirio.listeners.AmbassadorsListener;
import com.zenvirio.listeners.RecruitInsertListener;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.tasks.GetAmbassadorsTask;
import com.zenvirio.tasks.InsertRecruitTask;

import java.util.ArrayList;
import java.util.List;

/**
 * AmbassadorFragment.java
 *
 * Fragment that lets the user pick an Ambassador and register as that Ambassador's recruit.
 *
 */
public class AmbassadorFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, AmbassadorsListener, RecruitInsertListener {

    private View rootView = null;
    private Ambassador selectedAmbassador;      // set this part in onItemSelectedListener (spinner)

    // views
    private TextView descriptionText = null;
    private TypefaceProvider fonts = null;
    private Spinner ambassadorsSpinner = null;
    private ArrayAdapter<String> ambassadorsAdapter = null;
    private ProgressBar progressBar = null;
    private ImageButton submitButton = null;
    private ProgressBar submitProgress = null;

    // data
    private List<Ambassador> ambassadors = new ArrayList<Ambassador>();
    private List<String> ambassadorNames = new ArrayList<String>();

    // data retrieval
    private GetAmbassadorsTask loadTask = null;
    /**
     * Stops loadAmbassadors from starting a second task while one is still running, since onResume
     * calls it on every resume. It is cleared when onAmbassadorsRetrieved runs or onStop cancels the load.
     */
    private boolean loading = false;
    private InsertRecruitTask insertTask = null;
    private Ambassador recruitedAmbassador = null;
    private boolean inserting = false;

    /*
     * Sets the Typeface for all labels and text views/etc.
     */
    private void setFonts() {
        try {
            if (fonts == null) {
                fonts = new TypefaceProvider(getActivity());
            }

            descriptionText.setTypeface(fonts.getContentTypeface());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * Starts the task that retrieves the Ambassadors.
     */
    private void loadAmbassadors() {
        // A call made while a load is in flight does nothing, so only one loadTask exists at a
        // time.
        if (!loading) {
            loading = true;
            progressBar.setVisibility(View.VISIBLE);
            loadTask = new GetAmbassadorsTask();
            loadTask.callback = this;
            loadTask.execute();
        }
    }

    /*
     * Creates a new Recruit model from the current user and submits it alongside the Ambassador
     * the user has selected, whose number of recruits is incremented.
     */
    private void submitRecruit() {
        try {
            if (!inserting) {
                // The button is hidden and disabled until onRecruitInserted or the catch below
                // brings it back, so it can't be tapped again while the task runs.
                submitButton.setEnabled(false);
                submitButton.setVisibility(View.INVISIBLE);
                submitProgress.setVisibility(View.VISIBLE);

                // construct the recruit model
                UserProfile recruit = new UserProfile();
                recruit.setEmail(CurrentUser.getInstance().getEmail());
                recruit.setFirstName(CurrentUser.getInstance().getFirstName());
                recruit.setLastName(CurrentUser.getInstance().getLastName());
                recruit.setFullName(CurrentUser.getInstance().getDisplayName());
                recruit.setJoined(System.currentTimeMillis());
                // If no ambassador has been selected yet, this line throws, and the catch below
                // puts the submit button back.
                recruit.setAmbassadorEmail(selectedAmbassador.getEmail());

                // get the Ambassador, retrieve the number of recruits and increment one
                Ambassador ambassador = selectedAmbassador;
                ambassador.setRecruits(ambassador.getRecruits() + 1
                );
                recruitedAmbassador = ambassador;

                // run the task
                insertTask = new InsertRecruitTask();
                Object[] params = {recruit, ambassador};
                insertTask._listener = this;
                insertTask.execute(params);
            }
        } catch (Exception ex) {
            // report this error
            com.crashlytics.android.Crashlytics.logException(ex);
            com.crashlytics.android.Crashlytics.setString("current_action", "AmbassadorFragment::insertRecruit.");

            // Undoes the hidden, disabled state set at the start, so the user can try again.
            Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_construct_recruit_and_ambassador),
                    Toast.LENGTH_LONG).show();

            inserting = false;
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            submitProgress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAmbassadorsRetrieved(AmbassadorCollection items) {
        if (items != null) {
            try {
                // The spinner positions follow this list's order, which onItemSelected relies on
                // through ambassadorNames.
                ambassadors = items.getItems();

                // add the names to the list, replacing those of an earlier load
                ambassadorNames.clear();
                for(Ambassador ambassador: ambassadors) {
                    // The names are kept at the same index as their ambassadors, so the adapter
                    // position maps back to a name.
                    ambassadorNames.add(ambassador.getFullName());
                }

                // update the spinner list
                ambassadorsAdapter =
                        new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                                ambassadorNames);
                ambassadorsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ambassadorsSpinner.setAdapter(ambassadorsAdapter);

                // set a default value
                selectedAmbassador = ambassadors.get(0);
            } catch (Exception ex) {
                // This is also reached when the list is empty, because get(0) throws. The finally
                // block still clears loading and hides the progress bar.
                ex.printStackTrace();
                com.crashlytics.android.Crashlytics.logException(ex);
                com.crashlytics.android.Crashlytics.setString("current_action", "AmbassadorFragment::onAmbassadorsListRetrieved");
            } finally {
                // always clear the loading status
                loading = false;
                progressBar.setVisibility(View.GONE);
            }
        } else {
            // A null collection shows this toast and clears the loading status.
            loading = false;
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_retrieve_ambassadors),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRecruitInserted(Boolean result) {
        try {
            // A null result throws here when it is unboxed. The empty catch swallows that, and
            // finally still resets the button.
            if (result) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.success_inserted_recruit),
                        Toast.LENGTH_LONG).show();
                // The activity is closed only on success. On failure the screen stays open so the
                // user can submit again.
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_insert_recruit),
                        Toast.LENGTH_LONG).show();
            }
        } catch(Exception ex) {
            // ignored; the submit state is still reset below
        } finally {
            if (!Boolean.TRUE.equals(result) && recruitedAmbassador != null) {
                recruitedAmbassador.setRecruits(recruitedAmbassador.getRecruits() - 1);
            }
            recruitedAmbassador = null;
            inserting = false;
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            submitProgress.setVisibility(View.INVISIBLE);
        }
    }

    /*
     * Overrides
     */

    @Override
    public void onClick(View view) {
        // Only the submit button registers this fragment as its click listener.
        switch (view.getId()) {
            case R.id.ambassador_submit:
                submitRecruit();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_ambassador, container, false);

        // get views
        descriptionText = (TextView) rootView.findViewById(R.id.ambassador_description_text);
        ambassadorsSpinner = (Spinner) rootView.findViewById(R.id.ambassador_ambassadors_list);
        // The listener is set before any adapter exists. Selections only arrive after
        // onAmbassadorsRetrieved sets one.
        ambassadorsSpinner.setOnItemSelectedListener(this);
        progressBar = (ProgressBar) rootView.findViewById(R.id.ambassador_progress);
        submitButton = (ImageButton) rootView.findViewById(R.id.ambassador_submit);
        submitButton.setOnClickListener(this);
        submitProgress = (ProgressBar) rootView.findViewById(R.id.ambassadors_submit_progress);
        submitProgress.setVisibility(View.INVISIBLE);

        setFonts();

        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // get the stored selection for this item
        String name = ambassadorNames.get(position);

        // iterate over the ambassador list to find
        // the selected ambassador and store it
        for(Ambassador ambassador : ambassadors) {
            // The match is by display name, and the loop stops at the first match. If two
            // ambassadors share a full name, the first one in the list is selected.
            if (ambassador.getFullName().equals(name)) {
                selectedAmbassador = ambassador;

                Log.d("AmbassadorFragment", "Selected Ambassador: " + ambassador.getFullName());
                break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // no action to take here; the last selected Ambassador stays selected
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is reloaded on every resume. The loading flag keeps overlapping resumes from
        // starting a second task.
        loadAmbassadors();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (loadTask != null) {
            // Only a pending or running load is cancelled. cancel(true) may interrupt its
            // background thread, while a finished task is left alone.
            if (loadTask.getStatus() == AsyncTask.Status.RUNNING ||
                    loadTask.getStatus() == AsyncTask.Status.PENDING) {
                loadTask.cancel(true);
                loading = false;
            }
        }
    }
}
