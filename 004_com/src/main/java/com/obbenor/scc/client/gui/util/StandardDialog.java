package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.proxy.Constants;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * Dialog template: the title and buttons come from the keys rootName.title, rootName.buttons and
 * rootName.defaultButton. Subclasses override createHeader, createBody and setDefaultButton.
 */
@SuppressWarnings("serial")
public class StandardDialog extends JDialog implements Constants {

  /** Name of dialog. **/
  protected String rootName;

  /** Indicates whether dialog is readonly or not.**/
  protected boolean bReadOnly;

  /** Panels. **/
  protected JPanel panelHeader;
  protected JPanel panelBody;
  protected JPanel panelButtons;

  /** The button group. **/
  protected ButtonGroup buttonGroup;

  /** Constructor. **/
  public StandardDialog(Frame owner, String rootName, boolean bReadOnly) {
    super(owner, true);

    // Created modal to the frame window.

    assert owner != null;

    assert rootName != null && !rootName.equals("");

    // createDialog calls overridable methods from the constructor, so subclass field initializers
    // have not yet run when createHeader or createBody execute.
    createDialog(rootName, bReadOnly);
  }

  /** Constructor. **/
  public StandardDialog(Dialog owner, String rootName, boolean bReadOnly) {
    super(owner, true);

    // Created modal to the parent dialog.

    assert owner != null;

    assert rootName != null && !rootName.equals("");

    createDialog(rootName, bReadOnly);
  }

  /** Create dialog. **/
  protected void createDialog(String rootName, boolean bReadOnly) {
    ResourcesFactory rf = ResourcesFactory.getInstance();

    this.rootName = rootName;
    this.bReadOnly = bReadOnly;

    // Set dialog name.
    // Set title.

    setName(rootName);
    setTitle(rf.getString(rootName + ".title"));

    // Build header panel if created.

    panelHeader = createHeader();

    if(panelHeader != null) {
      getContentPane().add(panelHeader, BorderLayout.NORTH);
    }

    // Build body panel if created.

    panelBody = createBody();

    if(panelBody != null) {
      getContentPane().add(panelBody, BorderLayout.CENTER);
    }

    // Build button panel if created.

    String[] buttonNames = rf.getStrings(rootName + ".buttons");
    // For example, rootName.buttons = "ok, cancel, help" gives OK, Cancel and Help buttons, in
    // that order.
    panelButtons = createButtons(buttonNames);

    if(panelButtons != null) {
      getContentPane().add(panelButtons, BorderLayout.SOUTH);
    }

    // Set default button.

    String defaultButton = rf.getString(rootName + ".defaultButton");

    setDefaultButton(defaultButton);

    // Register Escape key as cancel action.

    registerEscapeListener();

    // Set close action.

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    // Window closes go through close(), so an override of close() also sees them.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        close();
      }
    });
  }

  /** Create header panel. Override to build panel. **/
  protected JPanel createHeader() {
    return null;
  }

  /** Create body panel. Override to build panel. **/
  protected JPanel createBody() {
    return null;
  }

  /** Create button panel.Pass ok, cancel button names in to the method. **/
  protected JPanel createButtons(String[] buttonNames) {
    // With no names there is no button panel, and buttonGroup stays null.
    if((buttonNames == null) ||
      (buttonNames.length == 0)) {
      return null;
    }

    // Create buttons for button panel.

    JPanel panelButtons = new JPanel();
    buttonGroup = new ButtonGroup();

    for(int i = 0; i < buttonNames.length; i++) {
      JButton button = null;
      // Names are trimmed. ok, cancel, close and help map to the built-in buttons regardless of
      // case; any other name takes its label from rootName.button.<name>.
      String buttonName = buttonNames[i].trim();

      assert buttonName != null;

      // Handle all default buttons.

      if(buttonName.equalsIgnoreCase("ok")) {
        button = createOkButton();
      } else if(buttonName.equalsIgnoreCase("cancel") ||
        buttonName.equalsIgnoreCase("close")) {
        button = createCancelButton();
      } else if(buttonName.equalsIgnoreCase("help")) {
        button = createHelpButton();
      } else {
        // Non default buttons.

        ResourcesFactory rf = ResourcesFactory.getInstance();

        button = new JButton(rf.getString(rootName + ".button." +
          buttonName));
      }

      // Set name of button and add to panel.

      if(button != null) {
        button.setName(buttonName);

        panelButtons.add(button);
        buttonGroup.add(button);
      }
    }

    return panelButtons;
  }

  /** Set default button. Does nothing by default. **/
  protected void setDefaultButton(String buttonName) {
  }

  /** On Ok button pressed. **/
  public void onOk(ActionEvent e) {
    // Close as default ok operation.

    close();
  }

  /** On Cancel button pressed. **/
  public void onCancel(ActionEvent e) {
    // Let close actually process.

    close();
  }

  /** Close button or system cancel from window. **/
  public void close() {
    dispose();
  }

  /** On Help button pressed. **/
  public void onHelp(ActionEvent e) {
    // Do nothing by default.
  }

  /** Register Escape key as cancel action. **/
  protected void registerEscapeListener() {
    JRootPane rootPane = getRootPane();
    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    ActionListener actionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onCancel(e);
      }
    };

    // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has focus.
    rootPane.registerKeyboardAction(actionListener,
      stroke,
      JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  /** Create cancel button. **/
  protected JButton createCancelButton() {
    ResourcesFactory rf = ResourcesFactory.getInstance();
    // Read-only dialogs label the cancel button Close.
    String buttonKey = bReadOnly ? "button.close" : "button.cancel";
    JButton button = new JButton(rf.getString(buttonKey));

    button.setEnabled(true);

    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onCancel(e);
      }
    });

    return button;
  }

  /** Create help button. **/
  protected JButton createHelpButton() {
    ResourcesFactory rf = ResourcesFactory.getInstance();
    JButton button = new JButton(rf.getString("button.help"));

    button.setEnabled(true);

    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onHelp(e);
      }
    });

    return button;
  }

  /** Create ok button. **/
  protected JButton createOkButton() {
    // Read-only dialogs get no OK button.
    if(bReadOnly) {
      return null;
    } else {
      ResourcesFactory rf = ResourcesFactory.getInstance();
      JButton button = new JButton(rf.getString("button.ok"));

      button.setEnabled(true);

      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          onOk(e);
        }
      });

      return button;
    }
  }
}
