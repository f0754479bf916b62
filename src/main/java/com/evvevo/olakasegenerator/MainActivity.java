/*
 * Start screen that lets the user take a camera photo or pick one from the gallery, then opens
 * PreviewActivity with the chosen picture's URI as the intent data. The camera path chooses the
 * file URI before launching the camera and keeps it across activity recreation through the saved
 * state. The gallery path reads the URI from the returned intent.
 */
package com.evvevo.olakasegenerator;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.evvevo.utils.MediaUtils;

import java.io.File;

public class MainActivity extends Activity {
	
	private static final String PICTURE_URI = MainActivity.class.getCanonicalName() + ".PICTURE_URI";
	
	private Uri pictureUri = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		if (!MediaUtils.isCameraAvailable()) {
			findViewById(R.id.camera_button).setVisibility(View.GONE);
		}
	}

	public void takePictureFromCamera(View a_View) {
		// The camera app writes to this file, so its URI is remembered now; the result handler
		// then uses it as it stands.
		File pictureFile = MediaUtils.getPrivateExternalFile("cameraPicture.tmp");
		
		if (pictureFile != null) {
			pictureUri = Uri.fromFile(pictureFile);
			MediaUtils.dispatchTakeCameraPictureIntent(this, Uri.fromFile(pictureFile));
		} else {
			// If no file can be obtained, the camera is not launched and a short error toast is
			// shown instead.
			Toast.makeText(this, "Error accediendo a la SD", Toast.LENGTH_SHORT).show();
		}
	}

	public void pickPictureFromGallery(View a_View) {
		MediaUtils.dispatchPickGalleryPictureIntent(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // Cancelled or failed results skip the preview and only reach the superclass.
	    if (resultCode == RESULT_OK)
	    {
	        switch (requestCode)
	        {
	            case MediaUtils.CAMERA_REQUEST: // camera picture, already stored in pictureUri
					break;
					
	            case MediaUtils.GALLERY_REQUEST: // gallery picture
	              pictureUri = data.getData();
	              break;
					
				// Request codes from elsewhere go only to the superclass and return early, so no
				// preview starts and super is not called twice.
				default:
					super.onActivityResult(requestCode, resultCode, data);
					return;
					
	        }
	        
	        Intent intent = new Intent(this, PreviewActivity.class);
	        intent.setData(pictureUri);
	        startActivity(intent);
	    }

	    super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the pending camera URI in case the activity is destroyed while the camera app is
		// in front; onRestoreInstanceState reads it back.
		outState.putParcelable(PICTURE_URI, pictureUri);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		pictureUri = savedInstanceState.getParcelable(PICTURE_URI);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onStart() {
	  super.onStart();
	  EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance().activityStop(this);
	}
	
}
