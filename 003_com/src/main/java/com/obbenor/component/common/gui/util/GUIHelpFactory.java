package com.obbenor.component.common.gui.util;

/**
 * Holds the help handler that the running program registers, for the dialogs that offer a Help
 * button.
 */
public class GUIHelpFactory {

	private static final GUIHelpFactory instance = new GUIHelpFactory();

	private IGUIHelp guiHelp;

	public static GUIHelpFactory getInstance( )
	{
		return instance;
	}

	public synchronized void setGuiHelp( IGUIHelp guiHelp )
	{
		this.guiHelp = guiHelp;
	}

	public synchronized IGUIHelp getGuiHelp( )
	{
		return guiHelp;
	}
}
