package com.obbenor.scc.client.gui.util;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * JLabel that turns an asterisk red.
 *
 */
public class CCJLabel extends JLabel {
    /**
     * Cleared by resetInit; while false, the next setText call builds the red-asterisk HTML.
     */
    protected boolean init = false;
    protected String labelText;
    protected String htmlText;

    /**
     * Default constructor.
     */
    public CCJLabel() {
        super();
    }

    /**
     * Constructor that sets the text of the label.
     *
     * @param text the new text
     */
    public CCJLabel(String text) {
        super(text);
        this.labelText = text;
    }

    /**
     * Sets the text to label.
     *
     * @param text the text
     */
    public void setText(String text) {
        // Only the first call after construction or resetInit colors the asterisk. Later calls
        // show the text exactly as given.
        if (!init) {
            labelText = text;
            turnAsteriskRed();
            super.setText(htmlText);
            setVerticalAlignment(SwingConstants.CENTER);
            setHorizontalAlignment(SwingConstants.LEFT);
            init = true;
        } else {
            super.setText(text);
        }
    }

    /**
     * Sets htmlText to either to the original label or to the modified one asterisk in red.
     */
    public void turnAsteriskRed() {
        // A null labelText leaves htmlText as it was.
        if (labelText != null) {
            // Only the first asterisk is colored. For "Name*", htmlText becomes "<html>Name<font
            // color=red>*</font><font color=black></font>".
            int asteriskInd = labelText.indexOf("*");
            if (asteriskInd != -1) {
                String beforeAsterisk = labelText.substring(0, asteriskInd);
                String afterAsterisk = labelText.substring(asteriskInd + 1);
                htmlText = "<html>" + beforeAsterisk + "<font color=red>*</font><font color=black>" + afterAsterisk + "</font>";
            } else {
                htmlText = labelText;
            }
        }
    }

    /**
     * Resets the init flag.  When next setText is called it will change the asterisk to red.
     */
    public void resetInit() {
        this.init = false;
    }

}
