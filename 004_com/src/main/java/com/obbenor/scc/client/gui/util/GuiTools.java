package com.obbenor.scc.client.gui.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

/**
 * Static helpers that build Swing components from ResourcesFactory keys and scale design-time
 * sizes to the font actually in use.
 */
public class GuiTools {
	
	/**
	 * The FONT_HEIGHT and FONT_WIDTH values indicate the font metrics (height and width) of the font
	 * used by the designer when creating the code.  These values are used by several of the "adjust" 
	 * methods to scale the size of various UI components to adjust for the difference in fonts.
	 */
	public static float DESIGN_FONT_HEIGHT = 16.0f;
	public static float DESIGN_FONT_WIDTH = 9.0f;
	
	/**
	 * Constants used to decide what type of components need to be created.
	 */
	public static final int	BLANK_COMPONENT = 0;
	public static final int	LABEL_COMPONENT = 1;
	public static final int	TEXT_COMPONENT  = 2;
	public static final int	TEXTSELECT_COMPONENT = 3;

	/**
	 * The standard height and width and spacing for all buttons.
	 */
	public static final int BUTTON_HEIGHT	= 26;
	public static final int BUTTON_WIDTH	= 90;
	public static final int EXTRA_BUTTON_WIDTH	= 130;
	public static final int BUTTON_SEPARATOR	= 30;
	public static final int VERTICAL_BUTTON_SPACING		= 4;
	public static final int HORIZONTAL_BUTTON_SPACING	= 4;

	/**
	 * Height of the textfield and width of the textfields
	 */
	public static final int TEXTFIELD_HEIGHT = 20;
	public static final int TEXTFIELD_WIDTH = 250;

	/**
	 * The amount of border to add around a JComponent.
	 */
	public static final int BORDER_SPACING = 10;
	
	
	/**
	 * Creates the component and don't set either the size or the position.
	 */
	public static JComponent createComponent(int controlType, String key, String name ) {

		assert controlType >= 0 && controlType <= 3;
		
		JComponent component = null;
		ResourcesFactory rf = ResourcesFactory.getInstance();

		switch (controlType) {
			case BLANK_COMPONENT:
			case LABEL_COMPONENT:
				ImageIcon icon = null;
				// For key "a.b" the icon path is read from "a.b.icon" and the text from
				// "a.b.label"; either or both may be absent.
				String s = rf.getStringOrNull(key+".icon");
				if ( s!=null) {
					ImageLoader il = ImageLoader.getInstance();
					icon = il.getImageIcon(s);
				}

				String label = rf.getStringOrNull(key+".label");
				if ( s==null && label==null ) {
					// with neither an icon nor a label configured, show an empty label
					label = "";
				}

				// A null label here means only an icon key was set, so the label shows the icon
				// alone.
				if ( label!=null ) {
					if ( icon==null ) {
						component = new JLabel(label, SwingConstants.LEFT);
					}
					else {
						component = new JLabel(label, icon, SwingConstants.LEFT);
					}
				}
				else {
					component = new JLabel(icon, SwingConstants.LEFT);
				}
				break;
			case TEXT_COMPONENT:
				component = new JTextField();
				// The key becomes the component name so setValues can match it by its last dot
				// segment.
				component.setName(key);
				break;
			case TEXTSELECT_COMPONENT:
				component = new TextSelectComponent(key+".picklist");
				component.setName(key);
				break;				
			default:
		}
		return component;
	}


