/*
 * Reads a password policy from XML through XPath lookups and checks a candidate password against
 * it. A failed check sets validationError, and if the system property cc.admin.user.pw.valid is
 * already set, it also sets that property to "false" and cc.admin.user.pw.error to the message.
 * initialize must run before validatePassword, which resets the flag and then runs the length,
 * user name, matching and non-matching checks in that order, stopping at the first failure.
 */
package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;

public class PasswordPolicyForNewDefaultAdminUser 
{
	private int minLength = 0;

	private int maxLength = 0;

	private int requiredMatches = 0;

	private List matchingPatternsList = new ArrayList();

	private Pattern[] matchingPatterns = null;

	private List nonMatchingPatternsList = new ArrayList();

	private Pattern[] nonMatchingPatterns = null;

	/**
	 * Nothing in this class sets this field, so it stays false, and a password containing a
	 * non-empty user name, ignoring case, always fails.
	 */
	private boolean mayIncludeUsername = false;

	/**
	 * Set by any failing check. validatePassword clears it first, but validateLength called on its
	 * own does not.
	 */
	private boolean validationError = false;
	
	public final static String PASSWORD_POLICY = "passwordPolicy";
	public final static String MATCHING_PATTERNS = "matchingPatterns";
	public final static String NON_MATCHING_PATTERNS = "nonMatchingPatterns";
	public final static String PASSWORD_MIN_LENGTH = "minLength";
	public final static String PASSWORD_MAX_LENGTH = "maxLength";
	public final static String REQUIRED_MATCHES = "required";
	public final static String PATTERNS = "patterns";
	public final static String PATTERN = "pattern";
	
	//Password XPaths
	public static final String X_PASSWORD_MIN_LENGTH = "/passwordPolicy/matchingPatterns/minLength";
	public static final String X_PASSWORD_MAX_LENGTH = "/passwordPolicy/matchingPatterns/maxLength";
	public static final String X_REQUIRED_MATCHES = "/passwordPolicy/matchingPatterns/required";
	/**
	 * Each pattern element yields one list entry. Entries are compiled in document order.
	 */
	public static final String X_PATTERN = "/passwordPolicy/matchingPatterns/patterns/pattern";
	public static final String X_NON_MATCHING_PATTERN = "/passwordPolicy/nonMatchingPatterns/patterns/pattern";

	public PasswordPolicyForNewDefaultAdminUser(){
		
	}
	
	/**
	 * Missing values get defaults: minLength 1 and maxLength Integer.MAX_VALUE, while required
	 * keeps its prior value (0 on a new instance). An XML parse failure is rethrown as
	 * SCCException. An invalid matching regex makes Pattern.compile throw PatternSyntaxException,
	 * which is not caught here.
	 */
	public void initialize(String passowrdPolicyXml)throws SCCException 
	{

		Document userDefDocument = null;
		CachedXPathHelper xpathHelper = null;

		try 
		{
			userDefDocument = XMLUtil.getDocument(passowrdPolicyXml);
			
		} 
		catch (ComponentException ex) 
		{
			throw new SCCException(ex); 
		}
		
		xpathHelper = new CachedXPathHelper(userDefDocument);
		
		Integer temp = xpathHelper.getInteger(X_REQUIRED_MATCHES);
		
		if (null != temp)
		{ 
			this.requiredMatches = temp.intValue(); 
		}
		
		this.matchingPatternsList = xpathHelper.getListStringValues(X_PATTERN);
		// Patterns are compiled once here and reused by every validation. Entry i of the array
		// matches entry i of the list, which toString prints.
		this.matchingPatterns = new Pattern[this.matchingPatternsList.size()];
		
		for ( int i = 0; i < this.matchingPatternsList.size(); i++ )
		{
			String matchingPattern = (String) this.matchingPatternsList.get(i);
			this.matchingPatterns[i] = Pattern.compile(matchingPattern); // compile and save
		}
			
		parseNonMatchingPatterns(xpathHelper);
		
		Integer minLenInt = xpathHelper.getInteger(X_PASSWORD_MIN_LENGTH);
		
		if(null != minLenInt)
		{
			this.minLength = minLenInt.intValue();
		}
		else
		{
		this.minLength = 1;
		}
		
		Integer maxLenInt = xpathHelper.getInteger(X_PASSWORD_MAX_LENGTH);
		if(null != maxLenInt)
		{
			this.maxLength = maxLenInt.intValue();
		}	
		else
		{
		this.maxLength = Integer.MAX_VALUE;
		}

	}
	
