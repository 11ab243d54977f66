/*
 * Stores a fitness tracker's data in one shared SQLite connection: hourly step and calorie rows,
 * sleep segments, diet entries, per-user sleep, sport and diet settings, alarms, sport reminders,
 * friends, a user profile and one summary row per user per day. The constructor opens the
 * connection into a static field, and almost every other method is static and reads that field, so
 * an instance must exist before any static call, and close() ends access for every caller until
 * the next construction. Dates are written as yyyy-MM-dd text, so range and "latest setting"
 * queries compare strings that sort in date order. Write methods mostly log and swallow
 * exceptions, while read methods turn cursor rows into bean lists and close the cursor. Step,
 * sleep and diet rows carry an is_upload flag: the unuploaded queries select rows by it, and the
 * mark methods set it once a batch has been sent.
 */
package com.belbedor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belbedor.bean.AlarmClockItem;
import com.belbedor.bean.DataStatistical;
import com.belbedor.bean.DietItem;
import com.belbedor.bean.DietSetting;
import com.belbedor.bean.FriendInfo;
import com.belbedor.bean.SleepItem;
import com.belbedor.bean.SleepSetting;
import com.belbedor.bean.SportItem;
import com.belbedor.bean.SportRemindItem;
import com.belbedor.bean.SportSetting;
import com.belbedor.bean.User;
import com.belbedor.context.AppLog;
import com.belbedor.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 本地数据库管理类
 */
public final class DatabaseManager {

	/**
	 * Created per instance from the given context; it is used only in the constructor to obtain
	 * the writable database.
	 */
	private DatabaseHelper helper;

	/**
	 * Static so that the many static helpers can reach it without an instance. It is shared by
	 * every DatabaseManager, opened by the first constructor that finds it null, and set back to
	 * null by close(). A static call made while it is null throws a NullPointerException, which
	 * methods catching only IllegalArgumentException or SQLException pass on to the caller.
	 */
	private static SQLiteDatabase database = null;

	/**
	 * Kept only to build the helper.
	 */
	private Context context;
	@SuppressWarnings("unused")
	private boolean open;

	/**
	 * Opens the connection only when none is open, so later instances reuse the handle from the
	 * first one. A later instance still builds its own helper, but that helper is not the one that
	 * opened the shared handle.
	 */
	public DatabaseManager(Context appContext) {
		context = appContext;
		helper = new DatabaseHelper(context);
		if (database == null) {
			database = helper.getWritableDatabase();
		}
		this.open = true;
	}

	/**
	 * Closes the shared handle, not just this instance's use of it, and clears the field so the
	 * next constructor reopens it. Other live instances and all static callers lose access until
	 * then. A second call is harmless because the null check skips the close.
	 */
	public final void close() {
		this.open = false;
		if (database != null) {
			database.close();
		}
		database = null;
	}

	// 添加运动记录数据

	public final void addOrMergeSportItem(SportItem item) {

		// Folds a new hourly reading into the existing row for the same user, day and hour, or
		// inserts a new row when there is none. Any exception from the lookup, the number parsing
		// or the write is caught at the bottom and logged, so the caller gets no signal that
		// nothing was saved.
		try {
			List<SportItem> list = new ArrayList<SportItem>();
			// Passes the item's date as both bounds, so the range covers that one day only, and
			// passes the hour as a string bound argument. The rows come back ordered by step_count
			// descending, so index 0 is the row with the most steps when more than one matches.
			list = getSportItemsByHour(item.getItemDate(), item.getItemDate(),
					item.getUserId(), item.getHour() + "");

			ContentValues values = new ContentValues();
			values.put("user", item.getUserId());
			values.put("item_date", FormatUtils.formatDate(item.getItemDate(), "yyyy-MM-dd"));
			values.put("hour", item.getHour());

			// With a match, the new counts are added to the first row rather than replacing it.
			// Example: a stored row holding 300 steps and calorie "12.5", plus an item with 200
			// steps and "7.5", becomes 500 steps and 20.0 calories.
			if (list != null && list.size() != 0) {
				int stepCount = item.getStepCount()
						+ list.get(0).getStepCount();
				// Calorie travels as a string on the bean. A null or non-numeric value throws
				// here, before any write, so the reading is dropped entirely and only the log
				// records it.
				double calorie = Double.parseDouble(item.getCalorie());
				double calorie2 = Double.parseDouble(list.get(0).getCalorie());

				// Clears the flag again because the merged row now holds data the server has not
				// seen, which makes getUnuploadedSportItems select it on the next sync.
				values.put("is_upload", false);
				values.put("step_count", stepCount);
				values.put("calorie", calorie + calorie2);
				// Stores only the day part of the current time, so two merges on the same day
				// leave the same value.
				values.put("last_updated_time",
						FormatUtils.formatDate(new Date(), "yyyy-MM-dd"));

				// Rewrites the user, date and hour columns with the values they already hold,
				// because values was filled before the branch; only the counts, flag and timestamp
				// really change.
				database.update("step_item", values,
						" id=? ",
						new String[] { list.get(0).getId() });

			} else {
				// A new local row gets a random UUID as its key, and the flag marks it for upload.
				// Neither create_time nor last_updated_time is written on this path.
				values.put("id", UUID.randomUUID().toString());
				values.put("calorie", item.getCalorie());
				values.put("step_count", item.getStepCount());
				values.put("is_upload", false);
				database.insert("step_item", null, values);
			}
		} catch (Exception e) {
			Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
		}
	}

	// 添加睡眠配置数据
	public static void insertSleepSetting(SleepSetting item) {
		// Always adds a new row with a fresh UUID, even when the user already has a sleep setting.
		// Readers pick the newest one through getLatestSleepSetting. Because setup_time keeps only
		// the day, two settings saved on the same day tie on it, and their order is left to
		// SQLite.
		try {
			ContentValues values = new ContentValues();
			values.put("id", UUID.randomUUID().toString());
			values.put("user_id", item.getUserId());
			values.put("start_time", item.getStartTime());
			values.put("end_time", item.getEndTime());
			values.put("setup_time", FormatUtils.formatDate(item.getSetupTime(), "yyyy-MM-dd"));
			values.put("type", item.getType());
			values.put("isopen", item.getIsOpen());

			database.insert("sleep_setting", null, values);
			AppLog.logVerbose("TrackerDBManager", "addsleepSettings   success!!!");
		} catch (Exception e) {
			Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
		}
	}

	// 添加运动配置数据
	public static void insertSportSetting(SportSetting item) {
		// Follows the same append-only pattern as the sleep setting, writing to the sports_setting
		// table; getLatestSportSetting resolves which row is current.
		try {
			ContentValues values = new ContentValues();
			values.put("id", UUID.randomUUID().toString());
			values.put("user_id", item.getUserId());
			values.put("value", item.getValue());
			values.put("setup_time",
					FormatUtils.formatDate(item.getSetupTime(), "yyyy-MM-dd"));
			values.put("type", item.getType());

			database.insert("sports_setting", null, values);
			AppLog.logVerbose("TrackerDBManager", "addsportsSettings   success!!!");
		} catch (Exception e) {
			Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
		}
	}

	// 添加饮食配置数据
	public static void insertDietSetting(DietSetting item) {
		// Appends to diet_setting in the same way; getLatestDietSetting returns the newest row
		// whose setup_time is on or before the requested day.
		try {
			ContentValues values = new ContentValues();
			values.put("id", UUID.randomUUID().toString());
			values.put("user_id", item.getUserId());
			values.put("value", item.getValue());
			values.put("setup_time",
					FormatUtils.formatDate(item.getSetupTime(), "yyyy-MM-dd"));
			values.put("type", item.getType());

			database.insert("diet_setting", null, values);
			AppLog.logVerbose("TrackerDBManager", "adddietsSettings   success!!!");
		} catch (Exception e) {
			Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
		}
	}

	// 添加闹钟数据
	public static void insertAlarmClock(AlarmClockItem item) {
		// The stored id is a fresh UUID, not the bean's own id. A bean passed here cannot be used
		// with updateAlarmClock or deleteAlarmClock until it is reloaded through getAlarmClocks,
		// which returns the stored id.
		try {
			ContentValues values = new ContentValues();
			values.put("id", UUID.randomUUID().toString());
			values.put("hour", item.getHour());
			values.put("min", item.getMin());
			values.put("isopen", item.getIsOpen());
			values.put("user_id", item.getUserId());
			values.put("repeat", item.getRepeat());

			database.insert("alarm_clock", null, values);
			AppLog.logVerbose("TrackerDBManager", "addalarmclockItem   success!!!");
		} catch (Exception e) {
			Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
		}
	}

	// 添加运动提醒数据
	public static void insertSportRemind(SportRemindItem item) {
		// Like the alarm insert, this stores a new UUID instead of the bean's id, so later updates
		// need a bean read back through getSportRemindItems.
		try {
			ContentValues values = new ContentValues();
			values.put("id", UUID.randomUUID().toString());
			values.put("start_hour", item.getStartHour());
			values.put("start_min", item.getStartMin());
			values.put("end_hour", item.getEndHour());
			values.put("end_min", item.getEndMin());
			values.put("isopen", item.getIsOpen());
			values.put("spacing", item.getSpacing());
			values.put("user_id", item.getUserId());

			database.insert("sport_remind", null, values);
			AppLog.logVerbose("TrackerDBManager",
					"addsportRemindItem   success!!!");
		} catch (Exception e) {
			Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
		}
	}

