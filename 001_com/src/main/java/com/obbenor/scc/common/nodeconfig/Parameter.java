/*
 * Represents one line of a parsed configuration file. The line is either a named value with
 * optional text around the name and value, or a comment, section, blank line or continuation, and
 * it may be tied to a section name. Text is built in three ways: toString masks values whose names
 * are in SECRET_PARMS, equals compares the unmasked stringVersion(false), and getFullLine rebuilds
 * the raw line that matchParens and getFullValue then parse. getFullValue splits multi-line values
 * on CRLF, drops comment lines and inline comments, and, except for MCS.SIGNON, rejoins the words
 * as a comma list.
 */
package com.obbenor.scc.common.nodeconfig;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("rawtypes")
public class Parameter implements Serializable, Comparable,
		Cloneable {

	static final long serialVersionUID = 5427781337306759846L;

	/**
	 * Type codes double as indexes into TYPE_NAMES, so the two lists must stay in the same order.
	 */
	public static final int VALUE = 0;
	public static final int COMMENT = 1;
	public static final int SECTION = 2;
	public static final int BLANK_LINE = 3;
	public static final int CONTINUATION = 4;

	public static final List<Integer> VALID_PARAMETER_TYPES = Arrays
			.asList(new Integer[] { VALUE, COMMENT, SECTION, BLANK_LINE,
					CONTINUATION });

	public static final String TYPE_NAME_VALUE = "value";
	public static final String TYPE_NAME_COMMENT = "comment";
	public static final String TYPE_NAME_SECTION = "section";
	public static final String TYPE_NAME_BLANK_LINE = "blank line";
	public static final String TYPE_NAME_CONTINUATION = "continuation";

	public static final String[] TYPE_NAMES = { TYPE_NAME_VALUE,
			TYPE_NAME_COMMENT, TYPE_NAME_SECTION, TYPE_NAME_BLANK_LINE,
			TYPE_NAME_CONTINUATION };

	private String name;
	private String value;
	/**
	 * Only setType checks a code against VALID_PARAMETER_TYPES; a new instance starts as VALUE.
	 */
	private int parameterType = VALUE;

	/**
	 * Empty defaults let the render methods concatenate affixes directly. A setter given null
	 * makes that affix show as "null".
	 */
	private String namePrefix = "";
	private String nameSuffix = "";
	private String valuePrefix = "";
	private String valueSuffix = "";

	private String sectionName;

	private static final String ASTERISKS = "********";

	private final static String NULL = "null";

	@Override
	public Parameter clone() {
		// Builds a fresh instance rather than calling super.clone(), so any new field must also be
		// copied here.
		Parameter clone = new Parameter();
		clone.name = name;
		clone.value = value;
		clone.parameterType = parameterType;

		clone.namePrefix = namePrefix;
		clone.nameSuffix = nameSuffix;
		clone.valuePrefix = valuePrefix;
		clone.valueSuffix = valueSuffix;

		clone.sectionName = sectionName;

		return clone;
	}

	public Parameter() {
	}

	public Parameter(String name, String value) {
		this.name = name;
		setValue(value);
		// The blank-line test uses the untrimmed argument. ("", "  ") stores an empty value but
		// keeps type VALUE.
		if (name != null && name.equals("") && value != null
				&& value.equals("")) {
			setType(BLANK_LINE);
		}
	}

	public Parameter(String name) {
		this.name = name;

	}

	public Parameter(String name, int value) {
		// -1 means no value: ("port", -1) stores null, while ("port", 0) stores "0".
		this(name, nullValue(value) ? null : Integer.toString(value));
	}

	@Override
	public String toString() {
		return stringVersion(true);
	}

	private String stringVersion(boolean obfuscate) {
		StringBuffer sb = new StringBuffer();

		// With section "S", name "A" and value "1" the result is "<S>A=1"; a comment named "x"
		// gives "x{comment}".
		if (sectionName != null && sectionName.trim().length() > 0) {
			sb.append("<").append(sectionName).append(">");
		}

		sb.append(namePrefix + (name == null ? "" : name) + nameSuffix);

		if (getType() != VALUE) {
			sb.append("{").append(getTypeString()).append("}").toString();
		} else {
			sb.append("=");

			// Masking happens only for toString; equals passes false and sees the real value.
			if (obfuscate && NodeConfigConstants.SECRET_PARMS.contains(name)) {
				// These two names keep the call shape and mask only the password part. Every other
				// secret name gets asterisks for the whole value.
				if (name.equals("MCS.SIGNON") || name.equals("STAT.USER")) {
					// MCS.SIGNON example: mcsSignon(smith, secret)
					obfuscatePassword(sb);
				} else {
					sb.append(ASTERISKS);
				}
			} else {
				sb.append(valuePrefix + (value == null ? "" : value)
						+ valueSuffix);
			}
		}
		return sb.toString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public String getTypeString() {
		// Falls back to the number itself, e.g. "7", for a code outside the list.
		if (VALID_PARAMETER_TYPES.contains(parameterType)) {
			return TYPE_NAMES[parameterType];
		} else {
			return Integer.toString(parameterType);
		}
	}

	public void setValue(String value) {
		// Values are stored trimmed; null stays null.
		this.value = (value == null) ? null : value.trim();
	}

	public void setValue(int value) {
		// Unlike the int constructor, this stores -1 as "-1", not as null.
		this.value = Integer.toString(value);
	}

	public boolean hasValue() {
		// A value of only whitespace counts as absent.
		return getType() == VALUE && !nullValue(value);
	}

	public static boolean nullValue(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean nullValue(int value) {
		return value == -1;
	}

	public int getType() {
		return parameterType;
	}

	public void setType(int type) {
		if (VALID_PARAMETER_TYPES.contains(type)) {
			parameterType = type;
		} else {
			throw new IllegalArgumentException(
					"Invalid type value specified: " + type);
		}
	}

	public String getKey() {
		String key = "";
		String section = getSectionName();
		if (section == null) {
			section = "";
		}
		// A VALUE named "A" in section "S" gives "0_S_A". With no section it gives "0__A"; a null
		// name ends the key with "null".
		key = getType() + "_" + section + "_" + getName();
		return key;
	}

	@Override
	public int compareTo(Object o) {
		if (o == this) {
			return 0;
		}
		if (o == null) {
			return 1;
		}
		// Orders by the masked toString text, so a secret value never affects the order.
		return toString().compareTo(o.toString());
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof Parameter)) {
			return false;
		}

		Parameter p = (Parameter) o;
		// Equal when the full unmasked text matches, including section, affixes and type name.
		return stringVersion(false).equals(p.stringVersion(false));
	}

	@Override
	public int hashCode() {
		// Hashes the name only, with 0 for a null name.
		if (name == null) {
			return 0;
		} else {
			return name.hashCode();
		}
	}

	public String getNamePrefix() {
		return namePrefix;
	}

	public void setNamePrefix(String namePrefix) {
		this.namePrefix = namePrefix;
	}

	public String getNameSuffix() {
		return nameSuffix;
	}

	public void setNameSuffix(String nameSuffix) {
		this.nameSuffix = nameSuffix;
	}

	public String getValuePrefix() {
		return valuePrefix;
	}

	public void setValuePrefix(String valuePrefix) {
		this.valuePrefix = valuePrefix;
	}

	public String getValueSuffix() {
		return valueSuffix;
	}

	public void setValueSuffix(String valueSuffix) {
		this.valueSuffix = valueSuffix;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getFullLine() {
		StringBuffer sb = new StringBuffer();
		sb.append(namePrefix);
		// Unlike stringVersion, nulls are not replaced: a null name or value appends "null". The
		// section is left out.
		sb.append(name);
		sb.append(nameSuffix);
		if (getType() == VALUE) {
			sb.append("=");
			sb.append(valuePrefix);
			sb.append(value);
			sb.append(valueSuffix);
		}
		return sb.toString();
	}

	/**
	 * For STAT.USER, "mcsSignon(smith, secret)" becomes "mcsSignon(smith,********)". MCS.SIGNON
	 * needs two "(" and keeps everything up to the second. If the shape does not match, the value
	 * is appended fully masked (empty when there is none) and false is returned.
	 */
	private boolean obfuscatePassword(StringBuffer sb) {
        if (value == null) {
            return noPassword(sb);
        }

        // Affixes are included, so masking works on the text as it is shown.
        String valuet = valuePrefix + value + valueSuffix;
        String newValue = "";
        String rest = "";
        String[] tokens = null;


        //MCS.SIGNON example: mcsSignon(smith, secret)
        tokens = valuet.split("\\(", -2);
        // For MCS.SIGNON, "a(b(user, pw)" splits into three tokens and keeps "a(b(". The result is
        // "a(b(user,********)".
        if (name.equals("MCS.SIGNON")) {
            if (tokens.length < 3) {
                return noPassword(sb);
            }
            newValue = tokens[0] + "(" + tokens[1] + "(";
        } else {
            if (tokens.length < 2) {
                return noPassword(sb);
            }
            newValue = tokens[0] + "(";
        }
        // rest is everything after the kept head.
        rest = valuet.substring(newValue.length());

        // get the account
        int x = rest.indexOf(",");
        // Without a comma there is no account to keep, so the whole value is masked.
        if (x == -1) {
            return noPassword(sb);
        }

        if (rest.length() <= x) {
            return noPassword(sb);
        }
        newValue += rest.substring(0,x + 1);
        rest = rest.substring(x + 1);

        // get the rest
        x = rest.indexOf(")");
        if (x == -1) {
            return noPassword(sb);
        }
        // Only the text between the comma and the first ")" is masked; everything from ")" onward
        // is kept.
        newValue += ASTERISKS + rest.substring(x);

        sb.append(newValue);

        // stringVersion ignores this result; only what is appended to sb matters.
        return true;
    }


	private boolean noPassword(StringBuffer sb) {
		// Puts asterisks between the affixes, or nothing between them when value is null.
		sb.append(valuePrefix + (value == null ? "" : ASTERISKS) + valueSuffix);
		return false;
	}


	public boolean isValueParensValid() {
		// Lines of other types have no value to check and always pass.
		if (parameterType != VALUE) {
			return true;
		}
		return matchParens();
	}

	public boolean matchParens() {
		int oParens = 0;
		int cParens = 0;
		// Only the text after the first "=" is checked. With no "=" nothing is counted and the
		// result is true.
		String[] tokens = getFullLine().split("=", 2);
		if (tokens.length == 1) {
			tokens = new String[] { tokens[0], "" };
		}
		tokens = tokens[1].split("\\\r\\\n", -2);
		for (int j = 0; j < tokens.length; j++) {
			String token = tokens[j];
			// Lines starting with "*" are comment lines, and their parentheses are ignored.
			if (token.startsWith("*")) {
				continue;
			}
			// Only totals are compared, so ")(" still passes.
			for (int i = 0; i < token.length(); i++) {
				if (token.substring(i, i + 1).equals("(")) {
					oParens++;
				}
				if (token.substring(i, i + 1).equals(")")) {
					cParens++;
				}
			}
		}

		boolean b = oParens == cParens;
		if (!b) {
			int i = 0;
		}

		return oParens == cParens;
	}

	public String getFullValue() {
		if (getType() != VALUE) {
			return "";
		}
		// Uses the rebuilt line so that a multi-line value keeps its CRLF breaks.
		String temp1 = getFullLine();
		String[] breakup = temp1.split("=", 2);
		String pValue = "";
		if (breakup.length > 1) {
			temp1 = breakup[1];
			pValue = getValue() == null ? "" : getValue();

			// A single-line value is used as stored, without affixes. Only a value containing CRLF
			// is rebuilt from the raw text, affixes included.
			if (temp1.indexOf("\r\n") > -1) {
				pValue = "";
				breakup = temp1.split("\\\r\\\n", -2);
				for (int i = 0; i < breakup.length; i++) {
					if (breakup[i].startsWith("*")) {
						// Don't need to do anything with comments.
					} else {
						// Eliminate any comments
						int j = breakup[i].indexOf("/*");
						if (j > -1) {
							String temp = breakup[i].substring(0, j) + " ";
							String temp2 = breakup[i].substring(j + 2) + " ";
							j = temp2.indexOf("*/");
							if (j > -1) {
								temp = temp + " " + temp2.substring(j + 2);
							}
							breakup[i] = temp;
						}
						// Hyphens become spaces, and lines are joined with no separator, so "a-"
						// then "b" gives "a b".
						breakup[i] = breakup[i].replaceAll("-", " ");
						pValue += breakup[i];
					}
				}
			}
		}
		// MCS.SIGNON skips the comma step and is only trimmed.
		if (!name.equals("MCS.SIGNON")) {
			pValue = pValue.replaceAll(" ,", "  ");
			// Each comma becomes a marker plus a space, so splitting on spaces leaves the marker
			// at the end of a word, where it is cut off.
			pValue = pValue.replaceAll(",", '\uFFFF' + " ");
			// Splitting on spaces and rejoining the non-empty words with commas turns "a, b", "a
			// ,b" and "a b" all into "a,b".
			String[] temp = pValue.split(" ", 0);
			pValue = "";
			for (int i = 0; i < temp.length; i++) {
				if (!temp[i].equals("")) {
					int j = temp[i].indexOf('\uFFFF');
					if (j > -1) {
						temp[i] = temp[i].substring(0, j);
					}
					pValue += temp[i];
					// split with limit 0 drops trailing empty strings, so the last element is a
					// word and no comma trails.
					if (i < temp.length - 1)
						pValue += ",";
				}
			}
		}
		return pValue.trim();
	}

	/**
	 * Copies every field except the type, which stays as it was.
	 */
	public void update(Parameter newerParm) {
		name = newerParm.getName();
		value = newerParm.getValue();
		namePrefix = newerParm.getNamePrefix();
		nameSuffix = newerParm.getNameSuffix();
		valuePrefix = newerParm.getValuePrefix();
		valueSuffix = newerParm.getValueSuffix();
		sectionName = newerParm.getSectionName();
	}

}
