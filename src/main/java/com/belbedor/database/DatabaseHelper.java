/*
 * Creates and migrates the app's local SQLite database through the SQLiteOpenHelper callbacks, and
 * prepares a folder on external storage when the class loads. The framework calls onCreate for a
 * new database, which builds twelve tables from column lists assembled in StringBuffers. It calls
 * onUpgrade when the stored version is lower than DB_VERSION. onUpgrade walks a ladder of version
 * steps, each rewriting oldVersion so the next step also runs, and two flags carry what an earlier
 * step created so a later ALTER does not add a column twice.
 */
package com.belbedor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.belbedor.context.AppLog;

import java.io.File;

public final class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Name of the database file SQLiteOpenHelper opens in the app's default database location;
	 * changing it starts a new, empty database instead of migrating the old one.
	 */
	private static final String DB_NAME = "obandapp.db";

	/**
	 * Raising this makes the framework call onUpgrade with the stored version as oldVersion and
	 * this value as newVersion, so each new value needs a step in onUpgrade that handles the one
	 * before it.
	 */
	private static final int DB_VERSION = 14;

	private static final String TAG = "DBHelper";

	/**
	 * Passes a null cursor factory, so queries use the default cursors; no database is opened
	 * until getReadableDatabase or getWritableDatabase is first called.
	 */
	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Ends in "/belbedor/" once set, and stays null when external storage is not mounted or the
	 * state lookup throws.
	 */
	private static String storageDir = null;

	static {
		try {
			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				storageDir = Environment.getExternalStorageDirectory().toString();
			}
			// Guards against a null or empty path before appending, since an empty path would turn
			// into "/belbedor/" at the filesystem root.
			if (storageDir != null && !storageDir.equals("")) {
				storageDir += "/belbedor/";
				File destDir = new File(storageDir);
				if (!destDir.exists()) {
					// mkdir creates only the last path element, which is enough here because the
					// parent is the storage root just returned.
					destDir.mkdir();
				}
			}
		} catch (Exception e) {
			// A failure from the storage calls is logged and not rethrown, so it does not abort
			// loading the class.
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * The framework calls this inside its own transaction when the stored version is 0, and the
	 * downgrade branch of onUpgrade calls it after dropping every table. No table declares a
	 * primary key or constraint, so duplicate ids are accepted and any uniqueness is up to the
	 * code that writes rows.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v(TAG, "onCreate");

		// Every user column is declared varchar(800); SQLite gives these TEXT affinity and does
		// not enforce the length, so longer strings are stored whole.
		StringBuffer userTableSql = new StringBuffer();
		// This is the only statement here without "if not exists", so calling onCreate while a
		// user table is present throws; the downgrade path meets this by dropping user first.
		userTableSql.append("create table user ( ");
		userTableSql.append("id  varchar(800)  ,");
		userTableSql.append("user_id  varchar(800)  ,");
		userTableSql.append("name  varchar(800)  ,");
		userTableSql.append("password  varchar(800)  ,");
		userTableSql.append("mobile  varchar(800)  ,");
		userTableSql.append("email  varchar(800)  ,");
		userTableSql.append("agerange  varchar(800)  ,");
		userTableSql.append("weight  varchar(800)  ,");
		userTableSql.append("height  varchar(800)  ,");
		userTableSql.append("sex  varchar(800)  ,");
		userTableSql.append("status  varchar(800)  ,");
		userTableSql.append("level  varchar(800)  ,");
		userTableSql.append("device_id  varchar(800)  ,");
		userTableSql.append("token  varchar(800)  ,");
		userTableSql.append("remark  varchar(800)  ,");
		userTableSql.append("create_user  varchar(800)  ,");
		userTableSql.append("create_time  varchar(800)  ,");
		userTableSql.append("last_update_user  varchar(800)  ,");
		userTableSql.append("last_update_time  varchar(800)  ,");
		userTableSql.append("stepdistance  varchar(800)  ,");
		userTableSql.append("logo  varchar(800)   ");
		userTableSql.append(") ");
		db.execSQL(userTableSql.toString());

		StringBuffer stepitemTableSql = new StringBuffer();
		// The remaining tables use "if not exists", so onCreate skips any that already exist and
		// leaves their old columns unchanged.
		stepitemTableSql.append("create table if not exists  step_item ( ");
		stepitemTableSql.append("id  text  ,");
		stepitemTableSql.append("user  text  ,");
		stepitemTableSql.append("item_date  timestamp  ,");
		stepitemTableSql.append("hour  integer  ,");
		stepitemTableSql.append("step_count  integer  ,");
		stepitemTableSql.append("is_upload  boolean  ,");
		stepitemTableSql.append("calorie  text  ,");
		// SQLite fills these defaults with the current UTC time as "YYYY-MM-DD HH:MM:SS" text, and
		// only when an insert leaves the column out.
		stepitemTableSql.append("create_time  timestamp DEFAULT CURRENT_TIMESTAMP  ,");
		stepitemTableSql.append("last_updated_time  timestamp DEFAULT CURRENT_TIMESTAMP   ");
		stepitemTableSql.append(") ");
		db.execSQL(stepitemTableSql.toString());
		StringBuffer sleepItemTableSql = new StringBuffer();
		sleepItemTableSql.append("create table if not exists   sleep_item ( ");
		sleepItemTableSql.append("id  text  ,");
		sleepItemTableSql.append("user  text  ,");
		sleepItemTableSql.append("item_date  timestamp  ,");
		sleepItemTableSql.append("start_mins  integer  ,");
		sleepItemTableSql.append("end_mins  integer  ,");
		sleepItemTableSql.append("sleep_value  integer  ,");
		sleepItemTableSql.append("is_upload  boolean  ,");
		sleepItemTableSql.append("created_time  timestamp DEFAULT CURRENT_TIMESTAMP  ,");
		sleepItemTableSql.append("last_updated_time  timestamp DEFAULT CURRENT_TIMESTAMP   ");
		sleepItemTableSql.append(") ");
		db.execSQL(sleepItemTableSql.toString());
		StringBuffer dietItemTableSql = new StringBuffer();
		dietItemTableSql.append("create table if not exists   diet_item ( ");
		dietItemTableSql.append("id  text  ,");
		dietItemTableSql.append("user  text  ,");
		dietItemTableSql.append("item_date  timestamp  ,");
		dietItemTableSql.append("hour  integer  ,");
		dietItemTableSql.append("calories_count  integer  ,");
		dietItemTableSql.append("is_upload  boolean  ,");
		dietItemTableSql.append("created_time  timestamp DEFAULT CURRENT_TIMESTAMP  ,");
		dietItemTableSql.append("last_updated_time  timestamp DEFAULT CURRENT_TIMESTAMP   ");
		dietItemTableSql.append(") ");
		db.execSQL(dietItemTableSql.toString());
		StringBuffer dietSettingTableSql = new StringBuffer();
		dietSettingTableSql.append("create table if not exists  diet_setting ( ");
		dietSettingTableSql.append("id  text  ,");
		dietSettingTableSql.append("user_id  text  ,");
		dietSettingTableSql.append("value  text  ,");
		dietSettingTableSql.append("setup_time  timestamp DEFAULT CURRENT_TIMESTAMP  ,");
		dietSettingTableSql.append("type  text  ,");
		dietSettingTableSql.append("created_time  timestamp DEFAULT CURRENT_TIMESTAMP  ,");
		dietSettingTableSql.append("last_updated_time  timestamp DEFAULT CURRENT_TIMESTAMP   ");
		dietSettingTableSql.append(") ");
		db.execSQL(dietSettingTableSql.toString());
		StringBuffer sleepSettingTableSql = new StringBuffer();
		sleepSettingTableSql.append("create table if not exists  sleep_setting ( ");
		sleepSettingTableSql.append("id  text  ,");
		sleepSettingTableSql.append("user_id  text  ,");
		sleepSettingTableSql.append("start_time  integer  ,");
		sleepSettingTableSql.append("end_time  integer  ,");
		sleepSettingTableSql.append("setup_time  timestamp DEFAULT CURRENT_TIMESTAMP  ,");
		sleepSettingTableSql.append("type  text  ,");
		sleepSettingTableSql.append("isopen  integer  ,");
		sleepSettingTableSql.append("created_time  timestamp DEFAULT CURRENT_TIMESTAMP  ,");
		sleepSettingTableSql.append("last_updated_time  timestamp DEFAULT CURRENT_TIMESTAMP   ");
		sleepSettingTableSql.append(") ");
		db.execSQL(sleepSettingTableSql.toString());
		StringBuffer sportSettingTableSql = new StringBuffer();
		sportSettingTableSql.append("create table if not exists  sports_setting ( ");
		sportSettingTableSql.append("id  text  ,");
		sportSettingTableSql.append("user_id  text  ,");
		sportSettingTableSql.append("value  text  ,");
		sportSettingTableSql.append("setup_time  timestamp DEFAULT CURRENT_TIMESTAMP  ,");
		sportSettingTableSql.append("type  text  ,");
		sportSettingTableSql.append("created_time  timestamp DEFAULT CURRENT_TIMESTAMP  ,");
		sportSettingTableSql.append("last_updated_time  timestamp DEFAULT CURRENT_TIMESTAMP   ");
		sportSettingTableSql.append(") ");
		db.execSQL(sportSettingTableSql.toString());
		StringBuffer userDeviceTableSql = new StringBuffer();
		userDeviceTableSql.append("create table if not exists  user_device ( ");
		userDeviceTableSql.append("id  text  ,");
		userDeviceTableSql.append("user_id  text  ,");
		userDeviceTableSql.append("device_code  text  ,");
		userDeviceTableSql.append("created_time  timestamp DEFAULT CURRENT_TIMESTAMP  ,");
		userDeviceTableSql.append("last_updated_time  timestamp DEFAULT CURRENT_TIMESTAMP   ");
		userDeviceTableSql.append(") ");
		db.execSQL(userDeviceTableSql.toString());
		StringBuffer statisticalTableSql = new StringBuffer();
		statisticalTableSql.append("create table if not exists  data_statistical ( ");
		// data_statistical has no id column, and item_date also defaults to the insert time, so a
		// row written without it is dated at the current UTC time.
		statisticalTableSql.append("item_date  timestamp DEFAULT CURRENT_TIMESTAMP  ,");
		statisticalTableSql.append("sport  integer  ,");
		statisticalTableSql.append("sleep  integer  ,");
		statisticalTableSql.append("diet  integer  ,");
		statisticalTableSql.append("depth  integer  ,");
		statisticalTableSql.append("calorie  integer  ,");
		statisticalTableSql.append("user_id  text  ,");
		statisticalTableSql.append("create_time  timestamp DEFAULT CURRENT_TIMESTAMP  ,");
		statisticalTableSql.append("last_update_time  timestamp DEFAULT CURRENT_TIMESTAMP   ");
		statisticalTableSql.append(") ");
		db.execSQL(statisticalTableSql.toString());
		StringBuffer alarmClockTableSql = new StringBuffer();
		alarmClockTableSql.append("create table if not exists  alarm_clock ( ");
		alarmClockTableSql.append("id  text  ,");
		alarmClockTableSql.append("hour  integer  ,");
		alarmClockTableSql.append("min  integer  ,");
		alarmClockTableSql.append("isopen  integer  ,");
		alarmClockTableSql.append("user_id  text  ,");
		alarmClockTableSql.append("created_time  timestamp DEFAULT CURRENT_TIMESTAMP  ,");
		alarmClockTableSql.append("last_updated_time  timestamp DEFAULT CURRENT_TIMESTAMP , ");
		// Tables built here get repeat at creation; a database upgraded from version 11, 12 or 13
		// gets it from the ALTER in the 13 step instead.
		alarmClockTableSql.append("repeat text  ");
		alarmClockTableSql.append(") ");
		db.execSQL(alarmClockTableSql.toString());
		StringBuffer remindTableSql = new StringBuffer();
		remindTableSql.append("create table if not exists  sport_remind ( ");
		remindTableSql.append("id  text  ,");
		remindTableSql.append("start_hour  integer  ,");
		remindTableSql.append("start_min  integer  ,");
		remindTableSql.append("end_hour  integer  ,");
		remindTableSql.append("end_min  integer  ,");
		remindTableSql.append("isopen  integer  ,");
		remindTableSql.append("spacing  integer  ,");
		remindTableSql.append("user_id  text  ,");
		remindTableSql.append("created_time  timestamp DEFAULT CURRENT_TIMESTAMP  ,");
		remindTableSql.append("last_updated_time  timestamp DEFAULT CURRENT_TIMESTAMP   ");
		remindTableSql.append(") ");
		db.execSQL(remindTableSql.toString());

		// friends is created with user_id; the 12 step adds that column only to a friends table
		// the running upgrade did not create.
		StringBuffer friendsTableSql = new StringBuffer();
		friendsTableSql.append("create table if not exists  friends ( ");
		friendsTableSql.append("id  text  ,");
		friendsTableSql.append("fgroup  text  ,");
		friendsTableSql.append("name  text  ,");
		friendsTableSql.append("email  text  ,");
		friendsTableSql.append("mobile  text  ,");
		friendsTableSql.append("sex  text  ,");
		friendsTableSql.append("weight  text  ,");
		friendsTableSql.append("height  text  ,");
		friendsTableSql.append("agerange  text  ,");
		friendsTableSql.append("logo  text  ,");
		friendsTableSql.append("user_id  text  ,");
		friendsTableSql.append("totalstep  text  ,");
		friendsTableSql.append("maxstep  text  ,");
		friendsTableSql.append("maxstep_date  text  ,");
		friendsTableSql.append("create_time  timestamp DEFAULT CURRENT_TIMESTAMP  ,");
		friendsTableSql.append("last_update_time  timestamp DEFAULT CURRENT_TIMESTAMP   ");
		friendsTableSql.append(") ");
		db.execSQL(friendsTableSql.toString());

	}

	/**
	 * Runs inside the transaction SQLiteOpenHelper opens for the version change, so a failing
	 * statement rolls back every step and the stored version stays as it was. From 10: step 10
	 * adds isopen to sleep_setting and creates alarm_clock with repeat, step 11 creates friends
	 * with user_id, and steps 12 and 13 skip their ALTERs because both flags are set. From 12:
	 * friends gains user_id, then alarm_clock gains repeat. A start below 10 matches no step and
	 * changes nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersiaon) {

		AppLog.logWarn("dev_log", "databaseversion old:" + oldVersion + " new Version:" + newVersiaon);
		// Downgrade case: every table is dropped and rebuilt, so all local rows are lost.
		if (oldVersion > newVersiaon) {

			// This transaction nests inside the helper's, so the drops take effect only when the
			// outer transaction also commits.
			db.beginTransaction();

			db.execSQL("DROP TABLE IF EXISTS user;");
			db.execSQL("DROP TABLE IF EXISTS step_item ;");
			db.execSQL("DROP TABLE IF EXISTS sleep_item;");
			db.execSQL("DROP TABLE IF EXISTS diet_item;");

			db.execSQL("DROP TABLE IF EXISTS sleep_setting;");
			db.execSQL("DROP TABLE IF EXISTS diet_setting;");
			db.execSQL("DROP TABLE IF EXISTS sports_setting;");
			db.execSQL("DROP TABLE IF EXISTS user_device;");
			db.execSQL("DROP TABLE IF EXISTS alarm_clock;");
			db.execSQL("DROP TABLE IF EXISTS sport_remind;");
			db.execSQL("DROP TABLE IF EXISTS data_statistical;");
			db.execSQL("DROP TABLE IF EXISTS friends;");

			db.setTransactionSuccessful();
			db.endTransaction();

			// Running after the drops lets the plain "create table user" succeed; the ladder below
			// still runs afterwards with oldVersion unchanged.
			onCreate(db);

		}
		// ALTER TABLE ADD fails on a column that already exists, so these flags record which later
		// ALTERs an earlier step has made unnecessary.
		boolean alarmRepeatCreated = false;
		boolean friendsUserIdCreated = false;
		// Each step ends by setting oldVersion to the next version so the following if runs too;
		// the steps must stay in ascending order for this fall-through to work.
		if (oldVersion == 10) {

			// SQLite accepts brackets as identifier quoting and COLUMN as optional after ADD;
			// existing rows get NULL in the appended isopen column.
			db.execSQL("ALTER TABLE [sleep_setting] ADD  isopen integer ");
			StringBuffer alarmClockTableSql = new StringBuffer();
			alarmClockTableSql.append("create table if not exists  alarm_clock ( ");
			alarmClockTableSql.append("id  text  ,");
			alarmClockTableSql.append("hour  integer  ,");
			alarmClockTableSql.append("min  integer  ,");
			alarmClockTableSql.append("isopen  integer  ,");
			alarmClockTableSql.append("user_id  text  ,");
			alarmClockTableSql.append("created_time  timestamp DEFAULT CURRENT_TIMESTAMP  ,");
			alarmClockTableSql.append("last_updated_time  timestamp DEFAULT CURRENT_TIMESTAMP , ");
			alarmClockTableSql.append("repeat text  ");
			alarmClockTableSql.append(") ");
			db.execSQL(alarmClockTableSql.toString());
			StringBuffer remindTableSql = new StringBuffer();
			remindTableSql.append("create table if not exists  sport_remind ( ");
			remindTableSql.append("id  text  ,");
			remindTableSql.append("start_hour  integer  ,");
			remindTableSql.append("start_min  integer  ,");
			remindTableSql.append("end_hour  integer  ,");
			remindTableSql.append("end_min  integer  ,");
			remindTableSql.append("isopen  integer  ,");
			remindTableSql.append("spacing  integer  ,");
			remindTableSql.append("user_id  text  ,");
			remindTableSql.append("created_time  timestamp DEFAULT CURRENT_TIMESTAMP  ,");
			remindTableSql.append("last_updated_time  timestamp DEFAULT CURRENT_TIMESTAMP   ");
			remindTableSql.append(") ");
			db.execSQL(remindTableSql.toString());
			StringBuffer statisticalTableSql = new StringBuffer();
			statisticalTableSql.append("create table if not exists  data_statistical ( ");
			statisticalTableSql.append("item_date  timestamp DEFAULT CURRENT_TIMESTAMP  ,");
			statisticalTableSql.append("sport  integer  ,");
			statisticalTableSql.append("sleep  integer  ,");
			statisticalTableSql.append("diet  integer  ,");
			statisticalTableSql.append("depth  integer  ,");
			statisticalTableSql.append("calorie  integer  ,");
			statisticalTableSql.append("user_id  text  ,");
			statisticalTableSql.append("create_time  timestamp DEFAULT CURRENT_TIMESTAMP  ,");
			statisticalTableSql.append("last_update_time  timestamp DEFAULT CURRENT_TIMESTAMP   ");
			statisticalTableSql.append(") ");
			db.execSQL(statisticalTableSql.toString());

			// alarm_clock was just created with repeat, so step 13 must not add it again.
			alarmRepeatCreated = true;
			oldVersion = 11;
		}

		if (oldVersion == 11) {
			StringBuffer friendsTableSql = new StringBuffer();
			friendsTableSql.append("create table if not exists  friends ( ");
			friendsTableSql.append("id  text  ,");
			friendsTableSql.append("fgroup  text  ,");
			friendsTableSql.append("name  text  ,");
			friendsTableSql.append("email  text  ,");
			friendsTableSql.append("mobile  text  ,");
			friendsTableSql.append("sex  text  ,");
			friendsTableSql.append("weight  text  ,");
			friendsTableSql.append("height  text  ,");
			friendsTableSql.append("agerange  text  ,");
			friendsTableSql.append("logo  text  ,");
			friendsTableSql.append("user_id  text  ,");
			friendsTableSql.append("totalstep  text  ,");
			friendsTableSql.append("maxstep  text  ,");
			friendsTableSql.append("maxstep_date  text  ,");
			friendsTableSql.append("create_time  timestamp DEFAULT CURRENT_TIMESTAMP  ,");
			friendsTableSql.append("last_update_time  timestamp DEFAULT CURRENT_TIMESTAMP   ");
			friendsTableSql.append(") ");
			db.execSQL(friendsTableSql.toString());
			// friends was just created with user_id, so step 12 skips its ALTER.
			friendsUserIdCreated = true;
			oldVersion = 12;
		}

		if (oldVersion == 12) {

			if (!friendsUserIdCreated) {
				db.execSQL("ALTER TABLE [friends] ADD  user_id text ");
			}
			oldVersion = 13;
		}

		if (oldVersion == 13) {
			if (!alarmRepeatCreated) {
				db.execSQL("ALTER TABLE [alarm_clock] ADD  repeat text ");
			}
		} else if (oldVersion == 14) {
			// Reached only when onUpgrade is entered with oldVersion exactly 14, since this is an
			// else-if and the fall-through stops at 13; existing sport_remind rows get NULL in the
			// new repeat column.
			db.execSQL("ALTER TABLE [sport_remind] ADD  repeat text ");
		}

	}
}
