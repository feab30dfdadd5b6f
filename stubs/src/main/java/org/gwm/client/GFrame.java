// Stand-in for the GWT Window Manager (gwm) frame type org.gwm.client.GFrame, which no registry serves.
package org.gwm.client;

/**
 * A frame placed on a desktop, as its listeners see it.
 */
public interface GFrame {

	int getLeft();

	void setLeft(int left);

	int getWidth();
}
