/*
 * Shows one poll's question with its threaded comments and lets the user post comments, reply to
 * comments, attach an image and delete comments, then sends notifications about new posts. Work
 * runs in background tasks whose results come back through the listener callbacks this fragment
 * implements. Those callbacks rebuild or extend commentTree and pass its flattened comments and
 * depths to CommentsListAdapter. onResume starts a comment load and a voter load and schedules
 * PollRunnable every 45 seconds on refreshHandler until onStop cancels it. The voter list fills
 * the @-mention autocomplete and picks who gets mention and "@all" notifications, while the
 * commentsLoading, submitting and replyPending flags stop requests from overlapping.
 */
package com.zenvirio.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.adapter.CommentsListAdapter;
import com.zenvirio.app.AppConstants;
import com.zenvirio.app.CombinedProfileViewActivity;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.MentionTokenizer;
import com.zenvirio.app.ResultsActivity;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.app.WebDisplayActivity;
import com.zenvirio.comment.api.model.Comment;
import com.zenvirio.comment.api.model.CommentList;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.submission.api.model.Submission;
import com.zenvirio.submission.api.model.SubmissionList;
import com.zenvirio.listeners.DeleteCommentListener;
import com.zenvirio.listeners.DeleteListener;
import com.zenvirio.listeners.ImageRetrievalListener;
import com.zenvirio.listeners.AddRemoveResultsCheckListener;
import com.zenvirio.listeners.PollCommentsListener;
import com.zenvirio.listeners.PostReplyListener;
import com.zenvirio.listeners.ReplyListener;
import com.zenvirio.listeners.ReplyListener2;
import com.zenvirio.listeners.PostCommentListener;
import com.zenvirio.model.CommentTree;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.notification.task.MentionNotifyTask;
import com.zenvirio.notification.task.NewCommentNotificationTask;
import com.zenvirio.notification.task.NewCommentToAllTask;
import com.zenvirio.notification.task.ReplyNotifyTask;
import com.zenvirio.tasks.DeleteCommentTask;
import com.zenvirio.tasks.PollCommentsTask;
import com.zenvirio.tasks.PollVotesTask;
import com.zenvirio.tasks.PostCommentTask;
import com.zenvirio.tasks.PostReplyTask;
import com.zenvirio.tasks.UserDeviceIdsTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CommentsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
		PollCommentsListener, ImageRetrievalListener, PostCommentListener, ReplyListener, PostReplyListener, AddRemoveResultsCheckListener, DeleteListener, ReplyListener2, DeleteCommentListener {

	/**
	 * Log tag used for the debug messages about loads, deletes and mention picks.
	 */
	private static final String TAG_COMMENTS = "CommentsFragment";
	/**
	 * 45000 ms is 45 seconds between automatic reloads; both onResume and PollRunnable use it when
	 * scheduling the next run.
	 */
	private final int refreshIntervalMs = 45000;
	private View rootView = null;
	private TypefaceProvider fontProvider = null;
	private ListView entriesList = null;
	/**
	 * Null until the first load or post. A full load replaces it with a new tree, while a
	 * successful post or reply adds to the existing one.
	 */
	private CommentTree commentTree;
	/**
	 * Flattened copy of commentTree's comments handed to the adapter; a new list is made after
	 * every change, never edited in place.
	 */
	private List<Comment> comments = null;
	/**
	 * Set just before PollCommentsTask runs and cleared in onPollCommentsRetrieved's finally
	 * block, so the timer, the menu and a delete cannot start a second load.
	 */
	private boolean commentsLoading = false;
	/**
	 * True while a top-level comment is being posted; both post callbacks clear it in their
	 * finally blocks.
	 */
	private boolean submitting = false;
	/**
	 * Blocks a second reply while one is in flight; cleared by both onCommentPosted and
	 * onReplyPosted.
	 */
	private boolean replyPending = false;
	/**
	 * Copied again from question.getKey() before each comment load and voter load.
	 */
	Long pollId = null;
	private ImageView profileImage = null;
	private TextView questionPoster = null;
	private TextView questionText = null;
	private ProgressBar listProgress = null;
	private ImageButton attachmentPreview = null;
	private ImageButton attachInput = null;
	private ImageButton attachDeleteButton = null;
	private ImageButton submitButton = null;
	private ProgressBar submitProgress = null;
	private ImageButton attachmentZoom = null;
	private Uri attachmentUri = null;
	private CommentsListAdapter commentAdapter = null;
	/**
	 * The poll being discussed; onCreate sets it only when it is still null, and most methods read
	 * it without a null check.
	 */
	Poll question = null;
	private MultiAutoCompleteTextView commentInput;

	/**
	 * True when the signed-in user's email equals the poll poster's email; it picks the label
	 * shown over the question.
	 */
	private Boolean isOwnQuestion = false;

	private PollCommentsTask pollCommentsTask = null;
	private PostCommentTask postCommentTask = null;
	private PostReplyTask postReplyTask = null;
	private NewCommentToAllTask notifyAllTask = null;
	private NewCommentNotificationTask notifyPosterTask = null;
	private ReplyNotifyTask notifyParentTask = null;
	private DeleteCommentTask deleteCommentTask = null;
	private PollVotesTask pollVotesTask = null;
	private UserDeviceIdsTask mentionTask = null;
	MentionNotifyTask sendTask = null;

	private Menu optionsMenu;

	private boolean votesLoading = false;
	private List<String> mentionNames = null;
	private HashMap<String, String> mentionIds = null;
	/**
	 * Tags picked from the autocomplete dropdown with their emails; created on the first pick.
	 */
	private HashMap<String, String> selectedMentions = null;
	private ArrayAdapter<String> mentionAdapter = null;


	/**
	 * Created in onCreateView; if setup throws before that line it stays null and no periodic
	 * refresh is scheduled.
	 */
	Handler refreshHandler = null;
	/**
	 * State of the reply dialog's notify checkbox; starts true and is not reset, so each new
	 * dialog shows the last choice.
	 */
	boolean notifyChecked = true;
	/**
	 * One shared instance, so the removeCallbacks in onStop cancels the same object that onResume
	 * and PollRunnable post.
	 */
	Runnable refreshRunnable = new PollRunnable();
	/**
	 * replyText and the three parent fields below hold data for the reply dialog; onReply fills
	 * the parent fields from the comment being answered.
	 */
	String replyText = "";
	Long parentKey = 0L;
	String parentEmail = "";
	String parentName = "";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The poll is taken from ResultsActivity whenever the fragment is created.
		if (question == null) {
			question = ResultsActivity.getCurrentPoll();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Kept so setRefreshing can swap the refresh item's action view; until this runs,
		// setRefreshing does nothing.
		optionsMenu = menu;
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_comments, container, false);
		// A failure here is only logged, because applyFonts tries to create the provider again.
		try {
			fontProvider = new TypefaceProvider(getActivity());
		} catch (Exception err) {
			err.printStackTrace();
			Crashlytics.logException(err);
			Crashlytics.setString("current_action", "CommentsFragment::creating fonts generator");
		}
		// One try block covers all view setup, so an exception part-way leaves the later fields
		// null and still returns the inflated view.
		try {
			entriesList = (ListView) rootView.findViewById(R.id.comments_entries_list);
			// Starts empty; the adapter shows nothing until the first load completes.
			comments = new ArrayList<Comment>();

			profileImage = (ImageView) rootView.findViewById(R.id.comments_profile_image);
			// Needs question to have been set in onCreate; the profile image comes from the poll's
			// stored bytes.
			profileImage.setImageBitmap(CommonUtils.bitmapFromBytes(question.getProfileImageBytes()));
			profileImage.setOnClickListener(this);

			questionPoster = (TextView) rootView.findViewById(R.id.comments_question_poster);
			questionText = (TextView) rootView.findViewById(R.id.comments_question_text);


			// Set the label and text
			if (CurrentUser.getInstance().getEmail().equals(question.getUserEmail())) {
				isOwnQuestion = true;
			} else {
				isOwnQuestion = false;
			}

			// For another user's poll the label reads the nickname, a space, then the other_posted
			// string.
			String posterLabelText = isOwnQuestion ? getActivity().getString(R.string.you_posted_substring) :
					question.getUserNickname() + " " + getActivity().getString(R.string.other_posted_substring);

			questionPoster.setText(posterLabelText);
			questionText.setText(question.getQuestion());


			listProgress = (ProgressBar) rootView.findViewById(R.id.comments_list_progress);
			// The list spinner stays visible until the first load's callback hides it.
			listProgress.setIndeterminate(true);
			listProgress.setVisibility(View.VISIBLE);

			commentAdapter = new CommentsListAdapter(getActivity(), comments);
			// The adapter calls onReply and onDeleteClicked on this fragment when its row buttons
			// are used.
			commentAdapter.replyListener = this;
			commentAdapter.deleteListener = this;
			entriesList.setAdapter(commentAdapter);

			commentInput = (MultiAutoCompleteTextView) rootView.findViewById(R.id.comments_input_text_input);
			commentInput.setDropDownBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.autocomplete_dropdown_background));
			// A tap in the mention dropdown goes to onItemClick, which records the chosen tag.
			commentInput.setOnItemClickListener(this);

			attachInput = (ImageButton) rootView.findViewById(R.id.comments_input_attach);
			attachInput.setOnClickListener(this);

			attachDeleteButton = (ImageButton) rootView.findViewById(R.id.comments_input_delete);
			attachDeleteButton.setOnClickListener(this);


			submitButton = (ImageButton) rootView.findViewById(R.id.comments_input_submit);
			submitButton.setOnClickListener(this);

			submitProgress = (ProgressBar) rootView.findViewById(R.id.comments_input_submit_progress);
			// The spinner takes the submit button's place while a post is in flight.
			submitProgress.setVisibility(View.INVISIBLE);

			attachmentPreview = (ImageButton) rootView.findViewById(R.id.comments_attachment_preview);
			attachmentZoom = (ImageButton) rootView.findViewById(R.id.comments_attachment_zoom);
			// The zoom overlay stays hidden until showAttachmentZoom; tapping it goes to
			// hideAttachmentZoom.
			attachmentZoom.setVisibility(View.GONE);
			attachmentZoom.setOnClickListener(this);


			profileImage.requestFocus();
			// With attachments off, all three attachment controls are hidden. With them on, only
			// the attach button shows, and the delete button and preview appear after an image is
			// picked.
			if (!AppConstants.attachmentsEnabled) {
				attachInput.setVisibility(View.GONE);
				attachDeleteButton.setVisibility(View.GONE);
				attachmentPreview.setVisibility(View.GONE);
			} else {
				attachInput.setVisibility(View.VISIBLE);
				attachDeleteButton.setVisibility(View.GONE);
				attachmentPreview.setVisibility(View.GONE);
			}

			applyFonts();
			// Needed for onCreateOptionsMenu and onOptionsItemSelected to be called, which
			// supplies the refresh item.
			this.setHasOptionsMenu(true);

			// The Handler binds to the looper of the thread running onCreateView, the main thread,
			// so PollRunnable runs there.
			refreshHandler = new Handler();
		} catch (Exception err) {
			err.printStackTrace();
			Crashlytics.logException(err);
			Crashlytics.setString("current_action", "CommentsFragment::onCreateView");
		}
		return rootView;
	}

	private void applyFonts() {
		try {
			// Covers the case where onCreateView's attempt to build the provider failed.
			if (fontProvider == null) {
				fontProvider = new TypefaceProvider(getActivity());
			}
			Typeface poster = fontProvider.getPosterTypeface();
			Typeface content = fontProvider.getTextTypeface();
			// Fonts are applied only when both text views were found.
			if (questionPoster != null && questionText != null) {
				questionPoster.setTypeface(poster);
				questionText.setTypeface(content);
			}

		} catch (Exception err) {
			err.printStackTrace();
			Crashlytics.logException(err);
			Crashlytics.setString("current_action", "CommentsFragment::setFonts");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one pickImage uses.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				String path = getRealPath(data, getActivity());
				// getRealPath yields an empty string on any failure, which is dropped without a
				// message, or null when no file path is stored.
				if (path == null || !path.isEmpty()) {
					// The image is checked by file path (by the content URI when there is none),
					// but the preview and the later upload are read through the content URI.
					boolean valid = CommonUtils.isValidImage(getActivity(), data.getData(), path);
					if (!valid) {
						Toast.makeText(
								getActivity(),
								getActivity().getString(
										R.string.invalid_image_selected), Toast.LENGTH_SHORT)
								.show();
						// Only the URI is dropped here; the attachment controls keep whatever
						// state they had.
						attachmentUri = null;
					} else {
						try {
							attachmentUri = data.getData();
							if (attachmentUri != null) {
								attachInput.setVisibility(View.GONE);
								attachDeleteButton.setVisibility(View.VISIBLE);

								// The preview is a scaled load of the picked image, using the same
								// size argument of 200 that constructComment uses for the upload.
								attachmentPreview.setImageBitmap(CommonUtils
										.loadScaledBitmap(getActivity(), attachmentUri,
												200));
								attachmentPreview.setVisibility(View.VISIBLE);
							} else {
								// The result carried no URI, so the controls go back to the
								// no-attachment state.
								Toast.makeText(
										getActivity(),
										getActivity().getString(
												R.string.invalid_image_selected), Toast.LENGTH_SHORT)
										.show();
								attachInput.setVisibility(View.VISIBLE);
								attachDeleteButton.setVisibility(View.GONE);
								attachmentPreview.setVisibility(View.GONE);
							}
						} catch (Exception loadException) {
							// A failed preview load also clears the URI and resets the controls,
							// so nothing half-loaded gets posted.
							Toast.makeText(
									getActivity(),
									getActivity().getString(
											R.string.invalid_image_selected), Toast.LENGTH_SHORT)
									.show();
							loadException.printStackTrace();
							Crashlytics.logException(loadException);
							Crashlytics.setString("current_action", "CommentsFragment::onActivityResult");
							attachmentUri = null;
							attachInput.setVisibility(View.VISIBLE);
							attachDeleteButton.setVisibility(View.GONE);
							attachmentPreview.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	/**
	 * Reads the MediaStore DATA column for the picked URI and returns its value, which is null
	 * when the column holds none. Any exception, including an empty cursor or a missing column,
	 * returns an empty string. The cursor is always closed, and no fragment state is touched.
	 */
	public static String getRealPath(Intent data, Context context) {
		String result = "";
		Cursor cursor = null;
		try {
			Uri uri = data.getData();
			String[] proj = {MediaStore.Images.Media.DATA};
			cursor = context.getContentResolver().query(uri, proj, null, null, null);
			cursor.moveToFirst();

			int columnIdx = cursor
					.getColumnIndex(proj[0]);
			result = cursor.getString(columnIdx);
		} catch (Exception err) {
			err.printStackTrace();
			result = "";
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the ids whose click listeners were set in onCreateView; other ids are
		// ignored.
		switch (v.getId()) {
			case R.id.comments_profile_image:
				viewUserProfile();
				break;
			case R.id.comments_input_attach:
				pickImage();
				break;
			case R.id.comments_input_delete:
				clearAttachment();
				break;
			case R.id.comments_input_submit:
				postComment();
				break;
			case R.id.comments_attachment_zoom:
				hideAttachmentZoom();
				break;
			default:
				break;
		}

	}

	private void hideAttachmentZoom() {
		try {
			if (attachmentZoom.getVisibility() == View.VISIBLE) {
			}
			// The overlay is hidden whatever its current visibility.
			attachmentZoom.setVisibility(View.GONE);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	public void showAttachmentZoom(Comment comment) {
		try {
			// Does nothing for a null comment or one without an attachment; otherwise decodes the
			// stored bytes and shows them full-size.
			if (comment != null && (comment.getAttachmentImage() != null)) {
				Bitmap zoomed = CommonUtils.bitmapFromBytes(comment.getAttachmentImageBytes());
				attachmentZoom.setImageBitmap(zoomed);
				attachmentZoom.setVisibility(View.VISIBLE);
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	private void clearAttachment() {
		// Acts only when an attachment is set, and returns the controls to the state they have
		// after onCreateView with attachments on.
		if (attachmentUri != null) {
			attachmentUri = null;
			attachDeleteButton.setVisibility(View.GONE);
			attachInput.setVisibility(View.VISIBLE);
			attachmentPreview.setVisibility(View.GONE);
		}
	}

	private void pickImage() {

		try {
			// Opens the system picker on external image storage; the result returns to
			// onActivityResult with request code 1.
			Intent pick = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pick,
					1);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	private void viewUserProfile() {
		try {
			if (question != null) {
				// Anonymous polls get a toast instead of the poster's profile.
				if (question.getAnonymous()) {
					Toast.makeText(
							getActivity(),
							getActivity().getString(R.string.error_cannot_view_anonymous_profile), Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent pv = new Intent(getActivity(), CombinedProfileViewActivity.class);
					pv.putExtra("UserEmail", question.getUserEmail());
					// Started through the activity with request code 1008, so any result goes to
					// the activity rather than to this fragment.
					getActivity().startActivityForResult(pv, 1008);
				}

			}
		} catch (Exception err) {
			Crashlytics.logException(err);
			Crashlytics.setString("current_action", "CommentsFragment::viewUserProfile");
			err.printStackTrace();
		}
	}

	private void postComment() {
		try {
			// Taps are ignored while an earlier comment is still posting.
			if (!submitting) {
				String text = commentInput.getText().toString();

				// Blank text is rejected with an error on the input, so a comment with an
				// attachment but blank text is rejected too.
				boolean shouldDisplayError = CommonUtils.isBlank(text);

				if (shouldDisplayError) {
					CharSequence errorText = getResources().getText(
							R.string.mandatory_comment_error);
					commentInput.setError(errorText);
				} else if (CommonUtils.isBlank(text) && attachmentUri != null) {
					CharSequence errorText = getResources().getText(
							R.string.mandatory_comment_error);
					commentInput.setError(errorText);
				} else {
					// constructComment returns null on failure; then no task starts and the submit
					// button stays enabled.
					Comment comment = constructComment(text);
					if (comment != null) {
						postCommentTask = new PostCommentTask();
						postCommentTask._listener = this;
						postCommentTask.execute(comment);

						// The button is swapped for the spinner and submitting is set;
						// onCommentPosted's finally block undoes all of this.
						submitButton.setEnabled(false);
						submitButton.setVisibility(View.INVISIBLE);
						submitProgress.setVisibility(View.VISIBLE);
						submitting = true;
					}
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
			Crashlytics.logException(err);
			Crashlytics.setString("current_action", "CommentsFragment::postComment");
			// Only the submit controls are restored here.
			submitButton.setEnabled(true);
			submitButton.setVisibility(View.VISIBLE);
			submitProgress.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fills in the current poll, the signed-in user, the current time in milliseconds and the
	 * text. If anything throws, it returns null instead.
	 */
	private Comment constructComment(String commentString) {
		Comment newComment = null;
		try {

			newComment = new Comment();
			newComment.setDeleted(false);
			newComment.setPollKey(question.getKey());
			newComment.setPosterDisplayName(CurrentUser.getInstance()
					.getDisplayName());
			newComment.setPosterEmail(CurrentUser.getInstance().getEmail());
			newComment.setTimestamp(System.currentTimeMillis());
			newComment.setComment(commentString);

			// The picked image is loaded again with the scale argument of 200 and encoded as
			// bytes. The attachment is then cleared, so the preview resets before the upload
			// starts.
			if (attachmentUri != null) {
				byte[] imageBytes = CommonUtils.convertBitmapToByteArray(CommonUtils
						.loadScaledBitmap(getActivity(), attachmentUri, 200));
				newComment.setAttachmentImage(imageBytes);
				clearAttachment();
			}

		} catch (Exception err) {
			err.printStackTrace();
			Crashlytics.logException(err);
			Crashlytics.setString("current_action", "CommentsFragment::constructCommentForInsertion");
			newComment = null;
		}
		return newComment;

	}

	/**
	 * Same fields as constructComment but never an attachment; parentKey links the reply to the
	 * comment it answers.
	 */
	private Comment constructReply(String replyString, Long key) {
		Comment reply = null;
		try {

			reply = new Comment();
			reply.setDeleted(false);
			reply.setPollKey(question.getKey());
			reply.setPosterDisplayName(CurrentUser.getInstance()
					.getDisplayName());
			reply.setPosterEmail(CurrentUser.getInstance().getEmail());
			reply.setTimestamp(System.currentTimeMillis());
			reply.setComment(replyString);
			reply.setParentKey(key);

		} catch (Exception err) {
			err.printStackTrace();
			Crashlytics.logException(err);
			Crashlytics.setString("current_action", "CommentsFragment::constructReplyForInsertion");
			reply = null;
		}
		return reply;

	}

	final void postCommentReply(String replyString, Long key, String parentEmail) {
		try {
			Comment reply = constructReply(replyString, key);
			// The reply is built first and then dropped if another reply is still pending.
			// parentEmail travels through the task and comes back to onReplyPosted for
			// notifyParent.
			if (reply != null && !replyPending) {
				postReplyTask = new PostReplyTask(parentEmail);
				postReplyTask._listener = this;
				postReplyTask.execute(reply);
				replyPending = true;
			}
		} catch (Exception err) {
			err.printStackTrace();
			Crashlytics.logException(err);
			Crashlytics.setString("current_action", "CommentsFragment::postCommentReply");
		}
	}


	/**
	 * Starts a background load of the poll's comments. Both callers in this class are synchronized
	 * on the fragment, and the commentsLoading flag is what actually prevents overlap.
	 */
	synchronized void loadPollComments(boolean showProgress) {
		try {
			if (question != null) {
				this.pollId = question.getKey();
				// No load for a poll with a null or zero key.
				if (this.pollId != null && this.pollId != 0L) {
					if (!commentsLoading) {
						setRefreshing(true);
						listProgress.setVisibility(View.VISIBLE);
						// Only the menu refresh passes true and hides the list; the timer and
						// delete reloads keep the old list visible.
						if (showProgress) {
							entriesList.setVisibility(View.INVISIBLE);
						}
						// Submit is disabled during a load and re-enabled in
						// onPollCommentsRetrieved's finally block.
						submitButton.setEnabled(false);
						pollCommentsTask = new PollCommentsTask();
						pollCommentsTask.listener = this;
						// The flag is set before execute so a timer tick cannot start a second
						// task.
						commentsLoading = true;
						pollCommentsTask.execute(pollId);
					}
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
			Crashlytics.logException(err);
			Crashlytics.setString("current_action", "CommentsFragment::getPollComments");
			commentsLoading = false;
			listProgress.setVisibility(View.INVISIBLE);
			submitButton.setEnabled(true);
		}
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			// Only stores the state; the reply dialog reads it.
			notifyChecked = isChecked;
		} catch (Exception err) {
			err.printStackTrace();
			Crashlytics.logException(err);
			Crashlytics.setString("current_action", "CommentsFragment::onCheckedChanged");
		}

	}


	@Override
	public void onReplyNotificationsSent(boolean success) {
		try {
			// Skipped when the fragment is no longer attached; this answers ReplyNotifyTask,
			// started in notifyParent.
			if(getActivity() != null) {
				if (!success) {
					String display = getActivity().getString(R.string.error_sending_reply_notification);
					Toast.makeText(getActivity(), display, Toast.LENGTH_LONG).show();
				} else {
					String display = getActivity().getString(R.string.commenter_notified_of_new_reply);
					Toast.makeText(getActivity(), display, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
		}


	}

	@Override
	public void onResult(boolean success) {
		try {
			// Answers NewCommentNotificationTask from notifyPoster; both messages are built around
			// the poster's nickname.
			if(getActivity() != null && question != null) {
				if (!success) {
					String display = getActivity().getString(R.string.error_sending_comment_notification_substring_1) + " " + question.getUserNickname() + " " + getActivity().getString(R.string.error_sending_comment_notification_substring_2);
					Toast.makeText(getActivity(), display, Toast.LENGTH_LONG).show();
				} else {

					String display = question != null ? question.getUserNickname() + " " + getActivity().getString(R.string.poster_notified_of_new_comment_substring) : getActivity().getString(R.string.poster_notified_of_new_comment_fullstring);
					Toast.makeText(getActivity(), display, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	@Override
	public void onCommentPosted(Comment comment) {
		try {
			if (comment != null) {
				// The tree can still be null when a post finishes before the first load has.
				if (commentTree == null) {
					commentTree = new CommentTree();
				}
				commentTree.addComment(comment);
				// The tree is flattened again, and the adapter gets the new depths and the new
				// list together so they stay aligned.
				comments = new ArrayList<Comment>(commentTree.getComments());
				commentAdapter.setDepths(commentTree.getDepths());
				commentAdapter.refreshComments(comments);
				commentInput.setText("");

				// Only top-level comments scroll the list to its last row.
				if(comment.getParentKey() == null || comment.getParentKey().equals(0L)) {
					entriesList.smoothScrollToPosition(entriesList.getCount() - 1);
				}

				// The tag is "@" plus the localized all string, the same text onPollVotesRetrieved
				// puts first in mentionNames.
				String notifyAll = "@" + getActivity().getString(R.string.all);
				// An "@all" mention notifies every listed voter instead of the poster and the
				// individual mentions, so no one gets two notifications.
				if (isMentioned(comment.getComment(), notifyAll)) {
					// then we notify all votrs of the comment...
					notifyAllVotrs(comment);
					Toast.makeText(getActivity(), getActivity().getString(R.string.notifying_all_votrs), Toast.LENGTH_SHORT).show();
				} else {
					notifyPoster(comment);
					notifyMentioned(comment);
				}
			}
		} catch (Exception err) {
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_posting_comment), Toast.LENGTH_LONG).show();
			err.printStackTrace();
			Crashlytics.logException(err);
			Crashlytics.setString("current_action", "CommentsFragment::onCommentPosted");
		} finally {
			// The finally block runs even for a null comment, so a failed post still re-enables
			// submit and clears both pending flags.
			submitButton.setEnabled(true);
			submitButton.setVisibility(View.VISIBLE);
			submitProgress.setVisibility(View.INVISIBLE);
			submitting = false;
			replyPending = false;
		}
	}

	private void notifyParent(Comment reply, String parentEmail) {
		try {
			// Skips replies to the user's own comments and parents with an empty email. The reply,
			// the parent email and the poll go to ReplyNotifyTask.
			if (reply != null && question != null && !parentEmail.equals("") && !parentEmail.equals(CurrentUser.getInstance().getEmail())) {
				notifyParentTask = new ReplyNotifyTask(getActivity());
				notifyParentTask.listener = this;
				notifyParentTask.execute(reply, parentEmail, question);
			}
		} catch (Exception err) {
			String display = getActivity().getString(R.string.error_sending_comment_notification_substring_1) + " " + question.getUserNickname() + " " + getActivity().getString(R.string.error_sending_comment_notification_substring_2);
			Toast.makeText(getActivity(), display, Toast.LENGTH_LONG).show();

			err.printStackTrace();
			Crashlytics.logException(err);
			Crashlytics.setString("current_action", "CommentsFragment::onCommentPosted");
		}
	}


	private void notifyMentioned(Comment comment) {
		try {
			String commentText = comment.getComment();
			// Counts '@' characters by the length difference: "hi @Ann and @Bob" is 16 characters,
			// and 14 without the two '@', so the count is 2.
			int atCount = commentText.length() - commentText.replace("@", "").length();

			if (atCount == 0) {
				return;
			} else {
				List<String> mentioned = new ArrayList<String>();
				// mentionNames is null until the voter load finishes, and then no mentions are
				// notified.
				if (mentionNames != null) {
					// then votes & dropdown have been populated...
					for (String name : mentionNames) {
						// Names are tried in mentionNames order. The "@all" entry never matches
						// here, because onCommentPosted calls this only when "@all" was not found.
						if (isMentioned(commentText, name)) {
							mentioned.add(mentionIds.get(name));
							// With a single '@', only the first match can be real, so the search
							// stops.
							if (atCount == 1) {
								break; // we can break, as there are no more users to notify.
							}
						}
					}
				}
				// The emails go to UserDeviceIdsTask, and MentionListCallback handles its result.
				if (mentioned.size() > 0) {
					mentionTask = new UserDeviceIdsTask();
					mentionTask.listener = new MentionListCallback(this);
					mentionTask.execute(mentioned);
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
			Crashlytics.logException(err);
			Crashlytics.setString("current_action", "CommentsFragment::notifyMentionedOfNewComment");
		}

	}

	private boolean isMentioned(String text, String name) {
		int idx = text.indexOf(name);
		while (idx >= 0) {
			boolean longer = false;
			for (String other : mentionNames != null ? mentionNames : Collections.<String>emptyList()) {
				if (other.length() > name.length() && text.startsWith(other, idx)) {
					longer = true;
					break;
				}
			}
			if (!longer) {
				return true;
			}
			idx = text.indexOf(name, idx + 1);
		}
		return false;
	}

	private void notifyPoster(Comment comment) {
		try {
			// The poster is not notified of their own comments; the result comes back to onResult.
			if (comment != null && question != null && !question.getUserEmail().equals(CurrentUser.getInstance().getEmail())) {
				notifyPosterTask = new NewCommentNotificationTask(getActivity());
				notifyPosterTask.listener = this;
				notifyPosterTask.execute(comment, question);
			}
		} catch (Exception err) {
			String display = getActivity().getString(R.string.error_sending_comment_notification_substring_1) + " " + question.getUserNickname() + " " + getActivity().getString(R.string.error_sending_comment_notification_substring_2);
			Toast.makeText(getActivity(), display, Toast.LENGTH_LONG).show();

			err.printStackTrace();
			Crashlytics.logException(err);
			Crashlytics.setString("current_action", "CommentsFragment::onCommentPosted");
		}
	}


	private void notifyAllVotrs(Comment comment) {
		if (comment != null) {
			try {
				// Takes every email in mentionIds and removes the null from "@all". The current
				// user is never among them, because onPollVotesRetrieved leaves them out.
				List<String> to_notify = new ArrayList<String>(mentionIds.values());
				to_notify.removeAll(Collections.singleton(null)); // we know @all = null, but don't want the null email added.

				if (to_notify != null && to_notify.size() > 0) {
					// No listener is set on this task, so the toast in onCommentPosted is the only
					// feedback.
					notifyAllTask = new NewCommentToAllTask(getActivity());
					notifyAllTask.execute(comment, question, to_notify);
				}
			} catch (Exception err) {
				String display = getActivity().getString(R.string.error_sending_comment_notification_to_all);
				Toast.makeText(getActivity(), display, Toast.LENGTH_LONG).show();
				err.printStackTrace();
				Crashlytics.logException(err);
				Crashlytics.setString("current_action", "CommentsFragment::onCommentPosted");
			}
		}
	}

	@Override
	public void onPollCommentsRetrieved(CommentList commentList) {

		try {
			// A null list or null items leaves the current display as it is, though the finally
			// block still resets the controls.
			if (commentList != null && commentList.getItems() != null) {
				// Built from scratch, so comments deleted on the server drop out of the list.
				commentTree = new CommentTree();

				for (Comment c : commentList.getItems()) {
					commentTree.addComment(c);
				}

				// Comments the tree reports as orphans are added once more after all the others.
				// An exception on one is printed and the rest still go in.
				List<Comment> orphans = commentTree.getOrphans();

				if (orphans != null) {
					Log.d(TAG_COMMENTS, "Some nodes were not added!!");
					for (Comment o : orphans) {
						try {
							commentTree.addComment(o);
						}catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
				comments = new ArrayList<Comment>(commentTree.getComments());
				commentAdapter.setDepths(commentTree.getDepths());

				commentAdapter.refreshComments(comments);
			}
		} catch (Exception err) {
			err.printStackTrace();
			Crashlytics.logException(err);
			Crashlytics.setString("current_action", "CommentsFragment::onPollCommentsRetrieved");
		} finally {
			// Always clears the loading flag and restores the list, the spinners and submit,
			// whatever happened above.
			commentsLoading = false;
			listProgress.setVisibility(View.INVISIBLE);
			entriesList.setVisibility(View.VISIBLE);
			setRefreshing(false);
			submitButton.setEnabled(true);
		}

	}

	@Override
	public void onReply(Comment parent) {
		if (parent != null) {
			try {
				// Stored in fields so the dialog's button listeners can reach the parent being
				// answered.
				parentKey = parent.getKey();
				parentEmail = parent.getPosterEmail();
				parentName = parent.getPosterDisplayName();


				// reply dialog with a text input and a notify checkbox
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getActivity().getString(R.string.comment_reply_dialog_title));
				View layout = View.inflate(getActivity(), R.layout.reply_dialog_checkbox, null);


				CheckBox checkBox = (CheckBox) layout.findViewById(R.id.reply_dialog_check_box);
				// The reply dialog's checkbox is the only control wired to onCheckedChanged, which
				// stores its state in notifyChecked; it starts at the state that will be posted.
				checkBox.setChecked(notifyChecked);
				checkBox.setOnCheckedChangeListener(this);

				final EditText text = (EditText) layout.findViewById(R.id.reply_dialog_text_input);

				builder.setView(layout);
				builder.setIcon(R.drawable.option_placeholder);

				CharSequence okText = getActivity().getText(R.string.comment_reply_dialog_ok);
				CharSequence cancelText = getActivity().getText(R.string.comment_reply_dialog_cancel);


				// ReplyDialogClickListener receives the dialog's EditText so it can read the reply
				// text when OK is pressed.
				builder.setPositiveButton(okText, new ReplyDialogClickListener(this, text));
				builder.setNegativeButton(cancelText, new DialogCancelListener(this));
				builder.show();

				Log.d(TAG_COMMENTS, "Parent comment key: " + parent.getKey().toString());


			} catch (Exception err) {
				err.printStackTrace();
				Crashlytics.logException(err);
				Crashlytics.setString("current_action", "CommentsFragment::onReplyButtonClicked");
			}
		}
	}

	@Override
	public void onReplyPosted(Comment reply, String parentEmail) {
		try {
			if (reply != null) {
				// on post, add the comment to the adapter, then notify the parent of the reply (if it's different than the current logged in user)
				if (commentTree == null) {
					commentTree = new CommentTree();
				}
				// Added to the existing tree in the same way as a top-level comment, without a
				// scroll.
				commentTree.addComment(reply);
				comments = new ArrayList<Comment>(commentTree.getComments());
				commentAdapter.setDepths(commentTree.getDepths());
				commentAdapter.refreshComments(comments);
				commentInput.setText("");

				// Both the poll poster and the parent's author are notified, and each is skipped
				// when that person is the current user. Mentions in replies are not notified.
				notifyPoster(reply);
				notifyParent(reply, parentEmail);


			}
		} catch (Exception err) {
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_posting_comment), Toast.LENGTH_LONG).show();
			err.printStackTrace();
			Crashlytics.logException(err);
			Crashlytics.setString("current_action", "CommentsFragment::onCommentPosted");
		} finally {
			// Mirrors onCommentPosted's cleanup so a finished reply also releases the submit and
			// pending flags.
			submitButton.setEnabled(true);
			submitButton.setVisibility(View.VISIBLE);
			submitProgress.setVisibility(View.INVISIBLE);
			submitting = false;
			replyPending = false;
		}
	}

	@Override
	public void onDeleteClicked(Comment comment) {
		// The adapter passed no comment, so the user only gets a toast.
		if (comment == null) {
			Toast.makeText(getActivity(), getActivity().getString(R.string.error_cannot_delete_comment), Toast.LENGTH_SHORT).show();
		} else {
			try {
				deleteCommentTask = new DeleteCommentTask();
				// The result comes back to onCommentDeleted.
				deleteCommentTask.callback = this;
				deleteCommentTask.execute(comment);
			} catch (Exception err) {
				err.printStackTrace();
				Crashlytics.logException(err);
				Crashlytics.setString("current_action", "CommentsFragment::onCommentDeleteClicked");
			}
		}
	}

	@Override
	public void onCommentDeleted(Boolean result) {
		if (result) {
			Log.d(TAG_COMMENTS, "Comment deleted successfully");
			// A successful delete reloads without hiding the list. If a load is already in flight,
			// this reload is skipped and the deleted row stays until the next refresh.
			loadPollComments(false);
		} else {
			Log.d(TAG_COMMENTS, "Could not delete comment");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {

			// Records the tag at the clicked position with its email; picking the same tag again
			// overwrites the same key.
			if (mentionNames != null && mentionIds != null) {
				Log.d(TAG_COMMENTS, "Selected: " + mentionNames.get(position));
				Log.d(TAG_COMMENTS, "Selected: " + mentionIds.get(mentionNames.get(position)));
				if (selectedMentions == null) {
					selectedMentions = new HashMap<>();
				}
				selectedMentions.put(mentionNames.get(position), mentionIds.get(mentionNames.get(position)));
			}
		} catch (Exception err) {
			err.printStackTrace();
			Crashlytics.logException(err);
			Crashlytics.setString("current_action", "CommentsFragment::onItemSelected");
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_refresh:
				// A manual refresh hides the list while loading; the result of super is returned
				// even for handled items.
				loadPollComments(true);
				break;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}


	public void setRefreshing(boolean refreshing) {
		// Swaps the refresh item's icon for a spinner layout while loading, and a null view brings
		// the icon back.
		if (optionsMenu != null) {
			MenuItem refreshItem = optionsMenu.findItem(R.id.action_refresh);

			if (refreshItem != null) {
				if (refreshing) {
					refreshItem.setActionView(R.layout.progress_spinner);
				} else {
					refreshItem.setActionView(null);
				}
			}
		}
	}

	public void openLink(String link) {
		try {
			// The link is passed to WebDisplayActivity in the "UrlToViewKey" extra.
			Intent i = new Intent(getActivity(), WebDisplayActivity.class);
			i.putExtra("UrlToViewKey", link);
			startActivity(i);
		} catch (Exception err) {
			err.printStackTrace();
			Crashlytics.logException(err);
			Crashlytics.setString("current_action", "CommentsFragment::onClick:: Link");
		}
	}

	@Override
	public void onPollVotesRetrieved(SubmissionList submissions) {
		try {
			if (submissions != null && submissions.getItems() != null) {
				// Both collections are rebuilt on every call, so the mention list follows the
				// latest votes.
				mentionNames = new ArrayList<String>();
				mentionIds = new HashMap<String, String>();

				// "@all" is always first and maps to no email.
				String all = "@" + getActivity().getString(R.string.all);
				mentionNames.add(all);
				mentionIds.put(all, null);

				// The poster is added when they are not the current user and the poll is not
				// anonymous; a null anonymous flag counts as not anonymous.
				if (!CurrentUser.getInstance().getEmail().equals(question.getUserEmail()) && (question.getAnonymous() == null || !question.getAnonymous())) {
					// add the poster to the list. The current user will get pulled in (but filtered out) in the loop below.
					String posterTag = "@" + question.getUserNickname();
					mentionNames.add(posterTag);
					mentionIds.put(posterTag, question.getUserEmail());
				}

				for (Submission s : submissions.getItems()) {
					// Anonymous votes and the current user's own votes are skipped. Given a
					// non-anonymous poster Ann and voters Bob, an anonymous voter and the user,
					// the list is "@all", "@Ann", "@Bob". Repeated display names appear twice in
					// mentionNames, while mentionIds keeps the last email.
					if ((s.getIsAnon() != null && s.getIsAnon()) || (s.getUserEmail() != null && s.getUserEmail().equals(CurrentUser.getInstance().getEmail()))) {
						// either anonymous, or submitted by the current user... so not an option to notify...
					} else {
						String nickname = "@" + s.getUserDisplayName();
						String email = s.getUserEmail();
						mentionNames.add(nickname);
						mentionIds.put(nickname, email);
					}
				}

				// The autocomplete dropdown shows mentionNames, and MentionTokenizer decides where
				// each mention token starts and ends.
				mentionAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mentionNames);
				commentInput.setAdapter(mentionAdapter);
				commentInput.setTokenizer(new MentionTokenizer());
			}
		} catch (Exception err) {
			err.printStackTrace();
			Crashlytics.logException(err);
			Crashlytics.setString("current_action", "CommentsFragment::onPollVotesRetrieved");
		} finally {
			votesLoading = false;
		}

	}

	// periodically reloads the comments while the fragment is shown
	class PollRunnable implements Runnable {

		/**
		 * A tick skips the load while one is in flight, but it always schedules the next run while
		 * the handler exists, so the chain continues until onStop removes it.
		 */
		public void run() {
			if (!commentsLoading) {

				refreshComments();
			}

			if (refreshHandler != null) {
				refreshHandler.postDelayed(refreshRunnable, refreshIntervalMs);
			}
		}
	}


	/**
	 * Reloads without hiding the list; used by the timer and by onResume.
	 */
	private synchronized void refreshComments() {
		loadPollComments(false);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Loads at once, then schedules the first timed reload 45 seconds later.
		refreshComments();

		if (refreshHandler != null) {
			refreshHandler.postDelayed(refreshRunnable, refreshIntervalMs);
		}

		if (!votesLoading) {
			// fill our list of voters for pesky @ mention purposes...
			pollId = question.getKey();
			if (pollId != null && !pollId.equals(0L)) {
				pollVotesTask = new PollVotesTask();
				pollVotesTask.listener = this;
				pollVotesTask.execute(pollId);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (refreshHandler != null) {
			// Removes the pending tick so no loads run while the fragment is stopped; onResume
			// starts the chain again.
			refreshHandler.removeCallbacks(refreshRunnable);
		}
	}

}