	// 添加已上传的运动数据
	public static void insertSportItem(SportItem item) {
		// Keeps the item's own id and sets is_upload to true, unlike addOrMergeSportItem, which
		// generates the id and leaves the flag false. create_time and last_updated_time are cut to
		// the day. A failure is only printed to the stack trace, not sent to the log tag the other
		// writers use.
		try {
			ContentValues values = new ContentValues();

			values.put("id", item.getId());
			values.put("user", item.getUserId());
			values.put("item_date", FormatUtils.formatDate(item.getItemDate(), "yyyy-MM-dd"));
			values.put("hour", item.getHour());
			values.put("step_count", item.getStepCount());
			values.put("is_upload", true);
			values.put("calorie", item.getCalorie());
			values.put("create_time", FormatUtils.formatDate(item.getCreateTime(), "yyyy-MM-dd"));
					
			values.put("last_updated_time", FormatUtils.formatDate(item.getLastUpdatedTime(), "yyyy-MM-dd"));
			database.insert("step_item", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 添加睡眠数据
	public static void insertSleepItem(SleepItem item) {
		// A locally recorded sleep segment: it gets a random id and is_upload false, so
		// getUnuploadedSleepItems returns it until markSleepItemsUploaded runs. No created or
		// updated time is written here.
		try {
			ContentValues values = new ContentValues();
			values.put("id", UUID.randomUUID().toString());
			values.put("user", item.getUserId());
			values.put("item_date", FormatUtils.formatDate(item.getItemDate(), "yyyy-MM-dd"));
			values.put("start_mins", item.getStartMinutes());
			values.put("end_mins", item.getEndMinutes());
			values.put("sleep_value", item.getSleepValue());
			values.put("is_upload", false);

			database.insert("sleep_item", null, values);
		} catch (Exception e) {
			Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
		}
	}

	// 添加已上传的睡眠数据
	public static void insertUploadedSleepItem(SleepItem item) {
		// Keeps the bean's id and marks the row as already uploaded. The sleep table's creation
		// column is created_time, while step_item uses create_time.
		try {
			ContentValues values = new ContentValues();
			values.put("id", item.getId());
			values.put("user", item.getUserId());
			values.put("item_date", FormatUtils.formatDate(item.getItemDate(), "yyyy-MM-dd"));
			values.put("start_mins", item.getStartMinutes());
			values.put("end_mins", item.getEndMinutes());
			values.put("sleep_value", item.getSleepValue());
			values.put("created_time", FormatUtils.formatDate(item.getCreateTime(), "yyyy-MM-dd"));
			values.put("last_updated_time", FormatUtils.formatDate(item.getLastUpdatedTime(), "yyyy-MM-dd"));
			values.put("is_upload", true);

			database.insert("sleep_item", null, values);
		} catch (Exception e) {
			Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
		}
	}

	// 添加已上传的饮食数据
	public static void insertDietItem(DietItem item) {
		// Stores a diet entry with its own id as already uploaded. Both times are cut to the day,
		// and hour and calories_count come straight from the bean.
		try {
			ContentValues values = new ContentValues();
			values.put("id", item.getId());
			values.put("user", item.getUserId());
			values.put("item_date", FormatUtils.formatDate(item.getItemDate(), "yyyy-MM-dd"));
			values.put("hour", item.getHour());
			values.put("calories_count", item.getCaloriesCount());
			values.put("created_time", FormatUtils.formatDate(item.getCreateTime(), "yyyy-MM-dd"));
			values.put("last_updated_time", FormatUtils.formatDate(item.getLastUpdatedTime(), "yyyy-MM-dd"));
			values.put("is_upload", true);

			database.insert("diet_item", null, values);
		} catch (Exception e) {
			Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
		}
	}

	// 添加好友
	public static void insertFriend(FriendInfo item) {
		// Writes every friend column that getAllFriends and searchFriends read back, keyed by the
		// friend's own id. Stats such as totalstep and maxstep are stored exactly as the bean
		// supplies them.
		try {
			ContentValues values = new ContentValues();
			values.put("id", item.getId());
			values.put("fgroup", item.getFriendGroup());
			values.put("name", item.getFriendName());
			values.put("email", item.getFriendEmail());
			values.put("mobile", item.getFriendMobile());
			values.put("sex", item.getFriendSex());
			values.put("weight", item.getFriendWeight());
			values.put("height", item.getFriendHeight());
			values.put("agerange", item.getFriendAgeRange());
			values.put("logo", item.getFriendLogo());
			values.put("user_id", item.getUserId());

			values.put("totalstep", item.getTotalStep());
			values.put("maxstep", item.getMaxStep());
			values.put("maxstep_date", item.getMaxStepDate());
			database.insert("friends", null, values);
		} catch (Exception e) {
			Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
		}
	}

	// 替换原有数据
	public final void replaceUser(User user) {

		// Removes any row with the same local id, then inserts the new one. Each step has its own
		// try block, so the insert is still attempted when the delete throws. The two are not in
		// one transaction, so a failing insert leaves the user with no row.
		try {
			database.delete("user", "id = ?", new String[] { user.getId() });
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// 再新增
			AppLog.logVerbose("TrackerDBManager",
					"user.getusername=====" + user.getUserName());
			// Writes every column that getUser reads, so a user saved here and read back through
			// getUser comes out with the same fields.
			ContentValues values = new ContentValues();
			values.put("id", user.getId());// 主键ID
			values.put("user_id", user.getUserId());
			values.put("name", user.getUserName());
			values.put("password", user.getPassword());
			values.put("mobile", user.getMobile());
			values.put("email", user.getEmail());
			values.put("agerange", user.getAgeRange());
			values.put("weight", user.getWeight());
			values.put("height", user.getHeight());
			values.put("sex", user.getSex());
			values.put("logo", user.getLogo());
			values.put("stepdistance", user.getStepDistance());
			values.put("status", user.getStatus());
			values.put("level", user.getLevel());
			values.put("device_id", user.getDeviceId());
			values.put("token", user.getToken());
			values.put("remark", user.getRemark());
			values.put("create_user", user.getCreateUser());
			values.put("create_time", user.getCreateTime());
			values.put("last_update_user", user.getLastUpdateUser());
			values.put("last_update_time", user.getLastUpdateTime());

			database.insert("user", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 1，已上传的没有的添加至本地数据库;2，上传前去重

	public final void syncSportItems(String userId, List<SportItem> items,
			Date startDate, Date endDate) {
		new ArrayList();
		// Loads the rows already marked uploaded for this user in the date range. They are matched
		// against the incoming server items so that rows both sides hold are not inserted twice.
		List<SportItem> localList = getUploadedSportItemsInRange(startDate,
				endDate, userId, 1);
		// Pairs each incoming item with one local row that has the same day and hour, and drops
		// both from their lists. The caller's list is changed in place, so after the call it holds
		// only the items that were inserted.
		if ((items != null) && (items.size() > 0)) {
			for (int i = 0; i < items.size(); i++) {
				String itemDate = FormatUtils.formatDate(items.get(i)
						.getItemDate(), "yyyy-MM-dd");
				// Both dates are formatted to yyyy-MM-dd before comparison, so differences in time
				// of day are ignored. Matching uses only day and hour, not the id or the counts,
				// so a server row with different step totals still counts as already present.
				for (int j = 0; j < localList.size(); j++) {
					if (itemDate.equals(FormatUtils.formatDate(localList
							.get(j).getItemDate(), "yyyy-MM-dd"))
							&& (items.get(i).getHour() == localList.get(j)
									.getHour())) {
						// After removing index i, the next item moves into slot i. Stepping i back
						// by one, before the loop increments it, checks that item next instead of
						// skipping it. Example: items [day D hour 9, day D hour 10] and local [day
						// D hour 10]: at i=0 nothing matches; at i=1 the pair is removed and the
						// loop ends, leaving only hour 9 to insert.
						items.remove(i);
						localList.remove(j);
						i--;
						break;
					}
				}
			}
		}
		
		// The remaining items are stored with their server ids and is_upload set to 1. Each insert
		// has its own try, so one failing item does not stop the rest.
		if (items != null && items.size() > 0) {
			for (SportItem item : items) {
				try {
					ContentValues values = new ContentValues();
					// 主键ID
					values.put("id", item.getId());
					// 用户ID
					values.put("user", item.getUserId());
					// 日期
					values.put("item_date",
							FormatUtils.formatDate(item.getItemDate(), "yyyy-MM-dd"));
					// 小时
					values.put("hour", item.getHour());
					// 是否上传                    
					values.put("is_upload", 1);
					//千卡
					values.put("calorie", item.getCalorie());
					//步数
					values.put("step_count", item.getStepCount());
					//创建时间
					values.put("create_time",
							FormatUtils.formatDate(item.getCreateTime(), "yyyy-MM-dd"));
					// 最后更新时间
					values.put("last_updated_time",
							FormatUtils.formatDate(item.getLastUpdatedTime(), "yyyy-MM-dd"));
					database.insert("step_item", null, values);
				} catch (Exception e) {
					Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
				}
			}

		}

	}

	// 获取最后一次睡眠配置信息

	public static SleepSetting getLatestSleepSetting(Date date, String userId) {
		// Returns the newest sleep setting in effect on the given day, or null when there is none.
		// setup_time and the bound date are both zero-padded yyyy-MM-dd text, so "<=" on strings
		// gives the same order as on dates. The rows are sorted newest first.
		SleepSetting sleepSetting = null;
		Cursor cursor = null;
		try {
			cursor = database
					.query("sleep_setting",
							new String[] { "id", "user_id", "start_time",
									"end_time", "setup_time", "type",
									"created_time", "last_updated_time",
									"isopen" },
							"setup_time <=? and  user_id  = ? ",
							new String[] {
									FormatUtils.formatDate(date, "yyyy-MM-dd"),
									userId }, null, null,
							"setup_time   desc");
			List<SleepSetting> list = new ArrayList<SleepSetting>();
			// Every matching row is read into the list, although only the first, which is the
			// newest, is returned.
			while (cursor.moveToNext()) {
				SleepSetting item = new SleepSetting();
				item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
				item.setUserId(cursor.getString(cursor
						.getColumnIndexOrThrow("user_id")));
				item.setStartTime(cursor.getInt(cursor
						.getColumnIndexOrThrow("start_time")));
				item.setEndTime(cursor.getInt(cursor
						.getColumnIndexOrThrow("end_time")));
				item.setSetupTime(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("setup_time")), "yyyy-MM-dd"));
				item.setType(cursor.getString(cursor
						.getColumnIndexOrThrow("type")));
				item.setCreateTime(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("created_time")), "yyyy-MM-dd"));
				item.setLastUpdateTime(FormatUtils.parseDate(cursor
						.getString(cursor
								.getColumnIndexOrThrow("last_updated_time")), "yyyy-MM-dd"));

				item.setIsOpen(cursor.getInt(cursor
						.getColumnIndexOrThrow("isopen")));
				list.add(item);
			}

			if (list.size() > 0) {
				sleepSetting = list.get(0);
			} else {
				sleepSetting = null;
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return sleepSetting;
	}

	// 获取最后一次饮食配置信息

	public static DietSetting getLatestDietSetting(Date date, String userId) {
		// Uses the same "setup_time on or before the day, newest first" selection as the sleep
		// variant, but reads only the first row, since that is the one returned.
		DietSetting dietSetting = null;
		Cursor cursor = null;
		try {
			cursor = database
					.query("diet_setting",
							new String[] { "id", "user_id", "value",
									"setup_time", "type", "created_time",
									"last_updated_time" },
							"setup_time <=? and user_id = ?",
							new String[] {
									FormatUtils.formatDate(date, "yyyy-MM-dd"),
									userId }, null, null,
							"setup_time  desc");

			List<DietSetting> list = new ArrayList<DietSetting>();
			if (cursor.moveToNext()) {
				DietSetting item = new DietSetting();
				item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
				item.setUserId(cursor.getString(cursor
						.getColumnIndexOrThrow("user_id")));

				item.setValue(cursor.getString(cursor
						.getColumnIndexOrThrow("value")));
				item.setSetupTime(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("setup_time")), "yyyy-MM-dd"));

				item.setType(cursor.getString(cursor
						.getColumnIndexOrThrow("type")));
				item.setCreateTime(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("created_time")), "yyyy-MM-dd"));
				item.setLastUpdateTime(FormatUtils.parseDate(cursor
						.getString(cursor
								.getColumnIndexOrThrow("last_updated_time")), "yyyy-MM-dd"));

				list.add(item);
			}
			if (list.size() > 0) {
				dietSetting = list.get(0);
			} else {
				dietSetting = null;
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return dietSetting;
	}

	// 获取最后一次运动配置信息

	public static SportSetting getLatestSportSetting(Date date, String userId) {
		// Returns the newest sports_setting row whose setup_time is on or before the given day, or
		// null. Like the diet variant, it reads just the first row of the newest-first ordering.
		SportSetting sportSetting = null;
		Cursor cursor = null;
		try {
			cursor = database
					.query("sports_setting",
							new String[] { "id", "user_id", "value",
									"setup_time", "type", "created_time",
									"last_updated_time" },
							"setup_time <= ? and user_id = ? ",
							new String[] {
									FormatUtils.formatDate(date, "yyyy-MM-dd"),
									userId }, null, null,
							"setup_time desc");

			List<SportSetting> list = new ArrayList<SportSetting>();
			if (cursor.moveToNext()) {
				SportSetting item = new SportSetting();
				item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
				item.setUserId(cursor.getString(cursor
						.getColumnIndexOrThrow("user_id")));
				item.setValue(cursor.getString(cursor
						.getColumnIndexOrThrow("value")));
				item.setSetupTime(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("setup_time")), "yyyy-MM-dd"));
				item.setType(cursor.getString(cursor
						.getColumnIndexOrThrow("type")));
				item.setCreateTime(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("created_time")), "yyyy-MM-dd"));
				item.setLastUpdateTime(FormatUtils.parseDate(cursor
						.getString(cursor
								.getColumnIndexOrThrow("last_updated_time")), "yyyy-MM-dd"));
				list.add(item);
			}
			if (list.size() > 0) {
				sportSetting = list.get(0);
			} else {
				sportSetting = null;
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return sportSetting;
	}

