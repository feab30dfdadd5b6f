package com.obbenor.scc.common.i18n;

import com.obbenor.component.common.i18n.ComponentMessage;

/**
 * An instance of this object has three components: a key, an
 * array of parameters (Strings), and the message itself. In
 * theory, the processing of an FgMessage consists of first finding the
 * resource bundle entry corresponding to the key (if there is no
 * such bundle entry, then the key is used in place of the translated
 * message), and then filling in the found message with the parameters.
 * In practice, translation and parameter substitution is performed
 * more or less upon demand, as a sort of "lazy evaluation" that delays
 * execution as long as possible. This is both for the sake of efficiency,
 * since it lessens the work load for FgMessages created but never used, and
 * to allow for late binding, so that if e.g. the locale is changed, any
 * as-yet-unused FgMessage will pick up the change and will be translated
 * into the new locale.
 */
public class FgMessage extends ComponentMessage {

    // Baseline in use by fg
    static String baseName = "com.obbenor.scc.common.i18n.FgMessages";

    /**
     * message constructor
     */
    public FgMessage() {
    }

    // The constructors without a target level use level 0.
    public FgMessage(String messageKey) {
    	// Each level-less constructor delegates to the level form with the same parameter count,
    	// so adding one needs a matching level form.
    	this(0, messageKey);
    }

    public FgMessage(String messageKey, String param1) {
    	this(0, messageKey, param1);
    }

    public FgMessage(String messageKey, String param1, String param2) {
    	this(0, messageKey, param1, param2);
    }

    public FgMessage(String messageKey, String param1, String param2, String param3) {
    	this(0, messageKey, param1, param2, param3);
    }

    public FgMessage(String messageKey, String param1, String param2, String param3, String param4) {
    	this(0, messageKey, param1, param2, param3, param4);
    }

    public FgMessage(String messageKey, String param1, String param2, String param3, String param4, String param5) {
    	this(0, messageKey, param1, param2, param3, param4, param5);
    }

    public FgMessage(String messageKey, String param1, String param2, String param3, String param4, String param5,
    								 String param6) {
    	this(0, messageKey, param1, param2 ,param3, param4, param5, param6);
    }

    public FgMessage(int targetLevel, String messageKey) {
       super(targetLevel, messageKey);
    }

    public FgMessage(int targetLevel, String messageKey, String param1) {
        // One parameter goes to super as a plain string; two or more are wrapped in an array whose
        // order sets placeholder order.
        super(targetLevel, messageKey, param1);
     }

    public FgMessage(int targetLevel, String messageKey, String param1, String param2) {
    	super(targetLevel, messageKey, new String[]{param1, param2});
     }

    public FgMessage(int targetLevel, String messageKey, String param1, String param2, String param3) {
    	super(targetLevel, messageKey, new String[]{param1, param2, param3});
     }

    public FgMessage(int targetLevel, String messageKey, String param1, String param2, String param3, String param4) {
    	super(targetLevel, messageKey, new String[]{param1, param2, param3, param4});
     }

    public FgMessage(int targetLevel, String messageKey, String param1, String param2, String param3, String param4,
    								 String param5) {
    	super(targetLevel, messageKey, new String[]{param1, param2, param3, param4, param5});
    }

    public FgMessage(int targetLevel, String messageKey, String param1, String param2, String param3, String param4,
    								 String param5, String param6) {
    	super(targetLevel, messageKey, new String[]{param1, param2, param3, param4, param5, param6});
    }

    /**
     * message constructor
     *
     * @param messageKey the key in the resources file.
     * @param params a String[] which will be used in message 
     *        to replace high-low parameters
     */
    public FgMessage(String messageKey, String[] params) {
        // Like the level-less constructors above, an explicit params array also uses target level
        // 0.
        super(0, messageKey, params);
    }
    
    public FgMessage(int targetLevel, String messageKey, String[] params) {
        super(targetLevel, messageKey, params);
    }
    

    /**
     * @return the base name of the message bundle
     * to access messages for this application
     */
    public String getBaseName() {
        // baseName is static and package-visible, so changing it affects every FgMessage.
        return baseName;
    }
    
    public void setKey(String key) {
    	this.key = key;
    	// Clearing message drops the text already resolved from the old key, so the next use
    	// translates the new key instead of returning the old text.
    	message = null;
    }
    
    @Override
    public String[] getParameters() {
    	return super.getParameters();
    }
    
    public void setParameters(String[] parameters) {
    	this.params = parameters;
    }


}
