/*
 * Builds a phone-bill payment panel on the PayBaseView frame. Its top row holds an order and entry
 * form beside a QR code box, with a hint line and a full-width confirm button below. Widgets and
 * settings live in static fields, so the constructor must run before any static method, and those
 * methods act on whichever dialog was built last. onKeyInput edits the phone or code field, chosen
 * by phoneMode and codeMode, and togglePopup shows or hides the KeypadView in a PopupWindow.
 * showRememberedNotice and showCodeInput swap the code row between a notice and a fresh input, and
 * updateCountdown relabels the get-code link.
 */
package com.mi.ui.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Handler;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mi.util.UiUtils;
import com.mi.ui.ButtonClickListener;
import com.mi.ui.PayController;

public class PhoneBindPayDialog extends PayBaseView {
   private static String productName = "";
   private static String priceText = "";
   private static Bitmap qrBitmap;
   private static LinearLayout phoneRow;
   private static LinearLayout codeRow;
   private static TextView hintText;
   public static EditText phoneInput;
   public static EditText codeInput;
   public static Button confirmButton;
   public static TextView changePhoneLink;
   public static TextView getCodeLink;
   private static KeypadView keypad;
   public static PopupWindow popupWindow;
   private static ImageView qrImage;
   /**
    * These are public switches: onKeyInput edits the phone field only when phoneMode alone is
    * true, and the code field only when codeMode alone is true.
    */
   public static boolean phoneMode = false;
   public static boolean codeMode = false;
   private static int pendingCount = 0;
   /**
    * True while togglePopup has the keypad shown; each call flips it once, at the end of whichever
    * branch it takes.
    */
   private static boolean popupShowing = false;
   /**
    * The handler given to the constructor, passed on to the ButtonClickListeners that
    * showCodeInput creates.
    */
   private static Handler uiHandler;
   private static LinearLayout formLayout;

   /**
    * The static fields are assigned before buildLayout because buildLayout reads them. The amount is
    * kept as its decimal text for the price formatting there.
    */
   public PhoneBindPayDialog(Activity activity, String productName, int amount, KeypadView keypad, Bitmap qrBitmap, Handler handler) {
      super(activity);
      PhoneBindPayDialog.productName = productName;
      // For amount 1250 this is "1250", which buildLayout shows as 12.50元.
      priceText = amount + "";
      PhoneBindPayDialog.keypad = keypad;
      PhoneBindPayDialog.qrBitmap = qrBitmap;
      uiHandler = handler;
      this.buildLayout(activity);
   }

