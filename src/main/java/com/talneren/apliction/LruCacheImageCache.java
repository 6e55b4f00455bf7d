/*
 * Creates one LruCache keyed by image URL on first request. Volley's ImageLoader reads and fills
 * that cache through getBitmap and putBitmap, so every loader given getInstance sees the same
 * bitmaps.
 */
package com.talneren.apliction;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The one image memory cache shared by the Volley image loaders, sized to an eighth of the heap.
 */
public class LruCacheImageCache implements ImageLoader.ImageCache {

	private static LruCacheImageCache instance;
	private LruCache<String, Bitmap> cache;

	private LruCacheImageCache() {
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Entries are weighed in bytes, the same unit as maxMemory. A 100-pixel-wide
				// bitmap with 400 row bytes and 100 rows counts as 40,000 bytes toward the limit.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static LruCacheImageCache getInstance() {
		if (instance == null) {
			instance = new LruCacheImageCache();
		}
		return instance;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
