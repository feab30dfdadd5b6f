/*
 * Checks configuration parameter values against rules looked up in the "initparmValidation"
 * resource bundle under the key prefix plus the keyword. A static initializer reads the bundle
 * once and records the UNIX. and WIN. keywords whose rule allows a blank selection. isValueOK runs
 * validateValue, which finds the rule text, splits it into alternatives and hands each to
 * validate; validate normalizes the value and dispatches on the rule name to one checker. The
 * prefix field selects the behaviour: "ZOS." consults OS390_RULES first, uses upper-case keys,
 * full values and case-sensitive matching, and "UNIX." adds delimiter checks. cSen is instance
 * state set by validateValue and read by the checkers, so checkers called outside that path see
 * whatever the last lookup left.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.cd.sdk.PortRange;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class InitparmValidator {

	/**
	 * Bundle key prefix. Code compares it against "ZOS." and "UNIX." only; any other value,
	 * including the default "", gets lower-cased keys and no delimiter checks.
	 */
	protected String prefix = "";
	/**
	 * Reassigned on every validateValue call before any checker runs; SELECTION, NUMBERX, NUMBERXB
	 * and NUMBERKM read it.
	 */
	protected boolean cSen = false;// for default, case is NOT significant
	/**
	 * Rule names are compared exactly against the first space-separated word of a bundle entry.
	 */
	static String DSN = "DSN";
	static String HEX = "HEX";
	static String NUMBER = "NUMBER";
	static String NUMBERX = "NUMBERX";
	static String NUMBERXB = "NUMBERXB";
	static String NUMBERKM = "NUMBERKM";
	static String TIME = "TIME";
	static String SELECTION = "SELECTION";
	static String RANGE = "RANGE";
	static String RANGEKM = "RANGEKM";
	static String STRING = "STRING";
	static String SPECIAL = "SPECIAL";
	static String FILE = "FILE";
	static String MEMBER = "MEMBER";
	static String MEMBEROPT = "MEMBEROPT";
	static String SHEX = "SHEX";// Secure Hex, S or U followed by at least 2
								// digits, ex: SX110, SX2B8C
	static String PORTRANGE = "PORTRANGE";

	/**
	 * Stays null when the bundle is missing; validateValue then throws inside its catch-all, so
	 * every keyword reads as not found and is rejected.
	 */
	static ResourceBundle resources = null;
	/**
	 * Holds keyword names with the "UNIX." or "WIN." prefix already removed, so lookups use the
	 * bare name.
	 */
	static ArrayList<String> unixCanBeBlank = new ArrayList<String>();
	static ArrayList<String> windowsCanBeBlank = new ArrayList<String>();

	static {
		try {
		// A MissingResourceException here leaves both blank lists empty and resources null.
		resources = ResourceBundle.getBundle("initparmValidation");
		Enumeration<String> gk = resources.getKeys();

		while (gk.hasMoreElements()) {
			String k = gk.nextElement();
			// substring(5) removes "UNIX.", so "UNIX.foo" is stored as "foo".
			if (k.startsWith("UNIX.")) {
				String v = resources.getString(k);
				// "SELECTION []" in the rule text marks an empty alternative, which
				// validateSELECTION accepts for a blank value.
				if (v.indexOf("SELECTION []") > -1) {// can the value be a blank
													// selection??
					unixCanBeBlank.add(k.substring(5));
				}
			}
		}
		// Same as above for the Windows keys
		gk = resources.getKeys();

		while (gk.hasMoreElements()) {
			String k = gk.nextElement();
			if (k.startsWith("WIN.")) {
				String v = resources.getString(k);
				if (v.indexOf("SELECTION []") > -1) {// can the value be a blank
													// selection??
					windowsCanBeBlank.add(k.substring(4));
				}
			}
		}
		} catch (MissingResourceException mre) {
			// no validation file available
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs one sample parameter through a ZOS validator and prints whether it passes, followed by
	 * its full value.
	 */
	public static void main(String[] args) {
		String[][] testparms = { { "TCP.LISTEN",
				"  TCP.LISTEN =((FD00:0:0:20CC::2,4193),- \r\n               (10.20.204.2,4199),- \r\n               (10.20.204.2,4099),- \r\n               (FD00:0:0:20CC::2,4098),- \r\n               (10.20.204.2,4097) ) \r\n" } };
		InitparmValidatorZOS ipv = new InitparmValidatorZOS();
		for (int i = 0; i < testparms.length; i++) {
			String[] temp = testparms[i][1].split("\\/\\*", 2);
			Parameter p;
			if (temp.length > 1) {
				p = new Parameter(testparms[i][0], temp[0]);
				p.setValueSuffix("/*" + temp[1]);
			} else {
				p = new Parameter(testparms[i][0], testparms[i][1]);
			}
			System.out.println("Results: " + p.getName() + "=" + p.getValue()
					+ " " + ipv.isValueOK(p));
			System.out.println(p.getName() + "=" + p.getFullValue());
		}

		testparms = new String[][] { { "max.age", "13" }, { "max.age", "131313" } };
		testparms = new String[][] { { "ckpt.interval", "2M" }, { "event.log", "all,CTRC" },
				{ "name", "A234567890123456" } };

	}

	/**
	 * Passing "" as the next line means "no following assignment", so a UNIX value suffix must
	 * then be ":".
	 */
	public boolean isValueOK(Parameter p) {
		return isValueOK(p, "");
	}

	/**
	 * The && short-circuits, so delimiters are checked only after the value itself passes.
	 */
	public boolean isValueOK(Parameter p, String next) {
		boolean ret = validateValue(p);
		return ret && validatePrePostSuffix(p, next);
	}

	/**
	 * Takes the bare keyword name without its prefix; the list is empty when the bundle could not
	 * be loaded.
	 */
	public static boolean canUnixValueBeBlank(String name) {
		return (unixCanBeBlank == null) ? false : unixCanBeBlank.contains(name);
	}

	public static boolean canWindowsValueBeBlank(String name) {
		return (windowsCanBeBlank == null) ? false : windowsCanBeBlank.contains(name);
	}

	/**
	 * Under UNIX the name prefix must trim to ":". The value suffix must trim to ":\" when the
	 * next line is another assignment, and to ":" otherwise. For example, next "a=b" requires
	 * ":\", while next "# note" or "" requires ":". Other prefixes always pass.
	 */
	private boolean validatePrePostSuffix(Parameter p, String next) {
		if (!prefix.equals("UNIX.")) {
			return true;
		}
		if (next == null) {
			return true;// No next parm, all good
		}

		boolean value = false;
		if (next != null) {
			// Comment lines and lines without "=" count as having no following parameter.
			if (!next.startsWith("#") && next.indexOf("=") != -1) {
				value = true;
			}
		}
		String pre = p.getNamePrefix();
		String post = p.getValueSuffix();

		if (!pre.trim().equals(":")) {
			return false;
		}
		if (value) {
			if (!post.trim().equals(":\\")) {
				return false;
			}
		} else {
			if (!post.trim().equals(":")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Under UNIX the name suffix must trim to ":\"; all other prefixes pass.
	 */
	public boolean validateUNIXNameSuffix(Parameter p) {
		if (!prefix.equals("UNIX.")) {
			return true;
		}
		String post = p.getNameSuffix();
		if (!post.trim().equals(":\\")) {
			return false;
		}
		return true;
	}

	private boolean validateValue(Parameter p) {

		// Unbalanced parentheses fail before any rule is looked up.
		if (!p.matchParens()) {
			return false;
		}

		String keyword = p.getName();
		p.getValue();
		String temp = "";
		try {
			// Under ZOS, an entry in OS390_RULES overrides the bundle, and both are keyed by the
			// upper-cased keyword. Other prefixes use the lower-cased keyword and case-insensitive
			// matching.
			if (prefix.equals("ZOS.")) {
				cSen = true;
				if (Initparms.OS390_RULES != null) {
					temp = Initparms.OS390_RULES.getProperty(
							keyword.toUpperCase(), "");
				}
				if (temp.equals("")) { // no validation found for default or
										// initparm update file
					temp = resources.getString(prefix + keyword.toUpperCase());
				}
			} else {
				cSen = false;
				temp = resources.getString(prefix + keyword.toLowerCase());
			}
		} catch (Exception e) {
		}
		// Any lookup failure, such as a missing key or no bundle, leaves temp as "", and the
		// keyword is rejected.
		if (!temp.equals("")) {// a keyword without an entry in the
								// validation file is rejected
			String[] entry = temp.split(" ", 2);
			if (entry.length == 1) {
				entry = new String[] { entry[0], "" };
			}
			// Alternatives are written as "[..]|[..]". For example, "[YES|NO]|[]" splits into
			// "[YES|NO" and "[]", which become "YES|NO" and "" (an empty alternative). The
			// negative limit keeps trailing empty pieces.
			String[] multi = entry[1].split("\\]\\|", -2);
			if (multi.length > 1) {
				for (int j = 0; j < multi.length; j++) {
					if (multi[j].equals("[") || multi[j].equals("[]")) {
						multi[j] = "";
					} else {
						multi[j] = multi[j].substring(1);
						if (multi[j].endsWith("]")) {
							multi[j] = multi[j].substring(0,
									multi[j].length() - 1);
						}
					}
				}

				// The first alternative that validates wins, and the value is rejected only when
				// every alternative fails.
				for (int j = 0; j < multi.length; j++) {
					if (validate(p, entry[0], multi[j])) {
						return true;
					}
				}

				return false;
			} else {
				// With one alternative the argument text is passed on unchanged.
				return validate(p, entry[0], entry[1]);
			}
		} else {
			System.out.println("Keyword: " + keyword + " not found.");
			return false;
		}
	}

	private boolean validate(Parameter p, String rule, String values) {
		String pValue = getFullValue(p);

		if (prefix.equals("UNIX.")) {
			if (pValue != null && pValue.trim().equals("")) {
			}
		}
		if (pValue.startsWith("(") && pValue.endsWith(")")) {
			pValue = pValue.substring(1, pValue.length() - 1);
			String[] temp = new String[0];
			// Strip the parentheses and rebuild the list without blanks
			pValue = pValue.replaceAll(" *,", "\uffff ");
			temp = pValue.split(" ", 0);
			pValue = "";
			for (int i = 0; i < temp.length; i++) {
				if (!temp[i].equals("")) {
					int j = temp[i].indexOf("\uffff");
					if (j > -1) {
						temp[i] = temp[i].substring(0, j);
					}
					pValue = pValue + temp[i];
					if (i < temp.length - 1) {
						pValue = pValue + ",";
					}
				}
			}
		}

		// Dispatches on the exact rule name. SPECIAL and any unrecognized name accept the value.
		if (rule.equals(DSN)) {
			return validataDSN(pValue, values);
		} else if (rule.equals(HEX)) {
			return validateHEX(pValue, values);
		} else if (rule.equals(NUMBERX)) {
			return validateNUMBERX(pValue, values);
		} else if (rule.equals(NUMBERXB)) {
			return validateNUMBERXB(pValue, values);
		} else if (rule.equals(NUMBER)) {
			return validateNUMBER(pValue, values);
		} else if (rule.equals(NUMBERKM)) {
			return validateNUMBERKM(pValue, values);
		} else if (rule.equals(TIME)) {
			return validateTIME(pValue, values);
		} else if (rule.equals(SELECTION)) {
			return validateSELECTION(pValue, values);
		} else if (rule.equals(RANGE)) {
			return validateRANGE(pValue, values);
		} else if (rule.equals(PORTRANGE)) {
			return validatePortRange(pValue);
		} else if (rule.equals(RANGEKM)) {
			return validateRANGEKM(pValue, values);
		} else if (rule.equals(STRING)) {
			return validateSTRING(pValue, values);
		} else if (rule.equals(SPECIAL)) {
			return validateSPECIAL(pValue, values);
		} else if (rule.equals(FILE)) {
			return validateFILE(pValue, values);
		} else if (rule.equals(MEMBER)) {
			return validateMEMBER(pValue, values);
		} else if (rule.equals(SHEX)) {
			return validateSHEX(pValue, values);
		} else {
			// not found
			return true;
		}

	}

	private boolean validateSPECIAL(String pValue, String values) {
		return true;
	}

	/**
	 * Rejects an empty or all-blank value. The maximum length comes from the arguments, and
	 * non-numeric arguments mean no limit; for example, "abc" with "2" fails.
	 */
	private boolean validateSTRING(String pValue, String maxLength) {
		if (pValue.length() < 1 || pValue.trim().equals("")) {
			return false;
		} else {
			int len = Integer.MAX_VALUE;
			try {
				len = Integer.parseInt(maxLength);
			} catch (NumberFormatException nfe) {
			}

			if (pValue.length() > len) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The arguments are a comma list of single numbers or lo-hi spans. With "1-5,10", 7 fails and
	 * 10 passes. A non-integer value returns false, while a malformed range throws a
	 * RuntimeException.
	 */
	private boolean validateRANGE(String pValue, String range) {
		int number = 0;
		try {
			number = Integer.parseInt(pValue);
		} catch (NumberFormatException nfe) {
			return false;
		}
		String[] temp = range.split(",", -2);
		try {
			for (int j = 0; j < temp.length; j++) {
				String[] ran = temp[j].split("-", 2);
				if (ran.length == 1) {
					if (number == Integer.parseInt(ran[0])) {
						return true;
					}
				} else {
					int start = Integer.parseInt(ran[0]);
					int end = Integer.parseInt(ran[1]);
					if (number >= start && number <= end) {
						return true;
					}
				}
			}

			return false;
		} catch (NumberFormatException nfe) {
			throw new RuntimeException("Range specified incorrectly: " + range);
		}
	}

	/**
	 * Accepts any non-blank value that the PortRange constructor takes without throwing.
	 */
	public boolean validatePortRange(String pValue) {
		if (pValue == null || "".equals(pValue.trim())) {
			return false;
		}
		try {
			new PortRange(pValue);
		} catch (Exception e) {
			return false;
		}

		return true;
	}


	/**
	 * The arguments are "lo-hi", and each bound may end in K or M. For example, "1K-2M" gives
	 * 1024..2097152, and a value of "4K" converts to 4096 and passes. Arguments without "-" throw.
	 * Values that do not parse as int fail.
	 */
	private boolean validateRANGEKM(String pValue, String range) {
		int lowRange = 0;
		int highRange = Integer.MAX_VALUE;
		String[] temp = range.toUpperCase().split("-", 2);
		if (temp.length == 1) {
			// shouldn't happen
			throw new RuntimeException("RANGEKM not proper");
		}
		for (int i = 0; i < temp.length; i++) {
			// The bounds were upper-cased, so only K and M are converted here. A G bound stays
			// text and fails the parse below, which returns false.
			if (temp[i].endsWith("K") || temp[i].endsWith("M")
					|| temp[i].endsWith("k") || temp[i].endsWith("m")) {
				temp[i] = convertToInt(temp[i]);
			}

		}
		try {
			lowRange = Integer.parseInt(temp[0]);
			highRange = Integer.parseInt(temp[1]);
			int num = Integer.parseInt(convertToInt(pValue));

			if (num < lowRange || num > highRange) {
				return false;
			}

		} catch (NumberFormatException nfe) {
			return false; // should be a # of some type...
		}

		return true;
	}

	/**
	 * The arguments are a positional comma list, and each position lists "|" alternatives. A final
	 * "..." repeats the preceding position, and "...N" caps how many times. For example,
	 * "A|B,C|D,...3" gives iterations 3+3-2=4: first A or B, then up to three of C or D. Without
	 * "...", more values than positions fail.
	 */
	private boolean validateSELECTION(String pValue, String validArguments) {
		String subRange = "";
		String[] subValues = pValue.split(",", -2);
		String[] subValidArguments = validArguments.split(",", -2);
		boolean dotDotDot = false;
		int iterations = Integer.MAX_VALUE;
		int last = 1;
		if (subValidArguments[subValidArguments.length - 1].startsWith("...")) {
			// last element of subValidArguments could be c1,c1,....(N) or
			// c1,c2,c3,...
			dotDotDot = true;
			last = 2;// the last one will be used for all invalid parms
			String temp = subValidArguments[subValidArguments.length - 1];
			if (temp.length() > 3) {
				try {
					iterations = Integer.parseInt(temp.substring(3));
				} catch (NumberFormatException nfe) {
				}
				iterations = iterations + subValidArguments.length - 2;
				// -1 for index, another -1 for the dots....
			}
			// Replaces the "..." slot with the repeated argument, so index clamping below reuses
			// it for surplus values.
			subValidArguments[subValidArguments.length - 1] = subValidArguments[subValidArguments.length - 2];
		}
		if (subValues.length > subValidArguments.length) {
			// Too many values is only allowed when it ends with ...
			if (!dotDotDot) {
				return false;
			}
		}
		// The last real position may end in "(lo-hi)", e.g. "EVENT(1-5)". That range is split off
		// into subRange and checks numbers written as "EVENT(3)" in the value.
		if (subValidArguments[subValidArguments.length - last].endsWith(")")) {// does
																				// this
																				// subValidArgument
																				// have
																				// a
																				// range
																				// on
																				// it
																				// (first
																				// or
																				// last
																				// one)
			String[] temp = subValidArguments[subValidArguments.length
					- last].split("\\(", 2);
			subValidArguments[subValidArguments.length - last] = temp[0];
			if (dotDotDot) {
				subValidArguments[subValidArguments.length - 1] = temp[0];
			}

			temp = temp[1].split("\\)", 2);
			subRange = temp[0];
		}
		for (int i = 0; i < subValues.length; i++) {
			// if there are more subValues than subValidArguments and we're here
			// (since there is a ... at the end)
			// just use the last element for this iteration...
			int ii = i;
			if (ii > subValidArguments.length - 1) {
				ii = subValidArguments.length - 1;
			}
			if (i > iterations - 1) {
				return false;// more values than the allowed iterations
			}
			boolean ok = false;
			// A value carrying "(n)" fails when no subRange was declared, or when n is outside it.
			if (subValues[i].indexOf("(") > -1) {// each individual subValue
													// might have a range...
				if (subRange.equals("")) {
					// can't have *(n)... with no (n) on the last invalid value
					// (or first)...
					return false;
				}
				String[] temp = subValues[i].split("\\(", 2);
				subValues[i] = temp[0];

				// Check the number...
				temp = temp[1].split("\\)", 2);
				if (!validateRANGE(temp[0], subRange)) {
					return false;
				}
			}
			String[] args = subValidArguments[ii].split("\\|", -2);
			for (int j = 0; j < args.length; j++) {
				// An unquoted alternative containing "-" is tried as a numeric range; quoted ones
				// such as "'RANGE 1-9'" are skipped here.
				if (!args.clone()[j].startsWith("'") && args[j].indexOf("-") > -1
						&& validateRANGE(subValues[i], args[j])) { // might be a range
					ok = true;
					break;
				}
				if (args[j].equals("'" + MEMBER + "'")
						&& validateMEMBER(subValues[i], "8")) {
					ok = true;
					break;
				}
				if (args[j].equals("'" + NUMBER + "'")
						&& validateNUMBER(subValues[i], "")) {
					ok = true;
					break;
				}
				if (args[j].equals("'" + NUMBERX + "'")
						&& validateNUMBERX(subValues[i], "")) {
					ok = true;
					break;
				}
				if (args[j].equals("'" + NUMBERKM + "'")
						&& validateNUMBERKM(subValues[i], "")) {
					ok = true;
					break;
				}
				if (args[j].equals("'" + FILE + "'")
						&& validateFILE(subValues[i], "")) {
					ok = true;
					break;
				}
				// 'RANGEKM must be tested before 'RANGE because it also starts with "'RANGE". The
				// substring drops the quote and the name, and the text after the space, with its
				// quotes removed, becomes the arguments.
				if (args[j].startsWith("'" + RANGEKM)) {
					args[j] = args[j].substring(8);
					String[] temp = args[j].split(" ", 2);
					if (temp.length == 1) {
						temp = new String[] { temp[0], "" };
					}
					temp[1] = temp[1].replaceAll("'", "");
					if (validateRANGEKM(subValues[i], temp[1])) {
						ok = true;
						break;
					}
				}
				// "'RANGE 1-9'" becomes " 1-9'" after substring(6), then splits on the space into
				// "" and "1-9'", which gives "1-9".
				if (args[j].startsWith("'" + RANGE)) {
					args[j] = args[j].substring(6);
					String[] temp = args[j].split(" ", 2);
					if (temp.length == 1) {
						temp = new String[] { temp[0], "" };
					}
					temp[1] = temp[1].replaceAll("'", "");
					if (validateRANGE(subValues[i], temp[1])) {
						ok = true;
						break;
					}
				}
				if (args[j].startsWith("'" + TIME)) {
					args[j] = args[j].substring(5);
					String[] temp = args[j].split(" ", 2);
					if (temp.length == 1) {
						temp = new String[] { temp[0], "" };
					}
					temp[1] = temp[1].replaceAll("'", "");
					if (validateTIME(subValues[i], temp[1])) {
						ok = true;
						break;
					}
				}
				if (args[j].startsWith("'" + STRING)) {
					args[j] = args[j].substring(7);
					String[] temp = args[j].split(" ", 2);
					if (temp.length == 1) {
						temp = new String[] { temp[0], "" };
					}
					temp[1] = temp[1].replaceAll("'", "");
					if (validateSTRING(subValues[i], temp[1])) {
						ok = true;
						break;
					}
				}
				// Falls back to a literal match, which is case-sensitive only under ZOS. An empty
				// alternative matches an empty value, which is how "SELECTION []" allows a blank.
				if (cSen) {
					if (subValues[i].equals(args[j])) {
						ok = true;
						break;
					}
				} else {
					if (subValues[i].equalsIgnoreCase(args[j])) {
						ok = true;
						break;
					}
				}

			}
			if (!ok) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The arguments are "|"-separated maximum lengths, such as "5|8", and the value passes if any
	 * one of them fits.
	 */
	private boolean validateTIME(String pValue, String length) {
		// hh:mm or hh.mm or hh:mm:ss or hh.mm.ss
		int len = 8;
		int nodes = (pValue.length() + 1) / 3;
		String[] temp = length.split("\\|", -2);
		boolean ok = false;
		for (int i = 0; i < temp.length; i++) {
			if (validateTIMEParm(pValue, temp[i])) {
				ok = true;
				break;
			}
		}
		return ok;
	}

	/**
	 * The length L fixes the field count as (L+1)/3: 5 gives hh:mm and 8 (the default) gives
	 * hh:mm:ss. "12:30" passes with 5 but fails with 8, because it has 2 parts instead of 3.
	 * Fields can be one digit, so "1:5" passes with 5.
	 */
	private boolean validateTIMEParm(String pValue, String length) {
		int len = 8;
		try {
			len = Integer.parseInt(length);
		} catch (NumberFormatException nfe) {
		}

		if (pValue.length() > len) {
			return false;
		}
		int nodes = (len + 1) / 3;
		String[] temp = pValue.split(":", -2);
		if (temp.length != nodes) {
			// Falls back to "." separators only when splitting on ":" gives the wrong count.
			temp = pValue.split("\\.", -2);
			if (temp.length != nodes) {
				return false;
			}
		}
		try {
			int i = 0;

			if (nodes >= 1) {
				i = Integer.parseInt(temp[0]);
				if (i < 0 || i > 23) {
					return false;
				}
			}
			if (nodes >= 2) {
				i = Integer.parseInt(temp[1]);
				if (i < 0 || i > 59) {
					return false;
				}
			}
			if (nodes >= 3) {
				i = Integer.parseInt(temp[2]);
				if (i < 0 || i > 59) {
					return false;
				}
			}
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;

	}

	/**
	 * The value must start with a digit. An all-digit value is checked as a plain number.
	 * Otherwise, everything except the last character must be a number and the value must end with
	 * a listed suffix. "2M" passes; "2X" fails.
	 */
	private boolean validateNUMBERX(String pValue, String suffix) {
		String temp = cSen ? pValue : pValue.toUpperCase();
		if (temp.length() < 1) {
			return false;
		}
		String lastChar = temp.substring(temp.length() - 1);
		String firstChar = temp.substring(0, 1);
		// we have to start with a number...
		String testChar = "0123456789";
		if (testChar.indexOf(firstChar) == -1) {
			return false;
		}
		if (testChar.indexOf(lastChar) > -1) {
			// an end of a number
			return validateNUMBER(temp, "");
		} else {
			if (!validateNUMBER(temp.substring(0, temp.length() - 1), "")) {
				return false;
			} else {
				// Without a "|" in suffix, the default K/M/G list is used. Suffixes are compared
				// against the value, upper-cased unless case is significant.
				int i = suffix.indexOf("|");
				String[] suf = new String[0];
				if (i < 0) {// No suffixes passed in
					if (cSen) {
						suf = new String[] { "K", "M", "G" };
					} else {
						suf = new String[] { "K", "k", "M", "m", "G", "g" };
					}
				} else {// Use suffixes passed in
					suf = suffix.split("\\|");
				}
				for (int j = 0; j < suf.length; j++) {
					if (temp.endsWith(suf[j])) {
						return true;
					}
				}
				return false;
			}
		}

	}

	/**
	 * The value is upper-cased. K, M or G drop one character, and a trailing B drops two. For
	 * example, "10KB" gives "10", which then matches "KB". "10B" checks "1" as the number but then
	 * fails the default suffix list.
	 */
	private boolean validateNUMBERXB(String pValue, String suffix) {
		// numberXB- number, then K, M, G, B, or KB, MB, GB
		String number = null;
		String temp = pValue.toUpperCase();
		boolean justNumber = false;
		if (temp.length() < 1) {
			return false;
		}
		if (temp.toUpperCase().endsWith("K")
				|| temp.toUpperCase().endsWith("M")
				|| temp.toUpperCase().endsWith("G")) {
			number = temp.substring(0, temp.length() - 1);
		} else if (temp.toUpperCase().endsWith("B")) {

			// Math.max prevents a negative index when the value is just "B".
			number = temp.substring(0, Math.max(0, temp.length() - 2));
		} else {
			justNumber = true;
			number = temp;
		}

		String firstChar = temp.substring(0, 1);
		// we have to start with a number...
		String testChar = "0123456789";
		if (testChar.indexOf(firstChar) == -1) {
			return false;
		}
		if (!validateNUMBER(number, "")) {
			return false;
		}

		// A plain number is taken as a byte count, so no suffix check is needed.
		if (justNumber) {
			// if there is just a number, it's a number of bytes, so it's valid
			return true;
		} else {
			int i = suffix.indexOf("|");
			String[] suf = new String[0];
			if (i < 0) {// No suffixes passed in
				if (cSen) {
					suf = new String[] { "K", "M", "G", "KB", "MB", "GB" };
				} else {
					suf = new String[] { "K", "k", "M", "m", "G", "g", "KB",
							"kb", "MB", "mb", "GB", "gb" };
				}
			} else {// Use suffixes passed in
				suf = suffix.split("\\|");
			}
			for (int j = 0; j < suf.length; j++) {
				if (temp.endsWith(suf[j])) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * The same as NUMBERX with only K or M allowed, so "3G" fails.
	 */
	private boolean validateNUMBERKM(String pValue, String values) {
		if (cSen) {
			return validateNUMBERX(pValue, "K|M");
		} else {
			return validateNUMBERX(pValue, "K|k|M|m");
		}
	}

	/**
	 * Any value Long.parseLong accepts passes, including a leading sign, as in "-5". The empty
	 * string and values beyond the long range fail.
	 */
	private boolean validateNUMBER(String pValue, String values) {
		try {
			Long.parseLong(pValue);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	/**
	 * The length must equal the argument exactly (8 when the argument is not an integer), and each
	 * character must be a hex digit. "00FF" with "4" passes.
	 */
	private boolean validateHEX(String pValue, String length) {

		int j = 8;
		try {
			j = Integer.parseInt(length);
		} catch (NumberFormatException nfe) {
		}

		if (pValue.length() != j) {
			return false;
		}
		try {
			for (int i = 0; i < pValue.length(); i++) {
				Integer.parseInt(pValue.substring(i, i + 1), 16);
			}
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	/**
	 * Qualifiers are separated by ".", and each must be 1..8 characters long and start with a
	 * letter, $, @ or #. The total length limit is 44, or 54 with a MEMBER or MEMBEROPT argument,
	 * which allows "(member)". For example, "A.B(MEM)" splits into "A.B" and member "MEM". "A..B"
	 * fails on its empty qualifier.
	 */
	private boolean validataDSN(String pValue, String member) {
		int len = 44;
		if (member.equals(MEMBER)
				|| member.equals(MEMBEROPT)) {
			len = 54;// MEMBERXXXX (sorta like DSN)
		}
		if (pValue.length() > len) {
			return false;
		}
		String value = pValue;
		String mem = "";
		if (len > 44) {
			// member is OK.
			String[] temp = value.split("\\(", 2);
			// if member is optional...allow no parens
			if (temp.length == 1 && member.equals(MEMBEROPT)) {

			} else {
				// temp[1] still holds the closing ")", so its limit of 9 allows a member of up to
				// 8 characters.
				if (temp.length != 2 || !temp[1].endsWith(")")// does not need
																// it's closing
																// paren....
						|| temp[1].length() < 1 || temp[1].length() > 9) {
					return false;
				}
				if (temp[0].length() < 1 || temp[0].length() > 44) {
					return false;
				}
				mem = temp[1].substring(0, temp[1].length() - 1);
				value = temp[0];
			}
		}
		String[] temp = value.split("\\.", -2);
		for (int i = 0; i < temp.length; i++) {
			if (temp[i].length() < 1 || temp[i].length() > 8) {
				return false;
			}
			if (!validateMEMBER(temp[i], "8")) {
				return false;
			}
		}
		if (!mem.equals("")) {
			if (!validateMEMBER(mem, "8")) {
				return false;
			}
		}
		return true;
	}

	private boolean validateFILE(String pValue, String maxLength) {

		int len = Integer.MAX_VALUE;
		try {
			len = Integer.parseInt(maxLength);
		} catch (NumberFormatException nfe) {
		}

		if (pValue.length() < 1 || pValue.length() > len) {
			return false;
		}

		return true;

	}

	/**
	 * The length must be 1..max, where max defaults to 8. Only the upper-cased first character is
	 * checked against A-Z, $, @ and #, so a lower-case first letter passes and later characters
	 * are not checked.
	 */
	private boolean validateMEMBER(String pValue, String maxLength) {
		int len = 8;
		try {
			len = Integer.parseInt(maxLength);
		} catch (NumberFormatException nfe) {
		}

		if (pValue.length() == 0 || pValue.length() > len) {
			return false;
		}
		char[] tc = new char[] { ' ' };
		String t = pValue.substring(0, 1).toUpperCase();
		t.getChars(0, 1, tc, 0);
		if (tc[0] != '$' && tc[0] != '@' && tc[0] != '#'
				&& (tc[0] < 'A' || tc[0] > 'Z')) {
			return false;
		}

		return true;
	}

	private boolean validateSHEX(String pValue, String upper) {

		// Checks a comma-separated list of secure hex values,
		// ex: SX110,SX2B8C,UXAD83CDc2AE

		if (pValue.startsWith("(") && pValue.endsWith(")")) {
			// Outer parentheses are optional, and each comma-separated item is checked on its own.
			pValue = pValue.substring(1, pValue.length() - 1);
		}
		String[] temp = pValue.split(",", -2);
		for (int i = 0; i < temp.length; i++) {
			if (!validateSHEXParm(temp[i], upper)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The value must be at least 3 characters and start with S or U, optionally followed by X, and
	 * the rest must be hex. "SX2B8C" reduces to "2B8C" and passes. "SXZ" fails. The "UPPERCASE"
	 * argument also rejects any lower-case letters.
	 */
	private boolean validateSHEXParm(String pValue, String upper) {
		if (upper.equals("UPPERCASE") && !pValue.equals(pValue.toUpperCase())) {
			return false;
		}
		String pValueX = pValue.toUpperCase();

		if (pValue.length() < 3) {
			return false;// at least three characters
		}
		if (!pValueX.startsWith("S") && !pValueX.startsWith("U")) {
			return false;
		}
		String temp = pValueX.substring(1);
		if (temp.startsWith("X")) {
			temp = temp.substring(1);
		}
		if (validateHEX(temp, "" + temp.length())) {
			return true;
		}
		return false;
	}

	/**
	 * K multiplies by 1024, M by 1024², and G by 1024³, so "2M" gives "2097152". Arithmetic is long,
	 * so results from 2G up stay exact and fail the caller's int parse. A non-numeric prefix returns "", which
	 * makes the caller's parse fail.
	 */
	private String convertToInt(String pValue) {
		// Values without a K/M/G suffix come back unchanged, so plain numbers go straight to the
		// caller's parse.
		if (pValue.endsWith("K") || pValue.endsWith("M")
				|| pValue.endsWith("G") || pValue.endsWith("k")
				|| pValue.endsWith("m") || pValue.endsWith("g")) {
			String temp = pValue.substring(0, pValue.length() - 1);
			try {
				long num = Long.parseLong(temp);
				num = num * 1024;
				if (pValue.endsWith("M") || pValue.endsWith("m")) {
					num = num * 1024;
				}
				if (pValue.endsWith("G") || pValue.endsWith("g")) {
					num = num * 1024 * 1024;
				}

				return "" + num;
			} catch (NumberFormatException nfe) {
				return "";
			}
		} else {
			return pValue;
		}

	}

	/**
	 * Supplies the text that every rule checks: ZOS reads the parameter's full value and other
	 * prefixes read its plain value.
	 */
	protected String getFullValue(Parameter p) {
		if (prefix.equals("ZOS.")) {
			return p.getFullValue();
		} else {
			return p.getValue();
		}
	}

}
