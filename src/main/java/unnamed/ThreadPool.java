package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's background threads (requests, database upgrade, uploads): one cached pool of daemon
 * threads named "torvara-N", shared by getExecutor() and getInstance().execute.
 */
public class ThreadPool {

    private static final ThreadPool instance = new ThreadPool();

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "torvara-" + count.getAndIncrement());
            t.setDaemon(true);
            return t;
        }
    });

    private ThreadPool() {
    }

    public static ThreadPool getInstance() {
        return instance;
    }

    public static ExecutorService getExecutor() {
        return instance.executor;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
