package com.obbenor.scc.ccFtpAgent;

/**
 * Implements a String token described by its start and end
 * offsets in the parsed string. The offsets record the exact
 * location from which the token was extracted and may be used
 * to separate two tokens in the same string by their positions.
 */
public class StringToken {

	private int startposition;
	private int endposition;
	private String content;

	public StringToken(String content, int startposition, int endposition) {
		// A null content throws here, so every token holds a non-null string.
		this.content = new String(content);
		this.startposition = startposition;
		this.endposition = endposition;
	}
	
	/**
	 * Access methods mimic String class access methods...
	 */
	public char charAt(int position) {
		return (content.charAt(position));
	}
	
	public int compareTo(String cmp) {
		return(content.compareTo(cmp));
	}
	
	public int compareToIgnoreCase(String cmp) {
		return(content.compareToIgnoreCase(cmp));
	}
	
	public boolean endsWith(String suffix) {
		return(content.endsWith(suffix));
	}
	
	public int getEndPosition() {
		return(this.endposition);
	}
	
	public int getStartPosition() {
		return(this.startposition);
	}
	
	public int length() {
		return(content.length());
	}
	
	public int offsetLength() {
		// Counts both ends inclusively: start 3 and end 7 give 5. TokenParser mostly passes an
		// exclusive end, so for its tokens this is one more than length().
		return(1 + (getEndPosition() - getStartPosition()));
	}
	
	/**
	 * printDebug displays String information with location offsets.
	 */
	public String printDebug() {
		return("[" + getStartPosition() + "," + getEndPosition() + "] <" + this.toString() + ">");
	}
	
	public boolean startsWith(String prefix) {
		return(content.startsWith(prefix));
	}
	
	public String substring(int beginIndex) {
		return(content.substring(beginIndex));
	}
	
	public String substring(int beginIndex, int endIndex) {
		return(content.substring(beginIndex, endIndex));
	}
	
	@Override
	public String toString() {
		return(content);
	}
	
	public String trim() {
		return(content.trim());
	}
	
	/**
	 * Removes only trailing characters, and only those Character.isSpaceChar accepts, so a
	 * trailing tab is kept. "ab  " gives "ab". Null or all-space input gives "".
	 */
	public static String trim(String it) {
		int ix = 0;
		int max = 0;
		if(null == it)
			return("");
		max = it.length();
		for(ix = max - 1; ix > -1; ix--) {
			if( ! Character.isSpaceChar(it.charAt(ix))) {
				return(it.substring(0, ix + 1));
			}
		}
		return("");
	}
	
}
