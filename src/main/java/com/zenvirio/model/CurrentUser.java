/*
 * Holds the signed-in user's state for the whole process behind one lazily created instance
 * returned by getInstance. Profile fields such as name, email, password, description, account type
 * and token are written to the private "VOTR_SHARED_PREFS" file by their setters. When the
 * in-memory field is empty or unset, the getters read the value back from that file, so it
 * survives a restart. Poll, vote, relationship and followed-email lists live only in memory, while
 * bookmarks and memberships go through VotrCacheHelper. Most methods are synchronized on the
 * instance, and failures are caught, logged to Crashlytics and turned into null, false or -1
 * results rather than thrown.
 */
package com.zenvirio.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.VotrApplication;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.relationship.model.Relationship;
import com.zenvirio.submission.api.model.Submission;
import com.zenvirio.app.AppConstants;
import com.zenvirio.app.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is the class which is a global variable for the app. A single instance holds the
 * current user's state for the lifespan of the process.
 */
public class CurrentUser {

    /**
     * Created once by getInstance, whose static synchronized lock is the class object rather than
     * the instance.
     */
    private static volatile CurrentUser instance = null;

    /**
     * Null means no token has been set in this process, so getSignedInToken falls back to the
     * stored preference.
     */
    private Long signedInToken = null;

    /**
     * An empty or null string means "not set": the matching getter then reads the stored
     * preference instead of this field.
     */
    private String displayName = "";
    private String firstName = "";
    private String lastName = "";
    private String email = "";
    private String password = "";
    private com.google.android.gms.plus.model.people.Person.Image googlePerson = null;
    private String description = "";
    /**
     * -1 marks the account type as not yet loaded; getAccountType then reads the stored value.
     */
    private int accountType = -1;
    private Long userId = null;

    /**
     * These lists are never persisted by this class; each is null until a setter runs or a getter
     * creates it empty.
     */
    private List<Poll> polls;
    private List<Submission> myVotes;
    private List<Submission> singleUserVotes;
    private List<Relationship> relationships;
    private List<BookmarkedPoll> bookmarkedPolls;
    private List<String> followedEmails;
    private List<Membership> memberships;
    private List<Poll> cachedPolls;

    /**
     * Reads the bookmarks fresh from VotrCacheHelper on every call and keeps them in
     * bookmarkedPolls. Any failure, including no usable context, sets the field to null and
     * returns null.
     */
    public synchronized List<BookmarkedPoll> getBookmarkedPolls(Context context) {

        try {
            // This falls back to the application context. The explicit throw below lets the catch
            // block log a missing context like any other failure.
            if (context == null)
                context = VotrApplication.getContext();

            if (context == null)
                throw new NullPointerException("Context is null.");

            VotrCacheHelper cacheHelper = new VotrCacheHelper(context);
            List<BookmarkedPoll> bookmarks = cacheHelper.getBookmarkedPolls();

            bookmarkedPolls = bookmarks;

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "CurrentUser::getBookmarkedPolls");
            bookmarkedPolls = null;
        }

