/*
 * Loads bitmaps from the app's assets. Try-with-resources closes the stream whether decoding
 * succeeds or fails. A read failure is logged with its path instead of being thrown.
 */
package com.melvevel.ulwp.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ImagePreviewUtils {

	/**
	 * The image decoded from a file in assets, or null when it can't be read.
	 */
	public static Bitmap getAssetsIcon(Context context, String path) {
		try (InputStream stream = context.getAssets().open(path)) {
			return BitmapFactory.decodeStream(stream);
		} catch (IOException e) {
			Log.e("ImagePreviewUtils", "Can't read icon " + path, e);
			return null;
		}
	}

}
