/*
 * Builds a popup-styled dashlet frame: a vertical panel with a titled header, whose label also
 * serves as the drag handle, followed by a placeholder content area. Subclasses swap in real
 * content through addVisualization and supply refresh.
 */
package com.obbenor.scc.client.web.client.dashboard;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Random;
import com.google.gwt.user.client.ui.DecoratedPopupPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.MouseListener;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

public abstract class AbstractDashlet extends DecoratedPopupPanel {
	
	String red[] = { "#FF0000", "#FF3300" };
	String orange[] = { "#FF9900", "#FF9933" };
	String yellow[] = { "FFFF66", "#FFFF33" };
	String green[] = { "#00FF00", "#00FF33" };

	
	VerticalPanel verticalPanel = new VerticalPanel();
	HorizontalPanel horizontalPanel = new HorizontalPanel();
	Label titleAndDragHandler = new Label("Dashlet");
	HorizontalPanel buttonPanel = new HorizontalPanel();
	HTML sampleContent = new HTML("Area for Visualization");
	
	public static int DEFAULT_CONTENT_WIDTH = 100;

	public AbstractDashlet(String title) {
		
		// The width is a percentage, and a value of 0 or below leaves it unset. The field is
		// public, static and non-final, so changing it affects only dashlets built afterwards.
		if (DEFAULT_CONTENT_WIDTH>0) verticalPanel.setWidth(DEFAULT_CONTENT_WIDTH + "%");

		// HorizontalPanel for the title.
		HorizontalPanel titlePanel = new HorizontalPanel();
		titlePanel.setWidth("100%");
		
		// Top border and title for this dashlet.
		titlePanel.setStyleName("gwm-sterling-FrameBorder-t");
		// This replaces the field's initial "Dashlet" label, so getDragHandle returns the label
		// actually added to the title panel.
		titleAndDragHandler = new Label(title);
		titleAndDragHandler.setStyleName("gwm-sterling-FrameCaption");
		titlePanel.add(titleAndDragHandler);
		horizontalPanel.add(titlePanel);

		verticalPanel.add(horizontalPanel);
		
		DOM.setElementProperty(verticalPanel.getElement(), "border", "1px solid blue");
		verticalPanel.setStyleName("gwm-sterling-FrameBorder-r");
		verticalPanel.add(sampleContent);

		this.add(verticalPanel);
		
		// Randomly sized sample visualization area height
		sampleContent.setHeight(Random.nextInt(4) + 2 + "em");
		HTML spaceHTML = new HTML("");
		spaceHTML.setHeight("0px");
	}
	
	public void addMouseListener(MouseListener listener) {
	}
	
	public void removeMouseListener(MouseListener listener) {
	}
	
	/**
	 * Return the draggable label.
	 * 
	 * @return a Label that can be used to make this Dashlet draggable
	 */
	public Label getDragHandle() {
		return this.titleAndDragHandler;
	}
	
	public VerticalPanel getVerticalPanel() { return verticalPanel; }
	Widget prevVis = null;
	/**
	 * The first call removes the placeholder and nulls it so that it is removed only once. Later
	 * calls remove the previous visualization, so at most one visualization sits below the header.
	 */
	public void addVisualization(Widget vis) {
		if (sampleContent != null) {
			verticalPanel.remove(sampleContent);
			sampleContent = null;
		}
		if (prevVis != null) {
			verticalPanel.remove(prevVis);
		}
		verticalPanel.add(vis);
		prevVis = vis;
	}
	
	/**
	 * Subclasses reload their data here and rebuild their visualization.
	 */
	public abstract void refresh();
	
}
