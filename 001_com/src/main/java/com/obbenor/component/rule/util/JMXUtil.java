/*
 * Prints one "Name" line to standard output for each operation the server reports for the MBean;
 * any failure, such as an unknown name, prints one error line and is not thrown.
 */
package com.obbenor.component.rule.util;

import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

// Prints the operation names of an MBean
public class JMXUtil
{
  public static void display(MBeanServer mbeanServer, ObjectName mbean)
  {
    try
    {
      MBeanInfo info=mbeanServer.getMBeanInfo(mbean);
      MBeanOperationInfo [] in = info.getOperations();
      for (int i=0;i<in.length;i++)
      {
        System.out.println(" Name "+in[i].getName());
      }

    }
    catch (Exception ex)
    {
      System.out.println("*** Error while displaying info about MBean "+ ex.toString());
    }
  }
}
