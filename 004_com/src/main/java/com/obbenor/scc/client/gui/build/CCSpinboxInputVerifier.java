/*
 * Checks a spinner's edited text against its SpinnerNumberModel bounds before focus may leave the
 * field. verify climbs two parents from the formatted field to reach the JSpinner, reads the
 * minimum, the maximum and the last committed value, and parses the typed text. shouldYieldFocus
 * delegates to verify, so a rejected value keeps focus.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.common.i18n.ClientMessage;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * This is the input verifier utilized on spinbox field
 * to verify that the value is within range prior to
 * allowing the focus to move out of the field.
 */
public class CCSpinboxInputVerifier extends InputVerifier {
  @Override
  public boolean verify(JComponent ftf) {
    Integer max = 0;
    Integer min = 0;
    Integer oldValue = 0;
    String newValue = "";
    
    try {
      if (ftf instanceof JFormattedTextField) {
        JSpinner spinner = ((JSpinner) ((JFormattedTextField) ftf)
                .getParent().getParent());
        SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
        min = (Integer) model.getMinimum();
        max = (Integer) model.getMaximum();
        oldValue = (Integer) ((JFormattedTextField) ftf).getValue();
        newValue = ((JFormattedTextField) ftf).getText();
        //Clean the string up if comma was added
        newValue = newValue.replaceAll(",",""); //$NON-NLS-1$
        // Commas and periods are dropped as grouping marks, so "1,500" parses as 1500, which is
        // then checked against the inclusive range.
        if ( newValue.indexOf(".") >= 0 ) //$NON-NLS-1$
        	newValue = newValue.replaceAll("\\.",""); //$NON-NLS-1$ //$NON-NLS-2$
        int newVal = Integer.parseInt( newValue );
        if ( newVal >= min && newVal <= max )
          return true;
      }
      ((JFormattedTextField) ftf).setValue(oldValue);
      // Out of range or not a formatted field: the last committed value is restored, the rejected
      // text is reported with min and max, and false is returned.
      displayError((JFormattedTextField) ftf, newValue, min, max, oldValue);
      new FocusRequester(ftf);
      return false;
    } catch (Exception ex) {
      ((JFormattedTextField) ftf).setValue(oldValue);
      // Any failure, such as unparseable text or a failed cast, takes the same reset-and-report
      // path; min, max and the old value keep their initial 0 when the failure comes before they
      // are read.
      displayError((JFormattedTextField) ftf, newValue, min, max, oldValue);
      new FocusRequester(ftf);
      return false;
    }
  }
  
  @Override
public boolean shouldYieldFocus( JComponent input ) {
	return verify(input);
}

  /**
   * Shows an error over the field, built from the range-error message with the rejected text,
   * minimum, maximum and restored value as arguments.
   */
  private void displayError( JFormattedTextField ftf, String newValue, 
		  					 Integer min, Integer max, Integer oldValue ) {
    ClientMessage title = new ClientMessage( "msg.spinnerRangeError.title" ); //$NON-NLS-1$
    ClientMessage msg = new ClientMessage( "msg.spinnerRangeError.text", //$NON-NLS-1$ 
			  newValue, min.toString(), max.toString(), oldValue.toString() );
    CCJOptionPane.showMessageDialog( ftf, msg, title.toString(), JOptionPane.ERROR_MESSAGE );
  }
}
