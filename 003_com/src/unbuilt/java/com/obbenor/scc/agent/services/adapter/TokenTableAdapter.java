package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Token;
import com.ibm.cc.security.TokenManager;

/**
 * TokenTableAdapter has adapter functions specific to Token Table
 * 
 */
public class TokenTableAdapter {
	/**
	 * create a token and save it to tenx table which can be used for token
	 * based once time login
	 * 
	 * @param tokenId
	 *            - token used for once time login
	 * @param username
	 *            - corresponding user who will be logged in with this token
	 */
	public static boolean create(String tokenId, String username) {
		// Each method pairs setUp with tearDown in its finally block, so the session is closed
		// even when the body throws.
		Tenx.setUp();
		try {
			Token tokenTable = com.ibm.cc.model.generated.Token.newInstance();
			tokenTable.setTOKEN(tokenId);
			tokenTable.setUSERNAME(username);
			tokenTable.commit();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including in commit, is printed and reported as false; nothing is
			// rethrown.
			return false;
		} finally {
			Tenx.tearDown();
		}
		return true;
	}

	/**
	 * verify if a token is valid and is stored in tenx table
	 * 
	 * @param token
	 * @return userId - if the token is valid
	 */
	public static String verify(String token) {
		String userid = null;
		Tenx.setUp();
		try {
			userid = TokenManager.getInstance().findUsernameByToken(token);
			/*one time use - delete token once done it*/
			if (userid != null) {
				// Deleting the token as soon as a username is found makes it single use: a second
				// verify with the same token returns null.
				TokenManager.getInstance().deleteTemporaryToken(token);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Tenx.tearDown();
		}
		// A null result covers both an unknown token and a lookup that threw, since the exception
		// is only printed.
		return userid;
	}

	/**
	 * createTokenIfNotExist - create token with userId if this token is not in
	 * tenx table
	 * 
	 * @param userId
	 * @param token
	 * @return true if the token is already in Tenx - the duplicated token is
	 * 		ignored
	 */
	public static boolean createTokenIfNotExist(String userId, String token) {
		boolean alreadyExist = false;
		Tenx.setUp();
		try {
			String userIdInTenx = TokenManager.getInstance()
					.findUsernameByToken(token);
			if (userIdInTenx != null) {
				alreadyExist = true;
			} else {
				// create opens and closes its own Tenx session while this one is still open.
				create(token, userId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Tenx.tearDown();
		}
		return alreadyExist;
	}
}
