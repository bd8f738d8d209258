package com.zenvirio.social;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvirio.BackendTestBase;
import com.zenvirio.model.CurrentUser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Seeds users, devices and relationships over HTTP and signs a user in as MainActivity.signInWithAccount does. */
public abstract class SocialTestBase extends BackendTestBase {

	static JsonObject api(String method, String path, String json) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("zenvirio.server") + "/_ah/api/" + path)
					.openConnection();
			c.setRequestMethod(method);
			if (json != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/json");
				try (OutputStream os = c.getOutputStream()) {
					os.write(json.getBytes(StandardCharsets.UTF_8));
				}
			}
			if (c.getResponseCode() == 204) return null;
			try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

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
		CurrentUser u = CurrentUser.getInstance();
		u.setSignedInToken(System.currentTimeMillis());
		u.setAccountType(222);
		u.setEmail(name + "@test.example");
		u.setDisplayName(name);
	}
}
