/*
 * Settings screen that loads the user's toggles from private shared preferences into Boolean
 * fields, shows them on checkboxes, and writes them back when the save button is tapped before
 * closing the host activity. onCreateView binds views and listeners before loading and populating,
 * so later checkbox changes flow through onCheckedChanged into the fields, which are what
 * savePrefs reads. A second button starts a background version task whose result returns through
 * onAppVersionLoaded. That method compares the reported version with the installed one and may
 * open an update dialog. The dialog reports back through update, which can open the app's store
 * page.
 */
package com.zenvirio.app.fragments;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvirio.R;
import com.zenvirio.app.AppConstants;
import com.zenvirio.app.DialogPresenter;
import com.zenvirio.appversion.model.AppVersion;
import com.zenvirio.listeners.SettingsChangeListener;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.tasks.GetCurrentAppVersionTask;

import java.util.Observable;
import java.util.Observer;

public class GeneralSettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SettingsChangeListener, Observer {
	/**
	 * Current setting values: loadPrefs fills them, onCheckedChanged overwrites them as boxes
	 * toggle, and savePrefs writes them out. Each is null until loadPrefs succeeds, and
	 * populateViews unboxes them, so populateViews throws if the load failed.
	 */
	Boolean showIntro; Boolean discardNotification; Boolean showHints; Boolean showFollowRecommendations; Boolean notifyNewFollower; Boolean notifyNewVote; Boolean notifyNewPoll; Boolean notifyNewComment; Boolean notifyNewReply; Boolean notifyNewMention; Boolean notifyNewDistrictMember; Boolean notifyDistrictInvite; Boolean notifyNewDistrictPoll; Boolean notifyOnDistrictJoinRequest; Boolean notifyOnDistrictJoinResponse; Boolean showLastOnline;
	private TextView currentVersionText = null;
	private ImageButton checkVersionButton = null;
	private ProgressBar checkVersionProgress = null;
	private CheckBox showIntroCheckBox = null;
	private CheckBox discardNotificationCheckBox = null;
	private CheckBox showHintsCheckBox = null;
	private CheckBox showFollowsDialogCheckBox = null;
	private CheckBox notifyNewFollowCheckBox = null;
	private CheckBox notifyNewVoteCheckBox = null;
	private CheckBox notifyNewPollCheckBox = null;
	private CheckBox notifyNewCommentCheckBox = null;
	private CheckBox notifyNewReplyCheckBox = null;
	private CheckBox notifyNewMentionCheckBox = null;
	private CheckBox notifyNewDistrictMemberCheckBox = null;
	private CheckBox notifyNewDistrictInviteCheckBox = null;
	private CheckBox notifyNewDistrictPollCheckBox = null;
	private CheckBox notifyDistrictJoinRequestCheckBox = null;	
	private CheckBox notifyDistrictJoinResponseCheckBox = null;
	private ImageButton saveButton = null;
	private View rootView = null;	
	
	/**
	 * True while a version task is running; checkForUpdates starts no second task while it is set,
	 * and onAppVersionLoaded clears it in its finally block.
	 */
	private boolean checkingVersion = false;
	private GetCurrentAppVersionTask versionCheckTask = null;
	/**
	 * Created on first need in onAppVersionLoaded and reused afterwards, so this fragment
	 * registers as its observer only once.
	 */
	private DialogPresenter updateNotifier = null;
	
