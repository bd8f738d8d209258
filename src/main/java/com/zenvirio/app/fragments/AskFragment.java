/*
 * Builds, checks and submits a new poll from one form that can hold several kinds of options.
 * Control runs from the submit button through validateForm, buildPoll and submitPoll. Polls with
 * pictures first start UploadImageTask uploads, and their callbacks (onImageUploaded, and
 * onAllImagesUploaded for picture sets) start the InsertPollTask. The insert callback
 * onPollSubmitted then sets the activity result and finishes the activity. The chosen kind lives
 * in the static pollType, and chosen pictures live in static fields of the option fragments, which
 * clearPictureModels resets. Anonymous polls wait for a DialogPresenter confirmation that arrives
 * through update().
 */
package com.zenvirio.app.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.app.AppConstants;
import com.zenvirio.app.AskActivity;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.DialogPresenter;
import com.zenvirio.app.PictureDownloadWatcher;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.controls.RoundedImageView;
import com.zenvirio.j.model.Group;
import com.zenvirio.listeners.ImageUploadListener;
import com.zenvirio.listeners.PollSubmitListener;
import com.zenvirio.listeners.UploadCompleteListener;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.tasks.InsertPollTask;
import com.zenvirio.tasks.UploadImageTask;
import com.zenvirio.task.IncrementDistrictPollCountTask;

import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;
import java.util.regex.Matcher;

/**
 * Acts as the click handler for its own buttons, the listener for InsertPollTask and
 * UploadImageTask results, and an Observer of the anonymous-poll confirmation dialog, so every
 * step of a submit comes back into this one object.
 */
public class AskFragment extends Fragment implements View.OnClickListener, PollSubmitListener, ImageUploadListener, UploadCompleteListener, Observer {

	/**
	 * Poll kind shared across the app through a static field, with 200 as the starting value. The
	 * branches below treat 200 as text options, 201 as three picture options, 202 as binary, 203
	 * as a picture subject and 206 as a rating. Because it is static, it keeps its value across
	 * instances of this fragment, and validateForm, buildPoll, clearViews and setPollTypeFragment
	 * each read it at the time they run.
	 */
	public static int pollType = 200;
	
	/**
	 * Manager that setPollTypeFragment searches first for the embedded option fragments; it is set
	 * in onCreateView.
	 */
	FragmentManager fragmentManager;
	/**
	 * Set only on SDK 17 and above, because getChildFragmentManager is not available earlier;
	 * setPollTypeFragment skips the fallback search when it is null.
	 */
	FragmentManager childFragmentManager;
	
	/**
	 * Inflated once and then reused, so a second onCreateView returns the same view tree without
	 * looking up the widgets again.
	 */
	private View rootView;
	
	private RoundedImageView profileImage;
	private ImageButton anonymousButton;
	/**
	 * Toggled by the anonymous button and copied into the poll by buildPoll; it also decides
	 * whether a confirmation dialog comes before the submit.
	 */
	private boolean anonymous = false;
	/**
	 * Written by buildPoll only when exactly one district is selected, taken from that district's
	 * private flag.
	 */
	private boolean districtFlag = false;
	/**
	 * Created by submitPoll on each upload path and dismissed by whichever callback starts the
	 * insert; it stays null on paths that insert at once.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Given a reference back to this fragment in onCreateView; onImageUploaded advances it once
	 * for each finished option picture.
	 */
	private PictureDownloadWatcher pictureUploadTracker;
	
	private TextView headerText;
	private TextView questionText;
	private TextView questionLink;
	private TextView voteLimitText;
	private ImageButton submitButton;
	private EditText textOption1;
	private EditText textOption2;
	private EditText textOption3;
	private EditText textOption4;
	private EditText textOption5;

	private ImageView picOption1;
	private ImageView picOption2;
	private ImageView picOption3;
	
	private EditText binaryOption1;
	private EditText binaryOption2;

	private ImageView ratingPicOption;
	
	private EditText subjectTextOption1;
	private EditText subjectTextOption2;
	private EditText subjectTextOption3;
	private ImageView subjectPicture;
	
	private ImageView subjectPicOption1;
	private ImageView subjectPicOption2;
	private ImageView subjectPicOption3;
	
	/**
	 * The poll that onClick builds; submitPoll and the later upload callbacks all insert this same
	 * object, so it must not be rebuilt while uploads are in flight.
	 */
	private Poll poll = null;
	
	/**
	 * Created lazily by applyFonts from the hosting activity.
	 */
	private TypefaceProvider fontProvider = null;
	/**
	 * Created on the first anonymous submit and kept, so this fragment is registered as an
	 * observer only once.
	 */
	private DialogPresenter pollSubmitDialog = null;
	
