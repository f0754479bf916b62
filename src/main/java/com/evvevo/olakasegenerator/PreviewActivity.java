/*
 * Shows the chosen picture with its captions and lets the user edit the captions, save the result
 * or share it. The activity is its own datasource. onCreate decodes the source bitmap, makes a
 * mutable copy with a canvas over it, and only then builds the ImageTextEditor and draws. The
 * ImageView displays that same copy, so redrawing and then invalidating updates the screen.
 * Caption edits arrive through the dialog listener callbacks, and captions survive recreation
 * through the saved state.
 */
package com.evvevo.olakasegenerator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NavUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.evvevo.utils.MediaUtils;

import java.io.File;
import java.io.IOException;

public class PreviewActivity extends SherlockFragmentActivity implements ImageTextEditorDatasource, EditTextDialog.EditTextDialogListener {
	
	/**
	 * Saved-state keys are prefixed with the class's canonical name.
	 */
	private static final String TOP_TEXT = PreviewActivity.class.getCanonicalName() + ".TOP_TEXT";
	private static final String BOTTOM_TEXT = PreviewActivity.class.getCanonicalName() + ".BOTTOM_TEXT";
	private Uri imageUri;
	private String subject;
	private String guardado;
	private String error_sd;
	
	private ImageView imagePreview;
	private Bitmap sourceBitmap;
	private Bitmap destBitmap;
	private Canvas destBitmapCanvas;
	Canvas bitmapCanvas;
	private ImageTextEditor imageTextEditor;
	
	private String topText;
	private String bottomText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		
		subject = getResources().getString(R.string.subject);
		error_sd = getResources().getString(R.string.error_sd);
		guardado = getResources().getString(R.string.guardado);
		
		// A fresh start uses the default captions; a recreated activity takes the ones stored by
		// onSaveInstanceState.
		if (savedInstanceState == null) {
			topText = getResources().getString(R.string.default_top_text);
			bottomText = getResources().getString(R.string.default_bottom_text);
		} else {
			topText = savedInstanceState.getString(TOP_TEXT);
			bottomText = savedInstanceState.getString(BOTTOM_TEXT);
		}
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(true);
		
		imageUri = getIntent().getData();
		// The decoder is passed 640 and 480 as size limits. sourceBitmap stays untouched and
		// serves as the clean background for every redraw.
		sourceBitmap = MediaUtils.getDecodedBitmap(this, 640, 480, imageUri);
		// A Canvas can only draw into a mutable bitmap, so the decoded image is copied with the
		// mutable flag set, as ARGB_8888.
		destBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888 ,true);
		imagePreview = (ImageView) findViewById(R.id.previewView);
		imagePreview.setImageBitmap(destBitmap);
		destBitmapCanvas = new Canvas(destBitmap);
		
		// The editor is created only after the canvas, bitmaps and texts are set, because update
		// reads all of them through this datasource.
		imageTextEditor = new ImageTextEditor(this);
		imageTextEditor.update();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.activity_preview, menu);

	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem a_MenuItem) {
	    switch (a_MenuItem.getItemId()) {
	        case android.R.id.home:
	        	NavUtils.navigateUpFromSameTask(this);
	        	break;

	        case R.id.edit:
	        	// The dialog opens prefilled with the current captions; confirmed values come back
	        	// in onDialogPositiveClick.
	        	EditTextDialog editTextDialog = new EditTextDialog(topText, bottomText);
	        	editTextDialog.show(getSupportFragmentManager(), EditTextDialog.class.getName()); 	
	        	return super.onOptionsItemSelected(a_MenuItem);

	        case R.id.save:
	        	// Saving from the menu ignores the returned URI; the toast in saveBitmap reports
	        	// the outcome.
	        	saveBitmap();
	        	break;

	        case R.id.share:
	        	// Sharing saves first and sends only when the save produced a URI, as an image
	        	// stream with the subject text.
	        	Uri uri = saveBitmap();
	        	if (uri != null) {	        	
		        	Intent intent = new Intent(Intent.ACTION_SEND);
		        	intent.setType("image/*");
		        	intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		        	intent.putExtra(Intent.EXTRA_STREAM, uri);
		        	startActivity(intent);
	        	}
	        	break;

	        default:
	            return super.onOptionsItemSelected(a_MenuItem);
	    }
	    
	    return true;
	}

	/**
	 * Saves the captioned copy into the named album and returns its file URI, or null when an
	 * IOException occurs. It shows a success or error toast in either case.
	 */
	private Uri saveBitmap() {
		Uri uri = null;
		String albumName = getResources().getString(R.string.album_name);
		
		try {
			File imageFile = MediaUtils.createImageFile(albumName);
			MediaUtils.saveBitmap(destBitmap, imageFile);
			uri = Uri.fromFile(imageFile);
			MediaUtils.addPictureToGallery(uri);
    		Toast.makeText(this, guardado, Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
    		Toast.makeText(this, error_sd, Toast.LENGTH_SHORT).show();
		}
		
		return uri;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public Canvas getCanvas() {
		return destBitmapCanvas;
	}
	
	@Override
	public String getTopText() {
		return topText;
	}

	@Override
	public String getBottomText() {
		return bottomText;
	}

	@Override
	public String getWaterMark() {
		// The watermark is the app name read from resources.
		return getResources().getString(R.string.app_name);
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		EditTextDialog editTextDialog = (EditTextDialog) dialog;
		topText = editTextDialog.getTopText();
		bottomText = editTextDialog.getBottomText();
		// The whole image is redrawn with the new captions. destBitmap is changed in place, so the
		// ImageView is invalidated to repaint it.
		imageTextEditor.update();
		imagePreview.invalidate();		
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
	}

	@Override
	public Bitmap getBackgroundBitmap() {
		return sourceBitmap;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored captions let a recreated activity redraw the same texts instead of the defaults.
		outState.putString(TOP_TEXT, topText);
		outState.putString(BOTTOM_TEXT, bottomText);
		super.onSaveInstanceState(outState);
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
