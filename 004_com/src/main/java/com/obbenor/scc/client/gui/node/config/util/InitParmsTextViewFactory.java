/*
 * Maps a platform mode constant to the matching text view, each built over the same parms object
 * and value map, and gives the Windows view for any mode it does not recognise.
 */
package com.obbenor.scc.client.gui.node.config.util;

import com.obbenor.scc.client.proxy.CCInitParms;

import java.util.HashMap;

public class InitParmsTextViewFactory {

  public static final int WINDOWS = 1;
  public static final int UNIX = 2;
  public static final int ZOS = 3;

  public int CURRENT_MODE = -1;

  /**
   * Never returns null, because every branch, including the default, assigns a new view.
   */
  public static InitParmsTextView getInitParmsView(int mode, CCInitParms parms,
      HashMap values) {
    InitParmsTextView view = null;

    switch (mode) {
    case WINDOWS:
      view = new InitParmsWindowsTextView(parms, values);
      break;
    case UNIX:
      view = new InitParmsUnixTextView(parms, values);
      break;
    case ZOS:
      view = new InitParmsZOSTextView(parms, values);
      break;
    default:
      view = new InitParmsWindowsTextView(parms, values);
    }

    return view;
  }

}