	/**
	 * Stores the section number in the arguments under the key "section_number".
	 */
	public static AskFragment newInstance(int sectionNumber) {
		AskFragment fragment = new AskFragment();
		Bundle args = new Bundle();
		args.putInt("section_number", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}
	
	// let's tackle some fonts, shall we?
	private void applyFonts () {
		// Any failure here only prints the stack trace, so the form is still shown with default
		// fonts.
		try {
			if (this.fontProvider == null) {
				this.fontProvider = new TypefaceProvider (this.getActivity());
			}
			Typeface questionFont = this.fontProvider.getQuestionTypeface();
			Typeface headerFont = this.fontProvider.getHeaderTypeface();
			Typeface inputFont = this.fontProvider.getInputTypeface();
			
			// headerText is set only in onCreateView; the check keeps a call made before the views
			// exist from touching null fields.
			if (this.headerText != null) {
				this.headerText.setTypeface(headerFont);
				this.questionText.setTypeface(questionFont);
				this.questionLink.setTypeface(questionFont);
				this.voteLimitText.setTypeface(questionFont);
				this.textOption1.setTypeface(inputFont);
				this.textOption2.setTypeface(inputFont);
				this.textOption3.setTypeface(inputFont);
				this.textOption4.setTypeface(inputFont);
				this.textOption5.setTypeface(inputFont);
				
				this.binaryOption1.setTypeface(inputFont);
				this.binaryOption2.setTypeface(inputFont);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs every check, not just until the first failure, so each bad field gets its own error
	 * marker in one pass. Districts come from AskActivity, the question, link and vote limit from
	 * this view, and the options from this view or from the static models of the option fragments.
	 * Returns true only when all four flags are true. Any exception logs to Crashlytics and makes
	 * the result false.
	 */
	private boolean validateForm () {
		boolean isValidated = false;
		
		try {
			isValidated = false;
			boolean districtsOkay = false;
			boolean questionOkay = false;
			boolean voteLimitOkay = false;
			// Starts as true so that kinds with no branch below, such as 206, pass on the option
			// check.
			boolean pollOptionOkay = true;
			
			// check source district first
			List <Group> groups = ((AskActivity)this.getActivity()).getSelectedDistricts();
			// A null list and an empty list both show the same long toast and fail the district
			// check.
			if (groups == null) {
				Toast.makeText(this.getActivity(), this.getActivity().getString(R.string.mandatory_districts_not_selected_error), Toast.LENGTH_LONG).show();
				districtsOkay = false;
			} else if (groups.size() == 0) {
				Toast.makeText(this.getActivity(), this.getActivity().getString(R.string.mandatory_districts_not_selected_error), Toast.LENGTH_LONG).show();
				districtsOkay = false;
			} else {
				districtsOkay = true;
			}
			
			String questionTextString = this.questionText.getText().toString();
			String linkUrlString = this.questionLink.getText().toString();
			String voteLimit = this.voteLimitText.getText().toString();
			
			// isBlank also catches inputs made only of spaces, which isEmpty lets through.
			if (questionTextString.isEmpty() ||
					CommonUtils.isBlank(questionTextString) == true) {
				CharSequence error = getResources().getText(R.string.mandatory_question_error);
				this.questionText.setError(error);
				questionOkay = false;
			} else {
				// Counts characters after the blank check, so "Why?" (4) fails and "Why??" (5)
				// passes.
				if (questionTextString.length() < 5) {
					CharSequence error = getResources().getText(R.string.mandatory_question_length_error);
					this.questionText.setError(error);
					questionOkay = false;
				} else {
					questionOkay = true;
				}
			}
			
			// The link is optional; when present it must match Patterns.WEB_URL. A mismatch clears
			// questionOkay, so a bad link blocks the submit the same way a bad question does.
			if (linkUrlString != null && !CommonUtils.isBlank(linkUrlString)) {
				// there's a link string in place. make sure it's valid according to Android SDK
				Matcher matcher = Patterns.WEB_URL.matcher(linkUrlString);
				if (matcher.matches() == false) {
					// failed.
					CharSequence error = getResources().getText(R.string.error_url_malformed);
					this.questionLink.setError(error);
					questionOkay = false;
				}
			}
			
			// The limit must lie between 3 and 5000 inclusive: "2" and "5001" fail, "3" and "5000"
			// pass. isEmpty is tested first so an empty field never reaches parseInt. Text that is
			// not a number makes parseInt throw, which lands in the catch below and returns false
			// without marking this field.
			if (voteLimit.isEmpty() ||
					Integer.parseInt(voteLimit) < 3 ||
					Integer.parseInt(voteLimit) > 5000||
					CommonUtils.isBlank(voteLimit) == true) {
				CharSequence error = getResources().getText(R.string.mandatory_vote_limit_error);
				this.voteLimitText.setError(error);
				voteLimitOkay = false;
			} else {
				voteLimitOkay = true;
			}
			
			if (AskFragment.pollType == 200) {
				CharSequence errorMandatory = getResources().getText(R.string.mandatory_text_options_error);
				CharSequence errorOptional = getResources().getText(R.string.optional_text_options_error);
				boolean res_1 = true;
				
				// text1
				String txt = this.textOption1.getText().toString();
				// The first three text options are required; each failure marks its own field
				// while the others are still checked.
				if (txt.isEmpty() == true || CommonUtils.isBlank(txt) == true) {
					res_1 = false;
					this.textOption1.setError(errorMandatory);
				}
				
				// text2
				String txt2 = this.textOption2.getText().toString();
				if (txt2.isEmpty() == true || CommonUtils.isBlank(txt2) == true) {
					res_1 = false;
					this.textOption2.setError(errorMandatory);
				}
				
				// text3
				String txt3 = this.textOption3.getText().toString();
				if (txt3.isEmpty() == true || CommonUtils.isBlank(txt3) == true) {
					res_1 = false;
					this.textOption3.setError(errorMandatory);
				}

				// text4 is optional, but must not be blank when given
				String txt4 = this.textOption4.getText().toString();
				if (!("".equals(txt4)) && CommonUtils.isBlank(txt4) == true) {
					res_1 = false;
					this.textOption4.setError(errorOptional);
				}
				
				// text5 is optional, but must not be blank when given
				String txt5 = this.textOption5.getText().toString();
				if (!("".equals(txt5)) && CommonUtils.isBlank(txt5) == true) {
					res_1 = false;
					this.textOption5.setError(errorOptional);
				}
				
				// Here the flag is replaced by the combined result, so all three required options
				// and both optional ones must pass.
				pollOptionOkay = res_1;
			} else if (AskFragment.pollType == 201) {
				// the poll is valid only if the pictures fragment says so
				if (PollOptionsPicturesFragment.pollModel != null && PollOptionsPicturesFragment.pollModel.hasAllOptions()) {
					// hasAllOptions on the static model of the pictures fragment decides this; a
					// null model means no picture has been chosen since the model was last
					// cleared.
					pollOptionOkay = true;
				} else {
					pollOptionOkay = false;
					
					new AlertDialog.Builder(this.getActivity())
							.setTitle(getResources().getText(R.string.mandatory_pic_options_dlg_title))
							.setMessage(getResources().getText(R.string.mandatory_pic_options_error))
							.setIcon(getResources().getDrawable(R.drawable.ic_action_error))
							.show();
				}
			} else if (AskFragment.pollType == 203) {
				// A picture-subject poll needs a valid subject picture before its option subtype
				// is checked. The subtype comes from the static selectedOptionType: 0 is text, 1 is
				// pictures.
				if (PollOptionsPictureSubjectFragment.subjectPicture != null
						&& PollOptionsPictureSubjectFragment.subjectPicture.getHasFile()) {
					// Set to true once the subject picture exists, then overwritten by the subtype
					// checks below.
					pollOptionOkay = true;
					
					// now we need to check for the subtype : text options or picture options
					
					if (PollOptionsPictureSubjectFragment.selectedOptionType == 0) {
						// text options
						CharSequence errorMandatory = getResources().getText(R.string.mandatory_text_options_error);
						// Only the three subject text options are checked here; this subtype has
						// no optional fourth or fifth field.
						boolean res_1 = true;
						
						// text1
						String txt = this.subjectTextOption1.getText().toString();
						if (txt.isEmpty() == true || CommonUtils.isBlank(txt) == true) {
							res_1 = false;
							this.subjectTextOption1.setError(errorMandatory);
						}
						
						// text2
						String txt2 = this.subjectTextOption2.getText().toString();
						if (txt2.isEmpty() == true || CommonUtils.isBlank(txt2) == true) {
							res_1 = false;
							this.subjectTextOption2.setError(errorMandatory);
						}
						
						// text3
						String txt3 = this.subjectTextOption3.getText().toString();
						if (txt3.isEmpty() == true || CommonUtils.isBlank(txt3) == true) {
							res_1 = false;
							this.subjectTextOption3.setError(errorMandatory);
						}
						
						pollOptionOkay = res_1;
					} else if (PollOptionsPictureSubjectFragment.selectedOptionType == 1) {
						// picture options
						if (PollOptionsPictureSubjectFragment.pictureOptions != null
								&& PollOptionsPictureSubjectFragment.pictureOptions.hasAllOptions()) {
							pollOptionOkay = true;
						} else {
							pollOptionOkay = false;
							
							new AlertDialog.Builder(this.getActivity())
									.setTitle(getResources().getText(R.string.mandatory_pic_options_dlg_title))
									.setMessage(getResources().getText(R.string.mandatory_pic_options_error))
									.setIcon(getResources().getDrawable(R.drawable.ic_action_error))
									.show();
						}
					} else {
						// neither text nor picture options were chosen
						pollOptionOkay = false;
						
						new AlertDialog.Builder(this.getActivity())
								.setTitle(getResources().getText(R.string.mandatory_picture_subject_poll_missing_text_or_picture_options_title))
								.setMessage(getResources().getText(R.string.mandatory_picture_subject_poll_missing_text_or_picture_options))
								.setIcon(getResources().getDrawable(R.drawable.ic_action_error))
								.show();
					}
					
				} else {
					pollOptionOkay = false;
					
					new AlertDialog.Builder(this.getActivity())
							.setTitle(getResources().getText(R.string.mandatory_pic_options_dlg_title))
							.setMessage(getResources().getText(R.string.mandatory_subject_picture_error))
							.setIcon(getResources().getDrawable(R.drawable.ic_action_error))
							.show();
				}
			} else if (AskFragment.pollType == 202) {
				// binary poll
				CharSequence error = getResources().getText(R.string.mandatory_text_options_error);

				// text1
				String txt = this.binaryOption1.getText().toString();
				// In the binary branch the flag is cleared directly, so either empty option fails
				// the whole check.
				if (txt.isEmpty() == true || CommonUtils.isBlank(txt) == true) {
					pollOptionOkay = false;
					this.binaryOption1.setError(error);
				}
				
				// text2
				String txt2 = this.binaryOption2.getText().toString();
				if (txt2.isEmpty() == true || CommonUtils.isBlank(txt2) == true) {
					pollOptionOkay = false;
					this.binaryOption2.setError(error);
				}
				
			}
			
			// For example, a valid question and options but no district selected gives false,
			// after the district toast has already been shown.
			isValidated = districtsOkay && questionOkay && voteLimitOkay && pollOptionOkay;
		} catch (Exception e) {
			// Logged to Crashlytics with a current_action tag so the crash report shows which step
			// failed.
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "AskFragment::isValidated");
			isValidated = false;
		}
		
		return isValidated;
	}
	
	/**
	 * Fills a new Poll from the form and the static option models, giving picture slots fresh
	 * random UUIDs that submitPoll later uses as upload targets. Returns null when no district is
	 * selected or a picture-subject poll has no option subtype. Exceptions are logged to
	 * Crashlytics.
	 */
	private Poll buildPoll () {
		Poll poll = null;
		
		try {
			poll = new Poll ();
			
			poll.setAnonymous(this.anonymous);
			// Anonymous polls carry the bundled anonymous picture as their profile image bytes in
			// place of the user's picture.
			if (this.anonymous == true) {
				// get anonymous image from App Resources
				Bitmap bitmap = BitmapFactory.decodeResource(this.getActivity().getResources(), R.drawable.anonymous_votr);
				byte[] byteArray = CommonUtils.convertBitmapToByteArray(bitmap);
				poll.setProfileImageBytes(byteArray);
			}
			poll.setIsDeleted(false);
			
			// Checked again here because buildPoll can be reached without validateForm having just
			// passed on the same list.
			List <Group> sourceGroups = ((AskActivity)this.getActivity()).getSelectedDistricts();

			if (sourceGroups == null || sourceGroups.size() == 0) {
				Toast.makeText(this.getActivity(), this.getActivity().getString(R.string.mandatory_districts_not_selected_error), Toast.LENGTH_SHORT).show();
				poll = null;
				return poll;
			} else if (sourceGroups.size() == 1) {
				// With one district, the category is its name without the " District" suffix:
				// "North District" becomes "North". The private flag is also copied into the poll.
				poll.setDistrictKey(sourceGroups.get(0).getKey());
				poll.setCategory(sourceGroups.get(0).getName().replace(" District", ""));
				this.districtFlag = sourceGroups.get(0).getPrivateFlag();
				poll.setPrivatePublish(this.districtFlag);
			} else {
				// With two to five districts, the category is the shared multiple-districts label
				// and the keys are filled in list order, key 1 first.
				poll.setCategory(this.getActivity().getString(R.string.multiple_districts));
				if (sourceGroups.size() == 2) {
					poll.setDistrictKey(sourceGroups.get(0).getKey());
					poll.setDistrictKey2(sourceGroups.get(1).getKey());
				} else if (sourceGroups.size() == 3) {
					poll.setDistrictKey(sourceGroups.get(0).getKey());
					poll.setDistrictKey2(sourceGroups.get(1).getKey());
					poll.setDistrictKey3(sourceGroups.get(2).getKey());
				} else if (sourceGroups.size() == 4) {
					poll.setDistrictKey(sourceGroups.get(0).getKey());
					poll.setDistrictKey2(sourceGroups.get(1).getKey());
					poll.setDistrictKey3(sourceGroups.get(2).getKey());
					poll.setDistrictKey4(sourceGroups.get(3).getKey());
				} else if (sourceGroups.size() == 5) {
					poll.setDistrictKey(sourceGroups.get(0).getKey());
					poll.setDistrictKey2(sourceGroups.get(1).getKey());
					poll.setDistrictKey3(sourceGroups.get(2).getKey());
					poll.setDistrictKey4(sourceGroups.get(3).getKey());
					poll.setDistrictKey5(sourceGroups.get(4).getKey());
				}
			}
			
			String question = this.questionText.getText().toString();
			// line-wrap?
			if (question.contains("\n") || question.contains("\r")) {
				// Line breaks become spaces so the question stays on one line: "a\r\nb" becomes "a
				// b", with two spaces.
				question = question.replace("\n", " ").replace("\r", " ");
			}
			
			poll.setQuestion(question);
			String linkUrl = this.questionLink.getText().toString();
			if (linkUrl != null && !CommonUtils.isBlank(linkUrl)) {
				poll.setLinkUrl(linkUrl);
			}
			
			// Creation time and last-vote time start equal, both in milliseconds since the epoch.
			poll.setTimestamp(new Date().getTime());
			poll.setLastVoteTimestamp(new Date().getTime());
			// Relies on validateForm having accepted the field; text that is not a number throws
			// here and goes to the catch below.
			poll.setPollVoteLimit(Integer.parseInt(this.voteLimitText.getText().toString()));
			
			// Every text option gets the same line-break flattening as the question, and its tally
			// starts at zero.
			if (AskFragment.pollType == 200) {
				poll.setPollType(200);
				
				String text1 = this.textOption1.getText().toString();
				String text2 = this.textOption2.getText().toString();
				String text3 = this.textOption3.getText().toString();
				
				String text4 = this.textOption4.getText().toString();
				String text5 = this.textOption5.getText().toString();
				
				
				// line-wrap?
				if (text1.contains("\n") || text1.contains("\r")) {
					text1 = text1.replace("\n", " ").replace("\r", " ");
				}
				poll.setTextOptionOne(text1);
				poll.setOptionOneTally(0);
				
				// line-wrap?
				if (text2.contains("\n") || text2.contains("\r")) {
					text2 = text2.replace("\n", " ").replace("\r", " ");
				}
				poll.setTextOptionTwo(text2);
				poll.setOptionTwoTally(0);
				
				// line-wrap?
				if (text3.contains("\n") || text3.contains("\r")) {
					text3 = text3.replace("\n", " ").replace("\r", " ");
				}
				poll.setTextOptionThree(text3);
				poll.setOptionThreeTally(0);
				
				// line-wrap?
				if (text4 != null && (text4.contains("\n") || text4.contains("\r"))) {
					text4 = text4.replace("\n", " ").replace("\r", " ");
				}
				poll.setTextOptionFour(text4);
				poll.setOptionFourTally(0);
				
				// line-wrap?
				if (text5 != null && (text5.contains("\n") || text5.contains("\r"))) {
					text5 = text5.replace("\n", " ").replace("\r", " ");
				}
				poll.setTextOptionFive(text5);
				poll.setOptionFiveTally(0);
				
			} else if (AskFragment.pollType == 201) {
				poll.setPollType(201);
				
				// keys for the pictures that get uploaded later
				String pictOneUUID = UUID.randomUUID().toString();
				String pictTwoUUID = UUID.randomUUID().toString();
				String pictThreeUUID = UUID.randomUUID().toString();
				
				// These UUIDs become the upload names in submitPoll, so the stored poll and the
				// uploaded files refer to each other by them.
				poll.setPicOptionOneUUID(pictOneUUID);
				poll.setPictOptionTwoUUID(pictTwoUUID);
				poll.setPicOptionThreeUUID(pictThreeUUID);				
			} else if (AskFragment.pollType == 206) {
				poll.setPollType(206);
				
				// check if we have a picture
				if (PollOptionsRatingFragment.pollModel != null 
						&& PollOptionsRatingFragment.pollModel.getHasFile() == true) {
					// A rating poll gets a picture key only when the rating fragment holds a
					// chosen file; otherwise the null key tells submitPoll to insert without
					// uploading.
					String pictUUID = UUID.randomUUID().toString();
					poll.setFocusPictureUUID(pictUUID);
				} else {
					poll.setFocusPictureUUID(null);
				}
				
				// A rating poll counts votes from zero to five stars, so six tallies are reset.
				poll.setZeroStarTally(0);
				poll.setOneStarTally(0);
				poll.setTwoStarTally(0);
				poll.setThreeStarTally(0);
				poll.setFourStarTally(0);
				poll.setFiveStarTally(0);
			} else if (AskFragment.pollType == 203) {
				poll.setPollType(203);
				
				// get the subject picture key
				String pictSubjectUUID = UUID.randomUUID().toString();
				// A subject poll always gets a subject picture key, since validateForm requires
				// that picture.
				poll.setFocusPictureUUID(pictSubjectUUID);
				
				// what kind of options?
				if (PollOptionsPictureSubjectFragment.selectedOptionType == 0) {
					// Text-option subject polls keep their options in the same three text fields
					// as plain text polls.
					String subTextOne = this.subjectTextOption1.getText().toString();
					String subTextTwo = this.subjectTextOption2.getText().toString();
					String subTextThree = this.subjectTextOption3.getText().toString();
					
					// line-wrap?
					if (subTextOne.contains("\n") || subTextOne.contains("\r")) {
						subTextOne = subTextOne.replace("\n", " ").replace("\r", " ");
					}
					
					// line-wrap?
					if (subTextTwo.contains("\n") || subTextTwo.contains("\r")) {
						subTextTwo = subTextTwo.replace("\n", " ").replace("\r", " ");
					}
					
					// line-wrap?
					if (subTextThree.contains("\n") || subTextThree.contains("\r")) {
						subTextThree = subTextThree.replace("\n", " ").replace("\r", " ");
					}
					
					poll.setTextOptionOne(subTextOne);
					poll.setTextOptionTwo(subTextTwo);
					poll.setTextOptionThree(subTextThree);
				} else if (PollOptionsPictureSubjectFragment.selectedOptionType == 1) {
					String pictOneUUID = UUID.randomUUID().toString();
					String pictTwoUUID = UUID.randomUUID().toString();
					String pictThreeUUID = UUID.randomUUID().toString();

					poll.setPicOptionOneUUID(pictOneUUID);
					poll.setPictOptionTwoUUID(pictTwoUUID);
					poll.setPicOptionThreeUUID(pictThreeUUID);
				} else {
					// unknown option type
					return null;
				}
			} else if (AskFragment.pollType == 202) {
				// A binary poll may carry one optional focus picture, chosen the same way as for
				// rating polls.
				poll.setPollType(202);

				
				// check if we have a picture
				if (PollOptionsBinaryFragment.pictureOption != null 
						&& PollOptionsBinaryFragment.pictureOption.getHasFile() == true) {
					String pictUUID = UUID.randomUUID().toString();
					poll.setFocusPictureUUID(pictUUID);
				} else {
					poll.setFocusPictureUUID(null);
				}

				String binaryText1 = this.binaryOption1.getText().toString();
				String binaryText2 = this.binaryOption2.getText().toString();
				
				// line-wrap?
				if (binaryText1.contains("\n") || binaryText1.contains("\r")) {
					binaryText1 = binaryText1.replace("\n", " ").replace("\r", " ");
				}
				poll.setBinaryTextOptionOne(binaryText1);
				poll.setBinaryOptionOneTally(0);
				
				// line-wrap?
				if (binaryText2.contains("\n") || binaryText2.contains("\r")) {
					binaryText2 = binaryText2.replace("\n", " ").replace("\r", " ");
				}
				poll.setBinaryTextOptionTwo(binaryText2);
				poll.setBinaryOptionTwoTally(0);
			}
			
			// Reset for every kind, including subject polls whose branch does not set these
			// tallies itself.
			poll.setOptionOneTally(0);
			poll.setOptionTwoTally(0);
			poll.setOptionThreeTally(0);
			
			// The email is kept even for anonymous polls; only the visible name fields are
			// replaced.
			poll.setUserEmail(CurrentUser.getInstance().getEmail());
			// anonymous polls hide the author's name
			if (poll.getAnonymous() == false) {
				poll.setUserNickname(CurrentUser.getInstance().getDisplayName());
				poll.setUserFirstName(CurrentUser.getInstance().getFirstName());
				poll.setUserLastName(CurrentUser.getInstance().getLastName());
			} else {
				poll.setUserNickname("Anonymous VotR");
				poll.setUserFirstName("Anonymous");
				poll.setUserLastName("VotR");
			}
			
			poll.setIsActive(true);
			
			// Uses "NotSet" when no registration id has been stored in the shared preferences.
			SharedPreferences sharedPrefs = this.getActivity().getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE);
			String registrationId = sharedPrefs.getString("RegistrationId", "NotSet");
			poll.setRegistrationId(registrationId);
			
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "AskFragment::constructPollForInsertion");
		}
		
		// Null only through the early returns above; a poll is still returned after a caught
		// exception.
		return poll;
	}
	
	/**
	 * Chooses between an immediate insert and a picture upload first, based on the poll kind.
	 * Upload tasks are tagged so onImageUploaded can tell which picture finished, and each tag
	 * decides what follows: a direct insert or a step of the upload tracker. Any exception is
	 * logged and the submit stops with no result.
	 */
	private void submitPoll () {
		try {
			
			// submit it
			InsertPollTask pollTask = new InsertPollTask(getActivity(), this.rootView);
			// The task is made up front but executed only on paths with no upload; the upload
			// paths build a new task in their callbacks.
			pollTask.listener = this;
			
			// picture polls upload their images first
			if (this.poll.getPollType() == 200) {
				// text options only
				pollTask.execute(this.poll);
			} else if (this.poll.getPollType() == 201) {
				// picture options
				// show progress
				this.progressDialog = new ProgressDialog(this.getActivity());
				// Indeterminate and not cancelable, so the user cannot leave the dialog or tap the
				// form while uploads run; only a callback dismisses it.
				this.progressDialog.setIndeterminate(true);
				this.progressDialog.setCancelable(false);
				this.progressDialog.setMessage(this.getActivity().getText(R.string.uploading_pictures_progress));
				this.progressDialog.show();
				
				// The three option uploads start together; each finish advances
				// pictureUploadTracker in onImageUploaded instead of inserting.
				UploadImageTask imageTask_1 = new UploadImageTask(this.getActivity(), "IamPictureOne", poll.getPicOptionOneUUID());
				imageTask_1.callback = this;
				imageTask_1.execute(PollOptionsPicturesFragment.pollModel.getOptionOneUri());
				
				UploadImageTask imageTask_2 = new UploadImageTask(this.getActivity(), "IamPictureTwo", poll.getPictOptionTwoUUID());
				imageTask_2.callback = this;
				imageTask_2.execute(PollOptionsPicturesFragment.pollModel.getOptionTwoUri());
				
				UploadImageTask imageTask_3 = new UploadImageTask(this.getActivity(), "IamPictureThree", poll.getPicOptionThreeUUID());
				imageTask_3.callback = this;
				imageTask_3.execute(PollOptionsPicturesFragment.pollModel.getOptionThreeUri());
			} else if (this.poll.getPollType() == 206) {
				// ratings
				if (poll.getFocusPictureUUID() == null || poll.getFocusPictureUUID() == "") {
					// no picture to upload
					pollTask.execute(this.poll);
				} else {
					// show progress
					this.progressDialog = new ProgressDialog(this.getActivity());
					// The rating picture is a single upload; its tag makes onImageUploaded call
					// submitAfterRatingUpload.
					this.progressDialog.setIndeterminate(true);
					this.progressDialog.setCancelable(false);
					this.progressDialog.setMessage(this.getActivity().getText(R.string.uploading_pictures_progress));
					this.progressDialog.show();
					
					// Uploads to the focus picture UUID that buildPoll stored in the poll.
					UploadImageTask imageTask_1 = new UploadImageTask(getActivity(), "IamRatingPictureOption", poll.getFocusPictureUUID());
					imageTask_1.callback = this;
					imageTask_1.execute(PollOptionsRatingFragment.pollModel.getUri());
				}
				
			} else if (this.poll.getPollType() == 203) {
				// A subtype other than 0 or 1 never reaches here, because buildPoll returns null
				// for it and onClick then skips the submit.
				if (PollOptionsPictureSubjectFragment.selectedOptionType == 0) {
					// this is a subject-type poll with text options
					// show progress
					this.progressDialog = new ProgressDialog(this.getActivity());
					this.progressDialog.setIndeterminate(true);
					this.progressDialog.setCancelable(false);
					this.progressDialog.setMessage(this.getActivity().getText(R.string.uploading_pictures_progress));
					this.progressDialog.show();
					
					// With text options, only the subject picture is uploaded, and its finish
					// starts the insert through submitAfterSubjectUpload.
					UploadImageTask imageTask_1 = new UploadImageTask(getActivity(), "IamSubjectPictureOption", poll.getFocusPictureUUID());
					imageTask_1.callback = this;
					imageTask_1.execute(PollOptionsPictureSubjectFragment.subjectPicture.getUri());
				} else if (PollOptionsPictureSubjectFragment.selectedOptionType == 1) {
					// we need to upload 4 pictures
					// show progress
					this.progressDialog = new ProgressDialog(this.getActivity());
					this.progressDialog.setIndeterminate(true);
					this.progressDialog.setCancelable(false);
					this.progressDialog.setMessage(this.getActivity().getText(R.string.uploading_pictures_progress));
					this.progressDialog.show();
					
					// The subject picture reuses the tag that onImageUploaded only acts on when
					// selectedOptionType is 0. For this subtype, its completion does not start an
					// insert.
					UploadImageTask imageTask_1 = new UploadImageTask(getActivity(), "IamSubjectPictureOption", poll.getFocusPictureUUID());
					imageTask_1.callback = this;
					imageTask_1.execute(PollOptionsPictureSubjectFragment.subjectPicture.getUri());
					
					// Uses the same three tags as a plain picture poll, so these finishes are
					// counted by the same tracker.
					UploadImageTask imageTask_2 = new UploadImageTask(getActivity(), "IamPictureOne", poll.getPicOptionOneUUID());
					imageTask_2.callback = this;
					imageTask_2.execute(PollOptionsPictureSubjectFragment.pictureOptions.getOptionOneUri());
					
					UploadImageTask imageTask_3 = new UploadImageTask(getActivity(), "IamPictureTwo", poll.getPictOptionTwoUUID());
					imageTask_3.callback = this;
					imageTask_3.execute(PollOptionsPictureSubjectFragment.pictureOptions.getOptionTwoUri());
					
					UploadImageTask imageTask_4 = new UploadImageTask(getActivity(), "IamPictureThree", poll.getPicOptionThreeUUID());
					imageTask_4.callback = this;
					imageTask_4.execute(PollOptionsPictureSubjectFragment.pictureOptions.getOptionThreeUri());
				}
			} else if (this.poll.getPollType() == 202) {
				// A binary poll without a focus picture is inserted at once, like a text poll.
				if (poll.getFocusPictureUUID() == null || poll.getFocusPictureUUID() == "") {
					// no picture to upload
					pollTask.execute(this.poll);
				} else {
					// binary poll with a picture
					// show progress
					this.progressDialog = new ProgressDialog(this.getActivity());
					this.progressDialog.setIndeterminate(true);
					this.progressDialog.setCancelable(false);
					this.progressDialog.setMessage(this.getActivity().getText(R.string.uploading_pictures_progress));
					this.progressDialog.show();
					
					// Its tag makes onImageUploaded call submitAfterBinaryUpload once the picture
					// is stored.
					UploadImageTask imageTask_1 = new UploadImageTask(getActivity(), "IamBinaryPictureOption", poll.getFocusPictureUUID());
					imageTask_1.callback = this;
					imageTask_1.execute(PollOptionsBinaryFragment.pictureOption.getUri());
				}
			}
			
		} catch (Exception e) {
			// Logged to Crashlytics with the submitPoll tag; no result is set and the activity
			// stays open.
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "AskFragment::submitPoll");
		}
	}
	
