// Stand-in for the GWT Window Manager (gwm) frame org.gwm.client.impl.DefaultGInternalFrame, which no registry serves.
package org.gwm.client.impl;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import java.util.ArrayList;
import java.util.List;
import org.gwm.client.GFrame;
import org.gwm.client.event.GFrameEvent;
import org.gwm.client.event.GFrameListener;

/**
 * A window inside a desktop pane. Its widget is a FlexTable: row 0 holds the top bar, cell (1,0)
 * another FlexTable whose cell (0,1) holds the content in a scroll panel. Once the frame has a
 * width or height, the scroll panel takes it less the top bar, so only the content scrolls and the
 * top bar stays in view. setSize(width, height) gives the frame's content that size (its width and
 * height fields): the frame is FRAME_WIDTH wider and FRAME_HEIGHT higher, its border, top bar and
 * the room under the bar, as the frames that extend it measure it.
 */
public class DefaultGInternalFrame extends SimplePanel implements GFrame {

	private static final int FRAME_WIDTH = 6;
	private static final int FRAME_HEIGHT = 82;

	private static int zIndex = 1;

	protected TopBar topBar;
	protected SelectBoxManager selectBoxManager;
	protected int top;
	protected int left;
	protected int width;
	protected int height;
	/** 0 means no limit. */
	protected int maxWidth;
	protected int maxHeight;
	protected int previousTop;
	protected int previousLeft;
	protected int previousWidth;
	protected int previousHeight;
	protected boolean minimized;
	protected boolean maximized;
	boolean draggable = true;
	boolean resizable = true;
	boolean outlineDragMode;

	private final FlexTable ui = new FlexTable();
	private final FlexTable centerTable = new FlexTable();
	private final ScrollPanel contentScroll = new ScrollPanel();
	private final List<GFrameListener> listeners = new ArrayList<GFrameListener>();
	private Button iconButton;

	public DefaultGInternalFrame() {
		this("");
	}

	public DefaultGInternalFrame(String caption) {
		topBar = new TopBar(this);
		ui.setWidget(0, 0, topBar);
		ui.setWidget(1, 0, centerTable);
		centerTable.setWidth("100%");
		centerTable.setWidget(0, 1, contentScroll);
		for (FlexTable table : new FlexTable[] {ui, centerTable}) {
			table.setCellSpacing(0);
			table.setCellPadding(0);
		}
		selectBoxManager = new SelectBoxManager(this);
		setWidget(ui);
		DOM.setStyleAttribute(getElement(), "boxSizing", "border-box");
		setCaption(caption);
		setTheme("default");
	}

	public void setTheme(String theme) {
		setStyleName("gwm-" + theme + "-Frame");
	}

	public void setCaption(String caption) {
		topBar.caption.setText(caption);
	}

	public String getCaption() {
		return topBar.caption.getText();
	}

	public void setContent(Widget content) {
		contentScroll.setWidget(content);
	}

	public void setClosable(boolean closable) {
		topBar.closeButton.setVisible(closable);
	}

	public void setMaximizable(boolean maximizable) {
		topBar.maximizeButton.setVisible(maximizable);
	}

