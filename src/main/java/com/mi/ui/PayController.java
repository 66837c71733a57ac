/*
 * Turns numeric view ids from a TV payment screen into actions. Two-digit ids are buttons and ids
 * 200–211 are an on-screen keypad; an action either moves remote-control focus or posts handler
 * messages and starts asynchronous order or verification-code requests. All flow state is held in
 * static fields, so a new controller made for each click still sees the progress of earlier ones.
 * Each constructor call replaces the static activity and handler that the static request methods
 * use. The request methods show a loading dialog, build XML from OrderData and post it through
 * OrderHttp, and replies go to the handler; resetState returns the flags to their starting values.
 */
package com.mi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;

import com.mi.util.CodeChecker;
import com.mi.util.UiUtils;
import com.mi.pay.OrderData;
import com.mi.pay.OrderHttp;
import com.mi.ui.pay.PhoneBindPayDialog;

import java.util.Map;

public class PayController {
	private static Activity activity;
	
	public static boolean requesting = false;
	/**
	 * True while a new verification-code request may be sent. A dispatched code request sets it
	 * false; the countdown, the code-entry paths of submitPhoneNumber and resetState set it true
	 * again.
	 */
	public static boolean canRequest = true;
	/**
	 * Gates the confirm action (id 35). While it is false, confirm only shows a prompt; a request
	 * that is actually dispatched sets it false again.
	 */
	public static boolean awaitingPayment = false;
	
	/**
	 * Type of the last code request. Type 1 first clears the sequence, verification code and order
	 * id; type 3 is sent for payment.
	 */
	public static int requestType = 0;
	public static int phoneType = 0;
	/**
	 * Kind of the last MAC order request: 0 fetches a code, 1 binds the device and 2 pays with a
	 * remembered token.
	 */
	public static int requestKind = 0;
	
	/**
	 * At id 35, chooses between the bind request and a type-3 code payment request.
	 */
	public static boolean bindMode = false;
	/**
	 * For phone type 2, true routes id 34 to message 92 when the data directory is ready, instead
	 * of requesting a code.
	 */
	public static boolean usePhoneAuth = true;
	/**
	 * Set when a stored token is found for the entered number, so that id 35 pays at once without
	 * a code.
	 */
	public static boolean hasOrder = false;
	
	static Handler handler;
	
	/**
	 * Id of the focused view. Every move and performAction start from it, so saveFocus or
	 * setFocusId must be called first.
	 */
	private int focusId;

	public PayController(Activity activity, Handler handler) {
		PayController.activity = activity;
		PayController.handler = handler;
	}

	public void saveFocus() {
		// Assumes some view has focus; getCurrentFocus returns null otherwise.
		this.focusId = activity.getCurrentFocus().getId();
	}
	
	public void setFocusId(int focusId) {
		this.focusId = focusId;
	}

	/**
	 * Focuses a key in the keypad popup. The keys form three rows of four (200–203, 204–207,
	 * 208–211), and the moves below wrap at the grid's edges.
	 */
	private void focusView(int id) {
		PhoneBindPayDialog.popupWindow.getContentView().findViewById(id)
				.isFocusable();
		PhoneBindPayDialog.popupWindow.getContentView().findViewById(id)
				.requestFocus();
	}
	
	/**
	 * Moves focus down. Buttons use fixed id offsets between rows; keypad keys step one row (+4),
	 * and the bottom row wraps to the top, e.g. 209 − 8 = 201.
	 */
	public void moveFocusNext() {
		switch (this.focusId) {
		// 遥控器移动
		case 10:
		case 20:
		case 30:
		case 23:
		case 12:
		case 34:
		case 80:
			focusButton(this.focusId + 1);
			break;
		case 21:
			focusButton(this.focusId + 3);
			break;
		case 11:
		case 22:
		case 31:
		case 33:
		case 32:
			focusButton(this.focusId + 2);
			break;
		// 手机输入移动
		case 200:
		case 201:
		case 202:
		case 203:
		case 204:
		case 205:
		case 206:
		case 207:
			focusView(this.focusId + 4);break;
		case 208:
		case 209:
		case 210:
		case 211:focusView(this.focusId - 8);
		}
	}
	
