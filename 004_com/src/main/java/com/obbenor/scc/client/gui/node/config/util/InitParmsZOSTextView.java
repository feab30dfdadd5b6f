/*
 * Shows a parameter set as editable text, in the same way as the Windows view, but every edit
 * passes through a document filter installed at construction. Unlike that view, init() does not
 * clear the section set. caretUpdate always adds the entry highlight and applies the valid or
 * invalid styling at once, replacing the range's attributes rather than merging into them. As
 * there, the loading flag keeps caretUpdate idle while init writes the text.
 */
package com.obbenor.scc.client.gui.node.config.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.proxy.CCInitParmObject;
import com.obbenor.scc.client.proxy.CCInitParms;

import java.awt.Color;
import java.awt.Graphics;
import java.util.HashMap;

import javax.swing.event.CaretEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class InitParmsZOSTextView extends InitParmsTextView {
	private final static Logger logger = Logger.Factory.getLogger(InitParmsTextViewFactory.class);
    /**
     * These fields hide the inherited parmStart and parmEnd. Methods of the superclass read their
     * own fields, not these.
     */
    int parmStart = 0;
    int parmEnd = 0;
    
    
    public InitParmsZOSTextView(CCInitParms parms, HashMap unrecognizedParmsAndSections) {
    	
        super(parms, unrecognizedParmsAndSections);
        ((AbstractDocument)this.getDocument()).setDocumentFilter(new InitParmsTextView.InitParmsDocumentFilter(3));
    }
    
    /**
     * Writes five 7-character lines, "start0" to "start4", each placed right after the previous
     * one because the offset advances by "start".length()+2 = 7.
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
        // The section set is left as it is here, so sections from earlier text remain unless they
        // are cleared elsewhere.
        setText("");
        if(parms==null){
            setCaretPosition(0);
            loading = false;
            return;
        }
        // A stored full text takes precedence, and the caret returns to its saved position,
        // clamped to the text length.
        fulltext = parms.getAttribute("fulltext");
        if(fulltext!=null){
            setText(fulltext);
            setCaretPosition(Math.min(getCurrentCarePosition(), getDocument().getLength()));
            loading = false;
            return;
        }
        int offset=0;
        // Attributes are read under keys 1 to size, and values that are not parameter objects are
        // skipped. Types 1 and 2 write the name, type 3 an empty line, type 0 "name=value", and
        // other types nothing. For example, "PORT=80\n" advances offset by 8.
        for(int j=0; j<parms.getAttributes().size(); j++){
            
            Object o = parms.getAttributes().get(j+1);
            if (!(o instanceof CCInitParmObject))
            	continue;
            
            CCInitParmObject parm = (CCInitParmObject)o;
            int type = parm.getParmType();
            String text="";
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
     * The text is swapped with loading raised so caretUpdate ignores it. The caret is then
     * restored, clamped to the length, after the flag drops, so that move styles the entry at the
     * caret.
     */
    public void init(String text){
        fulltext = text;
        loading = true;
        setText("");
        setText(fulltext);
        loading = false;
        setCaretPosition(Math.min(getCurrentCarePosition(), getDocument().getLength()));
    }
    
    Color bg = new Color(120,150,207);
    protected void paintComponent(Graphics g){
        super.paintComponent(g);
    }
    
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
            if (getSelectionHighlighInfo()!= null)
                getHighlighter().removeHighlight(getSelectionHighlighInfo());
            
            currentEntryRange = getCurrentParmEntryRange(point);
            if(currentEntryRange!=null && currentEntryRange.length==2){
                parmStart = currentEntryRange[0];
                parmEnd = currentEntryRange[1];
                try {
                    // Unlike the Windows view, the highlight is added whatever the find field
                    // contains.
                    getHighlighter().addHighlight(currentEntryRange[0], currentEntryRange[1], painter);
                    final MutableAttributeSet set = new SimpleAttributeSet();   
                    boolean valid = validateParm(this.currentKey, this.currentKeyValue, false, false, true);
                    if(!valid){
	                    StyleConstants.setForeground(set, Color.red);
                        StyleConstants.setBold(set, true);
                    }
                    else{
	                    StyleConstants.setForeground(set, Color.black);
                        StyleConstants.setBold(set, false);
                    }
                    final StyledDocument doc = getStyledDocument();
	                // replace=true discards every existing attribute on the range before applying
	                // the colour and weight. The change happens immediately, inside the caret
	                // event, not later.
	                doc.setCharacterAttributes(parmStart, parmEnd-parmStart, set, true);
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
