/*
 * In console mode, stores the current local time in the installer variable $CURRENT_TIME$,
 * formatted with the pattern yyyy-MM-dd-HHmmssSSS. That gives a four-digit year, month and day,
 * then hours, minutes, seconds and milliseconds with no separators. Other UI modes return without
 * setting anything. getTitle supplies a screen title from $CONFIG_DATA_BACKUP_TITLE$, or a fixed
 * default.
 */
package com.obbenor.scc.common;

import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CCInstallConsoleCurrentTimeSetter  extends CustomCodeConsoleAction
{
    private static final String actionDescription="Setting formatted date time to  $CURRENT_TIME$";
    /**
     * Holds the variable name with its $ markers, as setVariable receives it.
     */
    String CURRENT_TIME = "$CURRENT_TIME$";
    
    public static final transient String CURRENT_TIME_FORMAT_STRING = "yyyy-MM-dd-HHmmssSSS";
    
    public String getInstallStatusMessage()
    {
        return actionDescription;
    }

    public String getUninstallStatusMessage()
    {
        return actionDescription;
    }
    
    public void executeConsoleAction() throws PreviousRequestException
    {
        
        String installerMode = consoleProxy.substitute("$INSTALLER_UI$");
		
        // The comparison ignores case, so "Console" also counts as console mode.
        if(!installerMode.equalsIgnoreCase("console"))
        	return; // GUI
        
        consoleProxy.setVariable(CURRENT_TIME,getFormattedDate());
    }
    
    /**
     * Returns null if formatting throws, and that null is then passed to setVariable.
     */
    private String getFormattedDate()
    {
		String currentTime = null;
		try
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat(CURRENT_TIME_FORMAT_STRING);
			currentTime = dateFormat.format(new Date());
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			System.out.println(t.getMessage());
		}
		
		return currentTime;
    }
    
    public String getTitle()
    {
        String title = consoleProxy.substitute("$CONFIG_DATA_BACKUP_TITLE$");
        // An empty substitution result means the variable has no text, so the default title is
        // used.
        if(title.length() ==0)
        {
        		title = "Configuration Data Backup";        
        }
        
        return title;
    }
}
