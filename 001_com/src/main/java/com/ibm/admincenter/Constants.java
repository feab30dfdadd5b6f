/*
 * Holds the system property key under which the product code is stored.
 */
package com.ibm.admincenter;

public class Constants
{
	public static String PRODUCT_CODE = "PRODUCT_CODE";
}