        return bookmarkedPolls;
    }

    /**
     * Unlike getBookmarkedPolls, a failure here is only printed, and memberships keeps its
     * previous value, so the caller may get an older list or null.
     */
    public synchronized List<Membership> loadMemberships(Context context) {

        try {

            if (context == null)
                context = VotrApplication.getContext();

            if (context == null)
                throw new NullPointerException("Context is null.");

            VotrCacheHelper helper = new VotrCacheHelper(context);
            memberships = helper.getCachedMemberships();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return memberships;

    }

    /**
     * Return the VotR currently running / active user for application.
     */
    public static synchronized CurrentUser getInstance() {
        if (instance == null) {
            instance = new CurrentUser();
        }

        return (instance);
    }

    private CurrentUser() {
    }

    /**
     * Opens the private preferences file through the application context and writes with commit,
     * which blocks until the value is stored. Any exception, such as no application context yet,
     * is logged and swallowed, so the setters never throw.
     */
    private synchronized void saveInt(String key, int value) {
        try {
            SharedPreferences preferences = VotrApplication.getContext().getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE);

            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(key, value);
                editor.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "CurrentUser::saveValueToSharedPreferences");
        }
    }


    private synchronized void saveLong(String key, Long value) {
        try {

            SharedPreferences preferences = VotrApplication.getContext().getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE);

            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                // The Long is unboxed here, so a null value throws and is caught; setSignedInToken
                // maps null to -1 before it gets here.
                editor.putLong(key, value);
                editor.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "CurrentUser::saveValueToSharedPreferences");
        }
    }

    private synchronized void saveString(String key, String value) {

        try {

            SharedPreferences preferences = VotrApplication.getContext().getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE);

            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(key, value);
                editor.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "CurrentUser::saveValueToSharedPreferences");
        }

    }

    public synchronized void setAccountType(int accountType) {
        this.accountType = accountType;
        // This is written through so that getAccountType can recover the value after a restart.
        saveInt("CurrentUserAccountType", accountType);
    }

    /**
     * A null list deletes the cached memberships instead of storing an empty one. The memberships
     * field is not touched, so loadMemberships must run again to see the change.
     */
    public synchronized void setMemberships(Context context, List<Membership> list) {
        try {
            if (context == null)
                context = VotrApplication.getContext();

            if (context == null)
                throw new NullPointerException("Context is null.");

            VotrCacheHelper cacheHelper = new VotrCacheHelper(context);

            if (list != null) {
                cacheHelper.setCachedMemberships(list);
            } else {
                cacheHelper.deleteCachedMemberships(context);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "CurrentUser::setMyMemberships");
        }
    }

    /**
     * This value is held only in memory and is not persisted.
     */
    public synchronized void setGooglePerson(com.google.android.gms.plus.model.people.Person.Image person) {
        googlePerson = person;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public synchronized void setDisplayName(String displayName) {
        this.displayName = displayName;
        saveString("CurrentUserDisplayName", displayName);
    }

    public synchronized void setPolls(List<Poll> polls) {
        this.polls = polls;
    }

    /**
     * Returns VotrCacheHelper's result, or false on any exception; the in-memory memberships field
     * is left unchanged.
     */
    public synchronized boolean addMembership(Context context, Membership membership) {

        boolean didAdd = false;

        try {

            if (context == null)
                context = VotrApplication.getContext();

            if (context == null)
                throw new NullPointerException("Context is null.");

            VotrCacheHelper cacheHelper = new VotrCacheHelper(context);
            didAdd = cacheHelper.addToCachedMemberships(membership);

        } catch (Exception e) {
            e.printStackTrace();
        }


        return didAdd;
    }

    /**
     * Replaces the poll with the same key in place, keeping its list position. Returns true
     * whenever the scan finishes, even when no key matched; it returns false only on an exception,
     * such as polls being null.
     */
    public synchronized boolean updateSinglePoll(Poll poll) {

        boolean updated = false;

        try {

            Iterator<Poll> pollsIterator = polls.iterator();
            int index = -1;
            while (pollsIterator.hasNext()) {
                Poll savedPoll = pollsIterator.next();
                if (savedPoll.getKey().equals(poll.getKey())) {
                    index = polls.indexOf(savedPoll);
                    break;
                }
            }

            // just replace it since key still exists
            if (index != -1) {
                polls.set(index, poll);
            }

            updated = true;

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "CurrentUser::updateSinglePoll");
        }

        return updated;
    }

    /**
     * getMyVotes creates the list when it is null, so the add never hits a null list; false only
     * if the add itself throws.
     */
    public synchronized boolean addMyVote(Submission submission) {

        boolean didAdd = false;

        try {

            getMyVotes().add(submission);

            didAdd = true;

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "CurrentUser::addSingleVoteToMyVotesList");
        }

        return didAdd;
    }

    /**
     * Starts at true and clears it for each disqualifying case: the poll is inactive, deleted,
     * owned by the current email, or already has a vote in singleUserVotes. Example: an active,
     * undeleted poll by another user with no matching vote returns true. Unlike canVoteOnPollId,
     * this checks singleUserVotes and ignores debugOverride.
     */
    public synchronized Boolean canUserVoteOnThisPoll(Poll poll) {

        boolean canVote = true;

        if (poll == null || poll.equals(0L))
            return false;

        try {

            if (poll.getIsActive() == false)
                canVote &= false;

            if (poll.getIsDeleted())
                canVote &= false;

            // getEmail falls back to the stored email or its default, so this comparison works
            // even before setEmail runs in this process.
            if (poll.getUserEmail().equals(getEmail())) {
                canVote &= false;
            }

            if (singleUserVotes != null) {

                find_vote:
                for (Submission vote : singleUserVotes) {
                    if (vote.getPollKey().equals(poll.getKey())) {
                        canVote &= false;
                        break find_vote;
                    }
                }

            } else {
                canVote &= true;
            }


        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "CurrentUser::canUserVoteOnThisPoll");
            canVote &= false;
        }

        return canVote;
    }

    /**
     * Prefers the in-memory token. Otherwise it returns the stored value: -1 if none was ever
     * saved, or null if the preferences cannot be read.
     */
    public synchronized Long getSignedInToken() {

        if (signedInToken != null)
            return signedInToken;

        return getLong("CurrentUserSignedInToken", -1L);
    }

    public synchronized void setSignedInToken(Long signedInToken) {
        this.signedInToken = signedInToken;
        // A null token is stored as -1, the same value getSignedInToken uses when nothing is
        // stored, and this avoids unboxing null in saveLong.
        saveLong("CurrentUserSignedInToken", signedInToken != null ? signedInToken : -1L);
    }

    public synchronized void setEmail(String email) {
        this.email = email;
        saveString("CurrentUserEmail", email);
    }

    public synchronized void setCachedPolls(List<Poll> cachedPolls) {
        this.cachedPolls = cachedPolls;
    }

    /**
     * Mirrors addMembership: returns VotrCacheHelper's result, or false on any exception, and does
     * not refresh the memberships field.
     */
    public synchronized boolean removeMembership(Context context, Membership membership) {

        boolean didRemove = false;

        try {

            if (context == null)
                context = VotrApplication.getContext();

            if (context == null)
                throw new NullPointerException("Context is null.");

            VotrCacheHelper cacheHelper = new VotrCacheHelper(context);
            didRemove = cacheHelper.removeFromCachedMemberships(membership);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return didRemove;
    }

    /**
     * Same pattern as addMyVote, applied to the singleUserVotes list that canUserVoteOnThisPoll
     * checks.
     */
    public synchronized boolean addSingleUserVote(Submission submission) {

        boolean didAdd = false;

        try {

            getSingleUserVotes().add(submission);

            didAdd = true;

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "CurrentUser::addSingleVoteToMyVotesForSingleUserList");
        }

        return didAdd;
    }

    /**
     * Returns the stored value or defaultValue. If the preferences cannot be opened, it returns ""
     * instead of the default.
     */
    private synchronized String getString(String key, String defaultValue) {
        String val = "";

        try {
            SharedPreferences preferences = VotrApplication.getContext().getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE);

            if (preferences != null)
                val = preferences.getString(key, defaultValue);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "CurrentUser::getValueFromSharedPreferences");
        }

        return val;
    }

    /**
     * Returns null when the preferences cannot be read, so callers that unbox the result must
     * allow for that.
     */
    private synchronized Long getLong(String key, Long defaultValue) {

        Long val = null;

        try {

            SharedPreferences preferences = VotrApplication.getContext().getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE);

            if (preferences != null)
                val = preferences.getLong(key, defaultValue);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "CurrentUser::getValueFromSharedPreferences");
        }

        return val;
    }

    /**
     * Delegates to CommonUtils.getProfileImage with the given or application context; returns null
     * on any failure.
     */
    public synchronized Bitmap getProfileBitmap(Context context) {

        Bitmap userData = null;

        try {

            if (context == null) {
                context = VotrApplication.getContext();

                if (context == null)
                    throw new NullPointerException("CurrentUser:Context is null");
            }

            userData = CommonUtils.getProfileImage(context);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "CurrentUser::getSingularProfileBitmap");
        }

        return userData;
    }

    public synchronized void setSingleUserVotes(List<Submission> singleUserVotes) {
        this.singleUserVotes = singleUserVotes;
    }

    /**
     * Scans polls linearly without breaking, so the last poll with a matching key wins. Returns
     * null for a null or 0 key, for no match, or on an exception such as polls being null.
     */
    public synchronized Poll getPollById(Long key) {

        if (key == null || key.equals(0L))
            return null;

        Poll poll = null;

        try {

            for (Poll singlePoll : polls) {
                if (singlePoll.getKey().equals(key)) {
                    poll = singlePoll;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "CurrentUser::getPollById");
            poll = null;
        }

        return poll;
    }

    /**
     * The stored value is not copied back into the field, so each call reads preferences again
     * until setDisplayName gives a non-empty name.
     */
    public synchronized String getDisplayName() {

        if (displayName == null || displayName.isEmpty())
            return getString("CurrentUserDisplayName", "A VotR User");

        return displayName;
    }

    public synchronized void setFirstName(String firstName) {
        this.firstName = firstName;
        saveString("CurrentUserFirstName", firstName);
    }

    public synchronized void setRelationships(List<Relationship> relationships) {
        this.relationships = relationships;
    }

    /**
     * Returns false when polls is null, when no key matches, or on any exception.
     */
    public synchronized Boolean pollExists(Long pollKey) {

        Boolean exists = false;

        try {

            if (polls == null)
                return exists;

            Iterator<Poll> iterator = polls.iterator();
            while (iterator.hasNext()) {
                Poll poll = iterator.next();
                if (poll.getKey().equals(pollKey)) {
                    exists = true;
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "CurrentUser::pollExistsInList");
            exists = false;
        }


        return exists;
    }

    public synchronized String getFirstName() {
        if (firstName == null || firstName.isEmpty())
            return getString("CurrentUserFirstName", "A VotR");


        return firstName;
    }

    public synchronized void setLastName(String lastName) {
        this.lastName = lastName;
        saveString("CurrentUserLastName", lastName);
    }

    public synchronized void setFollowedEmails(List<String> followedEmails) {
        this.followedEmails = followedEmails;
    }

    /**
     * Finds the poll in polls by id and then applies its checks. Unlike canUserVoteOnThisPoll, it
     * returns false for a poll not in the list and allows the owner when
     * AppConstants.debugOverride is true. It also checks myVotes. Example: poll 42 is active,
     * undeleted and by another user, and myVotes holds a vote with poll key 42, so the result is
     * false.
     */
    public synchronized Boolean canVoteOnPollId(Long pollId) {

        boolean canVote = true;

        if (pollId == null || pollId.equals(0L))
            return false;

        try {

            Poll poll = null;

            if (polls == null)
                return false;

            Iterator<Poll> iterator = polls.iterator();
            while (iterator.hasNext()) {
                poll = iterator.next();
                if (poll.getKey().equals(pollId)) {
                    break;
                }
                // Reset so that poll is still null when the loop ends without a match, instead of
                // holding the last element.
                poll = null;
            }

            if (poll == null)
                return false;

            if (poll.getIsActive() == false)
                return false;

            if (poll.getIsDeleted())
                return false;

            if (poll.getUserEmail().equals(getEmail()) && AppConstants.debugOverride == false) {
                return false;
            }

            if (myVotes == null) {
                canVote &= true;
            } else {

                find_vote:
                for (Submission vote : myVotes) {
                    if (vote.getPollKey().equals(pollId)) {
                        canVote &= false;
                        break find_vote;
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "CurrentUser::canUserVoteOnThisPoll");
            canVote &= false;
        }

        return canVote;
    }

    public synchronized String getLastName() {
        if (lastName == null || lastName.isEmpty())
            return getString("CurrentUserLastName", "User");

        return lastName;
    }

    public synchronized void setDescription(String description) {
        this.description = description;
        saveString("CurrentUserDescription", description);
    }

    public synchronized void setPassword(String password) {
        this.password = password;
        saveString("CurrentUserPassword", password);
    }

    /**
     * Returns true for a null pollId or when myVotes has no vote on the poll. Returns false when
     * myVotes is null or the user's vote on the poll is anonymous. Example: a non-anonymous vote
     * on poll 7 gives true; an anonymous one gives false. An exception leaves the result true.
     */
    public synchronized Boolean canViewComments(Long pollId) {
        boolean canView = true;

        if (pollId == null)
            return canView;

        try {
            if (myVotes == null)
                return false;

            find_vote:

            for (Submission vote : myVotes) {

                if (vote.getPollKey().equals(pollId)) {

                    if (vote.getIsAnon())
                        return false;

                    break find_vote;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "CurrentUser::canUserVoteOnThisPoll");
        }

        return canView;
    }

    public synchronized String getEmail() {
        if (email == null || email.isEmpty())
            return getString("CurrentUserEmail", "user@mail.example");

        return email;
    }

    public synchronized String getDescription() {
        if (description == null || description.isEmpty())
            return getString("CurrentUserDescription", "Sample Description");
        return description;
    }

    /**
     * Exact, case-sensitive match against followedEmails. Returns false for a null or empty email,
     * an empty or null list, or on any exception.
     */
    public synchronized boolean isFollowedByEmail(String email) {

        boolean isFollowed = false;

        try {

            if (email == null || "".equals(email) || followedEmails == null || followedEmails.size() == 0)
                return isFollowed;

            for (String followedEmail : followedEmails) {
                if (followedEmail.equals(email)) {
                    isFollowed = true;
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "CurrentUser::isFollowedCheckByEmail");
            isFollowed = false;
        }

        return isFollowed;
    }

    /**
     * Returns the key of the first relationship whose followed email equals the argument, or -1
     * for no match, empty input or an exception.
     */
    public synchronized Long getRelationshipKey(String email) {

        Long relationshipKey = -1L;

        if (email == null || email.equals(""))
            return relationshipKey;

        if (relationships == null || relationships.size() == 0)
            return relationshipKey;

        try {

            find_key:

            for (Relationship relationship : relationships) {

                if (relationship.getFollowedEmail().equals(email)) {
                    relationshipKey = relationship.getKey();
                    break find_key;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "CurrentUser::getRelationshipKey");
            relationshipKey = -1L;
        }

        return relationshipKey;
    }

    public synchronized String getPassword() {

        if (password == null || password.isEmpty())
            return getString("CurrentUserPassword", "password");

        return password;
    }

    public synchronized com.google.android.gms.plus.model.people.Person.Image getGooglePerson() {
        return googlePerson;
    }

    /**
     * A stored value other than -1 is kept in the field, so later calls skip preferences. If
     * nothing is stored, the field stays -1 and is read again next time.
     */
    public synchronized int getAccountType() {
        if (accountType == -1)
            accountType = getInt("CurrentUserAccountType", -1);
        return accountType;
    }

    /**
     * Unlike getString, a failure here yields defaultValue.
     */
    private synchronized int getInt(String key, int defaultValue) {
        int val = defaultValue;

        try {
            SharedPreferences preferences = VotrApplication.getContext().getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE);

            if (preferences != null)
                val = preferences.getInt(key, defaultValue);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "CurrentUser::getValueFromSharedPreferences");
        }

        return val;
    }

    /**
     * Creates an empty list on first use. The live field is returned, so anything a caller adds or
     * removes is seen by updateSinglePoll, getPollById and the vote checks.
     */
    public synchronized List<Poll> getPolls() {

        if (polls == null) {
            polls = new ArrayList<Poll>();
            return polls;
        }

        return polls;

    }

    public synchronized List<Poll> getCachedPolls() {
        if (cachedPolls == null) {
            cachedPolls = new ArrayList<Poll>();
            return cachedPolls;
        }

        return cachedPolls;
    }

    /**
     * Empties the existing list in place, so references already handed out by getCachedPolls see
     * it cleared too.
     */
    public synchronized void clearCachedPolls() {
        getCachedPolls().clear();
    }

    public synchronized List<Submission> getMyVotes() {

        if (myVotes == null) {
            myVotes = new ArrayList<Submission>();
            return myVotes;
        }


        return myVotes;
    }

    public synchronized List<Submission> getSingleUserVotes() {

        if (singleUserVotes == null) {
            singleUserVotes = new ArrayList<Submission>();
            return singleUserVotes;
        }


        return singleUserVotes;

    }

    public synchronized List<Relationship> getRelationships() {

        if (relationships == null) {
            relationships = new ArrayList<Relationship>();
            return relationships;
        }


        return relationships;
    }

    public synchronized List<String> getFollowedEmails() {
        if (followedEmails == null) {
            followedEmails = new ArrayList<String>();
            return followedEmails;
        }


        return followedEmails;

    }

}
