// Stand-in for the tenx framework's application setting definitions (IBM, not served by any registry): the
// names (rows of X_PROPERTY) and value types of the password policy settings.
package com.ibm.tenx.app.admin.user;

public final class PropertyDefinition<T> {

	public static final PropertyDefinition<Integer> PASSWORD_MIN_LENGTH = new PropertyDefinition<Integer>("password.minLength", Integer.class);
	public static final PropertyDefinition<Integer> PASSWORD_MAX_LENGTH = new PropertyDefinition<Integer>("password.maxLength", Integer.class);
	public static final PropertyDefinition<Integer> PASSWORD_MIN_ITERATION = new PropertyDefinition<Integer>("password.minIterationsBeforeReuse", Integer.class);
	public static final PropertyDefinition<Integer> PASSWORD_MIN_LOWERCASE = new PropertyDefinition<Integer>("password.minLowerCase", Integer.class);
	public static final PropertyDefinition<Integer> PASSWORD_MIN_UPPERCASE = new PropertyDefinition<Integer>("password.minUpperCase", Integer.class);
	public static final PropertyDefinition<Integer> PASSWORD_MIN_NUMERIC = new PropertyDefinition<Integer>("password.minNumeric", Integer.class);
	public static final PropertyDefinition<Integer> PASSWORD_MIN_SPECIAL = new PropertyDefinition<Integer>("password.minSpecial", Integer.class);
	public static final PropertyDefinition<Integer> PASSWORD_MIN_ALPHABETIC = new PropertyDefinition<Integer>("password.minAlphabetic", Integer.class);
	public static final PropertyDefinition<Integer> PASSWORD_MIN_NON_ALPHABETIC = new PropertyDefinition<Integer>("password.minNonAlphabetic", Integer.class);
	public static final PropertyDefinition<Integer> PASSWORD_EXPIRE_DAYS = new PropertyDefinition<Integer>("password.expireDays", Integer.class);
	public static final PropertyDefinition<Integer> PASSWORD_TEMP_EXPIRE_DAYS = new PropertyDefinition<Integer>("password.tempExpireDays", Integer.class);
	public static final PropertyDefinition<Integer> PASSWORD_MAX_TRIES = new PropertyDefinition<Integer>("password.maxTries", Integer.class);
	public static final PropertyDefinition<Integer> PASSWORD_PATTERN_MATCH_REQUIRED = new PropertyDefinition<Integer>("password.patternMatchRequired", Integer.class);
	public static final PropertyDefinition<String> PASSWORD_PATTERN_MATCH = new PropertyDefinition<String>("password.patternMatch", String.class);
	public static final PropertyDefinition<String> PASSWORD_PATTERN_NON_MATCH = new PropertyDefinition<String>("password.patternNonMatch", String.class);
	public static final PropertyDefinition<String> PASSWORD_MANAGEMENT_STRATEGY = new PropertyDefinition<String>("password.managementStrategy", String.class);
	public static final PropertyDefinition<Boolean> PASSWORD_INCLUDE_USERNAME = new PropertyDefinition<Boolean>("password.includeUsername", Boolean.class);
	public static final PropertyDefinition<Boolean> PASSWORD_SHOW_POLICY = new PropertyDefinition<Boolean>("password.showPolicy", Boolean.class);
	public static final PropertyDefinition<Boolean> PASSWORD_SHOW_FORGET_LINK = new PropertyDefinition<Boolean>("password.showForgetLink", Boolean.class);

	private final String name;
	private final Class<T> type;

	private PropertyDefinition(String name, Class<T> type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public Class<T> getType() {
		return type;
	}
}
