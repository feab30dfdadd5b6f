package com.obbenor.CAMAAA;

import com.cognos.CAM_AAA.authentication.IBaseClass;
import com.cognos.CAM_AAA.authentication.ISearchFilter;
import com.cognos.CAM_AAA.authentication.ISearchFilterConditionalExpression;
import com.cognos.CAM_AAA.authentication.ISearchFilterFunctionCall;
import com.cognos.CAM_AAA.authentication.ISearchFilterRelationExpression;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * An object of this namespace that Cognos can show: its object id ("u:" for accounts, "r:" for
 * roles) and its names by locale.
 */
public class UiClass implements IBaseClass {
	private String objectID;
	private final Map<Locale, String> names = new HashMap<Locale, String>();

	public UiClass() {
	}

	public UiClass(String objectID) {
		this.objectID = objectID;
	}

	public String getObjectID() {
		return objectID;
	}

	public void addName(Locale locale, String name) {
		names.put(locale, name);
	}

	/** The name in this locale, else in any locale, else null. */
	public String getName(Locale locale) {
		String name = names.get(locale);
		return name != null || names.isEmpty() ? name : names.values().iterator().next();
	}

	/** The class name that filters on @objectClass compare with. */
	protected String getObjectClass() {
		return getClass().getSimpleName().toLowerCase();
	}

	/**
	 * Whether this object passes the filter, read as SCCQueryUtil.getSqlCondition reads it for
	 * the database: relations and the contains, starts-with and ends-with functions on
	 * @objectClass and the name properties, and/or groups; other properties do not narrow.
	 */
	public boolean matchesFilter(ISearchFilter filter) {
		switch (filter.getSearchFilterType()) {
		case 1:
			ISearchFilterRelationExpression relation = (ISearchFilterRelationExpression) filter;
			String value = propertyValue(relation.getPropertyName());
			if (value == null)
				return true;
			int order = value.compareTo(relation.getConstraint());
			String operator = relation.getOperator();
			if (operator.equals("="))
				return order == 0;
			if (operator.equals("!=") || operator.equals("<>"))
				return order != 0;
			if (operator.equals("<"))
				return order < 0;
			if (operator.equals("<="))
				return order <= 0;
			if (operator.equals(">"))
				return order > 0;
			if (operator.equals(">="))
				return order >= 0;
			return false;
		case 2:
			ISearchFilterFunctionCall call = (ISearchFilterFunctionCall) filter;
			String[] parameters = call.getParameters();
			value = propertyValue(parameters[0]);
			if (value == null)
				return true;
			if (call.getFunctionName().equals("contains"))
				return value.contains(parameters[1]);
			if (call.getFunctionName().equals("starts-with"))
				return value.startsWith(parameters[1]);
			if (call.getFunctionName().equals("ends-with"))
				return value.endsWith(parameters[1]);
			return true;
		case 3:
			ISearchFilterConditionalExpression group = (ISearchFilterConditionalExpression) filter;
			boolean and = "and".equalsIgnoreCase(group.getOperator());
			if (!and && !"or".equalsIgnoreCase(group.getOperator()))
				return group.getFilters().length == 0;
			for (ISearchFilter member : group.getFilters())
				if (matchesFilter(member) != and)
					return !and;
			return and || group.getFilters().length == 0;
		default:
			return true;
		}
	}

	private String propertyValue(String propertyName) {
		if (propertyName.equals("@objectClass"))
			return getObjectClass();
		if (propertyName.equals("@defaultName") || propertyName.equals("@userName") || propertyName.equals("@name"))
			return String.valueOf(getName(Locale.getDefault()));
		return null;
	}
}
