/*
 * Adds a search bar to an InitParmsTextView: the user types text and each edit, Enter key or
 * next/previous button runs performFind, which walks the view's parameter entries
 * case-insensitively and paints the match with a green background. The search position lives in
 * prevStart, prevEnd, prevEntryRange and prevFind, so each call continues from the last match. A
 * call with empty text clears that state and the highlight, and the text-change listener makes
 * that call before every new search. renderFindAgain repaints the stored match, and the close
 * button hides the panel and empties the field.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.node.config.util.InitParmsTextView;
import com.obbenor.scc.client.gui.renderer.FindValueRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class CCTextFindPanel extends JPanel {
	
	private static final Logger logger = Logger.Factory
			.getLogger(CCInternalFrame.class);
	
	protected static final ResourcesFactory rf = ResourcesFactory.getInstance();
	
	protected static final ImageLoader im = ImageLoader.getInstance();
	
	/**
	 * column size for textbox
	 */
	protected static final int TEXT_COL_SIZE = 10;
	
	/**
	 * Search-direction codes passed as findType; performFind treats every value other than
	 * FIND_NEXT as a backward search.
	 */
	public static final int FIND = 0;
	
	public static final int FIND_NEXT = 1;
	
	public static final int FIND_PREV = 2;
	
	/**
	 * field to hold the current Node ID
	 */
	protected String currentId;
	
	/**
	 * field to hold the current Column Name
	 */
	protected String currentCol;
	
	/**
	 * field to hold the current Row Number
	 */
	protected int currentRowNum = -1;

	protected InitParmsTextView pane;
	
	protected Document d;
	
	protected JTextField findText;
	
	protected JLabel notFoundLabel;

	protected FindValueRenderer renderer;
	
	/**
	 * Absolute document offset where the last highlighted match starts; together with prevEnd, 0
	 * and 0 mean no match is recorded.
	 */
	protected int prevStart;
	
	/**
	 * Absolute offset just past the last match; performFind and renderFindAgain test it against 0
	 * to decide whether a highlight exists.
	 */
	protected int prevEnd;
	
	/**
	 * Two-element range of the parameter entry holding the last match, as returned by
	 * getCurrentParmEntryRange; performFind uses its first element to pick where the next search
	 * begins.
	 */
	protected int[] prevEntryRange;
	
	/**
	 * <code>prevFind</code> stores the previous find text
	 */ 
	String prevFind;
	
	public Color green = new Color(0, 100, 0);
	
	
	/**
	 * Creates no controls; pane, the document and the text field stay null, so performFind cannot
	 * run on an instance made this way.
	 */
	public CCTextFindPanel() {
		super();
	}
	
	
	public CCTextFindPanel(InitParmsTextView pane) {
		super();
		this.pane = pane;
		// The document is read once here and passed to every search through the listeners.
		this.d = pane.getDocument();
		buildPanel();
		renderer = new FindValueRenderer();
	}
	
	
	/**
	 * builds the Find panel
	 */
	protected void buildPanel() {
		// Left-aligned flow with no horizontal gap and 5 pixels of vertical gap around the single
		// button row.
		this.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));
		JPanel buttonPanel = new JPanel();
		ImageIcon image = im.getImageIcon("btn_close.gif");
		JButton findClose = new JButton(image);
		findClose.setToolTipText(rf.getString("find.close.label"));
		
		// Caps and fixes the close button at its icon's size so it takes no extra border space.
		findClose.setMaximumSize(new Dimension(
				image.getIconWidth(), image.getIconHeight()));
		findClose.setPreferredSize(new Dimension(image.getIconWidth(),
				image.getIconHeight()));
		
		findClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Clearing the field in resetPanelValues fires the text listener, which removes
				// the highlight as well.
				CCTextFindPanel.this.setVisible(false);
				resetPanelValues();
			}
		});
		
		JLabel findLabel = new JLabel(rf.getString("find.label"));
		findText = new JTextField();
		findText.setColumns(TEXT_COL_SIZE);
		
		// Gives incremental search: every insert or removal in the field restarts a forward
		// search.
		findText.getDocument().addDocumentListener(
				getFindDocumentListener(findText, FIND_NEXT));
		
		findText.addKeyListener(new KeyListener() {

			public void keyReleased(KeyEvent e) {
				// Enter on key release searches forward again from the current match, without
				// editing the field.
				if(e.getKeyChar() == KeyEvent.VK_ENTER) {
					performFind(pane, d, findText.getText(), FIND_NEXT);
				}
			}

			public void keyPressed(KeyEvent arg0) {
				
			}

			public void keyTyped(KeyEvent e) {
				
			}
		
		});
		
		JButton nextButton = new JButton(im.getImageIcon("btn_next.gif"));
		nextButton.setToolTipText(rf.getString("find.next.label"));
		nextButton.addActionListener(getFindActionListener(findText, FIND_NEXT));
		
		JButton prevButton = new JButton(im.getImageIcon("btn_previous.gif"));
		prevButton.setToolTipText(rf.getString("find.previous.label"));
		prevButton.addActionListener(getFindActionListener(findText, FIND_PREV));
		
		// Stays hidden until a search ends with no match.
		notFoundLabel = new JLabel(im.getImageIcon("btn_notfound.gif"));
		notFoundLabel.setToolTipText(rf.getString("find.notFound.label"));
		notFoundLabel.setVisible(false);
		BoxLayout l = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
		buttonPanel.setLayout(l);
		buttonPanel.add(findLabel);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(findText);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(nextButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(prevButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(notFoundLabel);
		this.add(buttonPanel);
	}
	
	
	/**
	 * performs the find operation. Utility method which highlights term to be
	 * searched for if found or displays and image which indicates term was not
	 * found.
	 * 
	 * @param view the text view to search in
	 * @param document Document of the text view
	 * @param findText - string to search for
	 * @param findType - type of search (FIND, FIND_NEXT, FIND_PREV) 
	 */
	protected void performFind(InitParmsTextView view, Document document,
			String findText, int findType) {
		// if length of string is zero reset values and exit
		if((findText == null) || (findText.length() == 0)) {
			// need to reset the previous highlight, if exists
			if(prevEnd != 0) {
				// Removes the pane's selection highlight only when the current entry contains the
				// field text, so it cannot cover the restored colours.
				String currentEntry = pane.getCurrentEntry();
				
				if(currentEntry != null && this.findText.getText() != null && this.findText.getText().length() > 0
						&& currentEntry.contains(this.findText.getText()) && pane.getSelectionHighlighInfo() != null) {
					pane.getHighlighter().removeHighlight(pane.getSelectionHighlighInfo());
				}

				
				// Both calls replace attributes: the first wipes the green background, the second
				// sets plain black text over the old match.
				MutableAttributeSet keyWord = new SimpleAttributeSet();
				StyleConstants.setForeground(keyWord, Color.BLACK);
				StyledDocument doc = pane.getStyledDocument();
				doc.setCharacterAttributes(prevStart,
						(prevEnd - prevStart), new SimpleAttributeSet(), true);
				doc.setCharacterAttributes(prevStart,
						(prevEnd - prevStart), keyWord, true);
				prevEntryRange = null;
				prevStart = 0;
				prevEnd = 0;
				notFoundLabel.setVisible(false);
				prevFind = null;
			}
			return;
		}
		
		// With no previous match the search begins at offset 1; a recorded entry range moves the
		// start below.
		int start = 1;
		
		int len = findText.length();
		
		if(prevEntryRange != null) {
			if(prevEntryRange.length == 2) {
				if(findType == FIND_NEXT) {
					// Starting inside the same entry keeps the search there; prevEnd$ then skips
					// past the old match. For example, entry [10,40], text "abc" and last match
					// 15..18 give start 13 and prevEnd$ 8.
					start = prevEntryRange[0] + len;
				} else {
					// A previous match at the very start of its entry means nothing earlier
					// remains there, so the search steps back one offset into the preceding entry.
					if(prevStart - prevEntryRange[0] == 0) {
						start = prevEntryRange[0] - 1;
					} else {
						start = prevEntryRange[0];
					}
				}
			}
		}
		
		if(start < 1) {
			start = 1;
		}
		
		int findStart = 0;
		int findEnd = 0;
		// Converts the last match to offsets relative to the entry at start; a negative result
		// means the match lay before this entry, so the search covers it all.
		int prevEnd$ = prevEnd - view.getCurrentParmEntryRange(start)[0];
		
		if(prevEnd$ < 0) {
			prevEnd$ = 0;
		}
		
		int prevStart$ = prevStart - view.getCurrentParmEntryRange(start)[0];

		if(prevStart$ < 0) {
			prevStart$ = 0;
		}
		
		
		boolean notFound = true;
		// boolean variable to represent if document was scanned once
		boolean scannedOnce = false;
		while(notFound) {
			try {
				// Each pass reads the entry that contains offset start together with its absolute
				// range.
				int[] range = view.getCurrentParmEntryRange(start);
				String entry = view.getParmEntryText(start);
				int search = -1;
				
				// Running past the last entry ends the search; the not-found icon shows only when
				// neither this run nor a previous one found a match.
				if(entry == null) {
					if(findStart == 0 && findEnd == 0 && prevEnd == 0) {
						notFoundLabel.setVisible(true);
					} else {
						notFoundLabel.setVisible(false);
					}
					return;
				}
				
				if(entry != null && !entry.equals("")) {
					if(findType == FIND_NEXT) {
						// Case-insensitive search in the text after the previous match, then
						// shifted back to an index within the entry.
						search = entry.substring(prevEnd$).toLowerCase().indexOf(findText.toLowerCase());
						
						if(search > -1) {
							search = prevEnd$ + search;
						}
					} else {
						// A zero previous start means search the whole entry backwards; any value
						// outside 1..length also searches the whole entry.
						if(prevStart$ == 0) {
							prevStart$ = entry.length();
						}
						if(prevStart$ > 0 && prevStart$ <= entry.length()) {
							search = entry.substring(0, prevStart$).toLowerCase().lastIndexOf(findText.toLowerCase());
						} else {
							
							search = entry.substring(0).toLowerCase().lastIndexOf(findText.toLowerCase());
						}
					}
				}
				// if search is found highlight search term
				if(entry != null && !entry.equals("") && search > -1 
						&& (prevFind == null || (!prevFind.equals(findText) || ((range[0] + search) != prevStart)))) {
					
					notFound = false;
					
					if(findType == FIND_NEXT) {
						findStart = range[0] +
								entry.substring(prevEnd$).toLowerCase().indexOf(findText.toLowerCase()) + prevEnd$;
					} else {
						if(prevStart$ > 0  && prevStart$ <= entry.length()) {
							findStart = range[0] +
							entry.substring(0, prevStart$).toLowerCase().lastIndexOf(findText.toLowerCase());
						} else {
							findStart = range[0] +
							entry.substring(0).toLowerCase().lastIndexOf(findText.toLowerCase());
						}
					}
					// Example: entry starting at 10, hit at index 12, text length 3 give findStart
					// 22 and findEnd 25.
					findEnd = findStart + len;
					prevEntryRange = range;
					prevFind = findText;
				} else {
					// else try the next entry
					if(findType == FIND_NEXT) {
						if(entry == null && !scannedOnce) {
							start = 1;
							prevEnd$ = 0;
							prevStart$ = 0;
							scannedOnce = true;
							continue;
						}
						try {
							// Moves to the offset after this entry and searches the next entry
							// from its beginning.
							start = range[1] + 1;
							prevEnd$ = 0;
							prevStart$ = 0;
							if(entry == null) {
								if(findStart == 0 && findEnd == 0 && prevEnd == 0) {
									notFoundLabel.setVisible(true);
								} else {
									notFoundLabel.setVisible(false);
								}
								return;	
							}
						} catch(NullPointerException npe) {
							break;
						}
					} else {
						if(entry == null && !scannedOnce) {
							start = document.getLength() - 1;
							if(start > 0) { 
								start--;	
							}
							scannedOnce = true;
							prevEnd$ = 0;
							prevStart$ = 0;
							continue;
						}
						try {
							// Moves to the offset before this entry; a negative result means the
							// start of the document was passed.
							start = range[0] - 1;
							prevEnd$ = 0;
							prevStart$ = 0;
							
							if(start < 0) {
								if(findStart == 0 && findEnd == 0 && prevEnd == 0) {
								notFoundLabel.setVisible(true);
								} else {
									notFoundLabel.setVisible(false);
								}
								return;
							}
						} catch(NullPointerException npe) {
							break;
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
				break;
			}
		}
		
		
		if(notFound == false) {
			// Restores the old match to plain black text before the new one is painted.
			if(prevEnd != 0) {
				MutableAttributeSet keyWord = new SimpleAttributeSet();
				StyleConstants.setForeground(keyWord, Color.BLACK);
				StyledDocument doc = pane.getStyledDocument();
				doc.setCharacterAttributes(prevStart,
						(prevEnd - prevStart), new SimpleAttributeSet(), true);
				doc.setCharacterAttributes(prevStart,
						(prevEnd - prevStart), keyWord, true);
			}
			
			
			String currentEntry = pane.getCurrentEntry();
			if(currentEntry != null && this.findText.getText() != null && this.findText.getText().length() > 0
					&& currentEntry.contains(this.findText.getText()) && pane.getSelectionHighlighInfo() != null) {
				pane.getHighlighter().removeHighlight(pane.getSelectionHighlighInfo());
			}

			
			MutableAttributeSet keyWord = new SimpleAttributeSet();
			StyleConstants.setBackground(keyWord, Color.GREEN);
			StyledDocument doc = pane.getStyledDocument();
			doc.setCharacterAttributes(findStart,
					(findEnd - findStart), new SimpleAttributeSet(), true);
			doc.setCharacterAttributes(findStart,
					(findEnd - findStart), keyWord, true);
			
			try {
				// Scrolls so the new match's first character is visible; a bad offset is ignored
				// and leaves the view where it was.
				Rectangle r = view.getUI().modelToView(view, findStart);
				view.scrollRectToVisible(r);
				view.repaint();
				
			} catch(BadLocationException e) {
				
			}
			
		} else if(prevEnd != 0){
			MutableAttributeSet keyWord = new SimpleAttributeSet();
			StyleConstants.setForeground(keyWord, Color.BLACK);
			StyledDocument doc = pane.getStyledDocument();
			doc.setCharacterAttributes(prevStart,
					(prevEnd - prevStart), new SimpleAttributeSet(), true);
			doc.setCharacterAttributes(prevStart,
					(prevEnd - prevStart), keyWord, true);
		}
		prevStart = findStart;
		prevEnd = findEnd;
		
		// After the assignment above, prevEnd equals findEnd, so the icon shows exactly when no
		// match was recorded.
		if(findStart == 0 && findEnd == 0 && prevEnd == 0) {
			notFoundLabel.setVisible(true);
		} else {
			notFoundLabel.setVisible(false);
		}
	}
	
	
	/**
	 * method to reset the internal fields in this panel.
	 */
	protected void resetPanelValues() {
		// Setting the text to empty fires the text listener, which clears the highlight through
		// performFind.
		synchronized(findText) {
			findText.setText("");
		}
		resetInternalPanelValues();
	}
	
	
	/**
	 * resets the internal values
	 */
	protected void resetInternalPanelValues() {
		// These fields are not read elsewhere in this class.
		currentCol = "";
		currentId = "";
		currentRowNum = -1;
	}

	
	/**
	 * @return DocumentListener for JTextField
	 */ 
	protected DocumentListener getFindDocumentListener(final JTextField findText, final int findType) {
		// Each callback first clears the old match so the new text is searched from the top of the
		// document, then searches with the field's current text.
		return new DocumentListener() {

			public void changedUpdate(DocumentEvent event) {
				performFind(pane, d, "", findType);
				performFind(pane, d, findText.getText(), findType);
			}

			public void insertUpdate(DocumentEvent event) {
				performFind(pane, d, "", findType);
				performFind(pane, d, findText.getText(), findType);
			}

			public void removeUpdate(DocumentEvent event) {
				performFind(pane, d, "", findType);
				performFind(pane, d, findText.getText(), findType);
			}
		};
	}
	
	
	/**
	 * @return ActionListener that searches for the text of the given JTextField
	 */ 
	protected ActionListener getFindActionListener(final JTextField textField, final int findType) {
		// Searches with the field's text at click time, continuing from the last match in the
		// given direction.
		return new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				performFind(pane, d, textField.getText(), findType);
			}
		};
	}
	
	
	/**
	 * sets the focus to the find text field.
	 * <br />
	 * It is safer to call this method using <code>SwingUtilities.invokeLater(arg0)</code> 
	 * when you need to do this. Then we can ensure that it happens on the AWT thread.
	 */
	public void setFocusToFindTextField() {
		this.findText.requestFocus();
	}
	
	/**
	 * Re renders the find again
	 */ 
	public void renderFindAgain() {
		// Reapplies the green background to the stored match range without searching; it does
		// nothing when no match is recorded or the field is empty.
		if(prevEnd != 0
				&& findText.getText() != null && findText.getText().length() > 0) {
			// if a match is recorded (prevEnd is not 0) and findText is not empty
			// re-render find
			String currentEntry = pane.getCurrentEntry();
			
			if(currentEntry != null && this.findText.getText() != null && this.findText.getText().length() > 0
					&& currentEntry.contains(this.findText.getText()) && pane.getSelectionHighlighInfo() != null) {
				pane.getHighlighter().removeHighlight(pane.getSelectionHighlighInfo());
			}
			MutableAttributeSet keyWord = new SimpleAttributeSet();
			StyleConstants.setBackground(keyWord, Color.GREEN);
			StyledDocument doc = pane.getStyledDocument();
			doc.setCharacterAttributes(prevStart,
					(prevEnd - prevStart), new SimpleAttributeSet(), true);
			doc.setCharacterAttributes(prevStart,
					(prevEnd - prevStart), keyWord, true);
		}
	}

	public JTextField getFindText() {
		return findText;
	}
	
}
