/*
 * Checks getPhoneType and check: two prefixes for each carrier map to 1, 2 and 3, while a wrong
 * length, a letter, prefixes in no table and a non-digit given through check all give -1.
 */
package com.mi;

import static org.junit.Assert.assertEquals;

import com.mi.util.CodeChecker;

import org.junit.Test;

public class CodeCheckerTest {
	@Test
	public void carriersByPrefix() {
		assertEquals(1, CodeChecker.getPhoneType("13812345678"));
		assertEquals(1, CodeChecker.getPhoneType("19812345678"));
		assertEquals(2, CodeChecker.getPhoneType("13012345678"));
		assertEquals(2, CodeChecker.getPhoneType("19612345678"));
		assertEquals(3, CodeChecker.getPhoneType("13312345678"));
		assertEquals(3, CodeChecker.getPhoneType("19912345678"));
	}

	@Test
	public void rejectsLengthLettersAndUnknownPrefixes() {
		assertEquals(-1, CodeChecker.getPhoneType("1381234567"));
		assertEquals(-1, CodeChecker.getPhoneType("138123456789"));
		assertEquals(-1, CodeChecker.getPhoneType("1381234567a"));
		// 120 and 192 are well-formed but belong to no carrier's table.
		assertEquals(-1, CodeChecker.getPhoneType("12012345678"));
		assertEquals(-1, CodeChecker.getPhoneType("19212345678"));
		assertEquals(-1, CodeChecker.check("1301234567="));
	}
}
