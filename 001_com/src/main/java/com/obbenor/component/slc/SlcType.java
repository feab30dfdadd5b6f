/*
 * Six fixed instances stand for SLC types and are compared by reference; the private constructor
 * stops any further instance.
 */
package com.obbenor.component.slc;

/**
 * A type safe enum for SLC types.
 */
public final class SlcType {

	private SlcType() {
	}

	public static SlcType ALL = new SlcType();
	public static SlcType STANDARD = new SlcType();
	public static SlcType WILDCARD = new SlcType();
	public static SlcType PATTERN_MATCHING = new SlcType();
	public static SlcType PATTERN_MATCHING_WILDCARD = new SlcType();
	public static SlcType WORKFLOW = new SlcType();
}
