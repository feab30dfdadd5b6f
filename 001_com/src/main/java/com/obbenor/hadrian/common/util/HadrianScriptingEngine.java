/*
 * Single shared access point to the JavaScript script engine, used either to run scripts or only
 * to compile them as a syntax check.
 */
package com.obbenor.hadrian.common.util;

import com.obbenor.component.common.logging.Logger;

import javax.script.Compilable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class HadrianScriptingEngine {
	private static Logger log = Logger.Factory.getLogger(HadrianScriptingEngine.class);
	private static ScriptEngineManager factory = new ScriptEngineManager();
	private static HadrianScriptingEngine instance = new HadrianScriptingEngine();
	private static final String HADRIAN_SCRIPT_VALIDATION = "hadrianScriptValidation";

	protected HadrianScriptingEngine() {
		// Exists only to defeat instantiation.
	}
	
	public static HadrianScriptingEngine getInstance(){
		return instance;
	}
	
	public Object eval(String script) throws ScriptException{
		if(log.isDebug()) log.debug("Evaluating the following script: " + script);
		// A fresh engine is requested on each call, so no variables carry over between
		// evaluations.
		ScriptEngine engine = factory.getEngineByName("JavaScript");
		return engine.eval(script);		
	}
	
	public void validate(String script) throws ScriptException {
		// Validation is on when the hadrianScriptValidation property is unset or blank. Otherwise
		// Boolean.valueOf turns it on only for "true" in any letter case, so a value such as "yes"
		// turns it off.
		String validateFlag = System.getProperty(HADRIAN_SCRIPT_VALIDATION);
		Boolean toValidate = true;
		if (validateFlag != null && validateFlag.trim().length() > 0) {
			toValidate = Boolean.valueOf(validateFlag);
		}
		if (toValidate) {
			ScriptEngine engine = factory.getEngineByName("JavaScript");
			// Compile errors surface as ScriptException; if no engine or a non-compilable engine
			// is returned, the script is accepted without a check.
			if (engine instanceof Compilable) {
				((Compilable) engine).compile(script);
			}
		} else {
			if(log.isDebug())
				log.debug(HADRIAN_SCRIPT_VALIDATION + " is " + toValidate);
		}
	}

}
