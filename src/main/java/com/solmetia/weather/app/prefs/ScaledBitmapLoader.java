/*
 * Loads an image file as a bitmap of a requested height, keeping its aspect ratio and turning it
 * upright according to its EXIF orientation. loadScaledBitmap first reads the rotation, then the
 * target size, storing both in fields. decodeScaled then uses those fields: it subsamples by
 * powers of two while decoding and finishes the exact size and the rotation with a matrix.
 */
package com.solmetia.weather.app.prefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;

public class ScaledBitmapLoader {
	private Context context;
	private int targetWidth, targetHeight;
	/**
	 * Degrees set by readExifRotation and read by decodeScaled, so the EXIF read must happen
	 * before decoding.
	 */
	float rotation;

	public ScaledBitmapLoader(Context context) {
		this.context = context;
	}

	/**
	 * The width is derived from the given height and the aspect ratio. For a 4000x3000 image and
	 * height=600, the target is 800x600.
	 */
	private void computeTargetSize(String path, int height) {

		BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
		boundsOptions.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(path, boundsOptions);

		float aspectRatio = (float) boundsOptions.outWidth / (float) boundsOptions.outHeight;
		float floatHeight = (float) height;

		int scaledWidth = (int) (aspectRatio * floatHeight);
		int scaledHeight = (int) floatHeight;

		targetWidth = scaledWidth;
		targetHeight = scaledHeight;
	}

	/**
	 * Returns null when the file cannot be opened or decoded.
	 */
	public Bitmap loadScaledBitmap(String path, int height) {
		rotation = readExifRotation(path);
		computeTargetSize(path, height);
		return decodeScaled(path, this.targetWidth, this.targetHeight);
	}

	private Bitmap decodeScaled(String path, int width, int height) {

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			try (FileInputStream in = new FileInputStream(path)) {
				BitmapFactory.decodeStream(in, null, options);
			}

			int sampledWidth = options.outWidth;
			int sampledHeight = options.outHeight;
			int sampleSize = 1;

			// Halves until one more halving would reach or go below the target width. For
			// 4000x3000 with a target of 800x600, this stops at 1000x750 with sample size 4,
			// leaving scale factors of 0.8 and 0.8 for the matrix.
			while (true) {
				if (sampledWidth / 2 <= width)
					break;
				sampledWidth = sampledWidth / 2;
				sampledHeight = sampledHeight / 2;
				sampleSize = sampleSize * 2;
			}

			// The factors are computed from the halved estimates, not from the decoded bitmap's
			// actual size.
			float scaleX = width / (float) sampledWidth;
			float scaleY = height / (float) sampledHeight;

			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inSampleSize = sampleSize;
			// inScaled set to false stops the decoder from adding density scaling on top of the
			// sample size.
			options.inScaled = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			Bitmap src;
			try (FileInputStream in = new FileInputStream(path)) {
				src = BitmapFactory.decodeStream(in, null, options);
			}

			if (src == null)
				return null;

			Matrix matrix = new Matrix();
			matrix.postScale(scaleX, scaleY);
			// postRotate comes after postScale, so the image is scaled and then turned. For 90 or
			// 270 degrees, the result's width and height are swapped.
			matrix.postRotate(rotation);

			return Bitmap.createBitmap(src, 0, 0, src.getWidth(),
					src.getHeight(), matrix, true);
		} catch (IOException e1) {
			Toast.makeText(
					context,
					"Image format not supported...please choose other image...",
					Toast.LENGTH_SHORT).show();

			return null;
		}
	}

	/**
	 * Maps the EXIF orientation tag to degrees of rotation. Mirrored orientations, a missing tag
	 * and any read failure all give 0.
	 */
	private float readExifRotation(String path) {
		try {
			ExifInterface exifReader = new ExifInterface(path);
			int orientation = exifReader.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
				return 90.0f;

			if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
				return 180.0f;

			if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
				return 270.0f;

			return 0.0f;
		} catch (IOException e) {
			e.printStackTrace();
			return 0.0f;
		}
	}
}