   @Override
   protected void buildLayout(Activity activity) {
      super.buildLayout(activity);
      setTitle("话费支付");
      backButton.setId(30);
      // A flat white fill with 3 dp rounded corners, used as the QR box background.
      GradientDrawable gradientDrawable = new GradientDrawable(Orientation.LEFT_RIGHT, new int[]{Color.WHITE, Color.WHITE, Color.WHITE});
      gradientDrawable.setCornerRadius(UiUtils.dpToPx(activity, 3));
      listContainer.setOrientation(LinearLayout.VERTICAL);
      LayoutParams layoutParams = new LayoutParams(-1, -1);
      LinearLayout topRow = new LinearLayout(activity);
      topRow.setOrientation(LinearLayout.HORIZONTAL);
      layoutParams = new LayoutParams(-1, scaleHeight(350));
      listContainer.addView(topRow, layoutParams);
      formLayout = new LinearLayout(activity);
      formLayout.setOrientation(LinearLayout.VERTICAL);
      // The form width is scaleWidth(430 + 234) minus the QR box width scaleHeight(336), so the form and
      // the QR box together span scaleWidth(664). With both scales at 1 that is 328 + 336.
      layoutParams = new LayoutParams(scaleWidth(430) + (scaleWidth(234) - scaleHeight(336)), scaleHeight(350));
      topRow.addView(formLayout, layoutParams);
      LinearLayout qrBox = new LinearLayout(activity);
      qrBox.setBackgroundDrawable(gradientDrawable);
      qrBox.setOrientation(LinearLayout.VERTICAL);
      qrBox.setGravity(Gravity.CENTER);
      // Both sides use scaleHeight, so the QR box stays square even when the horizontal and
      // vertical scales differ.
      layoutParams = new LayoutParams(scaleHeight(336), scaleHeight(336));
      layoutParams.topMargin = scaleHeight(15);
      topRow.addView(qrBox, layoutParams);
      qrImage = new ImageView(activity);
      qrImage.setImageBitmap(qrBitmap);
      layoutParams = new LayoutParams(scaleHeight(260), scaleHeight(260));
      qrBox.addView(qrImage, layoutParams);
      TextView textView = createTitle("扫码一键支付", Color.BLACK, 45);
      textView.setGravity(Gravity.CENTER);
      qrBox.addView(textView);
      LinearLayout orderInfo = new LinearLayout(activity);
      layoutParams = new LayoutParams(-1, scaleHeight(155));
      layoutParams.setMargins(UiUtils.dpToPx(activity, 10), scaleHeight(15), UiUtils.dpToPx(activity, 10), scaleHeight(7));
      RelativeLayout relativeLayout = new RelativeLayout(activity);
      LinearLayout divider = createIconItem("xian");
      relativeLayout.setBackgroundColor(Color.WHITE);
      LayoutParams layoutParams2 = new LayoutParams(-1, -1);
      relativeLayout.addView(orderInfo, layoutParams2);
      // orderInfo and the xian divider item share the RelativeLayout, and the divider, added
      // later, is drawn over orderInfo. The same params object, scaleHeight(155) tall with 10 dp
      // side margins, also places relativeLayout in formLayout.
      relativeLayout.addView(divider, layoutParams);
      formLayout.addView(relativeLayout, layoutParams);
      orderInfo.setOrientation(LinearLayout.VERTICAL);
      LinearLayout nameRow = new LinearLayout(activity);
      LinearLayout priceRow = new LinearLayout(activity);
      LayoutParams layoutParams3 = new LayoutParams(-1, -2);
      priceRow.setBackgroundColor(Color.WHITE);
      // One weighted params object is shared by both rows, giving the name and price rows equal
      // halves of orderInfo's height.
      layoutParams3.weight = 1.0F;
      orderInfo.addView(nameRow, layoutParams3);
      orderInfo.addView(priceRow, layoutParams3);
      LayoutParams layoutParams4 = new LayoutParams(-2, -2);
      layoutParams4.setMargins(UiUtils.dpToPx(activity, 10), 0, 0, 0);
      nameRow.setOrientation(LinearLayout.HORIZONTAL);
      nameRow.setGravity(Gravity.CENTER_VERTICAL);
      textView = createTitle("商品名称：", -8289919, 45);
      nameRow.addView(textView, layoutParams4);
      TextView nameView = new TextView(activity);
      // A null or empty product name falls back to a generic item label.
      if (productName != null && !productName.equals("")) {
         nameView.setText(productName);
      } else {
         nameView.setText("游戏道具");
      }

      nameView.setTextColor(Color.BLACK);
      nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(45));
      nameRow.addView(nameView, layoutParams4);
      priceRow.setOrientation(LinearLayout.HORIZONTAL);
      priceRow.setGravity(Gravity.CENTER_VERTICAL);
      textView = createTitle("订单价格：", -8289919, 45);
      priceRow.addView(textView, layoutParams4);
      TextView priceView = new TextView(activity);
      // the amount is given in fen; show it in yuan with two decimals
      if (priceText.length() >= 3) {
         // For "1250" the last two digits become the decimals: "12" + "." + "50", giving 12.50元.
         priceView.setText(priceText.substring(0, priceText.length() - 2) + "." + priceText.substring(priceText.length() - 2) + "元");
      } else if (priceText.length() == 2) {
         // For "75" this gives 0.75元.
         priceView.setText("0." + priceText + "元");
      } else if (priceText.length() == 1) {
         // For "5" this gives 0.05元; an empty priceText matches no branch and leaves the price
         // view blank.
         priceView.setText("0.0" + priceText + "元");
      }

