package com.zenvirio.app;

public class AppConstants {

	// Debug override
	public static Boolean debugOverride = false;	
	
	/* Feature flags */
	public static final Boolean commentsEnabled = true;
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
	 * Computed once at class load from featureFlagM; with M true this is false. Change M, not this
	 * line.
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
	 * Process-wide mutable state visible to every class, with no synchronization around reads or
	 * writes.
	 */
	public static String versionName = "";
	/**
	 * The installed version code; -1 until it is read.
	 */
	public static int versionCode = -1;
	public static boolean versionChecked = false;
	public static boolean hintsShown = false;
	public static boolean followRecommendationsShown = false;	
	public static String sessionToken = "";
	public static String sessionEmail = "";	
	
	// Choices
	public static final Long choiceIdB = 1L;
	public static final Long choiceIdC = 2L;
	public static final Long choiceIdD = 3L;
	public static final Long choiceIdE = 4L;
	public static final Long choiceIdF = 5L;
	public static final Long choiceIdG = 6L;
	public static final Long choiceIdH = 7L;
	public static final Long choiceIdI = 8L;
	public static final Long choiceIdJ = 9L;
	public static final Long choiceIdK = 10L;
	public static final Long choiceIdL = 11L;
	public static final Long choiceIdM = 12L;
	public static final Long choiceIdN = 13L;
	public static final Long choiceIdO = 14L;
	public static final Long choiceIdP = 15L;
	public static final Long choiceIdQ = 16L;	
	public static final Long choiceIdR = 17L;	
	
}
