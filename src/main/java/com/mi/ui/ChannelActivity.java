/*
 * Runs one payment as an activity: onCreate prepares OrderData and picks a two- or three-option
 * channel screen by price, and every later screen is swapped in through show. The controller and
 * the worker threads (the 3-second order poll and the code countdown) post messages to mHandler,
 * whose main-looper callback hands arg1, arg2 and obj to onPayMessage, where arg1 picks the step
 * and arg2 a sub-case. The static flags are shared with those threads and with other classes: a
 * poll loop runs while its flag is false, and success replies, the final result and onDestroy set
 * the flags back to true.
 */
package com.mi.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.mi.pay.OrderData;
import com.mi.pay.OrderHttp;
import com.mi.ui.pay.DualChannelView;
import com.mi.ui.pay.KeypadView;
import com.mi.ui.pay.PayBaseView;
import com.mi.ui.pay.PayResultView;
import com.mi.ui.pay.PayingDialog;
import com.mi.ui.pay.PhoneBindPayDialog;
import com.mi.ui.pay.RememberPayView;
import com.mi.ui.pay.ScanPayDialog;
import com.mi.ui.pay.TripleChannelView;
import com.mi.util.UiUtils;

import java.util.Map;

/**
 * 支付入口：游戏以 startActivityForResult 启动，结果码 97 成功、98 失败、99 取消
 */
public class ChannelActivity extends Activity {
	public static int channel = 0;
	/**
	 * Stop flags for the two loops started by poll: false keeps a loop running and true ends it
	 * after its current sleep. They start true, so no loop runs until poll clears one.
	 */
	public static volatile boolean bControlCheckOrder = true;
	public static volatile boolean bControlCheckSequence = true;
	/**
	 * Outcome of the last result: it is set before each PayResultView is shown and again on a scan
	 * payment success.
	 */
	public static boolean bSuccess = false;
	/**
	 * Only read in this class, where onPayMessage dismisses it on most messages.
	 */
	public static ProgressDialog pd;
	/**
	 * Holds the remember popup opened by message 92, so that message 93 can dismiss it.
	 */
	public static PopupWindow popup;
	/**
	 * Built in onCreate on the main looper. It is static so that getmHandler can hand it to other
	 * classes.
	 */
	static Handler mHandler;

	/**
	 * Countdown state: startCountdown sets 60 and true before it starts a CountdownRunnable that
	 * gets this activity, and stopCountdown and onDestroy clear bSeconds.
	 */
	volatile boolean bSeconds = false;
	volatile int timeForGetCode = 60;

	/**
	 * The view last passed to show; onKeyDown checks its type to choose which channel view to
	 * update.
	 */
	private PayBaseView currentView;
	private Button backButton;
	private PayController controller;
	private String mac = "";
	/**
	 * Guards message 14 so that the paying dialog is built only once, even when the paying status
	 * comes back on several polls.
	 */
	private boolean payingShown = false;

