/*
 * Robolectric tests that cast votes through AnswerActivity and then read the outcome back from the
 * backend: the stored poll tallies, the voter's submission record and the push messages collected
 * by BackendServer.pushes(). Most tests create a poll, open the answer screen with answer(), pick
 * an option and submit through submitAndWait(). answer() hands the poll over through the static
 * setter before the activity is created. Work the screens do off the main thread is awaited with
 * waitFor rather than assumed finished. ResultsTest reuses picture() to store the images that the
 * picture and binary screens download.
 */
package com.zenvirio.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zenvirio.R;
import com.zenvirio.app.AnswerActivity;
import com.zenvirio.app.PollListActivity;
import com.zenvirio.app.ResultsActivity;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.server.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class AnswerTest extends VoteTestBase {

	/** Opens AnswerActivity as the poll list does: the poll in the static setter, its type in PollTypeKey. */
	static AnswerActivity answer(Poll p) {
		// The poll must be set before buildActivity, because setup() runs onCreate. PollTypeKey
		// carries the type code; these tests use 200 for text options, 201 for pictures, 202 for
		// binary and 206 for star ratings.
		AnswerActivity.setCurrentPoll(p);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class).putExtra("PollTypeKey", p.getPollType().intValue());
		return Robolectric.buildActivity(AnswerActivity.class, i).setup().get();
	}

	static void tapRow(Activity a, int listId, int row) {
		ListView list = a.findViewById(listId);
		// The row view is built through the adapter with no recycled view, so the click listener
		// receives a real row, with the same index as both position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	@Test
	public void voteOnTextPollFromListStoresVoteNotifiesOwnerAndOpensResults() {
		// With pollVoteLimit 10, this single vote stays below the limit. With a limit of 1, the
		// test voteReachingTheLimitClosesThePollThroughTheServlet shows the poll closing.
		Poll p = poll(200, ",\"textOptionOne\":\"red\",\"textOptionTwo\":\"green\",\"textOptionThree\":\"blue\",\"pollVoteLimit\":10");
		ActivityController<PollListActivity> c = Robolectric.buildActivity(PollListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PollListActivity.class).putExtra("UserEmailKey", ME)).setup();
		PollListActivity list = c.get();
		ListView rows = list.findViewById(R.id.polls_entries_list);
		// The list fills asynchronously, so the test waits until row 1 holds a Poll.
		// performItemClick accepts the null view used below.
		waitFor(() -> rows.getCount() > 1 && rows.getItemAtPosition(1) instanceof Poll);
		rows.performItemClick(null, 1, 1);
		// getNextStartedActivity consumes the recorded intent; that same intent is replayed later
		// as the request in receiveResult.
		Intent toAnswer = shadowOf(list).getNextStartedActivity();
		assertEquals(AnswerActivity.class.getName(), toAnswer.getComponent().getClassName());

		// Pausing and stopping the list mirrors it going to the background behind the answer
		// screen; restart().resume() brings it back below.
		c.pause().stop();
		AnswerActivity a = Robolectric.buildActivity(AnswerActivity.class, toAnswer).setup().get();
		// A submit with nothing selected must only show the mandatory-option toast and leave the
		// screen open, so the vote below is still the first.
		a.findViewById(R.id.answer_text_poll_submit_vote).performClick();
		assertEquals(a.getString(R.string.mandatory_select_option_error), ShadowToast.getTextOfLatestToast());
		// Row 1 is the second option, "green", which is why optionTwoTally is expected to be 1.
		tapRow(a, R.id.answer_text_poll_options_list, 1);
		a.findViewById(R.id.answer_text_poll_submit_vote).performClick();
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(1, (int) fetch(p.getKey()).getOptionTwoTally());
		// The push arrives after the screen finishes, so the test waits for exactly one. The
		// registrationId "reg-owner" shows it went to the owner's device.
		waitFor(() -> BackendServer.pushes().size() == 1);
		assertEquals("NewVote", BackendServer.pushes().get(0).get("notificationType"));
		assertEquals("reg-owner", BackendServer.pushes().get(0).get("registrationId"));
		// It is the voter's own profile counter that rises to 1. It changes after the vote is
		// stored, hence the wait.
		waitFor(() -> call("GET", "userprofilesqlendpoint/get_user_profile_sql_by_email?userEmail=" + ME, null)
				.getAsJsonArray("items").get(0).getAsJsonObject().get("totalVotes").getAsInt() == 1);

		// The list receives RESULT_OK with the answer screen's result intent. Once resumed, it
		// opens ResultsActivity for the voted poll.
		shadowOf(list).receiveResult(toAnswer, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		c.restart().resume();
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent toResults = shadowOf(list).getNextStartedActivity();
		assertEquals(ResultsActivity.class.getName(), toResults.getComponent().getClassName());
		assertEquals(200, toResults.getIntExtra("PollTypeKey", 0));
		// The static poll handed to ResultsActivity already carries the new vote.
		assertTrue(ResultsActivity.getCurrentPoll().getOptionTwoTally() == 1);
	}

	/** Stores a small JPEG in the storage replacement under picoptions/<uuid>.jpg. */
	static void picture(String uuid) {
		try {
			// An 8x8 ARGB bitmap compressed to JPEG at quality 90 gives the screens a decodable
			// image; its content is never checked.
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
			// The server base URL comes from the zenvirio.server system property. The object is
			// stored under picoptions/<uuid>.jpg, matching the uuid the poll JSON names.
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("zenvirio.server") + "/picoptions/" + uuid + ".jpg").openConnection();
			c.setRequestMethod("PUT");
			c.setDoOutput(true);
			c.getOutputStream().write(out.toByteArray());
			// Any status but 200 fails the test here, before any screen tries the download.
			assertEquals(200, c.getResponseCode());
		} catch (java.io.IOException e) {
			// Wrapping the checked IOException lets callers skip a throws clause while still
			// failing the test.
			throw new AssertionError(e);
		}
	}

	static void submitAndWait(Activity a, int submitId) {
		a.findViewById(submitId).performClick();
		// A finishing activity signals that the vote request completed; RESULT_OK then confirms it
		// was not cancelled.
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	static String vote(long pollKey) {
		// Returns the first submission the server lists for this poll and ME as raw JSON text, so
		// tests assert on substrings such as a voteSelected code.
		return call("GET", "votrsubmissionendpoint/list_my_votr_submission_for_single_poll?pollKey=" + pollKey + "&userEmail=" + ME, null)
				.getAsJsonArray("items").get(0).getAsJsonObject().toString();
	}

	/** A pictures poll with three stored pictures. */
	static Poll picturePoll() {
		// All three pictures are stored before the poll exists, so the answer screen never asks
		// for a missing image.
		for (String u : new String[] {"p1", "p2", "p3"}) picture(u);
		return poll(201, ",\"picOptionOneUUID\":\"p1\",\"pictOptionTwoUUID\":\"p2\",\"picOptionThreeUUID\":\"p3\"");
	}

	/** Answer for the pictures poll, once its three pictures have downloaded. */
	static AnswerActivity answerOnceDownloaded(Poll p) {
		AnswerActivity a = answer(p);
		// Waits until none of the three progress views is VISIBLE; GONE and INVISIBLE both count
		// as done.
		waitFor(() -> a.findViewById(R.id.progress_option_3).getVisibility() != android.view.View.VISIBLE
				&& a.findViewById(R.id.progress_option_1).getVisibility() != android.view.View.VISIBLE
				&& a.findViewById(R.id.progress_option_2).getVisibility() != android.view.View.VISIBLE);
		return a;
	}

	@Test
	public void voteOnPicturePollAfterItsThreePicturesDownload() {
		Poll p = picturePoll();
		AnswerActivity a = answerOnceDownloaded(p);
		// Picture three is expected to store voteSelected 333. This follows the 111, 222, 333
		// codes that text options one, two and three use.
		a.findViewById(R.id.pic_option_3_answer).performClick();
		submitAndWait(a, R.id.answer_picture_poll_submit_vote);
		assertEquals(1, (int) fetch(p.getKey()).getOptionThreeTally());
		assertTrue(vote(p.getKey()).contains("\"voteSelected\":333"));
		waitFor(() -> BackendServer.pushes().size() == 1);
	}

	@Test
	public void pictureVoteDeclinedAtTheAnonymousWarningCanStillBeCast() {
		Poll p = picturePoll();
		AnswerActivity a = answerOnceDownloaded(p);
		a.findViewById(R.id.pic_option_2_answer).performClick();
		// With the anonymous toggle on, submit opens a two-button confirmation dialog instead of
		// sending at once.
		a.findViewById(R.id.answer_picture_poll_make_anonymous_button).performClick();
		a.findViewById(R.id.answer_picture_poll_submit_vote).performClick();
		// Answering No must leave submit enabled and send nothing, so the same vote can be
		// confirmed on a second try.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.two_button_dialog_no_button).performClick();
		assertTrue(a.findViewById(R.id.answer_picture_poll_submit_vote).isEnabled());
		a.findViewById(R.id.answer_picture_poll_submit_vote).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.two_button_dialog_yes_button).performClick();
		waitFor(a::isFinishing);
		assertTrue(vote(p.getKey()).contains("\"isAnon\":true"));
	}

	@Test
	public void voteOnBinaryPollWithSubjectPicture() {
		picture("subject");
		Poll p = poll(202, ",\"binaryTextOptionOne\":\"yes\",\"binaryTextOptionTwo\":\"no\",\"focusPictureUUID\":\"subject\"");
		AnswerActivity a = answer(p);
		// Submitting before choosing a side gives the mandatory-option toast, even while the
		// subject picture may still be loading.
		a.findViewById(R.id.answer_binary_poll_submit_vote).performClick();
		assertEquals(a.getString(R.string.mandatory_select_option_error), ShadowToast.getTextOfLatestToast());
		// Waiting for the subject picture's progress view to go first keeps the download from
		// racing the vote.
		waitFor(() -> a.findViewById(R.id.answer_binary_subject_picture_progress).getVisibility() != android.view.View.VISIBLE);
		// Row 1 is the second binary option, "no", so binaryOptionTwoTally rises.
		tapRow(a, R.id.answer_binary_poll_options_list, 1);
		submitAndWait(a, R.id.answer_binary_poll_submit_vote);
		assertEquals(1, (int) fetch(p.getKey()).getBinaryOptionTwoTally());
		waitFor(() -> BackendServer.pushes().size() == 1);
	}

	@Test
	public void rateRatingPollWithStars() {
		// A rating poll needs no option fields, so the extra JSON is empty.
		Poll p = poll(206, "");
		AnswerActivity a = answer(p);
		((android.widget.RatingBar) a.findViewById(R.id.answer_rating_rating_bar)).setRating(4);
		submitAndWait(a, R.id.answer_rating_poll_submit_vote);
		assertEquals(1, (int) fetch(p.getKey()).getFourStarTally());
		waitFor(() -> BackendServer.pushes().size() == 1);
	}

	@Test
	public void anonymousVoteAsksForConfirmationAndHidesTheVoter() {
		Poll p = poll(200, ",\"textOptionOne\":\"a\",\"textOptionTwo\":\"b\",\"textOptionThree\":\"c\"");
		AnswerActivity a = answer(p);
		// The you_are_anonymous toast appears as soon as the toggle is tapped, before any option
		// is chosen.
		a.findViewById(R.id.answer_text_poll_make_anonymous_button).performClick();
		assertEquals(a.getString(R.string.you_are_anonymous), ShadowToast.getTextOfLatestToast());
		tapRow(a, R.id.answer_text_poll_options_list, 0);
		a.findViewById(R.id.answer_text_poll_submit_vote).performClick();
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// No push exists while the dialog waits, so nothing is sent before confirmation.
		assertTrue(BackendServer.pushes().isEmpty());
		d.findViewById(R.id.two_button_dialog_yes_button).performClick();
		waitFor(a::isFinishing);
		String v = vote(p.getKey());
		// The record must carry the anonymous display name and must not contain "Mia". On failure,
		// the assertion message prints the whole record.
		assertTrue(v, v.contains("\"isAnon\":true") && v.contains(a.getString(R.string.anonymous_display_name)) && !v.contains("Mia"));
		waitFor(() -> BackendServer.pushes().size() == 1);
		assertTrue(BackendServer.pushes().get(0).get("message").startsWith(a.getString(R.string.anonymous_voted_on_poll)));
	}

	@Test
	public void voteReachingTheLimitClosesThePollThroughTheServlet() {
		// Stores a device record for OWNER with registration id reg-owner before the poll is
		// created.
		call("POST", "deviceinfoendpoint/deviceinfo", "{\"deviceOwner\":\"" + OWNER + "\",\"deviceRegistrationID\":\"reg-owner\"}");
		// With pollVoteLimit 1, the first vote reaches the limit.
		Poll p = poll(206, ",\"pollVoteLimit\":1");
		AnswerActivity a = answer(p);
		// The bar is never touched, and the vote is expected to count as three stars.
		submitAndWait(a, R.id.answer_rating_poll_submit_vote);
		assertEquals(1, (int) fetch(p.getKey()).getThreeStarTally());
		// Pushes arrive asynchronously and there may be more than one, so the test waits for any
		// PollClosed message rather than a count.
		waitFor(() -> BackendServer.pushes().stream().anyMatch(m -> m.get("notificationType").equals("PollClosed")));
		assertTrue(!fetch(p.getKey()).getIsActive());
	}

	@Test
	public void answerOpenedByIdAndRecreatedBeforeThePollArrivesStillShowsIt() {
		Poll p = poll(200, ",\"textOptionOne\":\"a\"");
		// AsyncTask work is routed to a paused executor, so the poll fetch stays queued. This
		// means recreate() destroys the first instance before any result arrives.
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		ActivityController<AnswerActivity> c = Robolectric.buildActivity(AnswerActivity.class, ResultsTest.byId(AnswerActivity.class, p.getKey())).setup();
		c.recreate();
		// runAll runs every queued task at once. The recreated instance must still build the
		// options list from the late result.
		tasks.runAll();
		waitFor(() -> c.get().findViewById(R.id.answer_text_poll_options_list) != null);
	}

	/** Tally field name -> value of the stored poll. */
	static int tally(long key, String field) {
		// Reads one named field of the stored poll from the server, independent of the Poll object
		// the test holds.
		return call("GET", "polldataendpoint/polldata/" + key, null).get(field).getAsInt();
	}

	@Test
	public void eachOptionSendsItsVoteCodeAndRaisesItsOwnTally() {
		// Index k names the tally for k stars, so after voting n stars, stars[n] is the only tally
		// expected to be 1.
		String[] stars = {"zeroStarTally", "oneStarTally", "twoStarTally", "threeStarTally", "fourStarTally", "fiveStarTally"};
		// Each rating gets a fresh poll, so exactly one vote ever lands on each poll.
		for (int n = 0; n <= 5; n++) {
			Poll p = poll(206, "");
			AnswerActivity a = answer(p);
			((android.widget.RatingBar) a.findViewById(R.id.answer_rating_rating_bar)).setRating(n);
			submitAndWait(a, R.id.answer_rating_poll_submit_vote);
			for (int k = 0; k <= 5; k++) assertEquals(stars[k], k == n ? 1 : 0, tally(p.getKey(), stars[k]));
			// The vote code is 1000 + 111n: 0 stars sends 1000, 4 stars 1444 and 5 stars 1555.
			assertTrue(vote(p.getKey()).contains("\"voteSelected\":" + (1000 + 111 * n)));
		}
		Poll text = poll(200, ",\"textOptionOne\":\"1\",\"textOptionTwo\":\"2\",\"textOptionThree\":\"3\",\"textOptionFour\":\"4\",\"textOptionFive\":\"5\"");
		AnswerActivity a = answer(text);
		// Row 4 is the fifth option, "5", which must raise optionFiveTally.
		tapRow(a, R.id.answer_text_poll_options_list, 4);
		submitAndWait(a, R.id.answer_text_poll_submit_vote);
		assertEquals(1, tally(text.getKey(), "optionFiveTally"));
		Poll binary = poll(202, ",\"binaryTextOptionOne\":\"y\",\"binaryTextOptionTwo\":\"n\"");
		a = answer(binary);
		tapRow(a, R.id.answer_binary_poll_options_list, 0);
		submitAndWait(a, R.id.answer_binary_poll_submit_vote);
		assertEquals(1, tally(binary.getKey(), "binaryOptionOneTally"));
	}

	@Test
	public void rowAfterAMissingOptionVotesForTheOptionItShows() {
		// Options two, four and five are absent; the list closes the gap, so "c" sits at row 1.
		Poll p = poll(200, ",\"textOptionOne\":\"a\",\"textOptionThree\":\"c\"");
		AnswerActivity a = answer(p);
		assertEquals("c", ((ListView) a.findViewById(R.id.answer_text_poll_options_list)).getItemAtPosition(1));
		// Tapping row 1 must vote for the option it shows, option three, not for option two by
		// position.
		tapRow(a, R.id.answer_text_poll_options_list, 1);
		submitAndWait(a, R.id.answer_text_poll_submit_vote);
		assertEquals(1, tally(p.getKey(), "optionThreeTally"));
		// With only the second binary option set, row 0 shows it and must raise
		// binaryOptionTwoTally.
		Poll binary = poll(202, ",\"binaryTextOptionTwo\":\"n\"");
		a = answer(binary);
		tapRow(a, R.id.answer_binary_poll_options_list, 0);
		submitAndWait(a, R.id.answer_binary_poll_submit_vote);
		assertEquals(1, tally(binary.getKey(), "binaryOptionTwoTally"));
	}

	@Test
	public void canVoteOnlyOnOthersOpenUnvotedPolls() {
		Poll open = poll(200, ",\"textOptionOne\":\"a\"");
		Poll voted = poll(200, ",\"textOptionOne\":\"a\"");
		// A stored submission by ME makes this a poll the user has already voted on.
		call("POST", "votrsubmissionendpoint/votrsubmission", "{\"pollKey\":\"" + voted.getKey() + "\",\"userEmail\":\"" + ME + "\",\"voteSelected\":111}");
		Poll closed = poll(200, ",\"textOptionOne\":\"a\",\"isActive\":false");
		// A poll whose userEmail is ME is the user's own.
		long own = call("POST", "polldataendpoint/polldata", "{\"userEmail\":\"" + ME + "\",\"question\":\"mine\",\"pollType\":200}").get("key").getAsLong();
		// Only the open, unvoted poll by another user leads to AnswerActivity. Each of the three
		// keys in the loop leads to ResultsActivity.
		assertEquals(AnswerActivity.class.getName(), linked(open.getKey()).getComponent().getClassName());
		for (long key : new long[] {voted.getKey(), closed.getKey(), own})
			assertEquals(ResultsActivity.class.getName(), linked(key).getComponent().getClassName());
		// Clearing earlier toasts keeps the wait below from matching a stale message.
		ShadowToast.reset();
		Robolectric.buildActivity(PollListActivity.class, new Intent(RuntimeEnvironment.getApplication(), PollListActivity.class)
				.putExtra("IntentLaunchPollKey", 999999L)).setup();
		waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.error_could_not_get_poll).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The screen the poll list opens for a shared link to the poll (not marked as own). */
	static Intent linked(long key) {
		// Only IntentLaunchPollKey is set, with no IsMyPollKey. Even so, the own poll in
		// canVoteOnlyOnOthersOpenUnvotedPolls still opens results.
		return ShareTest.openFromList(new Intent(RuntimeEnvironment.getApplication(), PollListActivity.class).putExtra("IntentLaunchPollKey", key));
	}
}
