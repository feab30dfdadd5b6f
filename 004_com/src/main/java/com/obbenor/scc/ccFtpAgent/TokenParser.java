package com.obbenor.scc.ccFtpAgent;

import java.text.DateFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Implements methods to parse tokens from a data string
 */
public class TokenParser {
	
	/**
	 * Index into strbuffer, from 0 up to strbufferlen.
	 */
	private int position;
	
	private String strbuffer = null;
	private int strbufferlen = 0;
	/**
	 * Only one mark is kept. lookaHead and nextTokenAsSimpleDate overwrite it.
	 */
	private int mark = 0;
	
	private String tokendateformat = null;
	private GregorianCalendar calendar = null;
	private DateFormatSymbols dateformatsymbols = null;
	private String [] monthnames = null;
	
	public TokenParser() {
		// With no data, strbuffer stays null and its length 0, so hasMore is false and the token
		// methods return null without reading the buffer.
		init(null);
	}
	
	public TokenParser(String datastring) {
		init(datastring);
	}
	
	/**
	 * Utility method to collapse all whitespace characters from
	 * a string
	 */
	public static String compressWhitespace(String inputstring) {
		if (inputstring == null) {
			return(null);
		}
		int inlen = inputstring.length();
		
		if (inlen == 0) {
			return(new String(""));
		}
		
		StringBuffer sbout = new StringBuffer(inlen);
		for (int index = 0; index < inlen; index++) {
			char inch = inputstring.charAt(index);
			// Whitespace is dropped by the empty branch. " a\tb c" gives "abc".
			if (Character.isWhitespace(inch)) {
			}
			else {
				sbout.append(inch);
			}
		}
		return(sbout.toString());
	}
	
	/**
	 * computeYearFieldValue in a date subtracts months from the current date until
	 * the supplied month string matches.
	 */
	private int computeYearFieldValue(String monthstring) {
		Date d = new java.util.Date();
		if (calendar == null) {
			calendar = new GregorianCalendar();
			dateformatsymbols = new DateFormatSymbols();
			monthnames = dateformatsymbols.getShortMonths();
		}
		
		calendar.setTime(d);
		int currentyear = calendar.get(Calendar.YEAR);
		
		// Checks the current month and the 11 before it. MONTH roll does not change the year, so
		// the year is rolled back by hand when the month wraps to December. In March, "Nov"
		// matches after four steps and yields the previous year. Names come from the default
		// locale and are compared case-sensitively, so "NOV" never matches and the current year is
		// returned.
		for (int counter = 0; counter < 12; counter++) {
			String calendarmonth = monthnames[calendar.get(Calendar.MONTH)];
			if (calendarmonth.compareTo(monthstring) == 0) {
				return(calendar.get(Calendar.YEAR));
			}
			calendar.roll(Calendar.MONTH, false);
			int month = calendar.get(Calendar.MONTH);
			if (month == 11) {
				calendar.roll(Calendar.YEAR, false); // If we go backwards past Jan
			}
		}
		// If still don't match ... return the current year. 
		// We probably shouldn't be here ...
		return (currentyear);
	}
	
	/**
	 * The method convertToDate converts a token to Date based on the simple date format string supplied.
	 */
	public static Date convertToDate(String dateformat, StringToken inputtok) {
		return(convertToDate(dateformat, inputtok.toString()));
	}

	
	public static Date convertToDate(String dateformat, String inputstring) {
		Date d = null;
		
		if (dateformat == null || inputstring == null) {
			return(null);
		}
		SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
		
		// Any parse failure gives null instead of an exception. The parse need not use the whole
		// input, so trailing text is accepted.
		try {
			d = sdf.parse(inputstring);
		} catch (Exception e) {
			d = null;
		}
		return (d);
	}
	
	/**
	 * convertToDouble performs conversion to a Double from a token.
	 */
	public static Double convertToDouble(StringToken tok) {
		return(convertToDouble(tok.toString()));
	}
	
