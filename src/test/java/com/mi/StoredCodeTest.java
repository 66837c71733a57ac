/*
 * Writes content with UiUtils.writeDataFile and reads it back through getStoredCode. An "&"-joined
 * number=token list comes back unchanged. A number with no token, or one starting 120, reads as
 * empty and also leaves the data file itself empty.
 */
package com.mi;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mi.util.UiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoredCodeTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private String storeAndRead(String content) {
		UiUtils.writeDataFile(app, content);
		return UiUtils.getStoredCode(app);
	}

	@Test
	public void keepsAGoodFileAndClearsAShortOrBadOne() {
		assertEquals("13012345678=T1&13112345678=T2", storeAndRead("13012345678=T1&13112345678=T2"));
		assertEquals("", storeAndRead("13012345678"));
		assertEquals("", UiUtils.readDataFile(app));
		assertEquals("", storeAndRead("12012345678=T1"));
		assertEquals("", UiUtils.readDataFile(app));
	}
}
