/*
 * Keeps each loaded typeface in a static map that is never emptied, for the life of the process.
 */
package com.evvevo.olakasegenerator;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each typeface from the assets once, by its name, and hands the same one to later calls.
 */
public class Typefaces {
	
	private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();
	
	/**
	 * Synchronized so that concurrent first calls for one path do not both load it.
	 */
	public static synchronized Typeface get(Context context, String assetPath) {
		Typeface typeface = typefaces.get(assetPath);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
			typefaces.put(assetPath, typeface);
		}
		return typeface;
	}

}
