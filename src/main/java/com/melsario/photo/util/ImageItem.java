package com.melsario.photo.util;

/**
 * One picture of an ImageBucket (a photo album).
 */
public class ImageItem {
}
