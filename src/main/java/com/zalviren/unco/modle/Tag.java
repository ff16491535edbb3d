/*
 * Two shared string constants: a crash label and a message tag.
 */
package com.zalviren.unco.modle;

public class Tag {
	public static final String BUG="应用崩溃";
	public static final String MESSAGE="message";

}
