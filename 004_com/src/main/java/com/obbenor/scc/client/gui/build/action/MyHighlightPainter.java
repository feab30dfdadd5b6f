/*
 * Highlight painter that only passes its color to the default painter; its class lets
 * EMailSubPanel find and remove just its own highlights.
 */
package com.obbenor.scc.client.gui.build.action;

import java.awt.Color;

import javax.swing.text.DefaultHighlighter;

class MyHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {
  public MyHighlightPainter(Color color) {
  super(color);
  }
}