	/**
	 * Moves focus up. The keypad's top row wraps to the bottom, e.g. 201 + 8 = 209.
	 */
	public void moveFocusPrevious() {
		switch (this.focusId) {
		// 遥控器移动
		case 11:
		case 21:
		case 31:
		case 81:
			focusButton(this.focusId - 1);
			break;
		case 12:
		case 22:
		case 32:
		case 13:
		case 33:
		case 34:
		case 35:
			focusButton(this.focusId - 2);
			break;
		case 23:
		case 24:
			focusButton(this.focusId - 3);
			break;
		// 手机键盘移动
		case 200:
		case 201:
		case 202:
		case 203:
			focusView(this.focusId + 8);
			break;
		case 204:
		case 205:
		case 206:
		case 207:
		case 208:
		case 209:
		case 210:
		case 211:
			focusView(this.focusId - 4);
		}
	}
	/**
	 * Moves focus left. The first key of each keypad row wraps to the last key of that row, e.g.
	 * 204 + 3 = 207.
	 */
	public void moveFocusLeft() {
		switch (this.focusId) {
		// 遥控器移动
		case 12:
		case 22:
		case 23:
		case 32:
		case 34:
			focusButton(this.focusId - 1);
			break;
		// 手机键盘移动
		case 201:
		case 202:
		case 203:
		case 205:
		case 206:
		case 207:
		case 209:
		case 210:
		case 211:
			focusView(this.focusId - 1);
			break;
		case 200:
		case 204:
		case 208:
			focusView(this.focusId + 3);
		}
	}
	
	/**
	 * Moves focus right. The last key of each keypad row wraps to the first key of that row, e.g.
	 * 207 − 3 = 204.
	 */
	public void moveFocusRight() {
		switch (this.focusId) {
		// 遥控器移动
		case 11:
		case 21:
		case 22:
		case 31:
		case 33:
			focusButton(this.focusId + 1);
			break;
		// 手机键盘移动
		case 200:
		case 201:
		case 202:
		case 204:
		case 205:
		case 206:
		case 208:
		case 209:
		case 210:
			focusView(this.focusId + 1);
			break;
		case 203:
		case 207:
		case 211:
			focusView(this.focusId - 3);
		}
	}

	/**
	 * Focuses the activity view with the given id. Targets 33 and 34 are probed first, and a
	 * thrown exception redirects the move by its starting id. For example, moving down from 31
	 * targets 31 + 2 = 33; if that view is absent, focus goes to 35 instead.
	 */
	private void focusButton(int id) {
		if ((id == 33) || (id == 34)) {
			boolean checkErr = false;
			try {
				activity.findViewById(id).setFocusable(true);
			} catch (Exception e) {
				checkErr = true;
			}
			// the target button is missing, jump to a neighbouring one instead
			if (checkErr) {
				if ((this.focusId == 31) || (this.focusId == 32)) {
					id = 35;
				} else if (this.focusId == 35) {
					id = 31;
				}
			}
		}
		activity.findViewById(id).setFocusable(true);
		activity.findViewById(id).requestFocus();
	}

	/**
	 * Acts on the remembered focus, so the remote's OK key behaves like a click on that view.
	 */
	public void performAction() {
		handleAction(this.focusId);
	}

