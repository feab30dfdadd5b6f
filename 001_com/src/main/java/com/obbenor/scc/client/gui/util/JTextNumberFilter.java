package com.obbenor.scc.client.gui.util;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Document filter for number fields: only digits are accepted, and at most maxDigits of them.
 * Any other input is refused with a beep.
 */
public class JTextNumberFilter extends DocumentFilter {

    protected int maxDigits;

    public JTextNumberFilter(int maxDigits) {
        this.maxDigits = maxDigits;
    }

    @Override
    public void insertString(FilterBypass fb, int offs, String str, AttributeSet a)
            throws BadLocationException {
        replace(fb, offs, 0, str, a);
    }

    @Override
    public void replace(FilterBypass fb, int offs, int length, String str, AttributeSet a)
            throws BadLocationException {
        String text = (str == null) ? "" : str;
        boolean digits = true;
        for (int i = 0; i < text.length() && digits; i++)
            digits = Character.isDigit(text.charAt(i));
        if (digits && fb.getDocument().getLength() - length + text.length() <= maxDigits)
            super.replace(fb, offs, length, str, a);
        else
            Toolkit.getDefaultToolkit().beep();
    }
}
