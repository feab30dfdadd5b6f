package com.obbenor.scc.web.client;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * convenience methods to aid in authentication process
 */
public class Authenticator_Old
{
  
  private static final Map ACTIVE_SESSION_USER_MAP = new HashMap();

  /**
   * 
   * @param request the "request" object for this HTTP session
   * 
   * @return boolean
   * 
   */
  public static boolean authenticate(HttpServletRequest request) 
  {
    // authenticated only while the request's session is one of the active users' sessions
    HttpSession session = request.getSession(false);
    boolean success = session != null && ACTIVE_SESSION_USER_MAP.containsKey(session.getId());

    return success;
        
  }

  /**
   * Accessor method used to get the current active users map
   * 
   * @return Map containing active users
   */
  public static Map getActiveUsersMap()
  {
    return ACTIVE_SESSION_USER_MAP;
  }

    public static void p(String s)
    {
        System.out.println(s);
    }  


  }