	/**
	 * Dispatches an action by view id. Ids 21–23 pick a payment gateway and pass its reply type
	 * (1, 2 or 3) to sendRequest; id 24 picks the same gateways from ChannelActivity.channel 2–4.
	 * Id 34 requests a code, 35 confirms, 200–210 send keypad values and 211 submits the number.
	 */
	public void handleAction(int id) {
		switch (id) {
		case 10:
			UiUtils.sendMessage(handler, 91, 99, null);
			break;
		case 13:
			switch (ChannelActivity.channel) {
			case 0:
				sendRequest(OrderData.templateXml, "http://tv.paygate.example:6520/mobilecode/getOrderid", 0);
				break;
			case 1:
				UiUtils.sendMessage(handler, 95, 0, null);
			}
			break;
		case 20:
			// Orders priced above 3000 post message 91 with 99, as id 10 does; lower prices post
			// message 96.
			if (OrderData.getPrice() > 3000)
				UiUtils.sendMessage(handler, 91, 99, null);
			else {
				UiUtils.sendMessage(handler, 96, 0, null);
			}
			break;
		case 23:
			sendRequest(OrderData.payXml, "http://umpay.paygate.example:9185/umpaywyone/umpayone", 3);
			break;
		case 22:
			sendRequest(OrderData.payXml, "http://alipay.paygate.example:9915/alipaymobileqrcode/alipaycode", 2);
			break;
		case 21:
			sendRequest(OrderData.payXml, "http://wechat.paygate.example:2888/wxapppay/wxnp", 1);
			break;
		case 24:
			switch (ChannelActivity.channel) {
			case 2:
				sendRequest(OrderData.payXml, "http://wechat.paygate.example:2888/wxapppay/wxnp", 1);
				break;
			case 3:
				sendRequest(OrderData.payXml, "http://alipay.paygate.example:9915/alipaymobileqrcode/alipaycode", 2);
				break;
			case 4:
				sendRequest(OrderData.payXml, "http://umpay.paygate.example:9185/umpaywyone/umpayone", 3);
			}
			break;
		case 12:
			UiUtils.sendMessage(handler, 95, 0, null);
			break;
		case 11:
			sendRequest(OrderData.templateXml, "http://tv.paygate.example:6520/mobilecode/getOrderid", 0);
			break;

		case 31:
		case 32:
			UiUtils.sendMessage(handler, 89, 0, null);
			break;
		case 33:
			UiUtils.sendMessage(handler, 88, 0, null);
			break;
		case 34:
			// Ignored while canRequest is false, which a dispatched code request causes until the
			// countdown or a newly checked number sets it true again.
			if (canRequest) {
				String mobileId = PhoneBindPayDialog.phoneInput.getText().toString();
				OrderData.setMobileId(mobileId);
				// Type 2 may be routed through message 92 instead of a request, types 1 and 3
				// request a code directly, and -1 shows an error; any other value does nothing.
				phoneType = CodeChecker.getPhoneType(mobileId);
				if (phoneType == 2) {
					if (usePhoneAuth && UiUtils.initDataDir()) {
						UiUtils.sendMessage(handler, 92, 0, null);
					} else {
						// canRequest becomes false only when the request was actually sent, that
						// is, when the network check passed.
						canRequest = !sendCodeRequest(1, "获取验证码，请等待。。。");
					}
				} else if ((phoneType == 1) || (phoneType == 3)) {
					canRequest = !sendCodeRequest(1, "获取验证码，请等待。。。");
				} else if (phoneType == -1) {
					UiUtils.sendMessage(handler, 0, 0, "请输入正确的手机号码");
				}
			}
			break;
		case 30:
			UiUtils.sendMessage(handler, 96, 0, null);
			break;
		case 35:
			// A remembered token pays at once with request kind 2. Otherwise a 4- or 6-digit code
			// is required, and it either binds the device (kind 1) or pays through code request
			// type 3. If no code was ever requested, only a prompt is shown, chosen by whether a
			// phone number was entered.
			if (awaitingPayment) {
				if (hasOrder) {
					awaitingPayment = !sendOrderRequest(2, "https://unipay.paygate.example:5511/unipay/tvpay",
							"支付中，请等待。。。");
				} else {
					String code = PhoneBindPayDialog.codeInput.getText()
							.toString();
					OrderData.setVerifyCode(code);
					if ((code.length() != 4) && (code.length() != 6)) {
						UiUtils.sendMessage(handler, 0, 0, "请输入验证码");
					} else {
						if (bindMode) {
							awaitingPayment = !sendOrderRequest(1, "https://unipay.paygate.example:5511/unipay/tvbind",
									"绑定设备中，请等待。。。");
						} else {
							awaitingPayment = !sendCodeRequest(3, "正在支付，请等待。。");
						}
					}
				}
			} else if ((PhoneBindPayDialog.phoneInput.getText().toString() == null)
					|| (PhoneBindPayDialog.phoneInput.getText().toString()
							.equals(""))) {
				UiUtils.sendMessage(handler, 0, 0, "请输入正确手机号，点击获取验证码");
			} else {
				UiUtils.sendMessage(handler, 0, 0, "请先获取验证码，再确认支付");
			}
			break;
		case 40:
			// Marks the order check as handled, then posts message 91 with 97 on success or 98 on
			// failure.
			ChannelActivity.bControlCheckOrder = true;
			if (ChannelActivity.bSuccess)
				UiUtils.sendMessage(handler, 91, 97, null);
			else
				UiUtils.sendMessage(handler, 91, 98, null);
			break;
		case 50:
			showAbandonDialog();
			break;
		case 60:
			ChannelActivity.bControlCheckSequence = true;
			UiUtils.sendMessage(handler, 91, 97, null);
			break;
		case 80:
			startBinding();
			break;
		case 81:
			startPaying();
			break;
		case 200:
			PhoneBindPayDialog.onKeyInput(1);
			break;
		case 201:
			PhoneBindPayDialog.onKeyInput(2);
			break;
		case 202:
			PhoneBindPayDialog.onKeyInput(3);
			break;
		case 203:
			PhoneBindPayDialog.onKeyInput(0);
			break;
		case 204:
			PhoneBindPayDialog.onKeyInput(4);
			break;
		case 205:
			PhoneBindPayDialog.onKeyInput(5);
			break;
		case 206:
			PhoneBindPayDialog.onKeyInput(6);
			break;
		case 207:
			PhoneBindPayDialog.onKeyInput(10);
			break;
		case 208:
			PhoneBindPayDialog.onKeyInput(7);
			break;
		case 209:
			PhoneBindPayDialog.onKeyInput(8);
			break;
		case 210:
			PhoneBindPayDialog.onKeyInput(9);
			break;
		case 211:
			submitPhoneNumber();
		}
	}

