/*
 * Gives ImageTextEditor its drawing canvas, background bitmap, caption and watermark texts, and a
 * context for loading its typeface.
 */
package com.evvevo.olakasegenerator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public interface ImageTextEditorDatasource {

	public Canvas getCanvas();
	
	public Context getContext();
	
	public String getTopText();

	public String getBottomText();

	public String getWaterMark();

	Bitmap getBackgroundBitmap();

}
