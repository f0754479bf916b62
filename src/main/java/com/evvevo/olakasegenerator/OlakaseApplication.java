/*
 * Stores the context that MediaUtils reads in its camera check, private-file lookup and gallery
 * broadcast.
 */
package com.evvevo.olakasegenerator;

import android.app.Application;

import com.evvevo.utils.MediaUtils;

/**
 * Hands MediaUtils the application context once, before any activity runs, also when Android
 * brings back PreviewActivity alone.
 */
public class OlakaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		MediaUtils.setContext(this);
	}

}
