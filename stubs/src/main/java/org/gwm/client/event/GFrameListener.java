// Stand-in for the GWT Window Manager (gwm) listener org.gwm.client.event.GFrameListener, which no registry serves.
package org.gwm.client.event;

/**
 * Told of the changes of a frame.
 */
public interface GFrameListener {

	void frameClosed(GFrameEvent evt);

	void frameGhostMoved(int top, int left, GFrameEvent evt);

	void frameGhostMoving(int top, int left, GFrameEvent evt);

	void frameIconified(GFrameEvent evt);

	void frameMaximized(GFrameEvent evt);

	void frameMinimized(GFrameEvent evt);

	void frameMoved(GFrameEvent evt);

	void frameMoving(GFrameEvent evt);

	void frameOpened(GFrameEvent evt);

	void frameResized(GFrameEvent evt);

	void frameRestored(GFrameEvent evt);

	void frameSelected(GFrameEvent evt);
}