	/**
	 * Closes the upload dialog and inserts the stored poll after its rating picture is uploaded;
	 * onPollSubmitted gets the result.
	 */
	private void submitAfterRatingUpload () {
		// dismiss modal dialog.
		if (this.progressDialog != null) this.progressDialog.dismiss();
		
		// A new task each time, since an AsyncTask-style task can be executed only once.
		InsertPollTask pollTask = new InsertPollTask(getActivity(), this.rootView);
		pollTask.listener = this;
		pollTask.execute(this.poll);
	}
	
	/**
	 * Same steps as after a rating upload, reached from the binary picture tag.
	 */
	private void submitAfterBinaryUpload () {
		// dismiss modal dialog.
		if (this.progressDialog != null) this.progressDialog.dismiss();
		
		InsertPollTask pollTask = new InsertPollTask(getActivity(), this.rootView);
		pollTask.listener = this;
		pollTask.execute(this.poll);
	}
	
	/**
	 * Same steps, reached only for subject polls with text options.
	 */
	private void submitAfterSubjectUpload () {
		// dismiss modal dialog.
		if (this.progressDialog != null) this.progressDialog.dismiss();
		
		InsertPollTask pollTask = new InsertPollTask(getActivity(), this.rootView);
		pollTask.listener = this;
		pollTask.execute(this.poll);
	}
	
