package com.zalveno.familykid.view;

import java.io.Serializable;

/**
 * One photo of the device, as the picker lists it.
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String imagePath;
	/**
	 * Every item starts unpicked.
	 */
	public boolean isSelected = false;
}
