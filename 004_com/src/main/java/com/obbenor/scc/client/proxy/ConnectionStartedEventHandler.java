/*
 * Handles "connectionStarted" events, which need no attributes. It does nothing beyond asserting,
 * when assertions are enabled, that the attribute map is not null.
 */
package com.obbenor.scc.client.proxy;

import java.util.Map;

public class ConnectionStartedEventHandler extends AbstractEventHandler
{
   private static String[] REQUIRED_ATTRIBS = new String[] { };

   public ConnectionStartedEventHandler()
   {
      super("connectionStarted", REQUIRED_ATTRIBS);
   }

   @Override
   public void process(Map attribs) throws CCException
   {
      assert attribs != null;

      //
      // no action
      //
   }

}
