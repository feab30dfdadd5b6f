/*
 * Shows a WizardList in a scroll pane whose viewport paints the about logo at 30% opacity over the
 * lower-left corner, after the list itself has painted. The list is made transparent and the
 * viewport borrows its background color, so the list sits on a uniform backdrop with the logo
 * drawn on top.
 */
package com.obbenor.scc.client.gui.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class WizardListScrollPane extends JScrollPane
{
	private ResourcesFactory rf = ResourcesFactory.getInstance();
	private ImageLoader im = ImageLoader.getInstance();

	private Image bgImage = im.getImageIcon(rf.getString("icon.about_logo")).getImage();
	
	private WizardList list;
	
	public WizardListScrollPane(WizardList _list)
	{
		list = _list;
		
		init();
	}
	
	protected void init()
	{
		list.setOpaque(false);

		WizardViewPort view = new WizardViewPort();
		view.setView(list);

		setViewport(view);

		// Width comes from the image plus 20 pixels, not from the list. Height stacks the list
		// height, the image height and 25 pixels, so the logo can sit below the items.
		setPreferredSize(new Dimension(bgImage.getWidth(null) + 20, list.getPreferredSize().height + bgImage.getHeight(null) + 25));

		setViewportBorder(BorderFactory.createLineBorder(Color.black));
	}
		
	class WizardViewPort extends JViewport
	{
		public void paintChildren(Graphics g)
		{
			super.paintChildren(g);
			
			Graphics2D g2d = (Graphics2D) g;
			
			AlphaComposite comp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
			Composite oldComp = g2d.getComposite();
			g2d.setComposite(comp);
			
			g.drawImage(bgImage, 5, getHeight() - bgImage.getHeight(null) - 5, this);
			
			g2d.setComposite(oldComp);
			
		}
		public Color getBackground()
		{
			return getView() == null ? super.getBackground() : getView().getBackground();
		}
	}

}