	/**
	 * Builds one row per key name: a label plus a control of type controls[i]. controls must be at
	 * least as long as keyNames. Sizes come from "<name>.<key>.label.width/height" and
	 * ".control.width/height". A null name becomes "noname".
	 */
	public static JPanel createComponents(String name, int[] controls, String[] keyNames) {

		JPanel panel = new JPanel();

		if ( name==null ) name="noname";
		ResourcesFactory rf = ResourcesFactory.getInstance();

		// the algorithm is:
		//	create a vertical box and add one horizontal box per row to it
		//	each row holds a label and a control, sized from the resources
		//	the vertical box is placed in the center of the panel
		Box box = Box.createVerticalBox();
		for( int i=0; i<keyNames.length; i++ ) {
			// for every row of components (label and possibly a control)
			Box b2 = Box.createHorizontalBox();

			// create the label
			String fullTagName = name + "." + keyNames[i];
			JComponent c2 = createComponent(LABEL_COMPONENT, fullTagName, keyNames[i]);
			int width = rf.getInt(fullTagName+".label.width");
			int height = rf.getInt(fullTagName+".label.height");
			// Minimum, preferred and maximum are equal so the horizontal box can neither stretch
			// nor shrink the cell.
			c2.setMinimumSize(new Dimension(width, height));
			c2.setPreferredSize(new Dimension(width, height));
			c2.setMaximumSize(new Dimension(width, height));
			c2.setSize(width, height);
			b2.add( c2 );

			// create the control
			c2 = createComponent(controls[i], fullTagName, keyNames[i]);
			width = rf.getInt(fullTagName+".control.width");
			height = rf.getInt(fullTagName+".control.height");
			c2.setMinimumSize(new Dimension(width, height));
			c2.setPreferredSize(new Dimension(width, height));
			c2.setMaximumSize(new Dimension(width, height));
			c2.setSize(width, height);
			b2.add( c2 );

			// add the row of components.
			box.add( b2 );
		}

		panel.add( box, BorderLayout.CENTER);
		return panel;
	}
	
	
	public static Box createHorizontalButtonBar(String fullTagName) {
		
		ResourcesFactory rf = ResourcesFactory.getInstance();
		String links[] = rf.getStrings(fullTagName);

		// A configured width or height of -1 falls back to the standard button size.
		int	buttonWidth = rf.getInt(fullTagName + ".width");
		if (buttonWidth == -1)
			buttonWidth = BUTTON_WIDTH;
			
		int buttonHeight = rf.getInt(fullTagName + ".height");
		if (buttonHeight == -1)
			buttonHeight = BUTTON_HEIGHT;
		
		return createHorizontalButtonBar(links, buttonWidth, buttonHeight);

	}
	
	public static Box createHorizontalButtonBar(String [] links, int buttonWidth, int buttonHeight ) {

		// Any negative size falls back to the defaults.
		if ( buttonWidth < 0 ) buttonWidth = BUTTON_WIDTH;
		if ( buttonHeight < 0 ) buttonHeight = BUTTON_HEIGHT;

		ResourcesFactory rf = ResourcesFactory.getInstance();
		Box boxButtons = Box.createHorizontalBox();
		
		// Leading glue pushes the buttons to the right edge of the bar.
		boxButtons.add(Box.createHorizontalGlue());

		for ( int i=0; i<links.length; i++) {
			String name = links[i].trim();
			// The entry "separator" adds a BUTTON_SEPARATOR gap instead of a button.
			if (name.equals("separator")) {
				boxButtons.add(Box.createHorizontalStrut(BUTTON_SEPARATOR));
			} else {
				JButton button = new JButton(name);
				button.setName(name);
	
				Dimension dim = new Dimension(buttonWidth, buttonHeight);
				button.setMinimumSize(dim);
				button.setPreferredSize(dim);
				button.setMaximumSize(dim);
				button.setSize(dim);
	
				boxButtons.add(button);
				// A lookup that returns the key unchanged counts as untranslated, and the raw name
				// stays as the caption. The component name is always the raw link name.
				String key = "button." + name;
				String s = rf.getString(key);
				if (!s.equals(key))
					button.setText(s);
				// Spacing goes between entries, never after the last one.
				if ( (i+1)<links.length ) {
					boxButtons.add(Box.createHorizontalStrut(HORIZONTAL_BUTTON_SPACING));
				}
			}
		}
		return boxButtons;
	}
	
	public static Box createVerticalButtonBar(String fullTagName) {
	
		ResourcesFactory rf = ResourcesFactory.getInstance();
		String links[] = rf.getStrings(fullTagName);

		int	buttonWidth = rf.getInt(fullTagName + ".width");
		if (buttonWidth == -1)
			buttonWidth = BUTTON_WIDTH;
			
		int buttonHeight = rf.getInt(fullTagName + ".height");
		if (buttonHeight == -1)
			buttonHeight = BUTTON_HEIGHT;
		
		return createVerticalButtonBar(links, buttonWidth, buttonHeight);
			
	}

