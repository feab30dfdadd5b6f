/*
 * Custom installer console action: when the installer runs its console step, executeConsoleAction
 * prints one fixed progress message through IASys.out and returns; main does nothing.
 */
package com.obbenor.scc.common;

import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;

public class CCUninsallerMessage extends CustomCodeConsoleAction{

    public static void main(String[] args) {

    }

    public void executeConsoleAction()
            throws PreviousRequestException{
        String message = "1.Unstalling previous version files. Please wait...";
        IASys.out.print(message);          
    }
}
