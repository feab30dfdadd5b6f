/*
 * Shows a node's init parameters as editable Unix-style text, one entry per line, with edits
 * passing through a document filter in UNIX mode. Both init methods set the loading flag while
 * they replace the text, so caret events are ignored during loading. Once loaded, each caret move
 * highlights the entry under the caret, validates it, and recolours it red and bold when invalid.
 * The caret offset is recorded so that a later reload can restore it.
 */
package com.obbenor.scc.client.gui.node.config.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.proxy.CCInitParmObject;
import com.obbenor.scc.client.proxy.CCInitParms;

import java.awt.Color;
import java.awt.Graphics;
import java.util.HashMap;

import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class InitParmsUnixTextView extends InitParmsTextView {
  /**
   * Logs under the factory's class name rather than this class.
   */
  private static final Logger logger = Logger.Factory
      .getLogger(InitParmsTextViewFactory.class);

  Color bg = new Color(120, 150, 207);
  /**
   * Bounds of the entry found at the last caret move. The deferred styling task reads them when it
   * runs, not when it was queued.
   */
  int parmStart = 0;
  int parmEnd = 0;

  public InitParmsUnixTextView(CCInitParms parms, HashMap map) {
    super(parms, map);
    ((AbstractDocument) this.getDocument())
        .setDocumentFilter(new InitParmsDocumentFilter(
            InitParmsTextViewFactory.UNIX));
  }

  /**
   * Each line is 7 characters ("start", one digit and a newline), which matches the step of
   * "start".length() + 2. Lines therefore follow one another exactly while i stays a single digit.
   */
  protected void init1() {
    int insert = 0;

    for (int i = 0; i < 5; i++) {
      String text = "start" + i + "\n";
      insert(text, insert);
      insert = insert + "start".length() + 2;
    }
  }

  public void init() {

    loading = true;// setting the loading flag to true - will not be handling
    // caret updates and updates while counting initparms

    setText("");
    sectionManager.getSections().clear();
    if (parms != null) {
      // A stored full text takes precedence: it is shown as it is, and the per-attribute rebuild
      // below is skipped.
      fulltext = parms.getAttribute("fulltext");
      if (fulltext != null) {
        setText(fulltext);
        // Restores the previous caret offset, clamped to the new document length; for example, 120
        // against a length of 80 gives 80.
        setCaretPosition(Math.min(this.getCurrentCarePosition(), getDocument().getLength()));
        loading = false;
        return;
      }
      int insert = 0;
      for (int i = 0; i < parms.getAttributes().size(); i++) {
        // Attributes are indexed from 1, and the running offset grows by each line's length, so
        // each line lands after the previous one. Types 1 and 2 give the bare name, type 3 a blank
        // line, type 0 name=value, and other types add nothing.
        Object o = parms.getAttributes().get(i + 1);

        if (o instanceof CCInitParmObject) {
          CCInitParmObject parm = (CCInitParmObject) o;

          int type = parm.getParmType();

          String text = "";

          if (type == 1) {
            text = parm.getName() + "\n";
            insert(text, insert);
            insert = insert + text.length();
          } else if (type == 2) {
            text = parm.getName() + "\n";
            insert(text, insert);
            insert = insert + text.length();
          } else if (type == 3) {
            text = "\n";
            insert(text, insert);
            insert = insert + text.length();
          } else if (type == 0) {
            text = parm.getName() + "=" + parm.getValue() + "\n";
            insert(text, insert);
            insert = insert + text.length();
          }
        }
      }
    }

    setCaretPosition(0);

    loading = false;
  }
  
  public void init(String text) {
    fulltext = text;
    loading = true;// setting the loading flag to true - will not be handling
    // caret updates and updates while counting initparms

    setText("");
    sectionManager.getSections().clear();
    setText(fulltext);

    // Loading is cleared before the caret move here, whereas the fulltext branch of init() moves
    // the caret while still loading.
    loading = false;
    setCaretPosition(Math.min(this.getCurrentCarePosition(), getDocument().getLength()));
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
  }

  public void changedUpdate(DocumentEvent e) {
  }

  public void insertUpdate(DocumentEvent e) {
  }

  public void removeUpdate(DocumentEvent e) {
  }

  public void caretUpdate(CaretEvent e) {
    if (!loading) {
      int position = e.getDot();
      getCurrentParmEntryText(position);
      String next = getNextParmEntryText(position);
      if (getSelectionHighlighInfo() != null) {
        getHighlighter().removeHighlight(getSelectionHighlighInfo());
      }
      currentEntryRange = getCurrentParmEntryRange(position);

      if (currentEntryRange != null && currentEntryRange.length == 2) {
        parmStart = currentEntryRange[0];
        parmEnd = currentEntryRange[1];
        try {
          String find = findPanel.getFindText().getText();
          // highlight the entry unless it contains the find text
          if (find == null || find.length() == 0
              || !currentEntry.contains(find)) {
            getHighlighter()
                .addHighlight(currentEntryRange[0], currentEntryRange[1],
                    painter);
          }
          final MutableAttributeSet keyWord = new SimpleAttributeSet();
          boolean valid = validateParm(currentKey, currentKeyValue, false,
              true, false, next);
          String currentEntry1 = currentEntry.replaceAll(":", "");
          currentEntry1 = currentEntry1.replaceAll("\\\\", "");
          if (!valid) {
            StyleConstants.setForeground(keyWord, Color.red);
            StyleConstants.setBold(keyWord, true);
          } else {
            StyleConstants.setForeground(keyWord, Color.black);
            StyleConstants.setBold(keyWord, false);
          }

          // apply the attributes after the current event has been handled
          final StyledDocument doc = this.getStyledDocument();
          // The attribute set replaces the existing attributes (last argument true) over the range
          // from parmStart to parmEnd.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              doc
                  .setCharacterAttributes(
                      InitParmsUnixTextView.this.parmStart,
                      InitParmsUnixTextView.this.parmEnd
                          - InitParmsUnixTextView.this.parmStart,
                      keyWord, true);
            }
          });

          renderFindAgain();
        } catch (Exception e1) {
          // A failure in highlighting, validation or styling is logged, and the caret position is
          // still recorded below.
          logger.error(e1);
        }
      }
      // Recorded even when no entry range was found, so that both init methods can restore the
      // caret after reloading.
      setCurrentCarePosition(position);
    }
  }
}
