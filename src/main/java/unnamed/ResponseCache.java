/*
 * Reads and writes cached responses through the shared DraftStore cache, holding this object's
 * lock for each call. Failures are printed instead of thrown, so get returns null when a read
 * fails.
 */
package unnamed;

import java.io.IOException;

import com.torvara.library.controller.PathConfig;

public class ResponseCache {
	/**
	 * The directory from PathConfig, used by the no-argument constructor that runTask calls.
	 */
	private static final String defaultCacheDir = PathConfig
			.getHttpCacheDir();
	private final int maxSize ;
	private int requestCount = 0;
	private final String cacheDir;

	public ResponseCache(String cacheDir, int maxSize) {
		this.cacheDir = cacheDir;
		this.maxSize = maxSize;
	}

	public ResponseCache (){
		this(defaultCacheDir);
	}
	public ResponseCache(String cacheDir) {
		this(cacheDir, MAX_DISK_CACHE_SIZE);
	}
	/**
	 * 10 × 1024 × 1024 = 10,485,760 bytes.
	 */
	private static final int MAX_DISK_CACHE_SIZE = 10 * 1024 * 1024;

	public synchronized Object get(String key) {
		Object result = null;
		try {
			result = DraftStore.cache.get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public synchronized void put(String key, Object value) {
		try {
			DraftStore.cache.put(key, value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
