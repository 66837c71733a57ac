/*
 * Builds a three-row keypad of twelve StateButtons on a background image, with sizes taken from
 * the screen's pixel dimensions. The constructor stores the handler and then builds the layout,
 * because every key is created with that handler. Callers attach one click listener to all keys
 * through setOnKeyClickListener and tell the keys apart by their ids.
 */
package com.mi.ui.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mi.ui.widget.StateButton;
import com.mi.util.AssetImages;

/**
 * 键盘
 * 
 */
public class KeypadView extends LinearLayout {

	public StateButton key1;
	protected StateButton key2;
	protected StateButton key3;
	protected StateButton key4;
	protected StateButton key5;
	protected StateButton key6;
	protected StateButton key7;
	protected StateButton key8;
	protected StateButton key9;
	protected StateButton key0;
	protected StateButton keyGo;
	protected StateButton keyDel;
	/**
	 * Shared by every key; it is handed to each StateButton constructor.
	 */
	private Handler handler;

	public KeypadView(Activity context,Handler mHandler ) {
		super(context);
		// Must be assigned before buildLayout, or every key would be built with a null handler.
		handler = mHandler;
		buildLayout(context);
	}

	protected void buildLayout(Activity context) {
		// Reads the full display size in pixels. Every size, margin and text size below is a
		// thousandth-based fraction of these values. The product is taken before dividing, so
		// integer division does not truncate small factors to zero.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		LinearLayout mainLayout = new LinearLayout(context);
		setBackgroundDrawable(AssetImages.loadAssetDrawable(context,
				"res/type_bkg.png"));
		setGravity(Gravity.CENTER);
		// The keypad itself keeps its default horizontal orientation with centred gravity, so the
		// single vertical mainLayout column sits in the middle. Each row is centred the same way.
		addView(mainLayout);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		// Add key items.
		LinearLayout firstLineLayout = new LinearLayout(context);
		LinearLayout secondLineLayout = new LinearLayout(context);
		LinearLayout threeLineLayout = new LinearLayout(context);

		firstLineLayout.setGravity(Gravity.CENTER);
		secondLineLayout.setGravity(Gravity.CENTER);
		threeLineLayout.setGravity(Gravity.CENTER);

		mainLayout.addView(firstLineLayout);
		mainLayout.addView(secondLineLayout);
		mainLayout.addView(threeLineLayout);

		// All keys get the same handler instance.
		key1 = new StateButton(context,handler);
		key2 = new StateButton(context,handler);
		key3 = new StateButton(context,handler);
		key4 = new StateButton(context,handler);
		key5 = new StateButton(context,handler);
		key6 = new StateButton(context,handler);
		key7 = new StateButton(context,handler);
		key8 = new StateButton(context,handler);
		key9 = new StateButton(context,handler);
		key0 = new StateButton(context,handler);
		keyGo = new StateButton(context,handler);
		keyDel = new StateButton(context,handler);

		key1.setText("1");
		key2.setText("2");
		key3.setText("3");
		key4.setText("4");
		key5.setText("5");
		key6.setText("6");
		key7.setText("7");
		key8.setText("8");
		key9.setText("9");
		key0.setText("0");
		keyGo.setText("Go");
		keyDel.setText("Del");

		// Text height is 33 thousandths of the screen height, for example 1920*33/1000 = 63 px.
		key1.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 33 / 1000);
		key2.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 33 / 1000);
		key3.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 33 / 1000);
		key4.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 33 / 1000);
		key5.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 33 / 1000);
		key6.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 33 / 1000);
		key7.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 33 / 1000);
		key8.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 33 / 1000);
		key9.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 33 / 1000);
		key0.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 33 / 1000);
		keyGo.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 33 / 1000);
		keyDel.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 33 / 1000);

		// Ids follow grid position, not the digit. 200–203 are the first row (1 2 3 0), 204–207
		// the second row (4 5 6 Del) and 208–211 the third row (7 8 9 Go). So key0 is 203, keyDel
		// is 207 and keyGo is 211.
		key1.setId(200);
		key2.setId(201);
		key3.setId(202);
		key4.setId(204);
		key5.setId(205);
		key6.setId(206);
		key7.setId(208);
		key8.setId(209);
		key9.setId(210);
		key0.setId(203);
		keyGo.setId(211);
		keyDel.setId(207);

		// Every key uses the same pair of assets, so the keys differ only in text and id.
		key1.setBackgroundDrawable(key1.createStateDrawable(
				"tpye_button.png", "tpye_button_press.png"));
		key2.setBackgroundDrawable(key2.createStateDrawable(
				"tpye_button.png", "tpye_button_press.png"));
		key3.setBackgroundDrawable(key3.createStateDrawable(
				"tpye_button.png", "tpye_button_press.png"));
		key4.setBackgroundDrawable(key4.createStateDrawable(
				"tpye_button.png", "tpye_button_press.png"));
		key5.setBackgroundDrawable(key5.createStateDrawable(
				"tpye_button.png", "tpye_button_press.png"));
		key6.setBackgroundDrawable(key6.createStateDrawable(
				"tpye_button.png", "tpye_button_press.png"));
		key7.setBackgroundDrawable(key7.createStateDrawable(
				"tpye_button.png", "tpye_button_press.png"));
		key8.setBackgroundDrawable(key8.createStateDrawable(
				"tpye_button.png", "tpye_button_press.png"));
		key9.setBackgroundDrawable(key9.createStateDrawable(
				"tpye_button.png", "tpye_button_press.png"));
		key0.setBackgroundDrawable(key0.createStateDrawable(
				"tpye_button.png", "tpye_button_press.png"));
		keyGo.setBackgroundDrawable(keyGo.createStateDrawable(
				"tpye_button.png", "tpye_button_press.png"));
		keyDel.setBackgroundDrawable(keyDel.createStateDrawable(
				"tpye_button.png", "tpye_button_press.png"));

		// Every key gets the same four colour arguments.
		key1.setTextColor(key1.createTextColors(0xFFFFFFFF, 0xFF000000,
				0xFFFFFFFF, 0xFF000000));
		key2.setTextColor(key2.createTextColors(0xFFFFFFFF, 0xFF000000,
				0xFFFFFFFF, 0xFF000000));
		key3.setTextColor(key3.createTextColors(0xFFFFFFFF, 0xFF000000,
				0xFFFFFFFF, 0xFF000000));
		key4.setTextColor(key4.createTextColors(0xFFFFFFFF, 0xFF000000,
				0xFFFFFFFF, 0xFF000000));
		key5.setTextColor(key5.createTextColors(0xFFFFFFFF, 0xFF000000,
				0xFFFFFFFF, 0xFF000000));
		key6.setTextColor(key6.createTextColors(0xFFFFFFFF, 0xFF000000,
				0xFFFFFFFF, 0xFF000000));
		key7.setTextColor(key7.createTextColors(0xFFFFFFFF, 0xFF000000,
				0xFFFFFFFF, 0xFF000000));
		key8.setTextColor(key8.createTextColors(0xFFFFFFFF, 0xFF000000,
				0xFFFFFFFF, 0xFF000000));
		key9.setTextColor(key9.createTextColors(0xFFFFFFFF, 0xFF000000,
				0xFFFFFFFF, 0xFF000000));
		key0.setTextColor(key0.createTextColors(0xFFFFFFFF, 0xFF000000,
				0xFFFFFFFF, 0xFF000000));
		keyGo.setTextColor(keyGo.createTextColors(0xFFFFFFFF, 0xFF000000,
				0xFFFFFFFF, 0xFF000000));
		keyDel.setTextColor(keyDel.createTextColors(0xFFFFFFFF, 0xFF000000,
				0xFFFFFFFF, 0xFF000000));

		firstLineLayout.setOrientation(LinearLayout.HORIZONTAL);
		secondLineLayout.setOrientation(LinearLayout.HORIZONTAL);
		threeLineLayout.setOrientation(LinearLayout.HORIZONTAL);

		// One params object is shared by all keys, so all are the same size. On a 1080x1920 screen
		// each key is 1080*96/1000 = 103 px wide and 1920*72/1000 = 138 px tall.
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width * 96 / 1000,
				height * 72 / 1000);
	
		// The side margins are also derived from the height. At 1920 they give 23 px left and
		// right and 28 px above and below, so a row is about 4*(103+46) = 596 px wide.
		parms.setMargins(height * 12 / 1000, height * 15 / 1000, height * 12
				/ 1000, height * 15 / 1000);

		// The fourth column holds 0, Del and Go from top to bottom.
		firstLineLayout.addView(key1, parms);
		firstLineLayout.addView(key2, parms);
		firstLineLayout.addView(key3, parms);
		firstLineLayout.addView(key0, parms);

		secondLineLayout.addView(key4, parms);
		secondLineLayout.addView(key5, parms);
		secondLineLayout.addView(key6, parms);
		secondLineLayout.addView(keyDel, parms);
		
		threeLineLayout.addView(key7, parms);
		threeLineLayout.addView(key8, parms);
		threeLineLayout.addView(key9, parms);
		threeLineLayout.addView(keyGo, parms);
	}

	/**
	 * Must run after the constructor has built the keys, since it assigns the same listener to all
	 * twelve.
	 */
	public void setOnKeyClickListener(View.OnClickListener listener) {
		key1.setOnClickListener(listener);
		key2.setOnClickListener(listener);
		key3.setOnClickListener(listener);
		key4.setOnClickListener(listener);
		key5.setOnClickListener(listener);
		key6.setOnClickListener(listener);
		key7.setOnClickListener(listener);
		key8.setOnClickListener(listener);
		key9.setOnClickListener(listener);
		key0.setOnClickListener(listener);
		keyGo.setOnClickListener(listener);
		keyDel.setOnClickListener(listener);
	}

}
