// Stand-in for the GWT Window Manager's (gwm) select-box blocker of a frame, which no registry serves.
package org.gwm.client.impl;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.UIObject;

/**
 * Lays an empty iframe under a frame, so that windowed controls of the page (select boxes, plug-ins)
 * do not show through it.
 */
public class SelectBoxManager {

	private Element blocker;

	SelectBoxManager(UIObject frame) {
		blocker = DOM.createIFrame();
		DOM.setStyleAttribute(blocker, "position", "absolute");
		DOM.setStyleAttribute(blocker, "top", "0px");
		DOM.setStyleAttribute(blocker, "left", "0px");
		DOM.setStyleAttribute(blocker, "width", "100%");
		DOM.setStyleAttribute(blocker, "height", "100%");
		DOM.setStyleAttribute(blocker, "zIndex", "-1");
		DOM.setElementAttribute(blocker, "frameBorder", "0");
		DOM.appendChild(frame.getElement(), blocker);
	}

	public void setBlockerVisible(boolean visible) {
		if (blocker != null) {
			UIObject.setVisible(blocker, visible);
		}
	}

	public void removeBlocker() {
		if (blocker != null) {
			blocker.removeFromParent();
			blocker = null;
		}
	}
}
