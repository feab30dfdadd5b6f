package com.obbenor.scc.client.common.constants;

import com.obbenor.scc.client.gui.util.ControlCenterPanelLineBorder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;

/**
 * Miscellaneous constants used by the GUI
 */
public final class GUIConstants  {
    // Logger names

    /**
     * Logger name for the control center main
     */
    public static final String LOGGER_MAIN = "ControlCenterMain";   //$NON-NLS-1$

    /*--- Frame ---*/

    /**
     * default white background color for the frame
     */
    public static final Color FRAME_BG_COLOR = Color.white;

    /*--- Even Rows ---*/
    /**
     * Background color used for Even rows (Normal color)
     */
    public static final Color ALT_ROW1_COLOR = new Color(255,255,255);

    /*--- Odd Rows ---*/
    /**
     * Background color used for Odd rows
     */
    public static final Color ALT_ROW2_COLOR = new Color(219,219,219);

    /*--- Look&Feel ---*/
    /**
     * Java look & feel (metal) name
     */
    public static final String JAVALF = "java"; //$NON-NLS-1$

    /**
     * Windows look & feel name
     */
    public static final String WINDOWSLF = "windows"; //$NON-NLS-1$

    /**
     * Motif aka unix look & feel name
     */
    public static final String MOTIFLF = "motif"; //$NON-NLS-1$

    /**
     * High contrast look & feel name
     */
    public static final String HIGHCONTRASTLF = "highcontrast"; //$NON-NLS-1$

    /**
     * Sterling default theme color
     */
    public static final Color STERLING_THEME = new Color(120,150,207);

    /**
     * Sterling high contrast default theme color
     */
    public static final Color STERLING_THEME_HC = new Color(0,0,0);

    /**
     * Sterling default highlight color
     */
    public static final Color HIGHLIGHT = new Color(255,207,49);

    /**
     * Alloy theme color
     */
    public static final Color ALLOY_THEME = new Color(234,233,219);

    /**
     * Java Metal look & feel Black color
     */
    public static final ColorUIResource BLACK = new ColorUIResource(java.awt.Color.black);

    /**
     * Java Metal look & feel PRIMARY1 color
     */
    public static final ColorUIResource PRIMARY1 = new ColorUIResource(51,102,153);

    /**
     * Java Metal look & feel PRIMARY2 color
     */
    public static final ColorUIResource PRIMARY2 = new ColorUIResource(102,153,204);

    /**
     * Java Metal look & feel PRIMARY3 color
     */
    public static final ColorUIResource PRIMARY3 = new ColorUIResource(153,204,255);

    /**
     * Java Metal look & feel border color
     */
    public static final BorderUIResource borderUIResource = new BorderUIResource(new LineBorder(new Color(51,102,153)));

    /**
     * Outline border around dialogs
     */
    public static final BorderUIResource borderOutline = new BorderUIResource(new LineBorder(new Color(102,153,204)));

    /*--- Fonts ---*/
    /**
     * UI Font used for labels and fields.
     */
    public static final Font LABEL_FONT = new Font("Dialog", Font.PLAIN, 12); //$NON-NLS-1$

    /**
     * UI Font used for labels and fields in the restriction criteria panel when it is sometimes in the right side of dialog.
     */
    public static final Font LABEL_FONT_RC0 = new Font("Dialog", Font.PLAIN, 12); //$NON-NLS-1$

    /**
     * UI Font used for labels and fields in the restriction criteria panel when it is sometimes in the right side of dialog.
     */
    public static final Font LABEL_FONT_RC = new Font("Dialog", Font.BOLD, 12); //$NON-NLS-1$

    /**
     * UI Font used for labels to indicate remote server is down.
     */
    public static final Font LABEL_FONT_SERVERDOWN = new Font("Dialog", Font.BOLD, 13); //$NON-NLS-1$

    /**
     * UI Font used for labels in the pickups, mailboxes, state of command log, and Command log
     */
    public static final Font LABEL_FONT_SECTION = new Font("Monospaced", Font.BOLD, 12); //$NON-NLS-1$

    /**
     * UI Font used for titles of groups of criteria.
     */
    public static final Font GROUP_FONT = new Font("Dialog", Font.BOLD, 14); //$NON-NLS-1$