	/** Forgets the pictures chosen on the option forms: after a submit, and when a new, empty form is made. */
	private static void clearPictureModels() {
		// These models are static fields of other fragments, so they would otherwise carry
		// pictures over into the next poll form.
		PollOptionsPicturesFragment.pollModel = null;
		PollOptionsRatingFragment.pollModel = null;
		PollOptionsBinaryFragment.pictureOption = null;
		PollOptionsPictureSubjectFragment.subjectPicture = null;
		PollOptionsPictureSubjectFragment.pictureOptions = null;
	}

	/**
	 * Runs after a submit, before the activity finishes. It resets the inputs for the current poll
	 * type and the picture models of every type, so the next poll starts without them.
	 */
	private void clearViews () {
		// Only the fields of the current kind are reset; the question is cleared only for text and
		// picture polls.
		try {
			clearPictureModels();
			if (AskFragment.pollType == 200) {
				this.questionText.setText("");
				this.textOption1.setText("");
				this.textOption2.setText("");
				this.textOption3.setText("");
			} else if (AskFragment.pollType == 201) {
				this.questionText.setText("");
				// Resets each picture slot to the grey background and add-picture icon, centered
				// inside, as on an empty form.
				this.picOption1.setBackgroundColor(this.getActivity().getResources().getColor(R.color.green_theme_votr_grey));
				this.picOption2.setBackgroundColor(this.getActivity().getResources().getColor(R.color.green_theme_votr_grey));
				this.picOption3.setBackgroundColor(this.getActivity().getResources().getColor(R.color.green_theme_votr_grey));
				
				this.picOption1.setImageDrawable(this.getActivity().getResources().getDrawable(R.drawable.ic_action_new_picture));
				this.picOption1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				this.picOption2.setImageDrawable(this.getActivity().getResources().getDrawable(R.drawable.ic_action_new_picture));
				this.picOption2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				this.picOption3.setImageDrawable(this.getActivity().getResources().getDrawable(R.drawable.ic_action_new_picture));
				this.picOption3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			} else if (AskFragment.pollType == 206) {
				// nothing to clear for rating polls
			} else if (AskFragment.pollType == 202) {
				// Binary options are cleared here; the binary focus picture is already dropped by
				// clearPictureModels.
				this.binaryOption1.setText("");
				this.binaryOption2.setText("");
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "AskFragment::clearViews");
		}
	}
	
