/*
 * Holds app-wide values: the cache directory name for order photos, the photobook's default frame
 * color and type, and the palette offered by color selectors.
 */
package com.melrorel.lib;

import android.graphics.Color;

import java.util.Arrays;
import java.util.List;

public class Constants {

	public static final String PHOTOS_CACHE_DIR = "/orderPhotos";
	/**
	 * Same value as the palette's last entry.
	 */
	public static final int PHOTOBOOK_DEFAULT_FRAME_COLOR = Color.WHITE;
	public static final int PHOTOBOOK_DEFAULT_FRAME_TYPE = 1;
	/**
	 * Arrays.asList makes a fixed-size list, so add or remove throws UnsupportedOperationException
	 * while set still works. It holds 46 colors, black first and white last; each #rrggbb string
	 * is parsed once at class initialization into an opaque ARGB int, and a malformed string would
	 * make parseColor throw and class initialization fail.
	 */
	public static final List<Integer> SELECTOR_COLORS = Arrays.asList(
			Color.BLACK,
			Color.parseColor("#65d3ee"),
			Color.parseColor("#a8dbd5"),
			Color.parseColor("#39b54a"),
			Color.parseColor("#f38632"),
			Color.parseColor("#f96902"),
			Color.parseColor("#fa4665"),
			Color.parseColor("#ff9b9b"),
			Color.parseColor("#f9ceac"),
			Color.parseColor("#0071bc"),
			Color.parseColor("#89ad9b"),
			Color.parseColor("#fcee21"),
			Color.parseColor("#dd5843"),
			Color.parseColor("#c02942"),
			Color.parseColor("#512736"),
			Color.parseColor("#4e7a7c"),
			Color.parseColor("#58616e"),
			Color.parseColor("#4fccc8"),
			Color.parseColor("#caf360"),
			Color.parseColor("#fe6c6a"),
			Color.parseColor("#c94a57"),
			Color.parseColor("#7d4c39"),
			Color.parseColor("#e38d78"),
			Color.parseColor("#efd4af"),
			Color.parseColor("#eee3c9"),
			Color.parseColor("#c2e0e0"),
			Color.parseColor("#d3eeb1"),
			Color.parseColor("#f2f9b4"),
			Color.parseColor("#ffc38c"),
			Color.parseColor("#ff9e78"),
			Color.parseColor("#f66891"),
			Color.parseColor("#594f4f"),
			Color.parseColor("#e2abe8"),
			Color.parseColor("#48aaa9"),
			Color.parseColor("#a0ddaf"),
			Color.parseColor("#e5fdc3"),
			Color.parseColor("#eb4d77"),
			Color.parseColor("#d58187"),
			Color.parseColor("#c1a799"),
			Color.parseColor("#c2e6d6"),
			Color.parseColor("#f4e9da"),
			Color.parseColor("#f2e8c7"),
			Color.parseColor("#e8abb7"),
			Color.parseColor("#ffc3bc"),
			Color.parseColor("#c7b299"),
			Color.WHITE
	);
}
