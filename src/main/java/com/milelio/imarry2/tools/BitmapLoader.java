/*
 * Configures the global Universal Image Loader once, with an LRU memory cache and an LRU disk
 * cache under the app's SD path, then lets views load URLs through it. loadImg and
 * setScrollingLoad both go through ImageLoader.getInstance(), so they rely on the init run by the
 * private constructor that getInstance triggers.
 */
package com.milelio.imarry2.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;

import com.milelio.imarry2.logic.LogicFace;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.io.IOException;

/**
 * 图片加载工具
 * 
 * 
 */
public class BitmapLoader {
	private final String FOLDER_NAME = "image_loader";
	/**
	 * 2 × 1024 × 1024 = 2,097,152 bytes, used both for the LruMemoryCache and as memoryCacheSize.
	 */
	private final int MEMORY_CACHE = 1024 * 1024 * 2;
	/**
	 * 20 × 1024 × 1024 = 20,971,520 bytes for the disk cache, which is also capped at MAX_FILE_NUM
	 * files.
	 */
	private final int DISK_CACHE = 1024 * 1024 * 20;
	private final int MAX_FILE_NUM = 100;
	private static BitmapLoader instance = null;
	private Context context;

	/**
	 * Only the first call's context is kept; later calls return the same instance whatever context
	 * they pass.
	 */
	public static BitmapLoader getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapLoader(context);
		}
		return instance;
	}

	private BitmapLoader(Context context) {
		this.context = context;
		initLoader();
	}

	private void initLoader() { // 初始化加载工具
		// If the disk cache cannot be opened at this path, the loader makes its default one, with the
		// same limits.
		File cacheDir = new File(LogicFace.sdPath + "/" + FOLDER_NAME);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				context);
		builder.memoryCache(new LruMemoryCache(MEMORY_CACHE));
		builder.memoryCacheSize(MEMORY_CACHE);
		try {
			builder.diskCache(new LruDiscCache(cacheDir, null,
					new HashCodeFileNameGenerator(), DISK_CACHE, MAX_FILE_NUM));
		} catch (IOException e) {
			e.printStackTrace();
		}
		builder.diskCacheSize(DISK_CACHE);
		builder.diskCacheFileCount(MAX_FILE_NUM);
		builder.writeDebugLogs(); // Remove for release app
		ImageLoaderConfiguration configuration = builder.build();
		ImageLoader.getInstance().init(configuration);
	}

	public void loadImg(ImageView imageView, String url, int default_res,
			int failed_res) { // 加载图片
		// A null or empty url returns at once, so the view keeps whatever it showed and no
		// placeholder is set.
		if (!TextUtils.isEmpty(url)) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showImageOnLoading(default_res);
			builder.showImageOnFail(failed_res);
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			// RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha, halving decoded
			// size.
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			DisplayImageOptions options = builder.build();
			ImageLoader.getInstance().displayImage(url, imageView, options);
		}
	}

	public void setScrollingLoad(ListView listView) { // 设置ListView滚动时加载图片
		// Both flags pause loading while the list scrolls and while it flings; this replaces any
		// scroll listener already set on the list.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
	}
}
