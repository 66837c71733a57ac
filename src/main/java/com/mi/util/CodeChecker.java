/*
 * Classifies an 11-digit mainland mobile number into carrier 1, 2 or 3 by a linear search of its
 * first three digits through three fixed prefix tables, and returns -1 otherwise. check applies
 * the same test under another name, and getUserAgent gives the device model.
 */
package com.mi.util;

import android.os.Build;

/**
 * 手机号码校验：按号段区分运营商
 */
public class CodeChecker {

	/**
	 * No prefix appears in more than one table; a prefix that is in none, such as 192, gives -1.
	 */
	private static final int[] MOBILE = { 134, 135, 136, 137, 138, 139, 147,
			150, 151, 152, 157, 158, 159, 172, 178, 182, 183, 184, 187, 188,
			195, 197, 198 };
	private static final int[] UNICOM = { 130, 131, 132, 145, 155, 156, 166,
			171, 175, 176, 185, 186, 196 };
	private static final int[] TELECOM = { 133, 149, 153, 173, 174, 177, 180,
			181, 189, 190, 191, 193, 199 };

	/**
	 * 1 China Mobile, 2 China Unicom, 3 China Telecom, -1 for anything that is not an 11-digit
	 * mainland mobile number.
	 */
	public static int getPhoneType(String mobileId) {
		if (mobileId == null || mobileId.length() != 11) {
			return -1;
		}
		// Every character is checked to be a digit before parseInt, so input such as "1301234567="
		// returns -1 instead of throwing.
		for (int i = 0; i < mobileId.length(); i++) {
			if (mobileId.charAt(i) < '0' || mobileId.charAt(i) > '9') {
				return -1;
			}
		}
		// For example, a number starting with 133 gives prefix 133, which is found only in
		// TELECOM, so the result is 3.
		int prefix = Integer.parseInt(mobileId.substring(0, 3));
		if (contains(MOBILE, prefix)) {
			return 1;
		} else if (contains(UNICOM, prefix)) {
			return 2;
		} else if (contains(TELECOM, prefix)) {
			return 3;
		}
		return -1;
	}

	// -1 where the stored number is no mainland mobile number
	public static int check(String code) {
		return getPhoneType(code);
	}

	public static String getUserAgent() {
		return Build.MODEL;
	}

	private static boolean contains(int[] prefixes, int prefix) {
		for (int i = 0; i < prefixes.length; i++) {
			if (prefixes[i] == prefix) {
				return true;
			}
		}
		return false;
	}
}
