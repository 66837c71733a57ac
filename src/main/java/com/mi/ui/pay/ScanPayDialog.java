/*
 * Builds a scan-to-pay panel on the PayBaseView frame. It shows a QR code, then a coloured status
 * bar with an icon and an instruction chosen by channel, a warning line, a divider, and the goods
 * name and price. The constructor stores its arguments before calling buildLayout, which reads
 * them. The status bar, icon and text are kept in static fields so that showPaySuccess can later
 * turn the bar into a success notice and change the back button's id from 50 to 60.
 */
package com.mi.ui.pay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.mi.util.AssetImages;
import com.mi.util.UiUtils;

public class ScanPayDialog extends PayBaseView {
   /**
    * Picks the instruction texts: 2, 3 and 4 get channel-specific wording, and any other value
    * keeps the generic scan prompt.
    */
   private int channel = 0;
   private static Bitmap qrBitmap;
   private static String goodsName = "";
   private static String priceLabel = "";
   private static LinearLayout statusBar;
   private static ImageView statusIcon;
   private static TextView statusText;

   /**
    * The static fields are assigned before buildLayout because buildLayout reads them.
    */
   public ScanPayDialog(Activity activity, int channel, String goodsName, String priceLabel, Bitmap qrBitmap) {
      super(activity);
      this.channel = channel;
      ScanPayDialog.goodsName = goodsName;
      ScanPayDialog.priceLabel = priceLabel;
      ScanPayDialog.qrBitmap = qrBitmap;
      this.buildLayout(activity);
   }

