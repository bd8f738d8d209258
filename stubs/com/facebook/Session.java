// Stand-in for the Facebook SDK 3 Session (a sign-in service), which no registry serves as a usable
// jar. There is no Facebook login here: a session is created but never opens, so the app takes its
// own not-signed-in branches.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;

    private final SessionState state = SessionState.CREATED;

    public Session(Context context) {
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * Makes (or reuses) the active session. No login can be offered, so it stays unopened, and the
     * callback is told its state.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session;
        synchronized (Session.class) {
            if (activeSession == null) {
                activeSession = new Session(activity);
            }
            session = activeSession;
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
