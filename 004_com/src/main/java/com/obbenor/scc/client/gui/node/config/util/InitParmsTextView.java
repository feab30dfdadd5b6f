/*
 * Text editor for initialization parameters laid out one key=value entry per line under section
 * headers, with every edit screened by an inner document filter. The filter asks per-platform
 * entry rules whether an insert, replacement or deletion may happen at the given offset within the
 * current entry, beeping and dropping the edit if not, and keeps sectionManager's section offsets
 * in step. The caret-entry fields currentKey, currentKeyValue, currentEntry and currentSection are
 * filled by getCurrentParmEntryText, and currentParm by validateParm; the filter, the right-click
 * popup and validateParm read them. Hovering parses the line under the mouse on its own and shows
 * format, default and description help as an HTML tooltip.
 */
package com.obbenor.scc.client.gui.node.config.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.node.config.build.InitparmsDetailsSubPanel;
import com.obbenor.scc.client.gui.util.CCTextFindPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCInitParmObject;
import com.obbenor.scc.client.proxy.CCInitParms;
import com.obbenor.scc.common.nodeconfig.InitparmParser;
import com.obbenor.scc.common.nodeconfig.Parameter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Listens to its own document, caret and mouse, but only the mouse click and mouse move handlers
 * do any work; the document and caret callbacks are empty.
 */
