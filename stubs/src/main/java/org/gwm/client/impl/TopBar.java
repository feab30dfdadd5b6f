// Stand-in for the title bar of the GWT Window Manager's (gwm) frames, which no registry serves.
package org.gwm.client.impl;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.MouseListener;
import com.google.gwt.user.client.ui.Widget;
import org.gwm.client.util.Gwm;

/**
 * Shows the caption and the minimize, maximize and close buttons of a frame; dragging the caption
 * moves the frame.
 */
public class TopBar extends Composite implements MouseListener {

	private static final String MAXIMIZE = "\u25a1";
	private static final String RESTORE = "\u2752";

	private final DefaultGInternalFrame frame;
	final Label caption = new Label();
	final Button minimizeButton = new Button("_");
	final Button maximizeButton = new Button(MAXIMIZE);
	final Button closeButton = new Button("x");

	private boolean dragging;
	private int dragX;
	private int dragY;
	private int ghostTop;
	private int ghostLeft;

	TopBar(DefaultGInternalFrame frame) {
		this.frame = frame;
		HorizontalPanel bar = new HorizontalPanel();
		bar.setWidth("100%");
		bar.add(caption);
		bar.setCellWidth(caption, "100%");
		bar.add(minimizeButton);
		bar.add(maximizeButton);
		bar.add(closeButton);
		caption.addMouseListener(this);
		minimizeButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				TopBar.this.frame.minimize();
			}
		});
		maximizeButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				if (TopBar.this.frame.maximized) {
					TopBar.this.frame.restore();
				} else {
					TopBar.this.frame.maximize();
					maximizeButton.setText(RESTORE);
				}
			}
		});
		closeButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				TopBar.this.frame.close();
			}
		});
		initWidget(bar);
		setStyleName("gwm-TopBar");
	}

	/**
	 * Shows the maximize button again once the frame is back to its former size.
	 */
	public void setRestored() {
		maximizeButton.setText(MAXIMIZE);
	}

	/**
	 * Brings the frame in front and, when it is draggable, starts dragging it from x,y (relative to
	 * the caption).
	 */
	public void onMouseDown(Widget sender, int x, int y) {
		frame.toFront();
		if (!frame.draggable || frame.maximized) {
			return;
		}
		dragging = true;
		dragX = x;
		dragY = y;
		ghostTop = frame.top;
		ghostLeft = frame.left;
		if (Gwm.isOverlayLayerDisplayOnDragAction()) {
			DOM.setCapture(caption.getElement());
		}
	}

	public void onMouseMove(Widget sender, int x, int y) {
		if (!dragging) {
			return;
		}
		if (frame.outlineDragMode) {
			ghostTop += y - dragY;
			ghostLeft += x - dragX;
			frame.fireFrameGhostMoving(ghostTop, ghostLeft);
		} else {
			frame.setLocation(frame.top + y - dragY, frame.left + x - dragX);
			frame.fireFrameMoving();
		}
	}

	public void onMouseUp(Widget sender, int x, int y) {
		if (!dragging) {
			return;
		}
		dragging = false;
		DOM.releaseCapture(caption.getElement());
		if (frame.outlineDragMode) {
			frame.setLocation(ghostTop, ghostLeft);
			frame.fireFrameGhostMoved(ghostTop, ghostLeft);
		}
		frame.fireFrameMoved();
	}

	public void onMouseEnter(Widget sender) {
	}

	public void onMouseLeave(Widget sender) {
	}
}
