package com.obbenor.scc.client.gui.node.config.util;

import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;
import com.obbenor.scc.common.nodeconfig.Parameter;

public class InitParmsWindowsTextEntryRules {

  boolean ENTER = false;

  /**
   * Returns false if the text may not be inserted at the given position.
   */
  public static boolean isAllowed(Parameter parm, String currentKey,
      String currentValue, String entry, int pos, String text) {

    // Parameters listed in DO_NOT_ALLOW_UPDATE_INITPARMS reject every insertion.
    if (parm != null
        && (NodeConfigConstants.DO_NOT_ALLOW_UPDATE_INITPARMS
            .contains(parm.getName()))) {
      return false;
    }

    // Only type 0 parameters accept insertions, and currentKey must then be non-null. Newlines are
    // rejected. For key "abc", positions 0 and 1 are rejected and positions from 2 onward are
    // allowed.
    if ((parm != null) && (parm.getType() == 0)) {
      // do not allow carriage return
      if (text != null && text.equals("\n")) {
        return false;
      } else if (pos < currentKey.length() - 1) {
        return false;
      } else {
        return true;
      }
    }

    // A null parm and every other type reject insertion.
    return false;
  }

  /**
   * Returns false if the text may not be deleted at the given position.
   */
  public static boolean isDeleteAllowed(Parameter parm, String currentKey,
      String currentValue, String entry, int pos, String text) {

    if (parm != null
        && (NodeConfigConstants.DO_NOT_ALLOW_UPDATE_INITPARMS
            .contains(parm.getName()))) {
      return false;
    }

    // Deleting a newline or "=" is rejected. For key "abc", positions 0 to 2 are rejected and
    // positions from 3 onward are allowed, one later than for insertion.
    if ((parm != null) && (parm.getType() == 0)) {
      // do not allow carriage return or deleting '='
      if (text != null && (text.equals("\n") || text.equals("="))) {
        return false;
      } else if (pos <= currentKey.length() - 1) {
        return false;
      } else {
        return true;
      }
    }

    return false;
  }
}
