package com.obbenor.security.dv;

/**
 * A rule that a data type's values are validated against.
 */
public interface ISCValidationRule {

}
