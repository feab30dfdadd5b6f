// Stand-in for the title bar of the GWT Window Manager's (gwm) frames, which no registry serves.
package org.gwm.client.impl;

import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Event.NativePreviewEvent;
import com.google.gwt.user.client.Event.NativePreviewHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;
import org.gwm.client.util.Gwm;

/**
 * Shows the caption and the minimize, maximize and close buttons of a frame; dragging the caption
 * moves the frame: while the button is down the frame follows the mouse wherever it goes on the page,
 * as far as its title bar stays inside the desktop.
 */
public class TopBar extends Composite implements NativePreviewHandler {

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
	private HandlerRegistration dragPreview;

	TopBar(DefaultGInternalFrame frame) {
		this.frame = frame;
		HorizontalPanel bar = new HorizontalPanel();
		bar.setWidth("100%");
		bar.add(caption);
		bar.setCellWidth(caption, "100%");
		bar.add(minimizeButton);
		bar.add(maximizeButton);
		bar.add(closeButton);
		caption.addMouseDownHandler(new MouseDownHandler() {
			public void onMouseDown(MouseDownEvent event) {
				// no text selection (nor a drag of selected text) while the frame is dragged
				event.preventDefault();
				TopBar.this.onMouseDown(caption, event.getX(), event.getY());
			}
		});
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
	 * the caption): the page's mouse moves and the next mouse up go to onMouseMove and onMouseUp.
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
		if (dragPreview == null) {
			dragPreview = Event.addNativePreviewHandler(this);
		}
	}

	/**
	 * Hands a mouse move or up anywhere on the page to onMouseMove or onMouseUp, relative to the
	 * caption; with the overlay setting no other widget gets it.
	 */
	public void onPreviewNativeEvent(NativePreviewEvent event) {
		int type = event.getTypeInt();
		if (type != Event.ONMOUSEMOVE && type != Event.ONMOUSEUP) {
			return;
		}
		NativeEvent e = event.getNativeEvent();
		int x = e.getClientX() + Window.getScrollLeft() - caption.getAbsoluteLeft();
		int y = e.getClientY() + Window.getScrollTop() - caption.getAbsoluteTop();
		if (Gwm.isOverlayLayerDisplayOnDragAction()) {
			event.cancel();
		}
		if (type == Event.ONMOUSEMOVE) {
			onMouseMove(caption, x, y);
		} else {
			onMouseUp(caption, x, y);
		}
	}

	public void onMouseMove(Widget sender, int x, int y) {
		if (!dragging) {
			return;
		}
		Widget desktop = frame.getParent();
		int top = inside(frame.top + y - dragY, desktop.getOffsetHeight() - getOffsetHeight());
		int left = inside(frame.left + x - dragX, desktop.getOffsetWidth() - frame.getOffsetWidth());
		if (frame.outlineDragMode) {
			// the frame stays in place until the mouse up, so x,y tell the whole move so far
			ghostTop = top;
			ghostLeft = left;
			frame.fireFrameGhostMoving(ghostTop, ghostLeft);
		} else {
			frame.setLocation(top, left);
			frame.fireFrameMoving();
		}
	}

	/**
	 * Keeps a top or left between 0 and the room that the desktop leaves the title bar.
	 */
	private static int inside(int position, int room) {
		return Math.max(0, Math.min(position, room));
	}

	public void onMouseUp(Widget sender, int x, int y) {
		if (!dragging) {
			return;
		}
		dragging = false;
		dragPreview.removeHandler();
		dragPreview = null;
		if (frame.outlineDragMode) {
			frame.setLocation(ghostTop, ghostLeft);
			frame.fireFrameGhostMoved(ghostTop, ghostLeft);
		}
		frame.fireFrameMoved();
	}
}
