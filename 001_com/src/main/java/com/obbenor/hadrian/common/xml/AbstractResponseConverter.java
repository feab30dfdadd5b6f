package com.obbenor.hadrian.common.xml;

/**
 * Base of the converters of the authentication server's ResponseConverter messages; the bean
 * handling is the default one.
 */
public abstract class AbstractResponseConverter extends DefaultConverter {
}
