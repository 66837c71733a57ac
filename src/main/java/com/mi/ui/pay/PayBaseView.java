/*
 * Abstract base for the payment screens. buildLayout measures the display, fills the static size
 * fields and builds a framed panel. The panel holds a title bar with a back button and an empty
 * vertical listContainer for subclasses to fill. Sizes use a 1000-by-1000 unit grid scaled to the
 * screen. The context, metrics, layoutParams, title bar and back button are static, so they hold
 * whatever the latest constructed view set, and the static helpers read them. Subclasses must call
 * super.buildLayout before any scaleWidth or scaleHeight call, because the scale factors stay 0
 * until then.
 */
package com.mi.ui.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mi.util.AssetImages;
import com.mi.util.UiUtils;

/**
 * 支付基础页面
 * 
 */
public abstract class PayBaseView extends LinearLayout {
	protected static LinearLayout contentLayout;
	public static RelativeLayout titleBar;
	protected GradientDrawable cornerBackground;
	protected LinearLayout listContainer;
	protected TextView titleView;
	public static Button backButton;
	protected static Activity context;
	/**
	 * Scratch params, reassigned before each addView here and in subclasses.
	 */
	protected static LinearLayout.LayoutParams layoutParams;
	protected static LinearLayout.LayoutParams contentParams;
	protected static int contentWidth;
	protected static int contentHeight;
	/**
	 * Display size in pixels, and per-thousandth scale factors below it. All stay zero until
	 * buildLayout runs.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static float scaleX = 0.0F;
	public static float scaleY = 0.0F;
	public static int spareWidth = 0;
	public static int spareHeight = 0;

	/**
	 * Only stores the activity for the static helpers. Subclasses call buildLayout themselves
	 * after this returns.
	 */
	public PayBaseView(Activity mContext) {
		super(mContext);
		context = mContext;
	}
	
	protected void buildLayout(Activity context) {
		// Runs first and uses the context the constructor stored.
		initCornerBackground();
		setOrientation(LinearLayout.VERTICAL);
		setId(1000);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		this.setLayoutParams(layoutParams);

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
		// Example: a 1080x1920 screen gives scaleX 1.08 and scaleY 1.92, so contentWidth is
		// (int)(1.08*680) = 734 px and contentHeight is (int)(1.92*600) = 1152 px.
		this.scaleX = this.screenWidth / 1000.0F;
		this.scaleY = this.screenHeight / 1000.0F;
		contentWidth = scaleWidth(940 - 260);
		contentHeight = scaleHeight(900 - 300);

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundDrawable(AssetImages.loadAssetDrawable(
				context, "res/bkg.png"));
		contentParams = new LinearLayout.LayoutParams(contentWidth,
				contentHeight);
		// 160+680+160 and 200+600+200 each total 1000 units, so the panel is centred and the panel
		// plus its margins span the screen. Truncation can shift this by a pixel.
		contentParams.setMargins(scaleWidth(160), scaleHeight(200),
				scaleWidth(160), scaleHeight(200));
		addView(contentLayout, contentParams);

		// 标题栏
		titleBar = new RelativeLayout(context);
		titleBar.setGravity(Gravity.CENTER);
		titleBar.setBackgroundDrawable(AssetImages.loadAssetDrawable(context,
				"res/title_bkg.png"));
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				this.scaleHeight(100));
		contentLayout.addView(titleBar, layoutParams);

		titleView = createTitle("话费支付", 0xFFFFFFFF, 76);
		titleView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams titleParms = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleBar.addView(titleView, titleParms);

		// 返回按钮
		backButton = createButton(" 返回", 10, 0xFFFFFFFF, 40, "back_bkg.png",
				"back_on.png", "back_press.png");
		// The back button carries id 10, which the two-option view's selectChannel treats as back;
		// TripleChannelView renumbers it to 20.
		RelativeLayout.LayoutParams buttonParms = new RelativeLayout.LayoutParams(
				scaleWidth(80), scaleHeight(80));
		buttonParms.topMargin = scaleHeight(10);
		buttonParms.bottomMargin = scaleHeight(10);
		buttonParms.leftMargin = UiUtils.dpToPx(context, 10);
		buttonParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleBar.addView(backButton, buttonParms);

		// 列表容器
		listContainer = new LinearLayout(context);
		listContainer.setOrientation(LinearLayout.VERTICAL);
		// Wraps its content height, so it is only as tall as what subclasses add.
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = UiUtils.dpToPx(context, 10);
		contentLayout.addView(listContainer, layoutParams);
	}

	private void initCornerBackground() {
		// All three gradient stops are -1, which is opaque white 0xFFFFFFFF. The result is a plain
		// white fill with 3 dp rounded corners, used by subclasses behind their option panels.
		this.cornerBackground = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
						-1, -1, -1 });
		this.cornerBackground.setCornerRadius(UiUtils.dpToPx(context, 3));
	}

	/**
	 * Appends ".png" itself, whereas createButton and the channel helpers take full file names.
	 */
	public LinearLayout createIconItem(String icon) {
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER);

		ImageView item = new ImageView(context);
		item.setBackgroundDrawable(AssetImages.loadAssetDrawable(context,
				"res/" + icon + ".png"));

		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		container.addView(item, parms);
		return container;
	}

	/**
	 * Size is in height units: 76 becomes (int)(1.92*76) = 145 px on a 1920-pixel-tall screen.
	 */
	public static TextView createTitle(String text, int color, int size) {
		TextView item = new TextView(context);
		item.setText(text);
		item.setTextColor(color);
		item.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(size));
		return item;
	}

	/**
	 * The background is a state drawable built from the three asset names. The id is what click
	 * handling and findViewById use to find this button.
	 */
	public Button createButton(String text, int id, int color, int size,
			 String backgroundDrawable,  String downDrawable,
			 String selectedDrawable) {
		Button item = new Button(context);
		Drawable bkg = UiUtils.createStateDrawable(context, backgroundDrawable,
					downDrawable, selectedDrawable);
		item.setBackgroundDrawable(bkg);
		item.setId(id);
		item.setText(text);
		item.setTextColor(color);
		item.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(size));
		return item;
	}

	public static EditText createEditText(String text, int id, int color,
			int size, int inputType, String backgroundDrawable,
			String downDrawable, String selectedDrawable) {
		EditText item = new EditText(context);
		item.setText(text);
		item.setId(id);
		item.setTextColor(color);
		item.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(size));
		item.setInputType(inputType);
		Drawable bkg = UiUtils.createStateDrawable(context, backgroundDrawable,
				downDrawable, selectedDrawable);
		item.setBackgroundDrawable(bkg);
		return item;
	}

	/**
	 * Subclasses override this to wire more of their views to the same listener.
	 */
	public void setOnBackClickListener(View.OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}

	public void setTitle(String text) {
		titleView.setText(text);
	}

	/**
	 * Truncates toward zero; returns 0 for every input until buildLayout has set the scale.
	 */
	protected static int scaleWidth(int pixWidth) {
		return (int) (scaleX * pixWidth);
	}

	protected static int scaleHeight(int pixHeight) {
		return (int) (scaleY * pixHeight);
	}

}
