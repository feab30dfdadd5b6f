package com.obbenor.hadrian.common.util;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The LDAP query wizard's match attributes, such as the SSH key query's cn={userid}. */
class LdapQueryDefValidatorTest {
	@Test
	void aMatchAttributeIsAnAttributeNameAndItsValue() {
		LdapQueryDefValidator validator = new LdapQueryDefValidator();
		validator.validateMatchAttrs(List.of("cn={userid}", "uid=ops"));
		assertThrows(ValidationException.class, () -> validator.validateMatchAttrs(List.of("cn")));
		assertThrows(ValidationException.class, () -> validator.validateMatchAttrs(List.of("=ops")));
		assertThrows(ValidationException.class, () -> validator.validateMatchAttrs(List.of("c n=ops")));
	}
}
