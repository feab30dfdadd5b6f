/*
 * Validates attribute values that GUI forms collect in a map keyed by tag name, and throws a
 * CCException at the first problem it finds. Each check reads its value from the shared attribs
 * map and usually returns quietly when the value is missing or blank. On failure it builds an
 * exception whose message takes the localized field label from getParmName and whose tag name
 * tells the caller which field to mark. Some checks also normalize what they accept and write it
 * back into attribs, such as padded times and durations, range marker entries and cleaned IP
 * addresses, so callers should read the map after validating. Two pieces of instance state shape
 * the results: a template flag set at construction skips the required checks that test it, and
 * setNameReplacement makes later error labels use one tag's name until clearNameReplacement.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.cd.sdk.PortRange;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.proxy.CCEmailList;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.i18n.ClientMessage;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * check supplied attribs for necessary values
 * throws exception on first problem encountered
 */
public class 
Validator 
implements Constants
{
    private static final Logger logger = Logger.Factory.getLogger(Validator.class);

    /**
     * Length and range limits used by the named checks below; lengths are compared against the
     * trimmed value, so blanks around a value do not count toward its limit.
     */
    public static final int MAX_CC_NAME_LENGTH	= 10;
    public static final int MAX_CONTACT_NAME_LENGTH = 50;
    public static final int MAX_COMMENT_LENGTH  = 2048;
    public static final int MAX_DAY		= 7;
    public static final int MAX_DESCRIPTION_LENGTH = 255;
    public static final int MAX_USER_DESCRIPTION_LENGTH = 64;
    public static final int MAX_DISCOVERY_COMMENTS = 2048;
    public static final int MAX_EMAIL_LIST_LENGTH = 255;
    public static final int MAX_FILENAME_LENGTH = 4096;
    public static final int MAX_HOST_NAME_LENGTH = 255;
    public static final int MAX_HOUR		= 23;
    /**
     * Upper bound for the hours part of a duration; because it is larger than MAX_HOUR,
     * checkDuration pads the hours part to three digits instead of two.
     */
    public static final int MAX_HOUR_DURATION   	= 167;
    public static final int MAX_ID_PW_LENGTH	= 64;
    public static final int MAX_MESSAGE_ID_LENGTH = 8;
    public static final int MAX_MINUTES 	= 59;
    public static final int MAX_NAME_LENGTH	= 50;
    public static final int MAX_METADATA_LENGTH = 255;
    public static final int MAX_SERVERNAME_LENGTH = 25;
    public static final int MAX_OS_COMMAND_LENGTH  = 255;
    public static final int MAX_OS_FILENAME_LENGTH = 10;
    public static final int MAX_PHONE_NUMBER	= 50;
    public static final int MAX_POLLING_RATE	= 60;
    public static final int MAX_PORT_VALUE	= 65535;
    public static final int MAX_PROCESS_NAME_LENGTH = 256;
    public static final int MAX_PROC_DB_NAME_LENGTH = 100;
    public static final int MAX_PROCESS_STEP_NAME_LENGTH = 256;
    public static final int MAX_RETURN_CODE_LENGTH = 13;
    public static final int MAX_USERID          = 64;
    public static final int MAX_UTC_DELTA	= 12;
  
    public static final int MIN_DAY		= 1;
    public static final int MIN_HOUR		= 0;
    public static final int MIN_MINUTES		= 0;
    public static final int MIN_POLLING_RATE	= 1;
    /**
     * checkPort and checkCommaSeparatedPorts accept MIN_PORT_VALUE through MAX_PORT_VALUE
     * inclusive, while checkPortDB and checkSNMPPort use 1 as their lower bound instead.
     */
    public static final int MIN_PORT_VALUE	= 1024;
    /**
     * checkUTCDelta accepts whole offsets from MIN_UTC_DELTA to MAX_UTC_DELTA inclusive; the value
     * goes through Integer.valueOf, so a signed entry such as "-5" parses and passes.
     */
    public static final int MIN_UTC_DELTA	= -12;

    /**
     * Character lists for getInvalidChars are written with a space before each banned character.
     * That layout puts a space at index 0, which getInvalidChars treats as a separator, so spaces
     * in the checked value pass. Each NO_WILD variant adds * and ? to the matching list.
     */
    public static final String INVALID_CHARS = " & ` \" ' < > | #";
    public static final String INVALID_API_CHARS = " ` \" ' < >";
    public static final String INVALID_API_CHARS_NO_WILD = " ` \" ' < > * ?";
    public static final String INVALID_TOPIC_CHARS = " & ` \" ' < > |";
    public static final String INVALID_CHARS_NO_WILD = " & ` \" ' < > | # * ?";
    public static final String INVALID_ALERT_COMMENT_CHARS = "";
    /**
     * The name lists also ban backslash, slash, colon and newline. The ALLOW_COLON variant drops
     * slash, colon and newline but keeps backslash, and the NO_BRACKETS variant additionally bans
     * [ and ] for checkGISHostName.
     */
    public static final String INVALID_NAME_CHARS = " & ` \" ' < > | # \\ / : \n";
    public static final String INVALID_NAME_CHARS_NO_WILD  = " & ` \" ' < > | # \\ / : \n * ?";
    public static final String INVALID_NAME_CHARS_NO_WILD_ALLOW_COLON = " & ` \" ' < > | # \\ * ?";
    public static final String INVALID_NAME_CHARS_NO_WILD_NO_BRACKETS_ALLOW_COLON = " & ` \" ' < > | # \\ * ? [ ]";
    public static final String INVALID_PROCESS_NAME_CHARS = " & ` \" ' < > | * ?";
    public static final String INVALID_USERNAME_CHARS = " & ` \" ' < > | \\ / : * ?";
    public static final String INVALID_USERNAME_CHARS1 = "";
    /**
     * These lists have no separating spaces, so their first character sits at index 0 and is still
     * counted as banned by getInvalidChars, while a space in a file name passes because space is
     * not in the list.
     */
    public static final String INVALID_FILENAME_CHARS = "`&\"'|#";
    public static final String INVALID_FILENAME_CHARS_NO_WILD = "`&\"'|#*?";
    public static final String INVALID_DB_CHARS = "'`\"";
    /**
     * Regex for one digit, matched by checkNotNumberInPosition against a single character taken
     * from the value.
     */
    public static final String NUMERIC_CHARS = "[0-9]";
	
    private static final String INTERVAL_MATCH_REGEX = "^[0-9|:]*$";
    /**
     * Parser shared by checkTimeInterval; the static block turns leniency off, so a field out of
     * range such as minute 75 makes parse throw instead of rolling over into the next hour.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    public static final String VALID_IPV4_CHARS = "0123456789.";
    public static final String VALID_IPV6_CHARS = "0123456789.ABCDEF:";
    public static final String VALID_HEX_CHARS = "[0-9A-F]";
    
    /**
     * Shared resource lookup that supplies per-service numeric bounds by key, for example the
     * connection timeout minimum and maximum read with getInt.
     */
    private static ResourcesFactory rf = ResourcesFactory.getInstance();
	

	/**
	 * The map every check reads from and some checks write back to; depending on the constructor
	 * it may be the caller's own map.
	 */
	HashMap attribs = null;
	/**
	 * When non-null, getParmName labels every error with this tag instead of the tag actually
	 * being checked.
	 */
	String nameReplacement = null;
	/**
	 * True when attribs held a non-null _isTemplate entry at construction; the methods that test
	 * it return before enforcing that required values are present.
	 */
	boolean template = false;

	/**
	 * Whitelist for check400FileName: letters, digits and the few symbols listed here; any other
	 * character, space included, is reported as invalid.
	 */
	private static final String GOOD_400_FILENAME_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789$#@_.";
	
	static{
		sdf.setLenient(false);
	}
	
	/**
	 * Overload resolution picks this constructor only when the argument's static type is Map. A
	 * HashMap passed this way is used as is, so values the checks write back land in the caller's
	 * map; any other Map is copied into a new HashMap and writes stay inside this validator.
	 */
	@SuppressWarnings("unchecked")
	public Validator(Map attribs){
		assert attribs != null;
		
		this.attribs = (attribs instanceof HashMap)?(HashMap)attribs:new HashMap(attribs);

		// Only presence matters: any non-null _isTemplate value, even the text "false", turns
		// template mode on.
		if (attribs.get("_isTemplate")!=null)
			template = true;		
	}
	
	/**
	 * Chosen when the argument is statically typed HashMap; the map is never copied, so the caller
	 * sees every value the checks write back.
	 */
	public Validator(HashMap attribs){
		assert attribs != null;
		
		this.attribs = attribs;

		if (attribs.get("_isTemplate")!=null)
			template = true;		
	}
	

	/**
	 * Returns each character of string that appears in charsNotAllowed, in order, or an empty
	 * string when none do; checkString and checkUserDataString turn a non-empty result into
	 * msg.InvalidCharacters. Each character is looked up as a one-character substring, so with
	 * INVALID_CHARS the value "a&b" yields "&" because & sits at index 1 of that list.
	 */
	public String getInvalidChars(String string, String charsNotAllowed){
			StringBuffer invalidChars = new StringBuffer();
			
			for (int i=0; i < string.length(); i++){
				// Index 0 counts as a hit unless it is the leading space of a space-separated list,
				// so there spaces, including the separators themselves, always pass. A bad character is
				// appended once per occurrence, e.g. "a<b<" yields "<<".
				int pos = charsNotAllowed.indexOf(string.substring(i,i+1));
				if (pos>0 || (pos==0 && charsNotAllowed.charAt(0)!=' '))
					invalidChars.append(string.substring(i,i+1));
			}
			
			return invalidChars.toString();
	}
	
	// step methods

	public void setNameReplacement(String tagName){
		// Every later getParmName call returns the label for tagName, whatever tag is being
		// checked, until clearNameReplacement runs; the tag name set on thrown exceptions still
		// names the real field.
		nameReplacement = tagName;
	}

	public void clearNameReplacement(){
		nameReplacement = null;
	}


	// convenience methods


	/*
	 * check expression to see if it compiles
	 */
	public void checkRegExp(String tagName)
	    throws CCException
	{
	    assert tagName != null;
	    // A blank or missing value is accepted; otherwise the value only has to compile as a
	    // java.util.regex pattern, and the syntax error's own message becomes the message
	    // parameter, e.g. "a(b" fails because its group is never closed.
	    String string = (String) attribs.get(tagName);
	    if ((string == null) || (string.trim().equals("")))
	        return;
	    try
	    {
	        Pattern.compile(string);
	    }
	    catch (PatternSyntaxException pse)
	    {
	        throw new CCException("msg.InvalidRegularExpression", pse.getMessage());
	    }
	}

	/*
	 * checks that all entries for this tag is non-blank
	 */
	public void checkRequired(String[] tagNames)
	   throws CCException
	{
	    assert tagNames != null;
	    
		// Stops at the first blank tag, so only that field is reported even when several are
		// empty.
		for (int i=0; i<tagNames.length; i++){
		    checkRequired(tagNames[i]);
		}
	}

	public void checkRequired(String tagName)
	   throws CCException
	{
		// Uses the tag itself as the error label; template mode skips the check as in the
		// two-argument form.
		checkRequired(tagName, tagName);
	}

	/*
	 * checks that all entries for this tag is non-blank
	 */
	public void checkCommaSeparatedRequired(String tagName, int numVals)
	   throws CCException
	{
	    assert tagName != null;
	    
	    // Unlike checkRequired this does not look at the template flag. The value must be
	    // non-blank, must split on commas into exactly numVals parts unless numVals is -1, and
	    // each part must be non-blank, so "a,,b" fails on its middle part.
	    String string = (String) attribs.get(tagName);
	    if ((string == null) || string.trim().equals(""))
	    {
	    	CCException  ex = new CCException("msg.RequiredField", getParmName(tagName));
			ex.setTagName(tagName);
			throw ex;
	    }

	    // String.split drops trailing empty strings, so "a,b," counts as two parts and passes with
	    // numVals 2 or -1.
	    String strs[] = string.split(",");
	    if ((numVals != -1) && (numVals != strs.length))
	    {
	    	CCException  ex = new CCException("msg.RequiredField", getParmName(tagName));
			ex.setTagName(tagName);
			throw ex;
	    }
	    else
	    {
			for (int i=0; i<strs.length; i++){
		    	if ((strs[i] == null) || strs[i].trim().equals(""))
		    	{
		    		CCException  ex = new CCException("msg.RequiredField", getParmName(tagName));
					ex.setTagName(tagName);
					throw ex;
		    	}
			}
	    }
	}
	/*
	 * checks that all entries for this tag is non-blank
	 */
	public void checkCommaSeparatedRequired(String tagName, int numVals, String tagNameError)
	   throws CCException
	{
	    assert tagName != null;
	    
	    // Same checks as the two-argument form, but the error label comes from tagNameError while
	    // the exception still names tagName as the field to mark.
	    String string = (String) attribs.get(tagName);
	    if ((string == null) || string.trim().equals(""))
	    {
	    	CCException  ex = new CCException("msg.RequiredField", getParmName(tagNameError));
			ex.setTagName(tagName);
			throw ex;
	    }

	    String strs[] = string.split(",");
	    if ((numVals != -1) && (numVals != strs.length))
	    {
	    	CCException  ex = new CCException("msg.RequiredField", getParmName(tagNameError));
			ex.setTagName(tagName);
			throw ex;
	    }
	    else
	    {
			for (int i=0; i<strs.length; i++){
		    	if ((strs[i] == null) || strs[i].trim().equals(""))
		    	{
		    		CCException  ex = new CCException("msg.RequiredField", getParmName(tagNameError));
					ex.setTagName(tagName);
					throw ex;
		    	}
			}
	    }
	}
	
	public void checkRequired(String tagName, String errorTagName)
	   throws CCException
	{
	    assert tagName != null;

	    // In template mode presence is not enforced, so the check ends here without reading the
	    // value.
	    if (template) return;

	    String string = (String) attribs.get(tagName);
	    // A whitespace-only value counts as missing; the label comes from errorTagName while the
	    // marked field is tagName.
	    if ((string == null) || string.trim().equals(""))
	    {
	    	CCException  ex = new CCException("msg.RequiredField", getParmName(errorTagName));
			ex.setTagName(tagName);
			throw ex;
	    }
	}

	/*
	 * check that at least one of the tags is not null
	 */
	public void checkOneRequired(String[] tagNames)
	   throws CCException
	{
	    assert tagNames != null;

	    boolean foundOne = false;
	    String tagLabels = "";

	    if (template) return;
	    
	    // Builds the comma-separated label list for every tag while scanning so the message can
	    // name all the alternatives; e.g. tags a and b both blank give "labelA, labelB". Scanning
	    // continues after a hit only to finish that list.
	    for (int i=0; i<tagNames.length; i++){
	        String string = (String) attribs.get(tagNames[i]);
	        // setup tag name string in case we have to throw
	        if (i != 0)
	            tagLabels = tagLabels + ", ";
	        tagLabels = tagLabels + getParmName(tagNames[i]);
	        
	        if ((string != null) && !string.trim().equals("")){
	            foundOne = true;
	        }
	    }
	    
	    if (!foundOne){
	        // we didn't find any 
	        CCException ex = new CCException("msg.OneRequiredField", tagLabels);
	    	// The exception's tag name here is the joined label text, not a single tag name.
	    	ex.setTagName(tagLabels);
	    	throw ex;
	    }
	}
	
	public void checkRequiredCharPassword(String tagName)
	   throws CCException
	{
	    assert tagName != null;

	    if (template) return;

	    // The value is expected as a char[] rather than a String; a null or zero-length array
	    // counts as missing, and a present value is converted and passed to checkString with
	    // MAX_ID_PW_LENGTH as the limit.
	    char string[] = (char[])attribs.get(tagName);
	    if ((string == null) || string.length == 0)
	    {
	    	CCException  ex = new CCException("msg.RequiredField", getParmName(tagName));
			ex.setTagName(tagName);
			throw ex;
	    }
	    else
	    {
	    	checkString(tagName, new String(string), MAX_ID_PW_LENGTH, "");
	    }
	}
	
	public void checkRequiredArray(String tagName, String subTagName)
	   throws CCException
	{
	    assert tagName != null;
	    assert subTagName != null;

	    if (template) return;

	    // CCObject renders the array stored under tagName and subTagName as one string; the field
	    // counts as missing when that string is null or blank.
	    String string = CCObject.getAttributeArrayAsString(attribs, tagName, subTagName);
	    if ((string == null) || string.trim().equals(""))
	    {
	    	CCException  ex = new CCException("msg.RequiredField", getParmName(tagName));
			ex.setTagName(tagName);
			throw ex;
	    }
	}
	
	public void checkRequiredTagIfTagSet(String tagNameSet, String tagNameRequired)
	   throws CCException
	{
	    assert tagNameSet != null;
	    assert tagNameRequired != null;

	    if (template) return;
	    
	    boolean checkReq = false;
	    // A char[] counts as set when non-empty and not the four characters n, u, l, l; a String
	    // counts as set when it has non-blank text; an absent value or any other type leaves the
	    // dependent field unchecked.
	    Object tagValue = attribs.get(tagNameSet);
	    if (tagValue instanceof char[]){
	        char[] val = (char[])tagValue;
	        if ((val != null) && (val.length != 0)){
	            if ((val.length == 4) &&
	                (val[0] == 'n') &&
	                (val[1] == 'u') &&
	                (val[2] == 'l') &&
	                (val[3] == 'l'))
	            {
	                // a value of "null" counts as not set
	            } else {
	            	checkReq = true;
	            }
	        }
	    } else if (tagValue instanceof String){
	        if ((tagValue != null) && (!((String)tagValue).trim().equals("")))
            	checkReq = true;
	    }
	    
	    if (checkReq){
	        // we can now test required
	        try {
	            checkRequired(tagNameRequired);
	        } catch (CCException e){
	            // The plain required error is replaced by one naming both fields, so the user
	            // learns that tagNameRequired is needed because tagNameSet was filled in.
	            CCException ex = new CCException("msg.RequiredFieldSinceSet", getParmName(tagNameRequired), getParmName(tagNameSet));
				ex.setTagName(tagNameRequired);
				throw ex;
	        }
	    }
	}

	public void checkRequiredArray(String tagName)
	   throws CCException
	{
	    assert tagName != null;

	    if (template) return;

	    // The value must be a String[]; an absent entry or any other type fails as missing, and so
	    // does an array that emptyArray finds empty.
	    Object o = attribs.get(tagName);
	    if (!(o instanceof String[])){
	    	CCException  ex = new CCException("msg.RequiredField", getParmName(tagName));
			ex.setTagName(tagName);
			throw ex;
	    }
	    
	    String array[] = (String[]) o;
	    if (emptyArray(array))
	    {
	    	CCException  ex = new CCException("msg.RequiredField", getParmName(tagName));
			ex.setTagName(tagName);
			throw ex;
	    }
	}
	
	/**
	 * True for a null or zero-length array, or when every element has length zero. Only exact
	 * empty strings count, so an element holding " " makes the array non-empty.
	 */
	boolean emptyArray(String[] array){
	    if (array == null || array.length == 0) return true;
	    
	    boolean ret = true;
	    
	    for (int i=0; i < array.length; i++){
	        if (array[i].length() != 0){
	            ret = false;
	        }
	    }
	    
	    return ret;
	}

	public void checkRequiredList(String tagName)
			throws CCException {
		assert tagName != null;

		if (template)
			return;

		// Only an ArrayList passes the type test; any other value, or none, is reported as a
		// missing field, as is an empty list.
		Object o = attribs.get(tagName);
		if (!(o instanceof ArrayList)) {
			CCException ex = new CCException("msg.RequiredField",
					getParmName(tagName));
			ex.setTagName(tagName);
			throw ex;
		}

		ArrayList list = (ArrayList) o;
		if ((list == null) || (list.size() == 0)) {
			CCException ex = new CCException("msg.RequiredField",
					getParmName(tagName));
			ex.setTagName(tagName);
			throw ex;
		}
	}

	/**
	 * Checks a value the caller already holds instead of reading attribs; unlike the one-argument
	 * form it rejects only a zero-length array, so an array of empty strings passes.
	 */
	public void checkRequiredArray(Object o, String tagName)
	   throws CCException
	{
	    if (template) return;

	    if (!(o instanceof String[])){
	    	CCException  ex = new CCException("msg.RequiredField", getParmName(tagName));
			ex.setTagName(tagName);
			throw ex;
	    }
	    
	    String array[] = (String[]) o;
	    if ((array == null) || (array.length == 0))
	    {
	    	CCException  ex = new CCException("msg.RequiredField", getParmName(tagName));
			ex.setTagName(tagName);
			throw ex;
	    }
	}
	
	public void checkArray(String tagName, String subTagName, int maxLength, 
							String charsNotAllowed)
       throws CCException
	{
	    assert tagName != null;
	    assert subTagName != null;
	    assert charsNotAllowed != null;
	    
	    // Each element is checked separately, and errors are labelled with the combined
	    // tagName.subTagName, which getParmName looks up under the key "tagName." followed by that
	    // combination.
	    String strings[] = CCObject.getAttributeArray(attribs, tagName, subTagName);
	    checkStringArray(tagName+"."+subTagName, strings, maxLength, charsNotAllowed);
	}
	
	/**
	 * checks that the tag is a number with no decimal places
	 * @return -1 if string is blank otherwise returns the value
	 */
	public int checkNumber(String tagName)
	   throws CCException
	{
	    assert tagName != null;
	    
	    // Blank or missing yields -1, so an entered -1 and an empty field return the same value to
	    // the caller.
	    int value = -1;
	    String string = (String) attribs.get(tagName);
	    if ((string == null) || string.trim().equals(""))
	        return value;

	    try{
	        // The value is not trimmed before parsing, so "12" returns 12 while " 12" and "1.5"
	        // both fail with msg.InvalidNumberString.
	        value = Integer.valueOf(string);
	    } catch (Exception e){
	    	CCException  ex = new CCException("msg.InvalidNumberString", getParmName(tagName));
			ex.setTagName(tagName);
			throw ex;
	    }
	    return value;
	}
	
	/**
	 * checks that the tag is a number with no decimal places
	 * @return -1 if string is blank otherwise returns the value
	 */
	public int checkNumber(String tagName, String tagNameError)
	   throws CCException
	{
	    assert tagName != null;
	    
	    // Same parsing as checkNumber(tagName), but the error label comes from tagNameError while
	    // the marked field stays tagName.
	    int value = -1;
	    String string = (String) attribs.get(tagName);
	    if ((string == null) || string.trim().equals(""))
	        return value;

	    try{
	        value = Integer.valueOf(string);
	    } catch (Exception e){
	    	CCException  ex = new CCException("msg.InvalidNumberString", getParmName(tagNameError));
			ex.setTagName(tagName);
			throw ex;
	    }
	    return value;
	}
	
	// this is a duplicate of the checkNumber above but with long support.
	public long checkNumberLong(String tagName, String tagNameError)
	throws CCException
	{
		assert tagName != null;
	
		long value = -1;
		String string = (String) attribs.get(tagName);
		if ((string == null) || string.trim().equals(""))
			return value;
	
		try{
			// Long.valueOf accepts values beyond the int range, such as 3000000000, which the int
			// form would report as not a number.
			value = Long.valueOf(string);
		} catch (Exception e){
			CCException  ex = new CCException("msg.InvalidNumberString", getParmName(tagNameError));
			ex.setTagName(tagName);
			throw ex;
		}
		return value;
	}
	
	public void checkRequiredAndNumber(String tagName, int min, int max)
	   throws CCException
	{
		// Presence is checked first because the range check accepts blank values; without it an
		// empty field would pass. In template mode both steps let a blank value through.
		checkRequired(tagName);		
		checkNumber(tagName, min, max, tagName);
	}
	
	/**
	 * checks that the tag is a number between min and max,
	 * optionally followed by K or M
	 */
	public void checkNumberKM(String tagName, int min, int max)
	   throws CCException
	{
		checkNumberKM (tagName, min, max, tagName);
	}
	
	public void checkNumberKM(String tagName, int min, int max, String errTagName)
	   throws CCException
	{
	    assert tagName != null;

	    // A trailing K or M in either case scales the number before the range test: "2K" becomes
	    // 2048 and "1M" becomes 1048576. A value with no such suffix is range-checked as a plain
	    // number with the same bounds.
	    String string = (String) attribs.get(tagName);
	    if ((string == null) || string.trim().equals(""))
	        return;
	    
	    int i = 0;
	    if (string.toUpperCase().endsWith("K") || string.toUpperCase().endsWith("M"))	
	    {
	        if (string.toUpperCase().endsWith("K"))
	        {
    		    checkNumber(string.substring(0,string.length()-1));
    	    	try{
    	    	    // The digits before the suffix are parsed here; "xK" fails with
    	    	    // msg.InvalidNumberString labelled with tagName.
    	    	    i = Integer.parseInt(string.substring(0,string.length()-1));
    	    	    i *= 1024;
    	    	} catch (NumberFormatException e) {
    	    		CCException ex = new CCException("msg.InvalidNumberString", getParmName(tagName));
    	    		ex.setTagName(tagName);
    	    		throw ex;
    	    	}
    	    }
    	    else if (string.toUpperCase().endsWith("M"))	
    	    {
	            checkNumber(string.substring(0,string.length()-1));
	        	try{
	        	    i = Integer.parseInt(string.substring(0,string.length()-1));
	        	    // The product is computed in int, so a large count wraps: "2048M" is
	        	    // 2048*1048576, which exceeds the int range and wraps to a negative number
	        	    // that then fails the range test against a non-negative min.
	        	    i = i * 1024 * 1024;
	        	} catch (NumberFormatException e) {
	        		CCException ex = new CCException("msg.InvalidNumberString", getParmName(tagName));
	        		ex.setTagName(tagName);
	        		throw ex;
	        	}
    	    }
    	    if (i < min || i > max){
    	    	// The message shows the bounds divided by 1024 with integer division, so bounds in
    	    	// bytes appear in units of 1024, e.g. min 1000 and max 1048576 display as 0 and
    	    	// 1024.
    	    	CCException ex = new CCException("msg.InvalidNumberValueKM", getParmName(errTagName), String.valueOf(min/1024), String.valueOf(max/1024));
    	    	ex.setTagName(errTagName);
    			throw ex;
    	    }
	    }
	    else{
    		checkNumber(tagName, min, max, errTagName);
    	}
	}

	/**
	 * checks that the tag is a number between min and max
	 */
	public void checkNumber(String tagName, int min, int max)
	   throws CCException
	{
		checkNumber(tagName, min, max, tagName);
	}

	/**
	 * checks that the tag is a number between min and max
	 */
	public void checkNumber(String tagName, int min, int max, String errorTagName)
	   throws CCException
	{
	    assert tagName != null;

	    // A blank value passes without a range test; otherwise parsing errors come from
	    // checkNumber(tagName, errorTagName), and the bounds are inclusive, so with 1024 to 65535
	    // a value of 1024 passes and 1023 fails.
	    String string = (String) attribs.get(tagName);
	    if ((string == null) || string.trim().equals(""))
	        return;
	    
	    int value = checkNumber(tagName, errorTagName);
	    
	    if ((min <= value) && (value <= max))
	        return;
	    
	    CCException ex = new CCException("msg.InvalidNumberValue", getParmName(errorTagName), String.valueOf(min), String.valueOf(max));
	    ex.setTagName(tagName);
		throw ex;
	}

	/**
	 * checks that the tag is a number between min and max
	 */
	// this is a duplicate of the checkNumber above but with long support.
	public void checkNumber(String tagName, long min, long max, String errorTagName)
	throws CCException
	{
		assert tagName != null;
	
		String string = (String) attribs.get(tagName);
		if ((string == null) || string.trim().equals(""))
			return;
		
		// Same inclusive test on a long; callers reach this overload by passing long bounds, as
		// checkNumberKMG with long bounds does for values without a suffix.
		long value = checkNumberLong(tagName, errorTagName);
	
		if ((min <= value) && (value <= max))
			return;
		
		CCException ex = new CCException("msg.InvalidNumberValue", getParmName(errorTagName), String.valueOf(min), String.valueOf(max));
		ex.setTagName(tagName);
		throw ex;
	}

	public void checkNotNumberInPosition(String tagName, int pos)
	   throws CCException
	{
	    assert tagName != null;

	    // Rejects a digit at index pos, e.g. pos 0 with "9abc"; blank values and values with no
	    // character at pos pass. The untrimmed value is indexed, so a leading space shifts every
	    // position by one.
	    String string = (String) attribs.get(tagName);
	    if ((string == null) || string.trim().equals(""))
	        return;
	    
	    if (string.length() > pos)
	    {
	    	String valToCheck = String.valueOf(string.charAt(pos));
	    	if (valToCheck.matches(NUMERIC_CHARS))
	    	{
	    		CCException ex = new CCException("msg.InvalidLeadingNumberString", getParmName(tagName));
	    	    ex.setTagName(tagName);
	    		throw ex;
	    	}
	    }
	}
	/*
	 * checks that the passed string valid input according
	 * to parameters passed in
	 */
	public void checkString(String tagName, String string, int maxLength, String charsNotAllowed)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;
	    
	    // Core string check that most named checks funnel into: a null or blank value passes, then
	    // banned characters are looked for in the trimmed value before its trimmed length is
	    // compared with maxLength, so a value breaking both rules reports only its bad characters.
	    if ((string == null) || string.trim().equals(""))
	        return;

	    String invalidChars = getInvalidChars(string.trim(), charsNotAllowed);

	    if (invalidChars.length() > 0){
	    	CCException ex = new CCException("msg.InvalidCharacters", getParmName(tagName), invalidChars);
	    	ex.setTagName(tagName);
	    	throw ex;
	    }
	    if (string.trim().length() > maxLength){
	    	CCException  ex = new CCException("msg.InvalidStringLength", getParmName(tagName), maxLength+"");
	    	ex.setTagName(tagName);
	    	throw ex;
	    }
	}
	
	public void checkStringContainsChars(String tagName, String charsAllowedRegEx, String charsAllowedMsg) 
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;
	    
	    String string = (String)attribs.get(tagName);
	    if ((string == null) || string.trim().equals(""))
	        return;	    
	    
	    // String.matches requires the whole value to match charsAllowedRegEx, not just part of it,
	    // so "[a-z]+" rejects "abc1"; the caller supplies the message key.
	    boolean matches = string.matches(charsAllowedRegEx);
	    if (!matches) {
	    	CCException ex = new CCException(charsAllowedMsg, getParmName(tagName));
	    	ex.setTagName(tagName);
	    	throw ex;
	    }
	}
	
	public void checkStringContainsChars(String tagName, String charsAllowedRegEx, String charsAllowedMsg, String validChars)
	throws CCException
	{
		assert tagName != null;
		assert attribs != null;
		
		String string = (String)attribs.get(tagName);
		if ((string == null) || string.trim().equals(""))
			return;	    
		
		// Same whole-value match, with validChars passed as a second message parameter so the
		// message can show what is allowed.
		boolean matches = string.matches(charsAllowedRegEx);
		if (!matches) {
			CCException ex = new CCException(charsAllowedMsg, getParmName(tagName), validChars);
			ex.setTagName(tagName);
			throw ex;
		}
	}	
	
	public void checkStringNotContainsChars(String tagName, String charsAllowedRegEx, String charsAllowedMsg) 
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;
	    
	    String string = (String)attribs.get(tagName);
	    if ((string == null) || string.trim().equals(""))
	        return;	    
	    
	    // Inverse test: the value fails when the whole of it matches the regex, so a pattern must
	    // cover the entire string to reject it; ".*;.*" rejects any value containing a semicolon.
	    boolean matches = string.matches(charsAllowedRegEx);
	    if (matches) {
	    	CCException ex = new CCException(charsAllowedMsg, getParmName(tagName));
	    	ex.setTagName(tagName);
	    	throw ex;
	    }
	}
	
	public void checkString(String tagName, int maxLength)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;	    
	    
	    // Length-only variant; the trimmed length is compared, so "  abc  " counts as 3.
	    String string = (String)attribs.get(tagName);
	    if ((string == null) || string.trim().equals(""))
	        return;	  	
	    
	    if (string.trim().length() > maxLength){
	    	CCException  ex = new CCException("msg.InvalidStringLength", getParmName(tagName), maxLength+"");
	    	ex.setTagName(tagName);
	    	throw ex;
	    }
	}
	
	public void checkStringMustHaveNumberOfChars(String tagName, int numChars)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;	    
	    
	    // Unlike most checks, a missing value fails here, because only a trimmed length of exactly
	    // numChars returns early; e.g. with numChars 2, "AB" and " AB " pass while "A" and null
	    // fail.
	    String string = (String)attribs.get(tagName);
	    if ((string != null) && (string.trim().length() == numChars))
	        return;	  	
	    
	    CCException  ex = new CCException("msg.InvalidStringSize", getParmName(tagName), numChars+"");
    	ex.setTagName(tagName);
    	throw ex;
	}
	
	public void checkStringNotSpecified(String tagName, String msg)
    throws CCException
	{
		assert tagName != null;
		assert attribs != null;	    
	    
		// Inverse of a required check: any non-blank value raises the caller's message key msg,
		// which is passed without a field label parameter.
		String string = (String)attribs.get(tagName);
		if ((string == null) || string.trim().equals(""))
			return;	  	
	    
	    CCException  ex = new CCException(msg);
	    ex.setTagName(tagName);
	    throw ex;
	}
	
	public void checkStringDoesNotContainWhitespace(String tagName)
    throws CCException
	{
		assert tagName != null;
		assert attribs != null;
		
		// A missing value fails while an empty string passes. Only the space character inside the
		// trimmed value is tested, so "a b" fails while a tab, or spaces only at the ends, pass.
		String string = (String)attribs.get(tagName);
		if ((string == null) || string.trim().contains(" "))
		{
			CCException ex = new CCException("msg.InvalidWhiteSpace", getParmName(tagName));
			ex.setTagName(tagName);
			throw ex;
		}
	}
	
	/**
	 * Validates the string array passed in checking for duplicates 
	 *
	 * @param tagName
	 * @param strings
	 * @throws CCException
	 */
	public void checkDuplicates(String tagName, String[] strings)
		throws CCException
	{
	
		// Entries are compared after trimming, so "a" and " a " are duplicates, and the first
		// repeated entry is the one reported. A null array or one with fewer than two entries
		// passes.
		if ((strings == null)||(strings.length<=1))
			return;
	
		HashMap map = new HashMap();
		
		for (int i=0; i < strings.length; i++){
			String string = strings[i].trim();
			
			if (map.get(string)!=null){
				CCException ex = new CCException("msg.DuplicateEntry", getParmName(tagName), string);
		    	ex.setTagName(tagName);
		    	throw ex;
			}
			else{
				map.put(string,string);
			}
		}
	}


		
	/**
	 * Validates the string array passed in
	 *
	 * @param strings
	 * @param maxLength
	 * @param charsNotAllowed
	 * @throws CCException
	 */
	public void checkStringArray(String tagName, String[] strings, int maxLength, String charsNotAllowed)
		throws CCException
	{
	    assert tagName != null;
	    
	    // A null array passes; each element is trimmed before checkString, which trims again, and
	    // every element is labelled with the same tagName.
	    if (strings == null)
	        return;
	    
	    for (int i=0; i < strings.length; i++){
	        String string = strings[i].trim();
	        checkString(tagName, string, maxLength, charsNotAllowed);
	    }
	}
	
	/**
	 * Validates that the comma separated list at the tag has
	 * no more than the given number of entries
	 *
	 * @param tagName
	 * @param number
	 * @throws CCException
	 */
	public void checkStringListNumber(String tagName, int number)
		throws CCException
	{
	    assert tagName != null;
	    
	    // Counts comma-separated entries without trimming or dropping empty ones in the middle, so
	    // "a,,b" counts as 3; String.split drops trailing empty entries, so "a,b,," counts as 2.
	    String string = (String) attribs.get(tagName);
	    if ((string == null) || string.trim().equals(""))
	        return;
	
	    new HashMap();
	    
	    String[] strings = string.split(",");

	    if (strings.length > number)
	    {
	        CCException  ex = new CCException("msg.StringListNumber", getParmName(tagName), number+"");
		    ex.setTagName(tagName);
		    throw ex;
	    }
	}
	
		
	/**
	 * Validates the string list passed in
	 *
	 * @param maxLength
	 * @param charsNotAllowed
	 * @throws CCException
	 */
	public void checkStringList(String tagName, int maxLength, String charsNotAllowed, boolean allowDuplicates)
		throws CCException
	{
	    assert tagName != null;
	    
	    // Each comma-separated part goes through checkString and is then compared, trimmed, with
	    // the parts before it; when allowDuplicates is false the second copy raises
	    // msg.DuplicateEntry. Blank parts pass checkString but are still recorded, so "a, ,b, "
	    // with duplicates refused fails on the second blank entry.
	    String string = (String) attribs.get(tagName);
	    if ((string == null) || string.trim().equals(""))
	        return;
	
	    HashMap stringCollection = new HashMap();
	    
	    String[] strings = string.split(",");
	    for (int i=0; i < strings.length; i++){
	        checkString(tagName, strings[i], maxLength, charsNotAllowed);
	        if (stringCollection.containsKey(strings[i].trim()) && !allowDuplicates){
	        	CCException ex = new CCException("msg.DuplicateEntry", getParmName(tagName), strings[i].trim());
		    	ex.setTagName(tagName);
		    	throw ex;
	        }
	        stringCollection.put(strings[i].trim(), null);
	    }
	}

	public void checkStringList(String tagName, String subTagName, int maxLength, 
				String charsNotAllowed, boolean allowDuplicates)
		throws CCException
	{
	    assert tagName != null;
	    assert subTagName != null;
	    
	    HashMap stringCollection = new HashMap();
	    
		// Reads the entries from the array stored under tagName and subTagName via CCObject
		// instead of splitting a comma string; the same per-entry and duplicate rules apply.
		String[] strings = CCObject.getAttributeArray(attribs, tagName, subTagName);
	    for (int i=0; i < strings.length; i++){
	        checkString(tagName, strings[i], maxLength, charsNotAllowed);
	        if (stringCollection.containsKey(strings[i].trim()) && !allowDuplicates){
	        	CCException ex = new CCException("msg.DuplicateEntry", getParmName(tagName), strings[i].trim());
		    	ex.setTagName(tagName);
		    	throw ex;
	        }
	        stringCollection.put(strings[i].trim(), null);
	    }
	}
	
	/**
	 * check email address is valid
	 * if string is empty returns
	 */
	public void checkEmailAddress(String tagName)
	   throws CCException
	{
		checkEmailAddress(tagName, (String) attribs.get(tagName));
	}

	public void checkEmailAddress(String tagName, String string)
	   throws CCException
	{
	    assert tagName != null;
	

	    // A blank value passes. InternetAddress with strict set to true enforces address syntax,
	    // and its own message becomes the first parameter; the value then goes to checkString with
	    // MAX_EMAIL_LIST_LENGTH as the length limit.
	    if ((string == null) || string.trim().equals(""))
	        return;

	    try
	    {
	    	if (string.indexOf("mailto") >-1){ //strip this for the parser
	    		string = string.replaceAll("mailto://", "");
	    	}
	        new InternetAddress(string.trim(), true);
	    }
	    catch (AddressException ae)
	    {
	    	CCException ex =  new CCException("msg.InvalidEmailAddress", ae.getMessage(), string.trim());
	    	ex.setTagName(tagName);
	    	throw ex;
	    }
	    checkString(tagName, string, MAX_EMAIL_LIST_LENGTH, INVALID_ALERT_COMMENT_CHARS);
	}

	public void checkEmailAddresses(String tagName)
	   throws CCException
	{
	    // A null id skips the recursion test against email lists.
	    checkEmailAddresses(tagName, null);
	}

	/**
	 * check email addresses are valid
	 * if string is empty it returns without checking
	 */
	public void checkEmailAddresses(String tagName, String id)
	   throws CCException
	{
		assert tagName != null;
		
		String string = (String) attribs.get(tagName);
		if ((string == null) || string.trim().equals(""))
			return;
		
		HashMap stringCollection = new HashMap();
		
		String strs[] = string.split(",");
		
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		for (int i=0; i<strs.length; i++){
			if (strs[i].trim().equals("")) {
				CCException  ex = new CCException("msg.InvalidEmailAddressCommas", string.trim());
				ex.setTagName(tagName);
				throw ex;
			}
			
			// When an id is given, an entry naming an email list that leads back to that id is
			// refused as recursive; CCEmailList.isRecursive decides.
			if ((id != null) && isRecursive(id, strs[i])){
				CCException  ex = new CCException("msg.RecursiveEmail", strs[i].trim());
				ex.setTagName(tagName);
				throw ex;
			}
			
			if (cc.getEmailList(strs[i].trim())==null){ //don't check entries that name an email list
				// Entries that name a known email list skip both the syntax and the duplicate
				// tests, so the same list name may appear twice.
				checkEmailAddress(tagName, strs[i]);
	
				if (stringCollection.containsKey(strs[i].trim())){
					CCException  ex = new CCException("msg.DuplicateEntry", getParmName(tagName), strs[i].trim());
					ex.setTagName(tagName);
					throw ex;
				}
		
				stringCollection.put(strs[i].trim(), null);
			}
		}
	}
	
	/**
	 * Checks whether the email list of the given name
	 * refers back to the id.
	 */
	private boolean isRecursive(String id, String email){
		// The trimmed entry is looked up as an email list name; a plain address has no list and is
		// never recursive.
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCEmailList ccemail = cc.getEmailList(email.trim());
		if (ccemail!=null){
			return ccemail.isRecursive(id);
		}
		else{
			return false;
		}
	}
	
	/**
	 * check this is a valid time return in format HH:MM
	 * if string == null returns null
	 */
	public String checkTime(String tagName, int maxValueForHour)
	   throws CCException
	{
	    // A maxValueForHour of zero or less means the default of MAX_HOUR+1, which is 24, so
	    // "24:00" passes with the default while "25:00" fails. A missing value returns null.
	    if (maxValueForHour <= 0)
	        maxValueForHour = MAX_HOUR+1;
	    String time = (String) attribs.get(tagName);
	    if (time == null)
	    	return null;
	    
	    // Integer.valueOf sees the parts untrimmed, so " 9:30" fails the hour test and an empty
	    // string fails as well; callers test for blank first.
	    String[] parts = time.split(":");
	    int hours = 0;
	    try{
	        hours = Integer.valueOf(parts[0]);
	        if ((hours < 0) || (hours > maxValueForHour))
	            throw new Exception("Invalid time.");
	    } catch(Exception e){
	    	CCException  ex = new CCException("msg.InvalidTimeHours", getParmName(tagName));
			ex.setTagName(tagName);
			throw ex;
	    }

	    // A bare hour such as "7" gets a minutes part of "00", so it comes back as "07:00".
	    if (parts.length == 1){
	        String[] temp = new String[2];
	        temp[0] = parts[0];
	        temp[1] = "00";
	        parts = temp;
	    }
	    
	    int minutes = 0;
	    try{
	        minutes = Integer.valueOf(parts[1]);
	        if ((minutes < 0) || (minutes > MAX_MINUTES))
	            throw new Exception("Invalid time.");
	    } catch(Exception e){
	    	CCException  ex = new CCException("msg.InvalidTimeMinutes", getParmName(tagName));
			ex.setTagName(tagName);
			throw ex;
	    }

	    // Each part is padded to two characters by prefixing "00" and keeping the last two, so "7"
	    // becomes "07"; a longer part keeps its last two characters, so "9:030" returns "09:30".
	    for (int i=0; i < parts.length; i++){
	    	parts[i] = parts[i].trim();
	        parts[i] = "00" + parts[i];
	        parts[i] = parts[i].substring(parts[i].length()-2);
	    }
	    
	    // A value with more than one colon, such as "9:30:15", is rejected only here, after its
	    // hours and minutes already passed.
	    if (parts.length != 2)
	    {
	    	CCException  ex = new CCException("msg.InvalidTimeString", getParmName(tagName));
			ex.setTagName(tagName);
			throw ex;
	    }

	    StringBuffer sb = new StringBuffer();
	    sb.append(parts[0]);
	    sb.append(":");
	    sb.append(parts[1]);

	    // The returned HH:MM form is what the schedule checks write back into attribs.
	    return sb.toString();
	}

	/**
	 * check this is a valid time return in format HH:MM
	 * if string == null returns null
	 */
	public String checkTime(String tagName)
	   throws CCException
	{
	    return checkTime(tagName, 0);
	}

	public String checkAltTime(String tagName)
	throws CCException
	{   
		// Stricter form of checkTime: exactly two parts of two characters each, hours 0 to
		// MAX_HOUR and minutes 0 to MAX_MINUTES, so "9:30" and "24:00" both fail. A missing value
		// returns null, and the stored value is not rewritten.
		int maxValueForHour = MAX_HOUR;
		int maxValueForMinute = MAX_MINUTES;
		String time = (String) attribs.get(tagName);
		if (time == null){
			return null;
		}

		// value must be exactly HH:MM
		String[] parts = time.split(":");
		if ((parts.length !=2) || (parts[0].length() !=2) || (parts[1].length() !=2)){
			CCException  ex = new CCException("msg.InvalidTimeString", getParmName(tagName));
			ex.setTagName(tagName);
			throw ex;
		}

		int hours = 0;
		try{
			hours = Integer.valueOf(parts[0]);
			if ((hours < 0) || (hours > maxValueForHour))
				throw new Exception("Invalid time.");
		} catch(Exception e){
			CCException  ex = new CCException("msg.InvalidTimeHours", getParmName(tagName));
			ex.setTagName(tagName);
			throw ex;
		}

		int minutes = 0;
		try{
			minutes = Integer.valueOf(parts[1]);
			if ((minutes < 0) || (minutes > maxValueForMinute))
				throw new Exception("Invalid time.");
		} catch(Exception e){
			CCException  ex = new CCException("msg.InvalidTimeMinutes", getParmName(tagName));
			ex.setTagName(tagName);
			throw ex;
		}

		return "";
	}
	
	/**
	 * check this is a valid duration
	 * if string == null returns null
	 */
	public String checkDuration(String tagName)
	   throws CCException
    {
        String time = (String) attribs.get(tagName);
        if (time == null)
        	return null;
        time = time.trim();
        if (time.equals(""))
        	return null;

        // The value is split on colons into at most three parts, and missing parts are filled with
        // "00"; the hour part is padded to three digits, minutes and seconds to two, and any part
        // longer than its width marks the value invalid. For example, "5:7" becomes "005:07:00".
        boolean valid = true;
        String[] parts = new String[3];
        String[] temp = time.split(":");
        for (int i=0; i < parts.length; i++){
            // Read as (i==0) ? (MAX_HOUR_DURATION > MAX_HOUR ? 3 : 2) : 2, so with the current
            // constants index 0 gets width 3 and the others width 2.
            int digits = (i==0)? MAX_HOUR_DURATION > MAX_HOUR?3:2:2;
            parts[i] = i<temp.length?temp[i]:"00";
            while (parts[i].length() < digits)
                parts[i] = "0" + parts[i];
            if (parts[i].length() > digits)
                valid = false; 
        }

        // A value with no colon, such as "45", more than three parts, or an over-wide part such as
        // "1000:00", is rejected as a bad duration string. The fixed widths are what let
        // checkSlaDuration and the workflow checks compare durations as plain strings.
        if ((temp.length > 1) && (temp.length <= 3) && valid)
        {
            int hours = 0;
	        try{
	            hours = Integer.valueOf(parts[0]);
	            // Hours run from 0 to MAX_HOUR_DURATION, so "168:00:00" fails with
	            // msg.InvalidDurationHours, as does a non-numeric part such as "ab".
	            if ((hours < 0) || (hours > MAX_HOUR_DURATION))
	                throw new Exception("Invalid time.");
	        } catch(Exception e){
	        	CCException  ex = new CCException("msg.InvalidDurationHours", getParmName(tagName));
				ex.setTagName(tagName);
				throw ex;
	        }

	        int minutes = 0;
	        try{
	            minutes = Integer.valueOf(parts[1]);
	            if ((minutes < 0) || (minutes > MAX_MINUTES))
	                throw new Exception("Invalid time.");
	        } catch(Exception e){
	        	CCException  ex = new CCException("msg.InvalidDurationMinutes", getParmName(tagName));
				ex.setTagName(tagName);
				throw ex;
	        }
	
	        int seconds = 0;
	        try{
	            seconds = Integer.valueOf(parts[2]);
	            // Seconds share the 0 to MAX_MINUTES bound used for minutes.
	            if ((seconds < 0) || (seconds > MAX_MINUTES))
	                throw new Exception("Invalid time.");
	        } catch(Exception e){
	        	CCException  ex = new CCException("msg.InvalidDurationSeconds", getParmName(tagName));
				ex.setTagName(tagName);
				throw ex;
	        }
	
	        // The padded form is returned, not the original text.
	        StringBuffer sb = new StringBuffer();
	        sb.append(parts[0]);
	        sb.append(":");
	        sb.append(parts[1]);
	        sb.append(":");
	        sb.append(parts[2]);
	
	        return sb.toString();
        }
        
        
    	CCException  ex = new CCException("msg.InvalidDurationString", getParmName(tagName));
		ex.setTagName(tagName);
		throw ex;
    }


    // named methods for use by individual gui objects


	public void checkDescription(String tagName)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String)attribs.get(tagName);
	    checkString(tagName, string, MAX_DESCRIPTION_LENGTH, INVALID_CHARS);
	}

	public void checkUserDescription(String tagName)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    checkString(tagName, string, MAX_USER_DESCRIPTION_LENGTH, INVALID_CHARS);
	}
	
	/**
	 * check for valid filename. wild cards are not allowed
	 * @param tagName
	 * @throws CCException
	 */
	public void checkFileName(String tagName)
	   throws CCException
	{
	   checkFileName(tagName, false);
	}
	
	/**
	 * @param bWildCard if true then wild cards are allowed
	 * @throws CCException
	 */
	public void checkFileName(String tagName, boolean bWildCard)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    
	    // With wildcards allowed, * and ? pass because INVALID_CHARS lacks them; either way the
	    // length limit is MAX_FILENAME_LENGTH.
	    String charsNotAllowed = bWildCard?INVALID_CHARS:INVALID_CHARS_NO_WILD;
	    
	    checkString(tagName, string, MAX_FILENAME_LENGTH, charsNotAllowed);
	}
	
	/**
	 * check for valid message id. wild cards are not allowed
	 * @param tagName
	 * @throws CCException
	 */
	public void checkMessageId(String tagName)
	   throws CCException
	{
		checkMessageId(tagName, false);
	}
	
	/**
	 * @param bWildCard if true then wild cards are allowed
	 * @throws CCException
	 */
	public void checkMessageId(String tagName, boolean bWildCard)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    
	    // Message ids are capped at MAX_MESSAGE_ID_LENGTH characters after trimming, with the same
	    // wildcard switch as file names.
	    String charsNotAllowed = bWildCard?INVALID_CHARS:INVALID_CHARS_NO_WILD;
	    
	    checkString(tagName, string, MAX_MESSAGE_ID_LENGTH, charsNotAllowed);
	}
	
	/**
	 * check for valid step name. wild cards are not allowed
	 * @param tagName
	 * @throws CCException
	 */
	public void checkStepName(String tagName)
	   throws CCException
	{
		checkStepName(tagName, false);
	}
	
	/**
	 * @param bWildCard if true then wild cards are allowed
	 * @throws CCException
	 */
	public void checkStepName(String tagName, boolean bWildCard)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
		    String charsNotAllowed = bWildCard?INVALID_CHARS:INVALID_CHARS_NO_WILD;
	    
	    checkString(tagName, string, MAX_PROCESS_NAME_LENGTH, charsNotAllowed);
	}
	
	/**
	 * check for valid proc db name. wild cards are
	 *  not allowed as we are dealing with a filter
	 * @param tagName
	 * @throws CCException
	 */
	public void checkDatabaseName(String tagName)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    
	    checkString(tagName, string, MAX_FILENAME_LENGTH, INVALID_CHARS_NO_WILD);
	}

	public void checkName(String tagName)
	   throws CCException
	{
	    checkName(tagName, false);
	}
	
	public void checkName(String tagName, boolean bWildCard)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    
	    String charsNotAllowed = bWildCard?INVALID_NAME_CHARS:INVALID_NAME_CHARS_NO_WILD;
	    
	    // Names with the built-in prefix tested here, or ending in ignored_msgs, skip all checks,
	    // so such names may exceed MAX_NAME_LENGTH or hold banned characters such as a colon.
	    if (string != null && string.startsWith("SCC Built-In "))
   	        return;
	    
	    if(string != null && string.endsWith("ignored_msgs"))
	    	return;
	    
	    checkString(tagName, string, MAX_NAME_LENGTH, charsNotAllowed);
	}

	public void checkString255(String tagName)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    // The API lists allow &, | and #, unlike INVALID_CHARS; this variant also allows * and ?.
	    checkString(tagName, string, 255, INVALID_API_CHARS);
	}
	
	public void checkString255NoWild(String tagName)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    checkString(tagName, string, 255, INVALID_API_CHARS_NO_WILD);
	}

	public void checkString1024(String tagName)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    checkString(tagName, string, 1024, INVALID_API_CHARS);
	}
	
	public void checkTopicName(String tagName)
		   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    // Topic names allow #, * and ? because INVALID_TOPIC_CHARS leaves them out; the length
	    // limit is MAX_DESCRIPTION_LENGTH.
	    checkString(tagName, string, MAX_DESCRIPTION_LENGTH, INVALID_TOPIC_CHARS);
	}
	
	public void check400FileName(String tagName)
    throws CCException
	{
		assert tagName != null;
		assert attribs != null;
		
		String string = (String) attribs.get(tagName);
		if ((string == null) || string.trim().equals(""))
			return;
		
		StringBuilder invalidChars = new StringBuilder();
		
		// The untrimmed value is scanned, so a leading or trailing space is reported as invalid
		// even though the length test below trims; "MY FILE" reports the space.
		for (int i=0; i < string.length(); i++){
			char ch = string.charAt(i);
			
			if (GOOD_400_FILENAME_CHARS.indexOf(ch)<0)
					invalidChars.append(string.charAt(i));
		}

		if (invalidChars.length() > 0){
			CCException ex = new CCException("msg.InvalidCharacters", getParmName(tagName), invalidChars.toString());
			ex.setTagName(tagName);
			throw ex;
		}
		
		// Ten characters at most after trimming, so "ABCDEFGHIJK" fails on length once its
		// characters pass.
		if (string.trim().length() > MAX_OS_FILENAME_LENGTH){
			CCException  ex = new CCException("msg.InvalidStringLength", getParmName(tagName), MAX_OS_FILENAME_LENGTH+"");
			ex.setTagName(tagName);
			throw ex;
		}
	}
	
	
	public void checkDBOS400LibraryName(String tagName)
    throws CCException
	{
		assert tagName != null;
		assert attribs != null;
		
		String string = (String) attribs.get(tagName);
		// Unlike check400FileName this uses a blacklist, INVALID_CHARS, with the same length limit
		// of MAX_OS_FILENAME_LENGTH.
		checkString(tagName, string, MAX_OS_FILENAME_LENGTH, INVALID_CHARS);
	}
	
	public void checkFileNames(String tagName)
	    throws CCException
	{
	    assert tagName != null;	    
	    // Comma-separated file names with duplicates allowed; since this list has no leading
	    // space, spaces inside names pass while *, ?, backtick, &, quotes, | and # fail.
	    checkStringList(tagName, MAX_FILENAME_LENGTH, INVALID_FILENAME_CHARS_NO_WILD, true);
	}
	
	public void checkFileNames(String tagName, String subTagName)
    throws CCException
	{
	    assert tagName != null;	    
	    assert subTagName != null;	    
	    checkStringList(tagName, subTagName, MAX_FILENAME_LENGTH, INVALID_FILENAME_CHARS_NO_WILD, true);
	}
	
	
	
	public void checkNodeId(String tagName)
	   throws CCException
	{
	    checkNodeId(tagName, false);
	}
	
	/**
	 * check for valid nodeid. wild cards are allowed if bWildCard is true
	 * @param tagName
	 * @throws CCException
	 */
	public void checkNodeId(String tagName, boolean bWildCard)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    
	    String charsNotAllowed = bWildCard?INVALID_NAME_CHARS:INVALID_NAME_CHARS_NO_WILD;
	    // Adds more punctuation, comma and semicolon among it, and caps the length at
	    // MAX_SERVERNAME_LENGTH. The added text begins with ~ right after the newline that ends
	    // the name list, so ~ sits at a positive index and counts like the rest.
	    charsNotAllowed = charsNotAllowed + "~ @ % ^ ( ) + = { } [ ] ; ,";
	    checkString(tagName, string, MAX_SERVERNAME_LENGTH, charsNotAllowed);
	}
	
	public void checkNodeIds(String tagName)
	throws CCException
	{
	    assert tagName != null;
	    
	    // The comma-separated form allows duplicates and uses MAX_NAME_LENGTH, not the single-node
	    // limit or its extra punctuation.
	    checkStringList(tagName, MAX_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD, true);
	}
	
	public void checkNodeIds(String tagName, String subTagName)
	throws CCException
	{
	    assert tagName != null;
	    assert subTagName != null;
	    
	    checkStringList(tagName, subTagName, MAX_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD, true);
	}
	
	public void checkNodeIdArray(String tagName, String subTagName)
	   throws CCException
	{
	    assert tagName != null;
	    assert subTagName != null;

	    CCObject.getAttributeArrayAsString(attribs, tagName, subTagName);
	    
	    checkStringList(tagName, MAX_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD, true);
	}
	
	public void checkProcessName(String tagName)
	   throws CCException
	{
	    checkProcessName(tagName, false);
	}
	/**
	 * check for valid process name. wild cards are allowed if bWildCard is true
	 * @param tagName
	 * @throws CCException
	 */
	public void checkProcessName(String tagName, boolean bWildCard)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    
	    // Without wildcards, INVALID_PROCESS_NAME_CHARS leaves out #, backslash, slash and colon,
	    // so those pass; with wildcards the name list is used, which bans them but lets * and ?
	    // through.
	    String charsNotAllowed = bWildCard?INVALID_NAME_CHARS:INVALID_PROCESS_NAME_CHARS;
	    
	    checkString(tagName, string, MAX_PROCESS_NAME_LENGTH, charsNotAllowed);
	}
	
	public void checkProcessNames(String tagName)
	throws CCException
	{
	    assert tagName != null;
	    
	    checkStringList(tagName, MAX_PROCESS_NAME_LENGTH, INVALID_PROCESS_NAME_CHARS, true);
	}
	
	public void checkProcessNames(String tagName, String subTagName)
	throws CCException
	{
	    assert tagName != null;
	    assert subTagName != null;
	    
	    checkStringList(tagName, subTagName, MAX_PROCESS_NAME_LENGTH, INVALID_PROCESS_NAME_CHARS, true);
	}
	
	public void checkSubmitterId(String tagName)
    	throws CCException
	{
		checkSubmitterId(tagName, false);
	}
	
	public void checkSubmitterId(String tagName, boolean bWildCard)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    
	    String charsNotAllowed = bWildCard?INVALID_CHARS:INVALID_CHARS_NO_WILD;
	    
	    checkString(tagName, string, MAX_USERID, charsNotAllowed);
	}
	
	public void checkSubmitterIds(String tagName)
	throws CCException
	{
	    assert tagName != null;
	    
	    checkStringList(tagName, MAX_USERID, INVALID_CHARS_NO_WILD, true);
	}
	
	public void checkSubmitterIds(String tagName, String subTagName)
	throws CCException
	{
	    assert tagName != null;
	    assert subTagName != null;
	    checkStringList(tagName, subTagName, MAX_USERID, INVALID_CHARS_NO_WILD, true);
	}
	
	public void checkServerGroups(String tagName,String subTagName) 
	throws CCException
	{
	    assert tagName != null;
	    assert subTagName != null;
		// Group lists refuse duplicate entries, unlike the node, process and file name lists.
		checkStringList(tagName, subTagName, MAX_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD, false);
	}
	
	public void checkVisibilityGroups(String tagName, String subTagName)
	throws CCException
	{
	    assert tagName != null;
	    assert subTagName != null;
	    
	    checkStringList(tagName, subTagName, MAX_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD, false);
	}
	
	public void checkServerGroupsAreNotEmpty(String tagName,String subTagName) 
	throws CCException
	{
	    assert tagName != null;
	    assert subTagName != null;
		// Passes when at least one named group has servers, stopping at the first such group; an
		// absent or empty list passes as well. Groups are looked up by name through
		// ControlCenterProxy.
		String[] serverGroups = CCObject.getAttributeArray(attribs, tagName, subTagName);
		
			if ((serverGroups != null) && (serverGroups.length > 0)){
				boolean groupContainsServers = false;
				ControlCenterProxy cc = ControlCenterProxy.getInstance();
				for (int i=0; i<serverGroups.length && !groupContainsServers; i++){
					CCGroup group = cc.getGroup(serverGroups[i]);
					int numServersInGroup = group.getNumServers();
					if (numServersInGroup>0)
						groupContainsServers = true;
				}
				if (!groupContainsServers){
					CCException ex =  new CCException("msg.serverGroupsAreEmpty", getParmName(tagName));
					ex.setTagName(tagName);
					throw ex;
				}
	       }
	}
	
	/**
	 * Checks that all known servers in the list at the tag
	 * are of the same type.
	 */
	public void checkSameServerType(String tagName) 
    	throws CCException
	{
		assert tagName != null;
		boolean sameTypeOfServer = true;
		// This list is split on | rather than commas, via getStringList. Entries unknown to
		// ControlCenterProxy are ignored, and the loop stops at the first known node whose type
		// differs from the previous known node, so types A, A, B fail at B.
		List serverList = getStringList(tagName);
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		String currentServerType = null;
		
		for (Iterator it = serverList.iterator(); it.hasNext() && sameTypeOfServer;){
			Object obj = it.next();
			if (obj instanceof String){

				CCNode node = cc.getNode(obj.toString());
				
				if (node!=null){
					if ((currentServerType!=null) && 
							(!currentServerType.equals(node.getType()))){
						sameTypeOfServer = false;
					}
					currentServerType = node.getType();
				}
			}
		}
		
		if (!sameTypeOfServer){
			CCException ex =  new CCException("msg.sameServerTypeRequired", getParmName(tagName));
			ex.setTagName(tagName);
			throw ex;
		}
	}
	
	/**
	 * Returns a List of string objects from the list at 
	 * the specified tag
	 */
	public List getStringList(String tagName)
	    throws CCException
	{
	    assert tagName != null;
	    List list = new ArrayList();
	    
	    String string = (String) attribs.get(tagName);
	    if ((string == null) || string.trim().equals(""))
	        return list;
	    
	    // The pipe is escaped because split takes a regex; parts are not trimmed, and a blank
	    // value yields an empty list.
	    String[] strings = string.split("\\|");
	    for (int i=0; i< strings.length; i++){
	        list.add(strings[i]);
	    }
	    
	    return list;
	}
	
	public void checkScheduleName(String tagName)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    
	    checkString(tagName, string, MAX_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD);
	}
	
	public void checkScheduleNames(String tagName)
	throws CCException
	{
	    assert tagName != null;
	    
	    // Schedule name lists refuse duplicates.
	    checkStringList(tagName, MAX_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD, false);
	}
	
	public void checkScheduleNames(String tagName, String subTagName)
	throws CCException
	{
	    assert tagName != null;
	    assert subTagName != null;
	    checkStringList(tagName, subTagName, MAX_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD, false);
	}
	
	/**
	 * Attribute keys for the two ranges checked by checkSlaTimeRanges; ner.day is range-checked
	 * from 0 to MAX_DAY-1, and only the values "0" and "1" lead to the cross-range comparison.
	 */
	private static final String TAG_NSR_START = "nsr.start";
	private static final String TAG_NSR_END   = "nsr.end";
	private static final String TAG_NER_START = "ner.start";
	private static final String TAG_NER_END   = "ner.end";	
	private static final String TAG_NER_DAY   = "ner.day";		
	public void checkSlaTimeRanges()
	 throws CCException
	{
		// Blank tests below use the trimmed values captured here, while the later checkTime calls
		// read the normalized values already written back; a missing time is treated as an empty
		// string.
		String nsrStartTime = (String)attribs.get(TAG_NSR_START);
		nsrStartTime = nsrStartTime!=null?nsrStartTime.trim():"";		
		String nsrEndTime = (String)attribs.get(TAG_NSR_END);
		nsrEndTime = nsrEndTime!=null?nsrEndTime.trim():"";
		String nerStartTime = (String)attribs.get(TAG_NER_START);
		nerStartTime = nerStartTime!=null?nerStartTime.trim():"";
		String nerEndTime = (String)attribs.get(TAG_NER_END);
		nerEndTime = nerEndTime!=null?nerEndTime.trim():"";
		String nerDay = (String)attribs.get(TAG_NER_DAY);
		
		// All four blank fails with msg.TimeRangeRequired, marked on nsr.start.
		if (nsrStartTime.equals("") && nsrEndTime.equals("") && nerStartTime.equals("") && nerEndTime.equals("")){
			CCException ex = new CCException("msg.TimeRangeRequired");
			ex.setTagName(TAG_NSR_START);
			throw ex;			
		}
		
		if (!nsrStartTime.equals("")){
			// Each non-blank time is normalized by checkTime and written back as HH:MM before any
			// pairing rule runs, so a malformed time is reported before a missing partner.
			String time = checkTime(TAG_NSR_START);
			attribs.put(TAG_NSR_START, time);			
		}
					
		if (!nsrEndTime.equals("")){
			String time = checkTime(TAG_NSR_END);
			attribs.put(TAG_NSR_END, time);
		}
					
		if (!nerStartTime.equals("")){
			String time = checkTime(TAG_NER_START);
			attribs.put(TAG_NER_START, time);
		}
		
		if (!nerEndTime.equals("")){
	        String time = checkTime(TAG_NER_END);
	        attribs.put(TAG_NER_END, time);
		}
		
		// A start without an end, or an end without a start, fails on the missing side of that
		// range.
		if (nsrStartTime.equals("") && !nsrEndTime.equals("")){
			CCException ex = new CCException("msg.TimeRangeMissingStartTime");
			ex.setTagName(TAG_NSR_START);
			throw ex;
		}
		
		if (!nsrStartTime.equals("") && nsrEndTime.equals("")){
			CCException ex = new CCException("msg.TimeRangeMissingEndTime");
			ex.setTagName(TAG_NSR_END);
			throw ex;
		}		
		
		if (nerStartTime.equals("") && !nerEndTime.equals("")){
			CCException ex = new CCException("msg.TimeRangeMissingStartTime");
			ex.setTagName(TAG_NER_START);
			throw ex;		
		}
		
	    if (!nerStartTime.equals("") && nerEndTime.equals("")){
			CCException ex = new CCException("msg.TimeRangeMissingEndTime");
			ex.setTagName(TAG_NER_END);
			throw ex;			
		}	    
	    
	    if (!nsrStartTime.equals("")){
			String startTime = checkTime(TAG_NSR_START);
			String endTime = checkTime(TAG_NSR_END);
			// Equality is tested on normalized text, so "9:00" and "09:00" count as the same time
			// and fail.
			if (startTime.equals(endTime)) {
				CCException ex = new CCException("msg.InvalidTimeRange");
				ex.setTagName(TAG_NSR_START);
				throw ex;
			} 
			
			// A single-space marker entry records that this range is complete.
			attribs.put("nsr", " ");
	    }			
	    
 	    if (!nerStartTime.equals("")){  		
			String startTime = checkTime(TAG_NER_START);
			String endTime = checkTime(TAG_NER_END);
			if (startTime.equals(endTime)) {
				CCException ex = new CCException("msg.InvalidTimeRange");
				ex.setTagName(TAG_NER_START);
				throw ex;
			}
			
			attribs.put("ner", " ");			
 	    }
 	    
		// The cross-range comparison runs only when all four times are set and the day is "0" or
		// "1"; checkSlaEndTimeRange compares absolute instants.
		if (("0".equals(nerDay) || "1".equals(nerDay)) && 
		    (!nsrStartTime.equals("") && !nsrEndTime.equals("") && !nerStartTime.equals("") && !nerEndTime.equals(""))) {
			String srStartTime = checkTime(TAG_NSR_START);
			String srEndTime = checkTime(TAG_NSR_END);
			String erStartTime = checkTime(TAG_NER_START);			
			String erEndTime = checkTime(TAG_NER_END);			
			checkSlaEndTimeRange(nerDay, srStartTime, srEndTime, erStartTime, erEndTime);
		}
		
	    // The day value is checked last, so a day outside 0 to 6 is reported only after the times
	    // pass; a blank day passes.
	    checkNumber(TAG_NER_DAY, 0, MAX_DAY-1);
	}

	public void checkSlaEndTimeRange(String nerDay, String nsrs, String nsre, String ners, String nere)
	 throws CCException
	{
		// Builds millisecond instants on today's date with seconds and milliseconds zeroed. The
		// times are expected in H:M form, as produced by checkTime.
		Calendar temp = Calendar.getInstance();	
		temp.set(Calendar.SECOND, 0);
		temp.set(Calendar.MILLISECOND, 0);
		
		String[] nsrsHM = nsrs.split(":");
		String[] nsreHM = nsre.split(":");
		String[] nersHM = ners.split(":");
		String[] nereHM = nere.split(":");		
		
		//NSR times start today and may go forward to the next day
		temp.set(Calendar.HOUR_OF_DAY, new Integer(nsrsHM[0]).intValue());
		temp.set(Calendar.MINUTE, new Integer(nsrsHM[1]).intValue());
		long nsrsTime = temp.getTime().getTime();
	
		temp.set(Calendar.HOUR_OF_DAY, new Integer(nsreHM[0]).intValue());
		temp.set(Calendar.MINUTE, new Integer(nsreHM[1]).intValue());
		long nsreTime = temp.getTime().getTime();	
		// An end earlier than its start moves to the next day, so a range of 22:00 to 02:00 ends
		// tomorrow at 02:00.
		if (nsreTime < nsrsTime ){ //add one day
			temp.add(Calendar.DAY_OF_MONTH,1);
			nsreTime = temp.getTime().getTime();
		}
		
		//NER times start either today or the next day
		temp = Calendar.getInstance();
		temp.set(Calendar.SECOND, 0);
		temp.set(Calendar.MILLISECOND, 0);
		// With nerDay "1" the second range starts tomorrow, so its instants lie a day later than
		// the first range's.
		if (nerDay.equals("1")){
			temp.add(Calendar.DAY_OF_MONTH,1);
		}

		temp.set(Calendar.HOUR_OF_DAY, new Integer(nersHM[0]).intValue());
		temp.set(Calendar.MINUTE, new Integer(nersHM[1]).intValue());
		long nersTime = temp.getTime().getTime();	

		temp.set(Calendar.HOUR_OF_DAY, new Integer(nereHM[0]).intValue());
		temp.set(Calendar.MINUTE, new Integer(nereHM[1]).intValue());
		long nereTime = temp.getTime().getTime();		
		if (nereTime < nersTime ){ //add one day
			temp.add(Calendar.DAY_OF_MONTH,1);	        
			nereTime = temp.getTime().getTime();							
		}
		
		//the NSR end time must be before the NER end time
	    if (nsreTime >= nereTime){	    	
			CCException ex = new CCException("msg.InvalidNsrNer", getParmName(TAG_NER_END));
			ex.setTagName(TAG_NER_END);
			throw ex;			
	    }
	    
	    // The first range must also start strictly before the second. With day 0, 08:00-10:00 and
	    // 09:00-11:00 pass, while a second range of 07:00-11:00 fails here because 08:00 is not
	    // before 07:00.
	    if (nsrsTime >= nersTime){
			CCException ex = new CCException("msg.InvalidNsrAndNer", getParmName(TAG_NSR_START));
			ex.setTagName(TAG_NSR_START);
			throw ex;			
	    }	    
	}
		
	public void checkSlaDuration()
	 throws CCException
	{
		// Both durations are required and are written back in padded form; dMax must sort strictly
		// after dMin, which matches numeric order because checkDuration fixes each field's width,
		// e.g. "010:00:00" after "009:30:00".
		String minDuration = checkDuration("dMin");
		if (minDuration == null){
			CCException  ex = new CCException("msg.RequiredField", getParmName("dMin"));
			ex.setTagName("dMin");
			throw ex;
		}
		attribs.put("dMin", minDuration);
		
		String maxDuration = checkDuration("dMax");
		if (maxDuration == null)
		{
			CCException  ex = new CCException("msg.RequiredField", getParmName("dMax"));
			ex.setTagName("dMax");
			throw ex;
		}
		attribs.put("dMax", maxDuration);


		if (0 >= maxDuration.compareTo(minDuration))
		{
			CCException ex = new CCException("msg.InvalidDurationPair");
			ex.setTagName("dMin");
			throw ex;
		}		
	}
	
	/**
	 * scheduleEnd serves as the marker key for the end, while the start marker key scheduleStart
	 * is derived by cutting RULE_TAG_NSR_START at its first dot.
	 */
	private static final String RULE_TAG_NSR_START = "scheduleStart.startTime";
	private static final String RULE_TAG_NSR_END = "scheduleEnd";
	private static final String RULE_TAG_NSR_DAY = "scheduleEnd.day";
	private static final String RULE_TAG_NSR_END_TIME = "scheduleEnd.endTime";
	
	public void checkRuleScheduleTimeRanges() throws CCException{
		String nsrStartTime = (String)attribs.get(RULE_TAG_NSR_START);
		nsrStartTime = nsrStartTime!=null?nsrStartTime.trim():"";
		
		String nerEndTime = (String)attribs.get(RULE_TAG_NSR_END_TIME);
		nerEndTime = nerEndTime!=null?nerEndTime.trim():"";
		
		String day = (String)attribs.get(RULE_TAG_NSR_DAY);
		day = day!=null?day.trim():"";		
		
		// Both times are required; either one blank fails with msg.RuleScheduleTimeRangeRequired,
		// marked on the start field.
		if (nsrStartTime.equals("") || nerEndTime.equals("")){
			CCException ex = new CCException("msg.RuleScheduleTimeRangeRequired");
			ex.setTagName(RULE_TAG_NSR_START);
			throw ex;			
		}
		
		// Equal start and end on day "0" are refused as an empty range; this compares the trimmed
		// text before normalization.
		if (nsrStartTime.equals(nerEndTime) && day.equals("0")) {
			CCException ex = new CCException("msg.InvalidTimeRange");
			ex.setTagName(RULE_TAG_NSR_START);
			throw ex;
		}
		
		if (!nsrStartTime.equals("")){
			String time = checkTime(RULE_TAG_NSR_START);
			attribs.put(RULE_TAG_NSR_START, time);			
		}
		
		if (!nerEndTime.equals("")){
			String time = checkTime(RULE_TAG_NSR_END_TIME);
			attribs.put(RULE_TAG_NSR_END_TIME, time);
		}
		
		if (!nsrStartTime.equals("")){
			// Marker entries: scheduleStart and scheduleEnd are set to a single space once their
			// times are present.
			attribs.put(RULE_TAG_NSR_START.split("\\.")[0], " ");			
		}
		
		if (!nerEndTime.equals("")){
			attribs.put(RULE_TAG_NSR_END, " ");
		}
		
		// For a same-day rule, day "0", the end must not be earlier than the start. Both times are
		// set on one calendar that keeps its current seconds, so only hours and minutes differ
		// between the two instants; start 10:00 and end 09:30 fail.
		if (!nsrStartTime.equals("") && !nerEndTime.equals("") && day.equals("0")){
			Calendar temp = Calendar.getInstance();	
			
			String[] nsrsHM = nsrStartTime.split(":");
			String[] nsreHM = nerEndTime.split(":");
			
			if (nsrsHM.length > 0){
				temp.set(Calendar.HOUR_OF_DAY, new Integer(nsrsHM[0]).intValue());
			}
			if (nsrsHM.length > 1){
				temp.set(Calendar.MINUTE, new Integer(nsrsHM[1]).intValue());
			}
			long nsrsTime = temp.getTime().getTime();
			
			if (nsreHM.length > 0){
				temp.set(Calendar.HOUR_OF_DAY, new Integer(nsreHM[0]).intValue());
			}
			if (nsreHM.length > 1){
				temp.set(Calendar.MINUTE, new Integer(nsreHM[1]).intValue());
			}
			long nsreTime = temp.getTime().getTime();	
			
			if (nsreTime < nsrsTime){
				CCException ex = new CCException("msg.InvalidRuleSched", getParmName(RULE_TAG_NSR_START.split("\\.")[0]));
				ex.setTagName(RULE_TAG_NSR_START.split("\\.")[0]);
				throw ex;			
			}
	    }		
		
	    // The day is checked last, against 0 to 6; blank passes.
	    checkNumber(RULE_TAG_NSR_DAY, 0, MAX_DAY-1);
	}
	
	public void checkIpAddress(String tagName) throws CCException{
		assert attribs != null;
		assert tagName != null;
		String ipaddress = (String) attribs.get(tagName);
		
		// Values that couldBeRawIPAddress accepts as an address must also be accepted by
		// InetAddress.getByName; anything else, including a missing value, is checked as a host
		// name instead.
		if (ipaddress != null && couldBeRawIPAddress(ipaddress)){
			try {
				InetAddress.getByName(ipaddress);
			} catch (UnknownHostException e){
				CCException  ex = new CCException("msg.InvalidIPAddress", getParmName(tagName));
				ex.setTagName(tagName);
				throw ex;
			}
		} else {
			checkHostName(tagName);
		}
	}
	
	public void checkPhoneNumber(String tagName) throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    checkString(tagName, string, MAX_PHONE_NUMBER, INVALID_CHARS_NO_WILD);
	}

	public void checkPort(String tagName) throws CCException
	{
	    assert tagName != null;
	    checkNumber(tagName, MIN_PORT_VALUE, MAX_PORT_VALUE);
	}
	public void checkPort(String tagName, String errorTagName) throws CCException
	{
	    assert tagName != null;
	    checkNumber(tagName, MIN_PORT_VALUE, MAX_PORT_VALUE, errorTagName);
	}
	
	public void checkCommaSeparatedPorts(String tagName)
	   throws CCException
	{
	    assert tagName != null;

	    String string = (String) attribs.get(tagName);
	    if ((string == null) || string.trim().equals(""))
	        return;

	    String ports[] = string.split(",");
	    
	    // Each comma-separated part must be a plain integer from MIN_PORT_VALUE to MAX_PORT_VALUE.
	    // Empty parts are skipped, but parts are not trimmed, so "1024, 2048" fails on " 2048".
	    for (int i = 0; i < ports.length; i++){
	    	int value = 0;
	        if (ports[i]==null || ports[i].length() <= 0)
	        	continue;
	        
	        try{
	        	value = Integer.parseInt(ports[i]);
	        } catch (Exception e){
	        	CCException  ex = new CCException("msg.InvalidNumberString", getParmName(tagName));
				ex.setTagName(tagName);
				throw ex;
	        }

	        if (value < MIN_PORT_VALUE || value > MAX_PORT_VALUE)
	        {
	        	CCException  ex = new CCException("msg.InvalidNumberValue", getParmName(tagName), String.valueOf(MIN_PORT_VALUE), String.valueOf(MAX_PORT_VALUE));
	        	ex.setTagName(tagName);
				throw ex;
		    }
	    }
	}
	public void checkCommaSeparatedPorts(String tagName, String tagNameError)
	   throws CCException
	{
	    assert tagName != null;

	    String string = (String) attribs.get(tagName);
	    if ((string == null) || string.trim().equals(""))
	        return;

	    String ports[] = string.split(",");
	    
	    for (int i = 0; i < ports.length; i++){
	    	int value = 0;
	        if (ports[i]==null || ports[i].length() <= 0)
	        	continue;
	        
	        try{
	        	value = Integer.parseInt(ports[i]);
	        } catch (Exception e){
	        	// Same rules as the single-argument form, with errors labelled by tagNameError
	        	// while the marked field stays tagName.
	        	CCException  ex = new CCException("msg.InvalidNumberString", getParmName(tagNameError));
				ex.setTagName(tagName);
				throw ex;
	        }

	        if (value < MIN_PORT_VALUE || value > MAX_PORT_VALUE)
	        {
	        	CCException  ex = new CCException("msg.InvalidNumberValue", getParmName(tagNameError), String.valueOf(MIN_PORT_VALUE), String.valueOf(MAX_PORT_VALUE));
	        	ex.setTagName(tagName);
				throw ex;
		    }
	    }
	}

	public void checkPortDB(String tagName) throws CCException
	{
	    assert tagName != null;
	    checkNumber(tagName, 1, MAX_PORT_VALUE);
	}
	public void checkSNMPPort(String tagName) throws CCException
	{
	    assert tagName != null;
	    checkNumber(tagName, 1, MAX_PORT_VALUE);
	}

	public void checkPollingRate(String tagName) throws CCException
	{
	    assert tagName != null;
	    checkNumber(tagName, MIN_POLLING_RATE, MAX_POLLING_RATE);
	}
	public void checkSourcePort(String tagName) throws CCException
	{
	    assert tagName != null;

	    String string = (String) attribs.get(tagName);
	    
	    if ((string == null) || string.trim().equals(""))
	        return;
	    
	    try{
	        // Any exception from the PortRange constructor counts as an invalid source port.
	        new PortRange(string);
	    }catch (Exception e){
	        CCException  ex = new CCException("msg.InvalidSourcePort", getParmName(tagName));
			ex.setTagName(tagName);
			throw ex;
	    }
	}

	public void checkHostName(String tagName)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    // Colons pass here, so an IPv6 literal such as fe80::1 is accepted as a host name.
	    checkString(tagName, string, MAX_HOST_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD_ALLOW_COLON);
	}
	
	public void checkGISHostName(String tagName)
    	throws CCException
	{
		assert tagName != null;
		assert attribs != null;
	
		String string = (String) attribs.get(tagName);
		checkString(tagName, string, MAX_HOST_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD_NO_BRACKETS_ALLOW_COLON);
	}

	
	public void checkCommaSeparatedHostName(String tagName)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    // Parts are checked only for characters and length, with no duplicate test; blank parts
	    // pass.
	    if (string != null)
	    {
	    	String strs[] = string.split(",");
	    	for (int i=0; i<strs.length; i++){
	    		checkString(tagName, strs[i], MAX_HOST_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD_ALLOW_COLON);
		    }
	    }
	}
	
	public void checkCommaSeparatedString255(String tagName)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    if (string != null)
	    {
	    	String strs[] = string.split(",");
	    	for (int i=0; i<strs.length; i++){
	    		// Same per-part handling with INVALID_CHARS and a fixed limit of 255.
	    		checkString(tagName, strs[i], 255, INVALID_CHARS);
		    }
	    }
	}
	

	public void checkUserName(String tagName)
	   throws CCException
	{
	    checkUserName(tagName, false);
	}
	
	public void checkUserName(String tagName, boolean bWildCard)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    
	    String charsNotAllowed = bWildCard?INVALID_NAME_CHARS:INVALID_USERNAME_CHARS1;
	    
	    checkString(tagName, string, MAX_USERID, charsNotAllowed);
	}

	public void checkUserDataString(String tagName, String string, int maxLength)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;
	
	    // Length is tested before characters here, the reverse of checkString, and the raw tagName
	    // is the label instead of getParmName, so neither localization nor a name replacement
	    // applies. The list omits &, so "a&b" passes.
	    if ((string == null) || string.trim().equals(""))
	        return;
	
	    if (string.trim().length() > maxLength){
	    	CCException  ex = new CCException("msg.InvalidStringLength", tagName, maxLength+"");
	    	ex.setTagName(tagName);
	    	throw ex;
	    }
	
	    String invalidChars = getInvalidChars(string.trim()," ` \" ' < > | #");
	
	    if (invalidChars.length() > 0){
	    	CCException  ex = new CCException("msg.InvalidCharacters", tagName, invalidChars);
	    	ex.setTagName(tagName);
	    	throw ex;
	    }
	}
	
	public void checkPassword(String tagName)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    checkString(tagName, string, MAX_ID_PW_LENGTH, INVALID_CHARS_NO_WILD);
	}

	public void checkCharPassword(String tagName)
	   throws CCException
	{
		checkCharPassword(tagName, INVALID_CHARS_NO_WILD);
	}

	public void checkCharPassword(String tagName, String invalidChars)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    // The password is held as a char[] and converted to a String to reuse checkString; a
	    // missing array passes, unlike checkRequiredCharPassword.
	    char[] string = (char[])attribs.get(tagName);
	    if (string == null)
	        return;
	    checkString(tagName, new String(string), MAX_ID_PW_LENGTH, invalidChars);
	}
	
	public void checkUTCDelta(String tagName)
	   throws CCException
	{
	    assert tagName != null;

	    checkNumber(tagName, MIN_UTC_DELTA, MAX_UTC_DELTA);
	}

	public void checkComment(String tagName)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    checkString(tagName, string, MAX_COMMENT_LENGTH, INVALID_CHARS_NO_WILD);
	}
	
	public void checkAlertComment(String tagName)
	    throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    checkString(tagName, string, MAX_COMMENT_LENGTH, INVALID_ALERT_COMMENT_CHARS);
	}

	public void checkContactName(String tagName)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    checkString(tagName, string, MAX_CONTACT_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD);
	}

	public void checkConnectionTimeout(String tagName, String serviceClass)
	   throws CCException
	{ 
	    assert tagName != null;
	    assert attribs != null;
	    // Bounds come from resource keys, with another key pair for the one service class named
	    // below; the error label is always connectionTimeout whatever tagName is.
	    String max = "addserver.cdAdvancedSettings.controls.connectionTimeout.max";
	    String min = "addserver.cdAdvancedSettings.controls.connectionTimeout.min";
	    String err = "connectionTimeout";
	    if ("com.obbenor.scc.agent.services.node.gis.GISNodeService".equals(serviceClass)) {
	    	max = "addserver.gisAdvancedSettings.controls.connectionTimeout.max";
	    	min = "addserver.gisAdvancedSettings.controls.connectionTimeout.min";
	    }
	    
	    checkNumber(tagName, rf.getInt(min), rf.getInt(max), err);
	}
	
	public void checkMonitorRestTime(String tagName, String serviceClass)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;
	    // The first chain sets keys for three service classes; a separate if-chain then runs
	    // regardless, so a class outside both chains keeps the default pair. The label is tagName.
	    String max = "addserver.cdSettings.controls.pollingRate.max";
	    String min = "addserver.cdSettings.controls.pollingRate.min";
	    if("com.obbenor.scc.agent.services.node.ce.unix.CEUnixNodeService".equals(serviceClass)) {
	    	max = "addserver.ceUnixSettings.controls.pollingRate.max";
	    	min = "addserver.ceUnixSettings.controls.pollingRate.min";
	    }
	    else if("com.obbenor.scc.agent.services.node.gis.GISNodeService".equals(serviceClass)){
	    	max = "addserver.gisSettings.controls.pollingRate.max";
	    	min = "addserver.gisSettings.controls.pollingRate.min";
	    }
	    else if("com.obbenor.scc.agent.services.node.cx.CXNodeService".equals(serviceClass)) {
	    	max = "addserver.cxSettings.controls.pollingRate.max";
	    	min = "addserver.cxSettings.controls.pollingRate.min";
	    }
	    if("com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTNodeService".equals(serviceClass)){
	    	max = "addserver.mqmftSettings.controls.pollingRate.max";
	    	min = "addserver.mqmftSettings.controls.pollingRate.min";
	    }
	    else if("com.obbenor.scc.agent.services.node.ftp.FtpNodeServiceXferlog".equals(serviceClass)){
	    	max = "addserver.ftpSettings.controls.pollingRate.max";
	    	min = "addserver.ftpSettings.controls.pollingRate.min";
	    }
	    else if("com.obbenor.scc.agent.services.node.ftp.FtpNodeServiceSnmp".equals(serviceClass)){
	    	max = "addserver.ftpOS390Settings.controls.pollingRate.max";
	    	min = "addserver.ftpOS390Settings.controls.pollingRate.min";
	    }
	    else if("com.obbenor.scc.agent.services.node.mq.cx.CxMQNodeService".equals(serviceClass)){
	    	max = "addserver.cxmqSettings.controls.pollingRate.max";
	    	min = "addserver.cxmqSettings.controls.pollingRate.min";
	    }
	    
	    checkNumber(tagName, rf.getInt(min), rf.getInt(max));
	}
	
	public void checkStatusPollingRate(String tagName) throws CCException{
		assert attribs != null;
	    // Fixed key pair, whatever the service class.
	    String max = "addserver.gisSettings.controls.statusPollingRate.max";
	    String min = "addserver.gisSettings.controls.statusPollingRate.min";
	    checkNumber(tagName, rf.getInt(min), rf.getInt(max));
	}
	
	public void checkMaxFileAgentActivity(String tagName, String serviceClass)
	   throws CCException
	{ 
	    assert tagName != null;
	    assert attribs != null;
	    String max = "serverproperties.cdAdvancedSettings.controls.maxCompletedProcs.max";
	    String min = "serverproperties.cdAdvancedSettings.controls.maxCompletedProcs.min";
	    String err = "maxCompletedProcs";
	    checkNumber(tagName, rf.getInt(min), rf.getInt(max), err);
	}
	
	public void checkHeartBeatInterval(String tagName, String serviceClass)
	   throws CCException
	{ 
	    assert tagName != null;
	    assert attribs != null;
	    String max = "addserver.ceOS390Settings.controls.heartbeatExpiredSec.max";
	    String min = "addserver.ceOS390Settings.controls.heartbeatExpiredSec.min";
	    if ("com.obbenor.scc.agent.services.node.cx.CXNodeService".equals(serviceClass)){
	    	max = "addserver.cxmqSettings.controls.heartbeatExpiredSec.max";
	    	min = "addserver.cxmqSettings.controls.heartbeatExpiredSec.min";
	    }
	    else if ("com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTNodeService".equals(serviceClass)){
	    	max = "addserver.mqmftSettings.controls.heartbeatExpiredSec.max";
	    	min = "addserver.mqmftSettings.controls.heartbeatExpiredSec.min";
	    }
	    else if ("com.obbenor.scc.agent.services.node.mq.adhoc.AdhocNodeService".equals(serviceClass)){
	    	max = "addserver.qfmqSettings.controls.heartbeatExpiredSec.max";
	    	min = "addserver.qfmqSettings.controls.heartbeatExpiredSec.min";
	    }
	    else if ("com.obbenor.scc.agent.services.node.cd.select.CD_SelectNodeService".equals(serviceClass)){
	    	// This service class uses fixed bounds of 330 to 3570 instead of resource keys and
	    	// returns before the generic check.
	    	checkNumber(tagName, 330, 3570);
	    	return;
	    }

	    checkNumber(tagName, rf.getInt(min), rf.getInt(max));
	}
	
	public void checkLinkedRuleTimeout(String tagName) throws CCException
	{ 
	    assert tagName != null;
	    assert attribs != null;
	    String max = "addRule.linkedRule.controls._timeout.max";
	    String min = "addRule.linkedRule.controls._timeout.min";
	    checkNumber(tagName, rf.getInt(min), rf.getInt(max));
	}
	
	public void checkStartLicenseNotification(String tagName, String serviceClass)
	   throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;
	    
	    String max = "addserver.cdSettings.controls.licenseExpiryWarning.max";
	    String min = "addserver.cdSettings.controls.licenseExpiryWarning.min";
	    String err = "licenseExpiryWarning";
	    if ("com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeService".equals(serviceClass)) {
	    	max = "addserver.ceOS390Settings.controls.licenseExpiryWarning.max";
	    	min = "addserver.ceOS390Settings.controls.licenseExpiryWarning.min";
	    }
	    else if ("com.obbenor.scc.agent.services.node.ce.unix.CEUnixNodeService".equals(serviceClass)) {
	    	max = "addserver.ceUnixSettings.controls.licenseExpiryWarning.max";
	    	min = "addserver.ceUnixSettings.controls.licenseExpiryWarning.min";
	    }		    
	    else if ("com.obbenor.scc.agent.services.node.gis.GISNodeService".equals(serviceClass)) {
	    	max = "addserver.gisSettings.controls.licenseExpiryWarning.max";
	    	min = "addserver.gisSettings.controls.licenseExpiryWarning.min";  	
	    }
	    else if ("com.obbenor.scc.agent.services.node.cx.CXNodeService".equals(serviceClass)) {
	    	max = "addserver.cxAdvancedSettings.controls.licenseExpiryWarning.max";
	    	min = "addserver.cxAdvancedSettings.controls.licenseExpiryWarning.min";  	
	    }
	    else if ("com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTNodeService".equals(serviceClass)) {
	    	max = "addserver.mqmftAdvancedSettings.controls.licenseExpiryWarning.max";
	    	min = "addserver.mqmftAdvancedSettings.controls.licenseExpiryWarning.min";  	
	    }
	    else if ("com.obbenor.scc.agent.services.node.mq.adhoc.AdhocNodeService".equals(serviceClass)) {
	    	max = "addserver.qfAdvancedSettings.controls.licenseExpiryWarning.max";
	    	min = "addserver.qfAdvancedSettings.controls.licenseExpiryWarning.min";  	
	    }
	    
	    // The error label is always licenseExpiryWarning, whichever key pair was chosen.
	    checkNumber(tagName, rf.getInt(min), rf.getInt(max), err);
	}
	
	public void checkCertificateExpiry(String tagName) throws CCException
    { 
	    assert tagName != null;
	    assert attribs != null;
	    String max = "addserver.cdSettings.controls.certificateExpiry.max";
	    String min = "addserver.cdSettings.controls.certificateExpiry.min";
	    String err = "certificateExpiry";
	    checkNumber(tagName, rf.getInt(min), rf.getInt(max), err);
    }
	
	public void checkVersionCount(String tagName) throws CCException
	{ 
	    assert tagName != null;
	    assert attribs != null;
	    String err = "versionCount";
	    // Accepts 1 to 9999 inclusive; blank passes.
	    checkNumber(tagName, 1, 9999, err);
	}
	
	public void checkMinVersionAge(String tagName) throws CCException
	{ 
	    assert tagName != null;
	    assert attribs != null;
	    String err = "minVersionAge";
	    checkNumber(tagName, 1, 9999, err);
	}
	
	public void checkTimeZone(String tagName)
    	throws CCException
	{ 
	    assert tagName != null;
	    assert attribs != null;

	    // A missing value is handed straight to CCTimeZones.isTimeZone, and the raw value, not a
	    // field label, becomes the message parameter.
	    String timeZoneID = (String) attribs.get(tagName);

	    if (CCTimeZones.isTimeZone(timeZoneID))
	    {
	        return;
	    }
	    else
	    {
	        CCException ex = new CCException("msg.InvalidTimeZone", timeZoneID);
	        ex.setTagName(tagName);
          	throw ex;
	    }
	}

	public void checkMetaData(String tagName) throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    checkString(tagName, string, MAX_METADATA_LENGTH, INVALID_CHARS);
	}

	public void checkGroupId(String tagName) throws CCException
	{
	    assert tagName != null;
	    assert attribs != null;

	    String string = (String) attribs.get(tagName);
	    checkString(tagName, string, MAX_NAME_LENGTH, INVALID_CHARS_NO_WILD);
	}
	
	
	/*
	 * Checks the format of a hex string. It verifies that the string is the required length 
	 * and it verifies that each character is: 0-9, A-F.
	 */
	public void checkHexCharacters(String tagName, int number)
		throws CCException
	{
		// Unlike most checks, a missing value fails. Only uppercase hex digits pass, so with
		// number 4 "2CA0" passes and "2ca0" fails; the length is tested first, so "2CA" fails
		// there.
		String value = (String) attribs.get(tagName);
		
		if (value == null || value.length() != number) {
			CCException ex = new CCException("msg.hexCharacters", getParmName(tagName), number+"");
			ex.setTagName(tagName);
			throw ex;
		}

		Pattern p = Pattern.compile("^[0-9A-F]{"+String.valueOf(number)+"}$");
		Matcher m = p.matcher(value);
		if (!m.matches()) {
			CCException ex = new CCException("msg.hexCharacters", getParmName(tagName), number+"");
			ex.setTagName(tagName);
			throw ex;
		}
	}

	/*
	 * Checks that the value, if given, is allow, disallow or force
	 * (case is ignored).
	 */
	public void checkCCF(String tagName)
		throws CCException
	{
		String value = (String) attribs.get(tagName);
		
		// Case is ignored, so "FORCE" passes; a blank or missing value passes.
		if (value != null && value.length() != 0) {
			if (value.equalsIgnoreCase("allow") | 
				value.equalsIgnoreCase("disallow") |
				value.equalsIgnoreCase("force")) {
				return;
			}
			CCException ex = new CCException("msg.CCFCharacters", getParmName(tagName));
			ex.setTagName(tagName);
			throw ex;
		}
		
	}

	public void checkCCFPrime(String tagName)
		throws CCException
	{
		String value = (String) attribs.get(tagName);
		// Values shorter than two characters skip the test; longer values are uppercased and must
		// be exactly two hex digits, so "a1" passes and "ABC" fails.
		if (value != null && value.length() >= 2) {
			value = value.toUpperCase();
			Pattern p = Pattern.compile("^[0-9A-F]{2}$");
			Matcher m = p.matcher(value);
			if (!m.matches()) {
				CCException ex = new CCException("msg.CCFPrimeCharacter", getParmName(tagName));
				ex.setTagName(tagName);
				throw ex;
			}
		}		
	}

	/*
	 * Checks the format of a hex range such as "[2CA0-2CAF]", where each
	 * character is: 0-9, A-F, and the first value is below the second.
	 */
	public void checkHexRange(String tagName, int number)
		throws CCException
	{
		String value = (String) attribs.get(tagName);
		
		if (value != null && value.length() != 0) {
			// Expected layout is one opening character, number hex digits, a separator, number hex
			// digits and a closing character, hence a length of number*2+3: number 4 gives 11 for
			// "[2CA0-2CAF]". The brackets and separator themselves are never inspected.
			if (value.length() != (number*2)+3) {
				CCException ex = new CCException("msg.hexRange", getParmName(tagName), number+"");
				ex.setTagName(tagName);
				throw ex;
			}
			
			// For number 4, substring(1,5) takes "2CA0" and substring(6,10) takes "2CAF".
			String ccuu1 = value.substring(1, 1+number);
			String ccuu2 = value.substring(number+2, (number*2)+2);

			Pattern p = Pattern.compile("^[0-9A-F]{"+String.valueOf(number)+"}$");
			Matcher m = p.matcher(ccuu1);
			if (!m.matches()) {
				CCException ex = new CCException("msg.hexRange", getParmName(tagName), number+"");
				ex.setTagName(tagName);
				throw ex;
			}
			
			m = p.matcher(ccuu2);
			if (!m.matches()) {
				CCException ex = new CCException("msg.hexRange", getParmName(tagName), number+"");
				ex.setTagName(tagName);
				throw ex;
			}
			
			// The first value must sort strictly below the second; with equal widths of hex
			// digits, string order matches numeric order, so an equal pair such as "[2CA0-2CA0]"
			// fails.
			if (ccuu1.compareToIgnoreCase(ccuu2) >= 0) {
				CCException ex = new CCException("msg.hexRange", getParmName(tagName), number+"");
				ex.setTagName(tagName);
				throw ex;
			}
		}
		
	}

	/*
	 * goes through tags and trims white space from the ends of the supplied
	 * input
	 */
	public void trimValues(String[] tagNames)
	{
	    assert tagNames != null;

	    // Each present value is replaced by its trimmed form in attribs, so later checks and the
	    // caller see the trimmed text; missing tags stay absent.
	    for (int i=0; i < tagNames.length; i++){
	        trimValue(tagNames[i]);
	    }
	}

	public void trimValue(String tagName)
	{
	    assert tagName != null;

	    String value = (String)attribs.get(tagName);
	    if (value == null)
	        return;
	
	    attribs.put(tagName, value.trim());
	}

	/**
	 * Labels come from the message key "tagName." plus the tag, so tag host reads tagName.host;
	 * with a name replacement set, every label uses that replacement's key instead.
	 */
	public String getParmName(String tagName){
	    ResourcesFactory rf = ResourcesFactory.getInstance();
	    if (nameReplacement != null)
	    	tagName = nameReplacement;
	    return rf.getMessageString("tagName."+tagName);
	}

	public void checkWorkflowMilestoneSchedules()
		throws CCException
	{
		// Both sub-checks run, duration first, and either may throw; the combined error fires only
		// when neither yields a complete schedule. Both write normalized values and marker entries
		// into attribs.
		boolean validDurationScheduleSpecified = checkWorkflowMilestoneDuration();
		boolean validTimeScheduleSpecified = checkWorkflowMilestoneTimeRanges();

		if (!validDurationScheduleSpecified && !validTimeScheduleSpecified) {
			CCException ex = new CCException("msg.durationOrTimeRangeRequired");
			ex.setTagName("nsrStart");
			throw ex;
		}
	}

	private void checkForNull(String tagName) {
		String time = (String) attribs.get(tagName);

		// Values equal to one of these placeholder patterns of underscores, spaces and colons are
		// replaced with null, so the duration and time checks that follow treat them as absent.
		if ((time!=null) && 
				(time.equals("_  :  :  ") || time.equals("_ :  ") || 
			time.equals("  :  ") || time.equals("   :  :  "))) {
			attribs.put(tagName,  null);
		}
	}
	
	private boolean checkWorkflowMilestoneDuration()
		throws CCException
	{
		boolean validDurationScheduleSpecified = false;
				
		checkForNull("dMin");
		checkForNull("dMax");

		String minDuration = checkDuration("dMin");
		String maxDuration = checkDuration("dMax");

		// A zero min together with a zero max counts as no duration entered, and both are cleared.
		if (minDuration != null && minDuration.equals("000:00:00")
				&& maxDuration != null && maxDuration.equals("000:00:00")) {
			minDuration = null;
			maxDuration = null;
		}

		if (minDuration != null && minDuration.equals("000:00:00")
				&& maxDuration != null
				&& maxDuration.equals("   :  :  ")) {
			minDuration = null;
			maxDuration = null;
		}

		// A min without a usable max fails as max required; a max alone gets a min of zero, so
		// dMax "002:00:00" with a blank dMin yields dMin "000:00:00".
		if (minDuration != null && (maxDuration == null || maxDuration.equals("000:00:00"))) {
			CCException  ex = new CCException("msg.RequiredField", getParmName("dMax"));
			ex.setTagName("dMax");
			throw ex;
		}

		if (maxDuration != null && !maxDuration.equals("000:00:00") && minDuration == null) {
			minDuration = "000:00:00";
		}

		// Both values are written back, possibly as null, before the pair test, so attribs holds
		// the normalized values even when the pair is then refused.
		attribs.put("dMin", minDuration);
		attribs.put("dMax", maxDuration);

		if (minDuration != null && maxDuration != null)
		{
			// As in checkSlaDuration, the fixed-width text must sort strictly after, so equal min
			// and max fail.
			if (0 >= maxDuration.compareTo(minDuration))
			{
				CCException ex = new CCException("msg.InvalidDurationPair");
				ex.setTagName("dMin");
				throw ex;
			}
			validDurationScheduleSpecified = true;
		}

		return validDurationScheduleSpecified;
	}

	private boolean checkWorkflowMilestoneTimeRanges()
		throws CCException
	{
		boolean validTimeScheduleSpecified = false;

		checkForNull("nsrStart");		
		checkForNull("nsrEnd");
		checkForNull("nerStart");
		checkForNull("nerEnd");

		String nsrStartTime = (String)attribs.get("nsrStart");
		nsrStartTime = nsrStartTime!=null?nsrStartTime.trim():"";
		String nsrEndTime = (String)attribs.get("nsrEnd");
		nsrEndTime = nsrEndTime!=null?nsrEndTime.trim():"";
		String nerStartTime = (String)attribs.get("nerStart");
		nerStartTime = nerStartTime!=null?nerStartTime.trim():"";
		String nerEndTime = (String)attribs.get("nerEnd");
		nerEndTime = nerEndTime!=null?nerEndTime.trim():"";

		int maxValueForHour = 99; // hours up to 99 are allowed here

		if (!nsrStartTime.equals("")) {
			// Hours go through checkTime with a cap of 99, so "48:30" is accepted here though the
			// range checks using the default cap would refuse it.
			String time = checkTime("nsrStart", maxValueForHour);
			attribs.put("nsrStart", time);			
		}

		if (!nsrEndTime.equals("")) {
			String time = checkTime("nsrEnd", maxValueForHour);
			attribs.put("nsrEnd", time);
		}

		if (!nerStartTime.equals("")) {
			String time = checkTime("nerStart", maxValueForHour);
			attribs.put("nerStart", time);
		}

		if (!nerEndTime.equals("")) {
			String time = checkTime("nerEnd", maxValueForHour);
			attribs.put("nerEnd", time);
		}

		if (nsrStartTime.equals("") && !nsrEndTime.equals("")) {
			CCException ex = new CCException("msg.TimeRangeMissingStartTime");
			ex.setTagName("nsrStart");
			throw ex;
		}

		if (!nsrStartTime.equals("") && nsrEndTime.equals("")) {
			CCException ex = new CCException("msg.TimeRangeMissingEndTime");
			ex.setTagName("nsrEnd");
			throw ex;
		}		

		if (nerStartTime.equals("") && !nerEndTime.equals("")) {
			CCException ex = new CCException("msg.TimeRangeMissingStartTime");
			ex.setTagName("nerStart");
			throw ex;		
		}

		if (!nerStartTime.equals("") && nerEndTime.equals("")) {
			CCException ex = new CCException("msg.TimeRangeMissingEndTime");
			ex.setTagName("nerEnd");
			throw ex;			
		}	 

		if (!nsrStartTime.equals("")) {
			String startTime = checkTime("nsrStart", maxValueForHour);
			String endTime = checkTime("nsrEnd", maxValueForHour);

			// Unlike checkSlaTimeRanges, the end must sort strictly after the start; comparing
			// HH:MM text works because checkTime pads both parts to two digits, so "09:00" sorts
			// before "17:30".
			if (0 >= endTime.compareTo(startTime)) {
				CCException ex = new CCException("msg.InvalidWorkflowTimeRange");
				ex.setTagName("nsrStart");
				throw ex;
			} 
			validTimeScheduleSpecified = true;
			attribs.put("nsr", " ");
		}			

		if (!nerStartTime.equals("")){  
			String startTime = checkTime("nerStart", maxValueForHour);
			String endTime = checkTime("nerEnd", maxValueForHour);
			if (0 >= endTime.compareTo(startTime)) {
				CCException ex = new CCException("msg.InvalidWorkflowTimeRange");
				ex.setTagName("nerStart");
				throw ex;
			}
			validTimeScheduleSpecified = true;
			attribs.put("ner", " ");			
		}

		// When both ranges are present they are compared as day-0 instants; checkSlaEndTimeRange
		// sets HOUR_OF_DAY from these hours, and a lenient Calendar rolls an hour above 23 into
		// later days.
		if (!nsrStartTime.equals("") && !nsrEndTime.equals("") && !nerStartTime.equals("") && !nerEndTime.equals("")) {
			String srStartTime = checkTime("nsrStart", maxValueForHour);
			String srEndTime = checkTime("nsrEnd", maxValueForHour);
			String erStartTime = checkTime("nerStart", maxValueForHour);			
			String erEndTime = checkTime("nerEnd", maxValueForHour);			
			checkSlaEndTimeRange("0", srStartTime, srEndTime, erStartTime, erEndTime);
		}

		return validTimeScheduleSpecified;
	}
	
	public void checkTimeInterval(String tagName) 
	throws CCException {
		String time = (String)attribs.get(tagName);
		if ((time == null) || (time.trim().length() ==0))
			return;
		try{		
			boolean matches = false;
					
			// Both tests must pass: the strict parser must accept the value as HH:mm:ss, and
			// because parse may ignore trailing text, the pattern then requires exactly two
			// digits, colon, two digits, colon, two digits, so "1:02:03" fails the pattern.
			sdf.parse(time);

			String re1="(\\d)";	// Any Single Digit 1
			String re2="(\\d)";	// Any Single Digit 2
			String re3="(:)";	// Colon 1
			String re4="(\\d)";	// Any Single Digit 3
			String re5="(\\d)";	// Any Single Digit 4
			String re6="(:)";	// Colon 2
			String re7="(\\d)";	// Any Single Digit 5
			String re8="(\\d)";	// Any Single Digit 6				

			Pattern p = Pattern.compile(re1+re2+re3+re4+re5+re6+re7+re8,Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
			Matcher m = p.matcher(time);
			matches = m.matches();
			if (!matches){
				throw new Exception("invalid characters");
			}
		} catch(Exception pe){
			CCException  ex = new CCException("msg.InvalidTimeIntervalString", getParmName(tagName));
			ex.setTagName(tagName);
			throw ex;
		}
	}
	
	/**
	 * checks that the CCProxy license will allow monitored nodes to be
	 * configured
	 */
	
	public void checkCanBeManaged(String tagName)
	throws CCException{
		String trueFalse = (String)attribs.get(tagName);
		
		try {
			// Only the value "false" triggers the license lookup, and a managed-node limit of zero
			// refuses it. Any other exception, a missing value included, is reported the same way,
			// while a CCException is rethrown unchanged.
			if (trueFalse.equals("false"))
				if (ControlCenterProxy.getAgent().getManagedNodeLimit() == 0)
					throw new Exception("server cannot be monitored");
		} catch (Exception e) {
				if (e instanceof CCException)
					throw (CCException)e;
				CCException  ex = new CCException("msg.serverCantBeMonitored", getParmName(tagName));
				ex.setTagName(tagName);
				throw ex;
		}
	}
	
	public void checkCanBeConfigurationManaged(String tagName)
	throws CCException {
		String trueFalse = (String)attribs.get(tagName);
		
		try {
			// Same flow as checkCanBeManaged, against the configuration node limit and its own
			// message.
			if (trueFalse.equals("false"))
				if (ControlCenterProxy.getAgent().getConfigurationNodeLimit() == 0)
					throw new Exception("server cannot be configuration managed");
		} catch (Exception e) {
			if (e instanceof CCException)
				throw (CCException)e;
			CCException  ex = new CCException("msg.serverCantBeConfigurationManaged", getParmName(tagName));
			ex.setTagName(tagName);
			throw ex;
		}
	}
	
	public void checkOnlyUnrestrictedCanManageDvg(String tagName) throws CCException{
		String dvgSetting = (String)attribs.get(tagName);
		
		// When the setting is "manage" in any case, the first server-group and visibility-group
		// entries must both be absent; either one present is refused.
		if (dvgSetting.equalsIgnoreCase("manage")){
			String server = (String)attribs.get("serverGroups.serverGroup[0]");
			String dvg = (String)attribs.get("visibilityGroups.visibilityGroup[0]");
			
			if ((server != null)||(dvg != null)){
				throw new CCException("msg.dvgCantBeManage");
			}
		}
	}
	
	public void checkConsoleTimeoutValues(String intervalTag, String notificationTag, String autorefreshTag) throws CCException{
		// checkNumber returns -1 for a blank field, and that -1 is carried through as a value that
		// was not given.
		Integer autorefreshValue = checkNumber(autorefreshTag);
		checkConsoleTimeoutValues(intervalTag, notificationTag, autorefreshValue);
	}
	
	public void checkConsoleTimeoutValues(String timeoutTag, String notificationTag, Integer autorefreshValue) throws CCException{
		Integer ti = checkNumber(timeoutTag);
		Integer ni = checkNumber(notificationTag);
		
		// With -1 meaning blank: a timeout of 0 requires a notification of 0; otherwise a given
		// timeout must exceed a given notification, and the timeout times 60 must exceed the
		// autorefresh value, so timeout 5 gives 300, which fails against autorefresh 300 and
		// passes against 299.
		if (ti.intValue() == 0){ // turned off
			if (ni.intValue() != 0) { // turned off
				throw new CCException("msg.consoleTimeoutZeroButWarningNot");
			}
		} else {		
			if (ti.intValue() != -1 && ni.intValue() != -1 && ti.intValue() <= ni.intValue()){
				throw new CCException("msg.consoleTimeoutLessThanNotification");
			} else
			if (ti.intValue() != -1 && ti.intValue() * 60 <= autorefreshValue.intValue()){
				// The autorefresh value is embedded through ClientMessage, and the resulting
				// string is handed to CCException in place of a bare key.
				ClientMessage cm = new ClientMessage("msg.consoleTimeoutLessThanAutorefresh", autorefreshValue.toString());
				throw new CCException(cm.toString());
			}
		}
	}
	
	/*
	 * checks for valid report perm to workspace permission combination
	 */
	public void checkWorkspaceAndReportCombo() throws CCException{
		String reportPerm = (String)attribs.get("reports");
		String workspaceGroupPerm = (String)attribs.get("workspace_group");
		String workspaceIndividualPerm = (String)attribs.get("workspace_individual");
		String workspaceAdministerPerm = (String)attribs.get("workspace_administer");
		
		// Any of the three workspace permissions set to "true" requires a report permission other
		// than "none", and with none of them true the report permission must be "none"; all four
		// values are expected to be present.
		if ((workspaceAdministerPerm.equals("true") || workspaceGroupPerm.equals("true") || workspaceIndividualPerm.equals("true")) &&
			reportPerm.equals("none")){
			throw new CCException("msg.invalidWorkspaceViewPermCombo");
		}
		
		if ((!workspaceAdministerPerm.equals("true") && !workspaceGroupPerm.equals("true") && !workspaceIndividualPerm.equals("true")) &&
			!reportPerm.equals("none")){
			throw new CCException("msg.invalidReportViewPermCombo");
		}
	}
	
	public boolean couldBeRawIPAddress(String ipaddress){
		if (ipaddress.indexOf(".")==-1){ //not ipV4
			try {
				int ip = Integer.parseInt(ipaddress); //maybe single value ipv4 decimal
				if (ip > -1 && ip < 256)
					return true;
			} catch (NumberFormatException nfe){}
		}
		
		if ((ipaddress.indexOf(".")==-1) && (ipaddress.indexOf(":")==-1))
			return false;
		
		if (ipaddress.indexOf(":")!=-1)
			return true;
		
		for (int i=0; i<ipaddress.length(); i++){
			for (int j=0; j<VALID_IPV4_CHARS.length(); j++){
				// Each character is uppercased and compared with VALID_IPV4_CHARS one entry at a
				// time; reaching the last entry without a match returns false.
				if (VALID_IPV4_CHARS.substring(j,j+1).equals((ipaddress.substring(i,i+1).toUpperCase())))
					break;
				else
					if (j == VALID_IPV4_CHARS.length()-1)
						return false;
			}		
		}
		return true;
	}
	
	/**
	 * returns the string as is (if can't be cleaned) or as a cleaned up ipaddress
	 */
	public String cleanUpIPAddressValue(String tagName, boolean keepExternal){
	    assert tagName != null;
	    
	    String ipaddress = (String)attribs.get(tagName);
	    if ((ipaddress==null)||ipaddress.trim().equals(""))
	    	;//if not defined do nothing
	    else
	    	attribs.put(tagName, cleanUpIPAddress(ipaddress, keepExternal));

	    // The attribute receives the cleaned form, and that form is what gets returned. A blank or
	    // missing value leaves attribs untouched.
	    return (String)attribs.get(tagName);
	}
	
	public String cleanUpIPAddress(String ipaddress, boolean keepExternal){
		// Only values that pass couldBeRawIPAddress and that InetAddress accepts are rewritten,
		// dispatching on the address family it returns; any other value, or an
		// UnknownHostException, comes back unchanged.
		if (couldBeRawIPAddress(ipaddress)){
			try {
				InetAddress inet = InetAddress.getByName(ipaddress);
				if (inet instanceof Inet4Address){
					return cleanUpIPV4Address(ipaddress, keepExternal);
				}else
				if (inet instanceof Inet6Address){
					return cleanUpIPV6Address(ipaddress, keepExternal);
				}
				return ipaddress;
			} catch (UnknownHostException e){
				return ipaddress;
			}
		}
		return ipaddress;
	}
	
	private String cleanUpIPV4Address(String ipaddress, boolean keepExternal){
//		leading zeros are removed from each part; unless keepExternal:
//		a.b.c to a.b.0.c
//		a.b to a.0.0.b
//		a to 0.0.0.a
		String[] temp = ipaddress.split("\\.");
		StringBuffer sb = new StringBuffer();
		try {
			if ((temp.length !=4) && (!keepExternal)){
				if (temp.length == 3){
					sb.append((Integer.parseInt(temp[0]))+".");
					sb.append((Integer.parseInt(temp[1]))+".0.");
					sb.append((Integer.parseInt(temp[2]))+".");
				} else
				if (temp.length == 2){
					sb.append((Integer.parseInt(temp[0]))+".0.0.");
					sb.append((Integer.parseInt(temp[1]))+".");			
				}else{
					sb.append((0)+".0.0.");
					sb.append((Integer.parseInt(temp[0]))+".");
				}
			} else {
				for (int i = 0; i < temp.length; i++){
					sb.append((Integer.parseInt(temp[i])+"."));
				}
			}
		} catch (NumberFormatException nfe){
			return ipaddress;
		}

		// Every branch leaves one trailing dot, which this removes; each branch appends text, so
		// the length is at least one here.
		sb.setLength(sb.length()-1); // remove trailing .
		return sb.toString();
	}
	
	private String cleanUpIPV6Address(String ipaddress, boolean keepExternal){
		String zeroColon = "0:0:0:0:0:0:0:0:";
		int insert=0;//length of the zero groups that replace an empty part
		// The -1 limit keeps trailing empty strings, so a trailing "::" still yields an empty part
		// where the zero groups go.
		String[] temp = ipaddress.split(":", -1); 
		// The first empty part is filled with enough "0:" groups to reach eight; further empty
		// parts add nothing. E.g. "1::2" has 2 non-empty parts, insert = (8-2)*2 = 12
		// characters, i.e. six "0:" groups, giving "1:0:0:0:0:0:0:2".
		int groups = 0;
		for (int i = 0; i < temp.length; i++){
			if (!temp[i].equals(""))
				groups++;
		}
		insert = (8-groups)*2;
		// For "::1" the split yields two leading empty parts and insert is 14; only the first
		// empty part receives the zeros, giving "0:0:0:0:0:0:0:1".
		boolean inserted = false;

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < temp.length; i++){
			if (!temp[i].equals("")){
				try {
					// Each group is parsed as a decimal integer, so a group of plain digits loses
					// its leading zeros, as "0012" becomes "12", while a group with hex letters
					// such as "fe80" fails the parse and is kept as written.
					sb.append((Integer.parseInt(temp[i])+":"));
				} catch (NumberFormatException nfe){
					sb.append(temp[i]+":");
				}
			}
			else{ // zero length so add appropriate zeros
				// With keepExternal each empty part becomes one colon, so "1::2" keeps its short
				// form "1::2" apart from the group rewriting above.
				if (keepExternal)
					sb.append(":");
				else if (!inserted){
					sb.append(zeroColon.substring(0, insert));
					inserted = true;
				}
			}
		}
	
		sb.setLength(sb.length()-1);//remove trailing :
		return sb.toString();
	}

	/**
	 * Multiplier for a trailing size suffix of one or two letters in either case: K or KB gives
	 * 1024, M or MB 1048576, G or GB 1073741824, anything else 1.
	 */
	private static long kmgFactor(String string){
		String s = string.toUpperCase();
		if (s.endsWith("K") || s.endsWith("KB"))
			return 1024L;
		if (s.endsWith("M") || s.endsWith("MB"))
			return 1024L * 1024;
		if (s.endsWith("G") || s.endsWith("GB"))
			return 1024L * 1024 * 1024;
		return 1L;
	}

	public void checkNumberKMG(String tagName, int min, int max, String errTagName) throws CCException
	{
		assert tagName != null;

		String string = (String) attribs.get(tagName);
		if ((string != null) && (!string.trim().equals("")))
		{			
			int i = 0;
			String number = null;

			// A one-letter suffix is cut one character off and a two-letter suffix two, so "512MB"
			// leaves "512". Without a recognized suffix the value goes to the plain range check,
			// so "512B" fails there as not a number.
			if (string.toUpperCase().endsWith("K")|| string.toUpperCase().endsWith("M") || string.toUpperCase().endsWith("G"))
			{
				number = string.substring(0,string.length()-1);
			}
			else if (string.toUpperCase().endsWith("KB")|| string.toUpperCase().endsWith("MB") || string.toUpperCase().endsWith("GB"))
			{			
				number = string.substring(0,string.length()-2);
			}

			if (number != null)
			{
				try{
					// The digits before the suffix are not trimmed, so "512 K" fails as not a
					// number.
					i = Integer.parseInt(number);
				} catch (NumberFormatException e) {
					CCException ex = new CCException("msg.InvalidNumberString", getParmName(tagName));
					ex.setTagName(tagName);
					throw ex;
				}

				// The number before the suffix is scaled to bytes before it is compared with min
				// and max, e.g. "512K" tests 524288.
				if ((long)i * kmgFactor(string) < min || (long)i * kmgFactor(string) > max){
					// The message bounds are min and max divided by 1024 with integer division;
					// widening the product to long above means "4G", 4294967296, fails the max
					// test instead of wrapping.
					CCException ex = new CCException("msg.InvalidNumberValueKM", getParmName(errTagName), String.valueOf(min/1024), String.valueOf(max/1024));
				    ex.setTagName(errTagName);
					throw ex;
				}	
			}
			else
			{
				// just check it's a number
				checkNumber(tagName, min, max, errTagName);
			}
		}
	}
	
	// this is a duplicate of the checkNumberKMG above but with long support.
	public void checkNumberKMG(String tagName, long min, long max, String errTagName) throws CCException
	{
		assert tagName != null;

		String string = (String) attribs.get(tagName);
		if ((string != null) && (!string.trim().equals("")))
		{	
			// Same suffix rules as the int form, with long bounds; a value with no suffix falls
			// back to checkNumber with long bounds.
			long i = 0;
			String number = null;
			
			if (string.toUpperCase().endsWith("K")|| string.toUpperCase().endsWith("M") || string.toUpperCase().endsWith("G"))
			{
				number = string.substring(0,string.length()-1);
			}
			else if (string.toUpperCase().endsWith("KB")|| string.toUpperCase().endsWith("MB") || string.toUpperCase().endsWith("GB"))
			{			
				number = string.substring(0,string.length()-2);
			}
			
			if (number != null)
			{
				try{
					i = Long.parseLong(number);
				} catch (NumberFormatException e) {
					CCException ex = new CCException("msg.InvalidNumberString", getParmName(tagName));
					ex.setTagName(tagName);
					throw ex;
				}
		
				if (i * kmgFactor(string) < min || i * kmgFactor(string) > max){
					CCException ex = new CCException("msg.InvalidNumberValueKM", getParmName(errTagName), String.valueOf(min/1024), String.valueOf(max/1024));
				    ex.setTagName(errTagName);
					throw ex;
				}	
			}
			else
			{
				// just check it's a number
				checkNumber(tagName, min, max, errTagName);
			}
		}
	}
}
