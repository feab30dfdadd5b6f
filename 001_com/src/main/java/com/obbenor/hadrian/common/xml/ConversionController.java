package com.obbenor.hadrian.common.xml;

/**
 * A converter that hands each object or element to the registered converter that supports it.
 */
public interface ConversionController extends Converter {
	void registerConverter(Converter converter);
}