	public static Double convertToDouble(String inputstring) {
		
		Double d = null;
		if (inputstring == null) {
			return(null);
		}
		
		try {
			// Double.valueOf accepts surrounding whitespace, unlike Integer.valueOf and
			// Long.valueOf, so " 12" converts here but gives null there.
			d = Double.valueOf(inputstring);
		} catch (NumberFormatException e) {
			d = null;
		}	
		return (d);	
	}

	
	/**
	 * convertToInteger performs conversion to an Integer from a token.
	 */
	public static Integer convertToInteger(StringToken tok) {
		return(convertToInteger(tok.toString()));
	}
	
	public static Integer convertToInteger(String inputstring) {
		
		Integer i = null;
		if (inputstring == null) {
			return(null);
		}
		
		try {
			// A value outside the int range, such as 2147483648, gives null. convertToLong accepts
			// it.
			i = Integer.valueOf(inputstring);
		} catch (NumberFormatException e) {
			i = null;
		}	
		return (i);	
	}
	
	/**
	 * convertToLong performs conversion to an long from a token.
	 */
	public static Long convertToLong(StringToken tok) {
		return(convertToLong(tok.toString()));
	}
	
	public static Long convertToLong(String inputstring) {
		
		Long n = null;
		if (inputstring == null) {
			return(null);
		}
		
		try {
			n = Long.valueOf(inputstring);
		} catch (NumberFormatException e) {
			n = null;
		}	
		return (n);	
	}

	/*
	 * An internal representation of the string buffer to use. 
	 */
	public String getContent() {
		return(strbuffer);
	}
	
	/**
	 * getLastTokenDateFormat
	 * 
	 * Returns the last date format returned by TokenParser. Note that if the
	 * date does not have a year component, TokenParser resolves the year based 
	 * on the current date. 
	 */
	public String getLastTokenDateFormat() {
		return(tokendateformat);
	}
	/**
	 * getPoint returns the value of the current point in the string.
	 */ 
	private int getPoint() {
		return(position);
	}
	
	public StringToken getRemainder() {
	
		if (! hasMore()) {
			return(null);
		}
		
		setPoint(skipWhiteSpace(position));
		// Takes everything from the first non-white character to the end and leaves the point at
		// the end, so hasMore is then false.
		StringToken rtn = new StringToken(strbuffer.substring(getPoint()), getPoint(), strbufferlen);
		setPoint(strbufferlen);
		return(rtn);
	}

	/**
	 * getSpanningToken method composes and returns a new token that spans the two supplied
	 * tokens from the start position of the first to the end position of the second.
	 */
	public StringToken getSpanningToken(StringToken starttoken, StringToken endtoken) {
		
		int startpos = starttoken.getStartPosition();
		int endpos = endtoken.getEndPosition();
		// Both positions serve as substring bounds, so the end token must be exclusive-ended and
		// must not start before the first token.
		return(new StringToken(strbuffer.substring(startpos, endpos), startpos, endpos));
	}
	
	public boolean hasMore() {
		
		// Only reads the position and never moves it.
		if (getPoint() < strbufferlen) {
			
			if (skipWhiteSpace(getPoint()) < strbufferlen) {
				return(true);
			}
		}
		
		return(false);
	}

	/*
	 * Initialize the parsers content. 
	 */
	private void init(String datastring) {
		position = 0;
		mark = 0;
		strbuffer = null;
		strbufferlen = 0;
		
		if (datastring != null) {
			// The data is trimmed, so every token offset is relative to the trimmed string, not to
			// the caller's original.
			strbuffer = new String(datastring.trim());
			strbufferlen = strbuffer.length();
		}
	}
	
	/**
	 * The lookaHead() method returns the next token in the stream but does not advance to token.
	 * It is as if you had called mark(), nextToken(), reset().
	 */
	public StringToken lookaHead() {
		StringToken token = null;
		if (hasMore()) {
			// Any earlier mark is lost.
			mark();
			token = nextToken();
			reset();
		}
		return(token);
	}
	
	/**
	 * mark() method captures the starting location of the token extraction for
	 * use by reset();
	 */
	private void mark() {
		mark = position;
	}
	
	/**
	 * nextToken() Method returns the next token from the data string bounded by 
	 * whitespace.
	 */
	public StringToken nextToken() {
		if (! hasMore()) return(null);
		setPoint(skipWhiteSpace(getPoint()));
		int startindex = getPoint();
		setPoint(skipToken(startindex));
		// The end offset is exclusive. In "ab cd" the first token is "ab" at [0,2], and the point
		// is left at 2.
		return(new StringToken(strbuffer.substring(startindex, getPoint()), startindex, getPoint()));
	}
	