	public static Handler getmHandler() {
		return mHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset first, because PayController's statics such as awaitingPayment and hasOrder
		// outlive an earlier payment in the same process.
		PayController.resetState();
		OrderData.initTemplate();
		OrderData.buildPayXml();
		// The MAC can be unavailable; mac then stays empty, and that same value goes into every
		// URL that buildUrl makes here.
		WifiInfo info = ((WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE)).getConnectionInfo();
		if (info != null && info.getMacAddress() != null) {
			mac = info.getMacAddress();
		}
		OrderData.setMacAddress(mac);
		// Poll and countdown threads post here, and a main-looper handler runs their results on
		// the UI thread, where the views may be changed.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				onPayMessage(msg.arg1, msg.arg2, (String) msg.obj);
			}
		};
		controller = new PayController(this, mHandler);
		// A price above 3000 shows the three-option screen (for example 5000), and 3000 or below
		// shows the two-option one (for example 1000).
		showChannels(OrderData.getPrice() > 3000);
	}

	@Override
	protected void onDestroy() {
		bControlCheckOrder = true;
		bControlCheckSequence = true;
		bSeconds = false;
		super.onDestroy();
	}

	// the views look their ids up through the activity, so the listeners go on after setContentView
	private void show(PayBaseView view) {
		currentView = view;
		// Copied from a static of PayBaseView on each show; the back keys in onKeyDown act on this
		// button's id.
		backButton = PayBaseView.backButton;
		setContentView(view);
		view.setOnBackClickListener(new ButtonClickListener(this, mHandler));
		// a window's first layout focuses its first view, a new content view gets nothing;
		// the result view's back button is hidden, so 返回游戏 takes it there
		if (view.findFocus() == null) {
			(view instanceof PayResultView ? view.findViewById(40) : view).requestFocus();
		}
	}

	private void showChannels(boolean triple) {
		if (triple) {
			show(new TripleChannelView(this));
			TripleChannelView.selectChannel(21);
		} else {
			show(new DualChannelView(this));
			DualChannelView.selectChannel(11);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// saveFocus runs before every move and every action, so the controller gets the focus
			// held before the key.
			controller.saveFocus();
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				controller.moveFocusPrevious();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				controller.moveFocusNext();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				controller.moveFocusLeft();
			} else {
				controller.moveFocusRight();
			}
			// Each arrow on a channel screen selects the option that now has focus. For example,
			// RIGHT from 11 focuses 12 and calls DualChannelView.selectChannel(12).
			if (currentView instanceof DualChannelView) {
				DualChannelView.selectChannel(getWindow().getCurrentFocus().getId());
			} else if (currentView instanceof TripleChannelView) {
				TripleChannelView.selectChannel(getWindow().getCurrentFocus().getId());
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_BUTTON_A:
		case KeyEvent.KEYCODE_BUTTON_X:
		case KeyEvent.KEYCODE_BUTTON_THUMBR:
			controller.saveFocus();
			controller.performAction();
			return true;
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_BUTTON_B:
		case KeyEvent.KEYCODE_BUTTON_Y:
			// Back and gamepad B or Y act like a click on the current view's back button, so the
			// controller decides the outcome; on the first screen this ends with result 99.
			controller.handleAction(backButton.getId());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void onPayMessage(int what, int code, String text) {
		// 13 (a countdown tick), 14 (paying) and 28 (ignored) leave a showing progress dialog up;
		// any other message ends the wait that the dialog covers.
		if (what != 13 && what != 14 && what != 28 && pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		switch (what) {
		case 0:
			UiUtils.showToast(this, text);
			break;
		case 11:
			switch (code) {
			case 10:
				stopCountdown(text);
				break;
			case 15:
				bSuccess = false;
				show(new PayResultView(this, false));
				break;
			case 16:
				// 16 also sets bControlCheckOrder, so the phone-bill poll ends once success is
				// shown; 15 leaves the flag as it is.
				bSuccess = true;
				bControlCheckOrder = true;
				show(new PayResultView(this, true));
				break;
			case 17:
				OrderData.setWoOrderId(text);
				PayController.awaitingPayment = true;
				break;
			case 18:
				PayController.awaitingPayment = true;
				break;
			case 19:
				OrderData.setSequence(text);
				startCountdown();
				break;
			}
			break;
		case 12:
			UiUtils.showToast(this, text);
			stopCountdown(null);
			break;
		case 13:
			PhoneBindPayDialog.updateCountdown(code);
			break;
		case 14:
			if (!payingShown) {
				payingShown = true;
				show(new PayingDialog(this));
			}
			break;
		case 28:
			// 28 has no effect other than keeping the progress dialog open.
			break;
		case 29:
			bSuccess = true;
			bControlCheckSequence = true;
			ScanPayDialog.showPaySuccess();
			break;
		case 41:
			if (text != null) {
				UiUtils.showToast(this, text);
			}
			bSuccess = false;
			show(new PayResultView(this, false));
			break;
		case 51:
			onOrder(code, text);
			break;
		case 61:
			onBind(code, text);
			break;
		case 88:
			PhoneBindPayDialog.codeMode = true;
			PhoneBindPayDialog.togglePopup(this);
			break;
		case 89:
			PhoneBindPayDialog.phoneMode = true;
			PhoneBindPayDialog.togglePopup(this);
			break;
		case 91:
			// code becomes the activity result: 97 is reported as success, 98 as failure and any
			// other code, such as 99, as cancelled. Both polls stop before the activity finishes.
			setResult(code);
			bControlCheckOrder = true;
			bControlCheckSequence = true;
			UiUtils.finishWithMessage(this, 0, code == 97 ? "支付成功"
					: code == 98 ? "支付失败" : "支付已取消");
			break;
		case 92:
			// The popup gets the same back handler as the screens. It is focusable, fills the
			// screen, is placed over view 1000 (the id under which the current screen is found),
			// and its focus starts on 80.
			RememberPayView rememberView = new RememberPayView(this);
			rememberView.setOnBackClickListener(new ButtonClickListener(this, mHandler));
			popup = new PopupWindow(rememberView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			popup.showAtLocation((View) findViewById(1000), Gravity.CENTER, 0, 0);
			rememberView.findViewById(80).requestFocus();
			break;
		case 93:
			if (popup != null) {
				popup.dismiss();
			}
			break;
		case 95:
			showChannels(true);
			break;
		case 96:
			// 96 goes back to the two-option screen and ends the phone-bill poll; 95 opens the
			// three-option screen and leaves the flags alone.
			bControlCheckOrder = true;
			showChannels(false);
			break;
		}
	}

	private void onOrder(int code, String text) {
		// 59 is the phone-bill order. text is the order id, the dialog's QR encodes buildUrl with
		// "1", and poll(0) then checks the order every 3 s.
		if (code == 59) {
			OrderData.setOrderId(text);
			KeypadView keypad = new KeypadView(this, mHandler);
			keypad.setOnKeyClickListener(new ButtonClickListener(this, mHandler));
			show(new PhoneBindPayDialog(this, OrderData.getGameFeeName(),
					OrderData.getPrice(), keypad, UiUtils.encodeQrCode(this,
							OrderData.buildUrl(mac, "1")), mHandler));
			poll(0);
			return;
		}
		// 58 微信：text 即流水号；57 支付宝、56 银联："Sequence=...&qrcode=..." 或 "&tradeNo=..."
		Map<String, String> reply = UiUtils.parseQuery(code == 58 ? "Sequence=" + text : text);
		String sequence = reply.get("Sequence");
		OrderData.setSequence(sequence);
		// For example, 57 with "Sequence=S1&qrcode=Q1" stores S1 and encodes Q1. 58 with "S2" is
		// parsed as "Sequence=S2", so S2 serves as both the sequence and the QR text.
		String qrText = code == 58 ? sequence : code == 57 ? reply.get("qrcode") : reply.get("tradeNo");
		// 58 gives 2 and poll(1), 57 gives 3 and poll(2), and 56 or any other code gives 4 and
		// poll(3), so every scan channel uses bControlCheckSequence.
		int channel = code == 58 ? 2 : code == 57 ? 3 : 4;
		show(new ScanPayDialog(this, channel, OrderData.getGameFeeName(),
				OrderData.getPrice() + "", UiUtils.encodeQrCode(this, qrText)));
		poll(channel - 1);
	}

	private void onBind(int code, String text) {
		switch (code) {
		case 65:
			// 65 removes this number's stored token from the data file; when that was the only
			// entry, the file is left empty.
			Map<String, String> codes = UiUtils.parseQuery(UiUtils.getStoredCode(this));
			codes.remove(OrderData.getMobileId());
			UiUtils.writeDataFile(this, joinQuery(codes));
			break;
		case 66:
			UiUtils.showToast(this, text);
			break;
		case 67:
			Map<String, String> stored = UiUtils.parseQuery(UiUtils.getStoredCode(this));
			// 67 stores number=token, replacing any earlier token for the number. It then marks
			// the order as held and confirms at once through action 35, as if the confirm button
			// had been pressed.
			stored.put(OrderData.getMobileId(), OrderData.getAccessToken());
			UiUtils.writeDataFile(this, joinQuery(stored));
			PayController.hasOrder = true;
			PayController.awaitingPayment = true;
			controller.handleAction(35);
			break;
		case 68:
			Map<String, String> reply = UiUtils.parseQuery(text);
			// 68 keeps the reply's Sequence and token for the following requests and starts the
			// code countdown.
			OrderData.setSequence(reply.get("Sequence"));
			OrderData.setAccessToken(reply.get("accesstonken"));
			startCountdown();
			PayController.awaitingPayment = true;
			break;
		case 69:
			PhoneBindPayDialog.showCodeInput(this);
			break;
		}
	}

	// the data file reads "number=token&number=token"
	private static String joinQuery(Map<String, String> query) {
		// Entries are joined with & and empty keys are skipped, so {A=x, B=y} gives "A=x&B=y" in
		// map order and an empty map gives "".
		String out = "";
		for (Map.Entry<String, String> item : query.entrySet()) {
			if (!item.getKey().equals("")) {
				out = out + (out.equals("") ? "" : "&") + item.getKey() + "=" + item.getValue();
			}
		}
		return out;
	}

	private void startCountdown() {
		// Every new request restarts the count at 60 and starts another thread.
		timeForGetCode = 60;
		bSeconds = true;
		new Thread(new CountdownRunnable(this)).start();
	}

	private void stopCountdown(String text) {
		bSeconds = false;
		// Showing 0 and allowing requests again lets the user ask for a new code. text is null
		// from message 12, which has already shown its toast.
		PhoneBindPayDialog.updateCountdown(0);
		PayController.canRequest = true;
		PayController.awaitingPayment = false;
		if (text != null) {
			UiUtils.showToast(this, text);
		}
	}

	// 0 查话费订单，1~3 查扫码订单；每 3 秒一次，直到对应的开关置位
	private void poll(final int requestType) {
		// The URL is built once, up front, and reused on every round.
		final String url = OrderData.buildUrl(mac, "0");
		// The flag is cleared before the thread starts, so the loop's first check already sees the
		// poll as running.
		if (requestType == 0) {
			bControlCheckOrder = false;
		} else {
			bControlCheckSequence = false;
		}
		new Thread() {
			@Override
			public void run() {
				// The flag is checked again after each 3-second sleep, so a stop set in the
				// meantime sends no further request: success at 1.5 s ends the loop with no call
				// at 3 s.
				while (!(requestType == 0 ? bControlCheckOrder : bControlCheckSequence)) {
					UiUtils.sleep(3000L);
					if (!(requestType == 0 ? bControlCheckOrder : bControlCheckSequence)) {
						// This runs on the worker thread, and its replies reach the main thread
						// through mHandler.
						OrderHttp.fetchOrderStatus(ChannelActivity.this, url, requestType, mHandler);
					}
				}
			}
		}.start();
	}
}
