/*
 * Checks UiUtils.encodeQrCode: the bitmap is modules × 3 + 4 px wide and decodes back to its
 * input, an empty string gives null, and 281 characters give null along with a too-long toast.
 */
package com.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import com.mi.util.UiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void encodesAtTheTableVersionAndDecodesBack() {
		String text = "http://203.0.113.10:8191/vle/?a=02:00:00:00:00:00&g=金币&i=1";
		Bitmap small = UiUtils.encodeQrCode(app, text);
		// version 7, 45 modules, 3 px each inside a 2 px border
		assertEquals(45 * 3 + 4, small.getWidth());
		assertEquals(text, PayTestBase.decode(small));

		// 280 digits need a larger symbol: 85 modules, which is version 17 since a symbol has 17 +
		// 4 × version modules, so the bitmap is 259 px wide; the first code's 45 modules give 139
		// px.
		String digits = "1234567890".repeat(28);
		Bitmap large = UiUtils.encodeQrCode(app, digits);
		assertEquals(85 * 3 + 4, large.getWidth());
		assertEquals(digits, PayTestBase.decode(large));
	}

	@Test
	public void emptyAndTooLongGiveNoCode() {
		assertNull(UiUtils.encodeQrCode(app, ""));
		assertNull(UiUtils.encodeQrCode(app, "x".repeat(281)));
		assertEquals("二维码字符串过长", ShadowToast.getTextOfLatestToast());
	}
}
