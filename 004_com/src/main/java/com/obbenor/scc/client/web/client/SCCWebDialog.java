/*
 * Provides a draggable GWT dialog that wraps a content widget in a scroll panel, with an optional
 * close button and an optional help button in a row along the bottom. show and hide register and
 * unregister the dialog with the web client's list of open dialogs, and every close listener in
 * this class goes through hide. The caption HTML mirrors the title set through setText, and mouse
 * down, move and up events are passed on to DialogBox's own handling.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.Frame;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

/**
 * SCCWebDialog
 *
 * Subclasses may override the getCloseClickListener method which
 * returns the listener for the close image
 */
public class SCCWebDialog extends DialogBox implements ClickListener
{
    /**
     * Shared label source for the button texts.
     */
    protected static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();

    private static final String CLOSE_IMAGE = "close-btn.gif";

    /**
     * Holds the title apart from DialogBox's own caption; getText and getHTML read from it.
     */
    private HTML caption = new HTML();
    private boolean dragging;
    private int dragStartX, dragStartY;
    /**
     * showCloseButton decides whether the close button is added and whether the close image gets a
     * click listener; showCloseImage decides whether the image is placed at all.
     */
    private boolean showCloseButton = true;
    private boolean showCloseImage = true;
    private Widget contentWidget;
    /**
     * Created only by the constructor that takes a widget, and setContentWidget needs it, so that
     * method requires that constructor.
     */
    private ScrollPanel sp;

    public SCCWebDialog()
    {
        this(true);
    }
    
    public SCCWebDialog(boolean showCloseButton)
    {
        this(showCloseButton, true);
    }
    
    /**
     * Sets only the flags: no layout, scroll panel or title is built.
     */
    public SCCWebDialog(boolean showCloseButton, boolean showCloseImage)
    {
        this.showCloseButton = showCloseButton;
        this.showCloseImage = showCloseImage;
    }

    public SCCWebDialog(Widget w)
    {
        this(w, null);
    }
    
    public SCCWebDialog(Widget w, String helpId)
    {
        this(w, helpId, true, true);
    }
    
    /**
     * Dock layout: buttons in the south, an empty HTML in the north and the scrolling content in
     * the center. The close button's listener is the dialog itself, so clicking it runs onClick
     * and hide, and the help button exists only when helpId is not null.
     */
    public SCCWebDialog(Widget w, String helpId, boolean showCloseButton, boolean showCloseImage)
    {
        contentWidget = w;
        this.showCloseButton = showCloseButton;
        this.showCloseImage = showCloseImage;
        
        setText("Dialog");
        
        Frame frame = new Frame();
        Button closeButton = new Button(cp.getLabel("button.close"), this);
        
        Button helpButton = null;
        if (helpId != null)
            helpButton = new Button(cp.getLabel("button.help"), getHelpClickListener(helpId));
        HTML msg = new HTML("", true);
        DockPanel dock = new DockPanel();
        dock.setSpacing(4);

        HorizontalPanel buttonPanel = new HorizontalPanel();
        if (showCloseButton)
            buttonPanel.add(closeButton);
        if (helpButton != null)
            buttonPanel.add(helpButton);

        dock.add(buttonPanel, DockPanel.SOUTH);
        dock.add(msg, DockPanel.NORTH);
        
        sp = new ScrollPanel(contentWidget);
        sp.setSize("100%", "100%");
        dock.add(sp, DockPanel.CENTER);

        dock.setSize("100%", "100%");
        dock.setCellHorizontalAlignment(buttonPanel, DockPanel.ALIGN_RIGHT);
        setWidget(dock);
    }

    /**
     * Handles the close button built with this as its listener; it goes through the overridden
     * hide so the dialog is unregistered.
     */
    public void onClick(Widget sender)
    {
        hide();
    }

    /**
     * Puts the caption on the left of row 0 and, if showCloseImage is set, the close image on its
     * right, styles row 0 as "Caption" and lets row 1 span both columns. The image closes the
     * dialog only when showCloseButton is set, through getCloseClickListener.
     */
    private void createCloseCaption()
    {
        FlexTable origPanel = (FlexTable) getWidget();
        Image closeImage = new Image(CLOSE_IMAGE);
        if (showCloseButton)
        {
            ClickListener listener = getCloseClickListener();
            closeImage.addClickListener(listener);
        }

        origPanel.getRowFormatter().setStyleName(0, "Caption");

        origPanel.getFlexCellFormatter().setHorizontalAlignment(0, 0,
                HasHorizontalAlignment.ALIGN_LEFT);
        origPanel.getFlexCellFormatter().setHorizontalAlignment(0, 1,
                HasHorizontalAlignment.ALIGN_RIGHT);
        origPanel.getFlexCellFormatter().setColSpan(1, 0, 2);

        origPanel.setWidget(0, 0, caption);
        if (showCloseImage)
            origPanel.setWidget(0, 1, closeImage);

        caption.addMouseListener(this);
    }

    /**
     * Swaps the scroll panel's content; sp must have been created by a widget constructor.
     */
    public void setContentWidget(Widget w)
    {
        sp.clear();
        sp.add(w);
        contentWidget = w;
    }
    
    /**
     * Sets both the local caption and DialogBox's caption so they stay in step.
     */
    public void setText(String text)
    {
        caption.setText(text);
        super.setText(text);
    }

    public String getText()
    {
        return caption.getText();
    }

    /**
     * Updates only the local caption, unlike setText.
     */
    public void setHTML(String html)
    {
        caption.setHTML(html);
    }

    public String getHTML()
    {
        return caption.getHTML();
    }

    /**
     * Forwarded to DialogBox, whose mouse handling moves the dialog when dragged.
     */
    public void onMouseDown(Widget sender, int x, int y)
    {
        super.onMouseDown(sender, x, y);
    }

    public void onMouseEnter(Widget sender)
    {
    }

    public void onMouseLeave(Widget sender)
    {
    }

    public void onMouseMove(Widget sender, int x, int y)
    {
        super.onMouseMove(sender, x, y);
    }

    public void onMouseUp(Widget sender, int x, int y)
    {
        super.onMouseUp(sender, x, y);
    }

    /**
     * Override to change what the close image does; the default only hides the dialog.
     */
    protected ClickListener getCloseClickListener()
    {
        ClickListener listener = new ClickListener()
        {
            public void onClick(Widget sender)
            {
                hide();
            }
        };
        
        return listener;
    }
    
    private ClickListener getHelpClickListener(final String helpId){
        ClickListener listener = new ClickListener()
        {
            public void onClick(Widget sender)
            {
                SCCWebClientPropertiesUtil.displayHelp(helpId);
            }
        };
        
        return listener;
    }
    
    /**
     * The dialog joins the web client's open-dialog list only after super.show() has run.
     */
    public void show() {
        super.show();
        SCCWebClient.getWebClient().addOpenDialog(this);
    }
    
    /**
     * The close button, close image and onClick all end here, so closing through them removes the
     * dialog from the open-dialog list.
     */
    public void hide() {
        super.hide();
        SCCWebClient.getWebClient().removeOpenDialog(this);
    }
}
