/*
 * Modal dialog for viewing and editing the init parameter on the table's selected row. The
 * constructor builds the layout and then fills it from that row; the table selection is the shared
 * state that every later step reads. Update validates the text against a copy of the parameter
 * before writing it back and regenerating the stored full text. Previous and Next run the same
 * validation without closing, then move the selection past rows of parm type 2 and refill the
 * fields.
 */
package com.obbenor.scc.client.gui.node.config.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.common.constants.GUIConstants;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCInitParmObject;
import com.obbenor.scc.client.proxy.CCInitParms;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;
import com.obbenor.scc.common.nodeconfig.Parameter;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

public class InitParmsViewEditDialog extends CCDialog {
  private static final Logger logger = Logger.Factory
      .getLogger(InitParmsViewEditDialog.class);

  private static ResourcesFactory rf = ResourcesFactory.getInstance();
  private static final ImageLoader im = ImageLoader.getInstance();
  private final static double PREFERRED_SIZE = TableLayout.PREFERRED;
  private final static double FILL_SIZE = TableLayout.FILL;
  /**
   * Absolute TableLayout size, in pixels, placed between every row and column of the form.
   */
  private static final double gap = 10;
  private static final int NUM_COLS = 35;

  private CCJTable table;
  private CCSortTableModel model;
  private JButton okButton;
  private JButton helpButton;
  private JButton cancelButton;
  private JTextField parmField;
  private JTextArea valueTextArea;
  private JLabel formatLabel;
  private JLabel defaultLabel;
  private JTextArea formatValue;
  private JTextArea defaultValue;
  private JTextArea descTextArea;
  private JButton prevButton;
  private JButton nextButton;
  private String osType;
  /**
   * Set from osType in the constructor; only the exact strings "win", "unix" or "zos" set a flag,
   * and a null osType leaves all three false.
   */
  private boolean win;
  private boolean unix;
  private boolean zos;
  /**
   * Passed to NodeConfigUtils.setFullText after each accepted change.
   */
  private Map map;

  public InitParmsViewEditDialog(JFrame frame, CCJTable table,
      CCSortTableModel model, String osType, Map map) {

    super(frame, rf.getString("editinitparm.title"), true);

    this.table = table;
    this.model = model;
    this.osType = osType;
    this.map = map;
    if (osType != null) {
      win = (osType.equals("win"));
      unix = (osType.equals("unix"));
      zos = (osType.equals("zos"));
    }
    // buildPanel must run first, because setDialogValues writes into the fields it creates.
    buildPanel();
    setDialogValues();
  }

