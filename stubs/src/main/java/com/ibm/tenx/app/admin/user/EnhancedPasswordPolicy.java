// Stand-in for the tenx framework's configurable password policy (IBM, not served by any registry): minimum
// counts of kinds of characters, length limits, reuse, user name, and regular expressions given as
// <patterns><pattern>regex</pattern>...</patterns> that a password must (requiredMatches of them) or must not match.
package com.ibm.tenx.app.admin.user;

import com.ibm.saas.core.exception.ValidationException;
import com.ibm.saas.core.xml.Element;
import com.ibm.saas.core.xml.InvalidXMLException;
import com.ibm.saas.core.xml.XMLDocument;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class EnhancedPasswordPolicy extends PasswordPolicy {

	private int minLength;
	private int maxLength;
	private int minLowerCase;
	private int minUpperCase;
	private int minNumeric;
	private int minSpecial;
	private int minAlphabetic;
	private int minNonAlphabetic;
	private int minIterationsBeforeReuseAllowed;
	private boolean mayIncludeUsername = true;
	private int requiredMatches;
	private int expireDays;
	private int expireTempDays;
	private int maxTries;
	private boolean showPolicy;
	private boolean showForgetLink;
	private List<Pattern> matchingPatterns = new ArrayList<Pattern>();
	private List<Pattern> nonMatchingPatterns = new ArrayList<Pattern>();

	@Override
	public void validate(String password, String userId, List<String> previousPasswords) throws ValidationException {
		int length = password == null ? 0 : password.length();
		check(length >= minLength, "shorter than " + minLength + " characters");
		check(maxLength <= 0 || length <= maxLength, "longer than " + maxLength + " characters");
		int lower = 0, upper = 0, numeric = 0, alphabetic = 0;
		for (int i = 0; i < length; i++) {
			char c = password.charAt(i);
			lower += Character.isLowerCase(c) ? 1 : 0;
			upper += Character.isUpperCase(c) ? 1 : 0;
			numeric += Character.isDigit(c) ? 1 : 0;
			alphabetic += Character.isLetter(c) ? 1 : 0;
		}
		check(lower >= minLowerCase, "fewer than " + minLowerCase + " lower case letters");
		check(upper >= minUpperCase, "fewer than " + minUpperCase + " upper case letters");
		check(numeric >= minNumeric, "fewer than " + minNumeric + " digits");
		check(length - alphabetic - numeric >= minSpecial, "fewer than " + minSpecial + " special characters");
		check(alphabetic >= minAlphabetic, "fewer than " + minAlphabetic + " letters");
		check(length - alphabetic >= minNonAlphabetic, "fewer than " + minNonAlphabetic + " characters that are not letters");
		check(mayIncludeUsername || userId == null || length == 0 || !password.toLowerCase().contains(userId.toLowerCase()),
				"contains the user name");
		if (previousPasswords != null && minIterationsBeforeReuseAllowed > 0) {
			List<String> recent = previousPasswords.subList(0, Math.min(minIterationsBeforeReuseAllowed, previousPasswords.size()));
			check(!recent.contains(password), "used in the last " + minIterationsBeforeReuseAllowed + " passwords");
		}
		int matches = 0;
		for (Pattern p : matchingPatterns) {
			matches += p.matcher(password == null ? "" : password).find() ? 1 : 0;
		}
		check(matches >= Math.min(requiredMatches, matchingPatterns.size()), "matches fewer than " + requiredMatches + " required patterns");
		for (Pattern p : nonMatchingPatterns) {
			check(!p.matcher(password == null ? "" : password).find(), "matches the forbidden pattern " + p.pattern());
		}
	}

	private static void check(boolean ok, String broken) throws ValidationException {
		if (!ok) {
			throw new ValidationException("The password is " + broken + ".");
		}
	}

	@Override
	public String getPasswordRules() {
		StringBuilder sb = new StringBuilder();
		rule(sb, minLength, "Minimum length: ");
		rule(sb, maxLength, "Maximum length: ");
		rule(sb, minLowerCase, "Minimum lower case letters: ");
		rule(sb, minUpperCase, "Minimum upper case letters: ");
		rule(sb, minNumeric, "Minimum digits: ");
		rule(sb, minSpecial, "Minimum special characters: ");
		rule(sb, minAlphabetic, "Minimum letters: ");
		rule(sb, minNonAlphabetic, "Minimum characters that are not letters: ");
		rule(sb, minIterationsBeforeReuseAllowed, "Passwords before one may be used again: ");
		if (!mayIncludeUsername) {
			sb.append("The password may not contain the user name").append('\n');
		}
		rule(sb, requiredMatches, "Required pattern matches: ");
		for (Pattern p : matchingPatterns) {
			sb.append("Pattern: ").append(p.pattern()).append('\n');
		}
		for (Pattern p : nonMatchingPatterns) {
			sb.append("Forbidden pattern: ").append(p.pattern()).append('\n');
		}
		return sb.toString();
	}

	private static void rule(StringBuilder sb, int value, String text) {
		if (value > 0) {
			sb.append(text).append(value).append('\n');
		}
	}

	private static List<Pattern> patterns(String xml) {
		List<Pattern> list = new ArrayList<Pattern>();
		if (xml != null && xml.trim().length() > 0) {
			try {
				for (Element e : new XMLDocument(xml).getRoot().getChildren()) {
					if (e.getText() != null && e.getText().length() > 0) {
						list.add(Pattern.compile(e.getText()));
					}
				}
			} catch (InvalidXMLException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return list;
	}

	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setMinLowerCase(int minLowerCase) {
		this.minLowerCase = minLowerCase;
	}

	public void setMinUpperCase(int minUpperCase) {
		this.minUpperCase = minUpperCase;
	}

	public void setMinNumeric(int minNumeric) {
		this.minNumeric = minNumeric;
	}

	public void setMinSpecial(int minSpecial) {
		this.minSpecial = minSpecial;
	}

	public void setMinAlphabetic(int minAlphabetic) {
		this.minAlphabetic = minAlphabetic;
	}

	public void setMinNonAlphabetic(int minNonAlphabetic) {
		this.minNonAlphabetic = minNonAlphabetic;
	}

	public void setMinIterationsBeforeReuseAllowed(int minIterationsBeforeReuseAllowed) {
		this.minIterationsBeforeReuseAllowed = minIterationsBeforeReuseAllowed;
	}

	public void setMayIncludeUsername(boolean mayIncludeUsername) {
		this.mayIncludeUsername = mayIncludeUsername;
	}

	public void setRequiredMatches(int requiredMatches) {
		this.requiredMatches = requiredMatches;
	}

	public void setExpireDays(int expireDays) {
		this.expireDays = expireDays;
	}

	public void setExpireTempDays(int expireTempDays) {
		this.expireTempDays = expireTempDays;
	}

	public void setMaxTries(int maxTries) {
		this.maxTries = maxTries;
	}

	public void setShowPolicy(boolean showPolicy) {
		this.showPolicy = showPolicy;
	}

	public void setShowForgetLink(boolean showForgetLink) {
		this.showForgetLink = showForgetLink;
	}

	public void setMatchingPatterns(String patternsXml) {
		matchingPatterns = patterns(patternsXml);
	}

	public void setNonMatchingPatterns(String patternsXml) {
		nonMatchingPatterns = patterns(patternsXml);
	}
}
