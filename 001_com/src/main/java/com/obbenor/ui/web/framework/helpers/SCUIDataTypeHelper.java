package com.obbenor.ui.web.framework.helpers;

import com.obbenor.ui.web.framework.extensions.ISCUIDataTypeProvider;

import javax.servlet.ServletContext;

/**
 * Creates the web application's data type provider, the class that the context parameter
 * "scui-datatype-provider" names, once for the application: it is initialized, loads its
 * validation rules and is kept in the servlet context under that name.
 */
public class SCUIDataTypeHelper {

    public static final String DATATYPE_PROVIDER = "scui-datatype-provider";

    /** Without the context parameter there is no provider, and null is returned. */
    public static synchronized ISCUIDataTypeProvider loadDataTypeProvider(ServletContext ctx) {
        ISCUIDataTypeProvider provider = (ISCUIDataTypeProvider) ctx.getAttribute(DATATYPE_PROVIDER);
        if (provider == null) {
            String className = ctx.getInitParameter(DATATYPE_PROVIDER);
            if (className == null || className.trim().length() == 0) {
                return null;
            }
            try {
                provider = (ISCUIDataTypeProvider) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create the data type provider " + className, e);
            }
            provider.init();
            provider.loadDataTypeValidationRules(ctx);
            ctx.setAttribute(DATATYPE_PROVIDER, provider);
        }
        return provider;
    }

}
