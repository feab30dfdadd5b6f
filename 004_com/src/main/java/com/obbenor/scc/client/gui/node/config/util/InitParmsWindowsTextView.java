/*
 * Shows a parameter set as editable text and, as the caret moves, highlights the entry under it
 * and colours that entry red and bold when it fails validation. init() rebuilds the text either
 * from a stored "fulltext" attribute or by writing one line per parameter object, and init(String)
 * replaces the text directly. Both raise the inherited loading flag for their whole run, so
 * caretUpdate ignores the caret moves caused by setText and insert. caretUpdate asks the inherited
 * helpers for the entry range at the caret and then reads the inherited currentEntry, currentKey
 * and currentKeyValue fields to validate and style it.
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
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class InitParmsWindowsTextView extends InitParmsTextView {
    private final static Logger logger = Logger.Factory.getLogger(InitParmsTextViewFactory.class);
    
    
    public InitParmsWindowsTextView(CCInitParms parms, HashMap unrecognizedParmsAndSections) {
        super(parms, unrecognizedParmsAndSections);
    }
    
    /**
     * Writes five lines, "start0" to "start4". Each line is 7 characters including its newline,
     * which matches the step "start".length()+2 = 5+2, so each line lands right after the previous
     * one. This holds only while j stays a single digit.
     */
    protected void init1(){
        int offset=0;
        for(int j=0; j<5; j++){
            insert("start"+j+"\n", offset);
        offset = offset + "start".length() +2;
        }
        
    }
    
    public void init(){
        loading = true;
        setText("");
        // Section positions from the previous text are dropped so they cannot point into the new
        // text.
        sectionManager.getSections().clear();
        // With no parameters the view stays empty and the caret goes to 0.
        if(parms==null){
            setCaretPosition(0);
            loading = false;
            return;
        }
        
        // A stored full text takes precedence over rebuilding line by line. The caret returns to
        // its last saved position, clamped to the new length: a saved 120 in an 80-character text
        // gives 80.
        fulltext = parms.getAttribute("fulltext");
        if(fulltext!=null){
            setText(fulltext);
            setCaretPosition(Math.min(getCurrentCarePosition(), getDocument().getLength()));
            loading = false;
            return;
        }
        int offset=0;
        // Attributes are read under keys 1 to size, not 0 to size-1, and values that are not
        // parameter objects are skipped. offset always points at the end of what has been written,
        // so lines appear in attribute order. For example, type 0 with name PORT and value 80
        // writes "PORT=80\n" and advances offset by 8.
        for(int j=0; j<parms.getAttributes().size(); j++){
            
            Object o = parms.getAttributes().get(j+1);
            if (!(o instanceof CCInitParmObject))
            	continue;
            
            CCInitParmObject parm = (CCInitParmObject)o;
            int type = parm.getParmType();
            String text="";
            // Types 1 and 2 both write just the name, and type 3 writes an empty line. Any other
            // type writes nothing.
            if(type==1){
           	    text = parm.getName()+"\n";
                insert(text, offset);
                offset += text.length();
            }
            else if(type==2){
                text= parm.getName()+"\n";           
                insert(text, offset);
                offset += text.length();
		    }
            else if (type==3){
            	text = "\n";
                insert(text, offset);
                offset += text.length();
		    }
            else if (type == 0){
            	text= parm.getName()+"="+parm.getValue()+"\n";
                insert(text, offset);
                offset += text.length();
		    }
        }
        setCaretPosition(0);
        loading = false;
    }
    
    /**
     * Before the text is replaced, the first character (range 0 to 1) is reset to plain black.
     * setCharacterAttributes with replace=false merges these attributes into whatever is already
     * there.
     */
    public void init(String text){
        parmStart=0;parmEnd=1;
        fulltext = text;
        loading = true;
        
    	MutableAttributeSet set = new SimpleAttributeSet();
    	StyledDocument doc = getStyledDocument();
    	StyleConstants.setForeground(set, Color.black);
        StyleConstants.setBold(set, false);
        
        doc.setCharacterAttributes(parmStart, parmEnd-parmStart, set, false);
        setText("");
        sectionManager.getSections().clear();
        setText(fulltext);
        loading = false;
        // The flag is cleared before the caret is set, so this caret move reaches caretUpdate and
        // styles the entry at the restored position.
        setCaretPosition(Math.min(getCurrentCarePosition(), getDocument().getLength()));
    }
    
    Color bg = new Color(120,150,207);
    protected void paintComponent(Graphics g){
        super.paintComponent(g);
    }
    
    /**
     * The document listener callbacks are empty, so edits themselves trigger no restyling here;
     * only caret moves do.
     */
    public void changedUpdate(DocumentEvent docevent){
    }
    
    public void insertUpdate(DocumentEvent docevent){
    }
    
    public void removeUpdate(DocumentEvent docevent){
    }
    
    public void caretUpdate(CaretEvent e){
        if(!loading){
            final int point = e.getDot();
            getCurrentParmEntryText(point);
            // The previous selection highlight is removed first, so only one entry stays
            // highlighted at a time.
            if (getSelectionHighlighInfo()!= null)
                getHighlighter().removeHighlight(getSelectionHighlighInfo());
            
            currentEntryRange = getCurrentParmEntryRange(point);
            // Only a two-element range of start and end offsets is acted on. Any other result
            // leaves the entry unstyled, but the caret position is still saved.
            if(currentEntryRange!=null && currentEntryRange.length==2){
                parmStart = currentEntryRange[0];
                parmEnd = currentEntryRange[1];
                try {
                    String txt = findPanel.getFindText().getText();
                    // The entry highlight is skipped when the find field's text occurs inside the
                    // current entry. It is added when the find field is empty.
                    if(txt == null || txt.length() == 0 || !currentEntry.contains(txt))
                    	getHighlighter().addHighlight(currentEntryRange[0], currentEntryRange[1], painter);
                    final MutableAttributeSet set = new SimpleAttributeSet();   
                    boolean valid = validateParm(this.currentKey, this.currentKeyValue, true, false, false);
                    if(!valid){
	                    StyleConstants.setForeground(set, Color.red);
                        StyleConstants.setBold(set, true);
                    }
                    else{
	                    StyleConstants.setForeground(set, Color.black);
                        StyleConstants.setBold(set, false);
                    }
                    final StyledDocument doc = getStyledDocument();
                    // The styling runs after the current event has been handled. It reads the
                    // parmStart and parmEnd fields when it runs, so a later caret update that
                    // arrives first changes which range gets styled.
                    javax.swing.SwingUtilities.invokeLater(new Runnable(){
                            public void run(){
                                doc.setCharacterAttributes(parmStart, parmEnd-parmStart, set, false);
							}
                        }
                    
                    );
                    renderFindAgain();
                }
                catch (Exception e1) {
                    logger.error(e1);
                }
                
            }

            
            // Saving the caret position here lets init restore it after the text is replaced.
            setCurrentCarePosition(point);
            
        }
    }
    
 }
