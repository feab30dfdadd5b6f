// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.QueryService_Type: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class QueryService_Type extends BaseClass {
	private StringProp qsAdditionalJVMArguments;
	private IntProp qsInitialJVMHeapSize;
	private IntProp qsJVMHeapSizeLimit;

	public StringProp getQsAdditionalJVMArguments() {
		return qsAdditionalJVMArguments;
	}

	public void setQsAdditionalJVMArguments(StringProp qsAdditionalJVMArguments) {
		this.qsAdditionalJVMArguments = qsAdditionalJVMArguments;
	}

	public IntProp getQsInitialJVMHeapSize() {
		return qsInitialJVMHeapSize;
	}

	public void setQsInitialJVMHeapSize(IntProp qsInitialJVMHeapSize) {
		this.qsInitialJVMHeapSize = qsInitialJVMHeapSize;
	}

	public IntProp getQsJVMHeapSizeLimit() {
		return qsJVMHeapSizeLimit;
	}

	public void setQsJVMHeapSizeLimit(IntProp qsJVMHeapSizeLimit) {
		this.qsJVMHeapSizeLimit = qsJVMHeapSizeLimit;
	}
}
