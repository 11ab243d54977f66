/*
 * Test screen whose parse button loads an alarm sound into a new SoundPool and gives the pool and
 * the returned sample id to TestParseDataSoundLoadListener, which runs when loading completes.
 * onCreate fills sampleData with twenty packets, each decoded from a 12-digit hex string into 6
 * bytes. Clicks on the stop button reach the default branch and do nothing.
 */
package com.belbedor.test;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.utils.FormatUtils;
import com.belbedor.zfitapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TestParseData extends BaseActivity implements View.OnClickListener,
		SubViewInflatedListener {
	public static final String className = TestParseData.class
			.getSimpleName();
	private Button parseButton;
	private Button stopButton;
	private boolean running = true;
	private boolean autoRepeat = true;
	private int counter = 0;
	private int bufferSize = 128;
	private List<byte[]> receivedPackets = new ArrayList<byte[]>();
	private List<byte[]> sampleData = new ArrayList<byte[]>();
	int packetIndex =0;
	private Calendar calendar;
	
	@Override
	public final void onInflated() {
		parseButton = (Button) findViewById(R.id.testparsebtn);
		stopButton = (Button) findViewById(R.id.teststopbtn);
		parseButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.testparsebtn:
			// Allows up to 10 streams at once on the system audio stream.
			SoundPool pool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			// load is asynchronous, and the returned id is what the listener needs to act on this
			// sample.
			int pl = pool.load(this, R.raw.alarmsound, 1);
			pool.setOnLoadCompleteListener(new TestParseDataSoundLoadListener(this, pool, pl));
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSubView(R.layout.testparsedata, this);
		// The calendar is set to the current time when the activity is created.
		calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		
		sampleData.add(FormatUtils.hexToBytes("06010101e500"));
		sampleData.add(FormatUtils.hexToBytes("420045005600"));
		sampleData.add(FormatUtils.hexToBytes("150018001900"));
		sampleData.add(FormatUtils.hexToBytes("000000000000"));
		sampleData.add(FormatUtils.hexToBytes("000000000000"));
		sampleData.add(FormatUtils.hexToBytes("000000000000"));
		sampleData.add(FormatUtils.hexToBytes("2a0028003200"));
		sampleData.add(FormatUtils.hexToBytes("140015001e00"));
		sampleData.add(FormatUtils.hexToBytes("350015002e00"));
		sampleData.add(FormatUtils.hexToBytes("18000e001700"));
		sampleData.add(FormatUtils.hexToBytes("19001c002000"));
		sampleData.add(FormatUtils.hexToBytes("000000000000"));
		sampleData.add(FormatUtils.hexToBytes("000000000000"));
		sampleData.add(FormatUtils.hexToBytes("000000000000"));
		sampleData.add(FormatUtils.hexToBytes("000000000000"));
		sampleData.add(FormatUtils.hexToBytes("000000000000"));
		sampleData.add(FormatUtils.hexToBytes("2e0047003600"));
		sampleData.add(FormatUtils.hexToBytes("000000000000"));
		sampleData.add(FormatUtils.hexToBytes("7b0205021902"));
		sampleData.add(FormatUtils.hexToBytes("7b0205021902"));
		
	}

}
