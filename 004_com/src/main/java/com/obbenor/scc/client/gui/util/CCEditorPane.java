/*
 * Keeps the user's plain text in this editable pane and mirrors it, as HTML built by htmlizeText,
 * into a second, non-editable pane that paintComponent draws over it, so URLs show as links while
 * the edited text stays plain. Each insert, remove or change to the document rebuilds the whole
 * HTML through setVisibleText. One caret object is installed on both panes, and updateCaret copies
 * the dot, mark and selection visibility into it. Mouse motion maps the pointer to a character of
 * the HTML document, records any anchor href there and switches to the link cursor; a click then
 * sends that href to the registered action listeners. A document filter caps the length and turns
 * a typed tab into a focus move.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.logging.Logger;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * A JEditorPane with the following properties
 * - No scrollbars (leave these to its parent CCScrollPane)
 * - URL hyperlink support (using the prefixes in htmlizeText)
 * 
 * Tabs move the focus to the next component instead of being inserted.
 */
public class CCEditorPane  extends JEditorPane implements DocumentListener {
	private static final Logger logger = Logger.Factory
	.getLogger(CCEditorPane.class);
    /**
     * Holds the HTML rendering; it is not added to any container, only sized to this pane and
     * painted by paintComponent.
     */
    private JEditorPane visibleEP = null;			  // Used for the HTML visuals (clipped by scroll pane)
    /**
     * One-element out parameter that viewToModel fills with the bias of the position it returns;
     * it is reused on every mouse move.
     */
    private Position.Bias bias[] = new Position.Bias[1];
    /**
     * Link under the pointer as last seen by mouseMoved, or null; a mouse click fires it only when
     * it is non-null.
     */
    private String href = null;
    /**
     * Raw list of ActionListener objects kept in the order they were added; a listener added twice
     * is called twice, and remove drops only one occurrence.
     */
    private ArrayList listeners = new ArrayList();
    
    public CCEditorPane() {
    	this.limit = 255;
    	init("");
    }
    
    /**
     * A limit of zero or less installs a filter with no real cap (Integer.MAX_VALUE), as init
     * shows; for example, new CCEditorPane("x", 0) accepts any length.
     */
    public CCEditorPane(String text,int limit) {
    	this.limit = limit;
    	init(text);
    }
	/*
	 * Render the given HTML in the visible pane while keeping the
	 * caret position of the edited plain text.
	 */
    public void setVisibleText(String text)
	{
    	// pos is read before the visible pane's text changes so it can be put back afterwards; a
    	// caret at the very end (pos equal to the length) is left where it is.
    	int pos = getCaretPosition();
		visibleEP.setSize(getSize());
		visibleEP.setText(text);
		Document doc = getDocument();
		if (doc!=null && pos<doc.getLength() && pos >-1)
		    setCaretPosition(pos);
	}

	private void init(String text)
	{
		// The text is set before the document listener and the size filter are installed, so the
		// initial text does not trigger a re-render and is not checked against the limit;
		// visibleEP is instead built directly from it on the next line.
		setText(text);

		visibleEP = new JEditorPane("text/html",htmlizeText(text));
		visibleEP.setEditable(false);
		visibleEP.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		
		// Caret shared with the visible pane; caret and selection only show while focused
		final Caret caret =  new DefaultCaret()
		{
			public void focusGained(FocusEvent e)
			{	setVisible(true);
				setSelectionVisible(true);
			}
			
			public void focusLost(FocusEvent e)
			{
				setVisible(false);
				setSelectionVisible(false);
			}
		};
		// Copies the blink rate of the pane's current caret so the replacement caret blinks at the
		// same speed.
		caret.setBlinkRate(getCaret().getBlinkRate());
		// Attaches to the caret the pane holds at this moment, which setCaret below then replaces.
		addChangeListener(caret);
		visibleEP.setCaret(caret);
		setCaret(caret);

		// Share the visible pane's highlighter with the edited text
		setHighlighter(visibleEP.getHighlighter());
		
		
		addDocumentListener();
		getDocument().addDocumentListener(this);
		
		addMouseMotionListener();
		addMouseListener();
		
		// A positive limit caps the document length; zero or a negative value leaves the filter at
		// its Integer.MAX_VALUE cap, which still turns a typed tab into a focus move.
		if (limit>0)
			((AbstractDocument) getDocument()).setDocumentFilter(new DocumentSizeFilter(limit));
		else
			((AbstractDocument) getDocument()).setDocumentFilter(new DocumentSizeFilter());

		// Syncs the new caret once so that visibleEP starts at this pane's size and caret state.
		updateCaret(caret);
		setPreferredSize(new Dimension(10,35));
	}

