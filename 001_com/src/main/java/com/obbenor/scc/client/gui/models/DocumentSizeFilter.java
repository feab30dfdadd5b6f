package com.obbenor.scc.client.gui.models;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Document filter that limits the length of a text component's document. An insertion or
 * replacement that would make the text longer than the limit is refused with a beep.
 */
public class DocumentSizeFilter extends DocumentFilter {

    protected int maxCharacters;

    /**
     * No practical limit: the cap is Integer.MAX_VALUE.
     */
    public DocumentSizeFilter() {
        this(Integer.MAX_VALUE);
    }

    public DocumentSizeFilter(int maxChars) {
        this.maxCharacters = maxChars;
    }

    @Override
    public void insertString(FilterBypass fb, int offs, String str, AttributeSet a)
            throws BadLocationException {
        if (str == null)
            return;
        if ((long) fb.getDocument().getLength() + str.length() <= maxCharacters)
            super.insertString(fb, offs, str, a);
        else
            Toolkit.getDefaultToolkit().beep();
    }

    @Override
    public void replace(FilterBypass fb, int offs, int length, String str, AttributeSet a)
            throws BadLocationException {
        int added = (str == null) ? 0 : str.length();
        if ((long) fb.getDocument().getLength() + added - length <= maxCharacters)
            super.replace(fb, offs, length, str, a);
        else
            Toolkit.getDefaultToolkit().beep();
    }

    public int getMaxCharacters() {
        return maxCharacters;
    }
}
