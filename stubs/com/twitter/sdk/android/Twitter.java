// Stand-in for Twitter Kit's core kit, which no registry serves. Tweets go out through
// com.twitter.sdk.android.tweetcomposer.TweetComposer, which needs no sign-in.
package com.twitter.sdk.android;

import io.fabric.sdk.android.Kit;

import com.twitter.sdk.android.core.TwitterAuthConfig;

public class Twitter extends Kit {

    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