	private void addMouseListener()
	{
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
		// href is kept current by the mouse-motion listener, so a click fires only while the
		// pointer was last over a link.
		if (href!=null)
			fireActionPerformed(href);
      }
    }
    		);
	}
	
	public void addActionListener(ActionListener al)
	{
		listeners.add(al);
	}
	
	public void removeActionListener(ActionListener al)
	{
		listeners.remove(al);
	}
	
	/**
	 * Fire an event containing the href
	 * @param string - the href link clicked
	 * 
	 * Call as many listeners present
	 */
	protected void fireActionPerformed(String string)
	{
		// The event id is 0 and the action command is the href, which listeners read with
		// getActionCommand.
		ActionEvent e = new ActionEvent(this, 0, string);
		// Listeners run in the order they were added, on the calling thread; an exception from one
		// stops the rest.
		Iterator iter = listeners.iterator();
		while (iter.hasNext())
		{
			ActionListener al = (ActionListener) iter.next();
			al.actionPerformed(e);
		}
	}
	
	private void addMouseMotionListener()
	{
    /**
     * Capture link rollovers
     */
    this.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
	// Link lookups use the HTML document of visibleEP, while positions come from this pane's view.
	JEditorPane editor = visibleEP;
	HTMLEditorKit kit = (HTMLEditorKit) editor.getEditorKit();
	Cursor c = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
	Point pt = new Point(e.getX(), e.getY());
	boolean adjustCursor = true;

	// Converts the pointer location to a text offset in this pane; the same offset is then used
	// unchanged as an offset into the HTML document.
	int pos = CCEditorPane.this.getUI().viewToModel(CCEditorPane.this, pt, bias);
	// A backward bias ties the point to the character before pos, so stepping back one selects
	// that character; pos 0 is never moved below zero.
	if (bias[0] == Position.Bias.Backward && pos > 0) {
	    pos--;
	}

	// Only offsets inside the plain text are looked up; when no anchor is found, the cursor stays
	// the text cursor.
	if (pos >= 0 && pos < CCEditorPane.this.getText().length() && editor.getDocument() instanceof HTMLDocument) {
	    HTMLDocument hdoc = (HTMLDocument) editor.getDocument();
	    Element elem = hdoc.getCharacterElement(pos);
	    if (elem != null) {
		AttributeSet a = elem.getAttributes();
		AttributeSet anchor = (AttributeSet) a.getAttribute(HTML.Tag.A);
		String href = null;
		if (anchor != null) {
		    href = (String) anchor.getAttribute(HTML.Attribute.HREF);
		}
		if (href != null) {
		    c = kit.getLinkCursor();
		}
		// The stored href is replaced only when it differs by reference from the new one;
		// otherwise the cursor is left alone.
		if (href != CCEditorPane.this.href) {
		  CCEditorPane.this.href = href;
		} else {
		  adjustCursor = false;
		}
	    }
	} else if (pos >= CCEditorPane.this.getText().length()) {
	    CCEditorPane.this.href = null;
	}
	
	// Skips setCursor when nothing changed or when the cursor already matches the computed one.
	if (adjustCursor && c != getCursor()) {
	  	CCEditorPane.this.setCursor(c);
	    }
	}
    });
	}

	private void addDocumentListener()
	{
		/*
		 * Repaint whenever the visible document changes.
		 */
		visibleEP.getDocument().addDocumentListener(new DocumentListener(){
			public void changedUpdate(DocumentEvent e) {
				repaint();
			}

			public void insertUpdate(DocumentEvent e) {
				repaint();
			}

			public void removeUpdate(DocumentEvent e) {
				repaint();
			}});
	}

	private void addChangeListener(final Caret caret)
	{
		getCaret().addChangeListener(new ChangeListener()
		{

			public void stateChanged(ChangeEvent e) {
				updateCaret(caret);
			}
		});
	}
	/**
	 * Create an HTML style entity 
	 */
	protected String htmlizeText(String text) {
		// This pane's font is written into the wrapping div so the HTML uses the same size and
		// family.
		Font f = getFont();
		// & is escaped first, so the entities made on the next two lines are not escaped again.
		// Example: "a<b" becomes "a&lt;b".
		text = text.replaceAll("&","&amp;");
		text = text.replaceAll("<","&lt;");
		text = text.replaceAll(">","&gt;");
	    
	    Pattern p =
	        Pattern.compile("((http)|(ftp)|(mailto)|(news)|(file)):\\/\\/[^\\s\\<\\>\\[\\]\"'\\(\\)]*[^\\s\\<\\>\\[\\]\"'\\(\\)\\,\\.]");

	        StringBuffer sb = new StringBuffer(text.length());
	        Matcher m = p.matcher(text);
	        while (m.find()) {
	        	// $0 is the whole match, used both as the href and as the link text.
	        	String replacement = "<A HREF=\"$0\">$0</A>";
	          m.appendReplacement(sb, replacement );
	        }       
	        m.appendTail(sb);
	        text = sb.toString();

	        
		text = text.replaceAll(" ","&nbsp;");
		// The CRLF pair is replaced before single newlines, so "a\r\nb" yields one <BR> and no
		// stray carriage return.
		text = text.replaceAll("\\r\\n","<BR>");
		text = text.replaceAll("\\n","<BR>");
		
	    // Example: a 12 pt font named Dialog gives "<div style='font: 12pt Dialog'>...</div>".
	    text = "<div style='font: "+f.getSize() +"pt " + f.getName() + "'>" + text + "</div>";
		return text;
	}
	
	/*
	 * Paint the HTML view over the edited text
	 */
	public void paintComponent(Graphics g)
	{
		// visibleEP is given this pane's bounds before each paint so that its layout matches the
		// plain text.
		visibleEP.setBounds(getX(),getY(),getWidth(),getHeight());
		super.paintComponent(g);
		Rectangle r = getVisibleRect();
		// Shifts the graphics origin to the top-left corner of the visible rectangle before the
		// HTML is drawn.
		g.translate(r.x, r.y);
		// SwingUtilities.paintComponent draws visibleEP through a renderer pane on this container,
		// so the HTML lands on top of the plain text just painted.
		SwingUtilities.paintComponent(g, visibleEP, this, getX(),getY(),getWidth(),getHeight());
	}
	
	/**
	 * Demo: a link editor inside a CCScrollPane with no horizontal scrolling; clicked links are
	 * printed and passed to BrowserControl.displayURL, and a malformed URL only prints its stack
	 * trace.
	 */
	public static void main(String args[]) throws IOException
	{ 
	     JFrame frame = new JFrame(); 
	     final CCEditorPane linkEditor = new CCEditorPane("",255); 
	     linkEditor.addActionListener(new ActionListener()
	    		 {

						public void actionPerformed(ActionEvent e) {
							System.out.println("Link clicked:"+e.getActionCommand());
							try {
								BrowserControl.displayURL(new URL(e.getActionCommand()),false);
								
							} catch (MalformedURLException e1) {
								e1.printStackTrace();
							}
							
						}
	    		 });

	     CCScrollPane jsp = new CCScrollPane(linkEditor); 
	     jsp.setHorizontalScrollBarPolicy(CCScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	     
	     JPanel main = new JPanel(new BorderLayout());
		 main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		 main.add(jsp,BorderLayout.CENTER);
	     frame.getContentPane().add(main,BorderLayout.CENTER); 
	     frame.setSize(400,400); 
	     linkEditor.setSize(255,300);
	     frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE); 
	     frame.setVisible(true);
	} 

	public void changedUpdate(DocumentEvent e) {
		// Tabs in the text become spaces before the HTML is rebuilt.
		setText(getText().replace('\t', ' '));
		setVisibleText(htmlizeText(getText()));
	}

	public void insertUpdate(DocumentEvent e) {
		// Each insertion rebuilds the HTML from the full text rather than from the changed range.
		setVisibleText(htmlizeText(getText()));
	}

	public void removeUpdate(DocumentEvent e) {
		setVisibleText(htmlizeText(getText()));
	}

	/*
	 * Document Filter class to enforce a maximum size
	 */
	public  class DocumentSizeFilter extends
			DocumentFilter {
		/**
		 * Without a given limit, any length is accepted.
		 */
		private int maxCharacters = Integer.MAX_VALUE;

		public DocumentSizeFilter() {}
		
		public DocumentSizeFilter(int maxChars) {
			maxCharacters = maxChars;
		}
		

		/**
		 * Accepts or rejects the whole string, wherever the offset is; for example, with a maximum
		 * of 255 and 250 characters present, pasting 6 beeps and inserts nothing, while 5 fits
		 * exactly.
		 */
		public void insertString(DocumentFilter.FilterBypass fb,
				int offs,
				String str,
				AttributeSet a) throws BadLocationException {

			//This rejects the entire insertion if it would make
			//the contents too long.
			if ((fb.getDocument().getLength() + str.length()) <= maxCharacters)
				super.insertString(fb, offs, str, a);
			else
				Toolkit.getDefaultToolkit().beep();
		}

		/**
		 * A lone tab is swallowed, since focusNext here returns true, and focus moves on.
		 * Otherwise the new length is the current length minus the replaced length plus the new
		 * text: with a maximum of 255 and 254 characters present, replacing 3 of them with 4 gives
		 * 255, which is allowed.
		 */
		public void replace(DocumentFilter.FilterBypass fb,
				int offs,
				int length,
				String str,
				AttributeSet a) throws BadLocationException {

			if (str.equals("\t") && focusNext())
				return;
			//This rejects the entire replacement if it would make
			//the contents too long.
			if ((fb.getDocument().getLength() + str.length() - length) <= maxCharacters)
				super.replace(fb, offs, length, str, a);
			else
				Toolkit.getDefaultToolkit().beep();
		}
	}

	private void updateCaret(Caret caret)
	{
		// Sizes visibleEP as well so that caret geometry in both panes agrees.
		visibleEP.setSize(getSize());
		Caret c = getCaret();
		caret.setMagicCaretPosition(c.getMagicCaretPosition());
		// setDot followed by moveDot to the mark reproduces the selection between the two offsets.
		caret.setDot(c.getDot());
		caret.moveDot(c.getMark());
		caret.setSelectionVisible(c.isSelectionVisible());
		repaint();
	}
	/**
	 * Moves focus to the next component and always returns true, which makes the filter drop a
	 * typed tab.
	 */
	protected boolean focusNext()
	{
		KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
		return true;
	}
	
	/**
	 * Maximum number of characters; the constructors assign it before init reads it, since this
	 * initializer runs before their bodies.
	 */
	protected int limit = 0;
	/*
	 * Lock this widget into a large width
	 * so the scrollpane does not resize it to the viewport width
	 */
	
	public void setSize(Dimension d)
	{
		super.setSize(new Dimension(2048,d.height));
	}
	
	/**
	 * Example: setSize(300, 50) becomes 2048 by 50; only the height is honoured.
	 */
	public void setSize(int w,int h)
	{
		super.setSize(2048,h);
	}
}