	public static Box createVerticalButtonBar(String [] links, int buttonWidth, int buttonHeight ) {

		if ( buttonWidth < 0 ) buttonWidth = BUTTON_WIDTH;
		if ( buttonHeight < 0 ) buttonHeight = BUTTON_HEIGHT;

		ResourcesFactory rf = ResourcesFactory.getInstance();
		Box boxButtons = Box.createVerticalBox();

		for ( int i=0; i<links.length; i++) {
			String name = links[i].trim();
			JButton button = new JButton(name);
			button.setName(name);

			Dimension dim = new Dimension(buttonWidth, buttonHeight);
			button.setMinimumSize(dim);
			button.setPreferredSize(dim);
			button.setMaximumSize(dim);
			button.setSize(dim);

			boxButtons.add(button);
			String key = "button." + name;
			String s = rf.getString(key);
			if (!s.equals(key))
				button.setText(s);
			if ( (i+1)<links.length ) {
				boxButtons.add(Box.createVerticalStrut(VERTICAL_BUTTON_SPACING));
			}
		}
		return boxButtons;
	}
	
	
	/**
	 * Only direct children are returned, in container order. Buttons inside nested containers are
	 * not found.
	 */
	public static JButton[] getButtons(JComponent comp) {
		ArrayList list = new ArrayList();
		Component[] components = comp.getComponents();
		for ( int i=0; i<components.length; i++ ) {
			if ( components[i] instanceof JButton ) {
				list.add(components[i]);
			}
		}
		return (JButton[]) list.toArray(new JButton[0]);
	}

	/**
	 * Places all the values in the HashMap into the components in the Container.
	 * The key for each value is the name of the control, without the name prefix.
	 */
	public static void setValues(JComponent parent, HashMap attribs) {
		assert parent!=null;
		if ( attribs==null ) return;
		
		Component[] components = parent.getComponents();
		for ( int i=0; components!=null && i<components.length; i++ ) {
			
			// Every direct child must be a JComponent, or this cast throws ClassCastException.
			JComponent component = (JComponent) components[i];
			String compName = component.getName();
			if ( compName!=null ) {
				// the name of the component will be "something.something.name" but the key will always be "name".
				String name = "";
				// "dlg.user.city" looks up "city". A name with no dot, a leading dot only, or a
				// trailing dot looks up "".
				int index = compName.lastIndexOf('.');
				if ( index > 0 && index+1<compName.length() ) {
					name = compName.substring(index+1);
				}
				Object value = attribs.get(name);
				if ( value != null ) {
					setValue(component, value);
				}
			}
		}
	}


	/**
	 * Only text components are filled, and their value must be a String. Other component types are
	 * left unchanged. A null value clears the text.
	 */
	public static void setValue(JComponent component, Object value) {
		assert component != null;
		if ( value == null ) value = "";
		if ( component instanceof JTextComponent ) {
			assert value instanceof String;
			((JTextComponent) component).setText((String) value);
		}
	}

	/**
	 * Scales by the font's line height over DESIGN_FONT_HEIGHT. With a line height of 20, the
	 * ratio is 20/16 = 1.25, so 20 becomes 25. The result is truncated, not rounded.
	 */
	public static int adjustHeight(Component component, int height) {
		if ( component==null ) return height;

		FontMetrics fontMetrics = component.getFontMetrics(component.getFont());		
		float h = fontMetrics.getHeight();
		float mult = h/DESIGN_FONT_HEIGHT;
		return (int)(height*mult);
	}

	/**
	 * Scales by the width of 'H' over DESIGN_FONT_WIDTH. With 'H' 11 px wide, 250 becomes
	 * (int)(250*11/9) = 305.
	 */
	public static int adjustWidth(Component component, int width) {
		if ( component==null ) return width;

		FontMetrics fontMetrics = component.getFontMetrics(component.getFont());
		float w = fontMetrics.charWidth('H');
		float mult = w/DESIGN_FONT_WIDTH;
		return (int)(width*mult);
	}

	public static Dimension adjust(Component component, int width, int height) {
		// A null component leaves the sizes unscaled.
		if ( component==null) return new Dimension(width, height);
		
		int h = adjustHeight(component, height);
		int w = adjustWidth(component, width);
		return new Dimension(w,h);
	}

	public static Dimension adjust(Component component, Dimension dim) {
		// Returns the same Dimension instance when component is null, and a new one otherwise.
		if ( component==null) return dim;

		int h = adjustHeight(component, (int)dim.getHeight());
		int w = adjustWidth(component, (int)dim.getWidth());
		return new Dimension(w,h);
	}
}
