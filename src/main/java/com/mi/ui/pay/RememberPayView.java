/*
 * Shows a prompt over a half-transparent dark backdrop, replacing the base content area with a
 * centred card. The card holds a message, a remember button and an underlined skip link. These two
 * controls are the focus-aware widgets with ids 80 and 81, the ids FocusButton and FocusTextView
 * look up to move D-pad focus between them. setOnBackClickListener wires only these two controls
 * and does not call the base method.
 */
package com.mi.ui.pay;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.mi.util.UiUtils;
import com.mi.ui.widget.FocusButton;
import com.mi.ui.widget.FocusTextView;

public class RememberPayView extends PayBaseView {
	
	private Button rememberButton;
	private TextView skipView;
	
	public RememberPayView(Activity activity) {
		super(activity);
		
		buildLayout(activity);
	}

	@Override
	protected void buildLayout(Activity activity) {
		super.buildLayout(activity);
		
		// The base content area is removed so only the card built here is shown; 0x80000000 is
		// black at half alpha.
		removeView(contentLayout);
		setBackgroundColor(0x80000000);
		
		layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setGravity(Gravity.CENTER);
		setLayoutParams(layoutParams);
		
		LinearLayout layout = new LinearLayout(activity);
		layout.setBackgroundDrawable(cornerBackground);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		addView(layout, new LayoutParams(scaleWidth(366), scaleHeight(332)));
		
		TextView view = createTitle("提示：我们推荐您记住此号码，方便下次轻松支付。", 0xFF000000, 45);
		view.setGravity(Gravity.CENTER);
		layout.addView(view, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
		rememberButton = new FocusButton(activity);
		rememberButton.setText("记住号码");
		// Text size is a fixed share of screen width: with a 1920-pixel width, 1920 * 48 / 1000
		// gives 92 px after integer division.
		rememberButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 48 / 1000);
		rememberButton.setId(80);
		rememberButton.setBackgroundDrawable(UiUtils.createStateDrawable(context, "ok.png", "ok_on.png", "ok_press.png"));
		rememberButton.setTextColor(Color.WHITE);
		
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, scaleHeight(90));
		params.setMargins(UiUtils.dpToPx(activity, 10), UiUtils.dpToPx(activity, 10), 
						  UiUtils.dpToPx(activity, 10), UiUtils.dpToPx(activity, 10));
		layout.addView(rememberButton, params);
		
		skipView = new FocusTextView(activity);
		skipView.setText("跳过此步骤");
		// Same rule at 30/1000: a 1920-pixel width gives 57 px.
		skipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 30 / 1000);
		// OR-ing in the flag keeps the paint's existing flags while adding the underline.
		skipView.getPaint().setFlags(skipView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		skipView.setTextColor(UiUtils.createColorStateList(0xFF0076DD, 0xFF0033FF, 0xFF009933, 0xFF0033FF));
		skipView.setId(81);
		skipView.setGravity(Gravity.CENTER);
		LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.addView(skipView, params1);
	}

	@Override
	public void setOnBackClickListener(OnClickListener listener) {
		rememberButton.setOnClickListener(listener);
		skipView.setOnClickListener(listener);
	}
}
