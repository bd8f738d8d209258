package com.zenvirio.comments;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.api.client.json.gson.GsonFactory;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvirio.BackendTestBase;
import com.zenvirio.R;
import com.zenvirio.app.CommentsActivity;
import com.zenvirio.app.ResultsActivity;
import com.zenvirio.comment.api.model.Comment;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.server.BackendServer;
import com.zenvirio.submission.api.model.Submission;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A text poll by OWNER with votes by ME and VOTER, each with a device; ME is signed in as MainActivity.signInWithAccount does. */
abstract class CommentsTestBase extends BackendTestBase {
	static final String ME = "me@example.com", OWNER = "owner@example.com", VOTER = "vic@example.com";
	Poll poll;
	Submission myVote;

	@Before
	public void seed() throws IOException {
		for (String[] u : new String[][] {{ME, "Mia", "reg-me"}, {OWNER, "Olga", "reg-owner"}, {VOTER, "Vic", "reg-vic"}}) {
			post("userprofilesqlendpoint", "userprofilesql", "{\"email\":\"" + u[0] + "\",\"userName\":\"" + u[1] + "\",\"firstName\":\"" + u[1]
					+ "\",\"lastName\":\"Test\",\"password\":\"pw\",\"verified\":true}");
			post("deviceinfoendpoint", "deviceinfo", "{\"deviceOwner\":\"" + u[0] + "\",\"deviceRegistrationID\":\"" + u[2] + "\"}");
		}
		poll = parse(post("polldataendpoint", "polldata", "{\"userEmail\":\"" + OWNER + "\",\"userNickname\":\"Olga\",\"question\":\"Lunch?\","
				+ "\"pollType\":200,\"category\":\"General\",\"districtKey\":\"1\",\"textOptionOne\":\"a\",\"textOptionTwo\":\"b\"}"), Poll.class);
		myVote = parse(vote(ME, "Mia", false), Submission.class);
		vote(VOTER, "Vic", false);
		signInAs(ME, "Mia");
		CurrentUser.getInstance().getMyVotes().add(myVote);
	}

	JsonObject vote(String email, String name, boolean anon) throws IOException {
		return post("votrsubmissionendpoint", "votrsubmission", "{\"pollKey\":\"" + poll.getKey() + "\",\"userEmail\":\"" + email
				+ "\",\"userDisplayName\":\"" + name + "\",\"voteSelected\":111,\"isAnon\":" + anon + "}");
	}

	static JsonObject post(String api, String op, String json) {
		return api("POST", api + "/v1/" + op, json);
	}

	/** Stores a comment on the poll as another user's app would; parent 0 is top level. */
	long comment(String email, String name, String text, long parent) throws IOException {
		return post("commentendpoint", "comment", "{\"pollKey\":\"" + poll.getKey() + "\",\"posterEmail\":\"" + email + "\",\"posterDisplayName\":\""
				+ name + "\",\"comment\":\"" + text + "\",\"parentKey\":\"" + parent + "\",\"timestamp\":\"" + System.currentTimeMillis() + "\"}").get("key").getAsLong();
	}

	/** The poll's comments as the server stores them, in list order. */
	List<Comment> stored() throws IOException {
		return parse(JsonParser.parseString(http("GET", "/_ah/api/commentendpoint/v1/list_poll_comments?pollKey=" + poll.getKey(), null))
				.getAsJsonObject(), com.zenvirio.comment.api.model.CommentList.class).getItems();
	}

	static <T> T parse(JsonObject o, Class<T> type) throws IOException {
		return GsonFactory.getDefaultInstance().fromString(o.toString(), type);
	}

	static List<String> pushes(String type) {
		return BackendServer.pushes().stream().filter(m -> m.get("notificationType").equals(type)).map(m -> m.get("registrationId"))
				.sorted().collect(Collectors.toList());
	}

	/** Opens the poll's results screen, taps "view comments" and returns the Intent it starts (null after a toast). */
	Intent tapViewComments() {
		ResultsActivity.setCurrentPoll(poll);
		ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ResultsActivity.class).putExtra("PollTypeKey", 200)).setup().get();
		results.findViewById(R.id.text_results_view_comments).performClick();
		return shadowOf(results).getNextStartedActivity();
	}

	/** The comments screen started from the results screen, once its first load is shown. */
	CommentsActivity open() {
		CommentsActivity a = Robolectric.buildActivity(CommentsActivity.class, tapViewComments()).setup().windowFocusChanged(true).get();
		waitFor(() -> a.findViewById(R.id.comments_input_submit).isEnabled());
		return a;
	}

	static Comment item(CommentsActivity a, int position) {
		return (Comment) list(a).getAdapter().getItem(position);
	}

	static ListView list(CommentsActivity a) {
		return a.findViewById(R.id.comments_entries_list);
	}

	/** The row view at position, laid out by the list's adapter. */
	static View row(CommentsActivity a, int position) {
		ListView l = list(a);
		return l.getAdapter().getView(position, null, l);
	}
}
