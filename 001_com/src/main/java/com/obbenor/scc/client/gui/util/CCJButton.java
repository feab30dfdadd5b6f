package com.obbenor.scc.client.gui.util;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * The console's button: a text button, or an icon button whose tool tip names its action.
 */
public class CCJButton extends JButton {

    public CCJButton() {
        super();
    }

    public CCJButton(String text) {
        super(text);
    }

    public CCJButton(Icon icon) {
        super(icon);
    }

    public CCJButton(String text, Icon icon) {
        super(text, icon);
    }

    public CCJButton(Action action) {
        super(action);
    }
}
