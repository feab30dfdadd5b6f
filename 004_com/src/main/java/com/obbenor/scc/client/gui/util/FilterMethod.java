/*
 * Callback type with one method, runMethod, taking no arguments and returning nothing.
 */
package com.obbenor.scc.client.gui.util;

public interface FilterMethod
{
  void runMethod();
}
