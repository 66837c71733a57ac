/*
 * Turns a string into a QR bitmap in three steps that the caller chains: convert to UTF-8 bytes,
 * pick a version from the byte length, then render. Rendering uses error level H and byte mode.
 * The resulting boolean matrix is drawn by a QrCodeView and captured into a bitmap.
 */
package com.mi.encode;

import android.content.Context;
import android.graphics.Bitmap;

import com.mi.ui.widget.QrCodeView;
import com.mi.util.UiUtils;

import java.io.UnsupportedEncodingException;

public class QrEncoder {
	
	public static Bitmap generateQrBitmap(Context ctx, int version, byte[] data) {
		QrMatrix qrMatrix = new QrMatrix();
		qrMatrix.setErrorLevel('H');
		qrMatrix.setMode('B');
		qrMatrix.setVersion(version);
		boolean[][] qrImage = qrMatrix.encode(ctx, data);
		
	    // Side length in modules is 21 for version 1 plus 4 per extra version, so version 7 gives
	    // 45.
	    int modules = (version-1)*4 + 21;
	    // 二维码图象为原始图像的3倍
		QrCodeView view = new QrCodeView(ctx, 0, 0, modules*3+4, modules*3+4);
		view.setMatrix(qrImage);
		view.invalidate();
    	
		// Each module takes 3 pixels plus 4 pixels in total, so version 7 yields a 139x139 bitmap.
		return UiUtils.captureView(view, modules * 3 + 4, modules * 3 + 4);
	}
	
	public static byte[] getUtf8Bytes(String data) {
		try {
			return data.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// 编码失败时返回 null
		}
		
		return null;
	}

	public static int getQrVersion(byte[] utf8Bytes) {
		// 按数据长度选择版本（7~17），过长时返回 0
		int version = 0;
		int len = utf8Bytes.length;
		// Bounds are exclusive: 64 bytes gives version 7 and 65 gives version 8.
		if (len < 65) {
			version = 7;
		} else if (len < 85) {
			version = 8;
		} else if (len < 99) {
			version = 9;
		} else if (len < 120) {
			version = 10;
		} else if (len < 138) {
			version = 11;
		} else if (len < 156) {
			version = 12;
		} else if (len < 178) {
			version = 13;
		} else if (len < 195) {
			version = 14;
		} else if (len < 221) {
			version = 15;
		} else if (len < 251) {
			version = 16;
		} else if (len < 281) {
			version = 17;
		}
		
		return version;
	}

}