	/**
	 * nextTokenAsQuotedString returns the next token as a quoted string.
	 * This method allows you to extract a character string that starts with
	 * a double or single quote character and ends with the same quote character. 
	 * If no quote or no close quote is found, null is returned.
	 */
	public StringToken nextTokenAsQuotedString(boolean stripquotechars) {
		
		char [] quotechars = {'\"','\''};
		String quotes = new String(quotechars);
	
		if (! hasMore()) {
			return(null);
		}
		
		// Skip over white space to find the quote character next
		setPoint(skipWhiteSpace(getPoint()));
		// Get the character there. It'd better be a quote...
		String quotestr = strbuffer.substring(getPoint(), getPoint() + 1);
		if (quotes.indexOf(quotestr) < 0) {
			return(null);
		}
		
		/*
		 * Call the code that does the real work with the closing quote equal to the 
		 * character we found.	
		 */
		return(nextTokenAsQuotedString(stripquotechars, quotestr, quotestr));
	}

	/**
	 * nextTokenAsQuotedString returns the next token as a quoted string.
	 * This method allows you to extract a character string that is known to start with a specific quote 
	 * character and ends with the same quote character. If the close quote is not found, null is returned.
	 */
	public StringToken nextTokenAsQuotedString(boolean stripquotechars, String quotestr) {
		return(nextTokenAsQuotedString(stripquotechars, quotestr, quotestr));
	}
	
	/**
	 * nextTokenAsQuotedString returns the next token as a quoted string.
	 * This method allows you to extract a character string that is known to 
	 * start with a specific start quote character and ends with the end quote character. 
	 * If the close quote is not found, null is returned.
	 */
	
	public StringToken nextTokenAsQuotedString(boolean stripquotechars, String startquote, String endquote) {
		
		if (startquote == null || endquote == null) {
			return(null);
		}
		
		if (! hasMore()) {
			return(null);
		}
		
		// Only the first character of each quote string is used, and an empty string throws here.
		Character startq = new Character(startquote.charAt(0));
		Character endq = new Character(endquote.charAt(0));
		
		setPoint(skipWhiteSpace(getPoint()));
		Character currentchar = new Character(strbuffer.charAt(position));
		if (startq.compareTo(currentchar) != 0) {
			return(null); // The first character must be the quote start character
		}
		
		// The search starts after the opening quote, so equal start and end quotes do not match
		// each other. The first end quote found closes the string, and there is no escape
		// character.
		int endpos = skipToChar(getPoint() + 1, endq);
		if (endpos < 0) {
			return(null);
		}
		endpos++; // Make the last character inclusive
		
		String quotedstring = null;
		if (stripquotechars) {
			// For 'x' the span is 3 and gives x. For an empty pair it gives "".
			if ((endpos - getPoint()) > 2) {
				quotedstring = strbuffer.substring((getPoint() + 1), (endpos - 1));
			}
			else {
				quotedstring = new String("");
			}
		}
		else {
		    quotedstring = strbuffer.substring(getPoint(), endpos);
		}
		// The offsets span the quote characters even when they are stripped from the content.
		StringToken rtn = new StringToken(quotedstring, getPoint(), endpos);
		setPoint(endpos);
		return(rtn);
	}
	
	
	
	/**
	 * nextTokenAsSimpleDate works on date entries of three forms: a month, a day and a year
	 * ("MMM dd yyyy"), a month, a day and a time ("MMM dd kk':'mm"), or a month and a year
	 * ("MMM yyyy"). When the year is not specified, it is computed from the local time by
	 * going back at most 12 months to the supplied month, and the date time format becomes
	 * "MMM dd kk':'mm yyyy". 
	 * <p>
	 * No latitude is allowed in the date string. It must conform to the specified formats
	 */
	
