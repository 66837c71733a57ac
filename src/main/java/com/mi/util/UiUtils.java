/*
 * Static helpers for the payment UI: dialogs, toasts, state drawables and colors, QR encoding,
 * query parsing, handler messaging and a small code file on external storage. readDataFile and
 * writeDataFile both recompute the folder path through initDataDir before touching the file.
 * getStoredCode reads that file and blanks it when the code is too short or fails CodeChecker.
 */
package com.mi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mi.encode.QrEncoder;
import com.mi.pay.OrderData;
import com.mi.ui.ChannelActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UiUtils {
	
	/**
	 * Interruption is swallowed, so callers cannot tell that the sleep ended early.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception e) {
		}
	}
	
	/**
	 * The code goes to arg1 of ChannelActivity's handler with arg2 zero. The context must be an
	 * Activity or the cast throws. OrderData is reset only after finish is requested.
	 */
	public static void finishWithMessage(Context context, int code, String msg) {
		Handler ui = ChannelActivity.getmHandler();
		UiUtils.sendMessage(ui, code, 0, msg);
		((Activity)context).finish();
		OrderData.reset();
	}
	
	public static int dpToPx(Context context, int dp) {
	    float density = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
	    return (int) (dp * density + 0.5f);
	}
	
	/**
	 * Splits on '&' and then on '=' without URL decoding. A pair with no value maps to "", later
	 * duplicates overwrite earlier ones, and text after a second '=' is dropped. For example,
	 * "a=1&b&a=2" gives {a=2, b=""}.
	 */
	public static Map parseQuery(String query) {
	   
		String[] strings = query.split("&");
		Map map = new HashMap();
		for (int i = 0; i < strings.length; i++)
		{
			String[] arrayParams = strings[i].split("=");
			if (arrayParams.length == 1) {
				map.put(arrayParams[0], "");
			} else {
				map.put(arrayParams[0], arrayParams[1]);
			}
		}

	   return map;
	}
	
	/**
	 * Returns null for empty input, for text that cannot be encoded, or for more than 280 UTF-8
	 * bytes; the last two cases also show a toast.
	 */
	public static Bitmap encodeQrCode(Context ctx, String data) {
		// 数据合法性检测
		if (data == null || data.equals("")) {
			return null;
		}
		byte[] utf8Bytes = QrEncoder.getUtf8Bytes(data);
		if (utf8Bytes == null) {
			showToast(ctx, "二维码字符串编码错误");
			return null;
		}
		int version = QrEncoder.getQrVersion(utf8Bytes);
		if (version == 0) {
			showToast(ctx, "二维码字符串过长");
			return null;
		}
		
		return QrEncoder.generateQrBitmap(ctx, version, utf8Bytes);
	}
	
	/**
	 * A null handler makes this a no-op. Otherwise cmd goes in arg1, code in arg2 and msg in obj.
	 */
	public static void sendMessage(Handler handler, int cmd, int code,
			String msg) {
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.arg1 = cmd;
			message.arg2 = code;
			message.obj = msg;
			message.sendToTarget();
		}
	}

	/**
	 * Draws the view with its current layout into a new ARGB_8888 bitmap; the view is not measured
	 * or laid out here.
	 */
	public static Bitmap captureView(View view, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);

		return bitmap;
	}
	
	/**
	 * With no active network, or one that is not available, this shows a dialog whose single
	 * button cancels it and returns false.
	 */
	public static boolean checkNetwork(Context ctx) {
		boolean netState = false;
		ConnectivityManager manager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (manager.getActiveNetworkInfo() != null)
			netState = manager.getActiveNetworkInfo().isAvailable();

		if (!netState) {
			AlertDialog.Builder b = new AlertDialog.Builder(ctx)
					.setTitle("没有可用的网络").setMessage("请开启网络连接");
			b.setNeutralButton("确定", new CancelClickListener()).create();
			b.show();
		}

		return netState;
	}

	
	/**
	 * Shown at once and not cancelable, so the caller must dismiss the returned dialog.
	 */
	public static ProgressDialog showLoading(Context ctx, String msg) {
        ProgressDialog pd = new ProgressDialog(ctx);
        
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(msg);
        pd.closeOptionsMenu();
        pd.setCancelable(false);
        pd.show();
        return pd;
	}
	
    /**
     * Unlike showLoading, this does not show the dialog; the caller calls show(). Its only way out
     * is the button wired to the listener.
     */
    public static ProgressDialog createProgressDialog(Context ctx, String msg, DialogInterface.OnClickListener listener) {
        ProgressDialog pd = new ProgressDialog(ctx);
        
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setButton("返回", listener);
        pd.setMessage(msg);
        pd.closeOptionsMenu();
        pd.setCancelable(false);
        return pd;
}

	
	public static void showToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}
	
	
	/**
	 * Images are loaded from assets under "res/". States are matched first to last, so pressed
	 * beats focused. Because the enabled-only entry catches every enabled view, the focused-only
	 * entry applies just to disabled views.
	 */
	public static StateListDrawable createStateDrawable(Activity ctx, String normal,	String focused,	String pressed) {
	
		StateListDrawable sd = new StateListDrawable();
		Drawable normalDrawable = AssetImages.loadAssetDrawable(ctx, "res/" + normal);
		Drawable focusedDrawable = AssetImages.loadAssetDrawable(ctx, "res/" + focused);
		Drawable pressedDrawable = AssetImages.loadAssetDrawable(ctx, "res/" + pressed);
		sd.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressedDrawable);
		sd.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, focusedDrawable);
		sd.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
		sd.addState(new int[] { android.R.attr.state_focused }, focusedDrawable);
		sd.addState(new int[] { android.R.attr.state_window_focused }, normalDrawable);
		sd.addState(new int[] {}, normalDrawable);
		
		return sd;
	}

	/**
	 * Colors line up with states by index. Tracing a disabled view: focused gives the focused
	 * color, otherwise window focus gives unable, and otherwise normal.
	 */
	public static ColorStateList createColorStateList(int normal, int pressed,
			int focused, int unable) {
		int[] colors = new int[] { pressed, focused, normal, focused,
				unable, normal };
		int[][] states = new int[6][];
		states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
		states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
		states[2] = new int[] { android.R.attr.state_enabled };
		states[3] = new int[] { android.R.attr.state_focused };
		states[4] = new int[] { android.R.attr.state_window_focused };
		states[5] = new int[] {};
		return new ColorStateList(states, colors);
	}
	
	/**
	 * Null until initDataDir first runs.
	 */
	private static String dataDirPath = null;
	public static boolean initDataDir() {
		try {
			// A fixed folder at the root of external storage; false is returned only when getting
			// that path throws.
			dataDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.vogins.tvpay/";
		} catch (Exception e) {
			
			return false;
		}
		return true;
	}
	
	// 从外部存储中读取已保存的码，校验不通过时清空
	public static String getStoredCode(Context c) {
		// readDataFile yields "" when the file is missing, and that is returned unchanged.
		String code = readDataFile(c);
		if (code == null || code.equals("")) {
			
		} else {
			// Codes shorter than 12 characters are wiped. Otherwise only the first 11 characters
			// go to CodeChecker.check, and a result of -1 wipes the file.
			if (code.length() < 12) {
				code = "";
				writeDataFile(c, code);
			} else {
				int i = CodeChecker.check(code.substring(0, 11));
				if (i == -1) {
					// 储存的校验码错误
					code = "";
					writeDataFile(c, code);					
				}
			}
		}
		
		return code;
	}
    
	// 外部存储写
	public static void writeDataFile(Context ctx, String param) {
		UiUtils.initDataDir();
		
		String fileName = "data.data";
		FileOutputStream fout = null;
		try {
			
			File dataDir = new File(dataDirPath);
			if (!dataDir.exists())
				dataDir.mkdirs();
			File file = new File(dataDirPath + fileName);
		    // If the file already exists this does nothing; the stream opened next truncates it
		    // anyway.
		    file.createNewFile();

			fout = new FileOutputStream(file);
			byte[] bytes = param.getBytes();
			fout.write(bytes);
			
			fout.flush();
			fout.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fout != null)
					fout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 外部存储读
	public static String readDataFile(Context ctx) {
		UiUtils.initDataDir();
		
		String fileName = "data.data";
		FileInputStream fis = null;
		try {
			File dataFile = new File(dataDirPath + fileName);
			fis = new FileInputStream(dataFile);
			
			byte[] buffer = new byte[1024];
			int i = 0;
			int count = 0;
			while ((i = fis.read()) != -1) {
				buffer[count] = (byte) i;
				count++;
			}
			
		    byte[] bb = new byte[count];
		    for (int j = 0; j < count; j++)
		    	bb[j] = buffer[j];
		    
			fis.close();
			// Decodes with the default charset, the same one writeDataFile uses to encode.
			return new String(bb);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// A missing file or a read error gives "" rather than null.
		return "";
	}
	
	/**
	 * A null input gives "" here, unlike replaceAllOccurrences; "a&b" becomes "a&amp;b".
	 */
	public static String escapeAmpersand(String toEscape) {
	    if (toEscape == null) return "";

	    return replaceAllOccurrences(toEscape, "&", "&amp;");
	}
	
	/**
	 * searchword must not be empty: indexOf("") is always 0, so the loop would never advance. A
	 * null input returns null.
	 */
	public static String replaceAllOccurrences(String input,
            String searchword, String replaceword) {  
		String output=null;  
	   
		if (input == null) return input;
		
		int i=input.indexOf(searchword);
	   
		if(i>=0){          
			String r="";     
		
			while(i>=0){         
				// Each pass keeps the text before the match plus the replacement, then continues
				// after the match, so inserted text is never searched again. For example, "a&b&c"
				// builds "a&amp;", then "a&amp;b&amp;", then appends "c".
				r=r+input.substring(0,i)+replaceword;         
				input=input.substring(i+searchword.length(),input.length());      
				i=input.indexOf(searchword);        
			}        
			r = r+input;          
			output=r;      
		}     
		else {      
			output=input;      
		}
		return output; 
	}


}
