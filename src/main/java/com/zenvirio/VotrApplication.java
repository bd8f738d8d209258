package com.zenvirio;

import android.app.Application;
import android.content.Context;

import io.fabric.sdk.android.Fabric;

import com.crashlytics.android.Crashlytics;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

public class VotrApplication extends Application {
  /**
   * Stays null until onCreate finishes, so getContext returns null before then.
   */
  private static Context context = null;
  /**
   * Written by ActivityStateTracker as matching activities are created, destroyed, resumed or
   * paused.
   */
  public static boolean pollListOpen = false;
  public static boolean notificationsOpen = false;

  public static Context getContext() {
    return context;
  }
  
  @Override
  public void onCreate() {
    super.onCreate();
    
    TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
    Fabric.with(this, new Crashlytics(), new Twitter(authConfig));
    Fabric.with(this, new com.twitter.sdk.android.tweetcomposer.TweetComposer(), new Crashlytics(), new Twitter(authConfig));

    com.pinterest.pinit.PinItButton.setPartnerId("YOUR_PARTNER_ID");
    com.pinterest.pinit.PinItButton.setDebugMode(true);
    com.pinterest.pinit.PinIt.setPartnerId("YOUR_PARTNER_ID");
    com.pinterest.pinit.PinIt.setDebugMode(true);
    
    // Registering the tracker here makes it see every activity the application creates after
    // startup.
    registerActivityLifecycleCallbacks(new ActivityStateTracker());
    
    // Assigned last, so getContext stays null until the SDK setup above has returned.
    context = this;
  }
}
