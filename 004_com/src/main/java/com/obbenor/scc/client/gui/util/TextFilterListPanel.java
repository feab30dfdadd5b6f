/*
 * Filter list panel whose filter is a text field. Each insert, replace or remove in the field's
 * document reruns filter with the new text. filter keeps the elements whose string starts with
 * that text, ignoring case, sorts them case-insensitively and shows them in the list. The text
 * field only exists after getFilterPanel has run, and filter, isObjectEligible and setEnabled all
 * use it.
 */
package com.obbenor.scc.client.gui.util;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class TextFilterListPanel extends FilterListPanel {
	protected JTextField text;
	
	// preferred size
	private final double p = -2.0;

	// fill
	private final double f = -1.0;

	private final double gap = 10;
	protected ResourcesFactory rf = ResourcesFactory.getInstance();

	public TextFilterListPanel(String[] _elements) { 
		super(_elements);
	}
	public TextFilterListPanel() {} 

	public void reInitList(Object[] _elements){
	 	if (_elements == null) return;
	 	if (elements != null){
	 		list.removeAll();
	 	} 
		
		DefaultListModel m = new DefaultListModel();
		for(int i = 0; i < _elements.length; i++){m.addElement(_elements[i]);}
		list.setModel(m);
		// Only a first, non-empty array becomes the full element set. Later calls, such as those
		// from filter, change only what the list shows, so widening the filter again still draws
		// on every original element.
		if (elements == null || elements.length == 0) elements = _elements;
	}
	 
	protected CCJPanel getFilterPanel() {
		text = new JTextField();
		((AbstractDocument)text.getDocument()).setDocumentFilter(new DocumentListener());
		
		CCJPanel p = new CCJPanel(new BorderLayout());
		p.add(text, BorderLayout.CENTER);
		
		return p;
	}

	protected Object[] filter() {return filter(text.getText());}
	protected Object[] filter(String text) {
		// Returns null and leaves the list alone when there are no elements or no text.
		if (elements == null || text == null) return null;
		List l = new ArrayList();
		for(int i = 0; i < elements.length; i++){
			Object o = elements[i];
			if (o == null) continue;
		 
			String s = o.toString();
			// For example, elements {"Alpha","beta","Alpine"} and text "al" give
			// {"Alpha","Alpine"}. Matches are stored as their strings, not as the original
			// objects.
			if (s.toLowerCase().startsWith(text.toLowerCase())){ l.add(s); }
		}
		Object[] _elements = l.toArray();
		Arrays.sort(_elements, ComparatorFactory.getStringIgnoreCaseComparator());
		reInitList(_elements);
		return _elements;
	}
	
	protected boolean isObjectEligible(Object o) {
		String s = o.toString();
		String t = text.getText();	
		// A null string on either side counts as eligible; otherwise the test is the same
		// case-insensitive prefix match as in filter.
		if (t == null || s == null) return true;
		boolean b = s.toLowerCase().startsWith(t.toLowerCase());
		return b;
	}
	
	/**
	 * Applies each edit to the document first and then filters with the field's new text, so the
	 * list follows every keystroke.
	 */
	class DocumentListener extends DocumentFilter {       
		public void insertString(FilterBypass fb, int offs, String str, AttributeSet a) throws BadLocationException {
			super.insertString(fb, offs, str, a);
			filter(text.getText());
		}
		public void replace(FilterBypass fb, int offs, int length, String str, AttributeSet a) throws BadLocationException {
			super.replace(fb, offs, length, str, a);
			filter(text.getText());
			
		}
		public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
			// Removes through the bypass directly, so the removal itself is not filtered again
			// before the list is refreshed.
			fb.remove(offset, length);
			filter(text.getText());
		}
	}
	public JList getList(){return list;}
	/**
	 * Enables or disables the text field together with the panel, so getFilterPanel must have
	 * created the field before this is called.
	 */
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		text.setEnabled(enable);
	}

}
