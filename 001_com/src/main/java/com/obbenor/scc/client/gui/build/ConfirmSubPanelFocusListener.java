/*
 * Highlights a focused text area with a one-pixel border and scrolls its parent panel so the area
 * is visible, then clears that border when focus leaves. Events from any other component are
 * ignored.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.common.constants.GUIConstants;
import com.obbenor.scc.client.gui.util.CCJPanel;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

public class ConfirmSubPanelFocusListener implements FocusListener
{
  public void focusGained(FocusEvent f) {
    Object o = f.getSource();
    if (o instanceof JTextArea) {
      Component c = f.getComponent();
      ((JTextArea)o).setBorder(new LineBorder(GUIConstants.HIGHLIGHT, 1));
      // The cast requires the text area's parent to be a CCJPanel. getBounds(null) gives the
      // component's rectangle in that parent's coordinates, which is the space scrollRectToVisible
      // expects.
      CCJPanel panelPP = (CCJPanel)((JTextArea)o).getParent();
      panelPP.scrollRectToVisible(c.getBounds(null));
    }
  }
  
  public void focusLost(FocusEvent f) {
    Object o = f.getSource();
    if (o instanceof JTextArea)
      ((JTextArea)o).setBorder(null);
  }
}
