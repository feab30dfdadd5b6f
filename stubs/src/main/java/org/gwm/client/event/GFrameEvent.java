// Stand-in for the GWT Window Manager (gwm) event org.gwm.client.event.GFrameEvent, which no registry serves.
package org.gwm.client.event;

import org.gwm.client.GFrame;

/**
 * Names the frame that a frame event comes from.
 */
public class GFrameEvent {

	private final GFrame frame;

	public GFrameEvent(GFrame frame) {
		this.frame = frame;
	}

	public GFrame getGFrame() {
		return frame;
	}
}
