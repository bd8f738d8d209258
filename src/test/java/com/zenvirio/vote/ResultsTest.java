/*
 * Robolectric tests of ResultsActivity, the votes list and the link web view, checking the labels
 * each results layout derives from stored tallies. A poll reaches the screen in one of two ways.
 * results() sets the static current poll before the activity is created. byId() builds the
 * notification form, which names only the key, so the screen must fetch the poll and the test
 * waits for it. text() and labels() read the rendered TextViews, and AnswerTest and ShareTest
 * reuse results() and byId().
 */
package com.zenvirio.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirio.R;
import com.zenvirio.app.AnswerActivity;
import com.zenvirio.app.CombinedProfileViewActivity;
import com.zenvirio.app.ResultsActivity;
import com.zenvirio.app.VotesActivity;
import com.zenvirio.app.WebDisplayActivity;
import com.zenvirio.recruits.model.Poll;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ResultsTest extends VoteTestBase {

	/** Opens ResultsActivity as the poll list does: the poll in the static setter, its type in PollTypeKey. */
	static ResultsActivity results(Poll p) {
		ResultsActivity.setCurrentPoll(p);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ResultsActivity.class).putExtra("PollTypeKey", p.getPollType().intValue());
		return Robolectric.buildActivity(ResultsActivity.class, i).setup().get();
	}

	/** Intent of a notification or shared link: the poll is named by its id only. */
	static Intent byId(Class<?> screen, long key) {
		// messageLoad carries the key as a String rather than a long; notificationIsSource marks
		// the intent as coming from a notification or link.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("notificationIsSource", true).putExtra("messageLoad", String.valueOf(key));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The percentage labels of an options list in results mode. */
	static List<String> labels(Activity a, int listId) {
		ListView list = a.findViewById(listId);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.row_answer_text_option_position_text)).getText().toString());
		return out;
	}

	@Test
	public void textResultsOpenedByIdShowPercentagesTotalAndButtons() {
		Poll p = poll(200, ",\"textOptionOne\":\"a\",\"textOptionTwo\":\"b\",\"textOptionThree\":\"c\",\"optionOneTally\":1,\"optionTwoTally\":2,\"optionThreeTally\":1,\"totalVotes\":4,\"pollVoteLimit\":10");
		ResultsActivity a = Robolectric.buildActivity(ResultsActivity.class, byId(ResultsActivity.class, p.getKey())).setup().get();
		// Opened by id, the poll arrives asynchronously. The list may not exist yet, and labels
		// may be empty before the tallies are bound, so all three conditions are awaited.
		waitFor(() -> a.findViewById(R.id.text_results_options_list) != null && labels(a, R.id.text_results_options_list).size() == 3
				&& !labels(a, R.id.text_results_options_list).get(0).isEmpty());
		// Tallies 1, 2 and 1 out of 4 give 25%, 50% and 25%.
		assertEquals(List.of("25%", "50%", "25%"), labels(a, R.id.text_results_options_list));
		// The total reads " <votes> <tally_out_of_total> <limit>", here 4 against the vote limit
		// of 10.
		assertEquals(" 4 " + a.getString(R.string.tally_out_of_total) + " 10", text(a, R.id.text_results_total_votes));
		assertEquals("Q200?", text(a, R.id.text_results_question_text));
		for (int b : new int[] {R.id.text_results_report, R.id.text_results_share, R.id.text_results_bookmark, R.id.text_results_view_votes, R.id.text_results_view_comments})
			assertEquals(View.VISIBLE, a.findViewById(b).getVisibility());
	}

	@Test
	public void pictureResultsDownloadThePicturesAndRoundPercentagesToHundred() {
		for (String u : new String[] {"p1", "p2", "p3"}) AnswerTest.picture(u);
		// No totalVotes is given, so the 7 expected below is the sum of the tallies, 2 + 2 + 3.
		Poll p = poll(201, ",\"picOptionOneUUID\":\"p1\",\"pictOptionTwoUUID\":\"p2\",\"picOptionThreeUUID\":\"p3\",\"optionOneTally\":2,\"optionTwoTally\":2,\"optionThreeTally\":3,\"pollVoteLimit\":50");
		ResultsActivity a = results(p);
		waitFor(() -> a.findViewById(R.id.picture_results_pic_one_progress).getVisibility() != View.VISIBLE
				&& a.findViewById(R.id.picture_results_pic_two_progress).getVisibility() != View.VISIBLE
				&& a.findViewById(R.id.picture_results_pic_three_progress).getVisibility() != View.VISIBLE);
		// 2/7 and 3/7 are 28.6% and 42.9%, and truncation alone would give 28 + 28 + 42 = 98. The
		// expected labels add to 100, with the missing 2 points on the last option.
		assertEquals(List.of("28%", "28%", "44%"), List.of(text(a, R.id.picture_results_pic_one_percentage),
				text(a, R.id.picture_results_pic_two_percentage), text(a, R.id.picture_results_pic_three_percentage)));
		assertEquals(" 7 " + a.getString(R.string.tally_out_of_total) + " 50", text(a, R.id.picture_results_total_votes));
	}

	@Test
	public void binaryResultsShowBothOptionsWithTheSubjectPicture() {
		AnswerTest.picture("subject");
		Poll p = poll(202, ",\"binaryTextOptionOne\":\"yes\",\"binaryTextOptionTwo\":\"no\",\"focusPictureUUID\":\"subject\",\"binaryOptionOneTally\":3,\"binaryOptionTwoTally\":1,\"pollVoteLimit\":20");
		ResultsActivity a = results(p);
		waitFor(() -> a.findViewById(R.id.binary_results_subject_picture_progress).getVisibility() != View.VISIBLE);
		// Tallies 3 and 1 give 75% and 25%. Their sum, 4, is shown against the limit of 20.
		assertEquals(List.of("75%", "25%"), labels(a, R.id.binary_results_options_list));
		assertEquals(" 4 " + a.getString(R.string.tally_out_of_total) + " 20", text(a, R.id.binary_results_total_votes));
	}

	@Test
	public void ratingResultsShowTheAverageOfTheStarTallies() {
		// The average is (1×1 + 3×2 + 5×1) / 4 = 12 / 4 = 3.0, shown both as the text "3.0" and as
		// the bar's rating.
		Poll p = poll(206, ",\"oneStarTally\":1,\"threeStarTally\":2,\"fiveStarTally\":1,\"totalVotes\":4");
		ResultsActivity a = results(p);
		assertEquals("3.0", text(a, R.id.rating_results_subject_picture_average));
		assertEquals(3.0f, ((android.widget.RatingBar) a.findViewById(R.id.rating_results_rating_bar)).getRating(), 0.01);
		assertEquals(" 4 " + a.getString(R.string.tally_out_of_total) + " 4", text(a, R.id.rating_results_total_votes));
	}

	@Test
	public void votesListShowsEachChoiceMasksAnonymousVotersAndOpensProfiles() {
		Poll p = poll(200, ",\"textOptionOne\":\"a\",\"textOptionTwo\":\"b\",\"textOptionThree\":\"c\"");
		call("POST", "votrsubmissionendpoint/votrsubmission", "{\"pollKey\":\"" + p.getKey() + "\",\"userEmail\":\"vic@example.com\",\"userDisplayName\":\"Vic\",\"voteSelected\":222,\"timestamp\":\"1000\"}");
		// Ann's vote has the later timestamp and isAnon true. The assertions below expect it on
		// row 0 and Vic's vote on row 1.
		call("POST", "votrsubmissionendpoint/votrsubmission", "{\"pollKey\":\"" + p.getKey() + "\",\"userEmail\":\"ann@example.com\",\"userDisplayName\":\"Anonymous\",\"voteSelected\":111,\"isAnon\":true,\"timestamp\":\"2000\"}");
		ResultsActivity r = results(p);
		r.findViewById(R.id.text_results_view_votes).performClick();
		Intent i = shadowOf(r).getNextStartedActivity();
		assertEquals(VotesActivity.class.getName(), i.getComponent().getClassName());
		VotesActivity v = Robolectric.buildActivity(VotesActivity.class, i).setup().get();
		ListView list = v.findViewById(R.id.votes_entries_list);
		// Votes load asynchronously; the wait ends once both submissions are in the adapter.
		waitFor(() -> list.getAdapter().getCount() == 2);
		String voted = v.getString(R.string.votes_entry_voted_on_substring);
		// voteSelected 111 reads as "Option 1" and 222 as "Option 2".
		assertEquals("Anonymous " + voted + " Option 1.", text(list.getAdapter().getView(0, null, list), R.id.votes_row_vote));
		assertEquals("Vic " + voted + " Option 2.", text(list.getAdapter().getView(1, null, list), R.id.votes_row_vote));
		list.performItemClick(null, 0, 0);
		// Tapping an anonymous vote only shows a toast and starts no activity, so no profile
		// opens.
		assertEquals(v.getString(R.string.error_cannot_view_anonymous_profile), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(v).getNextStartedActivity());
		list.performItemClick(null, 1, 1);
		Intent profile = shadowOf(v).getNextStartedActivity();
		assertEquals(CombinedProfileViewActivity.class.getName(), profile.getComponent().getClassName());
		// A named vote opens the voter's profile, keyed by email in the UserEmail extra.
		assertEquals("vic@example.com", profile.getStringExtra("UserEmail"));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void pollLinkOpensInTheWebView() {
		Poll p = poll(206, ",\"linkUrl\":\"https://example.com/more\"");
		ResultsActivity a = results(p);
		// The link layout is visible for a poll with linkUrl set.
		assertEquals(View.VISIBLE, a.findViewById(R.id.rating_results_link_layout).getVisibility());
		a.findViewById(R.id.rating_results_link_button).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WebDisplayActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("https://example.com/more", i.getStringExtra("UrlToViewKey"));
		WebDisplayActivity w = Robolectric.buildActivity(WebDisplayActivity.class, i).setup().get();
		// The web view's shadow must record the URL passed in UrlToViewKey as loaded.
		assertEquals("https://example.com/more", shadowOf((android.webkit.WebView) w.findViewById(R.id.web_display_web_view)).getLastLoadedUrl());
	}

	@Test
	public void aSecondNotificationForTheOpenResultsShowsOneResultsView() {
		Poll p = poll(200, ",\"textOptionOne\":\"a\"");
		org.robolectric.android.controller.ActivityController<ResultsActivity> c = Robolectric.buildActivity(ResultsActivity.class, byId(ResultsActivity.class, p.getKey())).setup();
		ResultsActivity a = c.get();
		// Waiting for the first load to finish means the second intent reaches a fully shown
		// screen.
		waitFor(() -> a.findViewById(R.id.result_progress).getVisibility() != View.VISIBLE);
		// newIntent delivers the repeated notification to the running instance instead of creating
		// a second activity.
		c.newIntent(byId(ResultsActivity.class, p.getKey()));
		waitFor(() -> a.findViewById(R.id.result_progress).getVisibility() != View.VISIBLE);
		// After the repeat delivery, exactly one fragment is left.
		assertEquals(1, a.getFragmentManager().getFragments().size());
	}

	@Test
	public void answerOpenedByIdFetchesThePollAndADeletedPollShowsPollDeleted() {
		Poll p = poll(200, ",\"textOptionOne\":\"a\"");
		AnswerActivity live = Robolectric.buildActivity(AnswerActivity.class, byId(AnswerActivity.class, p.getKey())).setup().get();
		waitFor(() -> live.findViewById(R.id.answer_text_poll_options_list) != null);
		// Opening by id also stores the fetched poll in AnswerActivity's static current poll.
		assertEquals(p.getKey(), AnswerActivity.getCurrentPoll().getKey());
		// The poll is deactivated on the server, so the later fetches by id report it deleted.
		call("POST", "polldataendpoint/deactivate_poll_from_district", "{\"key\":\"" + p.getKey() + "\"}");
		ResultsActivity r = Robolectric.buildActivity(ResultsActivity.class, byId(ResultsActivity.class, p.getKey())).setup().get();
		waitFor(r::isFinishing);
		assertEquals(r.getString(R.string.error_poll_deleted), ShadowToast.getTextOfLatestToast());
		// The results screen shows error_poll_deleted and closes with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(r).getResultCode());
		// Resetting toasts lets the wait below detect the answer screen's own message.
		ShadowToast.reset();
		AnswerActivity a = Robolectric.buildActivity(AnswerActivity.class, byId(AnswerActivity.class, p.getKey())).setup().get();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(a.getString(R.string.error_poll_deleted), ShadowToast.getTextOfLatestToast());
		// No fragment is added for a deleted poll.
		assertEquals(0, a.getFragmentManager().getFragments().size());
	}
}
