package com.obbenor.scc.agent.services.cognos;

import com.cognos.developer.schemas.bibus._3.BaseClass;

/**
 * Holds the content-store object that a report job works on.
 */
public class BaseClassWrapper {
	private BaseClass baseClassObject;

	public BaseClassWrapper(BaseClass baseClassObject) {
		this.baseClassObject = baseClassObject;
	}

	public BaseClass getBaseClassObject() {
		return baseClassObject;
	}
}
