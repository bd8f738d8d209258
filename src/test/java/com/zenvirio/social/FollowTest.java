/*
 * Checks following and unfollowing a user from the answer screen and from the profile header, the
 * rules the server-side follower and following counts obey, and a follow that fails. Each test
 * sets up users and relationships through api, acts on a RelationshipImageButton, and then waits
 * for the button state and both profiles' counts before checking the toast, the app's local follow
 * cache and the push the server logged.
 */
package com.zenvirio.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.google.api.client.json.gson.GsonFactory;
import com.zenvirio.R;
import com.zenvirio.app.AnswerActivity;
import com.zenvirio.app.CombinedProfileViewActivity;
import com.zenvirio.app.UserProfileManager;
import com.zenvirio.controls.RelationshipImageButton;
import com.zenvirio.model.VotrCacheHelper;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.server.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FollowTest extends SocialTestBase {

	private static int count(String name, String field) {
		return profile(name).get(field).getAsInt();
	}

	private static boolean cached(String follower, String followed) {
		// Reads the app's local follow cache, where doesFollowExist returns 1 when the follower
		// and followed pair is stored.
		return new VotrCacheHelper(RuntimeEnvironment.getApplication())
				.doesFollowExist(follower + "@test.example", followed + "@test.example") == 1;
	}

	@Test
	public void followThePosterFromTheAnswerScreen() throws Exception {
		user("ann", 0, 0);
		// bob starts with 2 followers and 1 following, so ann's follow brings his followers to 3.
		user("bob", 2, 1);
		as("ann");
		String poll = api("POST", "polldataendpoint/v1/polldata", "{\"pollType\":200,\"question\":\"Tea?\",\"textOptionOne\":\"yes\","
				+ "\"textOptionTwo\":\"no\",\"userEmail\":\"bob@test.example\",\"userNickname\":\"bob\"}").toString();
		// The answer screen takes its poll from a static setter, so it is set before launch;
		// PollTypeKey 200 matches the poll's pollType.
		AnswerActivity.setCurrentPoll(GsonFactory.getDefaultInstance().fromString(poll, Poll.class));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class).putExtra("PollTypeKey", 200);
		AnswerActivity a = Robolectric.buildActivity(AnswerActivity.class, i).setup().get();
		RelationshipImageButton follow = a.findViewById(R.id.answer_text_poll_follow);
		follow.performClick();
		waitFor(() -> follow.getIsFollow() && count("ann", "totalFollowing") == 1 && count("bob", "totalFollowers") == 3);
		assertEquals("You are now following bob", ShadowToast.getTextOfLatestToast());
		assertEquals(true, cached("ann", "bob"));
		assertEquals("dev-bob", BackendServer.pushes().get(0).get("registrationId"));
		assertEquals("NewFollower", BackendServer.pushes().get(0).get("notificationType"));
		// The message holds the follower's name and text, then ";;" and the follower's e-mail.
		assertEquals("ann  is now following you;;ann@test.example", BackendServer.pushes().get(0).get("message"));
	}

	@Test
	public void unfollowFromTheProfileHeader() {
		// ann's following count of 1 matches the follow posted below; bob's 3 followers drop to 2
		// after the unfollow.
		user("ann", 0, 1);
		user("bob", 3, 0);
		api("POST", "relationshipendpoint/v1/relationship", "{\"followerEmail\":\"ann@test.example\",\"followedEmail\":\"bob@test.example\"}");
		as("ann");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CombinedProfileViewActivity.class).putExtra("UserEmail", "bob@test.example");
		CombinedProfileViewActivity a = Robolectric.buildActivity(CombinedProfileViewActivity.class, i).setup().get();
		RelationshipImageButton follow = a.findViewById(R.id.combined_profile_polls_view_follow);
		// the relationship is looked up on the server and cached; the button offers unfollow
		waitFor(() -> follow.getVisibility() == View.VISIBLE && follow.getIsFollow());
		assertEquals(true, cached("ann", "bob"));
		follow.performClick();
		waitFor(() -> !follow.getIsFollow() && count("ann", "totalFollowing") == 0 && count("bob", "totalFollowers") == 2);
		assertEquals("You stopped following bob", ShadowToast.getTextOfLatestToast());
		assertEquals(false, cached("ann", "bob"));
		assertEquals("{}", api("GET", "relationshipendpoint/v1/list_my_follows?userEmail=ann@test.example", null).toString()); // an empty list leaves items out
	}

	@Test
	public void followCountRules() {
		user("ann", 0, 0);
		user("bob", 0, 1);
		// a user's followers never go below zero; following below one becomes zero
		new UserProfileManager("bob@test.example").updateOtherUserTotalFollowers(false);
		new UserProfileManager("bob@test.example").decrementTotalFollowing();
		waitFor(() -> count("bob", "totalFollowing") == 0);
		// following is set from the size of the followed list, followers counted one by one
		new UserProfileManager("ann@test.example").updateTotalFollowing(5);
		new UserProfileManager("bob@test.example").updateOtherUserTotalFollowers(true);
		waitFor(() -> count("ann", "totalFollowing") == 5 && count("bob", "totalFollowers") == 1);
	}

	@Test
	public void aFailedFollowShowsTheErrorAndCachesNothing() {
		user("ann", 0, 0);
		user("bob", 0, 0);
		as("ann");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CombinedProfileViewActivity.class).putExtra("UserEmail", "bob@test.example");
		CombinedProfileViewActivity a = Robolectric.buildActivity(CombinedProfileViewActivity.class, i).setup().get();
		RelationshipImageButton follow = a.findViewById(R.id.combined_profile_polls_view_follow);
		waitFor(() -> follow.getVisibility() == View.VISIBLE);
		// The server is stopped only after the profile has loaded, so only the follow request
		// fails; the button keeps offering follow and the cache stays empty.
		BackendServer.stop();
		follow.performClick();
		waitFor(() -> a.getString(R.string.error_could_not_set_relationships).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, follow.getIsFollow());
		assertEquals(false, cached("ann", "bob"));
	}
}
