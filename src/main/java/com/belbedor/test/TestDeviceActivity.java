/*
 * Test screen for scanning devices and storing their data. onCreate shows deviceNames in a list
 * through an ArrayAdapter and attaches refresh, scan-toggle and item-click listener classes, each
 * given this activity. As ConnectCallback, it merges each sport item into the database, inserts
 * each sleep item, and on reset posts a dialog runnable to the UI thread. dumpStoredItems logs
 * stored rows for inspection.
 */
package com.belbedor.test;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.belbedor.bean.SleepItem;
import com.belbedor.bean.SportItem;
import com.belbedor.database.DatabaseManager;
import com.belbedor.device.BleScanner;
import com.belbedor.device.ConnectCallback;
import com.belbedor.device.BelbedorDevice;
import com.belbedor.utils.FormatUtils;
import com.belbedor.zfitapp.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TestDeviceActivity extends Activity implements ConnectCallback
{

	/**
	 * The adapter wraps the deviceNames list itself, so changes to that list appear only after
	 * notifyDataSetChanged.
	 */
	ArrayAdapter<String> deviceAdapter;
	private ListView deviceList;
	String tag = TestDeviceActivity.class.getName();
	List<String> deviceNames = new ArrayList<String>();
	Button syncButton;
	private Button testButton;
	/**
	 * These fields are package-private, so the listener classes in this package can reach them
	 * through the activity.
	 */
	boolean scanning = false;
	BleScanner scanner = new BleScanner();
	List<BelbedorDevice> devices = new ArrayList<BelbedorDevice>();

	// Logs the stored sport items of today and the sleep items of a fixed test date.
	static void dumpStoredItems(TestDeviceActivity activity) {
		SportItem sportItem = new SportItem();
		sportItem.setItemDate(new Date());
		sportItem.setUserId("aaa");
		sportItem.setHour(1);
		sportItem.setStepCount(10);
		DatabaseManager databaseManager = new DatabaseManager(activity);
		// Sport items are read for the current date with an empty user id, and sleep items for one
		// fixed parsed date.
		for (SportItem item : DatabaseManager.getSportItems(new Date(), "")) {
			Log.d(activity.tag,
					"user:" + item.getUserId() + ",date:" + FormatUtils.formatDate(item.getItemDate(), "yyyy-MM-dd") + ",hour:"
					+ item.getHour() + ",stepCount:" + item.getStepCount());
		}
		for (SleepItem item : DatabaseManager.getSleepItems(FormatUtils.parseDate("2014-08-12", "yyyy-MM-dd"))) {
			Log.d(activity.tag,
					"user:" + item.getUserId() + ",date:" + FormatUtils.formatDate(item.getItemDate(), "yyyy-MM-dd") + ",startMin:"
					+ item.getStartMinutes() + ",endMin:" + item.getEndMinutes() + ",sleepValue:"
					+ item.getSleepValue());
		}
		// The DatabaseManager created above is closed once both static queries have been logged.
		databaseManager.close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_device);

		deviceList = (ListView) findViewById(R.id.listViewDevices);
		syncButton = (Button) findViewById(R.id.btn_sync);
		testButton = (Button) findViewById(R.id.btn_test);

		deviceAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1, deviceNames);

		deviceList.setAdapter(deviceAdapter);

		testButton.setOnClickListener(new TestDeviceRefreshListener(this));

		syncButton.setText("扫描设备");
		syncButton.setOnClickListener(new TestDeviceScanToggleListener(this));

		deviceList.setOnItemClickListener(new TestDeviceItemClickListener(this));
	}

	@Override
	public final void onDisconnected() {

	}

	@Override
	public final void onError(String deviceValue, String paramString2) {
	}

	@Override
	public final void onReset() {

		// runOnUiThread runs the runnable at once if already on the UI thread, and otherwise
		// queues it there.
		this
				.runOnUiThread(new TestDeviceSyncDialogRunnable(
						TestDeviceActivity.this));

	}

	@Override
	public final void onSportItem(SportItem stepItem) {
		DatabaseManager databaseManager = new DatabaseManager(this);
		// Sport items are merged through an instance call, while sleep items below are inserted
		// through a static call.
		databaseManager.addOrMergeSportItem(stepItem);
		Log.d(tag, "onStepItemSave");
	}

	@Override
	public final void onSleepItem(SleepItem sleepItem) {
		DatabaseManager databaseManager = new DatabaseManager(this);
		DatabaseManager.insertSleepItem(sleepItem);
		Log.d(tag, "onSleepItemSave");
	}

}
