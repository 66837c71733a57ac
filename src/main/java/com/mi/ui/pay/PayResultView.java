/*
 * Builds the payment result panel: a hidden back button, then a scrolling column holding a white
 * rounded card and a full-width return button below it. The card shows a success or failure icon,
 * a status title and a message. The constructor stores the outcome flag and then calls
 * buildLayout. buildLayout starts from the base layout and resizes its content area before adding
 * these views. setOnBackClickListener gives one listener to both the base controls and the return
 * button, so it must run after buildLayout has created that button.
 */
package com.mi.ui.pay;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mi.util.AssetImages;
import com.mi.util.UiUtils;

public class PayResultView extends PayBaseView {
	/**
	 * Boxed flag: buildLayout unboxes it, so a null passed to the constructor throws a
	 * NullPointerException there.
	 */
	private Boolean paySuccess = false;
	public Button returnButton;
	
	public PayResultView(Activity activity, Boolean paySuccess) {
		super(activity);
		// Must be assigned before buildLayout, which reads it to pick the icon, colour and text.
		this.paySuccess = paySuccess;
		buildLayout(activity);
	}

	/*
	 * (non-Javadoc)
	 * @see com.mi.ui.pay.PayBaseView#buildLayout(android.app.Activity)
	 * 构建布局
	 */
	@Override
	protected void buildLayout(Activity activity) {
		super.buildLayout(activity);
		
		// The content area is 680 by 500 in scaled units, with margins of 160 at the sides and 250
		// at top and bottom; scaleWidth and scaleHeight come from the base view.
		contentWidth = scaleWidth(680);
		contentHeight = scaleHeight(500);
		
		contentParams = new LayoutParams(contentWidth, contentHeight);
		contentParams.setMargins(scaleWidth(160), scaleHeight(250), scaleWidth(160), scaleHeight(250));
		contentLayout.setLayoutParams(contentParams);
		
		
		backButton.setId(90);
		backButton.setVisibility(GONE);
		listContainer.setOrientation(LinearLayout.VERTICAL);
		
		// The scroll view keeps the card and button reachable when the scaled sizes are taller
		// than the screen; its fading edge is switched off.
		ScrollView view = new ScrollView(activity);
		view.setFadingEdgeLength(0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		listContainer.addView(view, params);
		
		LinearLayout layout = new LinearLayout(activity);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		view.addView(layout, params1);
		
		LinearLayout mainLayout = new LinearLayout(activity);
		// Three identical white stops give a solid white fill; the gradient is only there to carry
		// the 5 dp rounded corners.
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] 
		{ 0xffffffff , 0xffffffff, 0xffffffff });
		gradient.setCornerRadius(UiUtils.dpToPx(activity, 5));
		mainLayout.setBackgroundDrawable(gradient);
		
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, scaleHeight(250));
		params2.setMargins(UiUtils.dpToPx(activity, 10), scaleHeight(15),
							UiUtils.dpToPx(activity, 10), scaleHeight(7));
		
		RelativeLayout relativeLayout = new RelativeLayout(activity);
		
		LinearLayout topLayout = new LinearLayout(activity);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// The divider image sits in topLayout with a top margin of scaleHeight(200), so inside the
		// 250-high relative layout it is drawn over the lower part of the card.
		ImageView imageView = new ImageView(activity);
		imageView.setBackgroundDrawable(AssetImages.loadAssetDrawable(activity, "res/xian.png"));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(UiUtils.dpToPx(activity, 10), scaleHeight(200), UiUtils.dpToPx(activity, 10), 0);
		layoutParams.weight = 1.0f;
		
		topLayout.addView(imageView, layoutParams);
		// RelativeLayout draws children in the order they are added, so the card goes first and
		// topLayout is drawn on top of it.
		relativeLayout.addView(mainLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		relativeLayout.addView(topLayout, params2);
		layout.addView(relativeLayout, params2);

		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// Weights 2 and 9 split the card's height between the icon row and the message row.
		LinearLayout subLayout1 = new LinearLayout(activity);
		LinearLayout subLayout2 = new LinearLayout(activity);
		LinearLayout.LayoutParams subParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		subParams1.weight = 2;
		LinearLayout.LayoutParams subParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		subParams2.weight = 9;
		mainLayout.addView(subLayout1, subParams1);
		mainLayout.addView(subLayout2, subParams2);
		
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		subLayout1.setOrientation(LinearLayout.HORIZONTAL);
		subLayout1.setGravity(Gravity.CENTER);
		// resultText feeds both the status title and the message, so both always agree with
		// paySuccess; the title is green-toned for success and red-toned for failure.
		final String iconName;
		final String resultText;
		final TextView statusView;
		if (paySuccess) {
			iconName = "success.png";
			resultText = "成功";
			statusView = createTitle("  支付"+resultText, 0xff009933, 62);
		} else {
			iconName = "fail.png";
			resultText = "失败";
			statusView = createTitle("  支付"+resultText, 0xffff0033, 62);
		}

		ImageView subImageView = new ImageView(activity);
		subImageView.setImageDrawable(AssetImages.loadAssetDrawable(activity, "res/"+iconName));
		subLayout1.addView(subImageView, layoutParams1);
		subLayout1.addView(statusView);
		
		// Bottom gravity pushes the message to the lower edge of its row, near the divider.
		subLayout2.setGravity(Gravity.BOTTOM);
		subLayout2.addView(createTitle("尊敬的用户，商品购买"+resultText+"。", 0xFF000000, 33));
		
		LinearLayout supportLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams supportParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		supportParams.setMargins(UiUtils.dpToPx(activity, 10), scaleHeight(15),
								UiUtils.dpToPx(activity, 10), scaleHeight(7));
		layout.addView(supportLayout, supportParams);
		
		returnButton = new Button(activity);	
		returnButton.setBackgroundDrawable(UiUtils.createStateDrawable(activity, "ok.png", "ok_on.png", "ok_press.png"));
		returnButton.setText("返回游戏");
		// Text size is set in raw pixels, so it scales by the same height factor as the 90-high
		// button.
		returnButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(48));
		returnButton.setTextColor(Color.WHITE);
		returnButton.setId(40);

		
		LinearLayout.LayoutParams returnParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 
								scaleHeight(90));
		
		supportLayout.addView(returnButton, returnParams);
	}
	
	@Override
	public void setOnBackClickListener(OnClickListener listener) {
		// The base controls are wired first, then the return button.
		super.setOnBackClickListener(listener);
		returnButton.setOnClickListener(listener);
	}
}
