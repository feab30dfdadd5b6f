package com.obbenor.hadrian.common.xml;

/**
 * Base of the converters of the authentication server's RequestConverter messages; the bean
 * handling is the default one.
 */
public abstract class AbstractRequestConverter extends DefaultConverter {
}
