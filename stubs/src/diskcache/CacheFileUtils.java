/* Stand-in for the library's disk-cache lookup: hands on to Universal Image Loader 1.9.5's DiskCacheUtils. */
package diskcache;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

public class CacheFileUtils {

    /** The cached file of url, or null. */
    public static File findCachedFile(String url, DiskCache cache) {
        return DiskCacheUtils.findInCache(url, cache);
    }
}
