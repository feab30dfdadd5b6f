package com.obbenor.hadrian.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obbenor.hadrian.api.ExtensionDef;

import java.util.Iterator;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CvdExtensionValidatorTest {

    private final CvdExtensionValidator validator = new CvdExtensionValidator();

    /** The supported extensions' defaults and variable expressions pass, as the extension panels check them. */
    @Test
    void defaultsAndExpressionsPass() {
        for (Iterator it = ExtensionDef.makeSupportedExtensions().iterator(); it.hasNext();) {
            ExtensionDef def = (ExtensionDef) it.next();
            for (Iterator p = def.getProperties().entrySet().iterator(); p.hasNext();) {
                Map.Entry e = (Map.Entry) p.next();
                validator.validate((String) e.getKey(), (String) e.getValue());
            }
        }
        validator.validate("pathLenConstraint", "{pathLenConstraint} <= 2 || !{cA}");
    }

    @Test
    void missingValuesAndBadExpressionsFail() {
        ValidationException missing = assertThrows(ValidationException.class, () -> validator.validate("cA", " "));
        assertEquals(AbstractValidator.INVALID_FIELD, missing.getId());
        validator.validate("crlDef", null);

        ValidationException bad = assertThrows(ValidationException.class,
                () -> validator.validate("digitalSignature", "{digitalSignature} &&"));
        assertEquals(AbstractValidator.INVALID_REQUIRED, bad.getId());
        ValidationException braces = assertThrows(ValidationException.class,
                () -> validator.validate("digitalSignature", "{digitalSignature"));
        assertEquals(AbstractValidator.INVALID_BRACE_MATCH, braces.getId());
    }
}