	/**
	 * Finishes the activity after an insert. A null poll finishes it with result code 999001. A
	 * stored poll returns RESULT_OK with its key, question and anonymous flag, plus the custom
	 * district key and names when the first district key is above 25. A missing or zero key gives
	 * RESULT_OK with no extras. The district count task and clearViews run before any of this.
	 */
	@Override
	public void onPollSubmitted(Poll poll) {
		boolean errorFlag = false;
		
		if (poll == null) errorFlag = true;
		
		new IncrementDistrictPollCountTask().execute(poll);
		
		// Builds the district names for the result intent: one district gives "North", two give
		// "North, South, " with a trailing comma and space.
		List <Group> sourceGroups = ((AskActivity)this.getActivity()).getSelectedDistricts();
		String groupNames = "";
		if (sourceGroups != null && sourceGroups.size() > 0) {
			if (sourceGroups.size() > 1) {
				for (int i = 0; i < sourceGroups.size(); i++) {
					groupNames = groupNames + sourceGroups.get(i).getName() + ", ";
				}
			} else {
				groupNames = sourceGroups.get(0).getName();
			}
		}
		
		// Cleared before finishing so the static picture models do not reach the next poll form.
		this.clearViews();
		
		// finish the activity
		if (this.getActivity() != null &&
				errorFlag == false) {
			// construct intent.
			Intent intent = null;
			try {
				// Read inside the try so an exception from the poll only loses the extras; the
				// activity still finishes with RESULT_OK.
				Long messageLoadNum = poll.getKey();
				String question = poll.getQuestion();
				boolean anonym = poll.getAnonymous();
				
				// Zero or null means no stored key came back, so the caller gets RESULT_OK without
				// a poll to open.
				if (messageLoadNum == null || messageLoadNum == 0) {
					intent = null;
				} else {
					intent = new Intent();
					intent.putExtra("messageLoad", messageLoadNum);
					intent.putExtra("pollQuestion", question);
					intent.putExtra("pollIsAnonymous", anonym);
					
					// district keys above 25 belong to custom districts
					if (poll.getDistrictKey() > 25L) {
						// Only the first district key is tested and sent, even when the poll went
						// to several districts.
						intent.putExtra("pollSubmittedToCustomDistrict", true);
						intent.putExtra("customDistrictKey", poll.getDistrictKey());
						intent.putExtra("customDistrictName", groupNames);
					}
				}	
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
				Crashlytics.setString("current_action", "AskFragment::onPollSubmitted");
			}
			
			if (intent != null) {
				this.getActivity().setResult(Activity.RESULT_OK, intent);
			} else {
				this.getActivity().setResult(Activity.RESULT_OK);
			}
			// Finishing the activity ends the ask flow; the caller reads the result set just
			// above.
			this.getActivity().finish();
		} else if (errorFlag == true) {
			// A custom result code that lets the caller tell a failed insert apart from a cancel.
			this.getActivity().setResult(999001);
			this.getActivity().finish();
		} else {
			this.getActivity().setResult(Activity.RESULT_CANCELED);
			this.getActivity().finish();
		}
	}

