/*
 * Picks a color for a text avatar from a fixed list of 17, always the same color for the same key.
 */
package com.melsario.utils;

import java.util.Arrays;
import java.util.List;

/**
 * 文字头像的颜色：同一个 key（uid）总是得到同一种颜色。
 */
public class ColorGenerator {

	public static ColorGenerator MATERIAL = new ColorGenerator(Arrays.asList(
			0xffef5350, 0xffec407a, 0xffab47bc, 0xff7e57c2, 0xff5c6bc0,
			0xff42a5f5, 0xff29b6f6, 0xff26c6da, 0xff26a69a, 0xff66bb6a,
			0xff9ccc65, 0xffd4e157, 0xffffca28, 0xffffa726, 0xffff7043,
			0xff8d6e63, 0xff78909c));

	private final List<Integer> mColors;

	private ColorGenerator(List<Integer> colors) {
		mColors = colors;
	}

	public static ColorGenerator getMaterialColor() {
		return MATERIAL;
	}

	public int getRandomColor(String key) {
		// A null key uses hash 0 and so gets the first color. Masking with 0x7fffffff clears the
		// sign bit, so a negative hash still gives an index from 0 to 16: a hash of -1 masks to
		// 2147483647, and 2147483647 mod 17 gives index 8.
		int hash = key == null ? 0 : key.hashCode();
		return mColors.get((hash & 0x7fffffff) % mColors.size());
	}
}
