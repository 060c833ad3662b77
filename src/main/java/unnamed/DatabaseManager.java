/*
 * A lazily created singleton wraps one SQLite database and gives typed reads and writes for
 * settings, cities, search history, per-city activities, calendar day records, a single invitation
 * row, stats and an upload-image queue. Reads and the smaller writes run on the caller's thread.
 * Bulk or frequent writes (saveCities, saveLuckyDays, saveStats, saveUploadImages,
 * updateUploadStatus, deleteUploadImage) are posted to one background HandlerThread, which runs
 * them one at a time in posting order. Because of that split, a read made right after a posted
 * write may not see it yet. Most methods catch their own exceptions and return an empty or default
 * value instead of failing.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.torvara.android.BaseApplication;
import com.torvara.android.model.invitations.InvitationInfo;
import com.torvara.android.model.more.City;
import com.torvara.android.model.more.LuckyDay;
import com.torvara.android.upload.ImageModel;
import com.torvara.android.upload.UploadStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DatabaseManager extends DbBase {
	/**
	 * Opens the database on demand; null when the constructor found no application context.
	 */
	private DbHelper dbHelper;
	/**
	 * The single shared manager, created on the first getInstance call.
	 */
	private static DatabaseManager instance;
	/**
	 * Static copy of the application context, set again on each construction.
	 */
	private static Context appContext = null;
	public String version = "2.7.0";
	/**
	 * Tag for most log lines here; saveCityActivity and getActivityIds log under a separate
	 * literal tag.
	 */
	private String logTag = "DbLocation";
	/**
	 * Background thread whose looper runs every posted write; it is started in the constructor and
	 * runs for the life of the manager.
	 */
	private HandlerThread dbThread;
	/**
	 * Queues Runnables onto dbThread. A single looper runs them strictly one after another in
	 * posting order, which keeps a save followed by an update or delete of the same image in
	 * sequence.
	 */
	private Handler dbHandler;

	private DatabaseManager() {
		
		// dbHelper is only built when the application context is already available, so the first
		// getInstance call must come after the application has set it; otherwise every database
		// call meets a null helper.
		appContext = BaseApplication.getAppContext();
		if (appContext != null) {
			dbHelper = new DbHelper(appContext);
		}
		
		// The thread must be started before getLooper is called, since getLooper waits for a
		// started thread to create its looper.
		dbThread = new HandlerThread("dbHanlderThread");
		dbThread.start();
		dbHandler = new Handler(dbThread.getLooper());
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance, and so only one
	 * database thread.
	 */
	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
		}

		return instance;
	}

	/**
	 * Empties the cache table and then the search history. Both steps share one try, so a failure
	 * in the first delete skips the second.
	 */
	public void clearCache() {
		try {
			dbHelper.getReadableDatabase().delete("tb_cache", "", null);
			
			clearTable("tb_search");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug(logTag, e.toString());
		}
	}

	/**
	 * Looks up one setting by key. It returns its value, or an empty string when the key is absent
	 * or the query fails. With several matching rows only the first is read, and the cursor is
	 * closed in finally on every path.
	 */
	@Override
	public String getSetting(String option_key) {
		String value = "";
		Cursor cursor = null;
		try {
			cursor = dbHelper.getReadableDatabase().query("tb_setting",
					new String[] { "option_value" }, "option_key=?", new String[] { option_key }, null,
					null, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				value = cursor.getString(0);
			}

		} catch (Exception e) {
			Logger.debug(logTag, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}

		return value;
	}

	/**
	 * Writes synchronously on the caller's thread. replaceOrThrow deletes any existing row that
	 * clashes on a unique constraint before inserting, so a key is overwritten only if the table
	 * declares such a constraint. Errors are printed and dropped.
	 */
	@Override
	public void putSetting(String option_key, String option_value) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("option_value", option_value);
		cv.put("option_key", option_key);

		try {
			db.replaceOrThrow("tb_setting", "_id", cv);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns at once; the inserts run later on dbThread, so the caller should not change
	 * cityDatas while the task is pending. All rows go in one transaction: an exception skips
	 * setTransactionSuccessful, and endTransaction then rolls back every row of this batch.
	 */
	public void saveCities(final ArrayList<City> cityDatas) {
		dbHandler.post(new Runnable() {

			@Override
			public void run() {

				SQLiteDatabase db = dbHelper.getWritableDatabase();
				try {
					db.beginTransaction();

					for (City mCity : cityDatas) {
						ContentValues cv = new ContentValues();
						cv.put("cityId", mCity.getId());
						cv.put("nameCn", mCity.getNameCn());
						cv.put("nameEn", mCity.getNameEn());
						cv.put("firstLetter", mCity.getFirstLetter());
						cv.put("pinyin", mCity.getPinyin());
						// The suoxie column is always stored empty; the readers below fetch it but
						// discard the value.
						cv.put("suoxie", "");
						cv.put("isHot", mCity.getIsHot());
						cv.put("latitude", mCity.getLatitude());
						cv.put("longitude", mCity.getLongitude());
						cv.put("area", mCity.getArea());
						cv.put("shortName", mCity.getShortName());
						// CONFLICT_IGNORE skips a city that clashes on a constraint and keeps the
						// stored row, so saving a list again does not overwrite existing cities.
						db.insertWithOnConflict("tb_city", "_id", cv,
								SQLiteDatabase.CONFLICT_IGNORE);
					}

					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		});

	}

	/**
	 * Never returns null: an empty or null id, no match, or an error all yield a fresh City with
	 * no fields set. Only the first matching row is used.
	 */
	public City getCityById(String cityId) {
		City mCity = new City();
		try {
			if (!TextUtils.isEmpty(cityId)) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				Cursor cursor = db.rawQuery("select * from tb_city c where cityId = ?",
						new String[] { cityId });
				if (null != cursor) {
					if (cursor.moveToNext()) {
						String city_id = cursor.getString(cursor.getColumnIndex("cityId"));
						String nameCn = cursor.getString(cursor.getColumnIndex("nameCn"));
						String nameEn = cursor.getString(cursor.getColumnIndex("nameEn"));
						String firstLetter = cursor.getString(cursor.getColumnIndex("firstLetter"));
						String pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
						cursor.getString(cursor.getColumnIndex("suoxie"));
						String isHot = cursor.getString(cursor.getColumnIndex("isHot"));
						String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
						String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
						String area = cursor.getString(cursor.getColumnIndex("area"));
						String shortName = cursor.getString(cursor.getColumnIndex("shortName"));

						mCity.setId(city_id);
						mCity.setArea(area);
						mCity.setHot(isHot);
						mCity.setFirstLetter(firstLetter);
						mCity.setLatitude(latitude);
						mCity.setLongitude(longitude);
						mCity.setNameCn(nameCn);
						mCity.setNameEn(nameEn);
						mCity.setPinyin(pinyin);
						mCity.setShortName(shortName);
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCity;
	}

	/**
	 * Returns every stored city ordered by shortName ascending. The list is empty when the table
	 * is empty or the query fails.
	 */
	public ArrayList<City> getAllCities() {
		ArrayList<City> citys = new ArrayList<City>();
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery("select * from tb_city c order by c.shortName asc", null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					String cityId = cursor.getString(cursor.getColumnIndex("cityId"));
					String nameCn = cursor.getString(cursor.getColumnIndex("nameCn"));
					String nameEn = cursor.getString(cursor.getColumnIndex("nameEn"));
					String firstLetter = cursor.getString(cursor.getColumnIndex("firstLetter"));
					String pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
					cursor.getString(cursor.getColumnIndex("suoxie"));
					String isHot = cursor.getString(cursor.getColumnIndex("isHot"));
					String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
					String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
					String area = cursor.getString(cursor.getColumnIndex("area"));
					String shortName = cursor.getString(cursor.getColumnIndex("shortName"));

					City mCity = new City();
					mCity.setId(cityId);
					mCity.setArea(area);
					mCity.setHot(isHot);
					mCity.setFirstLetter(firstLetter);
					mCity.setLatitude(latitude);
					mCity.setLongitude(longitude);
					mCity.setNameCn(nameCn);
					mCity.setNameEn(nameEn);
					mCity.setPinyin(pinyin);
					mCity.setShortName(shortName);

					citys.add(mCity);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return citys;
	}

	/**
	 * Matches name as a substring of nameCn, so the argument a becomes the pattern %a% and matches
	 * any nameCn containing it. All matches are built, but only the first row the query returns is
	 * given back; the result is null when there is none or on error.
	 */
	public City findCityByName(String name) {
		ArrayList<City> citys = new ArrayList<City>();
		City mCity = null;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery("select * from tb_city where nameCn like ?",
					new String[] { "%" + name + "%" });
			if (null != cursor) {
				while (cursor.moveToNext()) {
					String cityId = cursor.getString(cursor.getColumnIndex("cityId"));
					String nameCn = cursor.getString(cursor.getColumnIndex("nameCn"));
					String nameEn = cursor.getString(cursor.getColumnIndex("nameEn"));
					String firstLetter = cursor.getString(cursor.getColumnIndex("firstLetter"));
					String pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
					cursor.getString(cursor.getColumnIndex("suoxie"));
					String isHot = cursor.getString(cursor.getColumnIndex("isHot"));
					String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
					String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
					String area = cursor.getString(cursor.getColumnIndex("area"));
					String shortName = cursor.getString(cursor.getColumnIndex("shortName"));

					mCity = new City();
					mCity.setId(cityId);
					mCity.setArea(area);
					mCity.setHot(isHot);
					mCity.setFirstLetter(firstLetter);
					mCity.setLatitude(latitude);
					mCity.setLongitude(longitude);
					mCity.setNameCn(nameCn);
					mCity.setNameEn(nameEn);
					mCity.setPinyin(pinyin);
					mCity.setShortName(shortName);

					citys.add(mCity);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return citys.size() > 0 ? citys.get(0) : null;
	}

	/**
	 * Stores the key with the current time in milliseconds as text, which getSearchHistory sorts
	 * on. Under replace semantics, a row clashing on a unique constraint is swapped for the new
	 * one with a fresh time.
	 */
	public void saveSearchKey(String key, String module) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("key", key);
			cv.put("module", module);
			cv.put("time", String.valueOf(System.currentTimeMillis()));
			db.replaceOrThrow("tb_search", "_id", cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the whole history of one module and leaves other modules' keys in place.
	 */
	public void deleteSearchByModule(String module) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.delete("tb_search", "module = ?", new String[] { module });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns at most ten keys of the module, newest first by the stored time text. It is empty
	 * when there are no rows or on error, and the time column is read but not used.
	 */
	public ArrayList<String> getSearchHistory(String module) {
		ArrayList<String> searchHistory = new ArrayList<String>();
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery(
					"select * from tb_search s where module = ?"
							+ " order by s.time desc limit 10", new String[] { module });
			if (null != cursor) {
				while (cursor.moveToNext()) {
					String key = cursor.getString(cursor.getColumnIndex("key"));
					cursor.getString(cursor.getColumnIndex("time"));
					searchHistory.add(key);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return searchHistory;
	}

	/**
	 * Each distinct firstLetter appears once, in ascending order; the list is empty on error.
	 */
	public ArrayList<String> getCityFirstLetters() {
		ArrayList<String> mLetters = new ArrayList<String>();
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery(
					"select distinct(firstLetter) from tb_city c order by c.firstLetter asc", null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					mLetters.add(cursor.getString(cursor.getColumnIndex("firstLetter")));
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mLetters;
	}

	/**
	 * Records that an activity belongs to a city with the given status. CONFLICT_IGNORE keeps an
	 * existing row that clashes on a constraint, so calling again with a new status does not
	 * change it; cancelActivity is what changes status.
	 */
	public void saveCityActivity(String city, String activityId, String status) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("city", city);
			cv.put("activityId", activityId);
			cv.put("status", status);
			db.insertWithOnConflict("tb_cityActivity", "_id", cv, SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception e) {
			Logger.error("dBHelper", e.toString());
		}
	}

	/**
	 * Only rows with status 1 count, so activities set to 0 by cancelActivity drop out of the
	 * result.
	 */
	public ArrayList<String> getActivityIds(String city) {
		ArrayList<String> activits = new ArrayList<String>();
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery("select * from tb_cityActivity where city = ?"
					+ " and status = 1", new String[] { city });
			if (null != cursor) {
				while (cursor.moveToNext()) {
					activits.add(cursor.getString(cursor.getColumnIndex("activityId")));
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.error("dBHelper", e.toString());
		}
		return activits;
	}

	/**
	 * Sets status to 0 on every row with this activityId, across all cities, which removes it from
	 * getActivityIds.
	 */
	public void cancelActivity(String activityId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("status", "0");
		try {
			db.update("tb_cityActivity", cv, "activityId=?", new String[] { activityId });
		} catch (Exception e) {
			Logger.error(logTag, e.toString());
		}
	}

	/**
	 * Formats curDate with TimeHelper into the text matched against the date column. If several
	 * rows share that date the last one read wins, and with none the default LuckyDay is returned.
	 */
	public LuckyDay getLuckyDay(Date curDate) {
		LuckyDay luckyDay = new LuckyDay();
		try {

			Calendar cal = Calendar.getInstance();
			cal.setTime(curDate);
			String dString = TimeHelper.format(cal, 6);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery("select * from tb_wedding where date = ?",
					new String[] { dString });
			if (null != cursor) {
				while (cursor.moveToNext()) {
					String date = cursor.getString(cursor.getColumnIndex("date"));
					String nongli = cursor.getString(cursor.getColumnIndex("nongli"));
					String yi = cursor.getString(cursor.getColumnIndex("yi"));
					String ji = cursor.getString(cursor.getColumnIndex("ji"));
					String chong = cursor.getString(cursor.getColumnIndex("chong"));
					String wuxing = cursor.getString(cursor.getColumnIndex("wuxing"));
					String pengzu = cursor.getString(cursor.getColumnIndex("pengzu"));
					String cisui = cursor.getString(cursor.getColumnIndex("cisui"));
					luckyDay = new LuckyDay(date, nongli, yi, ji, chong, wuxing, pengzu, cisui);

				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.error(logTag, e.toString());
		}
		return luckyDay;
	}

	/**
	 * Checks the cur_date column, the prefix that saveLuckyDays derives, rather than the full
	 * date, so a single stored row with that prefix makes this true.
	 */
	public boolean hasWeddingDate(String curDate) {
		boolean isHasData = false;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery("select * from tb_wedding where cur_date = ?", new String[] { curDate });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					isHasData = true;
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.error(logTag, e.toString());
		}
		return isHasData;
	}
	
	/**
	 * Compares cur_date as text, inclusive at both ends, and keeps only rows whose yi text
	 * contains the quoted term. Only the date is filled; the other seven fields are empty strings.
	 * It returns null when the query fails and an empty list when nothing matches.
	 */
	public ArrayList<LuckyDay> getLuckyDaysInRange(String begin,String end) {
		ArrayList<LuckyDay> days = null;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery(
					"select * from tb_wedding where cur_date >= ? and cur_date <= ? and yi like '%嫁娶%'",
					new String[] { begin, end });
			if (cursor != null) {

				days = new ArrayList<LuckyDay>();

				while (cursor.moveToNext()) {
					String date = cursor
							.getString(cursor.getColumnIndex("date"));

					LuckyDay luckyDay = new LuckyDay(date, "", "", "", "",
							"", "", "");
					days.add(luckyDay);

				}
				cursor.close();
			}

		} catch (Exception e) {
			Logger.error(logTag, e.toString());
		}
		return days;
	}

	/**
	 * Uses the same yi filter as getLuckyDaysInRange but for one cur_date value, and copies every
	 * column. It returns null on failure and an empty list when nothing matches.
	 */
	public ArrayList<LuckyDay> getMarriageLuckyDays(String curDate) {
		ArrayList<LuckyDay> days = null;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery(
					"select * from tb_wedding where cur_date = ? and yi like '%嫁娶%'",
					new String[] { curDate });
			if (cursor != null) {

				days = new ArrayList<LuckyDay>();

				while (cursor.moveToNext()) {
					String date = cursor
							.getString(cursor.getColumnIndex("date"));
					String nongli = cursor.getString(cursor
							.getColumnIndex("nongli"));
					String yi = cursor.getString(cursor.getColumnIndex("yi"));
					String ji = cursor.getString(cursor.getColumnIndex("ji"));
					String chong = cursor.getString(cursor
							.getColumnIndex("chong"));
					String wuxing = cursor.getString(cursor
							.getColumnIndex("wuxing"));
					String pengzu = cursor.getString(cursor
							.getColumnIndex("pengzu"));
					String cisui = cursor
							.getString(cursor.getColumnIndex("cisui"));

					LuckyDay luckyDay = new LuckyDay(date, nongli, yi, ji,
							chong, wuxing, pengzu, cisui);
					days.add(luckyDay);

				}
				cursor.close();
			}

		} catch (Exception e) {
			Logger.error(logTag, e.toString());
		}
		return days;
	}

	/**
	 * Queued on dbThread and written in one transaction. A null date throws on length, which skips
	 * setTransactionSuccessful so the whole batch rolls back.
	 */
	public void saveLuckyDays(final ArrayList<LuckyDay> days) {
		dbHandler.post(new Runnable() {

			@Override
			public void run() {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				try {

					db.beginTransaction();

					for (LuckyDay day : days) {
						String curDate = day.getDate();
						// cur_date keeps the first six characters of date, so a date abcdefgh
						// gives abcdef, and a shorter date is stored unchanged. The range and
						// prefix queries above compare against this value.
						if (curDate.length() >= 6)
							curDate = curDate.substring(0, 6);

						ContentValues cv = new ContentValues();
						cv.put("cur_date", curDate);
						cv.put("date", day.getDate());
						cv.put("nongli", day.getNongli());
						cv.put("yi", day.getYi());
						cv.put("ji", day.getJi());
						cv.put("chong", day.getChong());
						cv.put("wuxing", day.getWuxing());
						cv.put("pengzu", day.getPengzu());
						cv.put("cisui", day.getCisui());

						// insert returns -1 for a row it cannot store instead of throwing, so one
						// failing row does not roll back the rest of the batch.
						db.insert("tb_wedding", "date", cv);
					}

					db.setTransactionSuccessful();
				} catch (Exception e) {
					Logger.error(logTag, e.toString());
				} finally {
					db.endTransaction();
				}
			}
		});

	}

	/**
	 * Keeps a single invitation record: it inserts when getInvitation reports id 0 and otherwise
	 * merges through updateInvitation. It is synchronized, like updateInvitation, so the check and
	 * the write cannot interleave with another save on this instance.
	 */
	public synchronized void saveInvitation(InvitationInfo mInvitation) {
		try {

			if (getInvitation().getId() == 0) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("groom_name", mInvitation.getGroom_name());
				cv.put("bride_name", mInvitation.getBride_name());
				cv.put("hotel_name", mInvitation.getHotel_name());
				cv.put("hotel_address", mInvitation.getHotel_address());
				cv.put("image_url", mInvitation.getImage_url());
				cv.put("template_id", mInvitation.getTemplate_id());
				cv.put("wedding_time", mInvitation.getWedding_time());
				cv.put("map_img", mInvitation.getMap_img());
				cv.put("cover_location", mInvitation.getCover_location());
				cv.put("cover_img", mInvitation.getCover_img());
				cv.put("map_img_url",mInvitation.getMap_img_url());

				// No id is given here, while getInvitation and updateInvitation only address the
				// row with id 1, so the inserted row must receive that id for later reads to find
				// it.
				db.insert("tb_invitation", null, cv);
			} else {
				updateInvitation(mInvitation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Merges field by field: an empty string in mInvitation keeps the stored value, and anything
	 * else replaces it. For example, a groom_name of "" leaves the stored name, while "B"
	 * overwrites it. Every field of mInvitation must be non-null, since equals is called on each;
	 * a null mInvitation writes nothing.
	 */
	public synchronized void updateInvitation(InvitationInfo mInvitation) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		InvitationInfo oldValues = getInvitation();
		if (mInvitation != null) {

			cv.put("groom_name", (mInvitation.getGroom_name().equals("")) ? oldValues
					.getGroom_name() : mInvitation.getGroom_name());

			cv.put("bride_name", (mInvitation.getBride_name().equals("")) ? oldValues
					.getBride_name() : mInvitation.getBride_name());

			cv.put("hotel_name", (mInvitation.getHotel_name().equals("")) ? oldValues
					.getHotel_name() : mInvitation.getHotel_name());

			cv.put("hotel_address",
					(mInvitation.getHotel_address().equals("")) ? oldValues
							.getHotel_address() : mInvitation.getHotel_address());
			cv.put("image_url", (mInvitation.getImage_url().equals("")) ? oldValues
					.getImage_url() : mInvitation.getImage_url());

			cv.put("wedding_time",
					(mInvitation.getWedding_time().equals("")) ? oldValues
							.getWedding_time() : mInvitation.getWedding_time());

			cv.put("cover_location",
					(mInvitation.getCover_location().equals("")) ? oldValues
							.getCover_location() : mInvitation
							.getCover_location());

			cv.put("map_img", (mInvitation.getMap_img().equals("")) ? oldValues
					.getMap_img() : mInvitation.getMap_img());

			cv.put("template_id",
					(mInvitation.getTemplate_id().equals("")) ? oldValues
							.getTemplate_id() : mInvitation.getTemplate_id());

			cv.put("cover_img",
					(mInvitation.getCover_img().equals("")) ? oldValues
							.getCover_img() : mInvitation.getCover_img());

			cv.put("map_img_url",
					(mInvitation.getMap_img_url().equals("")) ? oldValues
							.getMap_img_url() : mInvitation.getMap_img_url());
			try {
				// The row is fixed to id 1, the same one getInvitation reads.
				db.update("tb_invitation", cv, "id = 1", null);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the row with id 1 into a new InvitationInfo. When there is none, or on error, the
	 * object is returned as constructed, with its own defaults. The cursor is closed in finally.
	 */
	public InvitationInfo getInvitation() {
		InvitationInfo mInvitation = new InvitationInfo();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery("select * from tb_invitation where id = 1",
					null);

			if (cursor != null && cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String groom_name = cursor.getString(cursor
						.getColumnIndex("groom_name"));
				String bride_name = cursor.getString(cursor
						.getColumnIndex("bride_name"));
				String hotel_name = cursor.getString(cursor
						.getColumnIndex("hotel_name"));
				String hotel_address = cursor.getString(cursor
						.getColumnIndex("hotel_address"));
				String image_url = cursor.getString(cursor
						.getColumnIndex("image_url"));
				String template_id = cursor.getString(cursor
						.getColumnIndex("template_id"));
				String cover_location = cursor.getString(cursor
						.getColumnIndex("cover_location"));
				String map_img = cursor.getString(cursor
						.getColumnIndex("map_img"));
				String wedding_time = cursor.getString(cursor
						.getColumnIndex("wedding_time"));
				String cover_img = cursor.getString(cursor
						.getColumnIndex("cover_img"));
				String map_img_url = cursor.getString(cursor
						.getColumnIndex("map_img_url"));
				mInvitation.setId(id);
				mInvitation.setHotel_address(hotel_address);
				mInvitation.setCover_location(cover_location);
				mInvitation.setGroom_name(groom_name);
				mInvitation.setBride_name(bride_name);
				mInvitation.setHotel_name(hotel_name);
				mInvitation.setWedding_time(wedding_time);
				mInvitation.setTemplate_id(template_id);
				mInvitation.setMap_img(map_img);
				mInvitation.setImage_url(image_url);
				mInvitation.setCover_img(cover_img);
				mInvitation.setMap_img_url(map_img_url);

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if ((cursor != null) && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return mInvitation;
	}

	/**
	 * Synchronized only around posting; the insert itself runs later on dbThread.
	 */
	public synchronized void saveStats(final String city, final String uuid, final String params) {

		dbHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					ContentValues cv = new ContentValues();
					// Passes id as SQL NULL so the table's own rule for that column supplies the
					// value.
					cv.putNull("id");
					cv.put("city", city);
					cv.put("uuid", uuid);
					cv.put("params", params);
					// CONFLICT_ABORT makes a constraint clash throw. The exception is printed, so
					// the clashing row is dropped without affecting rows stored earlier.
					db.insertWithOnConflict("tb_stats", "uuid", cv, SQLiteDatabase.CONFLICT_ABORT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Deletes every row of the named table. The name is concatenated into the SQL text, so it must
	 * be a plain table name as used in this class.
	 */
	@Override
	public void clearTable(String tableName) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String clearSql = "delete  from " + tableName;

		try {
			db.execSQL(clearSql);
		} catch (Exception e) {
			Logger.error(logTag, e.toString());
		}
	}

	/**
	 * Runs synchronously and returns null, not an empty list, when the table has no rows, so
	 * callers must check for null. Rows come back ordered by id, and writes still queued on
	 * dbThread are not visible yet.
	 */
	public synchronized ArrayList<ImageModel> getUploadImages() {
		ArrayList<ImageModel> list;

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("tb_image", null, "", null, null, null, "id",
				null);

		if (cursor == null || cursor.getCount() <= 0) {
			list = null;
		} else {
			list = new ArrayList<ImageModel>();
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String album_id = cursor.getString(cursor
						.getColumnIndex("album_id"));
				String original_path = cursor.getString(cursor
						.getColumnIndex("original_path"));
				String upload_path = cursor.getString(cursor
						.getColumnIndex("upload_path"));
				String sign = cursor.getString(cursor.getColumnIndex("sign"));
				String status = cursor.getString(cursor.getColumnIndex("status"));
				String sort = cursor.getString(cursor.getColumnIndex("sort"));
				
				ImageModel mImageModel = new ImageModel();
				mImageModel.setImageId(id);
				// album_id is read back as the token and sort as the server key, mirroring how
				// saveUploadImages stores them.
				mImageModel.setToken(album_id);
				mImageModel.setOriginalPath(original_path);
				mImageModel.setSign(sign);
				mImageModel.setUploadPath(upload_path);
				// status must hold the name of an UploadStatus constant; any other value makes
				// valueOf throw, and nothing in this method catches it.
				mImageModel.setStatus(UploadStatus.valueOf(status));
				mImageModel.setServerKey(sort);
				
				list.add(mImageModel);
			}

		}

		if (cursor != null) {
			cursor.close();
		}

		return list;
	}
	
	/**
	 * Queued on dbThread and committed as one transaction. replaceOrThrow throws on failure, so
	 * one bad row rolls back the whole batch. No id is set, so the order in getUploadImages
	 * follows the ids the table assigns.
	 */
	public void saveUploadImages(final ArrayList<ImageModel> uploadImages) {

		dbHandler.post(new Runnable() {

			@Override
			public void run() {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				try {
					db.beginTransaction();
					
					for (ImageModel imageModel: uploadImages) {
						ContentValues cv = new ContentValues();
						
						cv.put("sort", imageModel.getServerKey());
						cv.put("sign", imageModel.getSign());
						cv.put("original_path", imageModel.getOriginalPath());
						cv.put("upload_path", imageModel.getUploadPath());
						// Status is stored as toString text and read back with
						// UploadStatus.valueOf, so the two must stay consistent.
						cv.put("status", imageModel.getStatus().toString());
						cv.put("progress", imageModel.getProgress());
						cv.put("album_id", imageModel.getToken());
						
						db.replaceOrThrow("tb_image", null, cv);
					}
					
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		});
	}
	

	/**
	 * Changes only the status of the rows whose sign matches. Because it is posted to the same
	 * thread, it runs after any save queued before it and so sees those rows.
	 */
	public void updateUploadStatus(final ImageModel uploadImage){
		dbHandler.post(new Runnable() {
			
			@Override
			public void run() {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				try {
					ContentValues cv = new ContentValues();
					
					cv.put("status", uploadImage.getStatus().toString());
					
					db.update("tb_image", cv, "sign = ?", new String[]{uploadImage.getSign()});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Removes every row with the image's sign, asynchronously and in order with the other posted
	 * writes.
	 */
	public void deleteUploadImage(final ImageModel image){
		
		dbHandler.post(new Runnable() {
			
			@Override
			public void run() {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				try {
					
					db.delete("tb_image", "sign = ?", new String[]{image.getSign()});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	
	/***
	 * SQLite Database
	 */
	public class DbHelper extends SQLiteOpenHelper {

		/**
		 * Opens the database file named here at schema version 1. The helper is an inner class so
		 * it can log with the outer logTag.
		 */
		public DbHelper(Context context) {
			super(context, "torvara.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the file is first created; it creates no tables and only logs the
			// path.
			Logger.debug(logTag, db.getPath().toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version change reruns onCreate, which here only logs.
			onCreate(db);
		}

	}

	/** The channel the web views report in their user agent (platform#tag#app#detail). */
	public static String getUserAgentTag() {
		return AppChannel.getCampaign();
	}

	/** The device the web views report in their user agent: model and Android version. */
	public static String getUserAgentDetail() {
		// Joins the two build fields with a fixed word, so a model M1 with release 12 yields M1
		// Android 12.
		return android.os.Build.MODEL + " Android " + android.os.Build.VERSION.RELEASE;
	}
}
