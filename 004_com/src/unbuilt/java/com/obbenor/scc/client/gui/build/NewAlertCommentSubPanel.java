/*
 * Prepares the "newcomment" sub panel for an alert comment. init relabels the comment field based
 * on the manager's "_handleAlert" value, and setValues and getValues both move focus to the
 * comment text area before setting the user id or reading the comment into the values map.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCScrollPane;

import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * Sub panel to process a new comment for an alert.
 */
public class NewAlertCommentSubPanel extends SubPanel {

	public NewAlertCommentSubPanel(PanelManager manager) {
		super(manager, "newcomment");
	}

	@Override
	public void init() {
		super.init();
		JLabel commentTextLbl = (JLabel) getComponentByName("commentLabel");
		Integer handleAlert = (Integer) manager.values.get("_handleAlert");
		// A null "_handleAlert" takes the else branch like any nonzero value, so only an explicit
		// 0 selects the alternate label text.
		if (handleAlert != null && handleAlert.intValue() == 0) { // If we're not asking to handle the alert
			commentTextLbl.setText(rf.getString("alertcommentsproperties.newcomment.controls.commentLabel.alttext"));
		}
		else { // Asking to handle the alert
			// Only the first asterisk is colored, e.g. "Comment*:" becomes "<html>Comment<font
			// color=red>*</font><font color=black>:</font>".
			commentTextLbl.setText(turnAsteriskRed(commentTextLbl.getText()));
		}
		Object comp = this.getComponentByName("comment");
		// Focus moves only when "comment" is a CCScrollPane, and its wrapped component must then
		// be a JTextArea or the cast throws.
		if (comp instanceof CCScrollPane) {
			JTextArea textArea = (JTextArea) ((CCScrollPane) comp).getComp();
			textArea.grabFocus();
		}
	}

	@Override
	public void setValues(Map values) {
		Object comp = this.getComponentByName("comment");
		if (comp instanceof CCScrollPane) {
			JTextArea textArea = (JTextArea) ((CCScrollPane) comp).getComp();
			textArea.grabFocus();
		}
		// The passed map is ignored; only the current user's id is pushed into the "user"
		// component.
		setComponentValue("user", this.cc.getUser().getId());
	}

	@Override
	public void getValues(Map values) {
		Object comp = this.getComponentByName("comment");
		if (comp instanceof CCScrollPane) {
			JTextArea textArea = (JTextArea) ((CCScrollPane) comp).getComp();
			textArea.grabFocus();
		}
		getComponentValue("comment", values);
	}
	
	private String turnAsteriskRed(String labelText) {
		// A null label yields an empty string, never null.
		String htmlText = "";
		if (labelText != null) {
			// Find the first occurrence of asterisk
			int asteriskInd = labelText.indexOf("*");
			if (asteriskInd != -1) {
				String beforeAsterisk = labelText.substring(0, asteriskInd);
				String afterAsterisk = labelText.substring(asteriskInd + 1);
				
				htmlText = "<html>" + beforeAsterisk + "<font color=red>*</font>" + "<font color=black>" + afterAsterisk + "</font>";
			}
			else {
				htmlText = labelText;
			}
		}
		
		return htmlText;
	}
}