	// upload listener
	@Override
	public void onImageUploaded(String [] result) {
		// Expects a two-element array whose first element is the tag given to the UploadImageTask;
		// any other shape is only logged.
		if (result != null && result.length == 2) {
			Log.d("AskFragment", "Success:" + result[0] + " Uploaded.");
			String fileResult = result[0];
			
			// rating, binary and text-option subject polls have a single picture,
			// so the poll is submitted right after it is uploaded
			if (fileResult.equals("IamRatingPictureOption") == true) {
				// The three single-picture tags are tested with separate ifs, and each starts its
				// own insert.
				this.submitAfterRatingUpload();
			}
			
			if (fileResult.equals("IamBinaryPictureOption") == true) {
				this.submitAfterBinaryUpload();
			}
			
			// for subject picture
			if (fileResult.equals("IamSubjectPictureOption") == true &&
					(PollOptionsPictureSubjectFragment.selectedOptionType == 0)) {
				// The subject tag starts an insert only for text options; for picture options the
				// three option uploads decide when the insert happens.
				this.submitAfterSubjectUpload();
			}
			
			// option pictures are counted by the upload tracker
			if (fileResult.equals("IamPictureOne") == true) {
				// Each option picture advances the tracker by one, whichever of the three
				// finished; the order of finishes does not matter.
				this.pictureUploadTracker.advance();
			} else if (fileResult.equals("IamPictureTwo") == true) {
				this.pictureUploadTracker.advance();
			} else if (fileResult.equals("IamPictureThree") == true) {
				this.pictureUploadTracker.advance();
			}
		} else {
			Log.d("AskFragment", "OnImageUploaded::Result is null");
		}
	}

