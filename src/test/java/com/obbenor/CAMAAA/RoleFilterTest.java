package com.obbenor.CAMAAA;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cognos.CAM_AAA.authentication.ISearchFilter;
import com.cognos.CAM_AAA.authentication.ISearchFilterConditionalExpression;
import com.cognos.CAM_AAA.authentication.ISearchFilterFunctionCall;
import com.cognos.CAM_AAA.authentication.ISearchFilterRelationExpression;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class RoleFilterTest {

	private static ISearchFilter relation(String property, String operator, String constraint) {
		return new ISearchFilterRelationExpression() {
			public int getSearchFilterType() { return 1; }
			public String getPropertyName() { return property; }
			public String getConstraint() { return constraint; }
			public String getOperator() { return operator; }
		};
	}

	private static ISearchFilter call(String function, String... parameters) {
		return new ISearchFilterFunctionCall() {
			public int getSearchFilterType() { return 2; }
			public String getFunctionName() { return function; }
			public String[] getParameters() { return parameters; }
		};
	}

	private static ISearchFilter group(String operator, ISearchFilter... filters) {
		return new ISearchFilterConditionalExpression() {
			public int getSearchFilterType() { return 3; }
			public String getOperator() { return operator; }
			public ISearchFilter[] getFilters() { return filters; }
		};
	}

	@Test
	void roleMatchesClassNameAndGroups() {
		Role role = new Role("r:Operators");
		role.addName(Locale.getDefault(), "Operators");
		assertTrue(role.matchesFilter(relation("@objectClass", "=", "role")));
		assertFalse(role.matchesFilter(relation("@objectClass", "=", "account")));
		assertTrue(role.matchesFilter(group("and", relation("@objectClass", "!=", "account"),
				call("starts-with", "@defaultName", "Oper"))));
		assertFalse(role.matchesFilter(group("and", call("contains", "@name", "Admin"),
				relation("@objectClass", "=", "role"))));
		assertTrue(role.matchesFilter(group("or", call("contains", "@name", "Admin"),
				call("ends-with", "@name", "tors"))));
		assertFalse(role.matchesFilter(group("xor", relation("@objectClass", "=", "role"))));
	}
}
