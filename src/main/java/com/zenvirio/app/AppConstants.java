/*
 * Holds app-wide settings as public static fields: fixed Boolean feature switches, session and
 * version state that starts unset and can be reassigned from anywhere in the process, and the
 * numeric keys of seventeen built-in districts. Nothing here is persisted or synchronised, so
 * values written at run time last only as long as the process.
 */
package com.zenvirio.app;

public class AppConstants {

	// Debug override
	public static Boolean debugOverride = false;	
	
	/* Feature flags */
	public static final Boolean commentsEnabled = true;
	/**
	 * The flags are boxed Boolean constants, and reading one in a condition unboxes it. Being
	 * final, they change only when this source is edited.
	 */
	public static final Boolean featureFlagC = true;
	public static final Boolean featureFlagD = true;
	public static final Boolean featureFlagE = false;
	public static final Boolean featureFlagF = true;
	public static final Boolean facebookShareEnabled = true;
	public static final Boolean twitterShareEnabled = true;
	public static final Boolean featureFlagI = true;
	public static final Boolean googlePlusShareEnabled = true;
	public static final Boolean pinterestShareEnabled = true;
	public static final Boolean featureFlagL = true;
	public static final Boolean featureFlagM = true;
	/**
	 * Computed once when the class initialises, so while featureFlagM is true this is false.
	 * Editing featureFlagM flips it with no further change.
	 */
	public static final Boolean featureFlagInverseM = !featureFlagM;
	public static final Boolean linksEnabled = true;	
	public static final Boolean featureFlagP = true;
	public static final Boolean featureFlagQ = true;
	public static final Boolean featureFlagR = true;
	public static final Boolean featureFlagS = true;
	public static final Boolean featureFlagT = true;
	/* Features read under their own names; all on */
	public static final Boolean anonymousPollsEnabled = true;
	public static final Boolean attachmentsEnabled = true;
	public static final Boolean districtsEnabled = true;
	public static final Boolean firstPollNotificationsEnabled = true;
	public static final Boolean instagramShareEnabled = true;
	public static final Boolean nestedRepliesEnabled = true;
	public static final Boolean privateDistrictsEnabled = true;
	public static final Boolean repliesEnabled = true;
	public static final Boolean showVersionCode = true;
	public static final Boolean showVersionName = true;
	public static final Boolean showVotrSignIn = true;
	public static final Boolean sortEnabled = true;

	/**
	 * Mutable and non-final, unlike the flags. It starts as an empty string rather than null, so
	 * string methods called on it do not throw before it is assigned.
	 */
	public static String versionName = "";
	/**
	 * The installed version code; -1 until it is read.
	 */
	public static int versionCode = -1;
	/**
	 * Plain boolean fields start as false in each new process, so these three reset on every
	 * restart.
	 */
	public static boolean versionChecked = false;
	public static boolean hintsShown = false;
	public static boolean followRecommendationsShown = false;	
	/**
	 * Like versionName, both session values start as empty strings rather than null and are shared
	 * by every caller in the process.
	 */
	public static String sessionToken = "";
	public static String sessionEmail = "";	
	
	// Keys of the built-in districts
	public static final Long generalDistrictId = 1L;
	public static final Long entertainmentDistrictId = 2L;
	public static final Long musicDistrictId = 3L;
	public static final Long celebrityDistrictId = 4L;
	public static final Long humorDistrictId = 5L;
	public static final Long techDistrictId = 6L;
	public static final Long placesDistrictId = 7L;
	public static final Long foodAndDrinkDistrictId = 8L;
	public static final Long filmAndTvDistrictId = 9L;
	public static final Long fashionDistrictId = 10L;
	public static final Long sportsDistrictId = 11L;
	public static final Long animalsAndPetsDistrictId = 12L;
	public static final Long romanceDistrictId = 13L;
	public static final Long autoDistrictId = 14L;
	public static final Long newsAndPoliticsDistrictId = 15L;
	public static final Long healthDistrictId = 16L;	
	public static final Long religionDistrictId = 17L;	
	
}
