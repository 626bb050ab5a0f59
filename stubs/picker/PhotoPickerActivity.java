/*
 * Stand-in for the phone's camera, gallery and crop apps, for runs on a machine that has none of
 * them. "Take a photo" (IMAGE_CAPTURE) draws a picture into EXTRA_OUTPUT; "pick" (ACTION_PICK of
 * images) draws a picture into a file and hands its uri back; "crop"
 * (com.android.camera.action.CROP) cuts the given picture to the asked aspect, scales it to
 * outputX x outputY and writes it to EXTRA_OUTPUT as a JPEG.
 */
package picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoPickerActivity extends Activity {
	public static final String CROP = "com.android.camera.action.CROP";
	/** The colours of the pictures the camera and the gallery hand out. */
	public static final int CAMERA_COLOUR = Color.rgb(67, 160, 71), GALLERY_COLOUR = Color.rgb(30, 136, 229);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent asked = getIntent();
		Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try {
			if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
				// Without EXTRA_OUTPUT the write throws and RESULT_CANCELED is set; the platform's
				// capture action instead returns a small bitmap in the "data" extra.
				write(picture(CAMERA_COLOUR, 320, 240), output);
				setResult(RESULT_OK, new Intent().setData(output));
			} else if (Intent.ACTION_PICK.equals(asked.getAction())) {
				Uri picked = Uri.fromFile(new File(getCacheDir(), "picked.jpg"));
				write(picture(GALLERY_COLOUR, 240, 320), picked);
				setResult(RESULT_OK, new Intent().setData(picked));
			} else if (CROP.equals(asked.getAction())) {
				Bitmap source;
				try (InputStream in = "file".equals(asked.getData().getScheme()) ? new FileInputStream(asked.getData().getPath())
						: getContentResolver().openInputStream(asked.getData())) {
					source = BitmapFactory.decodeStream(in);
				}
				int ax = asked.getIntExtra("aspectX", 1), ay = asked.getIntExtra("aspectY", 1);
				int w = Math.min(source.getWidth(), source.getHeight() * ax / ay), h = w * ay / ax;
				Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
				write(Bitmap.createScaledBitmap(cut, asked.getIntExtra("outputX", w), asked.getIntExtra("outputY", h), true), output);
				setResult(RESULT_OK, new Intent().setData(output));
			}
		} catch (IOException | RuntimeException e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private static Bitmap picture(int colour, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		return bitmap;
	}

	private void write(Bitmap bitmap, Uri to) throws IOException {
		try (OutputStream out = "file".equals(to.getScheme()) ? new FileOutputStream(to.getPath()) : getContentResolver().openOutputStream(to)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
