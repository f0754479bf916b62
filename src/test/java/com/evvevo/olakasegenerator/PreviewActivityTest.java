/*
 * Opens PreviewActivity on a fresh 640 x 480 blue PNG before each test and checks what it draws by
 * counting pixels that are no longer blue. Other tests drive the edit dialog, save and share with
 * storage mounted or not, the up button, and the sampled decode. Saves and shares are checked
 * through the application's recorded broadcasts and the activity's started intents.
 */
package com.evvevo.olakasegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvevo.utils.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode draws real pixels, which getPixel and sameAs compare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTest {
	
	private ActivityController<PreviewActivity> controller;
	private PreviewActivity activity;
	
	/** A plain blue picture of that size, in a file. */
	private static Uri picture(int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		// Files are named by width only, such as 640.png, so a second picture of the same width
		// replaces the first.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + ".png");
		// Saved as lossless PNG, so every untouched pixel stays exactly Color.BLUE.
		MediaUtils.saveBitmap(bitmap, file);
		return Uri.fromFile(file);
	}
	
	@Before
	public void startOnAPicture() throws IOException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class);
		controller = Robolectric.buildActivity(PreviewActivity.class, intent.setData(picture(640, 480))).setup();
		activity = controller.get();
	}
	
	private Bitmap preview() {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.previewView)).getDrawable()).getBitmap();
	}
	
	/** Counts the pixels in the rectangle that are no longer the picture's blue. */
	private int drawn(int left, int top, int right, int bottom) {
		Bitmap bitmap = preview();
		int count = 0;
		// Right and bottom are exclusive; each non-blue pixel counts once.
		for (int x = left; x < right; x++) {
			for (int y = top; y < bottom; y++) {
				count += bitmap.getPixel(x, y) == Color.BLUE ? 0 : 1;
			}
		}
		return count;
	}
	
	@Test
	public void previewDrawsTextsFrameAndWatermark() {
		// A black pixel two columns in from the left edge, halfway down, shows the frame.
		assertEquals(Color.BLACK, preview().getPixel(2, 240));
		assertTrue(drawn(20, 6, 620, 120) > 0);
		assertTrue(drawn(20, 360, 620, 446) > 0);
		// The long default texts shrink to fit between the 20 px margins, but for their outline.
		assertEquals(0, drawn(6, 6, 14, 474) + drawn(626, 6, 634, 474));
		// The watermark is looked for in the lower strip, where only the right part may be drawn.
		assertTrue(drawn(400, 448, 620, 462) > 0);
		assertEquals(0, drawn(20, 448, 300, 462));
	}
	
	private EditTextDialog edit() {
		shadowOf(activity).clickMenuItem(R.id.edit);
		// Runs the queued work so the dialog fragment is added and can be found by its class-name
		// tag.
		shadowOf(Looper.getMainLooper()).idle();
		return (EditTextDialog) activity.getSupportFragmentManager().findFragmentByTag(EditTextDialog.class.getName());
	}
	
	private static void answer(EditTextDialog dialog, String top, String bottom, int button) {
		((EditText) dialog.getDialog().findViewById(R.id.top_text)).setText(top);
		((EditText) dialog.getDialog().findViewById(R.id.bottom_text)).setText(bottom);
		((AlertDialog) dialog.getDialog()).getButton(button).performClick();
		// Runs what the button click queued before the test looks at the result.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	@Test
	public void editRedrawsWithTheNewTextsAndCancelChangesNothing() {
		// An immutable copy, to compare against after the dialog closes.
		Bitmap before = preview().copy(Bitmap.Config.ARGB_8888, false);
		EditTextDialog dialog = edit();
		assertEquals(activity.getString(R.string.default_top_text), dialog.getTopText());
		assertEquals(activity.getString(R.string.default_bottom_text), dialog.getBottomText());
		// Cancel must leave both the texts and the drawn picture as they were.
		answer(dialog, "HOLA", "ADIOS", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(activity.getString(R.string.default_top_text), activity.getTopText());
		assertTrue(before.sameAs(preview()));
		
		answer(edit(), "HOLA", "ADIOS", DialogInterface.BUTTON_POSITIVE);
		assertFalse(before.sameAs(preview()));
		// The accepted texts must survive a re-creation of the activity.
		activity = controller.recreate().get();
		assertEquals("HOLA", activity.getTopText());
		assertEquals("ADIOS", activity.getBottomText());
	}
	
	private List<Intent> broadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}
	
	@Test
	public void saveWritesTheDrawnPictureToTheAlbumAndTellsTheGallery() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(activity).clickMenuItem(R.id.save);
		// Saves go into an album named Memes under the public Pictures folder; the first listed
		// file is taken as the one saved.
		File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Memes");
		File saved = album.listFiles()[0];
		// The file read back must equal the preview pixel for pixel.
		assertTrue(BitmapFactory.decodeStream(new FileInputStream(saved)).sameAs(preview()));
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts().get(0).getAction());
		assertEquals(Uri.fromFile(saved), broadcasts().get(0).getData());
		assertEquals(activity.getString(R.string.guardado), ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void saveWithoutExternalStorageShowsTheError() {
		// Storage is not set mounted here, so saving shows the error text.
		shadowOf(activity).clickMenuItem(R.id.save);
		assertEquals(activity.getString(R.string.error_sd), ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void shareSendsANewlySavedFile() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(activity).clickMenuItem(R.id.save);
		// Sharing after a save writes another file: the second scan broadcast has a different URI,
		// and that one is sent.
		shadowOf(activity).clickMenuItem(R.id.share);
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(activity.getString(R.string.subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri saved = broadcasts().get(1).getData();
		assertFalse(saved.equals(broadcasts().get(0).getData()));
		assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
	
	@Test
	public void homeGoesUpToMainActivity() {
		// Climbs from the home icon to the first clickable ancestor, the view that takes the up
		// click.
		View home = activity.getWindow().getDecorView().findViewById(android.R.id.home);
		while (!home.isClickable()) {
			home = (View) home.getParent();
		}
		home.performClick();
		Intent up = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void decodingSamplesALargePictureDownTowardsTheSizeAsked() throws IOException {
		// Asked for 640 x 480, a 2600 x 2000 picture is halved twice to 650 x 500, since a third
		// halving, 325 x 250, would be smaller than asked.
		Bitmap bitmap = MediaUtils.getDecodedBitmap(activity, 640, 480, picture(2600, 2000));
		assertEquals(650, bitmap.getWidth());
		assertEquals(500, bitmap.getHeight());
	}

}
