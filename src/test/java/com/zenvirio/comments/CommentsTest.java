/*
 * Robolectric tests that drive the comments screen against the in-process backend seeded by
 * CommentsTestBase. Each test stores data through the server endpoints, opens the screen from the
 * poll's results screen and acts on its views and dialogs. It then checks the list adapter, the
 * comments the server holds and the push notifications the server recorded. Server work runs in
 * the background, so the tests wait on a visible outcome before asserting. The last test checks
 * CommentTree ordering on its own, with no activity.
 */
package com.zenvirio.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvirio.R;
import com.zenvirio.app.CommentsActivity;
import com.zenvirio.app.WebDisplayActivity;
import com.zenvirio.comment.api.model.Comment;
import com.zenvirio.model.CommentTree;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.server.BackendServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

public class CommentsTest extends CommentsTestBase {

	/**
	 * Reads the text of the TextView with this id inside a row; the cast fails if that id names
	 * some other view type.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static MultiAutoCompleteTextView input(CommentsActivity a) {
		return a.findViewById(R.id.comments_input_text_input);
	}

	/**
	 * Only fills the input and clicks submit, so the activity posts whatever text is there at
	 * click time; callers must wait on the list or the pushes to see the result.
	 */
	static void post(CommentsActivity a, String text) {
		input(a).setText(text);
		a.findViewById(R.id.comments_input_submit).performClick();
	}

	@Test
	public void readThreadedCommentsAndRefreshFromTheMenu() throws Exception {
		// The returned server key is passed as the parent below, which makes "to first" a reply.
		long first = comment(VOTER, "Vic", "first", 0);
		comment(OWNER, "Olga", "second", 0);
		comment(ME, "Mia", "to first", first);
		CommentsActivity a = open();
		// The reply is listed right under its parent and uses the reply row layout, even though
		// "second" was stored before it.
		assertEquals(3, list(a).getAdapter().getCount());
		assertEquals("first", text(row(a, 0), R.id.comment_row_comment));
		assertEquals("to first", text(row(a, 1), R.id.comment_reply_row_comment));
		assertEquals("second", text(row(a, 2), R.id.comment_row_comment));

		// Stored on the server after the screen opened, so only the menu refresh can bring it into
		// the list.
		comment(OWNER, "Olga", "third", 0);
		shadowOf(a).clickMenuItem(R.id.action_refresh);
		// Submit stays disabled while the reload runs and is enabled again once the fourth row
		// arrives.
		assertFalse(a.findViewById(R.id.comments_input_submit).isEnabled());
		waitFor(() -> list(a).getAdapter().getCount() == 4);
		assertTrue(a.findViewById(R.id.comments_input_submit).isEnabled());
		assertEquals("third", item(a, 3).getComment());
	}

	@Test
	public void postCommentAppearsLastAndNotifiesTheOwner() throws Exception {
		comment(VOTER, "Vic", "first", 0);
		CommentsActivity a = open();
		// A lone space counts as empty, so the input shows the error and nothing is posted.
		post(a, " ");
		assertEquals(a.getString(R.string.mandatory_comment_error), String.valueOf(input(a).getError()));
		post(a, "hello");
		waitFor(() -> list(a).getAdapter().getCount() == 2);
		assertEquals("hello", item(a, 1).getComment());
		// A successful post clears the input, and the server's list order matches the screen's.
		assertEquals("", input(a).getText().toString());
		assertEquals("hello", stored().get(1).getComment());
		waitFor(() -> !pushes("NewComment").isEmpty());
		// Only the poll owner is told; neither the writer nor the other voter gets NewComment.
		assertEquals(Arrays.asList("reg-owner"), pushes("NewComment"));
	}

	@Test
	public void replyFromTheDialogSitsUnderItsParentAndNotifiesItsAuthor() throws Exception {
		long first = comment(VOTER, "Vic", "first", 0);
		comment(OWNER, "Olga", "second", 0);
		CommentsActivity a = open();
		// row() builds a fresh view through the adapter, so the click reaches the listener the
		// adapter attaches to each row.
		row(a, 0).findViewById(R.id.comment_row_respond).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The box is checked by default, and when checked the parent's author is prefixed, giving
		// "@Vic: agreed".
		assertTrue(((CheckBox) d.findViewById(R.id.reply_dialog_check_box)).isChecked());
		((EditText) d.findViewById(R.id.reply_dialog_text_input)).setText("agreed");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list(a).getAdapter().getCount() == 3);
		assertEquals("@Vic: agreed", item(a, 1).getComment());
		assertEquals(first, (long) item(a, 1).getParentKey());
		assertEquals(first, (long) stored().get(2).getParentKey());
		// One reply sends NewReply to the parent's author and NewComment to the poll owner.
		waitFor(() -> pushes("NewReply").size() == 1 && pushes("NewComment").size() == 1);
		assertEquals(Arrays.asList("reg-vic"), pushes("NewReply"));
		assertEquals(Arrays.asList("reg-owner"), pushes("NewComment"));

