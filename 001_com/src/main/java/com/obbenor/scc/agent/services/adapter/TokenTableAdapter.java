package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Token;
import com.ibm.cc.security.TokenManager;

/**
 * Token database table adapter
 * 
 */
public class TokenTableAdapter {

    /**
     * Create token row with username
     * 
     * @param tokenId
     *            - token id
     * @param username
     * @return true if the row was committed, false on error
     */
    public static boolean create(String tokenId, String username) {
        Tenx.setUp();
        try {
        	// Any failure while building or committing the row is printed and reported as false,
        	// not thrown.
        	Token token = com.ibm.cc.model.generated.Token.newInstance();
            token.setTOKEN(tokenId);
            token.setUSERNAME(username);
            token.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            Tenx.tearDown();
        }
    }

    /**
     * Verify token is valid
     * 
     * @param token
     * @return username - if valid
     */
    public static String verify(String token) {
        String userid = null;
        Tenx.setUp();
        try {
            // Tokens are single use. Once a token resolves to a user it is deleted, so verifying
            // it again returns null.
            userid = TokenManager.getInstance().findUsernameByToken(token);
            if (userid != null) {
                // valid token, so remove it
                TokenManager.getInstance().deleteTemporaryToken(token);
            }
        } catch (Exception e) {
            // Exceptions are only printed. If the delete fails after the lookup, the username
            // found is still returned.
            e.printStackTrace();
        } finally {
            Tenx.tearDown();
        }
        return userid;
    }

}
