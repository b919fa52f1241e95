/*
 * A lazily created singleton that wraps a HashMap keyed by string. Every method synchronizes on
 * the one instance, so threads share one consistent map. Values are stored as Object, and readers
 * must cast them back to the type the writer used.
 */
package com.milelio.imarry2.db.logic;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程内的数据缓存，用来在页面之间传递数据（例如导入的任务列表，键 "task"）。
 */
public class CacheManager {

	private static CacheManager instance;
	private final Map<String, Object> cache = new HashMap<String, Object>();

	private CacheManager() {
	}

	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	/** 写入缓存，同一个键的旧数据被覆盖 */
	public synchronized void writeCacheData(Object data, String key) {
		// HashMap accepts null, so writing null makes readCacheData return null, exactly as for a
		// key never written.
		cache.put(key, data);
	}

	/** 读取缓存，没有时返回 null */
	public synchronized Object readCacheData(String key) {
		return cache.get(key);
	}

	/** 清除缓存 */
	public synchronized void clearCache(String key) {
		cache.remove(key);
	}
}
