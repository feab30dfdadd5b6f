/*
 * On Windows, other than Vista and Server 2008, runs winmsd through OSCommand to write a system
 * summary report to SysInfo.txt in the working directory. It then reads the report back, strips
 * NUL characters and rewrites the file. On any other system the result is "N/A".
 */
package com.obbenor.scc.common.util;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.OSTypes;
import com.obbenor.component.rule.action.OSCommand;

public class SystemUtil
{
  
  public static String getSystemInfo()
  {
    String systemInfo = "N/A";
    if (OSTypes.isWindows() && !OSTypes.isVista() && !OSTypes.isWindowsServer2008())
    {
      String systemInfoFile = "SysInfo.txt";
      try
      {
        OSCommand os = new OSCommand("SystemInfo", "winmsd /categories SystemSummary /report " + systemInfoFile);
        // OSCommand.execute needs an event; these fixed type and attribute values exist only to
        // satisfy that call.
        EventNotification event = new EventNotification(new Object());
        event.setEventType("15");
        event.setAttribute("ruleId", "tesss");
        os.execute(event);
        systemInfo = FileUtil.readFile(systemInfoFile);
        // The regex \x00 matches NUL characters, so every NUL in the report text is removed.
        systemInfo = systemInfo.replaceAll("\\x00", "");
        FileUtil.writeToFile(systemInfoFile, systemInfo);
      }
      catch (Throwable t)
      {
        // Any failure returns a message naming the host and the error instead of throwing. If
        // building that message also fails, systemInfo keeps its previous value.
        try
        {
          systemInfo = "Unable to get System Info for " +
              com.obbenor.component.common.util.NetworkUtil.getLocalHostFQN();
          systemInfo += " Msg : " + t.getMessage();
        }
        catch (Throwable t2)
        {
        }
      }
    }
    return systemInfo;
  }
  
  public static void main(String[] args)
  {
    System.out.println(SystemUtil.getSystemInfo());
  }
}