	/**
	 * Enters bind mode and fetches a code through the MAC request with kind 0, which clears the
	 * stored token and sequence. canRequest ends false only if the request was sent.
	 */
	public static void startBinding() {
		bindMode = true;
		UiUtils.sendMessage(handler, 93, 0, null);
		canRequest = !sendOrderRequest(0, "https://unipay.paygate.example:5511/unipay/tvcode", "获取验证码，请等待。。。");
	}

	/**
	 * Leaves bind mode and requests a type-1 code, clearing the access token once the request has
	 * been started.
	 */
	public static void startPaying() {
		bindMode = false;
		UiUtils.sendMessage(handler, 93, 0, null);
		canRequest = !sendCodeRequest(1, "获取验证码，请等待。。。");
		OrderData.setAccessToken("");
	}

	public static void showAbandonDialog() {
		// The positive button, labelled cancel, only closes the dialog; the negative button,
		// labelled confirm, abandons the payment through AbandonDialogListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("支付提示").setMessage("支付尚未完成，确定放弃支付？");
		builder.setPositiveButton("取消", new CancelDialogListener()).create();
		builder.setNegativeButton("确定", new AbandonDialogListener()).create();
		builder.show();
	}

	/**
	 * Returns true only when the network is available and the request was posted; callers store
	 * the negation in their flags. The reply is tagged with type 4 for the handler.
	 */
	public static boolean sendOrderRequest(int kind, String url, String msg) {
		if (UiUtils.checkNetwork(activity)) {
			ChannelActivity.pd = UiUtils.showLoading(activity, msg);
			requestKind = kind;
			if (requestKind == 0) {
				OrderData.setAccessToken("");
				OrderData.setSequence("");
			}
			String xml = OrderData.buildMacXml();
			OrderHttp.sendPostAsync(activity, xml, url, 4, handler);
			return true;
		}
		return false;
	}

	/**
	 * Posts prepared order XML to a gateway and tags the reply with the given type. If the network
	 * check fails, nothing is sent and nothing is reported.
	 */
	private void sendRequest(String xml, String url, int type) {
		if (UiUtils.checkNetwork(activity)) {
			ChannelActivity.pd = UiUtils.showLoading(activity, "生成订单中，请等待。。。");
			OrderHttp.sendPostAsync(activity, xml, url, type, handler);
		}
	}

	/**
	 * Follows the pattern of sendOrderRequest but uses buildOrderXml and reply type 0. Type 1
	 * starts a fresh code cycle by clearing the sequence, code and order id first.
	 */
	public static boolean sendCodeRequest(int type, String msg) {
		if (UiUtils.checkNetwork(activity)) {
			ChannelActivity.pd = UiUtils.showLoading(activity, msg);
			requestType = type;
			if (requestType == 1) {
				OrderData.setSequence("");
				OrderData.setVerifyCode("");
				OrderData.setWoOrderId("");
			}
			String xml = OrderData.buildOrderXml();
			OrderHttp.sendPostAsync(activity, xml, "https://tv.paygate.example:6520/mobilecode/mobilecode", 0, handler);
			return true;
		}
		return false;
	}

