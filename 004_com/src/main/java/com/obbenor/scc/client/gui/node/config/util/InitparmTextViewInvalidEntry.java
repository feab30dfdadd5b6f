/*
 * Plain holder for an entry's key, value and section strings.
 */
package com.obbenor.scc.client.gui.node.config.util;

public class  InitparmTextViewInvalidEntry {
    String key;
    String value;
    String section;
}
