package com.obbenor.cx.sdk;

public class CxCopyright
{
	static final String IBM_COPYRIGHT = "\n\n"
				+ "Licensed Materials - Property of IBM.\n"
				+ "IBM Sterling Connect:Express Java Application Interface - Version 14. (C) Copyright IBM Corp. 2008, 2011. All Rights Reserved.\n"
				+ "US Government Users Restricted Rights, Use - duplication or\n"
				+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" + "\n";
	
}