	public StringToken nextTokenAsSimpleDate() {
		
		int ntokens = 0;
		String monthstring = null;
		boolean yearnotspecified = false;
		tokendateformat = null;
		
		// Lookahead for the date format
		mark();
		setPoint(skipWhiteSpace(getPoint()));
		StringToken tok = nextToken();
		// Only token lengths pick the format. A one-digit day or a four-letter month matches none
		// of them and returns null.
		if (tok != null && tok.length() == 3) { // Must be a three character month
			monthstring = tok.toString();
			tok = nextToken();
			if (tok == null) {
				reset();
				return(null);
			}
			// If second token is length 2, it's a day
			if (tok.length() == 2) {
				tok = nextToken();
				if (tok == null) {
					reset();
					return(null);
				}
				if (tok.length() == 4) { // "Mmm dd yyyy"
					tokendateformat = new String("MMM dd yyyy");
					ntokens = 3;
				}
				else if (tok.length() == 5) { // "Mmm dd hh:mm"
					tokendateformat = new String("MMM dd kk':'mm");
					ntokens = 3;
					yearnotspecified = true;
				}
			}
			else if (tok.length() == 4) { // "Mmm yyyy"
				tokendateformat = new String("MMM yyyy");
				ntokens = 2;
			}
		}
		// Returns to the month so the real parse below starts there. The lookahead only chose a
		// format.
		reset();
		
		if (tokendateformat == null) {
			return(null); // We failed to properly set the date token values.
		}
		
		setPoint(skipWhiteSpace(getPoint()));
		int startpos = getPoint();
		ParsePosition pp = new ParsePosition(startpos);
		SimpleDateFormat sdf = new SimpleDateFormat(tokendateformat);
		// The parse starts at the month, and its ParsePosition index becomes the new point. On
		// failure the point is restored, but tokendateformat keeps the chosen format.
		if (sdf.parse(strbuffer, pp) != null) {
			setPoint(pp.getIndex());
			String sample = strbuffer.substring(startpos, getPoint());
			if (yearnotspecified) {
				tokendateformat = new String(tokendateformat + " yyyy");
				// The year is appended to the text only, so the content is longer than the span
				// its offsets describe.
				sample = sample + " " + computeYearFieldValue(monthstring);
			}
			return(new StringToken(sample, startpos, getPoint()));
		}
		
		reset();
		return(null);
	}
	
	/**
	 * nextTokenByRelativeOffset uses the last end position as the referenced start offset. 
	 * The startoffset and endoffset are added to a copy of the start position.
	 */
	public StringToken nextTokenByRelativeOffset(int startoffset, int endoffset) {
		
		
		// Leading whitespace is not skipped. Both offsets are inclusive: from point 10, offsets 2
		// and 5 take characters 12 to 15 and leave the point at 16.
		if ((getPoint() + endoffset) >= strbufferlen) {
			return(null);
		}
		
		int start = getPoint() + startoffset;
		int end   = getPoint() + endoffset + 1;
		StringToken rtn = new StringToken(strbuffer.substring(start, end), start, end);
		setPoint(end);
		return(rtn);
	}
	
	/**
	 * nextTokenBySeperator returns the text up to the next occurrence of seperator.
	 * When first is false, the text must start with seperator, which is skipped; if no
	 * further seperator is found, the next whitespace bounded token is returned.
	 * Null is returned if the expected seperator is not found or the data runs out.
	 */
	public StringToken nextTokenBySeperator(boolean first, String seperator, boolean stripblanks) {
		
		int seperatorlength = seperator.length();
		if (stripblanks) {
			setPoint(skipWhiteSpace(getPoint()));
		}
		
		String sample;
		int startpos;
		int endpos;
		
		if (first) {
			startpos = getPoint();
			// The point is left on the separator, so a following call with first false expects and
			// consumes it.
			endpos = strbuffer.indexOf(seperator, startpos); // error code tbd.
			if (endpos < 0) {
				return(null); // Because we didn't find the seperator note first is true
			}
			
			sample = strbuffer.substring(startpos, endpos);
			setPoint(endpos);
		}
		else {
			startpos = getPoint();
			
			// Check to see if there is too little data...
			if ((startpos + seperatorlength) > strbufferlen) {
				return(null);
			}
			
			sample = strbuffer.substring(startpos, startpos + seperatorlength);
			if (sample.compareTo(seperator) != 0) {
			   	return(null); // We didn't get the expected seperator at the start.
			}
			
			// The point has not moved yet, so this check covers the separator itself.
			if (! hasMore()) {
				return(null); // Nothing else to find.
			}
			
			if (stripblanks) {
				setPoint(skipWhiteSpace(startpos + seperatorlength));
			}
			else {
				setPoint(startpos + seperatorlength);
			}
			
			startpos = getPoint();
			endpos = strbuffer.indexOf(seperator, startpos); // error code tbd.
			if (endpos < 0) {
				// This returns only the next whitespace-bounded token, not the rest of the data.
				return(nextToken()); // No further seperator, take the next token
			}
			sample = strbuffer.substring(startpos, endpos);
			setPoint(endpos);
		}
		if (stripblanks) {
			sample = sample.trim();
		}
		// The offsets cover the untrimmed text, so with stripblanks the content can be shorter
		// than the span.
		return(new StringToken(sample, startpos, endpos));
	}
	
