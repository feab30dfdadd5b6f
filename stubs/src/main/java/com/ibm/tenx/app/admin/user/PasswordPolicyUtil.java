// Stand-in for the tenx framework's password policy loader (IBM, not served by any registry): the policy of
// the password settings stored in X_PROPERTY (PropertyDefinition names); a missing setting does not restrict.
package com.ibm.tenx.app.admin.user;

import com.ibm.tenx.app.admin.config.model.Property;

public final class PasswordPolicyUtil {

	private PasswordPolicyUtil() {
	}

	public static PasswordPolicy getPasswordPolicy() {
		EnhancedPasswordPolicy p = new EnhancedPasswordPolicy();
		p.setMinLength(intValue(PropertyDefinition.PASSWORD_MIN_LENGTH));
		p.setMaxLength(intValue(PropertyDefinition.PASSWORD_MAX_LENGTH));
		p.setMinIterationsBeforeReuseAllowed(intValue(PropertyDefinition.PASSWORD_MIN_ITERATION));
		p.setMinLowerCase(intValue(PropertyDefinition.PASSWORD_MIN_LOWERCASE));
		p.setMinUpperCase(intValue(PropertyDefinition.PASSWORD_MIN_UPPERCASE));
		p.setMinNumeric(intValue(PropertyDefinition.PASSWORD_MIN_NUMERIC));
		p.setMinSpecial(intValue(PropertyDefinition.PASSWORD_MIN_SPECIAL));
		p.setMinAlphabetic(intValue(PropertyDefinition.PASSWORD_MIN_ALPHABETIC));
		p.setMinNonAlphabetic(intValue(PropertyDefinition.PASSWORD_MIN_NON_ALPHABETIC));
		p.setExpireDays(intValue(PropertyDefinition.PASSWORD_EXPIRE_DAYS));
		p.setExpireTempDays(intValue(PropertyDefinition.PASSWORD_TEMP_EXPIRE_DAYS));
		p.setMaxTries(intValue(PropertyDefinition.PASSWORD_MAX_TRIES));
		p.setRequiredMatches(intValue(PropertyDefinition.PASSWORD_PATTERN_MATCH_REQUIRED));
		p.setMatchingPatterns(value(PropertyDefinition.PASSWORD_PATTERN_MATCH));
		p.setNonMatchingPatterns(value(PropertyDefinition.PASSWORD_PATTERN_NON_MATCH));
		String include = value(PropertyDefinition.PASSWORD_INCLUDE_USERNAME);
		p.setMayIncludeUsername(include == null || Boolean.parseBoolean(include));
		p.setShowPolicy(Boolean.parseBoolean(value(PropertyDefinition.PASSWORD_SHOW_POLICY)));
		p.setShowForgetLink(Boolean.parseBoolean(value(PropertyDefinition.PASSWORD_SHOW_FORGET_LINK)));
		return p;
	}

	private static String value(PropertyDefinition<?> definition) {
		Property p = Property.findByName(definition.getName());
		return p == null ? null : p.getValue();
	}

	private static int intValue(PropertyDefinition<?> definition) {
		String v = value(definition);
		return v == null || v.trim().length() == 0 ? 0 : Integer.parseInt(v.trim());
	}
}
