/*
 * Loads bitmaps from the app's assets and wraps them in drawables scaled for the screen. Each
 * decoded bitmap is cached by path in a static map. Screen density is read once from the default
 * display and kept in a static field. A failed read returns a fresh 50x50 placeholder that is not
 * cached, so the next call tries the asset again.
 */
package com.mi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AssetImages {
	
	private static int screenDensity;
	private static Map bitmapCache = new HashMap();
	
	public static Bitmap loadAssetBitmap(Context ctx, String path) {
		if(bitmapCache.containsKey(path)) {
			return (Bitmap) bitmapCache.get(path);
		}
		else {
			InputStream is = null;
			try {
				is = ctx.getAssets().open(path);
				Bitmap bmp = BitmapFactory.decodeStream(is);
				// Whatever decodeStream returns is cached, including null for undecodable data, so
				// later calls get that same result.
				bitmapCache.put(path, bmp);
				
				return bmp;
			} catch (IOException e) {
				// 读取失败时返回占位图
			} finally {
				if(is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			return Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565);
		}
	}
	
	public static Drawable loadAssetDrawable(Context ctx, String path) {
		Bitmap bmp = loadAssetBitmap(ctx, path);
		return createDrawable(ctx, bmp);
	}
	
	public static Drawable createDrawable(Context ctx, Bitmap bitmap) {
		// Zero means the density has not been read yet; after the first call the value stays for
		// the life of the process.
		if(screenDensity == 0) {
	        final DisplayMetrics metrics = new DisplayMetrics(); 
	        final WindowManager wm = (WindowManager) ctx.getSystemService( Context.WINDOW_SERVICE );
	        final Display display = wm.getDefaultDisplay();
	        display.getMetrics(metrics);
	        screenDensity = metrics.densityDpi;
		}

		// 以 240dpi 为基准缩放
		BitmapDrawable ret = new BitmapDrawable(bitmap);
		// Target density is density squared over 240. At 240 dpi it stays 240, while at 320 dpi it
		// becomes 426 (320*320/240 = 426.67, truncated), so images are drawn smaller on denser
		// screens.
		ret.setTargetDensity((int) (screenDensity*(screenDensity*1.0F/240.0F)));
		return ret;
	}
}
