// Stand-in for the GWT Window Manager (gwm) desktop org.gwm.client.impl.DefaultGDesktopPane, which no registry serves.
package org.gwm.client.impl;

import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Composite;

/**
 * The area that frames are laid out on, each at its own top and left.
 */
public class DefaultGDesktopPane extends Composite {

	private final AbsolutePanel panel = new AbsolutePanel();

	public DefaultGDesktopPane() {
		initWidget(panel);
		setTheme("default");
	}

	public void setTheme(String theme) {
		setStyleName("gwm-" + theme + "-DesktopPane");
	}

	/**
	 * Places the frame at the desktop's top left corner and brings it in front of the others.
	 */
	public void addFrame(DefaultGInternalFrame frame) {
		panel.add(frame, 0, 0);
		frame.toFront();
	}
}
