package com.zenvirio.vote;

import com.google.api.client.json.gson.GsonFactory;
import com.google.gson.JsonObject;
import com.zenvirio.BackendTestBase;
import com.zenvirio.app.AppConstants;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.recruits.model.Poll;


import org.junit.Before;

/** Seeds polls and users over HTTP and signs a user in as MainActivity.signInWithAccount does. */
abstract class VoteTestBase extends BackendTestBase {
	static final String ME = "me@example.com", OWNER = "owner@example.com";

	@Before
	public void signInMe() {
		AppConstants.versionCode = 150;
		AppConstants.versionChecked = false;
		user(OWNER, "Olga");
		user(ME, "Mia");
		CurrentUser u = signInAs(ME, "Mia");
		u.setFirstName("Mia");
		u.setLastName("Test");
		u.setPassword("secret1");
		u.setPolls(new java.util.ArrayList<>()); // the poll list fills this before any answer screen opens
	}

	/** Sends an Endpoints call ("api/op") with an optional JSON body; returns the answer (null for 204). */
	static JsonObject call(String method, String op, String json) {
		String[] p = op.split("/", 2);
		return api(method, p[0] + "/v1/" + p[1], json);
	}

	static void user(String email, String name) {
		call("POST", "userprofilesqlendpoint/userprofilesql", "{\"email\":\"" + email + "\",\"userName\":\"" + name
				+ "\",\"firstName\":\"" + name + "\",\"lastName\":\"Test\",\"password\":\"secret1\",\"verified\":true}");
	}

	/** Stores a poll by OWNER (its device "reg-owner" is the NewVote target) with the given extra fields; returns it as the app reads it. */
	static Poll poll(int type, String fields) {
		JsonObject o = call("POST", "polldataendpoint/polldata", "{\"userEmail\":\"" + OWNER + "\",\"userNickname\":\"Olga\",\"userFirstName\":\"Olga\","
				+ "\"question\":\"Q" + type + "?\",\"pollType\":" + type + ",\"category\":\"General\",\"districtKey\":\"1\",\"registrationId\":\"reg-owner\"" + fields + "}");
		return parse(o);
	}

	static Poll fetch(long key) {
		return parse(call("GET", "polldataendpoint/polldata/" + key, null));
	}

	static Poll parse(JsonObject o) {
		try {
			return GsonFactory.getDefaultInstance().fromString(o.toString(), Poll.class);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
