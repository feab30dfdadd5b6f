package com.obbenor.hadrian.client.gui.util;

import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.hadrian.client.gui.EAGUIMain;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

public class AboutDialog extends CCDialog
{
    /**
     * Constructor.
     */
    public AboutDialog()
    {
        // The owner is the main application window, and the true flag makes the dialog modal, so
        // the caller waits until the dialog is disposed.
        super(EAGUIMain.getMainApp(), true);
        
        setTitle(rf.getString("aboutBox.title"));

        JButton buttonOk = new JButton(rf.getString("bttnlabel.ok"));
        buttonOk.addActionListener(new ActionListener ()
        {
            public void actionPerformed (ActionEvent e)
            {
                // OK only disposes the dialog; it is also made the default button at the end of
                // the constructor, so Enter closes the dialog too.
                dispose();
            }
        });
        // One 70x26 Dimension is used as minimum, maximum and preferred size for both buttons, so
        // the box layout gives them equal, fixed sizes.
        Dimension buttonDim = new Dimension(70, 26);
        buttonOk.setMinimumSize(buttonDim);
        buttonOk.setMaximumSize(buttonDim);
        buttonOk.setPreferredSize(buttonDim);

        JButton buttonHelp = new JButton(rf.getString("bttnlabel.help"));
        buttonHelp.addActionListener(new ActionListener ()
        {
            public void actionPerformed (ActionEvent e)
            {
                final String helpId = "aboutBox";
                // Help opens the "aboutBox" help topic through the main application and passes
                // along the triggering event.
                EAGUIMainApp.getMainApp().displayHelp(helpId, e);
            }
        });
        buttonHelp.setMinimumSize(buttonDim);
        buttonHelp.setMaximumSize(buttonDim);
        buttonHelp.setPreferredSize(buttonDim);

        // Glue on both sides centres the pair of buttons, a 10-pixel strut separates them, and the
        // empty border adds 17 pixels above the row.
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(buttonOk);
        buttonBox.add(Box.createHorizontalStrut(10));
        buttonBox.add(buttonHelp);
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.setBorder(BorderFactory.createEmptyBorder(17, 10, 10, 10));

        // "Center" and "South" are the BorderLayout constraint strings.
        getContentPane().add(getGeneralTab(), "Center");
        getContentPane().add(buttonBox, "South");

        getRootPane().setDefaultButton(buttonOk);
    }

    private JPanel getGeneralTab()
    {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setName("generalTab");

        {
            Box logoBox = Box.createHorizontalBox();
            // The 100-pixel vertical strut gives the header row a height of at least 100 pixels,
            // even with a smaller logo or none.
            logoBox.add(Box.createVerticalStrut(100));
            logoBox.add(Box.createHorizontalStrut(20));

            { // logo
                ImageLoader loader = ImageLoader.getInstance();
                String iconName = rf.getString("icon.about_logo");
                ImageIcon icon = loader.getImageIcon(iconName);
                // If the logo image cannot be loaded, a 200-pixel strut takes its place so the
                // text column keeps the same position.
                if (icon != null)
                {
                    logoBox.add(new JLabel(icon));
                }
                else
                {
                    logoBox.add(Box.createHorizontalStrut(200));
                }
                logoBox.add(Box.createHorizontalStrut(20));
            }

            {
                // The title/version text is stacked above the Java notice in one column to the
                // right of the logo.
                Box textJavaBox = Box.createVerticalBox();
                textJavaBox.add(getTextPanel());
                textJavaBox.add(getJavaCopyright());
                logoBox.add(textJavaBox);
            }

            logoBox.add(Box.createHorizontalStrut(20));

            panel.add(logoBox, "North");
        }

        { // copyright
            JTextArea text = new JTextArea();
            // A disabled text area cannot be edited by the user; the colours set below control how
            // its text is painted.
            text.setEnabled(false);

            int lineNum = 1;

            // concatenate all lines
            StringBuffer buffer = new StringBuffer();
            String key = "aboutBox.copyright.line" + lineNum;
            String line = rf.getString(key);
            while (!line.equals(key))
            {
                buffer.append(line);
                buffer.append('\n');
                lineNum++;
                key = "aboutBox.copyright.line" + lineNum;
                line = rf.getString(key);
            }
            text.setText(buffer.toString());

            // need to have these here or text will be invisible
            text.setForeground(Color.BLACK);
            text.setDisabledTextColor(Color.BLACK);

            Box scrollBox = Box.createHorizontalBox();

            scrollBox.add(Box.createHorizontalStrut(10));
            JScrollPane scroll = new JScrollPane(text,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            scroll.setWheelScrollingEnabled(true);
            scroll.setAutoscrolls(true);
            // Putting the caret at 0 keeps the scroll pane showing the first line of the text.
            text.setCaretPosition(0);

            scrollBox.add(scroll);
            scrollBox.add(Box.createHorizontalStrut(10));

            Dimension dim = new Dimension(650, 150);
            scrollBox.setMinimumSize(dim);
            scrollBox.setPreferredSize(dim);
            scrollBox.setMaximumSize(dim);

            panel.add(scrollBox, "Center");
        }

        return panel;
    }

    public JPanel getTextPanel()
    {
        JPanel panel = new JPanel();

        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        {
            panel.add(Box.createVerticalStrut(5));
            // title
            Font font = new Font("SansSerif", Font.BOLD, 18);
            Box textBox = getCenteredText(font, "aboutBox.text.ea");
            panel.add(textBox);
            // version
            font = new Font("SansSerif", Font.PLAIN, 14);

            String[] version = EAGUIMainApp.getMainApp().printVersion();
            panel.add(getCenteredText(font, "Version " + version[0]));
            panel.add(getCenteredText(font, version[1]));

            // all other text
            panel.add(Box.createVerticalStrut(10));
            panel.add(getCenteredText(font, "aboutBox.text.copyright"));
            panel.add(getCenteredText(font, "aboutBox.text.copyright.2"));
        }
        panel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        return panel;
    }

    /**
     * Builds one horizontal row: the centred Java notice followed by the Java logo label, which is
     * capped at 200x200.
     */
    public JPanel getJavaCopyright()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        {
            Box box = Box.createHorizontalBox();
            box.add(Box.createVerticalStrut(10));
            Font font = new Font("SansSerif", Font.PLAIN, 14);
            Box textBox = getCenteredText(font, "aboutBox.text.java.copyright.1");
            box.add(textBox);

            ImageLoader loader = ImageLoader.getInstance();
            String iconName = rf.getString("icon.about_java_logo");
            ImageIcon icon = loader.getImageIcon(iconName);
            Box.createHorizontalStrut(1);
            JLabel label = new JLabel(icon);
            label.setMaximumSize(new Dimension(200, 200));
            box.add(label);
            panel.add(box);
        }
        return panel;
    }

    /**
     * Glue before and after the label centres it horizontally within whatever width the parent
     * gives the box.
     */
    public Box getCenteredText(Font font, String key)
    {
        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalGlue());
        JLabel label = new JLabel(rf.getString(key));
        label.setFont(font);
        box.add(label);
        box.add(Box.createHorizontalGlue());
        return box;
    }
}