   @Override
   protected void buildLayout(Activity activity) {
      super.buildLayout(activity);
      // Size and margins are changed on contentParams after super.buildLayout, so they replace the
      // base values.
      contentParams.width = this.scaleWidth(400);
      contentParams.height = this.scaleHeight(800);
      contentParams.setMargins(this.scaleWidth(300), this.scaleHeight(100), this.scaleWidth(300), this.scaleHeight(100));
      setTitle("扫码支付");
      backButton.setId(50);
      listContainer.setOrientation(LinearLayout.VERTICAL);
      LinearLayout column = new LinearLayout(activity);
      LayoutParams layoutParams = new LayoutParams(-1, -1);
      column.setOrientation(LinearLayout.VERTICAL);
      column.setGravity(Gravity.CENTER);
      listContainer.addView(column, layoutParams);
      GradientDrawable gradientDrawable = new GradientDrawable(Orientation.LEFT_RIGHT, new int[]{Color.WHITE, Color.WHITE, Color.WHITE});
      gradientDrawable.setCornerRadius(UiUtils.dpToPx(activity, 3));
      LinearLayout qrLayout = new LinearLayout(activity);
      // The QR box is square at scaleWidth(193) on both sides, and the status bar below uses the
      // same width so the two line up.
      layoutParams = new LayoutParams(this.scaleWidth(193), this.scaleWidth(193));
      layoutParams.setMargins(0, this.scaleHeight(15), 0, this.scaleHeight(7));
      qrLayout.setBackgroundColor(Color.WHITE);
      column.addView(qrLayout, layoutParams);
      qrLayout.setGravity(Gravity.CENTER);
      ImageView qrImage = new ImageView(activity);
      qrImage.setImageBitmap(qrBitmap);
      layoutParams = new LayoutParams(this.scaleWidth(193), this.scaleWidth(193));
      qrLayout.addView(qrImage, layoutParams);
      statusBar = new LinearLayout(activity);
      layoutParams = new LayoutParams(this.scaleWidth(193), this.scaleHeight(90));
      layoutParams.setMargins(0, this.scaleHeight(7), 0, this.scaleHeight(7));
      statusBar.setBackgroundColor(-26563);
      column.addView(statusBar, layoutParams);
      statusBar.setOrientation(LinearLayout.HORIZONTAL);
      statusBar.setGravity(Gravity.CENTER);
      statusIcon = new ImageView(activity);
      statusIcon.setImageDrawable(AssetImages.loadAssetDrawable(activity, "res/notice.png"));
      layoutParams = new LayoutParams(-1, -1);
      // Both children are MATCH_PARENT wide. LinearLayout therefore gives each child the full bar
      // width minus its weight share of the overflow, so the icon ends up with 3/10 of the bar and
      // the text with 7/10.
      layoutParams.weight = 7.0F;
      statusBar.addView(statusIcon, layoutParams);
      statusText = this.createTitle("请用手机扫描二维码付款", Color.WHITE, 38);
      switch(channel) {
      case 2:
         statusText.setText("请使用微信扫码付款");
         break;
      case 3:
         statusText.setText("请使用支付宝扫码付款");
         break;
      case 4:
         statusText.setText("请使用沃豆助手扫码付款");
      }

      statusText.setGravity(Gravity.CENTER);
      layoutParams = new LayoutParams(-1, -1);
      layoutParams.weight = 3.0F;
      statusBar.addView(statusText, layoutParams);
      TextView warningText = this.createTitle("请勿关闭页面，否则无法成功购买商品", -8289919, 33);
      // Channel 4 replaces the keep-page-open warning with a note about the client needed for a
      // first payment.
      if(channel == 4) {
         warningText.setText("首次支付需要下载沃豆助手客户端。");
      }

      warningText.setGravity(Gravity.CENTER);
      column.addView(warningText);
      LinearLayout divider = createIconItem("xian1");
      layoutParams = new LayoutParams(-1, -2);
      layoutParams.setMargins(UiUtils.dpToPx(activity, 10), 0, UiUtils.dpToPx(activity, 10), 0);
      column.addView(divider, layoutParams);
      LinearLayout nameRow = new LinearLayout(activity);
      layoutParams = new LayoutParams(-1, -2);
      layoutParams.setMargins(UiUtils.dpToPx(activity, 10), 0, UiUtils.dpToPx(activity, 10), 0);
      column.addView(nameRow, layoutParams);
      LayoutParams layoutParams2 = new LayoutParams(-2, -2);
      layoutParams2.setMargins(UiUtils.dpToPx(activity, 10), 0, 0, 0);
      nameRow.setOrientation(LinearLayout.HORIZONTAL);
      nameRow.setGravity(Gravity.CENTER);
      TextView textView = this.createTitle("商品名称：", -8289919, 45);
      nameRow.addView(textView, layoutParams2);
      TextView nameView = new TextView(activity);
      // A null or empty goods name falls back to a generic item label.
      if(goodsName != null && !goodsName.equals("")) {
         nameView.setText(goodsName);
      } else {
         nameView.setText("游戏道具");
      }

      nameView.setTextColor(Color.BLACK);
      nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleHeight(45));
      nameRow.addView(nameView, layoutParams2);
      LinearLayout priceRow = new LinearLayout(activity);
      layoutParams = new LayoutParams(-1, -2);
      layoutParams.setMargins(UiUtils.dpToPx(activity, 10), 0, UiUtils.dpToPx(activity, 10), 0);
      column.addView(priceRow, layoutParams);
      priceRow.setOrientation(LinearLayout.HORIZONTAL);
      priceRow.setGravity(Gravity.CENTER);
      textView = this.createTitle("订单价格：", -8289919, 45);
      priceRow.addView(textView, layoutParams2);
      TextView priceView = new TextView(activity);
      // the price is given in fen; show it in yuan with two decimals
      if(priceLabel.length() >= 3) {
         // For "600" this gives "6" + "." + "00", shown as 6.00元.
         priceView.setText(priceLabel.substring(0, priceLabel.length() - 2) + "." + priceLabel.substring(priceLabel.length() - 2) + "元");
      } else if(priceLabel.length() == 2) {
         // For "99" this gives 0.99元.
         priceView.setText("0." + priceLabel + "元");
      } else if(priceLabel.length() == 1) {
         // For "7" this gives 0.07元; an empty priceLabel matches no branch and leaves the price
         // view blank.
         priceView.setText("0.0" + priceLabel + "元");
      }

      priceView.setTextColor(-39424);
      priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleHeight(45));
      priceRow.addView(priceView, layoutParams2);
   }

   @Override
   public void setOnBackClickListener(OnClickListener listener) {
      super.setOnBackClickListener(listener);
   }

   /**
    * Acts on the static views of the most recently built dialog, so buildLayout must have run
    * first. The bar changes from its starting colour to another and shows the success icon and
    * text. backButton's id moves from 50 to 60.
    */
   public static void showPaySuccess() {
      backButton.setId(60);
      statusBar.setBackgroundColor(-16735712);
      statusIcon.setImageDrawable(AssetImages.loadAssetDrawable(context, "res/success2.png"));
      statusText.setText("支付成功");
   }
}
