package com.obbenor.hadrian.api;

import com.obbenor.hadrian.common.util.HadrianUtil;

/**
 * The system's trust store: the trusted certificates, kept in the trust store fields of SslInfo.
 */
@SuppressWarnings("serial")
public class SysTruststoreDef extends com.obbenor.hadrian.common.net.SslInfo implements SysDef, Cloneable {

	public void validate() {
		HadrianUtil.validateKeystore(getTrustStoreFile(), getTrustStorePassword(), getTrustStoreType());
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && obj instanceof SysTruststoreDef;
	}

	@Override
	public int hashCode() {
		return getName() == null ? 0 : getName().hashCode();
	}
}
