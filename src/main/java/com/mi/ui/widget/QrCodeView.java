package com.mi.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws a QR matrix: white, then each dark module as a 3x3 px black square inside a 2 px border.
 */
public class QrCodeView extends View {
	private boolean[][] matrix;
	private Paint paint = new Paint();

	public QrCodeView(Context context, int left, int top, int right, int bottom) {
		super(context);
		layout(left, top, right, bottom);
	}

	public void setMatrix(boolean[][] matrix) {
		this.matrix = matrix;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		if (matrix == null) {
			return;
		}
		paint.setColor(Color.BLACK);
		for (int y = 0; y < matrix.length; y++) {
			for (int x = 0; x < matrix[y].length; x++) {
				if (matrix[y][x]) {
					canvas.drawRect(2 + x * 3, 2 + y * 3, 5 + x * 3, 5 + y * 3, paint);
				}
			}
		}
	}
}
