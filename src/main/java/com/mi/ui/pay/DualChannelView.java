/*
 * Builds a payment-method screen with two tappable channel options and a confirm button inside the
 * frame that PayBaseView lays out. It keeps the highlighted option in step with
 * ChannelActivity.channel. The constructor runs buildLayout, which lets the base class measure the
 * screen and create listContainer, then adds a rounded white panel with the options and the
 * confirm button below it. setOnBackClickListener routes back, confirm and both option images to
 * one listener, which is expected to call selectChannel with the clicked id.
 */
package com.mi.ui.pay;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mi.ui.ChannelActivity;
import com.mi.util.AssetImages;
import com.mi.util.UiUtils;

/**
 * 双通道支付：话费、更多
 */
public class DualChannelView extends PayBaseView {

	/**
	 * Static, so it holds the button from the most recently built instance; setOnBackClickListener
	 * reads it from there.
	 */
	public static Button confirmButton;

	public DualChannelView(Activity context) {
		super(context);
		buildLayout(context);
	}

	@Override
	protected void buildLayout(Activity context) {
		// Must come first: it sets screenWidth, screenHeight and the scale factors and creates
		// listContainer, and every size below depends on them.
		super.buildLayout(context);

		this.setTitle("支付方式");

		// 列表背景

		LinearLayout listLayout = new LinearLayout(context);
		listLayout.setBackgroundDrawable(this.cornerBackground);
		// The panel height is 370 thousandths of the screen height. For example, on a
		// 1920-pixel-tall screen scaleY is 1.92, so the panel is (int)(1.92*370) = 710 px.
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				scaleHeight(530-160));
		layoutParams.setMargins(UiUtils.dpToPx(context, 10),
				scaleHeight(15), UiUtils.dpToPx(context, 10),
				scaleHeight(7));
		listContainer.addView(listLayout, layoutParams);


		LinearLayout channels = new LinearLayout(context);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// Integer math: on a 1080-pixel-wide screen each side margin is 1080/16 = 67 px.
		layoutParams.leftMargin = screenWidth * 1 / 16;
		layoutParams.rightMargin = screenWidth * 1 / 16;
		listLayout.addView(channels, layoutParams);

		// 支付渠道
		LinearLayout phoneOption = createChannelOption("press.png",
				"press_on.png", "press_on.png", 11, "phone.png", "话费", 111, true);
		LinearLayout webOption = createChannelOption("press.png",
				"press_on.png", "press_on.png", 12, "more.png", "更多", 112,
				false);

		// Both options share one params object with weight 1, so they split the panel's width
		// equally.
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		layoutParams.weight = 1;
		channels.addView(phoneOption, layoutParams);
		channels.addView(webOption, layoutParams);

