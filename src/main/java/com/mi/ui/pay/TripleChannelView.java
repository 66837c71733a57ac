/*
 * Builds a three-option payment-method screen on the PayBaseView frame and keeps the highlighted
 * option in step with ChannelActivity.channel, using values 2, 3 and 4. The layout matches the
 * two-option view, with option image ids 21–23, label ids 113–115 and confirm id 24. It renumbers
 * the shared back button to 20, keeping these ids apart from the two-option view's 10–13.
 * setOnBackClickListener wires back, confirm and the three option images to one listener. The
 * static helpers find views through the base class's static activity.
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

public class TripleChannelView extends PayBaseView {

	/**
	 * A separate static from DualChannelView.confirmButton, holding the button from the latest
	 * build of this class.
	 */
	public static Button confirmButton;

	public TripleChannelView(Activity context) {
		super(context);
		buildLayout(context);
	}

	@Override
	protected void buildLayout(Activity context) {
		super.buildLayout(context);

		this.setTitle("支付方式");
		
		// backButton is the static field that super.buildLayout just filled. With id 20, back
		// clicks here match case 20 of selectChannel rather than the two-option view's 10.
		this.backButton.setId(20);
		// 列表背景

		LinearLayout listLayout = new LinearLayout(context);
		listLayout.setBackgroundDrawable(this.cornerBackground);
		// Same panel as the two-option view: 370 height units tall with 10 dp side margins.
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				scaleHeight(530-160));
		layoutParams.setMargins(UiUtils.dpToPx(context, 10),
				scaleHeight(15), UiUtils.dpToPx(context, 10),
				scaleHeight(7));
		listContainer.addView(listLayout, layoutParams);

		LinearLayout channels = new LinearLayout(context);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		layoutParams.leftMargin = screenWidth * 1 / 16;
		layoutParams.rightMargin = screenWidth * 1 / 16;
		listLayout.addView(channels, layoutParams);
		
		//支付渠道

		LinearLayout weixinOption = createChannelOption("press.png",
				"press_on.png", "press_on.png", 21,  "weixin.png", "微信", 113, true);
		LinearLayout alipayOption = createChannelOption("press.png",
				"press_on.png", "press_on.png", 22,  "alipay.png", "支付宝", 114, false);
		LinearLayout umpayOption = createChannelOption("press.png",
				"press_on.png", "press_on.png", 23,  "umpay.png", "银联", 115, false);

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// Weight 1 on each option splits the panel width into equal thirds, inside the
		// screenWidth/16 margins set above.
		layoutParams.weight = 1;
		
		channels.addView(weixinOption, layoutParams);
		channels.addView(alipayOption, layoutParams);
		channels.addView(umpayOption, layoutParams);
		
		//确定按钮
		confirmButton = createButton("确 定", 24, 0xFFFFFFFF, 48, "ok.png",
				"ok_on.png", "ok_press.png");
		LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, scaleHeight(90));
		btnLayoutParams.leftMargin = UiUtils.dpToPx(context, 10);
		btnLayoutParams.rightMargin = UiUtils.dpToPx(context, 10);
		listContainer.addView(confirmButton, btnLayoutParams);
	}

	/**
	 * Must run after buildLayout, and the view must be in the activity's content, since ids 21–23
	 * are found through the activity.
	 */
	@Override
	public void setOnBackClickListener(View.OnClickListener listener) {
		super.setOnBackClickListener(listener);
		confirmButton.setOnClickListener(listener);

		context.findViewById(21).setOnClickListener(listener);
		context.findViewById(22).setOnClickListener(listener);
		context.findViewById(23).setOnClickListener(listener);
	}

	/**
	 * Builds the same structure as the two-option view's helper. A square of 122 thousandths of
	 * the screen width holds the icon over the stateful background image, which carries the click
	 * id. The label below carries textId.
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
		background.setId(id);
		bgLayout.addView(background,
				new LinearLayout.LayoutParams(-2, -2));
		bg.addView(bgLayout, new LinearLayout.LayoutParams(-1, -1));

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
		textView.setId(textId);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*45/1000);
		textView.setTextColor(0xFF010101);
		LinearLayout.LayoutParams parms1 = new LinearLayout.LayoutParams(-2, -2);
		parms1.weight = 1;
		container.addView(textView,parms1);

		// Only the look changes here; ChannelActivity.channel stays as it was until selectChannel
		// runs.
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
	 * Swaps the state drawable for a single asset image, so a selected option keeps its plain
	 * asset background.
	 */
	private static void setItemBackground(int id, String icon) {
		View item = context.findViewById(id);
		item.setBackgroundDrawable(AssetImages.loadAssetDrawable(context,
				"res/" + icon));
	}

	/**
	 * id is the clicked view's id. 20 (back) clears all three images, 21–23 store channel 2–4 and
	 * highlight that option, and 24 (confirm) re-highlights the stored channel. All labels are
	 * darkened first, so any other id leaves every label dark and the images unchanged.
	 */
	public static void selectChannel(int id) {
		findTextView(113).setTextColor(0xFF010101);
		findTextView(114).setTextColor(0xFF010101);
		findTextView(115).setTextColor(0xFF010101);
		
		switch (id) {
		case 20:
			setItemBackground(21, "press.png");
			setItemBackground(22, "press.png");
			setItemBackground(23, "press.png");
			
			break;
		case 21:
			ChannelActivity.channel = 2;
			findTextView(113).setTextColor(0xFFFF983D);
			findTextView(114).setTextColor(0xFF010101);
			findTextView(115).setTextColor(0xFF010101);
			
			setItemBackground(21, "press_on.png");
			setItemBackground(22, "press.png");
			setItemBackground(23, "press.png");
			
			break;
		case 22:
			ChannelActivity.channel = 3;
			findTextView(114).setTextColor(0xFFFF983D);
			findTextView(113).setTextColor(0xFF010101);
			findTextView(115).setTextColor(0xFF010101);
			
			setItemBackground(21, "press.png");
			setItemBackground(22, "press_on.png");
			setItemBackground(23, "press.png");
			
			break;
		case 23:
			ChannelActivity.channel = 4;
			findTextView(115).setTextColor(0xFFFF983D);
			findTextView(113).setTextColor(0xFF010101);
			findTextView(114).setTextColor(0xFF010101);
			
			setItemBackground(21, "press.png");
			setItemBackground(22, "press.png");
			setItemBackground(23, "press_on.png");
			
			break;
		case 24:
			// Channel 0 or 1, set by the two-option view, matches no case here, so nothing is
			// re-highlighted.
			switch (ChannelActivity.channel) {
			case 2:
				findTextView(113).setTextColor(0xFFFF983D);
				setItemBackground(21, "press_on.png");
				break;
			case 3:
				findTextView(114).setTextColor(0xFFFF983D);
				setItemBackground(22, "press_on.png");
				break;
			case 4:
				findTextView(115).setTextColor(0xFFFF983D);
				setItemBackground(23, "press_on.png");
				break;
			}
			break;
		}
	}
}
