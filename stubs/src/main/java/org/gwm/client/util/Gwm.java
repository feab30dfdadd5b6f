// Stand-in for the GWT Window Manager (gwm) settings class org.gwm.client.util.Gwm, which no registry serves.
package org.gwm.client.util;

/**
 * Settings shared by all frames.
 */
public class Gwm {

	private static boolean overlayLayerDisplayOnDragAction = true;

	/**
	 * Whether a dragged frame's top bar covers the whole page while the drag lasts, so that no
	 * other widget takes the mouse events.
	 */
	public static void setOverlayLayerDisplayOnDragAction(boolean display) {
		overlayLayerDisplayOnDragAction = display;
	}

	public static boolean isOverlayLayerDisplayOnDragAction() {
		return overlayLayerDisplayOnDragAction;
	}
}