	public GeneralSettingsFragment() {
		
	}
	
    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static GeneralSettingsFragment newInstance(int sectionNumber) {
        GeneralSettingsFragment fragment = new GeneralSettingsFragment();
        Bundle args = new Bundle();
        // Kept in the arguments bundle, which the framework keeps with the fragment when it is
        // re-created.
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Load preferences set by user.
     */
	private void loadPrefs() {
		try {
			// Mode 0 keeps the file private to the app; savePrefs opens the same file, so the file
			// name and keys on both sides must stay in step.
			SharedPreferences sharedPreferences = getActivity().getSharedPreferences("VOTR_SHARED_PREFS", 0);
			if (sharedPreferences != null) {
				// Defaults apply to keys never written: intro, notification and last-online
				// toggles default to true, while discard, hints and follow recommendations default
				// to false.
				showIntro = sharedPreferences.getBoolean("SettingsShowIntro", true);
				discardNotification = sharedPreferences.getBoolean("DiscardNotification", false);
				showHints = sharedPreferences.getBoolean("ShowHints", false);
				showFollowRecommendations = sharedPreferences.getBoolean("ShowFollowRecommendations", false);
				notifyNewFollower = sharedPreferences.getBoolean("SettingsNotifyNewFollower", true);
				notifyNewVote = sharedPreferences.getBoolean("SettingsNotifyNewVote", true);
				notifyNewPoll = sharedPreferences.getBoolean("SettingsNotifyNewPoll", true);
				notifyNewComment = sharedPreferences.getBoolean("SettingsNotifyNewComment", true);
				notifyNewReply = sharedPreferences.getBoolean("SettingsNotifyNewReply", true);
				notifyNewMention = sharedPreferences.getBoolean("SettingsNotifyNewMention", true);
				notifyNewDistrictMember = sharedPreferences.getBoolean("SettingsNotifyNewDistrictMember", true);
				notifyDistrictInvite = sharedPreferences.getBoolean("SettingsNotifyDistrictInvite", true);
				notifyNewDistrictPoll = sharedPreferences.getBoolean("SettingsNotifyNewDistrictPoll", true);
				notifyOnDistrictJoinRequest = sharedPreferences.getBoolean("SettingsNotifyOnDistrictJoinRequest", true);
				notifyOnDistrictJoinResponse = sharedPreferences.getBoolean("SettingsNotifyOnDistrictJoinResponse", true);
				showLastOnline = sharedPreferences.getBoolean("SettingsShowLastOnline", true);
			} else {
				// Thrown only to reach the catch below, so a missing preferences object is logged
				// like any other failure and the fields keep whatever values they held.
				throw new OperationApplicationException("CombinedSettingsGeneralFragmentCould not retrieve shared preferences");
			}	
		} catch (Exception ex) {
			ex.printStackTrace();
			// Failures are reported with a current_action tag naming this step instead of being
			// shown to the user.
			com.crashlytics.android.Crashlytics.logException(ex);
			com.crashlytics.android.Crashlytics.setString("current_action", "CombinedSettingsGeneralFragment::getSharedPrefs");
		}
	}
	
    /**
     * Populate all fragment views with loaded preferences.
     */
	private void populateViews() {
		String currentVersLabelText = getActivity().getString(R.string.settings_label_current_version);
		// Appends a space so the version name can follow it; a label of "Version" becomes "Version
		// " and then, for example, "Version 2.1".
		currentVersLabelText = new StringBuilder(String.valueOf(currentVersLabelText)).append(" ").toString();
		
		// Uses AppConstants.versionName when it holds a value; onAppVersionLoaded stores the
		// package versionName there.
		if (AppConstants.versionName!="") {
			currentVersLabelText = new StringBuilder(String.valueOf(currentVersLabelText)).append(AppConstants.versionName).toString();
			currentVersionText.setText(currentVersLabelText);
		} else {
			try {
				String packageName = getActivity().getPackageName();
				// Fallback path: reads versionName from the installed package directly; if the
				// lookup throws, a fixed message is shown instead of a version.
				PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(packageName, 0);
				currentVersLabelText = new StringBuilder(String.valueOf(currentVersLabelText)).append(pInfo.versionName).toString();
				currentVersionText.setText(currentVersLabelText);
			} catch (Exception pnfe) {
				currentVersionText.setText("Could not get app version.");
			}
		}
		// The spinner starts hidden; checkForUpdates shows it and onAppVersionLoaded hides it
		// again.
		checkVersionProgress.setVisibility(View.INVISIBLE);
		// Listeners are already attached, so a box whose state changes here fires
		// onCheckedChanged, which writes the same value back into its field.
		showIntroCheckBox.setChecked(showIntro);
		discardNotificationCheckBox.setChecked(discardNotification);
		showHintsCheckBox.setChecked(showHints);
		showFollowsDialogCheckBox.setChecked(showFollowRecommendations);
		notifyNewFollowCheckBox.setChecked(notifyNewFollower);
		notifyNewVoteCheckBox.setChecked(notifyNewVote);
		notifyNewPollCheckBox.setChecked(notifyNewPoll);
		notifyNewCommentCheckBox.setChecked(notifyNewComment);
		notifyNewReplyCheckBox.setChecked(notifyNewReply);
		notifyNewMentionCheckBox.setChecked(notifyNewMention);
		notifyNewDistrictMemberCheckBox.setChecked(notifyNewDistrictMember);
		notifyNewDistrictInviteCheckBox.setChecked(notifyDistrictInvite);
		notifyNewDistrictPollCheckBox.setChecked(notifyNewDistrictPoll);
		notifyDistrictJoinRequestCheckBox.setChecked(notifyOnDistrictJoinRequest);
		notifyDistrictJoinResponseCheckBox.setChecked(notifyOnDistrictJoinResponse);
	}
	
	/**
	 * Save preferences set by user.
	 */
	private void savePrefs() {
		try {
			// Writes to the same file and keys that loadPrefs reads, so the next load returns the
			// values saved here.
			SharedPreferences sharedPrefs = getActivity().getSharedPreferences("VOTR_SHARED_PREFS", 0);
			if (sharedPrefs != null) {
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putBoolean("SettingsShowIntro", showIntro);
				editor.putBoolean("DiscardNotification", discardNotification);
				editor.putBoolean("ShowHints", showHints);
				editor.putBoolean("ShowFollowRecommendations", showFollowRecommendations);
				editor.putBoolean("SettingsNotifyNewFollower", notifyNewFollower);
				editor.putBoolean("SettingsNotifyNewVote", notifyNewVote);
				editor.putBoolean("SettingsNotifyNewPoll", notifyNewPoll);
				editor.putBoolean("SettingsNotifyNewComment", notifyNewComment);
				editor.putBoolean("SettingsNotifyNewReply", notifyNewReply);
				editor.putBoolean("SettingsNotifyNewMention", notifyNewMention);
				editor.putBoolean("SettingsNotifyNewDistrictMember", notifyNewDistrictMember);
				editor.putBoolean("SettingsNotifyDistrictInvite", notifyDistrictInvite);
				editor.putBoolean("SettingsNotifyNewDistrictPoll", notifyNewDistrictPoll);
				editor.putBoolean("SettingsNotifyOnDistrictJoinRequest", notifyOnDistrictJoinRequest);
				editor.putBoolean("SettingsNotifyOnDistrictJoinResponse", notifyOnDistrictJoinResponse);
				// commit writes synchronously, so the values are stored before onClick finishes
				// the activity.
				editor.commit();		
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(ex);
			com.crashlytics.android.Crashlytics.setString("current_action", "CombinedSettingsGeneralFragment::setSharefPrefs");
		}
	}
	
	/**
	 * Check for application update. Is launched from onClickListener when user taps this button (whenever the button is available and activated).
	 */
	private void checkForUpdates() {
		// A tap while a task is running does nothing, so two version tasks never overlap from this
		// button.
		if (!checkingVersion) {
			// The button stays hidden and the spinner shown until the finally block in
			// onAppVersionLoaded swaps them back.
			checkVersionButton.setVisibility(View.INVISIBLE);
			checkVersionProgress.setVisibility(View.VISIBLE);
			checkingVersion = true;
			versionCheckTask = new GetCurrentAppVersionTask();
			// The task reports to this fragment's onAppVersionLoaded, which reads the activity and
			// the views, so it expects them to still exist when the task ends.
			versionCheckTask.callback = this;
			versionCheckTask.execute();
		}
	}

	/**
	 * A null packet shows an error toast. While AppConstants.versionCode is -1, this call only
	 * caches the installed versionCode and versionName and skips the comparison; later calls
	 * compare against the cached code. Example: installed code 12 and a published non-beta packet
	 * with code 13 opens the update dialog; a packet with code 12 shows "no new version".
	 */
	@Override
	public void onAppVersionLoaded(AppVersion packet) {
		try {
			if (packet==null) {
				// A null packet means the task produced no version data; the user sees only a
				// short error toast.
				Toast.makeText(getActivity(), getActivity().getString(R.string.error_could_not_get_version), Toast.LENGTH_SHORT).show();
			} else {
				if (AppConstants.versionCode==-1) {
					try {
						String packageName = getActivity().getPackageName();
						PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(packageName, 0);
						// Cached in AppConstants so that populateViews and later checks can use
						// them without querying the package manager again.
						AppConstants.versionCode = pInfo.versionCode;
						AppConstants.versionName = pInfo.versionName;
					} catch (Exception pnfe) {
						Toast.makeText(getActivity(), getActivity().getString(R.string.error_could_not_get_version), Toast.LENGTH_SHORT).show();
					}
				} else {
					int latestVersionCode = packet.getVersionCode();
					if (packet.isBeta()) {
						// Beta branch: an installed code at or above the packet's code, or an
						// unpublished packet, gives only a toast. Example: installed 12 with beta
						// 12 shows "no new beta"; a published beta 13 goes on to the team check.
						if (AppConstants.versionCode==-1 || AppConstants.versionCode>=latestVersionCode || !packet.isPublished())
							Toast.makeText(getActivity(), getActivity().getString(R.string.no_new_beta), Toast.LENGTH_SHORT).show();
						else {
							//check for team membership in beta group
							String[] betaTeam = getActivity().getResources().getStringArray(R.array.votr_beta_team);
							// The dialog opens only when the current user's email equals an entry
							// of the beta team array; a non-member sees neither a dialog nor a
							// toast.
							if (betaTeam != null) {
								for (int i = 0; i < betaTeam.length; i++) {
									if (CurrentUser.getInstance().getEmail().equals(betaTeam[i])) {
										// Create the presenter lazily and observe it, so its
										// results reach update.
										if (updateNotifier == null) {
											updateNotifier = new DialogPresenter(getActivity());
											updateNotifier.addObserver(this);
										}
										// Called once for each matching entry, so a duplicated
										// email in the array requests the dialog more than once.
										updateNotifier.showDownloadVersion(packet.getVersionName());
									}									
								}
							}
						}
					} else {
						// A non-beta packet that is not published ends here silently, with no
						// toast.
						if (!packet.isPublished())
							return;
						if (AppConstants.versionCode<packet.getVersionCode()) {
							if (updateNotifier == null) {
								updateNotifier = new DialogPresenter(getActivity());
								updateNotifier.addObserver(this);
							}
							updateNotifier.showDownloadVersion(packet.getVersionName());
						} else {
							// Reached when the installed code is equal to or newer than the
							// packet's code, for example installed 14 against packet 13.
							Toast.makeText(getActivity(), getActivity().getString(R.string.no_new_version), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(ex);
			com.crashlytics.android.Crashlytics.setString("current_action", "CombinedSettingsGeneralFragment::onAppVersionLoaded");
			// The activity may already be gone when the task finishes, so the error toast is shown
			// only while one is attached.
			if (getActivity() != null)
				Toast.makeText(getActivity(), getActivity().getString(R.string.error_could_not_get_version), Toast.LENGTH_SHORT).show();
		} finally {
			// Runs on every path, including the early return and caught exceptions, so the
			// check button always reappears.
			checkingVersion = false;
			checkVersionButton.setVisibility(View.VISIBLE);
			checkVersionProgress.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Maps each checkbox id to its field; an id not listed leaves every field unchanged.
		switch (buttonView.getId()) {
			case R.id.combined_settings_general_checkbox_show_intro :
				showIntro = isChecked;
				break;
			case R.id.combined_settings_general_checkbox_discard_notification :
				discardNotification = isChecked;
				break;
			case R.id.combined_settings_general_checkbox_show_hints :
				showHints = isChecked;
				break;
			case R.id.combined_settings_general_checkbox_show_follows_dialog :
				showFollowRecommendations = isChecked;
				break;
			case R.id.combined_settings_general_checkbox_notify_new_follow :
				notifyNewFollower = isChecked;
				break;
			case R.id.combined_settings_general_checkbox_notify_new_vote :
				notifyNewVote = isChecked;
				break;
			case R.id.combined_settings_general_checkbox_notify_new_poll :
				notifyNewPoll = isChecked;
				break;
			case R.id.combined_settings_general_checkbox_notify_new_comment :
				notifyNewComment = isChecked;
				break;
			case R.id.combined_settings_general_checkbox_notify_new_reply :
				notifyNewReply = isChecked;
				break;
			case R.id.combined_settings_general_checkbox_notify_new_mention :
				notifyNewMention = isChecked;
				break;
			case R.id.combined_settings_general_checkbox_notify_new_district_member :
				notifyNewDistrictMember = isChecked;
				break;
			case R.id.combined_settings_general_checkbox_notify_new_district_invite :
				notifyDistrictInvite = isChecked;
				break;
			case R.id.combined_settings_general_checkbox_notify_new_district_poll :
				notifyNewDistrictPoll = isChecked;
				break;
			case R.id.combined_settings_general_checkbox_notify_district_join_request :
				notifyOnDistrictJoinRequest = isChecked;
				break;
			case R.id.combined_settings_general_checkbox_notify_district_join_response :
				notifyOnDistrictJoinResponse = isChecked;
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.combined_settings_general_check_version :
				// Ignored while a check is already running; see checkForUpdates.
				checkForUpdates();
				break;
			case R.id.combined_settings_general_save:
				savePrefs();
				// Preferences are saved first and the host activity is finished only afterwards.
				getActivity().finish();
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to container; the framework adds the returned root itself.
		rootView = inflater.inflate(R.layout.fragment_combined_settings_general, container, false);
		currentVersionText = (TextView) rootView.findViewById(R.id.combined_settings_general_current_version);
		checkVersionButton = (ImageButton) rootView.findViewById(R.id.combined_settings_general_check_version);
		checkVersionButton.setOnClickListener(this);
		checkVersionProgress = (ProgressBar) rootView.findViewById(R.id.combined_settings_general_check_version_progress);
		showIntroCheckBox = (CheckBox) rootView.findViewById(R.id.combined_settings_general_checkbox_show_intro);
		discardNotificationCheckBox = (CheckBox) rootView.findViewById(R.id.combined_settings_general_checkbox_discard_notification);
		showHintsCheckBox = (CheckBox) rootView.findViewById(R.id.combined_settings_general_checkbox_show_hints);
		showFollowsDialogCheckBox = (CheckBox) rootView.findViewById(R.id.combined_settings_general_checkbox_show_follows_dialog);
		notifyNewFollowCheckBox = (CheckBox) rootView.findViewById(R.id.combined_settings_general_checkbox_notify_new_follow);
		notifyNewVoteCheckBox = (CheckBox) rootView.findViewById(R.id.combined_settings_general_checkbox_notify_new_vote);
		notifyNewPollCheckBox = (CheckBox) rootView.findViewById(R.id.combined_settings_general_checkbox_notify_new_poll);
		notifyNewCommentCheckBox = (CheckBox) rootView.findViewById(R.id.combined_settings_general_checkbox_notify_new_comment);
		notifyNewReplyCheckBox = (CheckBox) rootView.findViewById(R.id.combined_settings_general_checkbox_notify_new_reply);
		notifyNewMentionCheckBox = (CheckBox) rootView.findViewById(R.id.combined_settings_general_checkbox_notify_new_mention);
		notifyNewDistrictMemberCheckBox = (CheckBox) rootView.findViewById(R.id.combined_settings_general_checkbox_notify_new_district_member);
		notifyNewDistrictInviteCheckBox = (CheckBox) rootView.findViewById(R.id.combined_settings_general_checkbox_notify_new_district_invite);
		notifyNewDistrictPollCheckBox = (CheckBox) rootView.findViewById(R.id.combined_settings_general_checkbox_notify_new_district_poll);
		notifyDistrictJoinRequestCheckBox = (CheckBox) rootView.findViewById(R.id.combined_settings_general_checkbox_notify_district_join_request);
		notifyDistrictJoinResponseCheckBox = (CheckBox) rootView.findViewById(R.id.combined_settings_general_checkbox_notify_district_join_response);
		
		// The save button has no matching field; onClick handles it by saving and closing.
		saveButton = (ImageButton) rootView.findViewById(R.id.combined_settings_general_save);
		
		// Listeners are attached before populateViews runs, so the fields follow every later
		// toggle as well as the boxes.
		showIntroCheckBox.setOnCheckedChangeListener(this);
		discardNotificationCheckBox.setOnCheckedChangeListener(this);
		showHintsCheckBox.setOnCheckedChangeListener(this);
		showFollowsDialogCheckBox.setOnCheckedChangeListener(this);
		notifyNewFollowCheckBox.setOnCheckedChangeListener(this);
		notifyNewVoteCheckBox.setOnCheckedChangeListener(this);
		notifyNewPollCheckBox.setOnCheckedChangeListener(this);
		notifyNewCommentCheckBox.setOnCheckedChangeListener(this);
		notifyNewReplyCheckBox.setOnCheckedChangeListener(this);
		notifyNewMentionCheckBox.setOnCheckedChangeListener(this);
		notifyNewDistrictMemberCheckBox.setOnCheckedChangeListener(this);
		notifyNewDistrictInviteCheckBox.setOnCheckedChangeListener(this);
		notifyNewDistrictPollCheckBox.setOnCheckedChangeListener(this);
		notifyDistrictJoinRequestCheckBox.setOnCheckedChangeListener(this);	
		notifyDistrictJoinResponseCheckBox.setOnCheckedChangeListener(this);
		
		saveButton.setOnClickListener(this);
		
    	// loadPrefs must run before populateViews because it fills the fields that populateViews
    	// reads. On any failure the error is logged and the root is still returned, and boxes not
    	// yet set keep their layout state.
    	try {
    		loadPrefs();
    		populateViews();
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		com.crashlytics.android.Crashlytics.logException(ex);
    		com.crashlytics.android.Crashlytics.setString("current_action", "CombinedSettingsGeneralFragment::onCreateView");
    	}
		
		return rootView;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only DialogPresenter notifications are handled; data is cast to Integer, and only the
		// value 7 leads to an action.
		if (observable instanceof DialogPresenter) {
			switch ((Integer)data) {
				case 7 :
					//open the store page of this app
					String appPackageName = getActivity().getPackageName();
					try {
					    // Tries the store app's URI scheme first; if no activity can handle it,
					    // the same details page is opened over the web instead.
					    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
					} catch (ActivityNotFoundException anfe) {
					    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
					}
					break;		    	
			}
		}
	}

}
