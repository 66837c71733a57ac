/*
 * Builds the panel shown while a payment is in progress, on top of the shared PayBaseView frame.
 * buildLayout first lets the base class build its frame. It then resizes the content box and hides
 * the back button. Finally it fills the list area with a white rounded card: a spinning image
 * above a centered waiting message. setOnBackClickListener still binds the back button, which gets
 * id 70 here even though it is hidden.
 */
package com.mi.ui.pay;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mi.util.AssetImages;
import com.mi.util.UiUtils;

public class PayingDialog extends PayBaseView {
   public PayingDialog(Activity activity) {
      super(activity);
      this.buildLayout(activity);
   }

   @Override
   protected void buildLayout(Activity activity) {
      super.buildLayout(activity);
      // Set after super.buildLayout so this size and these margins override the base layout.
      // contentParams is replaced with a new object, so it has to be applied to contentLayout again.
      contentWidth = scaleWidth(680);
      contentHeight = scaleHeight(500);
      contentParams = new LayoutParams(contentWidth, contentHeight);
      contentParams.setMargins(scaleWidth(160), scaleHeight(250), scaleWidth(160), scaleHeight(250));
      contentLayout.setLayoutParams(contentParams);
      setTitle("");
      backButton.setId(70);
      // GONE: the title takes no space, though it still gets the listener bound below.
      backButton.setVisibility(GONE);
      listContainer.setOrientation(LinearLayout.VERTICAL);
      listContainer.setLayoutParams(new LayoutParams(-1, -1));
      ScrollView scrollView = new ScrollView(activity);
      scrollView.setFadingEdgeLength(0);
      LayoutParams layoutParams = new LayoutParams(-1, -1);
      LinearLayout linearLayout = new LinearLayout(activity);
      // Three identical white stops give a flat white fill; a GradientDrawable is used so the card
      // can have 5 dp rounded corners.
      GradientDrawable gradientDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE, Color.WHITE});
      gradientDrawable.setCornerRadius(UiUtils.dpToPx(activity, 5));
      linearLayout.setBackgroundDrawable(gradientDrawable);
      layoutParams = new LayoutParams(-1, -1);
      // The side margins depend on screen density through dpToPx, while the top and bottom margins
      // go through scaleHeight.
      layoutParams.setMargins(UiUtils.dpToPx(activity, 10), scaleHeight(15), UiUtils.dpToPx(activity, 10), scaleHeight(15));
      linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
      linearLayout.setOrientation(LinearLayout.VERTICAL);
      listContainer.addView(linearLayout, layoutParams);
      ImageView imageView = new ImageView(activity);
      imageView.setImageDrawable(AssetImages.loadAssetDrawable(activity, "res/paying.png"));
      AnimationSet animationSet = new AnimationSet(true);
      // Pivoting at half the view's own width and height spins the image about its centre, two
      // full turns per 3000 ms run; with 1000 repeats it plays 1001 times, about 3003 seconds in
      // all.
      RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 720.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
      rotateAnimation.setDuration(3000L);
      rotateAnimation.setRepeatCount(1000);
      animationSet.addAnimation(rotateAnimation);
      imageView.startAnimation(animationSet);
      layoutParams = new LayoutParams(-2, -2);
      // With weight 2 for the image and 1 for the text, the card's leftover height is split 2:1
      // between them.
      layoutParams.weight = 2.0F;
      linearLayout.addView(imageView, layoutParams);
      TextView textView = createTitle("正在支付，请稍候", -15263977, 48);
      textView.setGravity(Gravity.CENTER);
      layoutParams = new LayoutParams(-2, -2);
      layoutParams.weight = 1.0F;
      linearLayout.addView(textView, layoutParams);
   }

   @Override
   public void setOnBackClickListener(OnClickListener listener) {
      super.setOnBackClickListener(listener);
      backButton.setOnClickListener(listener);
   }
}
