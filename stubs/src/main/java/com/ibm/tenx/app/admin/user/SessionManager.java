// Stand-in for the tenx framework's login session registry (IBM, not served by any registry): the sessions
// are rows of the product's UserSession entity (user, session id, login source, last access, valid).
package com.ibm.tenx.app.admin.user;

import com.ibm.cc.model.UserSession;
import com.ibm.cc.model.generated.UserSession.LoginSource;
import com.ibm.tenx.db.BulkDelete;
import com.ibm.tenx.db.PersistenceSession;

import java.util.Date;
import java.util.List;

public class SessionManager {

	/** Sessions not used for this long are old. */
	private static final long OLD_AFTER_MILLIS = 24L * 60 * 60 * 1000;
	private static final SessionManager INSTANCE = new SessionManager();

	public static SessionManager getInstance() {
		return INSTANCE;
	}

	public List<UserSession> getActiveSwingSessions(String userId) {
		return UserSession.select().where(UserSession.USERNAME.isEqualTo(userId)
				.and(UserSession.LOGIN_SOURCE.isEqualTo(LoginSource.SWING_CONSOLE)).and(UserSession.VALID.isTrue())).execute();
	}

	/** Records that the session is in use now, adding it when it is new. */
	public void updateUserSession(String userId, String sessionId, LoginSource source) {
		List<UserSession> found = UserSession.select().where(UserSession.SESSION_ID.isEqualTo(sessionId)).execute();
		UserSession s = found.isEmpty() ? UserSession.newInstance() : found.get(0);
		s.setUsername(userId);
		s.setSessionId(sessionId);
		s.setLoginSource(source);
		s.setLastAccess(new Date());
		if (found.isEmpty()) {
			s.setValid(Boolean.TRUE);
		}
		s.commit();
	}

	public boolean isSessionValid(String sessionId) {
		return !UserSession.select().where(UserSession.SESSION_ID.isEqualTo(sessionId).and(UserSession.VALID.isTrue())).execute().isEmpty();
	}

	public void invalidateSession(String sessionId) {
		invalidate(UserSession.select().where(UserSession.SESSION_ID.isEqualTo(sessionId)).execute());
	}

	public void invalidateOtherSwingSessions(String thisSessionId, String userId) {
		List<UserSession> sessions = getActiveSwingSessions(userId);
		sessions.removeIf(s -> thisSessionId.equals(s.getSessionId()));
		invalidate(sessions);
	}

	private static void invalidate(List<UserSession> sessions) {
		PersistenceSession ps = PersistenceSession.currentSession();
		for (UserSession s : sessions) {
			s.setValid(Boolean.FALSE);
			ps.saveOrUpdate(s);
		}
		ps.commit();
	}

	public void clearAllSessions() {
		new BulkDelete(UserSession.DEFINITION).execute();
	}

	/** Removes the sessions that are no longer valid or were not used for a day. */
	public void clearOldSessions() {
		new BulkDelete(UserSession.DEFINITION).where(UserSession.VALID.isFalse()
				.or(UserSession.LAST_ACCESS.isLessThan(new Date(System.currentTimeMillis() - OLD_AFTER_MILLIS)))).execute();
	}
}
