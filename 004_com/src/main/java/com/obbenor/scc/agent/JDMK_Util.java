/*
 * Declares a class with no fields or methods.
 */
package com.obbenor.scc.agent;

public class JDMK_Util {
}
