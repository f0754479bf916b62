/*
 * Starts the camera and gallery with the request codes below, decodes a picture at a reduced size,
 * and writes a bitmap as a PNG into a new album file. The media scanner is then told of that file.
 * The camera check, the private-file lookup and the gallery broadcast read the context set through
 * setContext.
 */
package com.evvevo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Camera, gallery, decoding and album helpers. The request codes are the ones MainActivity's
 * onActivityResult reads.
 */
public class MediaUtils {
	
	public static final int CAMERA_REQUEST = 1;
	public static final int GALLERY_REQUEST = 2;
	
	/** The application context, handed over once when the app starts. */
	private static Context context;
	
	public static void setContext(Context a_Context) {
		// Keeps the application context, not the caller, so no activity is held by this static
		// field.
		context = a_Context.getApplicationContext();
	}
	
	public static boolean isCameraAvailable() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
	
	/**
	 * Returns a file in the app's own folder on external storage, or null when it is not mounted.
	 */
	public static File getPrivateExternalFile(String name) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = context.getExternalFilesDir(null);
		return dir == null ? null : new File(dir, name);
	}
	
	public static void dispatchTakeCameraPictureIntent(Activity activity, Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full picture to that URI and need not return it
		// in the result, so the caller must remember the URI.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		activity.startActivityForResult(intent, CAMERA_REQUEST);
	}
	
	public static void dispatchPickGalleryPictureIntent(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, GALLERY_REQUEST);
	}
	
	/**
	 * Decodes the picture sampled down by the largest power of two that keeps it at least
	 * width x height. Returns null when it can't be read.
	 */
	public static Bitmap getDecodedBitmap(Context a_Context, int width, int height, Uri uri) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(a_Context, uri, options);
		
		options.inSampleSize = 1;
		// Integer division; for a 2600 x 2000 picture and 640 x 480 asked, the sample goes 1, 2, 4
		// and stops, as 2600 / 8 = 325 is below 640, giving 650 x 500.
		while (options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return decode(a_Context, uri, options);
	}
	
	private static Bitmap decode(Context a_Context, Uri uri, BitmapFactory.Options options) {
		try {
			InputStream in = a_Context.getContentResolver().openInputStream(uri);
			try {
				// The stream is closed even when decoding throws; an IOException, including a file
				// that cannot be opened, gives null.
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * Creates a new, uniquely named file in the album under the public Pictures folder.
	 */
	public static File createImageFile(String albumName) throws IOException {
		File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !(album.isDirectory() || album.mkdirs())) {
			throw new IOException("Cannot create the album " + album);
		}
		// createTempFile inserts generated digits between the prefix and suffix and creates the
		// empty file, so each call gets a new name.
		return File.createTempFile("IMG_", ".png", album);
	}
	
	public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
	
	/**
	 * Tells the media scanner of the file, so that the gallery lists it.
	 */
	public static void addPictureToGallery(Uri uri) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	}

}
