package unnamed;

import java.io.File;

import com.torvara.library.controller.PathConfig;

/**
 * Start-up work of the base library, run from BaseLibraryApplication.onCreate: makes the HTTP
 * cache directory and loads the event statistics table.
 */
public class LibraryInitializer {

    public static void init() {
        try {
            new File(PathConfig.getHttpCacheDir()).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventStatisticsStore.preload();
    }
}
