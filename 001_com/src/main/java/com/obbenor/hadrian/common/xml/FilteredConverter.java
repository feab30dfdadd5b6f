package com.obbenor.hadrian.common.xml;

/**
 * A converter that hands the elements it does not read itself on to a next converter.
 */
public interface FilteredConverter extends Converter {
	void setNextConverter(Converter converter);
}
