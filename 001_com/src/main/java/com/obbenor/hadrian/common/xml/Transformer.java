package com.obbenor.hadrian.common.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Converts by delegation: an object goes to the first registered converter that supports its
 * most specific class, an element to the first that supports its name. Nothing supporting it throws
 * IllegalArgumentException.
 */
public class Transformer extends AbstractConverter implements ConversionController {
	private final List converters = new ArrayList();

	public void registerConverter(Converter converter) {
		converters.add(converter);
	}

	public String marshall(Object object) {
		if (object == null)
			throw new IllegalArgumentException("Cannot marshall null");
		AbstractConverter best = null;
		Class bestClass = null;
		for (Iterator iter = converters.iterator(); iter.hasNext();) {
			AbstractConverter conv = (AbstractConverter) iter.next();
			for (Iterator c = conv.getSupportedClasses().iterator(); c.hasNext();) {
				Class cl = (Class) c.next();
				if (cl.isInstance(object) && (best == null || bestClass.isAssignableFrom(cl) && bestClass != cl)) {
					best = conv;
					bestClass = cl;
				}
			}
		}
		if (best != null)
			return best.marshall(object);
		throw new IllegalArgumentException("No converter for " + object.getClass().getName());
	}

	public Object unmarshall(Element root) {
		for (Iterator iter = converters.iterator(); iter.hasNext();) {
			AbstractConverter conv = (AbstractConverter) iter.next();
			if (conv.getSupportedElements().contains(root.getName()))
				return conv.unmarshall(root);
		}
		throw new IllegalArgumentException("No converter for element " + root.getName());
	}
}