	/**
	 * Runs once all picture uploads are done, for picture polls and for subject polls with picture
	 * options, and inserts the stored poll.
	 */
	@Override
	public void onAllImagesUploaded() {
		Log.d("AskFragment", "All images uploaded brrrrah!");
		
		// dismiss modal dialog.
		if (this.progressDialog != null) this.progressDialog.dismiss();
		
		// Built the same way as in the single-picture paths, so onPollSubmitted handles the
		// result.
		InsertPollTask pollTask = new InsertPollTask(getActivity(), this.rootView);
		pollTask.listener = this;
		pollTask.execute(this.poll);
	}
	
	/**
	 * Only logs the attach before calling the framework.
	 */
	@Override
	public void onAttach(Activity activity) {
		Log.d("AskFragment", "onAttach");
		
		super.onAttach(activity);
	}

	/**
	 * Handles the two buttons that onCreateView registers; any other view id does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
			case R.id.submit_poll_button:
				// Nothing is built or sent unless every check passes; failures are already marked
				// on the form.
				if (this.validateForm() == true) {
					// build poll object
					poll = this.buildPoll();
					
					// we will submit if all is well
					if (poll != null) {
						// Anonymous polls need confirmation in DialogPresenter first. The submit
						// then arrives through update(). Non-anonymous polls are sent at once.
						if (poll.getAnonymous() == false) {
							// Non-anonymous polls skip the dialog; the same submitPoll runs later
							// from update() for anonymous ones.
							this.submitPoll();
						} else {
							// The dialog is kept after first use, so repeated anonymous submits
							// reuse one observer link.
							if (this.pollSubmitDialog == null) {
								this.pollSubmitDialog = new DialogPresenter(this.getActivity());
								this.pollSubmitDialog.addObserver(this);
							}
							
							// The submit now waits for update() to get the confirmation code.
							this.pollSubmitDialog.showAnonymousPollWarning();
						}
					}
				}
				break;
			case R.id.ask_make_anonymous_button:
				// Toggles the flag, swaps the button background between green and orange and shows
				// a toast; the flag is read only when the poll is built.
				if (this.anonymous == true) {
					this.anonymous = false;
					this.anonymousButton.setBackground(this.getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));
					Toast.makeText(getActivity(), this.getActivity().getString(R.string.you_are_not_anonymous), Toast.LENGTH_SHORT).show();
				} else {
					this.anonymous = true;
					this.anonymousButton.setBackground(this.getActivity().getResources().getDrawable(R.drawable.action_icon_background_orange));
					Toast.makeText(getActivity(), this.getActivity().getString(R.string.you_are_anonymous), Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	/**
	 * Builds the form once and returns the cached view on later calls. On the first build it
	 * clears stale picture models, gives the activity this fragment's tag and looks up every
	 * input. It also sets button listeners and feature visibility, shows the option fragment for
	 * pollType, applies fonts and creates the upload tracker. The TargetApi mark covers the child
	 * fragment manager, which is called only on SDK 17 and above.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The cached view skips all setup below, so the widget fields and the upload tracker are
		// set only on the first call.
		if (this.rootView == null) {
			// Runs before any option fragment is used, so a new form starts with no pictures from
			// an earlier poll.
			clearPictureModels();
			this.rootView = inflater.inflate(R.layout.fragment_ask, container, false);
			
			// get fragment manager
			this.fragmentManager = this.getFragmentManager();
			if (Build.VERSION.SDK_INT >= 17) {
				this.childFragmentManager = this.getChildFragmentManager();
			}
			
			// Shows the keyboard at once and pans the window, so the field in focus stays visible
			// above it.
			getActivity().getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			
			// hand this fragment's tag to the activity
			String fragmentTag = this.getTag();
			((AskActivity)this.getActivity()).setFragmentTag(fragmentTag);
			
			// profile image, anonymous
			this.profileImage = ((RoundedImageView) this.rootView.findViewById(R.id.ask_profile_image));
			// The header shows the current user's own profile picture, even when the poll is later
			// made anonymous.
			Bitmap bitmap = CurrentUser.getInstance().getProfileBitmap(this.getActivity());
			this.profileImage.setImageBitmap(bitmap);
			
			// labels
			this.headerText = ((TextView) this.rootView.findViewById(R.id.ask_header_text));
			this.questionText = ((TextView) this.rootView.findViewById(R.id.ask_question_text));
			this.questionLink = ((TextView) this.rootView.findViewById(R.id.ask_question_link));
			this.voteLimitText = ((TextView) this.rootView.findViewById(R.id.poll_vote_limit));
			
			// input text
			this.textOption1 = ((EditText) this.rootView.findViewById(R.id.poll_text_option_1));
			this.textOption2 = ((EditText) this.rootView.findViewById(R.id.poll_text_option_2));
			this.textOption3 = ((EditText) this.rootView.findViewById(R.id.poll_text_option_3));
			this.textOption4 = ((EditText) this.rootView.findViewById(R.id.poll_text_option_4));
			this.textOption5 = ((EditText) this.rootView.findViewById(R.id.poll_text_option_5));
			
			// images
			this.picOption1 = ((ImageView) this.rootView.findViewById(R.id.pic_option_1));
			this.picOption2 = ((ImageView) this.rootView.findViewById(R.id.pic_option_2));
			this.picOption3 = ((ImageView) this.rootView.findViewById(R.id.pic_option_3));
			
			// rating pic
			this.ratingPicOption = ((ImageView) this.rootView.findViewById(R.id.rating_poll_fragment_pic_option));
			
			// subject pic
			this.subjectPicture = ((ImageView) this.rootView.findViewById(R.id.picture_subject_poll_subject_pic));
			this.subjectTextOption1 = ((EditText) this.rootView.findViewById(R.id.picture_subject_poll_text_option_1));
			this.subjectTextOption2 = ((EditText) this.rootView.findViewById(R.id.picture_subject_poll_text_option_2));
			this.subjectTextOption3 = ((EditText) this.rootView.findViewById(R.id.picture_subject_poll_text_option_3));
			
			this.subjectPicOption1 = ((ImageView) this.rootView.findViewById(R.id.picture_subject_poll_pic_option_1));
			this.subjectPicOption2 = ((ImageView) this.rootView.findViewById(R.id.picture_subject_poll_pic_option_2));
			this.subjectPicOption3 = ((ImageView) this.rootView.findViewById(R.id.picture_subject_poll_pic_option_3));
			
			// binary poll
			this.binaryOption1 = ((EditText) this.rootView.findViewById(R.id.binary_poll_fragment_text_option_1));
			this.binaryOption2 = ((EditText) this.rootView.findViewById(R.id.binary_poll_fragment_text_option_2));

			// Main submission button
			this.submitButton = ((ImageButton) this.rootView.findViewById(R.id.submit_poll_button));
			// Both buttons report to this fragment's onClick, which tells them apart by id.
			this.submitButton.setOnClickListener(this);
			this.anonymousButton = ((ImageButton) this.rootView.findViewById(R.id.ask_make_anonymous_button));
			this.anonymousButton.setOnClickListener(this);
			
			// The app-wide switch hides the anonymous button, so the anonymous flag stays false.
			if (AppConstants.anonymousPollsEnabled == false) {
				this.anonymousButton.setVisibility(View.GONE);
			}
			
			// When links are off the field is hidden; its empty text then passes the optional link
			// check.
			if (AppConstants.linksEnabled == true) {
				this.questionLink.setVisibility(View.VISIBLE);
			} else {
				this.questionLink.setVisibility(View.GONE);
			}
			
			// Must run after the managers are set above, since it searches them for the option
			// fragments.
			this.setPollTypeFragment();
			this.applyFonts();
			
			// Created after the views so it is ready before any upload can report back.
			this.pictureUploadTracker = new PictureDownloadWatcher();
			this.pictureUploadTracker.fragment = this;
			
		}
	    
		return rootView;
	}
	
	/**
	 * Only logs; any exception from super is printed and not rethrown.
	 */
	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
			Log.d("AskFragment", "onDestroy");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only logs, after the framework has detached the fragment.
	 */
	@Override
	public void onDetach() {
		
		super.onDetach();
		Log.d("AskFragment", "onDetach");
	}

