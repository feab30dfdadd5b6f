package com.obbenor.scc.common;

import java.io.Serializable;

/**
 * The four user data values that a metadata rule action attaches to the events it matches.
 */
public class Metadata implements Serializable {

	private static final long serialVersionUID = 1L;

	private String data1;
	private String data2;
	private String data3;
	private String data4;

	public String getData1() {
		return data1;
	}

	public void setData1(String data1) {
		this.data1 = data1;
	}

	public String getData2() {
		return data2;
	}

	public void setData2(String data2) {
		this.data2 = data2;
	}

	public String getData3() {
		return data3;
	}

	public void setData3(String data3) {
		this.data3 = data3;
	}

	public String getData4() {
		return data4;
	}

	public void setData4(String data4) {
		this.data4 = data4;
	}
}