	/**
	 * nextTokenByWidth method returns the next token and advances to the next field by skipping to the character
	 * at the next position. The width is always greater than or equal to zero. This method moved the 
	 * tokenwidth starting at the next present character. The term width includes the start and end
	 * character. Therefore a width of 2 implies two characters. A width of zero implies only the 
	 * current location.
	 * 
	 */
	public StringToken nextTokenByWidth(int tokenwidth, boolean trimblanks) {
		
		// Takes tokenwidth + 1 characters after skipping whitespace: width 0 gives the single
		// current character, and width 2 gives three. The end offset is exclusive.
		if (hasMore() && ((skipWhiteSpace(getPoint()) + tokenwidth) < strbufferlen)) {
			
			setPoint(skipWhiteSpace(getPoint()));
			int startpos = getPoint();
			setPoint(startpos + tokenwidth + 1);
			String str = null;
			if (trimblanks) {
				str = strbuffer.substring(startpos, getPoint()).trim();
			}
			else {
				str = strbuffer.substring(startpos, getPoint());
			}
			return(new StringToken(str, startpos, getPoint()));
		}
		else {
			return(null);
		}
	}
	
	/**
	 * reset() Method resets the position of the token parser to the position last
	 * set by a call to mark.
	 */
	private void reset() {
		// An out-of-range mark falls back to the start of the data.
		setPoint(((mark >= 0 && mark <= strbufferlen)? mark : 0));
	}
	
	/**
	 * setContent() Method re-initializes the current position and content.
	 */
	public void setContent(String datastring) {
		init(datastring);
	}
	
	/**
	 * Move the current point to the desired location 
	 */
	private void setPoint(int point) {
		position = point;
	}

	/**
	 * Computes the location of the next whitespace character if notwhitespace is true,
	 * otherwise of the next non-whitespace character.
	 */
	private int skip(int currentpoint, boolean notwhitespace) {	
		int thispos = currentpoint;
		for (; thispos < strbufferlen; thispos++) {
			// When no match exists this returns strbufferlen, never -1, so callers can compare it
			// with the length.
			if (notwhitespace == Character.isWhitespace(strbuffer.charAt(thispos))) {
				return(thispos);
			}
		}
		return(thispos);
	}
	
	/**
	 * skipToChar skips to the next occurrence in the character stream of a specific character.
	 * If the character is not found, skipToChar returns -1. If the current
	 * character is actually present, it will match as the current location. 
	 */
	private int skipToChar(int fromwhere, Character lookingfor) {
		
		int position = fromwhere;
		for (; fromwhere < strbufferlen; fromwhere++) {
			Character thisone = new Character(strbuffer.charAt(fromwhere));
			if (0 == lookingfor.compareTo(thisone)) {
				return(fromwhere);
			}
		}
		return(-1);
	}
	/**
	 * Computes the location of the next blank character.
	 */
	private int skipToken(int position) {
		return(skip(position, true));
	}
	
	private int skipToken(StringToken token) {
		setPoint(token.getEndPosition());
		return(getPoint());
	}
	
	/**
	 * Computes the location of the next NON-blank character.
	 */
	private int skipWhiteSpace(int currentpoint) {
		return(skip(currentpoint, false));
	}
}