	/**
	 * Handles the keypad's submit key. After toggling the popup, it checks the number if the phone
	 * field was being edited; otherwise it moves focus to confirm. It always ends with both input
	 * modes and requesting cleared.
	 */
	public static void submitPhoneNumber() {
		if ((PhoneBindPayDialog.phoneInput.getText() == null)
				|| (PhoneBindPayDialog.phoneInput.getText().equals(""))) {
			PhoneBindPayDialog.phoneInput.setText("");
		}
		if ((PhoneBindPayDialog.codeInput.getText() == null)
				|| (PhoneBindPayDialog.codeInput.getText().equals(""))) {
			PhoneBindPayDialog.codeInput.setText("");
		}
		PhoneBindPayDialog.togglePopup(activity);
		// Phone field active and code field not: finish phone entry and classify the number.
		if ((PhoneBindPayDialog.phoneMode) && (!PhoneBindPayDialog.codeMode)) {
			PhoneBindPayDialog.phoneInput
					.setSelection(PhoneBindPayDialog.phoneInput.getText()
							.toString().length());
			PhoneBindPayDialog.getCodeLink.requestFocus();
			final String mobileId = PhoneBindPayDialog.phoneInput.getText()
					.toString();
			int phoneType = CodeChecker.getPhoneType(mobileId);

			if (phoneType == 2) {
				OrderData.setMobileId(mobileId);
				String strCodeList = null;
				if (UiUtils.initDataDir())
					strCodeList = UiUtils.getStoredCode(activity);
				// When nothing is stored or the data directory is unavailable, the
				// phone-authorization path stays on.
				if ((strCodeList == null) || (strCodeList.equals("")))
					usePhoneAuth = true;
				else {
					// The stored string holds query-style pairs of number and token. No entry
					// opens normal code entry. An empty token opens code input with usePhoneAuth
					// off. A non-empty token is reused, and hasOrder and awaitingPayment are set
					// so confirm pays at once.
					Map<String, String> codeMap = UiUtils
							.parseQuery(strCodeList);
					if (codeMap.containsKey(mobileId)) {
						String strCode = codeMap.get(mobileId);
						if ((strCode == null) || (strCode.equals(""))) {
							OrderData.setAccessToken("");
							PhoneBindPayDialog.codeInput.requestFocus();
							PhoneBindPayDialog.phoneInput.setText(mobileId);
							usePhoneAuth = false;
						} else {
							OrderData.setAccessToken(strCode);
							PhoneBindPayDialog
									.showRememberedNotice(activity);
							hasOrder = true;
							awaitingPayment = true;
							PhoneBindPayDialog.confirmButton.requestFocus();
						}
					} else {
						OrderData.setAccessToken("");
						PhoneBindPayDialog.showCodeInput(activity);
						canRequest = true;
						usePhoneAuth = true;
					}
				}
			} else if ((phoneType == 1) || (phoneType == 3)) {
				OrderData.setMobileId(mobileId);
				OrderData.setAccessToken("");
				PhoneBindPayDialog.showCodeInput(activity);
				canRequest = true;
			} else {
				UiUtils.sendMessage(handler, 0, 0, "请输入正确的手机号码");
			}
			// Message 11 is posted when OrderData holds a different number than the one entered,
			// e.g. after an invalid number, which the branches above do not store.
			if (!mobileId.equals(OrderData.getMobileId()))
				UiUtils.sendMessage(handler, 11, 10, null);
		} else {
			PhoneBindPayDialog.codeInput.setSelection(PhoneBindPayDialog.codeInput
					.getText().toString().length());
			PhoneBindPayDialog.confirmButton.requestFocus();
		}
		requesting = false;
		PhoneBindPayDialog.phoneMode = false;
		PhoneBindPayDialog.codeMode = false;
	}

	/**
	 * Restores every static flow flag to its initial value. The static activity and handler, and
	 * each instance's focusId, are kept.
	 */
	public static void resetState() {
		requesting = false;
		canRequest = true;
		awaitingPayment = false;
		requestType = 0;
		phoneType = 0;
		requestKind = 0;
		
		bindMode = false;
		usePhoneAuth = true;
		hasOrder = false;
	}
}