	/**
	 * Only logs; no state is saved on pause.
	 */
	@Override
	public void onPause() {
		
		super.onPause();
		Log.d("AskFragment", "OnPause");
	}

	/**
	 * Logs before calling super, unlike onPause.
	 */
	@Override
	public void onResume() {
		Log.d("AskFragment", "OnResume");
		
		super.onResume();
	}

	/**
	 * Only logs after the framework stop.
	 */
	@Override
	public void onStop() {
		super.onStop();
		Log.d("AskFragment", "OnStop");
	}
	
	/**
	 * Receives results from the DialogPresenter; other Observables are ignored.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof DialogPresenter) {
			// Code 4 is the confirm result for the anonymous warning; any other code leaves the
			// poll unsent.
			if ((Integer)data == 4) {
				// the user confirmed the submission
				Log.d("AskFragment", "Confirm submit");
				// Submits the poll that onClick built before the dialog was shown.
				this.submitPoll();
			}
		}
		
	}

	/**
	 * Shows the option fragment that matches pollType and hides the other four, in one fade
	 * transaction. The fragments are looked up first in the fragment manager and then, if any is
	 * missing, in the child manager. If a fragment still cannot be found, the resulting exception
	 * is logged and the form keeps its current visibility.
	 */
	public void setPollTypeFragment () {
		try {
			// The option fragments are found by the container ids used in the form layout.
			Fragment textFragment = this.fragmentManager.findFragmentById(R.id.poll_text_options_fragment);
			Fragment pictFragment = this.fragmentManager.findFragmentById(R.id.poll_pictures_options_fragment);
			Fragment subjectFragment = this.fragmentManager.findFragmentById(R.id.poll_picture_subject_options_fragment);
			Fragment ratingFragment = this.fragmentManager.findFragmentById(R.id.poll_rating_options_fragment);
			Fragment binaryFragment = this.fragmentManager.findFragmentById(R.id.poll_binary_options_fragment);
					
			// fall back to the child fragment manager
			if (textFragment == null || pictFragment == null || subjectFragment == null 
					|| ratingFragment == null || binaryFragment == null) {
				// All five are looked up again in the child manager, so the set used below comes
				// from one manager.
				if (this.childFragmentManager != null) {
					textFragment = this.childFragmentManager.findFragmentById(R.id.poll_text_options_fragment);
					pictFragment = this.childFragmentManager.findFragmentById(R.id.poll_pictures_options_fragment);
					subjectFragment = this.childFragmentManager.findFragmentById(R.id.poll_picture_subject_options_fragment);
					ratingFragment = this.childFragmentManager.findFragmentById(R.id.poll_rating_options_fragment);
					binaryFragment = this.childFragmentManager.findFragmentById(R.id.poll_binary_options_fragment);
				}
			}
			
			// the transaction goes to the manager that holds the fragments, or hiding them has no effect
			FragmentTransaction transaction = textFragment.getFragmentManager().beginTransaction();
			// Fades in the chosen fragment and fades out the others.
			transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
			
			// Each known kind shows exactly one fragment; an unknown kind commits a transaction
			// that shows or hides nothing.
			if (pollType == 200) {
				transaction.show(textFragment);
				transaction.hide(binaryFragment);
				transaction.hide(pictFragment);
				transaction.hide(subjectFragment);
				transaction.hide(ratingFragment);
			} else if (pollType == 201) {
				transaction.show(pictFragment);
				transaction.hide(binaryFragment);
				transaction.hide(textFragment);
				transaction.hide(subjectFragment);
				transaction.hide(ratingFragment);
			} else if (pollType == 203) {
				transaction.show(subjectFragment);
				transaction.hide(binaryFragment);
				transaction.hide(textFragment);
				transaction.hide(pictFragment);
				transaction.hide(ratingFragment);
			} else if (pollType == 206) {
				transaction.show(ratingFragment);
				transaction.hide(binaryFragment);
				transaction.hide(subjectFragment);
				transaction.hide(textFragment);
				transaction.hide(pictFragment);
			} else if (pollType == 202) {
				transaction.show(binaryFragment);
				transaction.hide(ratingFragment);
				transaction.hide(subjectFragment);
				transaction.hide(textFragment);
				transaction.hide(pictFragment);
			}
			
			// Committed without waiting, so the visibility change is applied by the framework
			// after this method returns.
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "AskFragment::setPollTypeFragment");
		}
	}
}
