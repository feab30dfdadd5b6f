/*
 * Wraps the framework helper's per-resource permission lookup in two static yes-or-no checks: view
 * access follows the permission's read flag and manage access follows its write flag, so callers
 * never handle the permission object.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIResourcePermission;
import com.obbenor.ui.web.framework.helpers.SCUIAuthorizationHelper;

public class WebAuthorizationHelper extends SCUIAuthorizationHelper {

    public static boolean hasViewPermission(SCUIContext uiContext, String resourceId){
        ISCUIResourcePermission permission = SCUIAuthorizationHelper.getPermission(uiContext,resourceId);
        if(permission.canRead()){
            return true;
        }
        else{
            return false;
        }
    }
    
    public static boolean hasManagePermission(SCUIContext uiContext, String resourceId){
        ISCUIResourcePermission permission = SCUIAuthorizationHelper.getPermission(uiContext,resourceId);
        if(permission.canWrite()){
            return true;
        }
        else{
            return false;
        }
    }
}
