/*
 * Extends CCEditorPane with htmlizeText1, which takes the input only if JavaMail parses and
 * validates it as an internet address, and then returns it as a mailto link inside a font div;
 * otherwise it returns the input unchanged. htmlizeText2 simply forwards to it. The class does not
 * override htmlizeText, so the inherited editing, rendering and link clicks work as in
 * CCEditorPane.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.logging.Logger;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A CCEditorPane that can render a valid e-mail address as a mailto link.
 */
public class CCEmailEditorPane  extends CCEditorPane{
	private static final Logger logger = Logger.Factory
	.getLogger(CCEmailEditorPane.class);

	/**
	 * Create an mailto HTML style entity 
	 */
	protected String htmlizeText1(String text1) {
		try {
			// The constructor parses the string and validate checks its syntax; either can throw
			// AddressException, which the catch at the end answers with the raw input.
			InternetAddress addr = new InternetAddress(text1);
			addr.validate(); //To check email format
			String text = "mailto:" + text1;

			Font f = getFont();
			text = text.replaceAll("&","&amp;");
			text = text.replaceAll("<","&lt;");
			text = text.replaceAll(">","&gt;");
			Pattern p =
				Pattern.compile("((mailto)):[^\\s\\<\\>\\[\\]\"'\\(\\)]*[^\\s\\<\\>\\[\\]\"'\\(\\)\\,\\.]");

			StringBuffer sb = new StringBuffer(text.length());
			Matcher m = p.matcher(text);
			while (m.find()) {
				// The href carries the escaped, prefixed match, and the shown text is the escaped
				// input.
				String shown = text1.replaceAll("&","&amp;").replaceAll("<","&lt;").replaceAll(">","&gt;");
				// quoteReplacement keeps any $ or backslash in the shown address literal, while $0
				// still expands to the match.
				String replacement = "<A HREF=\"$0\">" + Matcher.quoteReplacement(shown) + "</A>";
				m.appendReplacement(sb, replacement );
			}       
			m.appendTail(sb);
			text = sb.toString();

			text = text.replaceAll("\\n","<BR>");

			text = text.replaceAll(" "," ");

			text = "<div style='font: "+f.getSize() +"pt " + f.getName() + "'>" + text + "</div>";
			return text;
		} catch (AddressException e) {		
		   // Invalid input comes back as plain, unescaped text with no div.
		   return text1;
		}
	}

	protected String htmlizeText2(String text1) {
		return htmlizeText1(text1);
	}
	
	/**
	 * Behaves like the inherited focusNext: a tab moves focus and is never inserted.
	 */
	protected boolean focusNext()
	{
		KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
		return true;
	}

	/**
	 * Demo frame that uses a plain JScrollPane and the default 255-character limit; clicked links
	 * are printed and passed to BrowserControl.displayURL.
	 */
	public static void main(String args[])
	{ 
		JFrame frame = new JFrame(); 
		final CCEmailEditorPane linkEditor = new CCEmailEditorPane(); 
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

		JScrollPane jsp = new JScrollPane(linkEditor); 
		JPanel main = new JPanel(new BorderLayout());
		main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		main.add(jsp,BorderLayout.CENTER);
		frame.getContentPane().add(main,BorderLayout.CENTER); 
		frame.setSize(400,400); 
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE); 
		frame.setVisible(true);
	} 
   

}
