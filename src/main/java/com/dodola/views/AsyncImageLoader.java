/*
 * Serves drawables by URL from a process-wide map of soft references. On a miss it starts a thread
 * that loads through LoadImage (disk, then network), caches the result and posts the callback to
 * the main looper. A hit returns the drawable at once and never calls back. A miss returns null
 * and calls back later, possibly with null.
 */
package com.dodola.views;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.DalmeZa.image.LoadImage;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载图片：内存里有就直接返回，否则在后台下载，完成后在主线程回调
 */
public class AsyncImageLoader {
	/**
	 * Static, so every loader instance shares it. The garbage collector may clear soft references
	 * under memory pressure, which only turns hits into misses.
	 */
	private static final Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Drawable loaDrawable(final String imageUrl, final ImageCallBack imageCallBack) {
		synchronized (imageCache) {
			SoftReference<Drawable> reference = imageCache.get(imageUrl);
			if (reference != null && reference.get() != null) {
				return reference.get();
			}
		}
		// Each miss starts its own thread, so two quick requests for one URL both load it.
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = new LoadImage().getBitmap(imageUrl);
				final Drawable drawable = bitmap == null ? null : new BitmapDrawable(bitmap);
				// A failed load is not cached, so the next request for that URL tries again.
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCallBack.imageLoaded(drawable);
					}
				});
			}
		}.start();
		return null;
	}

	public interface ImageCallBack {
		void imageLoaded(Drawable imageDrawable);
	}
}
