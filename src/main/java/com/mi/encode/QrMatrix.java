package com.mi.encode;

import android.content.Context;

import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码矩阵：zxing 按给定版本和纠错级别生成，true 为深色模块
 */
public class QrMatrix {

	private ErrorCorrectionLevel errorLevel = ErrorCorrectionLevel.M;
	private int version = 0;

	public void setErrorLevel(char level) {
		errorLevel = ErrorCorrectionLevel.valueOf(String.valueOf(level));
	}

	/**
	 * Only 'B', byte mode, is asked for: encode hands the bytes to zxing as ISO-8859-1 text with no
	 * charset hint, so they are written as given and without an ECI header; nothing is kept.
	 */
	public void setMode(char mode) {
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public boolean[][] encode(Context ctx, byte[] data) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.QR_VERSION, version);
		try {
			ByteMatrix matrix = Encoder.encode(
					new String(data, StandardCharsets.ISO_8859_1), errorLevel,
					hints).getMatrix();
			boolean[][] modules = new boolean[matrix.getHeight()][matrix.getWidth()];
			for (int y = 0; y < matrix.getHeight(); y++) {
				for (int x = 0; x < matrix.getWidth(); x++) {
					modules[y][x] = matrix.get(x, y) == 1;
				}
			}
			return modules;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
