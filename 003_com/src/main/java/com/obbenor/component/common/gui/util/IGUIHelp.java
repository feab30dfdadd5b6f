package com.obbenor.component.common.gui.util;

import java.awt.event.ActionEvent;

/**
 * Shows the help topic of a help id; the program that owns the help set implements it.
 */
public interface IGUIHelp {

	void displayHelp( String helpId, ActionEvent e );
}