	/**
	 * Unlike the matching patterns, a failure reading this list is caught and reported through the
	 * system properties, not thrown, and the previous list is kept (the empty initial list on a
	 * new instance). If the lookup yields null, the array is left as it was, null on a new
	 * instance, and the non-matching check is then skipped.
	 */
	private void parseNonMatchingPatterns(CachedXPathHelper xpathHelper) 
	{
		try
		{
			this.nonMatchingPatternsList = xpathHelper.getListStringValues(X_NON_MATCHING_PATTERN);
		}
		catch (Throwable ex)
		{
			String errorMsg = "Error while parsing non-matching patterns list.";

			if (null != System.getProperty("cc.admin.user.pw.valid")) 
			{
				System.setProperty("cc.admin.user.pw.valid", "false");
				System.setProperty("cc.admin.user.pw.error", errorMsg);
			}
		}
		
		if (null != this.nonMatchingPatternsList)
		{
			this.nonMatchingPatterns = new Pattern[this.nonMatchingPatternsList.size()];
			
			for ( int i = 0; i < this.nonMatchingPatternsList.size(); i++ )
			{
				String nonMatchingPattern = (String) this.nonMatchingPatternsList.get(i);
				this.nonMatchingPatterns[i] = Pattern.compile(nonMatchingPattern); // compile and save
			}
		}

	}
	
	/**
	 * A null or empty username skips the user name check. Results are reported only through the
	 * flag and the system properties; nothing is returned or thrown.
	 */
	public void validatePassword(String password, String username)
	{
		this.validationError = false;
		validateLength(password);
		if (validationError)
			return;
		
		if (username != null && !username.isEmpty())
			validateIncludesUsername(password, username);
		if (validationError)
			return;
		
		checkForMatchingPatterns(password);		
		if (validationError)
			return;
		
		checkForNonMatchingPatterns(password);
	}

	/**
	 * Null counts as empty, and a blank password fails even when its length is in range. Both
	 * bounds are inclusive. With min 8 and max 20, "abc" gives "Password length must be between 8
	 * and 20. Given password length : 3".
	 */
	public void validateLength(String password)
	{
		if(password == null) password = "";
		
		if (password.trim().equals("")
				|| password.length() < this.minLength
				|| password.length() > this.maxLength)
		{
			this.validationError = true;
			String errorMsg = "Password length must be between {0} and {1}. Given password length : {2}";
			errorMsg = errorMsg.replace("{0}", Integer.toString(this.minLength));
			errorMsg = errorMsg.replace("{1}", Integer.toString(this.maxLength));
			errorMsg = errorMsg.replace("{2}", Integer.toString(password == null ? 0 : password.length()));
			
			if (null != System.getProperty("cc.admin.user.pw.valid"))
			{
				System.setProperty("cc.admin.user.pw.valid", "false");
				System.setProperty("cc.admin.user.pw.error", errorMsg);
			}
		 
		}
	}
	
	private void validateIncludesUsername(String password, String username)
	{
		if (!this.mayIncludeUsername)
		{
			// The test is a substring match ignoring case. With user "admin", "MyAdmin1" fails.
			if (password.toLowerCase().indexOf(username.toLowerCase()) != -1)
			{
				this.validationError = true;
				String errorMsg = "Password may not include user name";
				
				if (null != System.getProperty("cc.admin.user.pw.valid"))
				{
					System.setProperty("cc.admin.user.pw.valid", "false");
					System.setProperty("cc.admin.user.pw.error", errorMsg);
				}
			}
		}		
	}