    /**
     * UI Font used for titles for sections of panels.
     */
    public static final Font SECTION_FONT = new Font("Dialog", Font.BOLD, 16); //$NON-NLS-1$

    /**
     * UI Font used for graph titles.
     */
    public static final Font GRAPH_TITLE_FONT = new Font("Dialog", Font.BOLD, 14); //$NON-NLS-1$

    /**
     * UI Font used for graph legend.
     */
    public static final Font GRAPH_LEGEND_FONT = new Font("Dialog", Font.PLAIN, 10); //$NON-NLS-1$

    /**
     * UI Font used for bold graph legend entries.
     */
    public static final Font GRAPH_LEGEND_BOLD_FONT = new Font("Dialog", Font.BOLD, 11); //$NON-NLS-1$

    /**
     * UI Font used for component items in Value chain diagram
     */
    public static final Font ITEM_FONT = new Font("Arial", Font.BOLD, 11); //$NON-NLS-1$

    /*--- Dimensions ---*/
    /**
     * HUGE_WIDTH * 20 pixels high.
     */
    public static final Dimension DIM_HUGE = new Dimension(400, 20);

    /**
     * BIG_WIDTH * 20 pixels high.
     */
    public static final Dimension DIM_BIG = new Dimension(200, 20);

    /**
     * BIG_WIDTH * 20 pixels high_Medium.
     */
    public static final Dimension DIM_BIG_MEDIUM = new Dimension(250, 20);

    /**
     * SMALL_WIDTH * 20 pixels wide.
     */
    public static final Dimension DIM_SMALL = new Dimension(50, 20);

    /**
     * SMALL_WIDTH * 20 pixels wide_Medium.
     */
    public static final Dimension DIM_SMALL_MEDIUM = new Dimension(120, 20);

    /**
     * Medium size for JComponents.
     */
    public static final Dimension DIM_JCOMP_MEDIUM = new Dimension(120, 25);

    /**
     * Standard Screen resolution minimum dimension
     */
    public static final Dimension DIM_SCREEN = new Dimension(700, 20);

    /*--- Popup ---*/
    /**
     * Maximum number of table rows for popups. i.e. context menu
     */
    public static final int MAX_POPUP_ROW = 20;

    /*--- Borders ---*/

    /*--- Custom Line Border for Control Center ---*/
    /**
     * For inner line border of int 2 with white borders
     */
    public static final ControlCenterPanelLineBorder innerBorder = new ControlCenterPanelLineBorder(new Color (240, 240, 240), 2, true);

    /**
     * For inner intermediate line border of int 1 with grey borders
     */
    public static final ControlCenterPanelLineBorder innerIntermediateBorder = new ControlCenterPanelLineBorder(new Color (200, 200, 200), 1, true);

    /**
     * For intermediate grey line border of int 1 with grey borders
     */
    public static final ControlCenterPanelLineBorder intermediateBorder = new ControlCenterPanelLineBorder(new Color (160, 160, 160), 1, true);

    /**
     * For outer black line border of int 1
     */
    public static final ControlCenterPanelLineBorder outerBorder = new ControlCenterPanelLineBorder(Color.black, 1, true);

    /**
     * Layered line borders, compoundBorder3 holding all four
     */
    public static final CompoundBorder compoundBorder1 = new CompoundBorder(innerIntermediateBorder, innerBorder);
    /**
     * CompoundBorder paints its first argument outside its second, so this wraps compoundBorder1
     * (innerIntermediateBorder, 200 grey, around innerBorder, 240 grey) in intermediateBorder (160
     * grey). A compound border's insets are the sum of its two parts' insets. These fields must
     * stay declared after the borders they wrap, because reading a static field by simple name
     * before its declaration does not compile.
     */
    public static final CompoundBorder compoundBorder2 = new CompoundBorder(intermediateBorder, compoundBorder1);
    /**
     * This is the outermost layer. From outside in, the four lines run black, 160, 200 and 240
     * grey, each lighter than the one outside it. All four borders are single static instances
     * shared by every component that uses them.
     */
    public static final CompoundBorder compoundBorder3 = new CompoundBorder(outerBorder, compoundBorder2);
}
