/*
 * Handles notification-cancelled broadcasts. For each known action string, a matching clear method
 * hides the stored notification of one type through VotrCacheHelper, using the id carried under
 * that action's own extra key. Every received intent, whatever its action, is then redirected to
 * GCMIntentService, started as a wakeful service, and the broadcast result is set to OK. Each
 * clear method skips a null context or intent, builds a fresh cache helper, reads the id from the
 * extras, and logs any Exception to Crashlytics instead of throwing, so a failed cleanup does not
 * stop the hand-off.
 */
package com.zenvirio;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.model.VotrCacheHelper;

/**
 * A {@link android.content.BroadcastReceiver} that clears cancelled notifications from the
 * database and then hands the intent on to the {@link GCMIntentService}.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {
  /**
   * Hides the stored notification of the type ("NewPoll" or "NewPollInDistrict") whose id came
   * with the cancellation intent. A null context or intent does nothing, and so does an intent
   * without the key.
   */
  private void clearPollNotification(Context context, Intent intent, String type) {
    // Returning silently here means a null intent is neither cleared nor reported to Crashlytics.
    if (context == null || intent == null) return;

    try {
      VotrCacheHelper cache = new VotrCacheHelper(context);
      // getExtras returns null for an intent without extras, and containsKey then throws; the
      // catch below logs that and returns.
      Bundle bundle = intent.getExtras();
      if (bundle.containsKey("NewPollNotificationIdKey")) {
        // The type string selects which kind of stored notification the id refers to, so the same
        // id with "NewPoll" or "NewPollInDistrict" targets different entries.
        cache.hideNotifications(Integer.valueOf(bundle.getInt("NewPollNotificationIdKey")), type);
      }
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
      // The current_action key records which cleanup failed.
      Crashlytics.setString("current_action", "GCMBroadcastReceiver::clearVisiblePollsFromDatabase");
    }
  }

  /**
   * Hides the "NewReply" notification whose id is under ReplyNotificationIdKey, with the same
   * guards and error logging as clearPollNotification.
   */
  private void clearReplyNotification(Context context, Intent intent) {
    if (context == null || intent == null) return;

    try {
      VotrCacheHelper cache = new VotrCacheHelper(context);
      Bundle bundle = intent.getExtras();
      if (bundle.containsKey("ReplyNotificationIdKey")) {
        cache.hideNotifications(Integer.valueOf(bundle.getInt("ReplyNotificationIdKey")), "NewReply");
      }
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
      Crashlytics.setString("current_action", "GCMBroadcastReceiver::clearVisibleRepliesFromDatabase");
    }
  }

  /**
   * Hides the "NewComment" notification identified by CommentNotificationIdKey, with the same
   * pattern.
   */
  private void clearCommentNotification(Context context, Intent intent) {
    if (context == null || intent == null) return;

    try {
      VotrCacheHelper cache = new VotrCacheHelper(context);
      Bundle bundle = intent.getExtras();
      if (bundle.containsKey("CommentNotificationIdKey")) {
        cache.hideNotifications(Integer.valueOf(bundle.getInt("CommentNotificationIdKey")), "NewComment");
      }
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
      Crashlytics.setString("current_action", "GCMBroadcastReceiver::clearVisibleCommentsFromDatabase");
    }
  }

  /**
   * Hides the "NewVote" notification identified by NewVoteNotificationIdKey, with the same
   * pattern.
   */
  private void clearVoteNotification(Context context, Intent intent) {
    if (context == null || intent == null) return;

    try {
      VotrCacheHelper cache = new VotrCacheHelper(context);
      Bundle bundle = intent.getExtras();
      if (bundle.containsKey("NewVoteNotificationIdKey")) {
      	cache.hideNotifications(Integer.valueOf(bundle.getInt("NewVoteNotificationIdKey")), "NewVote");
      }
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
      Crashlytics.setString("current_action", "GCMBroadcastReceiver::clearVisibleVotesFromDatabase");
    }
  }

  /**
   * Hides the "NewFollower" notification identified by NewFollowerNotificationIdKey, with the same
   * pattern.
   */
  private void clearFollowerNotification(Context context, Intent intent) {
    if (context == null || intent == null) return;

    try {
      VotrCacheHelper cache = new VotrCacheHelper(context);
      Bundle bundle = intent.getExtras();
      if (bundle.containsKey("NewFollowerNotificationIdKey")) {
      	cache.hideNotifications(Integer.valueOf(bundle.getInt("NewFollowerNotificationIdKey")), "NewFollower");
      }
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
      Crashlytics.setString("current_action", "GCMBroadcastReceiver::clearVisibleFollowersFromDatabase");
    }
  }

  /**
   * Hides the "NewMention" notification identified by NewMentionNotificationIdKey, with the same
   * pattern.
   */
  private void clearMentionNotification(Context context, Intent intent) {
    if (context == null || intent == null) return;

    try {
      VotrCacheHelper cache = new VotrCacheHelper(context);
      Bundle bundle = intent.getExtras();
      if (bundle.containsKey("NewMentionNotificationIdKey")) {
        cache.hideNotifications(Integer.valueOf(bundle.getInt("NewMentionNotificationIdKey")), "NewMention");
      }
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
      Crashlytics.setString("current_action", "GCMBroadcastReceiver::clearVisibleMentionsFromDatabase");
    }
  }

  /**
   * Hides the "PollClosed" notification identified by PollClosedNotificationIdKey, with the same
   * pattern.
   */
  private void clearPollClosedNotification(Context context, Intent intent) {
    if (context == null || intent == null) return;

    try {
      VotrCacheHelper cache = new VotrCacheHelper(context);
      Bundle bundle = intent.getExtras();
      if (bundle.containsKey("PollClosedNotificationIdKey")) {
        cache.hideNotifications(Integer.valueOf(bundle.getInt("PollClosedNotificationIdKey")), "PollClosed");
      }
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
      Crashlytics.setString("current_action", "GCMBroadcastReceiver::clearVisiblePollClosedFromDatabase");
    }
  }

  /**
   * Hides the "DistrictInvite" notification identified by DistrictInviteNotificationKey; this key
   * has no "Id" in its name, unlike most others.
   */
  private void clearDistrictInviteNotification(Context context, Intent intent) {
    if (context == null || intent == null) return;

    try {
      VotrCacheHelper cache = new VotrCacheHelper(context);
      Bundle bundle = intent.getExtras();
      if (bundle.containsKey("DistrictInviteNotificationKey")) {
      	cache.hideNotifications(Integer.valueOf(bundle.getInt("DistrictInviteNotificationKey")), "DistrictInvite");
      }
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
      Crashlytics.setString("current_action", "GCMBroadcastReceiver::clearVisibleDistrictInviteFromDatabase");
    }
  }

  /**
   * Hides the stored "DistrictMemberJoin" notification identified by
   * NewDistrictMemberNotificationKey.
   */
  private void clearDistrictMemberNotification(Context context, Intent intent) {
    if (context == null || intent == null) return;

    try {
      VotrCacheHelper cache = new VotrCacheHelper(context);
      Bundle bundle = intent.getExtras();
      if (bundle.containsKey("NewDistrictMemberNotificationKey")) {
      	cache.hideNotifications(Integer.valueOf(bundle.getInt("NewDistrictMemberNotificationKey")), "DistrictMemberJoin");
      }
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
      Crashlytics.setString("current_action", "GCMBroadcastReceiver::clearVisibleNewDistrictMemberFromDatabase");
    }
  }

  /**
   * Hides the "DistrictJoinRequest" notification identified by NewDistrictJoinRequestKey.
   */
  private void clearDistrictJoinRequestNotification(Context context, Intent intent) {
    if (context == null || intent == null) return;

    try {
      VotrCacheHelper cache = new VotrCacheHelper(context);
      Bundle bundle = intent.getExtras();
      if (bundle.containsKey("NewDistrictJoinRequestKey")) {
      	cache.hideNotifications(Integer.valueOf(bundle.getInt("NewDistrictJoinRequestKey")), "DistrictJoinRequest");
      }
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
      Crashlytics.setString("current_action", "GCMBroadcastReceiver::clearVisibleDistrictJoinRequestFromDatabase");
    }
  }

  /**
   * Hides the "DistrictJoinResponse" notification identified by NewDistrictJoinResponseKey.
   */
  private void clearDistrictJoinResponseNotification(Context context, Intent intent) {
    if (context == null || intent == null) return;

    try {
      VotrCacheHelper cache = new VotrCacheHelper(context);
      Bundle bundle = intent.getExtras();
      if (bundle.containsKey("NewDistrictJoinResponseKey")) {
      	cache.hideNotifications(Integer.valueOf(bundle.getInt("NewDistrictJoinResponseKey")), "DistrictJoinResponse");
      }
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
      Crashlytics.setString("current_action", "GCMBroadcastReceiver::clearVisibleDistrictJoinResponseFromDatabase");
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
  	// The action must be non-null, since equals is called on it directly below.
  	String action = intent.getAction();
  	
  	// All action strings differ, so at most one branch in this chain and the following ifs runs
  	// for a given intent.
  	if (action.equals("REPLY_NOTIFICATION_CANCELED")) {
  		clearReplyNotification(context, intent);
		} else if (action.equals("NEW_POLL_NOTIFICATION_CANCELED")) {
			// The two poll actions share one method and differ only in the type string passed.
			clearPollNotification(context, intent, "NewPoll");
		} else if (action.equals("NEW_POLL_IN_DISTRICT_NOTIFICATION_CANCELED")) {
			clearPollNotification(context, intent, "NewPollInDistrict");
		}
  	
  	if (action.equals("COMMENT_NOTIFICATION_CANCELED")) {
  		clearCommentNotification(context, intent);
		}
  	
  	if (action.equals("NEW_VOTE_NOTIFICATION_CANCELED")) {
  		clearVoteNotification(context, intent);
		}
  	
  	if (action.equals("NEW_FOLLOWER_NOTIFICATION_CANCELED")) {
  		clearFollowerNotification(context, intent);
		}
  	
  	if (action.equals("NEW_MENTION_NOTIFICATION_CANCELED")) {
  		clearMentionNotification(context, intent);
		}
  	
  	if (action.equals("POLL_CLOSED_NOTIFICATION_CANCELED")) {
  		clearPollClosedNotification(context, intent);
		}
  	
  	if (action.equals("DISTRICT_INVITE_NOTIFICATION_CANCELED")) {
  		clearDistrictInviteNotification(context, intent);
		}
  	
  	if (action.equals("NEW_DISTRICT_MEMBER_NOTIFICATION_CANCELED")) {
  		clearDistrictMemberNotification(context, intent);
		}
  	
  	if (action.equals("DISTRICT_JOIN_REQUEST_NOTIFICATION_CANCELED")) {
  		clearDistrictJoinRequestNotification(context, intent);
		}
  	
  	if (action.equals("DISTRICT_JOIN_RESPONSE_NOTIFICATION_CANCELED")) {
  		clearDistrictJoinResponseNotification(context, intent);
		}
  	
    // Explicitly specify that GcmIntentService will handle the intent.
    ComponentName comp = new ComponentName(context.getPackageName(),
        GCMIntentService.class.getName());
    // Start the service, keeping the device awake while it is launching.
    startWakefulService(context, (intent.setComponent(comp)));
    // Reports success to the sender if the broadcast was ordered.
    setResultCode(Activity.RESULT_OK);
  }
}
