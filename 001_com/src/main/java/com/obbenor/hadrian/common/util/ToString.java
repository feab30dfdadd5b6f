package com.obbenor.hadrian.common.util;

import java.beans.PropertyDescriptor;

/**
 * Renders a bean as its class name followed by "property - value" for each getter.
 */
public final class ToString {
	private ToString() {
	}

	public static String byGetters(Object bean) {
		StringBuffer sb = new StringBuffer(bean.getClass().getName());
		try {
			PropertyDescriptor[] pds = java.beans.Introspector.getBeanInfo(bean.getClass(), Object.class)
					.getPropertyDescriptors();
			for (int i = 0; i < pds.length; i++) {
				if (pds[i].getReadMethod() == null)
					continue;
				sb.append(sb.length() == bean.getClass().getName().length() ? ": " : ", ").append(pds[i].getName()).append(" - ")
						.append(pds[i].getReadMethod().invoke(bean, new Object[0]));
			}
		} catch (Exception e) {
			sb.append(" (").append(e).append(")");
		}
		return sb.toString();
	}
}