		// 确定按钮
		confirmButton = createButton("确 定", 13, 0xFFFFFFFF, 48, "ok.png",
				"ok_on.png", "ok_press.png");
		// Id 13 is the value selectChannel treats as confirm. The button is 90 height units tall
		// between 10 dp side margins.
		LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, scaleHeight(90));
		btnLayoutParams.leftMargin = UiUtils.dpToPx(context, 10);
		btnLayoutParams.rightMargin = UiUtils.dpToPx(context, 10);
		listContainer.addView(confirmButton, btnLayoutParams);

	}

	/**
	 * Must run after buildLayout. Ids 11 and 12 are found through the activity, so this view has
	 * to be in the activity's content by then.
	 */
	@Override
	public void setOnBackClickListener(View.OnClickListener listener) {
		super.setOnBackClickListener(listener);
		confirmButton.setOnClickListener(listener);

		context.findViewById(11).setOnClickListener(listener);
		context.findViewById(12).setOnClickListener(listener);

	}

	/**
	 * Stacks a square image area over a text label. The square side is 122 thousandths of the
	 * screen width (131 px at 1080 wide). Inside it, a RelativeLayout overlays the channel icon on
	 * the stateful background image, both centred. Static, so it relies on context and screenWidth
	 * set by the base class.
	 */
	private static LinearLayout createChannelOption(
			String backgroundIdleDrawable, String backgroundDownDrawable,
			String backgroundSelectedDrawable, int id, String iconIdleDrawable,
			String text, int textId, boolean selected) {
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);

		// 背景
		RelativeLayout bg = new RelativeLayout(context);
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(screenWidth*122/1000, screenWidth*122/1000);
		parms.weight = 1;
		container.addView(bg,parms);
		
		LinearLayout bgLayout = new LinearLayout(context);
		bgLayout.setGravity(Gravity.CENTER);
		ImageView background = new ImageView(context);
		background.setBackgroundDrawable(UiUtils.createStateDrawable(context,
				backgroundIdleDrawable, backgroundDownDrawable,
				backgroundSelectedDrawable));
		// The click id goes on the background image, so that image is the only part
		// setOnBackClickListener wires up.
		background.setId(id);
		bgLayout.addView(background,
				new LinearLayout.LayoutParams(-2, -2));
		bg.addView(bgLayout, new LinearLayout.LayoutParams(-1, -1));

		// 背景图标
		LinearLayout icoLayout = new LinearLayout(context);
		icoLayout.setGravity(Gravity.CENTER);
		ImageView backgroundIco = new ImageView(context);
		backgroundIco.setBackgroundDrawable(AssetImages.loadAssetDrawable(
				context, "res/" + iconIdleDrawable));
		icoLayout.addView(backgroundIco,
				new LinearLayout.LayoutParams(-2, -2));
		bg.addView(icoLayout, new LinearLayout.LayoutParams(-1, -1));
		
		TextView textView = new TextView(context);
		textView.setText(text);
		// selectChannel recolours the label through this id.
		textView.setId(textId);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*45/1000);
		textView.setTextColor(0xFF010101);
		LinearLayout.LayoutParams parms1 = new LinearLayout.LayoutParams(-2, -2);
		parms1.weight = 1;
		container.addView(textView,parms1);

		// Changes only the look; ChannelActivity.channel is set by selectChannel alone.
		if (selected) {
			background.setFocusable(true);
			background.requestFocus();
			textView.setTextColor(0xFFFF983D);
		}
		return container;

	}

	private static TextView findTextView(int id) {
		return ((TextView) context.findViewById(id));
	}

	/**
	 * Replaces the view's background with a single asset image. After a selection, the option no
	 * longer shows the state drawable from createChannelOption.
	 */
	private static void setItemBackground(int id, String icon) {
		View item = context.findViewById(id);
		item.setBackgroundDrawable(AssetImages.loadAssetDrawable(context,
				"res/" + icon));
	}

	/**
	 * id is the clicked view's id. 10 (back) clears both options, 11 and 12 pick channel 0 or 1,
	 * and 13 (confirm) re-highlights the option stored in ChannelActivity.channel. Any other id
	 * only resets both labels to dark.
	 */
	public static void selectChannel(int id) {
		// Both labels go dark first, so at most one ends up orange.
		findTextView(111).setTextColor(0xFF010101);
		findTextView(112).setTextColor(0xFF010101);
		switch (id) {
		case 10:
			setItemBackground(11, "press.png");
			setItemBackground(12, "press.png");

			break;
		case 11:
			ChannelActivity.channel = 0;
			findTextView(111).setTextColor(0xFFFF983D);
			findTextView(112).setTextColor(0xFF010101);

			setItemBackground(11, "press_on.png");
			setItemBackground(12, "press.png");

			break;
		case 12:
			ChannelActivity.channel = 1;
			findTextView(111).setTextColor(0xFF010101);
			findTextView(112).setTextColor(0xFFFF983D);

			setItemBackground(11, "press.png");
			setItemBackground(12, "press_on.png");

			break;
		case 13:
			// Only backgrounds of the stored channel are set here. Any value other than 0 or 1
			// leaves both options unhighlighted and both backgrounds as they were.
			switch (ChannelActivity.channel) {
			case 0:
				findTextView(111).setTextColor(0xFFFF983D);
				setItemBackground(11, "press_on.png");
				break;
			case 1:
				findTextView(112).setTextColor(0xFFFF983D);
				setItemBackground(12, "press_on.png");
				break;
			}
			break;
		}
	}
}
