package com.ibm.cc.model;

/** MetaDataLabel of the product's model. */
public class MetaDataLabel extends com.ibm.cc.model.generated.MetaDataLabel {

	public MetaDataLabel() {
	}
}
