/*
 * Draws a captioned picture onto a canvas that a datasource supplies. Each update paints, in
 * order, the background bitmap, a top caption, a bottom caption, a border and a corner watermark,
 * so each later layer covers the earlier ones. The three paints are built once in the constructor
 * and reused on every update. Each caption shrinks the shared text size until it fits the width.
 * The datasource must already hold a canvas, both texts and the background bitmap when update
 * runs.
 */
package com.evvevo.olakasegenerator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class ImageTextEditor {
	
	private static final int MAX_TEXT_SIZE = 80; 
	private static final int MIN_TEXT_SIZE = 5; 
	private static final int VERTICAL_MARGIN = 20; 
	private static final int HORIZONTAL_MARGIN = 20; 
	private static final int WATERMARK_TEXT_SIZE = 15; 
	
	Paint textPaint;
	Paint outlineTextPaint;
	Paint waterMarkPaint;
	private int textSize;

	ImageTextEditorDatasource datasource;
	
	public ImageTextEditor(ImageTextEditorDatasource datasource) {
		super();
		this.datasource = datasource;
		initPaints();
	}
	
	/**
	 * Painting the background bitmap first covers the whole canvas, so captions from an earlier
	 * update are gone before the new ones are drawn.
	 */
	public void update() {
		drawBackground();
		drawTexts();
		drawFrame();
		drawWaterMark();
	}
	
	private void initPaints() {		
		// The context from the datasource is only needed here, so the constructor works before the
		// datasource has a canvas.
		Typeface typeface = Typefaces.get(datasource.getContext(), "Impact.TTF");
		
		textPaint = new Paint();
		textPaint.setTypeface(typeface);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(MAX_TEXT_SIZE);
		textPaint.setColor(Color.WHITE);
		textPaint.setStyle(Paint.Style.FILL);

		outlineTextPaint = new Paint();
		outlineTextPaint.setTypeface(typeface);
		outlineTextPaint.setAntiAlias(true);
		outlineTextPaint.setTextSize(MAX_TEXT_SIZE);
		outlineTextPaint.setColor(Color.BLACK);
		outlineTextPaint.setStyle(Paint.Style.STROKE);
		// The thick black stroke drawn under the white fill gives each caption its outline;
		// drawFrame reuses this paint for the border.
		outlineTextPaint.setStrokeWidth(10);
		
		waterMarkPaint = new Paint();
		waterMarkPaint.setTypeface(typeface);
		waterMarkPaint.setAntiAlias(true);
		waterMarkPaint.setTextSize(MAX_TEXT_SIZE);
		// Alpha 0x55 makes the watermark a faint, partly transparent white.
		waterMarkPaint.setColor(0x55ffffff);
		waterMarkPaint.setStyle(Paint.Style.FILL);
	}
	
	private void drawOutlineText(String text, boolean top) {
		Canvas canvas = datasource.getCanvas();
		Rect bounds = new Rect();
		// Each caption restarts at the largest size, so a short bottom caption is not held to the
		// size a long top caption needed.
		textSize = MAX_TEXT_SIZE;
		// shrink the text until it fits between the horizontal margins
		do {
			textPaint.setTextSize(textSize);
			outlineTextPaint.setTextSize(textSize);
			outlineTextPaint.getTextBounds(text, 0, text.length(), bounds);
			// The size drops only after measuring, so the size last measured is the one drawn.
			// With a 640-wide canvas the text must fit in 600 pixels. The smallest size tried is
			// 6: after setting 6, textSize becomes 5 and 5 > 5 fails.
			textSize--;
		}
		while (bounds.width() > (canvas.getWidth() - 2*HORIZONTAL_MARGIN) && textSize > MIN_TEXT_SIZE);
		
		float textWidth = bounds.width();
		float textHeight = bounds.height();

		float x = (canvas.getWidth() - textWidth) / 2.0f;
		float y;
		if (top) {
			// The baseline sits one text height plus 20 pixels down, so the top caption clears the
			// upper edge by about the margin.
			y = textHeight + VERTICAL_MARGIN;
		} else {
			// The bottom caption's baseline is 40 pixels above the lower edge, above the watermark
			// whose baseline is 20 pixels up.
			y = canvas.getHeight() - 2*VERTICAL_MARGIN;
		}
		
		if (datasource.getCanvas() != null) {
			canvas.drawText(text, x, y, outlineTextPaint);
			canvas.drawText(text, x, y, textPaint);
		}
	}

	private void drawWaterMark() {
		Canvas canvas = datasource.getCanvas();
		String text = datasource.getWaterMark();
		Rect bounds = new Rect();
		
		// The watermark uses a fixed small size with no shrinking; its text must not be null,
		// since its length is read.
		waterMarkPaint.setTextSize(WATERMARK_TEXT_SIZE);
		waterMarkPaint.getTextBounds(text, 0, text.length(), bounds);
		
		float textWidth = bounds.width();
		// Right-aligned: the watermark's right edge stays 20 pixels from the canvas edge.
		float x = canvas.getWidth() - textWidth - HORIZONTAL_MARGIN;
		float y = canvas.getHeight() - VERTICAL_MARGIN;

		canvas.drawText(text, x, y, waterMarkPaint);
	}
	
	private void drawTexts() {
		drawOutlineText(datasource.getTopText(), true);
		drawOutlineText(datasource.getBottomText(), false);
	}
	
	private void drawFrame() {
		Canvas canvas = datasource.getCanvas();
		// The stroke style makes this an outline along the canvas edges, not a filled rectangle.
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), outlineTextPaint);
	}
	
	private void drawBackground() {
		Canvas canvas = datasource.getCanvas();
		canvas.drawBitmap(datasource.getBackgroundBitmap(), 0, 0, new Paint());
	}

}
