/*
 * Shows the entry form for a new alert comment and exchanges the "user" and "comment" fields with
 * the values map. On init it chooses the comment label's text from the "_handleAlert" value. Each
 * entry point moves keyboard focus to the comment text area.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCScrollPane;

import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTextArea;

public class NewAlertCommentSubPanel extends SubPanel {

	public NewAlertCommentSubPanel(PanelManager manager) {
		super(manager, "newcomment");
	}

	public void init() {
		super.init();
		JLabel commentTextLbl = (JLabel)getComponentByName("commentLabel");
		
		//set the label properly for editing and reading comments, overriding
		// what's in the xml
		Integer handleAlert = (Integer)manager.values.get("_handleAlert");
		// A "_handleAlert" value of 0 replaces the label with an alternate resource text. Any
		// other value, or none, keeps the XML label and colors its asterisk red.
		if ( (handleAlert != null) && (handleAlert.intValue() == 0) )
			commentTextLbl.setText(rf.getString("alertcommentsproperties.newcomment.controls.commentLabel.alttext"));
		else
			commentTextLbl.setText(turnAsteriskRed(commentTextLbl.getText()));
	    Object component = getComponentByName("comment");
	    if (component instanceof CCScrollPane) {
	    	JTextArea textArea = (JTextArea)((CCScrollPane)component).getComp();
			textArea.grabFocus();
		}
	}

	public void setValues(Map values) {
	    Object component = getComponentByName("comment");
	    if (component instanceof CCScrollPane) {
	    	JTextArea textArea = (JTextArea)((CCScrollPane)component).getComp();
			textArea.grabFocus();
		}
		// Fills the user field with the id of the current Control Center user rather than a value
		// from the map.
		setComponentValue("user", cc.getUser().getId());
	}

	public void getValues(Map values) {
	    Object component = getComponentByName("comment");
	    if (component instanceof CCScrollPane) {
	    	JTextArea textArea = (JTextArea)((CCScrollPane)component).getComp();
			textArea.grabFocus();
		}
		getComponentValue("comment", values);
	}
	
	/**
	 * Only the first asterisk is colored: "Comment*:" becomes "<html>Comment<font
	 * color=red>*</font><font color=black>:</font>". Text without one is returned unchanged, and
	 * null gives "".
	 */
	private String turnAsteriskRed(String labelText) {
		String htmlText = "";
		if (labelText != null) {
			int asteriskInd = labelText.indexOf("*");
			if (asteriskInd != -1) {
				String beforeAsterisk = labelText.substring(0, asteriskInd);
				String afterAsterisk = labelText.substring(asteriskInd+1);
				htmlText = "<html>" + 
							beforeAsterisk + 
							"<font color=red>*</font>" + 
							"<font color=black>" + afterAsterisk + "</font>";
			} else {
				htmlText = labelText;
			}
		}
		return htmlText;
	}
}