	public void setMinimizable(boolean minimizable) {
		topBar.minimizeButton.setVisible(minimizable);
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	/**
	 * This frame is sized by its callers only; the flag is kept for them.
	 */
	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	/**
	 * When set, a drag moves only a ghost position (told through frameGhostMoving) and the frame
	 * follows on mouse up.
	 */
	public void setOutlineDragMode(boolean outline) {
		this.outlineDragMode = outline;
	}

	public boolean isMinimized() {
		return minimized;
	}

	public boolean isMaximized() {
		return maximized;
	}

	public void setSize(int width, int height) {
		ui.setWidth(width + "px");
		ui.setHeight(height + "px");
		setPixelSize(width + FRAME_WIDTH, height + FRAME_HEIGHT);
	}

	/**
	 * Sets the whole frame's width; one in pixels keeps the width field, its content's, in step.
	 */
	public void setWidth(String width) {
		super.setWidth(width);
		if (width.endsWith("px")) {
			this.width = Integer.parseInt(width.substring(0, width.length() - 2)) - FRAME_WIDTH;
		}
		fitContent();
	}

	public void setHeight(String height) {
		super.setHeight(height);
		if (height.endsWith("px")) {
			this.height = Integer.parseInt(height.substring(0, height.length() - 2)) - FRAME_HEIGHT;
		}
		fitContent();
	}

	protected void onLoad() {
		fitContent();
	}

	/**
	 * Sizes the content's scroll panel to the inside of the frame less the top bar, in each
	 * direction in which the frame has a size of its own.
	 */
	private void fitContent() {
		if (!isAttached() || !isVisible()) {
			return;
		}
		if (getElement().getStyle().getWidth().length() > 0) {
			contentScroll.setWidth(getElement().getClientWidth() + "px");
		}
		if (getElement().getStyle().getHeight().length() > 0) {
			contentScroll.setHeight(Math.max(0, getElement().getClientHeight() - topBar.getOffsetHeight()) + "px");
		}
	}

	/**
	 * Moves the frame to top,left of the desktop it lies on.
	 */
	public void setLocation(int top, int left) {
		this.top = top;
		this.left = left;
		if (getParent() instanceof AbsolutePanel) {
			((AbsolutePanel) getParent()).setWidgetPosition(this, left, top);
		}
	}

	public int getTop() {
		return top;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		setLocation(top, left);
	}

	/** The rendered width, or the width last set while the frame is not shown. */
	public int getWidth() {
		int w = getOffsetWidth();
		return w > 0 ? w : width;
	}

	public int getHeight() {
		int h = getOffsetHeight();
		return h > 0 ? h : height;
	}

	/** Shows the frame in front of the others. */
	public void _show() {
		setVisible(true);
		toFront();
	}

	void toFront() {
		DOM.setStyleAttribute(getElement(), "zIndex", String.valueOf(++zIndex));
		fireFrameSelected();
	}

	/**
	 * Hides the frame; a button with its caption at the foot of the desktop brings it back. While it
	 * is minimized, its height field counts the border and bars too: the frames that extend it take
	 * them off again for the restore.
	 */
	public void minimize() {
		if (minimized) {
			return;
		}
		minimized = true;
		height += FRAME_HEIGHT;
		setVisible(false);
		if (getParent() instanceof AbsolutePanel) {
			final AbsolutePanel desktop = (AbsolutePanel) getParent();
			iconButton = new Button(getCaption());
			iconButton.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					iconButton.removeFromParent();
					restore();
				}
			});
			desktop.add(iconButton, 0, Math.max(0, desktop.getOffsetHeight() - 30));
		}
		fireFrameMinimized();
	}

	/**
	 * Brings a minimized frame back, or a maximized one to its former place and size.
	 */
	public void restore() {
		if (minimized) {
			minimized = false;
			height -= FRAME_HEIGHT;
			if (iconButton != null) {
				iconButton.removeFromParent();
			}
			setVisible(true);
			topBar.setRestored();
			fireFrameRestored();
		} else if (maximized) {
			maximized = false;
			setLocation(previousTop, previousLeft);
			setSize(previousWidth, previousHeight);
			topBar.setRestored();
			fireFrameRestored();
		}
	}

	/**
	 * Fills the desktop (up to maxWidth and maxHeight where set), keeping the former bounds for
	 * restore.
	 */
	public void maximize() {
		previousTop = top;
		previousLeft = left;
		previousWidth = width;
		previousHeight = height;
		int w = getParent() != null ? getParent().getOffsetWidth() - FRAME_WIDTH : width;
		int h = getParent() != null ? getParent().getOffsetHeight() - FRAME_HEIGHT : height;
		setLocation(0, 0);
		setSize(maxWidth > 0 ? Math.min(w, maxWidth) : w, maxHeight > 0 ? Math.min(h, maxHeight) : h);
		maximized = true;
		fireFrameMaximized();
	}

	public void close() {
		selectBoxManager.setBlockerVisible(false);
		setVisible(false);
		removeFromParent();
		selectBoxManager.removeBlocker();
		fireFrameClosed();
	}

	/**
	 * Adds the listener once: one added again is told each event once.
	 */
	public void addFrameListener(GFrameListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeGFrameListener(GFrameListener listener) {
		listeners.remove(listener);
	}

	private GFrameListener[] listeners() {
		return listeners.toArray(new GFrameListener[listeners.size()]);
	}

	protected void fireFrameClosed() {
		for (GFrameListener l : listeners()) l.frameClosed(new GFrameEvent(this));
	}

	protected void fireFrameMaximized() {
		for (GFrameListener l : listeners()) l.frameMaximized(new GFrameEvent(this));
	}

	protected void fireFrameMinimized() {
		for (GFrameListener l : listeners()) l.frameMinimized(new GFrameEvent(this));
	}

	protected void fireFrameRestored() {
		for (GFrameListener l : listeners()) l.frameRestored(new GFrameEvent(this));
	}

	protected void fireFrameSelected() {
		for (GFrameListener l : listeners()) l.frameSelected(new GFrameEvent(this));
	}

	protected void fireFrameMoving() {
		for (GFrameListener l : listeners()) l.frameMoving(new GFrameEvent(this));
	}

	protected void fireFrameMoved() {
		for (GFrameListener l : listeners()) l.frameMoved(new GFrameEvent(this));
	}

	protected void fireFrameGhostMoving(int top, int left) {
		for (GFrameListener l : listeners()) l.frameGhostMoving(top, left, new GFrameEvent(this));
	}

	protected void fireFrameGhostMoved(int top, int left) {
		for (GFrameListener l : listeners()) l.frameGhostMoved(top, left, new GFrameEvent(this));
	}
}
