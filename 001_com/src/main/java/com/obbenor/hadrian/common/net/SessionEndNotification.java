/*
 * Carries the id of a session that has ended; forSessionId builds one in a single call, and the id
 * can still be read or replaced afterwards.
 */
package com.obbenor.hadrian.common.net;

/**
 * POJO that serves as the session end notification event.
 *
 */
public class SessionEndNotification {

    long sessionId;

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public static SessionEndNotification forSessionId(long sid) {
        SessionEndNotification notif = new SessionEndNotification();
        notif.setSessionId(sid);
        return notif;
    }
}
