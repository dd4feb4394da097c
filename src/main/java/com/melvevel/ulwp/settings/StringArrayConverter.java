/*
 * Each item is encoded before joining, so a comma inside an item becomes %2C and splitting never
 * cuts an item. For example, ["b,c", "gone"] is stored as "b%2Cc,gone". Spaces become "+", and the
 * decoder turns them back.
 */
package com.melvevel.ulwp.settings;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

/**
 * Stores a list of strings as one string: each item URL-encoded, joined with ",". "" is the empty
 * list.
 */
public class StringArrayConverter {

	public static final String SEPARATOR = ",";
	public static final String CHARSET = "UTF-8";

	public static String toString(List<String> values) {
		String[] encoded = new String[values.size()];
		try {
			for (int i = 0; i < encoded.length; i++) {
				encoded[i] = URLEncoder.encode(values.get(i), CHARSET);
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return TextUtils.join(SEPARATOR, encoded);
	}

	public static String[] fromString(String value) {
		if (value.isEmpty()) {
			return new String[0];
		}
		// A limit of -1 keeps trailing empty items, so "a," gives ["a", ""].
		String[] values = value.split(SEPARATOR, -1);
		try {
			for (int i = 0; i < values.length; i++) {
				values[i] = URLDecoder.decode(values[i], CHARSET);
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

}