  public void buildPanel() {
    // If the selected row has no object, no components are created; setDialogValues makes the same
    // null check, so it does not touch the unset fields.
    CCObject obj = model.getObject(table.getSelectedRow());
    if (obj != null) {
      JPanel panel = new JPanel();

      {
        okButton = new JButton(rf.getString("button.update"));
        okButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            okAction(true);
          }
        });
      }
      {
        cancelButton = new JButton(rf.getString("button.cancel"));
        cancelButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            cancelAction();
          }
        });
      }
      {
        helpButton = new JButton(rf.getString("button.help"));
        helpButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            helpAction(e);
          }
        });
      }

      // Odd indices hold content and even indices are 10-pixel gaps. The rows are name, value
      // (50), format (60), default (60) and description (fill). The columns are label, value
      // start, stretching middle, Previous and Next.
      double[] rows = {gap, PREFERRED_SIZE, gap, 50, gap, 60, gap, 60, gap,
          FILL_SIZE, gap};
      double[] cols = {gap, PREFERRED_SIZE, gap, PREFERRED_SIZE, gap,
          FILL_SIZE, gap, PREFERRED_SIZE, gap, PREFERRED_SIZE, gap};
      double[][] sizes = {cols, rows};
      TableLayout layout = new TableLayout(sizes);
      panel.setLayout(layout);

      // add labels to panel
      {
        JLabel parmLabel = new JLabel(rf.getString("editinitparm.parm.label"));
        parmLabel.setFont(GUIConstants.LABEL_FONT_RC);

        JLabel valueLabel = new JLabel(rf
            .getString("editinitparm.value.label"));
        valueLabel.setFont(GUIConstants.LABEL_FONT_RC);

        formatLabel = new JLabel(rf.getString("editinitparm.format.label"));
        formatLabel.setFont(GUIConstants.LABEL_FONT_RC);

        defaultLabel = new JLabel(rf
            .getString("editinitparm.defaultValue.label"));
        defaultLabel.setFont(GUIConstants.LABEL_FONT_RC);

        JLabel descLabel = new JLabel(rf.getString("editinitparm.desc.label"));
        descLabel.setFont(GUIConstants.LABEL_FONT_RC);

        panel.add(parmLabel, "1,1,1,1");
        panel.add(valueLabel, "1,3,1,3");
        panel.add(formatLabel, "1,5,1,5");
        panel.add(defaultLabel, "1,7,1,7");
        // The description label is anchored left and top within its cell instead of filling it.
        panel.add(descLabel, "1,9,l,t");
      }

      {
        parmField = new JTextField();
        parmField.setEditable(false);

        prevButton = new JButton(im.getImageIcon("btn_previous.gif"));
        prevButton
            .setToolTipText(rf.getString("previousparam.tooltip"));
        // Previous is enabled only from row 2 onwards (selectedRow - 1 > 0), the same lower bound
        // that moveParameterAction uses.
        prevButton.setEnabled(table.getSelectedRow() - 1 > 0);
        prevButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            moveParameterAction(false);
          }
        });

        nextButton = new JButton(im.getImageIcon("btn_next.gif"));
        nextButton.setToolTipText(rf.getString("nextparam.tooltip"));
        nextButton.setEnabled(table.getSelectedRow() + 1 < table.getRowCount());
        nextButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            moveParameterAction(true);
          }
        });

        valueTextArea = new JTextArea();
        valueTextArea.setRows(5);
        Font font = valueTextArea.getFont();
        // Keeps the current style and size but switches to a monospaced face so that characters in
        // the value line up.
        Font newFont = new Font("Monospaced", font.getStyle(), font.getSize());
        valueTextArea.setFont(newFont);
        JScrollPane valueScroll = new JScrollPane(valueTextArea);

        formatValue = new JTextArea();
        formatValue.setWrapStyleWord(true);
        formatValue.setLineWrap(true);
        formatValue.setBackground(panel.getBackground());
        formatValue.setEditable(false);
        JScrollPane formatScroll = new JScrollPane(formatValue);
        formatScroll
            .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        defaultValue = new JTextArea();
        defaultValue.setWrapStyleWord(true);
        defaultValue.setLineWrap(true);
        defaultValue.setBackground(panel.getBackground());
        defaultValue.setEditable(false);
        JScrollPane defaultScroll = new JScrollPane(defaultValue);
        defaultScroll
            .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        descTextArea = new JTextArea();
        descTextArea.setWrapStyleWord(true);
        descTextArea.setLineWrap(true);
        descTextArea.setBackground(panel.getBackground());
        descTextArea.setEditable(false);
        descTextArea.setBorder(null);
        JScrollPane descScroll = new JScrollPane(descTextArea);
        descScroll
            .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        panel.add(parmField, "3,1,5,1");
        panel.add(prevButton, "7,1,7,1");
        panel.add(nextButton, "9,1,9,1");
        panel.add(valueScroll, "3,3,9,3");

        panel.add(formatLabel, "1,5,1,5");
        panel.add(formatScroll, "3,5,9,5");

        panel.add(defaultLabel, "1,7,1,7");
        panel.add(defaultScroll, "3,7,9,7");

        panel.add(descScroll, "3,9,9,9");
      }

      JPanel bttnPanel = new JPanel();
      BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
      bttnPanel.setLayout(box);
      bttnPanel.add(Box.createHorizontalGlue());
      bttnPanel.add(okButton);
      bttnPanel.add(Box.createHorizontalStrut(4));
      bttnPanel.add(cancelButton);
      bttnPanel.add(Box.createHorizontalStrut(4));
      bttnPanel.add(helpButton);
      bttnPanel.add(Box.createHorizontalStrut(10));

      JPanel mainPanel = new JPanel(new BorderLayout());

      mainPanel.add(panel, BorderLayout.CENTER);
      mainPanel.add(bttnPanel, BorderLayout.SOUTH);
      getContentPane().add(mainPanel);
    }
    // The dialog is non-resizable even when no panel was built.
    setResizable(false);
  }

  /**
   * <p>
   * Update dialog values
   * </p>
   * 
   */
  private void setDialogValues() {

    CCObject obj = model.getObject(table.getSelectedRow());
    if (obj != null) {
      // The name and value come from the row's attributes, and each text area's caret is reset to
      // 0 so its text shows from the top.
      String parmName = obj.getAttribute("name");
      parmField.setText(parmName);
      valueTextArea.setText(obj.getAttribute("value"));
      valueTextArea.setCaretPosition(0);

      // Parameters listed as not updatable get a read-only value, a notice in place of the format
      // help, a beep and a disabled Update button; Previous and Next are not changed here.
      if (NodeConfigConstants.DO_NOT_ALLOW_UPDATE_INITPARMS
          .contains(parmName)) {
        valueTextArea.setEditable(false);
        formatValue
            .setText(rf.getString("editinitparm.notpermitted.label"));
        Toolkit.getDefaultToolkit().beep();
        okButton.setEnabled(false);
      } else {
        valueTextArea.setEditable(true);
        formatValue.setText(stripOutCharacters(NodeConfigUtils.getFormatHelpText(obj, osType)));
        okButton.setEnabled(true);
      }

      formatValue.setCaretPosition(0);

      defaultValue.setText(stripOutCharacters(NodeConfigUtils.getDefaultHelpText(obj, osType)));
      defaultValue.setCaretPosition(0);

      descTextArea.setText(stripOutCharacters(NodeConfigUtils.getDescHelpText(obj, osType)));
      descTextArea.setCaretPosition(0);

      // Scrolls the table so the row now shown in the dialog is visible.
      Rectangle r = table.getCellRect(table.getSelectedRow(), 0, false);
      table.scrollRectToVisible(r);
    }
  }

  private void moveParameterAction(boolean next) {
    // The current edit is validated and saved first; an invalid value shows an error and leaves
    // the selection unchanged.
    boolean validated = okAction(false);

    if (validated) {
      int selRow = table.getSelectedRow();
      int newRow = selRow;

      boolean checkComments = true;
      while (checkComments) {
        // Steps one row at a time and stops on the first row whose parmType is not 2, or when the
        // index leaves the range 1 to rowCount-1, so this loop never selects row 0. For example,
        // going back from row 4 over type 2 rows 3 and 2 lands on row 1.
        newRow += (next) ? 1 : -1;

        if ((newRow > 0) && (newRow < table.getRowCount())) {
          CCObject obj = model.getObject(newRow);
          int parmType = obj.getIntAttribute("parmType");
          if (parmType != 2) {
            // skip rows of parm type 2, select the first other row
            table.setRowSelectionInterval(newRow, newRow);
            setDialogValues();
            checkComments = false;
          }
        } else {
          checkComments = false;
        }
      }

      // Button states follow newRow even when nothing new was selected; for example, if only type
      // 2 rows follow, newRow ends at rowCount, so Next is disabled while the old row stays
      // selected.
      prevButton.setEnabled(newRow - 1 > 0);
      nextButton.setEnabled(newRow + 1 < table.getRowCount());

    }
  }

  /**
   * Closes without writing anything, although values already accepted by Previous or Next stay
   * saved.
   */
  private void cancelAction() {
    dispose();
  }

  /**
   * Returns whether the value text is valid, and returns false with no message when no row object
   * exists. Validation runs on a copy, so the real parameter is left untouched when the value is
   * rejected. On success the value attribute is written only if it differs from the original,
   * after which the full text is regenerated and the table repainted.
   */
  private boolean okAction(boolean closeDialog) {
    boolean isValid = false;

    CCInitParmObject obj = (CCInitParmObject) model
        .getObject(table.getSelectedRow());
    if (obj != null) {
      String name = obj.getAttribute("name");
      String value = valueTextArea.getText();

      CCInitParms parms = (CCInitParms) obj.getParent();
      String origVal = obj.getAttribute("value");

      Parameter parm = obj.getParameter();
      Parameter clonedParm = new Parameter();
      clonedParm.update(parm);
      clonedParm.setValue(value);
      isValid = NodeConfigUtils.validateParm(parms, clonedParm);
      if (isValid) {
        if (origVal == null || !origVal.equals(value)) {
          obj.setAttribute("value", value);
          NodeConfigUtils.setFullText(map, osType);
          table.repaint();
        }

        // Only the Update button passes true; navigation passes false, so the dialog stays open.
        if (closeDialog) {
          dispose();
        }
      } else {
        // The error text is the invalid-value message, then the parameter name followed by a
        // newline, then the format label followed directly by the format help.
        StringBuilder msg = new StringBuilder();
        msg.append(rf.getMessageString("msg.invalidParmValue"));
        msg.append(" ").append(name).append("\n");
        msg.append(rf.getString("editinitparm.format.label"));
        msg.append(NodeConfigUtils.getFormatHelpText(obj, osType));

        CCJOptionPane.showMessageDialog(this, msg.toString(), null, rf
            .getString("error.title"), JOptionPane.ERROR_MESSAGE);
      }
    }

    return isValid;
  }

  private void helpAction(ActionEvent e) {
    ControlCenterMainApp.getMainApp().displayHelp("vieweditinitparms", e);
  }

  /**
   * Returns its argument unchanged, so the help texts appear exactly as NodeConfigUtils produces
   * them.
   */
  private static String stripOutCharacters(String str) {
    String val = str;
    return val;
  }
}
