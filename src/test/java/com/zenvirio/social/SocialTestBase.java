package com.zenvirio.social;

import com.google.gson.JsonObject;
import com.zenvirio.BackendTestBase;


/** Seeds users, devices and relationships over HTTP and signs a user in as MainActivity.signInWithAccount does. */
public abstract class SocialTestBase extends BackendTestBase {

	/** A verified user "name" (email name@test.example) with a registered device "dev-name". */
	static JsonObject user(String name, int followers, int following) {
		api("POST", "deviceinfoendpoint/v1/deviceinfo",
				"{\"deviceRegistrationID\":\"dev-" + name + "\",\"deviceOwner\":\"" + name + "@test.example\"}");
		return api("POST", "userprofilesqlendpoint/v1/userprofilesql", "{\"email\":\"" + name + "@test.example\",\"userName\":\""
				+ name + "\",\"description\":\"about " + name + "\",\"verified\":true,\"profileImage\":\"AAAA\",\"totalFollowers\":"
				+ followers + ",\"totalFollowing\":" + following + ",\"accountType\":222}");
	}

	static JsonObject profile(String name) {
		return api("GET", "userprofilesqlendpoint/v1/get_user_profile_sql_by_email?userEmail=" + name + "@test.example", null)
				.getAsJsonArray("items").get(0).getAsJsonObject();
	}

	static void as(String name) {
		signInAs(name + "@test.example", name);
	}
}
