package com.obbenor.component.common.gui.util;

import com.obbenor.hadrian.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.WizardList;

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

/**
 * The scroll pane of a wizard's list of steps, with the product logo (resource
 * "icon.about_logo") faded into its lower left corner.
 */
public class WizardListScrollPane extends JScrollPane {
    private final Image bgImage = ImageLoader.getInstance()
            .getImageIcon(ResourcesFactory.getInstance().getString("icon.about_logo")).getImage();

    public WizardListScrollPane(WizardList list) {
        list.setOpaque(false);
        JViewport view = new JViewport() {
            @Override
            public void paintChildren(Graphics g) {
                super.paintChildren(g);
                Graphics2D g2d = (Graphics2D) g;
                Composite oldComp = g2d.getComposite();
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
                g.drawImage(bgImage, 5, getHeight() - bgImage.getHeight(null) - 5, this);
                g2d.setComposite(oldComp);
            }

            @Override
            public Color getBackground() {
                return (getView() == null) ? super.getBackground() : getView().getBackground();
            }
        };
        view.setView(list);
        setViewport(view);
        setPreferredSize(new Dimension(bgImage.getWidth(null) + 20,
                list.getPreferredSize().height + bgImage.getHeight(null) + 25));
        setViewportBorder(BorderFactory.createLineBorder(Color.black));
    }
}
