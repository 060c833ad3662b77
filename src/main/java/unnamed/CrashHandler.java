/*
 * Replaces the default uncaught-exception handler with this singleton and keeps the previous
 * handler as a fallback. On a crash, handleException shows a toast from its own looper thread and
 * collects the package version and the readable Build fields into deviceInfo. saveCrashLog then
 * writes those values and the stack traces to a timestamped file and keeps only the five newest
 * files. The process waits a second, finishes every activity on the application's stack and kills
 * itself. init must run before any crash, because it is the only place that sets context.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.torvara.android.BaseActivity;
import com.torvara.android.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException 处理类,当程序发生 Uncaught 异常的时候,有该类来接管程序,并记录错误报告.
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/*
	 * 保存设备信息和应用版本信息
	 */
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	
	/**
	 * Used for log file names, so names hold a space and no colons.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH-mm-ss");
	
    /*
     * 系统默认的 UncaughtException 处理类
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static CrashHandler INSTANCE = new CrashHandler();
    
    private Context context;
    
    /*
     * 保证只有一个 CrashHandler 实例
     */
    private CrashHandler() {}
    
    /*
     * 获取 CrashHandler 实例 单例模式
     */
    public static CrashHandler getInstance() {
    	return INSTANCE;
    }
    
    /*
     * 初始化
     */
    public void init(Context ctx) {
    	context = ctx;
    	// This is read before the replacement; swapping these two lines would store this handler
    	// as its own fallback.
    	defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    	Thread.setDefaultUncaughtExceptionHandler(this);
    }
    
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    	// handleException always runs first and returns false only for a null throwable; only
    	// then, and only if a previous handler exists, does that handler take the crash.
    	if(!handleException(ex) && defaultHandler != null) {
    		defaultHandler.uncaughtException(thread, ex);
    	} 
    	else {
    		try {
    			try {
                    // The one-second pause gives the toast thread time to show its message before
                    // the process is killed.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
    				Logger.error("CrashHandler","error :" + e.getMessage());
                }
                //finishActivity
                while (BaseApplication.getInstance2().getActivityStack() != null && !BaseApplication.getInstance2().getActivityStack().isEmpty()) {
        			BaseActivity act = BaseApplication.getInstance2().getActivityStack().peek();
        			BaseApplication.getInstance2().getActivityStack().remove(act);
        			act.finishActivity();
        		}
        		android.os.Process.killProcess(android.os.Process.myPid());
        		System.exit(1);
        	}
    		catch (Exception e) {
    			e.printStackTrace();
    		}        
    	}
    }
    
    /*
     * 自定义错误处理,收集错误信息、保存错误日志等操作均在此完成
     * true代表处理该异常   不再向上抛异常
     * false代表不处理该异常   可以将异常向上抛
     */
    private boolean handleException(Throwable ex) {
    	if(ex == null)
    		return false;
    	//使用 Toast 来显示提示
    	new Thread() {
    		@Override
    		public void run() {
    			// A Toast needs a Looper on its thread, so this thread prepares one and loops
    			// forever; killing the process is what ends it.
    			Looper.prepare();
    			Toast.makeText(context.getApplicationContext(), "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_SHORT).show();
    			Looper.loop();
    		}
    	}.start();
    	// 收集设备参数信息
        collectDeviceInfo(context);
    	saveCrashLog(ex);
    	return true;
    }
    
    /*
     * 收集设备参数信息和应用程序参数信息
     */
    public void collectDeviceInfo(Context ctx) {
    	try {
    		PackageManager pm = ctx.getPackageManager();
    		PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
    		if(pi != null) {
    			String versionName = pi.versionName == null ? "null" : pi.versionName;
    			String versionCode = pi.versionCode + "";
    			deviceInfo.put("versionName", versionName);
    			deviceInfo.put("versionCode", versionCode);
    		}
    	} 
    	catch (PackageManager.NameNotFoundException e) {
    		Logger.error("CrashHandler","an error occured when collect package info " + e.getMessage());
    	}
    	//反射机制 利用反射对 Build 类获得设备信息
    	Field[] fields = Build.class.getDeclaredFields();
    	for(Field field : fields) {
    		try {
    			field.setAccessible(true);
    			deviceInfo.put(field.getName(), field.get(null).toString());
    			Logger.debug("CrashHandler", field.getName() + " : " + field.get(null));
    		} catch (Exception e) {
    			Logger.error("CrashHandler","an error occured when collect crash info " + e.getMessage());
    		}
    	}
    }
    
    /*
     * 保存错误信息到文件中
     * @param ex 
     * 				异常信息
     * @return  
     * 				返回文件名称
     */
	private String saveCrashLog(Throwable ex) {
    	StringBuffer sb = new StringBuffer();
    	for(Map.Entry<String, String> entry : deviceInfo.entrySet()) {
    		String key = entry.getKey();
    		String value = entry.getValue();
    		sb.append(key + "=" + value + "\n");
    	}
    	Writer writer = new StringWriter();
    	PrintWriter printWriter = new PrintWriter(writer);
    	ex.printStackTrace(printWriter);
    	Throwable cause = ex.getCause();
    	while (cause != null) {
    		cause.printStackTrace(printWriter);
    		cause = cause.getCause();
    	}
    	printWriter.close();
    	sb.append(writer.toString());
    	String fileName = null;
    	try {
    		long timestamp = System.currentTimeMillis();
    		// Date-time prefix, a dash, epoch milliseconds and .log; the milliseconds keep two
    		// crashes in the same second from sharing a name.
    		fileName = dateFormat.format(new Date()) + "-" + timestamp + ".log";
    		// The file is written only when external storage is mounted; otherwise the report
    		// reaches the log alone, but the name is still returned.
    		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    			String crashDir = AppConfig.getCrashDir();
    			File dir = new File(crashDir);
    			if(!dir.exists()) 
    				dir.mkdirs();
    			// The two parts are joined with no separator, so crashDir must end with one for
    			// the file to land inside it.
    			FileOutputStream fos = new FileOutputStream(crashDir + fileName);
    			fos.write(sb.toString().getBytes());
    			fos.close();
    			cleanOldLogs(crashDir);
    		}
    		Logger.error("crashHelper", sb.toString());
    	} 
    	catch (Exception e) {
    		Logger.error("crashHelper", "an error occured while writing file..." + e.getMessage());
    		fileName = null;
    	}
    	return fileName;
    }
    
    /**
     * Sorts entries oldest first by modification time, then walks back from the newest and deletes
     * everything past the fifth: with seven files at indices 0 to 6, indices 6 to 2 stay and 1 and
     * 0 are deleted. A null from listFiles removes nothing.
     */
    public static void cleanOldLogs(String crashDir) {
    	File dir = new File(crashDir);
    	File[] files = dir.listFiles();
    	if(files != null && files.length > 0) {
    		Arrays.sort(files, new Comparator<Object>() {
				@Override
				public int compare(Object f1, Object f2) {
					return compareByModifiedTime((File) f1, (File) f2);
				}

				@Override
				public boolean equals(Object object) {
					return true;
				}
				
				public int compareByModifiedTime(File f1, File f2) {
					// The long difference is reduced to its sign rather than cast to int, because
					// a cast could overflow and flip the order for far-apart times.
					long diff = f1.lastModified() -f2.lastModified();
					if(diff > 0) 
						return 1;
					else if(diff == 0) 
						return 0;
					else 
						return -1;
				}
			});
    		//only keep 5 latest crash log file
    		int count = 0;
    		for(int i = files.length - 1; i > -1; i--) {
    			count++;
    			if(count > 5)
    				files[i].delete();
    		}
    	}
    }
}
