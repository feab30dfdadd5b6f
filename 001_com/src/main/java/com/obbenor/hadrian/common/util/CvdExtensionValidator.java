/*
 * Validates extension expression fields. Outside the two CRL definition keys, a value must be
 * non-blank. Its brace variables are then checked, and each is replaced by true so the text can be
 * compiled as JavaScript.
 */
package com.obbenor.hadrian.common.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.api.CrlDistributionPointsMetaData;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.script.ScriptException;

public class CvdExtensionValidator extends AbstractValidator{
	
	private static Logger log = Logger.Factory.getLogger(CvdExtensionValidator.class);
	Set nonMandatoryFields = new HashSet(Arrays.asList(
            CrlDistributionPointsMetaData.KEY_CRLDEF, 
            CrlDistributionPointsMetaData.KEY_CA_CRLDEF 
            ));
	
	public void validate(String field, String value){
		if (!nonMandatoryFields.contains(field) && (value == null || value.trim().equals(""))) {
			throw new ValidationException(field, INVALID_FIELD, field + ": required field missing");
		}
		// a non-mandatory field may be absent
		if (value == null) {
			return;
		}
		try {
			checkVariableUsage(field, value);
			if(log.isDebug()) log.debug("value is:" + value);
			// Lazy replacement turns "{a} && {b}" into "true && true", leaving only script syntax
			// for the compiler to check.
			String cleanValue = value.replaceAll("\\{.*?\\}","true");
			if(log.isDebug()) log.debug("cleanValue is:" + cleanValue);
			HadrianScriptingEngine.getInstance().validate(cleanValue);		
		} catch (ScriptException e) {
			// A compile error becomes INVALID_REQUIRED with the engine message as its reason; a
			// ValidationException from the variable checks passes through unchanged.
			ValidationException ve = new ValidationException(field, INVALID_REQUIRED,
			"Extension Value is Invalid");
			ve.setReason(e.getMessage());		
			throw ve;
		}
	}

}
