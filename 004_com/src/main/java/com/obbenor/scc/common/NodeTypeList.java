/*
 * Declares an empty class with no fields, methods or explicit constructors.
 */
package com.obbenor.scc.common;

public class NodeTypeList {
}
