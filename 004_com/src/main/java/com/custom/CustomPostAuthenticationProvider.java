package com.custom;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIPostAuthenticationProvider;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;

import javax.servlet.http.HttpSessionEvent;

public class CustomPostAuthenticationProvider implements ISCUIPostAuthenticationProvider
{

	private static int loginCount = 0;


	public void init()
	{
	}

	public SCUISecurityResponse postAuthenticate(SCUIContext uiContext)
	{
		//Security context will be created at this point. You can add code to do post authentication here.
		
		CustomUtils.getHomePageUrl(uiContext.getRequest().getSession(false).getServletContext());
		String loginpageurl = CustomUtils.getLoginPageUrl(uiContext.getRequest().getSession(false).getServletContext());
		
		loginCount++;
		
		boolean b = true;
		
	    if (loginCount % 3 == 0)
	        b = false;

		// Every third login is rejected and sent back to the login page
		if (b)
		{
			return new SCUISecurityResponse(true, null);
		}
		
		else
		{
			uiContext.getRequest().getSession(false).setAttribute("ErrorMsg", "Post Authenticate rejected login.");
			return new SCUISecurityResponse(false, loginpageurl);
		}
	}
	
	
	//Needed to implement abstract interface
	public void sessionDestroyed(HttpSessionEvent event)
	{
	}
}
