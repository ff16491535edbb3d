/*
 * Accepts only strings of exactly eleven digits; null gives false.
 */
package com.zalviren.unco.utils;

public class CodeUtils
{
	
	public final static String PHONE_REGULAR = "\\d{11}";
	
	public static boolean isPhoneNumber(String phone)
	{
		return phone==null?false:phone.matches(PHONE_REGULAR);
	}

}
