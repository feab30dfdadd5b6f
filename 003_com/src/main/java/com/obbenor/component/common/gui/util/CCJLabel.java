/*
 * Shows a label whose text, on the first setText call, is turned into HTML that draws the first
 * asterisk red and the rest black; later setText calls pass the text through unchanged.
 */
package com.obbenor.component.common.gui.util;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class CCJLabel extends JLabel {
	/**
	 * Set by the first setText call, so only that call does the asterisk conversion and the
	 * centre/left alignment.
	 */
	protected boolean init = false;

	protected String labelText;

	protected String htmlText;

	public CCJLabel() {
		super();
	}

	public CCJLabel(String text) {
		super(text);
		labelText = text;
	}

	/**
	 * Precondition: the HTML must be built from the new text before it is shown, which is why
	 * labelText is set and turnAsteriskRed runs before super.setText.
	 */
	public void setText(String text) {
		if (!init) {
			this.labelText = text;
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
	 * Only the first asterisk is coloured, e.g. "Name*:" gives "<html>Name<font
	 * color=red>*</font><font color=black>:</font>"; text with no asterisk is kept as plain text,
	 * and a null labelText leaves htmlText unchanged.
	 */
	public void turnAsteriskRed() {
		if (labelText != null) {
			String beforeAsterisk, afterAsterisk;

			// See if there is an asterisk in the label
			int asteriskInd = labelText.indexOf("*");
			if (asteriskInd != -1) {
				beforeAsterisk = labelText.substring(0, asteriskInd);
				afterAsterisk = labelText.substring(asteriskInd + 1);
				htmlText = "<html>" + beforeAsterisk
						+ "<font color=red>*</font>" + "<font color=black>"
						+ afterAsterisk + "</font>";
			} else {
				htmlText = this.labelText;
			}
		}
	}
}
