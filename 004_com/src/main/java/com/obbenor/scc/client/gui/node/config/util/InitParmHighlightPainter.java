package com.obbenor.scc.client.gui.node.config.util;

import java.awt.Color;

import javax.swing.text.DefaultHighlighter;

/**
 * Painter for the highlight of the current init parameter entry in the text view. The text view
 * tells its own highlight apart from others by this painter's identity.
 */
public class InitParmHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {

    public InitParmHighlightPainter(Color color) {
        super(color);
    }
}
