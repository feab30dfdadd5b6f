/*
 * Serves a JavaScript statement that assigns sc.plat.resources an object mapping each resource id
 * to one permission letter for the session's user. The text is built once from
 * CustomAuthorizationProvider's static permission map and cached in the UI local session under
 * RESOURCE_PERMISSION_JSON, so later requests write the cached string unchanged.
 */
package com.custom;

import com.obbenor.ui.web.framework.SCUILocalSession;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIResourcePermission;
import com.obbenor.ui.web.framework.servlets.SCUIBaseServlet;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CustomResourcePermissionServlet extends SCUIBaseServlet {
	private static final long serialVersionUID = -1427358154991131189L;

	@Override
	public void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
		SCUILocalSession localS = uiContext.getLocalSession();
		// Once this attribute is set, every later request in the same local session skips the
		// build and reuses the string.
		String resJSON = (String) localS.getAttribute("RESOURCE_PERMISSION_JSON");

		if (resJSON == null) {
			StringBuffer buff = new StringBuffer("sc.plat.resources={");
			CustomAuthorizationProvider customAuthorizationProvider = new CustomAuthorizationProvider();
			// The provider is initialised before its static map is read, using the servlet context
			// of the existing session, which getSession(false) needs to be present.
			customAuthorizationProvider.init(request.getSession(false).getServletContext());
			HashMap<String,HashMap<String,ISCUIResourcePermission>>scp=CustomAuthorizationProvider.getPermissionsMap(); 
			Iterator iterator = scp.keySet().iterator();
			while (iterator.hasNext()) {
				String userId = (String) iterator.next();
				// Only the entry whose key equals the session's userid attribute is written.
				if (!userId.equals(request.getSession(false).getAttribute("userid"))) {
					continue;
				}
				HashMap<String,ISCUIResourcePermission> userResourceMap =scp.get(userId);
				Iterator iterator2 = userResourceMap.keySet().iterator();
				while (iterator2.hasNext()) {
					String resId = (String) iterator2.next();
						ISCUIResourcePermission resourcePermission = userResourceMap.get(resId);
						
						

					// Execute outranks read, and anything else becomes w: a resource btnSave with
					// canExecute false and canRead true yields btnSave:'r',.
					buff.append(resId).append(":'").append(resourcePermission.canExecute() ? "e" : resourcePermission.canRead() ? "r" : "w").append("',");
				}
				// Map keys are unique, so the first match ends the scan.
				break;
			}
			// drop the trailing comma, if any entry was written
			int lastComma = buff.lastIndexOf(",");
			if (lastComma >= 0) {
				buff.deleteCharAt(lastComma);
			}
			// With no matching user the output is sc.plat.resources={};.
			buff.append("};");

			resJSON = buff.toString();

			if (SCUIUtils.isDevMode()) {
				resJSON = resJSON.replaceAll(",", ",\n\t");
			}

			localS.setAttribute("RESOURCE_PERMISSION_JSON", resJSON);
		}

		response.setContentType("text/javascript");
		response.getWriter().write(resJSON);
	}

	@Override
	protected long getLastModified(HttpServletRequest request) {
		return SCUIUtils.getLastModifiedTime("permission/resource.js", request.getSession());
	}

}
