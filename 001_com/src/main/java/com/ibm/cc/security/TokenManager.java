package com.ibm.cc.security;

import com.ibm.cc.model.Token;
import com.ibm.tenx.db.PersistenceSession;

import java.util.List;

/**
 * Looks up and removes the one-time sign-in tokens kept in CC_TOKEN. A token row names the user
 * it signs in; once used it is deleted, so each token signs in once. Callers open the Tenx
 * session around these calls.
 */
public class TokenManager {

	private static final TokenManager INSTANCE = new TokenManager();

	private TokenManager() {
	}

	public static TokenManager getInstance() {
		return INSTANCE;
	}

	/** The user the token was issued to, or null for null or an unknown (or already used) token. */
	public String findUsernameByToken(String token) {
		if (token == null) {
			return null;
		}
		List<Token> rows = findTokens(token);
		return rows.isEmpty() ? null : (String) rows.get(0).getValue(Token.USERNAME);
	}

	/** Deletes the token's rows and commits, so the token can no longer be used. */
	public void deleteTemporaryToken(String token) {
		if (token == null) {
			return;
		}
		for (Token row : findTokens(token)) {
			row.delete();
		}
		PersistenceSession.currentSession().commit();
	}

	private static List<Token> findTokens(String token) {
		return Token.select().where(Token.TOKEN.isEqualTo(token)).execute();
	}
}
