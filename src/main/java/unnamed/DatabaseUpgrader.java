/*
 * Installs and refreshes the app's database file from a bundled raw resource, and exposes a few
 * device and app-state helpers. upgradeDatabase picks a fresh copy, a plain overwrite, or an
 * overwrite that carries selected settings across, by comparing the "version" setting stored in
 * the existing file with DatabaseManager's version. The actual byte copy is done by
 * copyDatabaseFromRaw. The context in appContext is shared by the copy and by isNetworkAvailable,
 * and is refreshed on each upgradeDatabase call.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.torvara.android.BaseApplication;
import com.torvara.android.hoteljingxuan.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class DatabaseUpgrader {
	
	private static Context appContext;
	
	static{
		appContext = BaseApplication.getInstance2();
	}
	
	//判断是否需要更新数据库
	public static void upgradeDatabase() {
		// The application of the process now (the static block's one may be an earlier instance).
		appContext = BaseApplication.getInstance2();
		
		// The parent folder must exist before FileOutputStream can create the database file in it.
		File databasesFolder = appContext.getDatabasePath("torvara.db").getParentFile();
		if(!databasesFolder.exists()){
			databasesFolder.mkdirs();
		}
		
		File dbFile = appContext.getDatabasePath("torvara.db");
		if(dbFile.exists()){
			DatabaseManager databaseManager = DatabaseManager.getInstance();
			String oldDbVersion = databaseManager.getSetting("version");
			if(!TextUtils.isEmpty(oldDbVersion)){
				
				//覆盖掉数据库
				if(DatabaseManager.getInstance().version.compareToIgnoreCase(oldDbVersion) > 0){
					
					// These settings are read before the copy because the copy replaces the whole
					// file; they are written back afterwards.
					String weibo_access_token = databaseManager.getSetting("weibo_access_token");
					String weibo_expires_in = databaseManager.getSetting("weibo_expires_in");
					String weibo_refresh_token = databaseManager.getSetting("weibo_refresh_token");
					String selected_city_id = databaseManager.getSetting("selected_city_id");
					String is_city_selected = databaseManager.getSetting("is_city_selected");
					String account = databaseManager.getSetting("account");
					String password = databaseManager.getSetting("password");
					String user_id = databaseManager.getSetting("user_id");
					String order_user_id = databaseManager.getSetting("order_user_id");
					String name = databaseManager.getSetting("name");
					String avatar = databaseManager.getSetting("avatar");
					String fav_product = databaseManager.getSetting("fav_product");
						
					Logger.debug("ManageUtil", "**********upgrade,  cover the old database*********");
					copyDatabaseFromRaw(dbFile);
					// A failed copy deletes the file, so restoring the settings is skipped in that
					// case.
					if(!dbFile.exists()){
						return;
					}
					
					Logger.debug("ManageUtil", "**********upgrade,  write old data to the new database*********");
					databaseManager.putSetting("weibo_access_token", weibo_access_token);
					databaseManager.putSetting("weibo_expires_in", weibo_expires_in);
					databaseManager.putSetting("weibo_refresh_token", weibo_refresh_token);
					databaseManager.putSetting("selected_city_id", selected_city_id);
					databaseManager.putSetting("is_city_selected", is_city_selected);
					databaseManager.putSetting("account", account);
					databaseManager.putSetting("password", password);
					databaseManager.putSetting("user_id", user_id);
					databaseManager.putSetting("order_user_id", order_user_id);
					databaseManager.putSetting("name", name);
					databaseManager.putSetting("avatar", avatar);
					databaseManager.putSetting("fav_product", fav_product);
				}else{
					// An equal or lower current version leaves the file untouched.
					Logger.debug("ManageUtil", "************old db version："+oldDbVersion+"，new db version："+getAppVersion());
				}
			}else{
				// With no stored version the file is replaced without keeping any settings.
				Logger.debug("ManageUtil", "************old db version is empty*************");
				copyDatabaseFromRaw(dbFile);
			}
		}else{
			//第一次安装，把安装包自带的数据库拷贝进来
			Logger.debug("ManageUtil", "**********first install ,  cover the old database*********");
			copyDatabaseFromRaw(dbFile);
		}
	}
	
	/**
	 * 从res/raw中提取安装包自带的数据库文件
	 * 
	 * @param dbFile 制定的数据库文件路径
	 */
	private static void copyDatabaseFromRaw(File dbFile) {
		// The raw resource is copied in chunks until the end of the stream. On an IOException the
		// partial database file is deleted.
		InputStream is = appContext.getResources()
				.openRawResource(R.raw.torvara);
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		try {
			bis = new BufferedInputStream(is);
			byte[] data = null;
			// Reads 8192 bytes at a time; only len bytes of each read are written, since the last
			// chunk is usually shorter.
			data = new byte[8192];
			int len;

			// copy
			fos = new FileOutputStream(dbFile);
			while ((len = bis.read(data)) != -1) {
				fos.write(data, 0, len);
			}

			fos.close();
			bis.close();
		} catch (IOException e) {
			Logger.error("ManageUtil", "**********forceCopyDatabase occurs an important exception*********");
			e.printStackTrace();
			// With the partial file gone, the caller's exists check after the copy sees no file
			// and returns early.
			dbFile.delete();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static String getAppVersion(){
		return DensityUtil.getAppVersion();
	}
	
	public static String getDeviceId(){
		
		return DensityUtil.getDeviceId();
	}
	
	public static String getIpAddress(){
		
		return DensityUtil.getIpAddress();
	}
	
	public static boolean isNetworkAvailable(){
		
		// Uses whichever context was stored last, from class loading or from the latest
		// upgradeDatabase call.
		return DensityUtil.isNetworkAvailable(appContext);
	}
	
	/**
	 * 判断app是否在后台
	 */
	public static boolean isAppInBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single top task is requested; the app counts as in background when that task's
        // top activity belongs to another package, and an empty list gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
