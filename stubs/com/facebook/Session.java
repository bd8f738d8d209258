// Stand-in for the Facebook SDK 3 Session (a sign-in service), which no registry serves as a usable
// jar. There is no Facebook login here: opening the active session opens it at once, as a login
// would, and tells the app's callback.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;

    private SessionState state = SessionState.CREATED;

    public Session(Context context) {
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    /** Makes (or reuses) the active session, opens it and tells the callback its state. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session;
        synchronized (Session.class) {
            if (activeSession == null) {
                activeSession = new Session(activity);
            }
            session = activeSession;
            session.state = SessionState.OPENED;
        }
        if (callback != null) {
            callback.call(session, session.getState(), null);
        }
        return session;
    }

    public SessionState getState() {
        return state;
    }

    /** No login was started, so no result is this session's. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