		// without the checkbox the reply is sent as typed
		row(a, 0).findViewById(R.id.comment_row_respond).performClick();
		// The dialog just opened by the second click.
		d = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) d.findViewById(R.id.reply_dialog_check_box)).setChecked(false);
		((EditText) d.findViewById(R.id.reply_dialog_text_input)).setText("plain");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list(a).getAdapter().getCount() == 4);
		// Position 2 because replies keep their posting order under the parent: first, "@Vic:
		// agreed", "plain", then "second".
		assertEquals("plain", item(a, 2).getComment());
		// the next dialog's box shows what will be posted
		row(a, 0).findViewById(R.id.comment_row_respond).performClick();
		// The box keeps the last choice made rather than going back to checked.
		assertFalse(((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.reply_dialog_check_box)).isChecked());
	}

	@Test
	public void tapOnALinkInACommentOpensItInTheInAppWebView() throws Exception {
		comment(VOTER, "Vic", "see https://example.org/dogs", 0);
		CommentsActivity a = open();
		shadowOf(Looper.getMainLooper()).idle();
		TextView text = list(a).getChildAt(0).findViewById(R.id.comment_row_comment);
		Layout layout = text.getLayout();
		float x = text.getTotalPaddingLeft() + layout.getLineRight(0) * text.getText().toString().indexOf("dogs") / text.length();
		// Halfway down the first line.
		float y = text.getTotalPaddingTop() + layout.getLineBottom(0) / 2f;
		// the first tap focuses the selectable text and puts the cursor there; the next one opens the link
		for (long t : new long[] {0, 1000}) {
			// Each pass sends a 10 ms press at the same point, and the second pass starts 1000 ms
			// after the first.
			text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			text.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
			// Running the main looper lets the click handling posted by the text view take place.
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebDisplayActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://example.org/dogs", web.getStringExtra("UrlToViewKey"));
		// Exactly one activity was started, so the link opened only in the in-app view.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void mentionsFromTheDropDownNotifyThoseNamedAndAtAllNotifiesEveryone() throws Exception {
		CommentsActivity a = open();
		MultiAutoCompleteTextView in = input(a);
		// The mention adapter is set only after the names load in the background.
		waitFor(() -> in.getAdapter() != null);
		ListAdapter names = in.getAdapter();
		assertEquals(3, names.getCount());
		// @all comes first, and the signed-in writer's own name is not offered.
		assertEquals("@all @Olga @Vic", names.getItem(0) + " " + names.getItem(1) + " " + names.getItem(2));
		in.requestFocus();
		in.setText("hi @");
		in.setSelection(in.length());
		// Typing V after @ filters the names down to those starting with V, leaving one.
		in.getText().append("V");
		waitFor(() -> in.getAdapter().getCount() == 1);
		in.showDropDown(); // Robolectric reports the window GONE, so the filter result does not open the drop-down itself
		ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
		// Choosing the entry replaces "@V" with the full name plus a trailing space.
		assertEquals("hi @Vic ", in.getText().toString());
		in.append("and @Olga");
		a.findViewById(R.id.comments_input_submit).performClick();
		waitFor(() -> pushes("NewMention").size() == 2 && pushes("NewComment").size() == 1);
		// pushes() sorts by registration id, so both named users are listed alphabetically; the
		// owner also gets a single NewComment.
		assertEquals(Arrays.asList("reg-owner", "reg-vic"), pushes("NewMention"));

		post(a, "lunch @all");
		waitFor(() -> pushes("NewComment").size() == 3);
		// @all adds NewComment for the owner and the voter, on top of the owner's one from the
		// first post, and sends no further NewMention.
		assertEquals(Arrays.asList("reg-owner", "reg-owner", "reg-vic"), pushes("NewComment"));
		assertEquals(2, pushes("NewMention").size());
	}

	@Test
	public void attachPictureShowsPreviewStoresItAndZoomsFromTheList() throws Exception {
		Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		File jpeg = Gallery.file(picked);
		try (FileOutputStream out = new FileOutputStream(jpeg)) {
			// A 400×300 picture; the stored copy checked below is 200 wide.
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Uri cloud = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "cloud7"); // the same picture with no file path
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery());
		// Both URIs read the same bytes, so the two picks differ only in how the path is found.
		for (Uri uri : new Uri[] {picked, cloud})
			shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
				try {
					return new FileInputStream(jpeg);
				} catch (java.io.IOException e) {
					throw new AssertionError(e);
				}
			});

		CommentsActivity a = open();
		a.findViewById(R.id.comments_input_attach).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Feeding the pick result straight to the activity is enough to show the preview.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(View.VISIBLE, a.findViewById(R.id.comments_attachment_preview).getVisibility());
		post(a, "look");
		waitFor(() -> list(a).getAdapter().getCount() == 1);
		// Posting clears the pending attachment and hides the preview.
		assertEquals(View.GONE, a.findViewById(R.id.comments_attachment_preview).getVisibility());
		Bitmap stored = BitmapFactory.decodeByteArray(stored().get(0).getAttachmentImageBytes(), 0, stored().get(0).getAttachmentImageBytes().length);
		assertEquals(200, stored.getWidth());

		View attachment = row(a, 0).findViewById(R.id.comment_row_attachment);
		assertEquals(View.VISIBLE, attachment.getVisibility());
		// Tapping the row's picture opens the zoom view, and tapping the zoom view closes it.
		attachment.performClick();
		View zoom = a.findViewById(R.id.comments_attachment_zoom);
		assertEquals(View.VISIBLE, zoom.getVisibility());
		zoom.performClick();
		assertEquals(View.GONE, zoom.getVisibility());

		a.findViewById(R.id.comments_input_attach).performClick();
		// A picture with no file path still yields a preview.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(cloud));
		assertEquals(View.VISIBLE, a.findViewById(R.id.comments_attachment_preview).getVisibility());
	}

	@Test
	public void deleteOwnCommentAfterConfirmingShowsItAsDeleted() throws Exception {
		comment(VOTER, "Vic", "theirs", 0);
		comment(ME, "Mia", "mine", 0);
		CommentsActivity a = open();
		// Other people's comments show no delete control.
		assertEquals(View.GONE, row(a, 0).findViewById(R.id.comment_row_delete).getVisibility());
		row(a, 1).findViewById(R.id.comment_row_delete).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.delete_comment_or_reply_are_you_sure), shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The row stays in the list, with its text replaced by the deleted notice.
		waitFor(() -> a.getString(R.string.comment_deleted_by_user).equals(text(row(a, 1), R.id.comment_row_comment)));
		// the row shows the flag as soon as the task sets it, before the server has answered
		waitFor(() -> {
			try {
				return Boolean.TRUE.equals(stored().get(1).getDeleted());
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		});
		// Only the writer's own comment gets the flag.
		assertFalse(stored().get(0).getDeleted());
	}

	@Test
	public void reportOthersCommentStoresAReportAndToasts() throws Exception {
		long rude = comment(VOTER, "Vic", "rude", 0);
		CommentsActivity a = open();
		View report = row(a, 0).findViewById(R.id.comment_row_report);
		assertEquals(View.VISIBLE, report.getVisibility());
		report.performClick();
		waitFor(() -> a.getString(R.string.comment_report_submitted).equals(ShadowToast.getTextOfLatestToast()));
		List<JsonObject> reports = BackendServer.reports();
		assertEquals(1, reports.size());
		// The report names the reporter, the reported writer and the comment's key in its message.
		assertEquals(ME + " " + VOTER + " COMMENT KEY = " + rude, reports.get(0).get("userEmail").getAsString() + " "
				+ reports.get(0).get("reportedEmail").getAsString() + " " + reports.get(0).get("reportMessage").getAsString());
	}

	@Test
	public void commentsAreClosedToAnAnonymousVoterButOpenToTheOwner() {
		// With an anonymous vote the tap starts nothing, so the helper returns null and only a
		// toast is shown.
		myVote.setIsAnon(true);
		assertNull(tapViewComments());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cannot_view_comments_anonymous), ShadowToast.getTextOfLatestToast());
		signInAs(OWNER, "Olga");
		// After signing in as the owner, the same tap starts the comments screen.
		assertEquals(CommentsActivity.class.getName(), tapViewComments().getComponent().getClassName());
	}

	@Test
	public void theWriterIsNeverNotifiedOfOwnCommentsOrRepliesNorAnyoneByAtAllWithoutVotes() throws Exception {
		signInAs(OWNER, "Olga");
		// A fresh poll by the owner that nobody has voted on; the seeded votes belong to the
		// earlier poll.
		poll = parse(post("polldataendpoint", "polldata", "{\"userEmail\":\"" + OWNER + "\",\"userNickname\":\"Olga\",\"question\":\"Tea?\","
				+ "\"pollType\":200,\"category\":\"General\",\"districtKey\":\"1\",\"textOptionOne\":\"a\",\"textOptionTwo\":\"b\"}"), Poll.class);
		CommentsActivity a = open();
		waitFor(() -> input(a).getAdapter() != null); // nobody has voted: the drop-down offers @all alone
		assertEquals(1, input(a).getAdapter().getCount());
		post(a, "my own poll @all");
		waitFor(() -> list(a).getAdapter().getCount() == 1);
		row(a, 0).findViewById(R.id.comment_row_respond).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.reply_dialog_text_input)).setText("and more");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list(a).getAdapter().getCount() == 2);
		// No push at all: the writer is not told of their own comment or reply, and @all reaches
		// no one without voters.
		assertTrue(BackendServer.pushes().isEmpty());
		// Having nobody to notify is not reported as a failure.
		assertFalse(ShadowToast.showedToast(a.getString(R.string.error_sending_comment_notification_to_all)));
	}

	@Test
	public void aRecreatedCommentsScreenStillShowsItsPollAndComments() throws Exception {
		comment(VOTER, "Vic", "first", 0);
		// recreate() destroys and rebuilds the activity, so the poll and comments must be restored
		// after a configuration change.
		CommentsActivity a = Robolectric.buildActivity(CommentsActivity.class, tapViewComments()).setup().recreate().get();
		assertEquals("Lunch?", ((TextView) a.findViewById(R.id.comments_question_text)).getText().toString());
		waitFor(() -> list(a).getAdapter().getCount() == 1);
		assertEquals("first", item(a, 0).getComment());
	}

	@Test
	public void mentioningALongerNameDoesNotNotifyTheVoterWhoseNameStartsIt() throws Exception {
		// Adds a device and a vote for a user whose name begins with "Vic".
		post("deviceinfoendpoint", "deviceinfo", "{\"deviceOwner\":\"vicky@example.com\",\"deviceRegistrationID\":\"reg-vicky\"}");
		vote("vicky@example.com", "Vicky", false);
		CommentsActivity a = open();
		waitFor(() -> input(a).getAdapter() != null);
		post(a, "@Vicky and @Olga");
		waitFor(() -> ShadowToast.showedToast(a.getString(R.string.mention_notification_sent)));
		// Only whole names match: reg-vic is absent even though "@Vicky" starts with "@Vic".
		assertEquals(Arrays.asList("reg-owner", "reg-vicky"), pushes("NewMention"));
	}

	/** A comment with its key; parent -1 leaves parentKey unset. */
	static Comment c(long key, long parent) {
		// The -1 sentinel maps to a null parent, while 0 stays a real value that the tree also
		// treats as top level.
		Comment x = new Comment().setParentKey(parent == -1 ? null : parent);
		x.set("key", key);
		return x;
	}

	@Test
	public void commentTreeKeepsTopLevelOrderAndPutsEachReplyRightUnderItsParent() {
		CommentTree tree = new CommentTree();
		// Before any comment is added, getDepths() returns null rather than an empty list.
		assertNull(tree.getDepths());
		Comment orphan = c(9, 8);
		// Comment 9 points to parent 8, which is not yet in the tree.
		for (Comment x : new Comment[] {c(1, -1), c(2, 0), c(3, 1), c(4, 1), c(5, 3), orphan, c(6, 2)}) tree.addComment(x);
		// Top-level comments keep their arrival order, and each reply is placed right after its
		// parent's subtree: 1, 3, 5 (under 3), 4, then 2 and 6. The orphan is held back.
		assertEquals(Arrays.asList(1L, 3L, 5L, 4L, 2L, 6L), keys(tree.getComments()));
		// Top level is depth 1, and each reply level adds one.
		assertEquals(Arrays.asList(1, 2, 3, 2, 1, 2), tree.getDepths());
		assertEquals(Arrays.asList(orphan), tree.getOrphans());
		tree.addComment(c(8, 5));
		tree.addComment(orphan);
		// Once 8 joins under 5, re-adding the orphan puts 9 under 8, at position 4 with depth 5.
		assertEquals(Arrays.asList(1L, 3L, 5L, 8L, 9L, 4L, 2L, 6L), keys(tree.getComments()));
		assertEquals(5, (int) tree.getDepths().get(4));
	}

	/**
	 * Maps comments to their keys in list order so whole orderings can be compared in one
	 * assertion.
	 */
	static List<Long> keys(List<Comment> comments) {
		return comments.stream().map(Comment::getKey).collect(java.util.stream.Collectors.toList());
	}
}