	private void checkForMatchingPatterns(String password)
	{
		// we are looking for "requiredMatches" number of patterns to match
		// if the number of matches is less than "requiredMatches" validation
		// fails

		int matchedPatternCount = 0;
		String failedPatterns = "";
		boolean first = true;
		for (int i = 0; i < this.matchingPatterns.length; i++)
		{
			Matcher matcher = this.matchingPatterns[i].matcher(password);
			// find succeeds on a match anywhere in the password, so a pattern must use ^ and $ to
			// constrain the whole value.
			if (matcher.find())
			{
				matchedPatternCount++;
			} 
			else
			{
				if (first)
				{
					failedPatterns += this.matchingPatterns[i].pattern();
					first = false;
				} 
				else
				{
					failedPatterns += ", " + this.matchingPatterns[i].pattern();					
				}
			}
		}

		// With requiredMatches 2 and the patterns [A-Z], [0-9] and [^A-Za-z0-9], "abc1X" matches
		// two and passes, while "abcdef" matches none and fails, listing all three. With
		// requiredMatches 0 or less every pattern must match, so an empty pattern list passes
		// then, but fails whenever requiredMatches is positive.
		if ((this.requiredMatches > 0 && matchedPatternCount < this.requiredMatches)
				|| (this.requiredMatches <= 0 && matchedPatternCount < this.matchingPatterns.length))
		{
			this.validationError = true;
			String errorMsg = "Password does not meet the Password Policy : {0} Failed Matching Patterns : {1}";
			errorMsg = errorMsg.replace("{0}", toString());
			errorMsg = errorMsg.replace("{1}", failedPatterns);
			
			if (null != System.getProperty("cc.admin.user.pw.valid"))
			{
				System.setProperty("cc.admin.user.pw.valid", "false");
				System.setProperty("cc.admin.user.pw.error", errorMsg);
			}
		}
	}
	
	/**
	 * Fails if any pattern is found anywhere in the password, and lists every pattern that
	 * matched.
	 */
	private void checkForNonMatchingPatterns(String password)
	{
		int matchedPatternCount = 0;
		String failedPatterns = "";
		boolean first = true;
		if (null == this.nonMatchingPatterns)
		{
			return;
		}
		for (int i = 0; i < this.nonMatchingPatterns.length; i++)
		{
			Matcher matcher = this.nonMatchingPatterns[i].matcher(password);
			if (matcher.find())
			{
				matchedPatternCount++;
				if (first)
				{
					failedPatterns += this.nonMatchingPatterns[i].pattern();
					first = false;
				} 
				else
				{
					failedPatterns += ", " + this.nonMatchingPatterns[i].pattern();					
				}
			}
		}

		if (matchedPatternCount > 0)
		{
			this.validationError = true;
			String errorMsg = "Password does not meet the Password Policy : {0} Failed Non-Matching Patterns : {1}";
			errorMsg = errorMsg.replace("{0}", toString());
			errorMsg = errorMsg.replace("{1}", failedPatterns);
			
			if (null != System.getProperty("cc.admin.user.pw.valid"))
			{
				System.setProperty("cc.admin.user.pw.valid", "false");
				System.setProperty("cc.admin.user.pw.error", errorMsg);
			}
		}
	}

	/**
	 * This summary is embedded in the pattern error messages. Before initialize, it prints empty
	 * pattern lists.
	 */
	@Override
	public String toString()
	{
		StringBuffer temp = new StringBuffer();
		temp.append(Constants.LINE_SEP);
		temp.append("Min Length :" + this.minLength + Constants.LINE_SEP);
		temp.append("Max Length :" + this.maxLength + Constants.LINE_SEP);
		temp.append("Matching Patterns :" + this.matchingPatternsList + Constants.LINE_SEP);
		temp.append("Required Number of matches :" + this.requiredMatches + Constants.LINE_SEP);
		temp.append("Non-Matching Patterns :" + this.nonMatchingPatternsList + Constants.LINE_SEP + Constants.LINE_SEP);

		return temp.toString();
	}

}