	/**
	 * Has no try block, so any query or column error goes to the caller. When the user has no
	 * reminders, the result is an empty list.
	 */
	public static List<SportRemindItem> getSportRemindItems(String userId) {
		Cursor cursor = database.query("sport_remind", new String[] {
				"id", "start_hour", "start_min", "end_hour", "end_min",
				"isopen", "spacing", "user_id", "created_time",
				"last_updated_time" }, "user_id  = ? ",
				new String[] { userId }, null, null, null);
		List<SportRemindItem> list = new ArrayList<SportRemindItem>();
		while (cursor.moveToNext()) {
			SportRemindItem item = new SportRemindItem();
			item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
			item.setUserId(cursor.getString(cursor
					.getColumnIndexOrThrow("user_id")));
			item.setStartHour(cursor.getInt(cursor
					.getColumnIndexOrThrow("start_hour")));
			item.setStartMin(cursor.getInt(cursor
					.getColumnIndexOrThrow("start_min")));
			item.setEndHour(cursor.getInt(cursor
					.getColumnIndexOrThrow("end_hour")));
			item.setEndMin(cursor.getInt(cursor.getColumnIndexOrThrow("end_min")));
			item.setIsOpen(cursor.getInt(cursor.getColumnIndexOrThrow("isopen")));
			item.setSpacing(cursor
					.getInt(cursor.getColumnIndexOrThrow("spacing")));

			list.add(item);
		}
		cursor.close();

		return list;
	}

	// 获取所有的闹钟

	public static List<AlarmClockItem> getAlarmClocks(String userId) {
		// Returns all of a user's alarms in storage order, each carrying its stored id, which
		// updateAlarmClock and deleteAlarmClock match on. The result is an empty list when there
		// are none.
		Cursor cursor = database.query("alarm_clock", new String[] {
				"id", "hour", "min", "isopen", "user_id", "created_time",
				"last_updated_time", "repeat" }, "user_id  = ? ",
				new String[] { userId }, null, null, null);
		List<AlarmClockItem> list = new ArrayList<AlarmClockItem>();
		while (cursor.moveToNext()) {
			AlarmClockItem item = new AlarmClockItem();
			item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
			item.setUserId(cursor.getString(cursor
					.getColumnIndexOrThrow("user_id")));
			item.setHour(cursor.getInt(cursor.getColumnIndexOrThrow("hour")));
			item.setMin(cursor.getInt(cursor.getColumnIndexOrThrow("min")));
			item.setIsOpen(cursor.getInt(cursor.getColumnIndexOrThrow("isopen")));
			item.setCreateTime(FormatUtils.parseDate(cursor.getString(cursor
					.getColumnIndexOrThrow("created_time")), "yyyy-MM-dd"));
			item.setLastUpdateTime(FormatUtils.parseDate(cursor
					.getString(cursor
							.getColumnIndexOrThrow("last_updated_time")), "yyyy-MM-dd"));

			item.setRepeat(cursor.getString(cursor
					.getColumnIndexOrThrow("repeat")));

			list.add(item);
		}
		cursor.close();
		return list;
	}

	// 更新闹钟
	public static void updateAlarmClock(AlarmClockItem item) {
		// Overwrites all stored columns of the row whose id equals the bean's id. If no row has
		// that id, nothing changes and no error is raised.
		try {
			ContentValues values = new ContentValues();
			values.put("id", item.getId());
			values.put("hour", item.getHour());
			values.put("min", item.getMin());
			values.put("isopen", item.getIsOpen());
			values.put("user_id", item.getUserId());
			values.put("repeat", item.getRepeat());

			database.update("alarm_clock", values, "id = ?",
					new String[] { item.getId() });
			AppLog.logVerbose("TrackerDBManager",
					"updatealarmclockItem   success!!!");
		} catch (Exception e) {
			Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
		}

	}

