/*
 * Checks that buildSignedQuery lowercases keys, sorts them, drops an empty key, and URL-encodes
 * values only when the flag is true. With encoding on, a space becomes + and & becomes %26. A null
 * value with encoding on must throw SignException.
 */
package com.mi;

import static org.junit.Assert.assertEquals;

import com.mi.encode.SignException;
import com.mi.encode.UrlSigner;

import java.util.HashMap;

import org.junit.Test;

public class UrlSignerTest {
	@Test
	public void sortsByKeyLowersKeysAndEncodesValuesOnRequest() throws SignException {
		HashMap<String, String> params = new HashMap<>();
		params.put("Nonce", "a b&c");
		params.put("AppId", "金币");
		params.put("", "dropped");
		params.put("Zeta", "1");
		assertEquals("appid=%E9%87%91%E5%B8%81&nonce=a+b%26c&zeta=1",
				UrlSigner.buildSignedQuery(params, true));
		assertEquals("appid=金币&nonce=a b&c&zeta=1", UrlSigner.buildSignedQuery(params, false));
	}

	@Test(expected = SignException.class)
	public void aValueThatCannotBeEncodedThrowsSignException() throws SignException {
		HashMap<String, String> params = new HashMap<>();
		params.put("key", null);
		UrlSigner.buildSignedQuery(params, true);
	}
}