      priceView.setTextColor(-39424);
      priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(45));
      priceRow.addView(priceView, layoutParams4);
      phoneRow = new LinearLayout(activity);
      codeRow = new LinearLayout(activity);
      phoneRow.setBackgroundColor(Color.WHITE);
      codeRow.setBackgroundColor(Color.WHITE);
      layoutParams = new LayoutParams(-1, scaleHeight(77));
      layoutParams.setMargins(UiUtils.dpToPx(activity, 10), scaleHeight(7), UiUtils.dpToPx(activity, 10), scaleHeight(7));
      formLayout.addView(phoneRow, layoutParams);
      // Both rows share one params object, so they get the same scaleHeight(77) height and the
      // same margins.
      formLayout.addView(codeRow, layoutParams);
      layoutParams4 = new LayoutParams(-2, -2);
      layoutParams4.setMargins(UiUtils.dpToPx(activity, 10), 0, 0, 0);
      phoneRow.setGravity(Gravity.CENTER_VERTICAL);
      textView = createTitle("手机号码：", -8289919, 45);
      phoneRow.addView(textView, layoutParams4);
      // InputType.TYPE_NULL offers no text content type to the input method; within this class,
      // the field's digits are written by appendPhoneDigit.
      phoneInput = createEditText("", 31, Color.BLACK, 35, InputType.TYPE_NULL, "into.png", "into_press.png", "into.png");
      // The width is a seventh of screenWidth with integer division, so a 1280 px screen gives 182
      // px.
      phoneRow.addView(phoneInput, new LayoutParams(screenWidth * 1 / 7, -2));
      changePhoneLink = createTitle("更改号码", -16746787, 35);
      // The underline makes the text read as a link.
      changePhoneLink.getPaint().setFlags(changePhoneLink.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
      changePhoneLink.setTextColor(UiUtils.createColorStateList(-16746787, -16763905, -16737997, -16763905));
      changePhoneLink.setId(32);
      // This fresh params object has only a 10 dp left margin, and it is reused for the code row's
      // label below.
      layoutParams4 = new LayoutParams(-2, -2);
      layoutParams4.leftMargin = UiUtils.dpToPx(activity, 10);
      phoneRow.addView(changePhoneLink, layoutParams4);
      codeRow.setGravity(Gravity.CENTER_VERTICAL);
      textView = createTitle("验证码：    ", -8289919, 45);
      codeRow.addView(textView, layoutParams4);
      codeInput = createEditText("", 33, Color.BLACK, 35, InputType.TYPE_NULL, "into.png", "into_press.png", "into.png");
      codeInput.setGravity(Gravity.BOTTOM);
      codeRow.addView(codeInput, new LayoutParams(screenWidth * 1 / 7, -2));
      getCodeLink = createTitle("获取验证码", -16746787, 35);
      getCodeLink.getPaint().setFlags(getCodeLink.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
      getCodeLink.setTextColor(UiUtils.createColorStateList(-16746787, -16763905, -16737997, -16763905));
      getCodeLink.setId(34);
      layoutParams4 = new LayoutParams(-2, -2);
      layoutParams4.leftMargin = UiUtils.dpToPx(activity, 10);
      codeRow.addView(getCodeLink, layoutParams4);
      // Added to listContainer rather than formLayout, so the hint sits below the whole top row,
      // not just under the form.
      hintText = createTitle("请查收手机短信，并输入验证码", -15263977, 33);
      layoutParams4 = new LayoutParams(-2, -2);
      layoutParams4.setMargins(UiUtils.dpToPx(activity, 10), 0, 0, 0);
      listContainer.addView(hintText, layoutParams4);
      LinearLayout buttonRow = new LinearLayout(activity);
      layoutParams = new LayoutParams(-1, -2);
      layoutParams.setMargins(UiUtils.dpToPx(activity, 10), 0, UiUtils.dpToPx(activity, 10), 0);
      listContainer.addView(buttonRow, layoutParams);
      confirmButton = createButton("确 认 支 付", 35, Color.WHITE, 48, "ok.png", "ok_on.png", "ok_press.png");
      buttonRow.addView(confirmButton, new LayoutParams(-1, scaleHeight(90)));
   }

   @Override
   public void setOnBackClickListener(OnClickListener listener) {
      super.setOnBackClickListener(listener);
      phoneInput.setOnClickListener(listener);
      codeInput.setOnClickListener(listener);
      changePhoneLink.setOnClickListener(listener);
      getCodeLink.setOnClickListener(listener);
      confirmButton.setOnClickListener(listener);
   }

   /**
    * Rebuilds the code row after showRememberedNotice replaced it with a notice. New codeInput and
    * getCodeLink objects replace the static ones, so listeners bound earlier by
    * setOnBackClickListener do not carry over and are attached here again.
    */
   public static void showCodeInput(Context context) {
      // removeAllViews drops the notice from showRememberedNotice, or an earlier label, field and
      // link, before the row is rebuilt with the same sizes as in buildLayout.
      codeRow.removeAllViews();
      codeRow.setBackgroundColor(Color.WHITE);
      codeRow.setGravity(Gravity.CENTER_VERTICAL);
      LayoutParams layoutParams = new LayoutParams(-2, -2);
      layoutParams.setMargins(UiUtils.dpToPx(context, 10), 0, 0, 0);
      TextView textView = createTitle("验证码：    ", -8289919, 45);
      codeRow.addView(textView, layoutParams);
      codeInput = createEditText("", 33, Color.BLACK, 35, InputType.TYPE_NULL, "into.png", "into_press.png", "into.png");
      codeInput.setGravity(Gravity.BOTTOM);
      codeRow.addView(codeInput, new LayoutParams(screenWidth * 1 / 7, -2));
      getCodeLink = createTitle("获取验证码", -16746787, 35);
      getCodeLink.getPaint().setFlags(getCodeLink.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
      getCodeLink.setTextColor(UiUtils.createColorStateList(-16746787, -16763905, -16737997, -16763905));
      getCodeLink.setId(34);
      layoutParams = new LayoutParams(-2, -2);
      layoutParams.leftMargin = UiUtils.dpToPx(context, 10);
      codeRow.addView(getCodeLink, layoutParams);
      hintText.setText("请查收手机短信，并输入验证码");
      getCodeLink.requestFocus();
      // Each control gets its own ButtonClickListener, built from the activity in
      // PayBaseView.context and the handler stored by the constructor.
      codeInput.setOnClickListener(new ButtonClickListener(PayBaseView.context, uiHandler));
      getCodeLink.setOnClickListener(new ButtonClickListener(PayBaseView.context, uiHandler));
      // Every rebuild of the code row also clears PayController.hasOrder.
      PayController.hasOrder = false;
   }

   /**
    * Replaces the code row's contents with a remembered-number notice, makes its background
    * transparent (colour 0) and blanks the hint. The static codeInput and getCodeLink keep
    * pointing at the removed views until showCodeInput creates new ones.
    */
   public static void showRememberedNotice(Context context) {
      codeRow.setBackgroundColor(0);
      codeRow.removeAllViews();
      TextView textView = createTitle("您已记住此手机号码，支付成功后请注意查收短信，若想选择其他手机号码，请点击“更改号码”。", Color.BLACK, 33);
      codeRow.addView(textView);
      hintText.setText("");
   }

   /**
    * Shows the keypad popup when popupShowing is false and hides it when true, moving the dialog's
    * margins to match. contentParams is changed in place and applied to contentLayout again in
    * both branches.
    */
   public static void togglePopup(Context context) {
      if (popupShowing) {
         if (popupWindow != null) {
            popupWindow.dismiss();
            // Clearing the reference means the next show builds a new PopupWindow around the same
            // keypad.
            popupWindow = null;
         }

         // Restores the wider top and bottom margins; if popupWindow is already null, only the
         // margins change.
         contentParams.setMargins(scaleWidth(160), scaleHeight(200), scaleWidth(160), scaleHeight(200));
         contentLayout.setLayoutParams(contentParams);
         popupShowing = !popupShowing;
      } else {
         // While the keypad is up, the top and bottom margins shrink to scaleHeight(30) so the dialog
         // moves clear of the keypad shown at the bottom.
         contentParams.setMargins(screenWidth * 1 / 6, scaleHeight(30), screenWidth * 1 / 6, scaleHeight(30));
         contentLayout.setLayoutParams(contentParams);
         if (popupWindow == null) {
            // The popup spans the full screen width and is scaleHeight(333) tall, and it is
            // created only when no reference is held.
            popupWindow = new PopupWindow(keypad, screenWidth, scaleHeight(333));
         }

         // Anchored at the bottom to the view with id 1000, which must exist in the
         // activity's layout or findViewById returns null.
         popupWindow.showAtLocation((View) PayBaseView.context.findViewById(1000), Gravity.BOTTOM, 0, 0);
         popupWindow.setFocusable(true);
         keypad.key1.requestFocus();
         // setFocusable is called after showAtLocation, and a PopupWindow that is already showing
         // applies that change only after update().
         popupWindow.update();
         popupShowing = !popupShowing;
      }

   }

   /**
    * Keys are ignored when phoneMode and codeMode are both true or both false.
    */
   public static void onKeyInput(int key) {
      if (phoneMode && !codeMode) {
         appendPhoneDigit(key);
      } else if (!phoneMode && codeMode) {
         appendCodeDigit(key);
      }

   }

   // key 10 deletes the last digit, any other key appends itself
   private static void appendPhoneDigit(int key) {
      String phoneNum = phoneInput.getText().toString();
      // Key 10 removes the last character of a non-empty field. Any other key is appended as its
      // decimal text while the field holds fewer than 11 characters, so once 11 digits are in,
      // further keys are ignored.
      if (key == 10 && phoneNum.length() < 12 && phoneNum.length() > 0) {
         phoneInput.setText(phoneNum.subSequence(0, phoneNum.length() - 1));
      } else if (key != 10 && phoneNum.length() < 11) {
         phoneInput.setText(phoneNum + key);
      }

   }

   /**
    * Follows the rules of appendPhoneDigit with a cap of 6: "12345" plus key 6 gives "123456", and
    * any further digit is ignored.
    */
   private static void appendCodeDigit(int key) {
      String codeNum = codeInput.getText().toString();
      if (key == 10 && codeNum.length() < 7 && codeNum.length() > 0) {
         codeInput.setText(codeNum.subSequence(0, codeNum.length() - 1));
      } else if (key != 10 && codeNum.length() < 6) {
         codeInput.setText(codeNum + key);
      }

   }

   /**
    * Zero restores the get-code label; any other value is shown with an s suffix, so 45 becomes
    * "45s".
    */
   public static void updateCountdown(int seconds) {
      if (seconds == 0) {
         getCodeLink.setText("获取验证码");
      } else {
         getCodeLink.setText(seconds + "s");
      }

   }
}
