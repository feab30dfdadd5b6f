package com.obbenor.component.common.gui.constants;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;

/**
 * Colours, fonts and borders of the console's look and feel.
 */
public interface GUIConstants {
    /** Default theme colour. */
    Color STERLING_THEME = new Color(120, 150, 207);

    /** Metal look and feel PRIMARY1 colour. */
    ColorUIResource PRIMARY1 = new ColorUIResource(51, 102, 153);

    /** Metal look and feel PRIMARY2 colour. */
    ColorUIResource PRIMARY2 = new ColorUIResource(102, 153, 204);

    /** Metal look and feel PRIMARY3 colour. */
    ColorUIResource PRIMARY3 = new ColorUIResource(153, 204, 255);

    /** Border in the PRIMARY1 colour. */
    BorderUIResource borderUIResource = new BorderUIResource(new LineBorder(new Color(51, 102, 153)));

    /** Outline border in the PRIMARY2 colour. */
    BorderUIResource borderOutline = new BorderUIResource(new LineBorder(new Color(102, 153, 204)));

    /** Font of the labels. */
    Font LABEL_FONT = new Font("Dialog", Font.PLAIN, 12);
}
