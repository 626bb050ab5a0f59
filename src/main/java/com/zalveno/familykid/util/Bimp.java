package com.zalveno.familykid.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked for the next share: paths of the scaled copies ImageGridActivity writes, at
 * most 9. ShareActivity shows, uploads and clears them.
 */
public class Bimp {
	/**
	 * This is a static list, so the picks stay across screens until ShareActivity clears them.
	 */
	public static List<String> pickedPaths = new ArrayList<String>();
}
