package com.obbenor.scc.client.gui.build;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Gives the focus back to a component once the event being handled is done: an input verifier
 * that rejects a value creates one, so the field keeps the focus after the error message.
 */
public class FocusRequester implements Runnable {

    private final JComponent comp;

    public FocusRequester(JComponent comp) {
        this.comp = comp;
        SwingUtilities.invokeLater(this);
    }

    public void run() {
        comp.requestFocus();
    }
}
