/*
 * Shows a string read-only in a word-wrapped, scrollable text area inside a popup menu. Both
 * constructors end in init, so the text and anchor must be set before it runs. The no-argument
 * form leaves the text empty and the anchor null, which gives the fixed 300 by 100 size.
 */
package com.obbenor.scc.client.gui.util;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class CCCommentPopUp extends JPopupMenu 
{
    JTextArea commentArea = new JTextArea();
    JComponent anchorComponent;
    private String text = "";

    public CCCommentPopUp()
    {
        init();
    }

    public CCCommentPopUp(String _text, JComponent _c)
    {
        text = _text;
        anchorComponent = _c;

        init();
    }

    public void init()
    {
        if (anchorComponent instanceof CCScrollPane)
        {
            // For example, an anchor 200 pixels tall gives a 220 by 180 popup. The height is read
            // only once, at construction.
            setPreferredSize(new Dimension(220, ((CCScrollPane) anchorComponent).getHeight() - 20));
        }
        else
        {
            setPreferredSize(new Dimension(300, 100));
        }
        commentArea.setRows(5);
        commentArea.setWrapStyleWord(true);
        commentArea.setLineWrap(true);
        commentArea.setEditable(false);
        commentArea.setText(text);
        // Keeps the view at the start of long text.
        commentArea.setCaretPosition(0);

        JScrollPane s = new JScrollPane(commentArea);
        add(s);
    }
}
