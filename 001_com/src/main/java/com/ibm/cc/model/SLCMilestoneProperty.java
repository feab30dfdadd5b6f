package com.ibm.cc.model;

/** SLCMilestoneProperty of the product's model. */
public class SLCMilestoneProperty extends com.ibm.cc.model.generated.SLCMilestoneProperty {

	public SLCMilestoneProperty() {
	}
}