	// 根据主键ID 删除闹钟
	public static void deleteAlarmClock(AlarmClockItem alarmClock) {
		// Deletes by id only; the user is not checked, so the id alone decides which alarm goes.
		try {
			database.delete("alarm_clock", "id = ?",
					new String[] { alarmClock.getId() });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 删除饮食的配置信息
	public static void deleteDietSettings(String userId) {
		// Removes every diet setting of the user, so getLatestDietSetting returns null until a new
		// one is inserted.
		try {
			database.delete("diet_setting", "user_id  = ? ",
					new String[] { userId });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 删除运动的配置信息
	public static void deleteSportSettings(String userId) {
		// Removes every sport setting of the user. Afterwards getLatestSportSetting yields null
		// for any date.
		try {
			database.delete("sports_setting", "user_id  = ? ",
					new String[] { userId });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 删除睡眠的配置信息
	public static void deleteSleepSettings(String userId) {
		// Clears all of the user's sleep settings, whatever their setup_time.
		try {
			database.delete("sleep_setting", "user_id  = ? ",
					new String[] { userId });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 删除用户的所有睡眠记录
	public static void deleteSleepItems(String userId) {
		// sleep_item names its owner column user, not user_id as the settings tables do. This
		// removes both uploaded and unuploaded segments.
		try {
			database.delete("sleep_item", "user  = ? ",
					new String[] { userId });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 更新睡眠配置信息
	public static void updateSleepSetting(SleepSetting setting) {
		// Rewrites the row matching the setting's id. Changing setup_time here changes which row
		// getLatestSleepSetting treats as current for a given day.
		try {
			ContentValues values = new ContentValues();
			values.put("id", setting.getId());
			values.put("user_id", setting.getUserId());
			values.put("start_time", setting.getStartTime());
			values.put("end_time", setting.getEndTime());
			values.put("setup_time",
					FormatUtils.formatDate(setting.getSetupTime(), "yyyy-MM-dd"));
			values.put("type", setting.getType());
			values.put("isopen", setting.getIsOpen());

			database.update("sleep_setting", values, "id  = ?",
					new String[] { setting.getId() });
			AppLog.logVerbose("TrackerDBManager",
					"updatedietsSettings   success!!!");
		} catch (Exception e) {
			Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
		}
	}

	// 更新饮食配置信息
	public static void updateDietSetting(DietSetting setting) {
		// Rewrites the diet setting row with the same id; no row is added when the id is unknown.
		try {
			ContentValues values = new ContentValues();
			values.put("id", setting.getId());
			values.put("user_id", setting.getUserId());
			values.put("value", setting.getValue());
			values.put("setup_time",
					FormatUtils.formatDate(setting.getSetupTime(), "yyyy-MM-dd"));
			values.put("type", setting.getType());

			database.update("diet_setting", values, "id  = ?",
					new String[] { setting.getId() });
			AppLog.logVerbose("TrackerDBManager",
					"updatedietsSettings   success!!!");
		} catch (Exception e) {
			Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
		}
	}

	// 更新运动配置信息

	public static void updateSportSetting(SportSetting setting) {
		// Same id-keyed overwrite for sports_setting; value and type are replaced as given.
		try {
			ContentValues values = new ContentValues();
			values.put("id", setting.getId());
			values.put("user_id", setting.getUserId());
			values.put("value", setting.getValue());
			values.put("setup_time",
					FormatUtils.formatDate(setting.getSetupTime(), "yyyy-MM-dd"));
			values.put("type", setting.getType());

			database.update("sports_setting", values, "id = ? ",
					new String[] { setting.getId() });
			AppLog.logVerbose("TrackerDBManager",
					"updatesportsSettings   success!!!");
		} catch (Exception e) {
			Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
		}
	}

	// 更新运动提醒设置信息
	public static void updateSportRemind(SportRemindItem item) {
		// Overwrites the reminder's window, interval and switch by id. The bean's id must be the
		// stored one returned by getSportRemindItems.
		try {
			ContentValues values = new ContentValues();
			values.put("id", item.getId());
			values.put("start_hour", item.getStartHour());
			values.put("start_min", item.getStartMin());
			values.put("end_hour", item.getEndHour());
			values.put("end_min", item.getEndMin());
			values.put("isopen", item.getIsOpen());
			values.put("spacing", item.getSpacing());
			values.put("user_id", item.getUserId());

			database.update("sport_remind", values, "id = ?",
					new String[] { item.getId() });
			AppLog.logVerbose("TrackerDBManager",
					"updatesportRemindItem   success!!!");
		} catch (Exception e) {
			Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
		}
	}

	// 保存数据统计
	public final void saveDataStatistics(List<DataStatistical> list) {

		// Upserts one summary row per item, keyed by day and user. Each item first costs a lookup
		// through getDataStatistic: null means insert, otherwise update. Example: two items for
		// the same day and user in one list give an insert for the first and an update for the
		// second, so the later values win.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				DataStatistical item = list.get(i);
				if (getDataStatistic(item.getItemDate(), item.getUserId()) == null) {
					try {
						ContentValues values = new ContentValues();
						values.put("item_date",
								FormatUtils.formatDate(item.getItemDate(), "yyyy-MM-dd"));
						values.put("sport", item.getSport());
						values.put("sleep", item.getSleep());
						values.put("diet", item.getDiet());
						values.put("depth", item.getDepth());
						values.put("calorie", item.getCalorie());
						values.put("user_id", item.getUserId());

						database.insert("data_statistical", null, values);
					} catch (Exception e) {
						Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
					}
				} else {
					try {
						ContentValues values = new ContentValues();
						values.put("item_date",
								FormatUtils.formatDate(item.getItemDate(), "yyyy-MM-dd"));
						values.put("sport", item.getSport());
						values.put("sleep", item.getSleep());
						values.put("diet", item.getDiet());
						values.put("depth", item.getDepth());
						values.put("calorie", item.getCalorie());
						values.put("user_id", item.getUserId());

						// The update matches on the formatted day and user, the same key the
						// lookup used, so it changes exactly the row the lookup found.
						database.update("data_statistical", values,
								"item_date = ? and user_id = ?",
								new String[] {
										FormatUtils
												.formatDate(item.getItemDate(), "yyyy-MM-dd"),
										item.getUserId() });
					} catch (Exception e) {
						Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
					}
				}
			}
		}

	}

	// 删除好友表

	public static void clearFriends() {
		// Deletes every friend row of every user.
		try {
			database.delete("friends", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 获取所有好友

	public static List<FriendInfo> getAllFriends() {
		// Reads the whole friends table with no user filter. The result is an empty list when the
		// table is empty, and null only if an IllegalArgumentException is thrown before the list
		// is created.
		Cursor cursor = null;
		List<FriendInfo> list = null;
		try {
			cursor = database.query("friends", new String[] { "id",
					"fgroup", "name", "email", "mobile", "sex", "weight",
					"height", "agerange", "logo", "user_id", "totalstep",
					"maxstep", "maxstep_date" }, null, null, null,
					null, null);
			list = new ArrayList<FriendInfo>();
			while (cursor.moveToNext()) {
				FriendInfo item = new FriendInfo();
				item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
				item.setFriendGroup(cursor.getString(cursor
						.getColumnIndexOrThrow("fgroup")));
				item.setFriendAgeRange(cursor.getString(cursor
						.getColumnIndexOrThrow("agerange")));
				item.setFriendEmail(cursor.getString(cursor
						.getColumnIndexOrThrow("email")));
				item.setFriendHeight(cursor.getString(cursor
						.getColumnIndexOrThrow("height")));
				item.setFriendLogo(cursor.getString(cursor
						.getColumnIndexOrThrow("logo")));
				item.setUserId(cursor.getString(cursor
						.getColumnIndexOrThrow("user_id")));
				item.setFriendMobile(cursor.getString(cursor
						.getColumnIndexOrThrow("mobile")));
				item.setFriendName(cursor.getString(cursor
						.getColumnIndexOrThrow("name")));
				item.setFriendSex(cursor.getString(cursor
						.getColumnIndexOrThrow("sex")));
				item.setFriendWeight(cursor.getString(cursor
						.getColumnIndexOrThrow("weight")));
				item.setMaxStep(cursor.getString(cursor
						.getColumnIndexOrThrow("maxstep")));
				item.setMaxStepDate(cursor.getString(cursor
						.getColumnIndexOrThrow("maxstep_date")));
				item.setTotalStep(cursor.getString(cursor
						.getColumnIndexOrThrow("totalstep")));

				list.add(item);
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return list;
	}

	// 根据名称及邮箱(0)或手机号查找好友
	public static List<FriendInfo> searchFriends(String keyword,
			int isEmail) {
		Cursor cursor = null;
		List<FriendInfo> list = null;
		// The column name is concatenated into the SQL, but it can only be one of two fixed names,
		// while the keyword is passed as a bound argument.
		String column = "email";
		// Zero selects the email column; every other value selects mobile. Example: keyword "li"
		// with isEmail 1 matches rows whose name or mobile contains "li".
		if (isEmail == 0) {
			column = "email";
		} else {
			column = "mobile";
		}
		try {
			// The keyword is wrapped in % on both sides, so it matches anywhere in the value. Any
			// % or _ inside the keyword also acts as a LIKE wildcard.
			cursor = database.query("friends", new String[] { "id",
					"fgroup", "name", "email", "mobile", "sex", "weight",
					"height", "agerange", "logo", "user_id", "totalstep",
					"maxstep", "maxstep_date" }, "name like ? or  " + column
					+ " like ?  ", new String[] { "%" + keyword + "%",
					"%" + keyword + "%" }, null, null, null);

			list = new ArrayList<FriendInfo>();
			while (cursor.moveToNext()) {
				FriendInfo item = new FriendInfo();
				item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
				item.setFriendGroup(cursor.getString(cursor
						.getColumnIndexOrThrow("fgroup")));
				item.setFriendAgeRange(cursor.getString(cursor
						.getColumnIndexOrThrow("agerange")));
				item.setFriendEmail(cursor.getString(cursor
						.getColumnIndexOrThrow("email")));
				item.setFriendHeight(cursor.getString(cursor
						.getColumnIndexOrThrow("height")));
				item.setFriendLogo(cursor.getString(cursor
						.getColumnIndexOrThrow("logo")));
				item.setUserId(cursor.getString(cursor
						.getColumnIndexOrThrow("user_id")));
				item.setFriendMobile(cursor.getString(cursor
						.getColumnIndexOrThrow("mobile")));
				item.setFriendName(cursor.getString(cursor
						.getColumnIndexOrThrow("name")));
				item.setFriendSex(cursor.getString(cursor
						.getColumnIndexOrThrow("sex")));
				item.setFriendWeight(cursor.getString(cursor
						.getColumnIndexOrThrow("weight")));

				item.setMaxStep(cursor.getString(cursor
						.getColumnIndexOrThrow("maxstep")));
				item.setMaxStepDate(cursor.getString(cursor
						.getColumnIndexOrThrow("maxstep_date")));
				item.setTotalStep(cursor.getString(cursor
						.getColumnIndexOrThrow("totalstep")));

				list.add(item);
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {

			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return list;
	}

	// 根据日期获取数据面板数据
	public static DataStatistical getDataStatistic(Date date, String userId) {
		// Returns the summary row for one day and user, or null when none exists.
		// saveDataStatistics uses that null to choose between insert and update.
		Cursor cursor = null;
		DataStatistical item = null;
		try {
			cursor = database.query("data_statistical",
							new String[] { "item_date", "sport", "sleep",
									"diet", "depth", "calorie", "user_id", },
							"item_date  = ? and user_id = ?",
							new String[] {
									FormatUtils.formatDate(date, "yyyy-MM-dd"),
									userId }, null, null, null);
			// Only the first row is read, on the assumption that day and user identify a single
			// row.
			if (cursor.moveToFirst()) {
				item = new DataStatistical();
				item.setItemDate(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("item_date")), "yyyy-MM-dd"));
				item.setUserId(cursor.getString(cursor
						.getColumnIndexOrThrow("user_id")));
				item.setSport(cursor.getInt(cursor
						.getColumnIndexOrThrow("sport")));
				item.setSleep(cursor.getInt(cursor
						.getColumnIndexOrThrow("sleep")));
				item.setDiet(cursor.getInt(cursor.getColumnIndexOrThrow("diet")));
				item.setDepth(cursor.getInt(cursor
						.getColumnIndexOrThrow("depth")));
				item.setCalorie(cursor.getInt(cursor
						.getColumnIndexOrThrow("calorie")));
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return item;

	}

	// 根据日期范围获取数据面板数据
	public static List<DataStatistical> getDataStatistics(Date date1,
			Date date2, String userId) {
		Cursor cursor = null;
		List<DataStatistical> list = null;
		// Logs both bounds after formatting, showing the exact strings the query compares against.
		AppLog.logVerbose("TrackerDBManager", "==============00000====="
				+ FormatUtils.formatDate(date1, "yyyy-MM-dd"));
		AppLog.logVerbose("TrackerDBManager", "==============00000====="
				+ FormatUtils.formatDate(date2, "yyyy-MM-dd"));
		try {
			list = new ArrayList<DataStatistical>();
			// Both bounds are inclusive, and rows come back ordered by item_date ascending, so a
			// chart can read them left to right.
			cursor = database.query("data_statistical", new String[] {
					"item_date", "sport", "sleep", "diet", "depth",
					"calorie", "user_id" }, "item_date  >= ? and item_date <= ? and user_id = ?",
					new String[] {
							FormatUtils.formatDate(date1, "yyyy-MM-dd"),
							FormatUtils.formatDate(date2, "yyyy-MM-dd"),
							userId }, null, null,
					"item_date");
			while (cursor.moveToNext()) {
				DataStatistical item = new DataStatistical();
				item.setItemDate(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("item_date")), "yyyy-MM-dd"));
				item.setUserId(cursor.getString(cursor
						.getColumnIndexOrThrow("user_id")));
				item.setSport(cursor.getInt(cursor
						.getColumnIndexOrThrow("sport")));
				item.setSleep(cursor.getInt(cursor
						.getColumnIndexOrThrow("sleep")));
				item.setDiet(cursor.getInt(cursor.getColumnIndexOrThrow("diet")));
				item.setDepth(cursor.getInt(cursor
						.getColumnIndexOrThrow("depth")));
				item.setCalorie(cursor.getInt(cursor
						.getColumnIndexOrThrow("calorie")));
				list.add(item);
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;

	}

	// 根据主键ID获取用户
	public static User getUser(String userId) {
		// The argument is matched against the id column, the local key that replaceUser deletes
		// on, not against the user_id column. The result is null when no row matches.
		User userItem = null;
		Cursor cursor = null;
		try {
			cursor = database
					.query("user",
							new String[] { "id", "user_id", "name",
									"password", "mobile", "email", "agerange",
									"weight", "height", "sex", "logo",
									"stepdistance", "status", "level",
									"device_id", "token", "remark",
									"create_user", "create_time",
									"last_update_user", "last_update_time" },
							"id = ?", new String[] { userId }, null,
							null, null);
			if (cursor.moveToFirst()) {
				userItem = new User();
				String localUserId = cursor.getString(cursor
						.getColumnIndexOrThrow("id"));
				String userid = cursor.getString(cursor
						.getColumnIndexOrThrow("user_id"));
				String userName = cursor.getString(cursor
						.getColumnIndexOrThrow("name"));
				String passWord = cursor.getString(cursor
						.getColumnIndexOrThrow("password"));
				String userMobile = cursor.getString(cursor
						.getColumnIndexOrThrow("mobile"));
				String userEmail = cursor.getString(cursor
						.getColumnIndexOrThrow("email"));
				String ageRange = cursor.getString(cursor
						.getColumnIndexOrThrow("agerange"));
				String weight = cursor.getString(cursor
						.getColumnIndexOrThrow("weight"));
				String height = cursor.getString(cursor
						.getColumnIndexOrThrow("height"));
				String sex = cursor.getString(cursor.getColumnIndexOrThrow("sex"));
				String logo = cursor.getString(cursor.getColumnIndexOrThrow("logo"));
				String stepdistance = cursor.getString(cursor
						.getColumnIndexOrThrow("stepdistance"));
				String status = cursor.getString(cursor
						.getColumnIndexOrThrow("status"));
				String level = cursor.getString(cursor.getColumnIndexOrThrow("level"));

				String deviceid = cursor.getString(cursor
						.getColumnIndexOrThrow("device_id"));
				String token = cursor.getString(cursor.getColumnIndexOrThrow("token"));
				String remark = cursor.getString(cursor.getColumnIndexOrThrow("remark"));
				String createUser = cursor.getString(cursor
						.getColumnIndexOrThrow("create_user"));
				String createTime = cursor.getString(cursor
						.getColumnIndexOrThrow("create_time"));
				String lastUpdateUser = cursor.getString(cursor
						.getColumnIndexOrThrow("last_update_user"));

				String lastUpdateTime = cursor.getString(cursor
						.getColumnIndexOrThrow("last_update_time"));

				// Copies the cursor values onto the bean one field per column, in the same order
				// that replaceUser and updateUser write them.
				userItem.setId(localUserId);
				userItem.setUserId(userid);
				userItem.setUserName(userName);
				AppLog.logVerbose("TrackerDBManager", "name======" + userName);
				userItem.setPassword(passWord);
				userItem.setMobile(userMobile);
				userItem.setEmail(userEmail);
				userItem.setAgeRange(ageRange);
				userItem.setWeight(weight);
				userItem.setHeight(height);
				userItem.setSex(sex);
				userItem.setLogo(logo);
				userItem.setStepDistance(stepdistance);
				userItem.setStatus(status);
				userItem.setLevel(level);
				userItem.setDeviceId(deviceid);
				userItem.setToken(token);
				userItem.setRemark(remark);
				userItem.setCreateUser(createUser);
				userItem.setCreateTime(createTime);
				userItem.setLastUpdateUser(lastUpdateUser);
				userItem.setLastUpdateTime(lastUpdateTime);

			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return userItem;
	}

	// 获取指定日期的所有睡眠记录
	public static List<SleepItem> getSleepItems(Date date) {

		// Filters by day only, so segments of every user stored for that day are returned.
		List<SleepItem> sleepItems = null;
		Cursor cursor = null;
		try {
			cursor = database
					.query("sleep_item",
							new String[] { "id", "user", "item_date",
									"start_mins", "end_mins", "sleep_value", },
							"item_date=?", new String[] { FormatUtils
									.formatDate(date, "yyyy-MM-dd") }, null, null,
							null);
			sleepItems = new ArrayList<SleepItem>();
			while (cursor.moveToNext()) {

				SleepItem item = new SleepItem();

				item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
				item.setUserId(cursor.getString(cursor
						.getColumnIndexOrThrow("user")));
				item.setItemDate(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("item_date")), "yyyy-MM-dd"));
				item.setStartMinutes(cursor.getInt(cursor
						.getColumnIndexOrThrow("start_mins")));
				item.setEndMinutes(cursor.getInt(cursor
						.getColumnIndexOrThrow("end_mins")));
				item.setSleepValue(cursor.getInt(cursor
						.getColumnIndexOrThrow("sleep_value")));

				sleepItems.add(item);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return sleepItems;
	}

	// 获取指定日期用户全天（0 至 1440 分钟）的睡眠记录
	public static List<SleepItem> getSleepItemsForUser(Date date,
			int startMinutes, int endMinutes, String userId) {
		List<SleepItem> sleepItems = null;
		Cursor cursor = null;
		try {
			// The minute bounds are bound as 0 and 1440, so this keeps segments that start at or
			// after 0 and end at or before 1440. The result is an empty list when the day has
			// none.
			cursor = database.query("sleep_item", new String[] {
					"id", "user", "item_date", "start_mins", "end_mins",
					"sleep_value" }, "item_date =? and  start_mins  >= ? and end_mins <= ? and user = ?",
					new String[] {
							FormatUtils.formatDate(date, "yyyy-MM-dd"),
							0 + "", 1440 + "", userId },
					null, null, null);
			sleepItems = new ArrayList<SleepItem>();
			while (cursor.moveToNext()) {

				SleepItem item = new SleepItem();
				item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
				item.setUserId(cursor.getString(cursor
						.getColumnIndexOrThrow("user")));
				item.setItemDate(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("item_date")), "yyyy-MM-dd"));
				item.setStartMinutes(cursor.getInt(cursor
						.getColumnIndexOrThrow("start_mins")));
				item.setEndMinutes(cursor.getInt(cursor
						.getColumnIndexOrThrow("end_mins")));
				item.setSleepValue(cursor.getInt(cursor
						.getColumnIndexOrThrow("sleep_value")));
				sleepItems.add(item);

			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return sleepItems;
	}

	// 获取指定日期范围的睡眠记录
	public static List<SleepItem> getSleepItemsInRange(Date date1,
			Date date2, String userId) {
		List<SleepItem> sleepItems = null;
		Cursor cursor = null;
		try {
			// Both days are inclusive. No order is given, so rows come back in whatever order
			// SQLite returns them.
			cursor = database.query(
					"sleep_item",
					new String[] { "id", "user", "item_date",
							"start_mins", "end_mins", "sleep_value", },
					"item_date  >= ? and item_date <= ? and user = ?",
					new String[] {
							FormatUtils.formatDate(date1, "yyyy-MM-dd"),
							FormatUtils.formatDate(date2, "yyyy-MM-dd"), userId }, null,
					null, null);
			sleepItems = new ArrayList<SleepItem>();
			while (cursor.moveToNext()) {

				SleepItem item = new SleepItem();
				item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
				item.setUserId(cursor.getString(cursor
						.getColumnIndexOrThrow("user")));
				item.setItemDate(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("item_date")), "yyyy-MM-dd"));
				item.setStartMinutes(cursor.getInt(cursor
						.getColumnIndexOrThrow("start_mins")));
				item.setEndMinutes(cursor.getInt(cursor
						.getColumnIndexOrThrow("end_mins")));
				item.setSleepValue(cursor.getInt(cursor
						.getColumnIndexOrThrow("sleep_value")));
				sleepItems.add(item);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return sleepItems;
	}

	// 获取未上传的睡眠记录
	public static List<SleepItem> getUnuploadedSleepItems(String userId) {
		List<SleepItem> sleepItems = null;
		Cursor cursor = null;
		try {
			// Selects only rows whose flag equals 0, so rows with a null flag are left out; the
			// sport variant also includes nulls.
			cursor = database
					.query("sleep_item",
							new String[] { "id", "user", "item_date",
									"start_mins", "end_mins", "sleep_value",
									"created_time", "last_updated_time" },
							"user  = ? and is_upload = 0",
							new String[] { userId }, null, null, null);
			sleepItems = new ArrayList<SleepItem>();
			while (cursor.moveToNext()) {
				SleepItem item = new SleepItem();
				item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
				item.setUserId(cursor.getString(cursor
						.getColumnIndexOrThrow("user")));
				item.setItemDate(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("item_date")), "yyyy-MM-dd"));
				item.setStartMinutes(cursor.getInt(cursor
						.getColumnIndexOrThrow("start_mins")));
				item.setEndMinutes(cursor.getInt(cursor
						.getColumnIndexOrThrow("end_mins")));
				item.setSleepValue(cursor.getInt(cursor
						.getColumnIndexOrThrow("sleep_value")));
				item.setCreateTime(FormatUtils.parseDate(cursor
						.getString(cursor
								.getColumnIndexOrThrow("created_time")), "yyyy-MM-dd"));
				item.setLastUpdatedTime(FormatUtils.parseDate(cursor
						.getString(cursor
								.getColumnIndexOrThrow("last_updated_time")), "yyyy-MM-dd"));
				sleepItems.add(item);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return sleepItems;
	}

	// 获取指定日期范围的内已经上传的运动记录
	private static List<SportItem> getUploadedSportItemsInRange(
			Date date1, Date date2, String userId, int uploadFlag) {

		List<SportItem> sportItems = null;
		Cursor cursor = null;
		try {
			// The uploadFlag argument does not reach the query, which always binds "1" and so
			// returns uploaded rows only. They are ordered by step_count descending.
			cursor = database
					.query("step_item",
							new String[] { "id", "user", "item_date",
									"hour", "step_count", "calorie",
									"create_time", "last_updated_time" },
							"item_date >= ? and item_date <=? and user = ? and is_upload = ? ",
							new String[] {
									FormatUtils.formatDate(date1, "yyyy-MM-dd"),
									FormatUtils.formatDate(date2, "yyyy-MM-dd"), userId,
									1 + "" }, null, null,
							" step_count desc");
			sportItems = new ArrayList<SportItem>();
			while (cursor.moveToNext()) {
				SportItem item = new SportItem();
				item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
				item.setUserId(cursor.getString(cursor
						.getColumnIndexOrThrow("user")));
				item.setItemDate(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("item_date")), "yyyy-MM-dd"));
				item.setHour(cursor.getInt(cursor.getColumnIndexOrThrow("hour")));
				item.setStepCount(cursor.getInt(cursor
						.getColumnIndexOrThrow("step_count")));
				item.setCalorie(cursor.getString(cursor
						.getColumnIndexOrThrow("calorie")));

				item.setCreateTime(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("create_time")), "yyyy-MM-dd"));
				item.setLastUpdatedTime(FormatUtils.parseDate(cursor
						.getString(cursor
								.getColumnIndexOrThrow("last_updated_time")), "yyyy-MM-dd"));
				sportItems.add(item);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return sportItems;
	}

	// 获取所有未上传的饮食记录
	public static List<DietItem> getUnuploadedDietItems(String userId) {
		List<DietItem> dietItems = null;
		Cursor cursor = null;
		try {
			// Returns entries whose flag is 0, largest calorie count first, ready to be sent and
			// then passed to markDietItemsUploaded.
			cursor = database.query("diet_item",
							new String[] { "id", "user", "item_date",
									"hour", "calories_count", "is_upload",
									"created_time", "last_updated_time" },
							"user  = ? and is_upload = 0",
							new String[] { userId }, null, null,
							"calories_count desc");
			dietItems = new ArrayList<DietItem>();
			while (cursor.moveToNext()) {
				DietItem item = new DietItem();
				item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
				item.setUserId(cursor.getString(cursor
						.getColumnIndexOrThrow("user")));
				item.setItemDate(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("item_date")), "yyyy-MM-dd"));
				item.setHour(cursor.getInt(cursor.getColumnIndexOrThrow("hour")));
				item.setCaloriesCount(cursor.getInt(cursor
						.getColumnIndexOrThrow("calories_count")));
				item.setCreatedTime(FormatUtils.parseDate(cursor
						.getString(cursor
								.getColumnIndexOrThrow("created_time")), "yyyy-MM-dd"));
				item.setLastUpdatedTime(FormatUtils.parseDate(cursor
						.getString(cursor
								.getColumnIndexOrThrow("last_updated_time")), "yyyy-MM-dd"));
				dietItems.add(item);
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return dietItems;
	}

	// 获取指定日期的饮食记录
	public static List<DietItem> getDietItems(Date date,
			String userId) {
		List<DietItem> dietItems = null;
		Cursor cursor = null;
		try {
			// One day of a user's diet entries, largest first. Upload times are not selected, so
			// they stay unset on the beans.
			cursor = database.query("diet_item",
							new String[] { "id", "user", "item_date",
									"hour", "calories_count", },
							"item_date= ? and user = ?",
							new String[] {
									FormatUtils.formatDate(date, "yyyy-MM-dd"),
									userId }, null, null,
							"calories_count  desc");
			dietItems = new ArrayList<DietItem>();
			while (cursor.moveToNext()) {
				DietItem item = new DietItem();
				item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
				item.setUserId(cursor.getString(cursor
						.getColumnIndexOrThrow("user")));
				item.setItemDate(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("item_date")), "yyyy-MM-dd"));
				item.setHour(cursor.getInt(cursor.getColumnIndexOrThrow("hour")));
				item.setCaloriesCount(cursor.getInt(cursor
						.getColumnIndexOrThrow("calories_count")));

				dietItems.add(item);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return dietItems;
	}

	// 删除指定的饮食记录
	public static void deleteDietItems(Date date, String userId) {
		try {
			// Removes all of the user's entries for that day, whether uploaded or not.
			database.delete("diet_item", "item_date= ? and user = ?",
					new String[] { FormatUtils.formatDate(date, "yyyy-MM-dd"), userId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取所有未上传的运动记录
	public static List<SportItem> getUnuploadedSportItems(String userId) {

		List<SportItem> sportItems = null;
		Cursor cursor = null;
		try {
			// Treats a null flag the same as 0, so rows written without is_upload are still sent.
			cursor = database
					.query("step_item",
							new String[] { "id", "user", "item_date",
									"hour", "step_count", "calorie",
									"create_time", "last_updated_time" },
							"user  = ? and (is_upload = 0 or is_upload is null) ",
							new String[] { userId }, null, null,
							"step_count desc");
			sportItems = new ArrayList<SportItem>();
			while (cursor.moveToNext()) {
				SportItem item = new SportItem();
				item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
				item.setUserId(cursor.getString(cursor
						.getColumnIndexOrThrow("user")));
				item.setItemDate(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("item_date")), "yyyy-MM-dd"));
				item.setHour(cursor.getInt(cursor.getColumnIndexOrThrow("hour")));
				item.setStepCount(cursor.getInt(cursor
						.getColumnIndexOrThrow("step_count")));
				// Calorie is read as an integer and then turned into text, so any fraction is
				// dropped. Example: a stored 20.5 arrives as "20", while the other sport readers
				// keep the stored text.
				item.setCalorie(String.valueOf((cursor.getInt(cursor
						.getColumnIndexOrThrow("calorie")))));
				item.setCreateTime(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("create_time")), "yyyy-MM-dd"));
				item.setLastUpdatedTime(FormatUtils.parseDate(cursor
						.getString(cursor
								.getColumnIndexOrThrow("last_updated_time")), "yyyy-MM-dd"));

				sportItems.add(item);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return sportItems;
	}

	// 获取指定日期的所有运动记录
	public static List<SportItem> getSportItems(Date date,
			String userId) {

		List<SportItem> sportItems = null;
		Cursor cursor = null;
		try {
			// All hourly rows of one day for the user, regardless of upload state, most steps
			// first.
			cursor = database.query("step_item",
							new String[] { "id", "user", "item_date",
									"hour", "step_count", "calorie",
									"create_time", "last_updated_time" },
							"item_date = ? and  user = ?",
							new String[] {
									FormatUtils.formatDate(date, "yyyy-MM-dd"),
									userId }, null, null,
							"step_count desc");
			sportItems = new ArrayList<SportItem>();
			while (cursor.moveToNext()) {
				SportItem item = new SportItem();
				item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
				item.setUserId(cursor.getString(cursor
						.getColumnIndexOrThrow("user")));
				item.setItemDate(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("item_date")), "yyyy-MM-dd"));
				item.setHour(cursor.getInt(cursor.getColumnIndexOrThrow("hour")));
				item.setStepCount(cursor.getInt(cursor
						.getColumnIndexOrThrow("step_count")));
				item.setCalorie(cursor.getString(cursor
						.getColumnIndexOrThrow("calorie")));
				item.setCreateTime(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("create_time")), "yyyy-MM-dd"));
				item.setLastUpdatedTime(FormatUtils.parseDate(cursor
						.getString(cursor
								.getColumnIndexOrThrow("last_updated_time")), "yyyy-MM-dd"));

				sportItems.add(item);

			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return sportItems;
	}

	// 获取指定日期范围内的运动记录
	public static List<SportItem> getSportItemsInRange(
			Date date1, Date date2, String userId) {

		List<SportItem> sportItems = null;
		Cursor cursor = null;
		try {
			// Inclusive day range for the user, ordered by step count rather than by date or hour.
			cursor = database
					.query("step_item",
							new String[] { "id", "user", "item_date",
									"hour", "step_count", "calorie",
									"create_time", "last_updated_time" },
							"item_date >= ? and  item_date  <= ? and user = ?",
							new String[] {
									FormatUtils.formatDate(date1, "yyyy-MM-dd"),
									FormatUtils.formatDate(date2, "yyyy-MM-dd"), userId },
							null, null, "step_count desc");
			sportItems = new ArrayList<SportItem>();
			while (cursor.moveToNext()) {
				SportItem item = new SportItem();
				item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
				item.setUserId(cursor.getString(cursor
						.getColumnIndexOrThrow("user")));
				item.setItemDate(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("item_date")), "yyyy-MM-dd"));
				item.setHour(cursor.getInt(cursor.getColumnIndexOrThrow("hour")));
				item.setStepCount(cursor.getInt(cursor
						.getColumnIndexOrThrow("step_count")));
				item.setCalorie(cursor.getString(cursor
						.getColumnIndexOrThrow("calorie")));
				item.setCreateTime(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("create_time")), "yyyy-MM-dd"));
				item.setLastUpdatedTime(FormatUtils.parseDate(cursor
						.getString(cursor
								.getColumnIndexOrThrow("last_updated_time")), "yyyy-MM-dd"));

				sportItems.add(item);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return sportItems;
	}

	// 计算某一天的步数
	public static int getDailyStepCount(Date date, String userId) {
		// The aggregate always yields one row. On a day with no rows, sum is SQL NULL, which
		// getInt reads as 0.
		Cursor cursor = database
				.rawQuery(
						"select sum(step_count) from step_item where item_date = ? and user=?",
						new String[] { FormatUtils.formatDate(date, "yyyy-MM-dd"),
								userId });
		int i = 0;
		while ((cursor != null) && (cursor.moveToNext())) {
			i = cursor.getInt(0);
		}
		cursor.close();
		return i;
	}

	// 计算某一天的卡路里
	public static int getDailyCalorie(Date date, String userId) {
		// Calorie values may hold fractions, for example from the merge in addOrMergeSportItem,
		// but the sum is read as an int, so the fractional part is lost. Example: 12.5 + 7.8 =
		// 20.3 becomes 20.
		Cursor cursor = database
				.rawQuery(
						"select sum(calorie) from step_item where item_date = ? and user=?",
						new String[] { FormatUtils.formatDate(date, "yyyy-MM-dd"),
								userId });
		int i = 0;
		while ((cursor != null) && (cursor.moveToNext())) {
			i = cursor.getInt(0);
		}
		cursor.close();
		return i;
	}

	/**
	 * Reads the sport value stored in the day's summary row, not a sum over step_item. If several
	 * rows matched, the last one read would win; with none, the result stays 0.
	 */
	public static int getDailySport(Date date, String userId) {
		Cursor cursor = database.rawQuery(
				"select sport from data_statistical where item_date = ? and user_id=?",
				new String[] { FormatUtils.formatDate(date, "yyyy-MM-dd"),
						userId });
		int i = 0;
		while ((cursor != null) && (cursor.moveToNext())) {
			i = cursor.getInt(0);
		}
		cursor.close();
		return i;

	}

	// 计算某一天的睡眠分钟
	public static int getDailySleepMinutes(Date date, String userId) {
		// Adds up the lengths of the day's segments in minutes. Example: segments 30–90 and
		// 100–160 give 60 + 60 = 120.
		Cursor cursor = database
				.rawQuery(
						"select sum(end_mins-start_mins) from sleep_item where item_date=? and user=?",
						new String[] { FormatUtils.formatDate(date, "yyyy-MM-dd"),
								userId });
		int i = 0;
		while ((cursor != null) && (cursor.moveToNext())) {
			i = cursor.getInt(0);
		}
		cursor.close();
		return i;
	}

	// 计算某一天指定睡眠类型的睡眠分钟
	public static int getSleepMinutesByValue(Date date, String userId,
			int sleepValue) {
		// Same minute sum, limited to segments whose sleep_value equals the given value, which is
		// passed as text.
		Cursor cursor = database
				.rawQuery(
						"select sum(end_mins-start_mins) from sleep_item where item_date=? and user=? and sleep_value=?",
						new String[] { FormatUtils.formatDate(date, "yyyy-MM-dd"),
								userId, sleepValue + "" });
		int i = 0;
		while ((cursor != null) && (cursor.moveToNext())) {
			i = cursor.getInt(0);
		}
		cursor.close();
		return i;
	}

	// 计算某一天 720 至 1440 分钟内的睡眠分钟
	public static int getDailySleepMinutes(Date date, String userId,
			int startMinutes, int endMinutes) {
		// The bounds are bound as 720 and 1440, whatever values are passed in. A segment counts
		// only if it lies wholly inside that window. Example: 700–800 is excluded because it
		// starts before 720, and 800–900 adds 100.
		Cursor cursor = database
				.rawQuery(
						"select sum(end_mins-start_mins) from sleep_item where item_date=? and user=? and start_mins >=? and end_mins <= ?",
						new String[] { FormatUtils.formatDate(date, "yyyy-MM-dd"),
								userId, 720 + "", 1440 + "" });
		int i = 0;
		while ((cursor != null) && (cursor.moveToNext())) {
			i = cursor.getInt(0);
		}
		cursor.close();
		return i;

	}

	// 计算某一天指定睡眠类型、起止为 720 和 1440 分钟的睡眠分钟
	public static int getSleepMinutesByValueInRange(Date date, String userId,
			int sleepValue, int startMinutes, int endMinutes) {
		// Counts only segments that start exactly at 720 and end exactly at 1440 with the given
		// sleep_value. Each such segment adds 720 minutes.
		Cursor cursor = database
				.rawQuery(
						"select sum(end_mins-start_mins) from sleep_item where item_date=? and user=? and sleep_value=? and start_mins=? and end_mins=?",
						new String[] { FormatUtils.formatDate(date, "yyyy-MM-dd"),
								userId, sleepValue + "", 720 + "", 1440 + "" });
		int i = 0;
		while ((cursor != null) && (cursor.moveToNext())) {
			i = cursor.getInt(0);
		}
		cursor.close();
		return i;
	}

	// 计算某一天的总的饮食量
	public static int getDailyDietCalories(Date date, String userId) {
		// The sum of calories_count over the day's diet entries; a day with no entries gives 0.
		Cursor cursor = database
				.rawQuery(
						"select sum(calories_count) from diet_item where item_date=? and user=?",
						new String[] { FormatUtils.formatDate(date, "yyyy-MM-dd"),
								userId });
		int i = 0;
		while ((cursor != null) && (cursor.moveToNext())) {
			i = cursor.getInt(0);
		}
		cursor.close();
		return i;
	}

	// 根据小时取运动数据
	private static List<SportItem> getSportItemsByHour(Date date1,
   			Date date2, String userId, String hour) {
		// Serves addOrMergeSportItem, which relies on the step_count descending order to take the
		// largest row at index 0. The hour comes in as text and is bound as a string argument.
		List<SportItem> sportItems = null;
		Cursor cursor = null;
		try {
			cursor = database
					.query("step_item",
							new String[] { "id", "user", "item_date",
									"hour", "step_count", "calorie",
									"create_time", "last_updated_time" },
							" item_date>= ? and item_date<=? and user = ? and hour=? ",
							new String[] {
									FormatUtils.formatDate(date1, "yyyy-MM-dd"),
									FormatUtils.formatDate(date2, "yyyy-MM-dd"), userId,
									hour }, null, null, " step_count desc");
			sportItems = new ArrayList<SportItem>();
			while (cursor.moveToNext()) {

				SportItem item = new SportItem();
				item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
				item.setUserId(cursor.getString(cursor
						.getColumnIndexOrThrow("user")));
				item.setItemDate(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("item_date")), "yyyy-MM-dd"));
				item.setHour(cursor.getInt(cursor.getColumnIndexOrThrow("hour")));
				item.setStepCount(cursor.getInt(cursor
						.getColumnIndexOrThrow("step_count")));
				item.setCalorie(cursor.getString(cursor
						.getColumnIndexOrThrow("calorie")));
				item.setCreateTime(FormatUtils.parseDate(cursor.getString(cursor
						.getColumnIndexOrThrow("create_time")), "yyyy-MM-dd"));
				item.setLastUpdatedTime(FormatUtils.parseDate(cursor
						.getString(cursor
								.getColumnIndexOrThrow("last_updated_time")), "yyyy-MM-dd"));

				sportItems.add(item);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			// Closing is wrapped separately, so a failure here is printed instead of replacing the
			// method's return.
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return sportItems;
	}

	// 标 记已上传的运动数据库

	public static void markSportItemsUploaded(List<SportItem> items) {
		// One ContentValues object is reused for every item; each pass puts the same two keys, so
		// only the where-argument changes. A null list or a failing update ends the loop through
		// the outer catch, which leaves the remaining items unmarked.
		try {
			ContentValues values = new ContentValues();
			Iterator<SportItem> iterator = items.iterator();
			while (iterator.hasNext()) {
				SportItem item = iterator.next();
				values.put("is_upload", true);
				values.put("last_updated_time",
						FormatUtils.formatDate(new Date(), "yyyy-MM-dd"));
				database.update("step_item", values,
						" id=? ",
						new String[] { item.getId() });
			}
		} catch (Exception e) {
			Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
		}
		return;
	}

	// 标记已上传的睡眠数据

	public static void markSleepItemsUploaded(List<SleepItem> items) {
		// Same marking loop for sleep rows. Each matched row gets is_upload true and today's date,
		// and rows are matched by id alone.
		try {
			ContentValues values = new ContentValues();
			Iterator<SleepItem> iterator = items.iterator();
			while (iterator.hasNext()) {
				SleepItem item = iterator.next();
				values.put("is_upload", true);
				values.put("last_updated_time",
						FormatUtils.formatDate(new Date(), "yyyy-MM-dd"));
				database.update("sleep_item", values,
						" id=? ",
						new String[] { item.getId() });
			}
		} catch (Exception e) {
			Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
		}
		return;
	}

	// 标 记已上传的饮食数据库

	public static void markDietItemsUploaded(List<DietItem> items) {
		// Marks diet rows by id in the same way. An exception stops the loop at the failing item,
		// and it is only logged.
		try {
			ContentValues values = new ContentValues();
			Iterator<DietItem> iterator = items.iterator();
			while (iterator.hasNext()) {
				DietItem item = iterator.next();
				values.put("is_upload", true);
				values.put("last_updated_time",
						FormatUtils.formatDate(new Date(), "yyyy-MM-dd"));
				database.update("diet_item", values, " id=? ",
						new String[] { item.getId() });
			}
		} catch (Exception e) {
			Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
		}
		return;
	}

	// 删除指定条记录
	public static void deleteStepItem(String id, String userId) {
		// The arguments run id first, then user, the reverse of deleteSleepItem. Both must match
		// for the row to go.
		try {
			database.delete("step_item",
					"id = ?   and user = ?", new String[] {
							id, userId });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 删除指定条记录
	public static void deleteSleepItem(String userId, String id) {
		// The user comes first and the id second here; the order matches the two placeholders in
		// the where clause.
		try {
			database.delete("sleep_item", "user  = ? and id = ?",
					new String[] { userId, id });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 更新饮食记录根据时间
	public static void updateDietStatistic(int dietValue, Date dateDate,
			String userId) {
		// Changes only the diet column of an existing summary row. When there is no row for that
		// day and user, nothing happens, so saveDataStatistics must have created it first.
		try {
			String dateStr = FormatUtils.formatDate(dateDate, "yyyy-MM-dd");
			ContentValues values = new ContentValues();
			values.put("diet", dietValue);
			database.update("data_statistical", values,
					"item_date = ? and user_id = ?", new String[] { dateStr,
							userId });
		} catch (Exception e) {
			Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
		}
	}

	// 更新运动统计根据时间
	public static void updateSportStatistic(int sportValue, Date dateDate,
			String userId) {
		// Changes just the sport column of the day's summary row and adds no row when it is
		// missing.
		try {
			String str = FormatUtils.formatDate(dateDate, "yyyy-MM-dd");
			ContentValues values = new ContentValues();
			values.put("sport", sportValue);
			database.update("data_statistical", values,
					"item_date = ? and user_id = ?", new String[] { str,
							userId });
		} catch (Exception e) {
			Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
		}
	}

	// 更新睡眠、深睡、饮食统计根据时间
	public static void updateStatisticSleepDietDepth(int sleepValue,
			int depthValue, int dietValue, Date dateDate, String userId) {
		// Sets sleep, depth and diet together in one statement, so the three columns change as a
		// unit. Sport and calorie are left as they were.
		try {
			String str = FormatUtils.formatDate(dateDate, "yyyy-MM-dd");

			ContentValues values = new ContentValues();
			values.put("sleep", sleepValue);
			values.put("depth", depthValue);
			values.put("diet", dietValue);
			database.update("data_statistical", values,
					"item_date = ? and user_id = ?", new String[] { str,
							userId });
		} catch (Exception e) {
			Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
		}
	}

	// 更新运动，睡眠，深睡，饮食，卡路里
	public static void updateStatisticAll(int sportValue, int sleepValue,
			int depthValue, int dietValue, int calorieValue, Date dateDate,
			String userId) {
		// Replaces all five summary values for the day and user in one update. A missing row stays
		// missing.
		try {
			String str = FormatUtils.formatDate(dateDate, "yyyy-MM-dd");
			ContentValues values = new ContentValues();
			values.put("sport", sportValue);
			values.put("sleep", sleepValue);
			values.put("depth", depthValue);
			values.put("calorie", calorieValue);
			values.put("diet", dietValue);
			database.update("data_statistical", values,
					"item_date = ? and user_id = ?", new String[] { str,
							userId });
		} catch (Exception e) {
			Log.e("TrackerDBManager", e.getLocalizedMessage(), e);
		}
	}

	// 更新用户表
	public static void updateUser(User user) {
		// Unlike replaceUser, this does nothing when no row has the user's id. Only SQLException
		// is caught, so a null user throws a NullPointerException to the caller.
		try {

			ContentValues values = new ContentValues();
			values.put("id", user.getId());
			values.put("user_id", user.getUserId());
			values.put("name", user.getUserName());
			values.put("password", user.getPassword());
			values.put("mobile", user.getMobile());
			values.put("email", user.getEmail());
			values.put("agerange", user.getAgeRange());
			values.put("weight", user.getWeight());
			values.put("height", user.getHeight());
			values.put("sex", user.getSex());
			values.put("logo", user.getLogo());
			values.put("stepdistance", user.getStepDistance());
			values.put("status", user.getStatus());
			values.put("level", user.getLevel());
			values.put("device_id", user.getDeviceId());
			values.put("token", user.getToken());
			values.put("remark", user.getRemark());
			values.put("create_user", user.getCreateUser());
			values.put("create_time", user.getCreateTime());
			values.put("last_update_user", user.getLastUpdateUser());
			values.put("last_update_time", user.getLastUpdateTime());

			database.update("user", values, "id = ?",
					new String[] { user.getId() });

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return;
	}

}
