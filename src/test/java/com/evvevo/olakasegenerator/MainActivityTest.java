/*
 * Drives MainActivity under Robolectric and checks the camera button's visibility, the camera and
 * gallery requests, how their results open PreviewActivity, the error toast without storage, and
 * the analytics start and stop calls. Each test gets a fresh, unstarted controller. MediaProvider
 * is registered only where a camera request must turn its file into a content URI.
 */
package com.evvevo.olakasegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	
	/**
	 * Stands for the device's media provider: Android asks it to turn the camera's file: output
	 * into a content: URI, here one that holds the file's path.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle result = new Bundle();
			// The path argument is appended as is, so the returned URI's path equals the file's
			// path.
			result.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media" + path));
			return result;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
	
	/**
	 * JUnit makes a new instance per test, so each test builds its own activity.
	 */
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
	
	private static void assertPreviewOpenedOn(Uri uri, Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(uri, intent.getData());
	}
	
	@Test
	public void startShowsTheCameraButtonOnlyWithACamera() {
		PackageManager packageManager = controller.get().getPackageManager();
		shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		assertEquals(View.VISIBLE, controller.setup().get().findViewById(R.id.camera_button).getVisibility());
		shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.camera_button).getVisibility());
	}
	
	@Test
	public void cameraPictureOpensThePreviewAlsoAfterARecreation() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Without this provider under the media authority, the file cannot be turned into a
		// content URI.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		MainActivity activity = controller.setup().get();
		activity.findViewById(R.id.camera_button).performClick();
		
		File file = new File(activity.getExternalFilesDir(null), "cameraPicture.tmp");
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1, request.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		// Only the path is compared, since the extra holds a content: URI built by MediaProvider.
		assertEquals(file.getPath(), ((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		
		// The result reaches a re-created activity, which must still know the file from its saved
		// state, and the preview gets the file: URI, not the content: one.
		activity = controller.recreate().get();
		// Null data, as a camera given EXTRA_OUTPUT may return.
		activity.onActivityResult(1, Activity.RESULT_OK, null);
		assertPreviewOpenedOn(Uri.fromFile(file), activity);
	}
	
	@Test
	public void cameraWithoutExternalStorageShowsTheError() {
		MainActivity activity = controller.setup().get();
		// Storage is not set mounted here; the handler is called directly with a null view, as a
		// click would call it.
		activity.takePictureFromCamera(null);
		assertEquals("Error accediendo a la SD", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
	
	@Test
	public void galleryPictureOpensThePreviewAndACancelOpensNothing() {
		MainActivity activity = controller.setup().get();
		activity.findViewById(R.id.gallery_button).performClick();
		assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		// Drops the pick request, so the next check sees only what the cancel starts.
		shadowOf(activity).clearNextStartedActivities();
		
		activity.onActivityResult(2, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(activity).getNextStartedActivity());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The picked content URI is expected to reach the preview unchanged.
		activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(picked));
		assertPreviewOpenedOn(picked, activity);
	}
	
	@Test
	public void screensReportStartAndStopToAnalytics() {
		// The setup runs create through resume, then stop; the messages are the EasyTracker stub's
		// log format.
		controller.setup().stop();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EasyTracker");
		assertEquals("activityStart MainActivity", logs.get(0).msg);
		assertEquals("activityStop MainActivity", logs.get(1).msg);
	}

}
