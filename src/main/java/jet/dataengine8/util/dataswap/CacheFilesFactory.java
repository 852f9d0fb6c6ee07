package jet.dataengine8.util.dataswap;

import java.io.IOException;

/** Makes the disk store of a cache. */
public class CacheFilesFactory {
	private CacheFilesFactory() {
	}

	public static ICacheFiles createCacheFiles(CacheAttributes attributes) throws IOException {
		return new CacheFiles(attributes);
	}
}