public class InitParmsTextView extends JTextPane implements DocumentListener, CaretListener, 
MouseListener, MouseMotionListener {
	
	private static final Logger logger = Logger.Factory.getLogger(InitParmsTextView.class);
	
	protected static ResourcesFactory rf = ResourcesFactory.getInstance();
	
	protected CCInitParms parms;
	
	/**
	 * Map handed unchanged to NodeConfigUtils.getParmObject, together with parms, when building
	 * the object for a popup menu or tooltip.
	 */
	protected HashMap values;
	
	/**
	 * validateText scans as many offsets as this string has characters, so it has to be non-null
	 * before that call.
	 */
	protected String fulltext;
	
	/**
	 * Starts true, but the constructor clears it after installing the filter; while true, the
	 * filter skips the rule checks on insert and remove and records section headers instead.
	 */
	boolean loading = true;
	
	/**
	 * Key part of the caret's entry, everything before the first '='; set by
	 * getCurrentParmEntryText and passed to the entry rules.
	 */
	String currentKey;
	
	String currentKeyValue;
	
	String currentEntry = "";
	
	/**
	 * Parameter built by the last validateParm call; its type picks section (2) or value (0)
	 * validation and gates the popup menu.
	 */
	Parameter currentParm;
	
	/**
	 * Section holding the caret's entry, looked up by getCurrentParmEntryText; validateParm and
	 * the popup read its name without a null check.
	 */
	InitparmsTextViewSection currentSection;
	
	/**
	 * Start and end of the caret's entry; the filter subtracts element 0 from an edit offset to
	 * get the offset inside the entry.
	 */
	int[] currentEntryRange;
	
	int[] prevEntryRange;
	
	int parmStart = 0;
	
	int parmEnd = 0;
	
	MutableAttributeSet prevKeyWord;
	
	/**
	 * Holds section headers with their document offsets; queried by position or name and
	 * recalculated as the filter applies edits.
	 */
	protected InitparmsTextViewSectionManager sectionManager = new InitparmsTextViewSectionManager();
	
	protected InitparmsDetailsSubPanel panel;
	
	/**
	 * getSelectionHighlighInfo recognises this view's own highlight by comparing against this
	 * painter instance.
	 */
	Highlighter.HighlightPainter painter = new InitParmHighlightPainter(Color.yellow);
	
	/**
	 * Only stored and returned through its accessors; nothing else here reads it.
	 */
	int currentCarePosition;
	
	CCTextFindPanel findPanel;

	private static final String FORMAT_LABEL = rf.getString("editinitparm.format.label") ; 

	private static final String DEFAULT_LABEL = rf.getString("editinitparm.defaultValue.label") ; 

	private static final String DESC_LABEL = rf.getString("editinitparm.desc.label");
	
	private static final String TEXT_ERRORS = rf.getString("editinitparm.texterror.label"); 
	
	/**
	 * Filter type 1 is fixed here and selects the first case of each filter switch. loading is
	 * cleared only after the filter is in place, and the font swap keeps the old style and size in
	 * a monospaced face.
	 */
	public InitParmsTextView(CCInitParms parms, HashMap values) {
		super();
		this.parms = parms;
		this.values = values;
		((AbstractDocument) this.getDocument()).setDocumentFilter(new InitParmsDocumentFilter(1));
		loading=false;
		addListeners();	
		Font font = this.getFont();
		Font newFont = new Font("Monospaced", font.getStyle(),font.getSize());
		this.setFont(newFont);
	}
	
	public void init() {
	}
	
	public void init(String text) {
	}
	
	public void init(CCInitParms parms) {
		this.parms = parms;
	}
	
	
	/**
	 * Returns the first highlight drawn with this view's own painter, compared by reference, or
	 * null when none is present.
	 */
	public Highlighter.Highlight getSelectionHighlighInfo() {
		Highlighter.Highlight [] highlights = getHighlighter().getHighlights();
		for(int i = 0; i < highlights.length; i++) {
			if(highlights[i].getPainter() == painter) {
				return highlights[i];
			}
		}

		return null;
	}

	
	protected void addListeners() {
		 addCaretListener(this);
		 getDocument().addDocumentListener(this);
		 addMouseListener(this);
		 addMouseMotionListener(this);
	}
	
	/**
	 * Goes through the document filter like typed text, so the entry rules may refuse it with only
	 * a beep; a bad offset becomes an IllegalArgumentException carrying the original message.
	 */
	public void insert(String text, int pos) {
		Document doc = getDocument();
		if(doc != null) {
			try {
				doc.insertString(pos, text, null);
			} catch(javax.swing.text.BadLocationException e) {
				throw new IllegalArgumentException(e.getMessage());
			}
		}
	}
	
	/**
	 * Never narrower than the parent, which must be set. Together with
	 * getScrollableTracksViewportWidth returning false, the pane fills the viewport but grows
	 * wider for long lines instead of wrapping.
	 */
	public void setSize(Dimension d) {
		if (d.width < this.getParent().getSize().width) { 
			d.width = this.getParent().getSize().width;
		}
		super.setSize(d);
	}

	
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}
	
	/**
	 * Finds the line at position by scanning back to the previous newline (or offset 0) and
	 * forward to the next newline, then records it as the caret entry. For text a=1\nbb=2\n and
	 * position 6, the back scan stops at the newline at 3, so the entry spans 4 to 8, giving bb=2,
	 * currentKey bb and currentKeyValue 2. On a bad offset it logs, returns null and leaves the
	 * fields as they were.
	 */
	protected String getCurrentParmEntryText(int position) {
		try { 
			int currentCaretPostion = position;
			Document doc = getDocument();
			String text = null;
			int entryStart = 0;
			int entryEnd = 0;
			boolean notStartPosition = true;
			// Clamping to 1 lets the first decrement read offset 0 rather than -1.
			if (position < 1) { 
				position = 1;
			}
			while (notStartPosition) { 
				position--;
				text = doc.getText(position, 1);
				// Offset 0 ends the scan even when it holds no newline, so the first line starts
				// at 0.
				if ( (text != null && text.equals("\n")) || position==0) { 
					notStartPosition = false;
					if (position != 0) { 
						entryStart = position+1;
					} else { 
						entryStart = 0;
					}
				}
			}
            boolean notEndPosition = true;
            while (notEndPosition) { 
				    position++;
			    		text = doc.getText(position, 1);
					if (text != null && text.equals("\n")) { 
						notEndPosition = false;
						entryEnd = position;
					}
			}
            text = doc.getText(entryStart, entryEnd-entryStart);
            char keys[] = text.toCharArray();
            int equalPos = 0;
            for (int i=0;i<keys.length;i++) { 
            	if (keys[i] == '=') { 
            		equalPos = i;
            		break;
            	}
            }
            // No '=' gives a key-only entry with an empty value; an '=' in the first column also
            // leaves equalPos at 0 and is treated the same way.
            if (equalPos==0) { 
            	currentKey = text;
            	currentKeyValue = "";
            } else {
            	currentKey = text.substring(0, equalPos);
            	currentKeyValue = text.substring(equalPos+1, text.length());
            }
            this.currentEntry = text;
            if (currentEntry == null) { 
            	currentEntry = "";
            }
            // Looked up with the offset of the closing newline, not the original position.
            currentSection = this.sectionManager.getSection(position);
			return text;
		} catch (BadLocationException e) {
			logger.error(e);
			return null;
		}
	}
	
	/**
	 * Returns the line after the one at position without touching any field: it walks forward to
	 * the first newline at or after position, steps past it, then repeats the back-and-forward
	 * scan of getCurrentParmEntryText from there.
	 */
	protected String getNextParmEntryText(int position) {
		try { 
			int currentCaretPostion = position;
			Document doc = getDocument();
			String text = null;
			int entryStart = 0;
			int entryEnd = 0;
			boolean notStartPosition = true;
			boolean notEnd = true;
			// Pre-decrement so the loop examines position itself first; if that character is a
			// newline, the line after it is used.
			position--;
			while (notEnd) { 
				    position++;
				    text = doc.getText(position, 1);
				    if (text != null && text.equals("\n")) { 
						notEnd = false;
						position++;
					}				    
			}
			if (position < 1) { 
				position = 1;
			}
			while (notStartPosition) { 
				position--;
				text = doc.getText(position, 1);
				if ( (text != null && text.equals("\n")) || position==0) { 
					notStartPosition = false;
					if (position != 0) { 
						entryStart = position+1;
					} else { 
						entryStart = 0;
					}
				}
			}
            boolean notEndPosition = true;
            while (notEndPosition) { 
				    position++;
			    		text = doc.getText(position, 1);
					if (text != null && text.equals("\n")) { 
						notEndPosition = false;
						entryEnd = position;
					}
			}
            text = doc.getText(entryStart, entryEnd-entryStart);
            return text;
		} catch (BadLocationException e) {
			logger.error(e);
			return null;
		}
	}	
	
	/**
	 * Same line scan as getCurrentParmEntryText, but stores nothing, and the forward scan also
	 * stops at the document's end position.
	 */
	public String getParmEntryText(int position) { 
		try { 
			int currentCaretPostion = position;
			Document doc = getDocument();
			String text = null;
			int entryStart = 0;
			int entryEnd = 0;
			boolean notStartPosition = true;
			if (position < 1) { 
				position = 1;
			}
			while (notStartPosition) { 
				    position--;
				    text = doc.getText(position, 1);
				    if ( (text != null && text.equals("\n")) || position==0) { 
				    	notStartPosition = false;
				    	if (position != 0) { 
				    		entryStart = position+1;
				    	} else { 
				    		entryStart = 0;
				    	}
				    }
			}
            boolean notEndPosition = true;
            while (notEndPosition) { 
				    position++;
				    // getEndPosition is one past the document length, so reaching it makes the end
				    // equal the length.
				    if (position >= doc.getEndPosition().getOffset()) { 
				    	notEndPosition = false;
				    	entryEnd = position-1;
				    } else {
			    		text = doc.getText(position, 1);
					    if (text != null && text.equals("\n")) { 
						    notEndPosition = false;
						    entryEnd = position;
					    }
				    }
			}
            text = doc.getText(entryStart, entryEnd-entryStart);
            char keys[] = text.toCharArray();
            int equalPos = 0;
            for (int i=0;i<keys.length;i++) { 
            	if (keys[i] == '=') { 
            		equalPos = i;
            	}
            }
			return text;
		} catch (BadLocationException e) {
			logger.error(e);
			return null;
		}
	}
	
	/**
	 * Returns {start, end} of the line at position, where end is the offset of the closing newline
	 * or the document length, so end minus start is the line length without the newline; null on a
	 * bad offset.
	 */
	public int[] getCurrentParmEntryRange(int position) {
		try { 
			int currentCaretPostion = position;
			Document doc = getDocument();
			String text = null;
			int entryStart = 0;
			int entryEnd = 0;
			int lengTher;
			if (position < 1) { 
				position = 1;
			}
			boolean notStartPosition = true;
			while (notStartPosition) { 
				    position--;
				    text = doc.getText(position, 1);
				    if ( (text != null && text.equals("\n")) || position==0) { 
				    	notStartPosition = false;
				    	if (position != 0) { 
				    		entryStart = position+1;
				    	} else { 
				    		entryStart = 0;
				    	}
				    }
			}
            boolean notEndPosition = true;
            while (notEndPosition) { 
				    position++;
				    lengTher = doc.getEndPosition().getOffset();
				    if (position >= doc.getEndPosition().getOffset()) { 
				    	notEndPosition = false;
				    	entryEnd = position-1;
				    	break;
				    }
			    	text = doc.getText(position, 1);
					if (text != null && text.equals("\n")) { 
						notEndPosition = false;
						entryEnd = position;
					}
			}
			return new int[] { entryStart, entryEnd };
		} catch (BadLocationException e) {
			logger.error(e);
			return null;
		}
	}	
	
	/**
	 * Parses the line under the mouse without touching the caret fields and returns {section name,
	 * Parameter}. Unlike getCurrentParmEntryText it splits at the last '=', so a=b=c gives key a=b
	 * and value c. Element 0 stays null when no section covers the line, and on a bad offset the
	 * partly filled array is returned rather than null.
	 */
	protected Object[] getCurrentParmEntryTextMousePosition(int position) {
		String[] parts = new String[3];
		Object [] vals = new Object[2];
		try {
			int currentCaretPostion = position;
			Document doc = getDocument();
			String text = null;
			int entryStart = 0;
			int entryEnd = 0;
			boolean notStartPosition = true;
			if (position < 1) {
				position = 1;
			}
			while (notStartPosition) {
				position--;
				text = doc.getText(position, 1);
				if ((text != null && text.equals("\n")) || position == 0) {
					notStartPosition = false;
					if (position != 0) {
						entryStart = position + 1;
					} else {
						entryStart = 0;
					}
				}
			}
			boolean notEndPosition = true;
			while (notEndPosition) {
				position++;
				text = doc.getText(position, 1);
				if (text != null && text.equals("\n")) {
					notEndPosition = false;
					entryEnd = position;
				}
			}
			text = doc.getText(entryStart, entryEnd - entryStart);
			char keys[] = text.toCharArray();
			int equalPos = 0;
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] == '=') {
					equalPos = i;
				}
			}
			if (equalPos == 0) {
				parts[0] = text;
				parts[1] = "";
			} else {
				parts[0] = text.substring(0, equalPos);
				parts[1] = text.substring(equalPos + 1, text.length());
			}
			parts[2] = text;
			InitparmsTextViewSection section = sectionManager.getSection(position);
			if(section != null){
				vals[0] = section.getSection();
			}
			Parameter p = null;
			// The three flags sit in the positions where validateParm passes win, unix and zos.
			p = InitparmParser.buildParameter(parts[0], parts[1], currentEntry, true, false, false );
			vals[1] = p;
			return vals;
		} catch (BadLocationException e) {
			logger.error(e);
			return vals;
		}
	}
	
	public void changedUpdate(DocumentEvent e) {
		
	}
	
	public void insertUpdate(DocumentEvent e) {
		
	}
	
	public void removeUpdate(DocumentEvent e) {
	}
	
	public void caretUpdate(CaretEvent e) {
	
	}
		
	/**
	 * Moves the caret under the click first. The popup appears only for a value-type parameter
	 * (type 0) left in currentParm by the last validateParm, and it reads currentSection, so both
	 * must already be set.
	 */
	public void mouseClicked(MouseEvent e) {
		int position  = this.viewToModel(e.getPoint());
		setCaretPosition(position);
		if((SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger())){
			if(currentParm != null && currentParm.getType() == 0){
				CCInitParmObject object = NodeConfigUtils.getParmObject(parms, values, this.getText(), currentParm, currentSection.getSection());
				InitparmsTextViewPopupMenu popup = new InitparmsTextViewPopupMenu(panel, object, currentParm.getType());
				popup.showMenu(this, e.getX(), e.getY());
			}
		}
	}	

	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	
	@Override
	public void mouseDragged(MouseEvent e) {}

	@Override
	public void mouseMoved(MouseEvent e) {
		
		int position  = this.viewToModel(e.getPoint());
		Object[] vals = getCurrentParmEntryTextMousePosition(position);
		// vals[0] is a String only when the hovered line lies in a known section; otherwise any
		// tooltip is cleared.
		if(vals != null && vals.length == 2 && (vals[0] instanceof String && vals[1] instanceof Parameter)){
			CCInitParmObject object = NodeConfigUtils.getParmObject(parms, values, this.getText(), 
					(Parameter)vals[1], (String)vals[0]);
			String osType = (String) parms.getAttributes().get("OS_TYPE");
			StringBuffer sb = new StringBuffer();
			boolean haveTip = true;
			// Only the format help decides whether a tip is shown; the default and description
			// lines are built regardless.
			if(NodeConfigUtils.getFormatHelpText(object, osType) == null) {
				haveTip = false;
			}
			// Each of the three parts is wrapped on its own and separated by blank lines; the bold
			// markup counts toward the 80-column wrap width.
			sb.append(" "+formatToolTipHelp("<B>"+FORMAT_LABEL+"</B> " + NodeConfigUtils.getFormatHelpText(object,
					osType)));
			sb.append("<BR><BR>");
			sb.append(" "+formatToolTipHelp("<B>"+DEFAULT_LABEL+"</B> " + NodeConfigUtils.getDefaultHelpText(object,
					osType)));
			sb.append("<BR><BR>");
			sb.append(" "+formatToolTipHelp("<B>"+DESC_LABEL+"</B> " + NodeConfigUtils.getDescHelpText(object,
					osType)));
			String tip = "<html>"+sb.toString()+"</html>";
			if(haveTip) {
				setToolTipText(tip);
				// Keep long tips visible longer
				ToolTipManager.sharedInstance().setDismissDelay(10000);
			} else {
				setToolTipText(null);
			}
		} else {
			setToolTipText(null);
		}
	}

	
	public boolean validateParm(String key, String value, boolean win, boolean unix, boolean zos) {
		return validateParm( key,  value,  win,  unix,  zos,"");
	}
	
	/**
	 * Parses key and value into currentParm, which the filter and popup then reuse. Type 2 is
	 * checked as a section by its name, type 0 as a value in the caret's section, and any other
	 * type passes. The section name loses backslashes and colons first, so AB\C: is looked up as
	 * ABC.
	 */
	public boolean validateParm(String key, String value, boolean win, boolean unix, boolean zos, String next) {
		boolean valid = false;
		currentParm = InitparmParser.buildParameter(key, value, currentEntry, 
				win, unix, zos );
		if (currentParm.getType() == 2) { 
			return parms.validateSection(currentParm.getName(), currentParm);
		}
		else if (currentParm.getType()==0) { 
			String section = currentSection.getSection();
			section = section.replaceAll("\\\\","");
			section = section.replaceAll(":", "");

			return parms.validateValue( section, currentParm,next);
		}
		return true;
	}
	
	/**
	 * Wraps text at 80 characters, then turns line breaks into <BR>. Each 80-character window is
	 * cut after its first newline if it has one, else after its last space with a newline added,
	 * else hard at 80. A 100-character text whose last space in the first 80 is at index 70 yields
	 * 71 characters, a break, then the other 29.
	 */
	private static String formatToolTipHelp(String text){
		int lineLength = 80;
		String u = text;
		StringBuilder sb = new StringBuilder();
		if(u != null && u.length() > lineLength){
			while (u.length() > lineLength) {
				String s2 = u.substring(0, lineLength);
				int x = s2.indexOf("\n");
				if (x != -1) {
					sb.append(s2.substring(0, x + 1));
					u = u.substring(x + 1);
				} else {
					x = s2.lastIndexOf(" ");
					if (x != -1) {
						sb.append(s2.substring(0, x + 1));
						sb.append("\n");
						u = u.substring(x + 1);
					} else {
						sb.append(s2);
						u = u.substring(lineLength);
					}
				}
			}
			sb.append(u);
		} else {
			sb.append(u);
		}
		return sb.toString().replaceAll("\n", "<BR>");
	}
	
	/**
	 * Returns TEXT_ERRORS if any character among the first fulltext.length() offsets carries red
	 * bold foreground, otherwise null; it inspects attributes only and parses nothing.
	 */
	public String validateText() {
		StyledDocument doc=this.getStyledDocument();
		MutableAttributeSet keyWord = new SimpleAttributeSet();
        StyleConstants.setForeground(keyWord, Color.red);
        StyleConstants.setBold(keyWord, true);
		for (int i=0;i<this.fulltext.length();i++) {
			AttributeSet   attrs   =   doc.getCharacterElement(i).getAttributes();
			if (attrs.containsAttributes(keyWord)) {
				return TEXT_ERRORS;
			}		
		}
		return null;
	}
	
	/**
	 * Screens edits against the entry rules for its type, using the caret fields of the enclosing
	 * view. A refused edit beeps and returns before reaching the document.
	 */
	public class InitParmsDocumentFilter extends javax.swing.text.DocumentFilter {
		
		javax.swing.text.Document document;
		
		/**
		 * Selects which switch case consults the rules; -1 matches no case.
		 */
		int type = -1;
		
		public InitParmsDocumentFilter(int type) {
			this.type = type;
		}

		public void insertString(javax.swing.text.DocumentFilter.FilterBypass fb, int offs, 
				String text, javax.swing.text.AttributeSet a) throws javax.swing.text.BadLocationException {
			document = fb.getDocument();
			
			// if is allowed
			if (!loading) { 
				// Rules get the offset inside the current entry; if currentEntryRange is still
				// null, the NullPointerException is ignored and the absolute offset is passed.
				int reltPos = offs;
				try {
					reltPos = offs - currentEntryRange[0];
				} catch (NullPointerException ignored) {}
				switch(type) {
				case 1:
					if (!InitParmsWindowsTextEntryRules.isAllowed(currentParm,currentKey,currentKeyValue, currentEntry, reltPos ,text)) {
						java.awt.Toolkit.getDefaultToolkit().beep();
						return;	
					}
				case 2:
					if (!InitParmsUnixTextEntryRules.isAllowed(currentParm, currentKey,currentKeyValue, currentEntry, reltPos ,text)) {
						java.awt.Toolkit.getDefaultToolkit().beep();
						return;	
					}
				}
			}
			
			// Section headers are recorded only while loading, with the offset they are inserted
			// at.
			if (loading && InitparmsTextViewSection.isSection(text, type)) { 
				sectionManager.addSection(new InitparmsTextViewSection(text, offs));
			}
			
			super.insertString(fb, offs, text, a);
		}

		/**
		 * Unlike insertString and remove, the rules are consulted here whether or not loading is
		 * set.
		 */
		public void replace(javax.swing.text.DocumentFilter.FilterBypass fb, int offs, int length,
				String text, javax.swing.text.AttributeSet a) throws javax.swing.text.BadLocationException {
			document = fb.getDocument();
			int reltPos = offs;
			try {
				reltPos = offs - currentEntryRange[0];
			} catch (NullPointerException ignored) {}
			switch(type) {
			case 1:
				if (!InitParmsWindowsTextEntryRules.isAllowed(currentParm, currentKey, currentKeyValue, currentEntry, reltPos, text)) {
					java.awt.Toolkit.getDefaultToolkit().beep();
					return;
				}
			case 2:
				if (!InitParmsUnixTextEntryRules.isAllowed(currentParm, currentKey,currentKeyValue, currentEntry, reltPos ,text)) {
					java.awt.Toolkit.getDefaultToolkit().beep();
					return;	
				}
			case 3:
				if (!InitParmsZOSTextEntryRules.isAllowed(currentParm, currentKey, currentKeyValue, currentEntry, reltPos, text)) {
					java.awt.Toolkit.getDefaultToolkit().beep();
					return;
				}
				sectionManager.reCalculateSectionPosition(offs, text.length(), true);
			default:
			}
			super.replace(fb, offs, length, text, a);
			// Puts the caret at offs plus length plus the new text's length, capped at the
			// document length; for offs 5, length 2 and text ab that is 9.
			setCaretPosition(Math.min(offs+length+text.length(), fb.getDocument().getLength()));
			}
		

		public void remove(javax.swing.text.DocumentFilter.FilterBypass fb, int offset, int length)
		throws javax.swing.text.BadLocationException {
			document = fb.getDocument();
			// Read before removal so the delete rules can inspect the text that would go.
			String removeText = document.getText(offset, length);
			if (!loading) {
				int reltPos = offset;
				try {
					reltPos = offset - currentEntryRange[0];
				} catch (NullPointerException ignored) {}
				switch(type) {
				case 1:
					if (!InitParmsWindowsTextEntryRules.isDeleteAllowed(currentParm, currentKey, currentKeyValue, currentEntry, reltPos, removeText)) {
						java.awt.Toolkit.getDefaultToolkit().beep();
						return;
					}
					break;
				case 2:
					if (!InitParmsUnixTextEntryRules.isDeleteAllowed(currentParm, currentKey, currentKeyValue, currentEntry, reltPos, removeText)) {
						java.awt.Toolkit.getDefaultToolkit().beep();
						return;
					}
					break;
				case 3:
					if (!InitParmsZOSTextEntryRules.isDeleteAllowed(currentParm, currentKey, currentKeyValue, currentEntry, reltPos, removeText)) {
						java.awt.Toolkit.getDefaultToolkit().beep();
						return;
					}
					break;
				default:
					break;
				}
				// Runs before the removal and only outside loading, so section offsets are left
				// alone during loading.
				sectionManager.reCalculateSectionPosition(offset, length, false);
			}
			super.remove(fb, offset, length);
			// Moving to offset+1 and back makes the caret pass through another offset before
			// settling at offset; the guard keeps offset+1 within the document.
			if (offset < document.getLength()) {
				setCaretPosition(offset+1);
				setCaretPosition(offset);
			}
			
			
		}
	}
		

	public String getCurrentKey() {
		return currentKey;
	}

	public String getCurrentKeyValue() { 
		return currentKeyValue;
	}	
	
	/**
	 * Moves the caret to just after the first occurrence of the object's name following its
	 * section header. The section is the first in sectionManager's set whose name contains the
	 * requested section name. The search slides a window of the name's length one offset at a
	 * time; if it runs off the end the exception is logged and the caret stays put, as it does
	 * when no section matches.
	 */
	public void goToInitParmRowInTextView( CCInitParmObject obj ) { 
		Document d = this.getDocument();
		String name = obj.getAttribute("name");
		InitparmsTextViewSection section = null;
		String sectionName = obj.getAttribute("section");
		Set sections = sectionManager.getSections();
		Iterator iter = sections.iterator();
		InitparmsTextViewSection currentSection = null;
		while (iter.hasNext()) { 
			section = (InitparmsTextViewSection) iter.next();
			if (section.getSection().contains(sectionName)) { 
				currentSection = section;
				break;
			}
		}
		if (currentSection != null) { 
			int sectionPosition = currentSection.getPosition();
			// Skips as many characters as the requested section name has, counted from the header
			// offset.
			int start = sectionPosition+sectionName.length();
			boolean notFound = true;
			while (notFound) {
				try {
					String text = d.getText(start, name.length());
					if (text.equals(name)) {
						notFound = false;
						break;
					}
				} catch (BadLocationException e) {
					logger.error(e);
					break;
				}
				start++;
	            
			}
			if (!notFound){ 
				this.setCaretPosition(start+name.length());
			}

		}
	}
	
	
	
	/**
	 * Delegates to the find panel when one is attached, otherwise does nothing.
	 */
	protected void renderFindAgain() { 
		if (findPanel != null) { 
			findPanel.renderFindAgain();
		}
	}
	
	
	public InitparmsDetailsSubPanel getPanel() {
		return panel;
	}

	public void setPanel(InitparmsDetailsSubPanel panel) {
		this.panel = panel;
	}

	public int getCurrentCarePosition() {
		return currentCarePosition;
	}

	public void setCurrentCarePosition(int currentCarePosition) {
		this.currentCarePosition = currentCarePosition;
	}

	public String getCurrentEntry() {
		return currentEntry;
	}

	public void setCurrentEntry(String currentEntry) {
		this.currentEntry = currentEntry;
	}

	public CCTextFindPanel getFindPanel() {
		return findPanel;
	}

	public void setFindPanel(CCTextFindPanel findPanel) {
		this.findPanel = findPanel;
	}
	
}
