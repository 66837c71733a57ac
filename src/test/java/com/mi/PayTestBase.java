package com.mi;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mi.pay.OrderData;
import com.mi.ui.ChannelActivity;
import com.mi.ui.pay.PayResultView;
import com.mi.ui.pay.PhoneBindPayDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts ChannelActivity as a game does, against the stand-in gateway in stubs/, which the
 * JVM's proxy setting points every gateway address at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PayTestBase {
	protected ActivityController<ChannelActivity> controller;
	protected ChannelActivity activity;

	static {
		if (System.getProperty("http.proxyPort") == null) {
			try {
				String keystore = Files.createTempDirectory("gateway") + "/gateway.p12";
				Process gateway = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
						"stubs/PayGateway.java", "0", keystore).redirectErrorStream(true).start();
				BufferedReader out = new BufferedReader(new InputStreamReader(gateway.getInputStream()));
				String port = out.readLine().replaceAll("\\D", "");
				new Thread(() -> out.lines().forEach(line -> {})).start();
				Runtime.getRuntime().addShutdownHook(new Thread(gateway::destroy));
				System.setProperty("http.proxyHost", "127.0.0.1");
				System.setProperty("http.proxyPort", port);
				System.setProperty("https.proxyHost", "127.0.0.1");
				System.setProperty("https.proxyPort", port);
				System.setProperty("javax.net.ssl.trustStore", keystore);
				System.setProperty("javax.net.ssl.trustStorePassword", "paygate");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	protected ChannelActivity start(int price) {
		OrderData.setAppId("app1");
		OrderData.setPayId("pay1");
		OrderData.setChannelId("ch1");
		OrderData.setExtData("ext");
		OrderData.setGameName("game");
		OrderData.setGameFeeName("金币礼包");
		OrderData.setPrice(price);
		// a TV: remote keys, not touch
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()
				.setInTouchMode(false);
		// a finished activity is destroyed by the host before the next one starts, as at a test's
		// end; this also ends its code countdown, which would write to the next dialog's static link
		stopActivity();
		controller = Robolectric.buildActivity(ChannelActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	protected void openPhoneDialog() {
		start(1234);
		click(13);
		waitFor(() -> activity.findViewById(1000) instanceof PhoneBindPayDialog);
	}

	/** Sets the order paid at the stand-in, confirms and expects the success view. */
	protected void paidBy35() {
		gateway("/stub/order?state=paid");
		click(35);
		waitFor(() -> activity.findViewById(1000) instanceof PayResultView);
		assertTrue(shows("  支付成功"));
	}

	@After
	public void stopActivity() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		gateway("/stub/order?state=unpaid");
	}

	/** A test's own call to the stand-in: state, SMS codes, request count. */
	protected static String gateway(String path) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:"
					+ System.getProperty("http.proxyPort") + path).openConnection(Proxy.NO_PROXY);
			return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
	}

	protected void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected void key(int keyCode) {
		// Robolectric's Activity.getCurrentFocus reads a field of its own; the window knows
		shadowOf(activity).setCurrentFocus(activity.getWindow().getCurrentFocus());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	protected int focusedId() {
		return activity.getWindow().getCurrentFocus().getId();
	}

	/** Types on the keypad popup: digits, 'D' for Del, 'G' for Go. */
	protected void type(String keys) {
		for (char c : keys.toCharArray()) {
			PhoneBindPayDialog.popupWindow.getContentView().findViewById(keyId(c)).performClick();
			idle();
		}
	}

	/** The keypad's id of a digit, 'D' for Del or 'G' for Go. */
	protected static int keyId(char c) {
		return c == 'D' ? 207 : c == 'G' ? 211 : c == '0' ? 203 : 200 + (c - '1') + (c - '1') / 3;
	}

	/** The TextView under root that shows exactly text, or null. */
	protected static TextView findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected boolean shows(String text) {
		return findText(activity.getWindow().getDecorView(), text) != null;
	}

	protected int resultCode() {
		return shadowOf(activity).getResultCode();
	}

	/** The text of the first QR code shown under root, or null. */
	protected static String readQr(View root) {
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				String text = readQr(((ViewGroup) root).getChildAt(i));
				if (text != null) {
					return text;
				}
			}
		} else if (root instanceof ImageView
				&& ((ImageView) root).getDrawable() instanceof BitmapDrawable) {
			return decode(((BitmapDrawable) ((ImageView) root).getDrawable()).getBitmap());
		}
		return null;
	}

	protected static String decode(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
					Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
		} catch (Exception e) {
			return null;
		}
	}
}
