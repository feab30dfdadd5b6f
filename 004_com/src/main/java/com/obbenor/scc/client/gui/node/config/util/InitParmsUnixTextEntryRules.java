/*
 * Decides whether an edit in the Unix init-parm text may insert or delete text. It refuses any
 * change to parameters listed as not updatable and limits newline edits by position and parameter
 * type.
 */
package com.obbenor.scc.client.gui.node.config.util;

import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;
import com.obbenor.scc.common.nodeconfig.Parameter;

public class InitParmsUnixTextEntryRules {

  boolean ENTER = true;

  /**
   * Returns false if the text may not be inserted at the given position.
   */
  public static boolean isAllowed(Parameter parm, String currentKey,
      String currentValue, String entry, int pos, String text) {
    if (parm != null
        && (NodeConfigConstants.DO_NOT_ALLOW_UPDATE_INITPARMS
            .contains(parm.getName()))) {
      return false;
    }
    // A newline may be inserted only at the end of the entry, for example at pos 5 in a
    // five-character entry; any other text is accepted.
    if (text != null && text.equals("\n")) {
      if (pos == entry.length()) {
        return true;
      } else {
        return false;
      }
    }

    return true;
  }

  /**
   * Returns false if the text may not be deleted at the given position.
   */
  public static boolean isDeleteAllowed(Parameter parm, String currentKey,
      String currentValue, String entry, int pos, String text) {

    if ((parm != null)) {
      if (parm != null
          && (NodeConfigConstants.DO_NOT_ALLOW_UPDATE_INITPARMS
              .contains(parm.getName()))) {
        return false;
      }
      // For types 0 and 1, a newline may be deleted only at position 0. Type 3 accepts any
      // deletion and type 2 refuses newline deletion. Other text, other types and a null parm
      // allow the delete.
      if (parm.getType() == 0) {
        if (text != null && text.equals("\n")) {
          if (pos == 0)
            return true;
          else
            return false;
        }
      } else if (parm.getType() == 1) {
        if (text != null && text.equals("\n")) {
          if (pos == 0)
            return true;
          else
            return false;
        }
      } else if (parm.getType() == 3) {
        return true;
      } else if (parm.getType() == 2) {
        // do not allow carriage return
        if (text != null && text.equals("\n")) {
          return false;
        }
      }
    }

    return true;
  }
}
