/*
 * Lets the user list, add, edit, switch on or off and delete alarm entries, then save them and ask
 * the band connection to sync them. onInflated loads the current user's alarms from the database
 * into an AlarmClockAdapter. Tapping the title's right view or a list row opens a time picker; its
 * weekday buttons toggle entries in the shared repeatDays map, and the chosen time comes back
 * through onSize. The adding flag, set by whichever click opened the picker, tells onSize whether
 * to append a new item or rewrite the one at selectedPosition. Edits stay in the adapter until the
 * OK button writes every item to the database.
 */
package com.belbedor.zfitapp;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belbedor.adapter.AlarmClockAdapter;
import com.belbedor.adapter.TimeSetListener;
import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.AlarmClockItem;
import com.belbedor.device.BelbedorBleConnection;
import com.belbedor.utils.ConfirmCancelListener;
import com.belbedor.utils.DialogUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.SizeListener;
import com.belbedor.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself with the list, buttons, adapter, dialogs and picker, so each user flow comes
 * back to a method of this class.
 */
public class AlarmClockActivity extends BaseActivity implements OnClickListener,OnItemClickListener,OnItemLongClickListener,TimeSetListener,SubViewInflatedListener,ConfirmCancelListener,SizeListener{

	public static final String TAG = AlarmClockActivity.class.getSimpleName();
	
	private ListView alarmListView;
	private Button okButton;
	private TextView addMoreView;

	/**
	 * True when the picker was opened from the add control and false after a list row was tapped;
	 * onSize branches on it.
	 */
	private boolean adding = false;
	private AlarmClockAdapter adapter;
	private List<AlarmClockItem> alarmItems;
	/**
	 * Row being edited. It is set on a row tap and read when the picker reports its time.
	 */
	private int selectedPosition = 0;
	/**
	 * Row chosen by a long press; onCancel removes the item at this index.
	 */
	private int deletePosition = 0;
	// repeat days keyed by their number as text, 1 = Monday ... 7 = Sunday
	private HashMap<String, Integer> repeatDays = new HashMap<String, Integer>();
	/**
	 * Weekday buttons of the most recently opened picker dialog. They are looked up again each
	 * time a picker opens, so day clicks recolour the current dialog's buttons.
	 */
	private Button sundayButton,mondayButton,tuesdayButton,wednesdayButton,thursdayButton,fridayButton,saturdayButton;

	/**
	 * Receives the picked time. Both branches build the repeat string the same way: each selected
	 * day plus a comma, then a cut at the last comma. Days 1 and 3 give "1,3," and then "1,3";
	 * with no days, lastIndexOf is -1 and the repeat stays empty. Day order follows HashMap
	 * iteration, not weekday order.
	 */
	@Override
	public final void onSize(int hour, int minute) {
		
		if(adding){
			AlarmClockItem item = new AlarmClockItem();
			item.setHour(hour);
			item.setCreateTime(new Date());
			// New alarms start switched on, since 0 is the open value.
			item.setIsOpen(0);
			item.setLastUpdateTime(new Date());
			item.setMin(minute);
			// Uses the same user id preference that onInflated uses to load alarms.
			item.setUserId(PreferenceHelper.getPreference(context, "currentuserid"));
			StringBuilder builder = new StringBuilder();
			for(String key : repeatDays.keySet()){
				builder.append(repeatDays.get(key) + ",");
			}
			int last = builder.lastIndexOf(",");
			String daycollect = "";
			if(last > 0){
				daycollect = builder.substring(0, last);
			}
			item.setRepeat(daycollect);
			if(adapter != null){
				// The item joins the list only in memory; nothing reaches the database until the
				// OK button is pressed.
				adapter.add(item);
				repeatDays.clear();
			}else{
				alarmItems = new ArrayList<AlarmClockItem>();
				adapter = new AlarmClockAdapter(AlarmClockActivity.this, alarmItems);
				alarmListView.setAdapter(adapter);
				adapter.setListener(this);
			}
			// Four is the cap for adding. Once it is reached, the add control in the title bar is
			// hidden.
			if(adapter.getCount() >= 4)
				setRightDietVisibility(View.GONE);
		}else{
			// Edit path: changes the item at selectedPosition in place and refreshes the list. The
			// stored row is updated only on OK.
			if(adapter != null){
				adapter.getItem(selectedPosition).setHour(hour);
				adapter.getItem(selectedPosition).setMin(minute);
				StringBuilder builder = new StringBuilder();
				for(String key : repeatDays.keySet()){
					builder.append(repeatDays.get(key) + ",");
				}
				int last = builder.lastIndexOf(",");
				String daycollect = "";
				if(last > 0){
					daycollect = builder.substring(0, last);
				}
				adapter.getItem(selectedPosition).setRepeat(daycollect);
				adapter.notifyDataSetChanged();
				if(adapter.getCount() >= 4)
					setRightDietVisibility(View.GONE);
			}
		}
		
	}

	/**
	 * Called from the adapter with the row position boxed in obj. A checked switch stores 0 and an
	 * unchecked one stores 1, then the list redraws.
	 */
	@Override
	public final void onSwitchChanged(Object obj, boolean ischeck) {
		if(adapter != null && adapter.getCount() > 0){
			int position = (Integer) obj;
			// an open flag of 0 marks an enabled alarm
			if(ischeck){
				adapter.getItem(position).setIsOpen(0);
			}else{
				adapter.getItem(position).setIsOpen(1);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Loads the current user's alarms and binds them. When the database returns null or an empty
	 * list, an empty list is bound instead, so adapter holds an object from here on.
	 */
	@Override
	public final void onInflated() {
		
		alarmListView = (ListView) findViewById(R.id.alarmclock_listview);
		okButton = (Button) findViewById(R.id.alarmclock_okbtn);
		addMoreView = (TextView) findViewById(R.id.titleRightdiet);
		addMoreView.setText(getResources().getString(R.string.addmoretxt));
		
		alarmListView.setOnItemClickListener(this);
		alarmListView.setOnItemLongClickListener(this);
		
		alarmItems = databaseManager.getAlarmClocks(PreferenceHelper.getPreference(context, "currentuserid"));
		if(alarmItems != null && alarmItems.size() > 0){
			adapter = new AlarmClockAdapter(this, alarmItems);
			alarmListView.setAdapter(adapter);
			adapter.setListener(this);
		}else{
			alarmItems = new ArrayList<AlarmClockItem>();
			adapter = new AlarmClockAdapter(this, alarmItems);
			alarmListView.setAdapter(adapter);
			adapter.setListener(this);
		}
		// A user who already has four alarms gets no add control.
		if(adapter.getCount() >= 4)
			setRightDietVisibility(View.GONE);
		okButton.setOnClickListener(this);
	}

	/**
	 * Does nothing; the dialog's other callback, onCancel, performs the removal.
	 */
	@Override
	public final void onConfirm() {
		
	}

	/**
	 * Removes the alarm picked by the last long press. An item without an id has never been
	 * stored, so it is only dropped from the list. A stored one is also deleted from the database
	 * at once, not at OK. Falling below four brings the add control back.
	 */
	@Override
	public final void onCancel() {
		if(adapter != null){
			AlarmClockItem item = adapter.getItem(deletePosition);
			if(TextUtils.isEmpty(item.getId())){
				adapter.remove(item);
			}else{
				databaseManager.deleteAlarmClock(item);
				adapter.remove(item);
			}
			if(adapter.getCount() < 4)
				setRightDietVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Add path: resets the day selection and opens the picker at 9:00. It then looks up the
		// seven day buttons inside that dialog so their clicks reach this method.
		case R.id.titleRightdiet:
			adding = true;
			repeatDays.clear();
			Dialog dialog = DialogUtils.showTimePickerDialog(AlarmClockActivity.this, this,9,0);
			sundayButton = (Button) dialog.findViewById(R.id.btn_sunday);
			mondayButton = (Button) dialog.findViewById(R.id.btn_monday);
			tuesdayButton = (Button) dialog.findViewById(R.id.btn_tuesday);
			wednesdayButton = (Button) dialog.findViewById(R.id.btn_wednesday);
			thursdayButton = (Button) dialog.findViewById(R.id.btn_thursday);
			fridayButton = (Button) dialog.findViewById(R.id.btn_friday);
			saturdayButton = (Button) dialog.findViewById(R.id.btn_saturday);
			
			sundayButton.setOnClickListener(AlarmClockActivity.this);
			mondayButton.setOnClickListener(AlarmClockActivity.this);
			tuesdayButton.setOnClickListener(AlarmClockActivity.this);
			wednesdayButton.setOnClickListener(AlarmClockActivity.this);
			thursdayButton.setOnClickListener(AlarmClockActivity.this);
			fridayButton.setOnClickListener(AlarmClockActivity.this);
			saturdayButton.setOnClickListener(AlarmClockActivity.this);
			break;
			
		// Inserts items that have no id and updates the rest, then syncs with the band, shows the
		// success toast and closes. With an empty list, only the sync, toast and close happen.
		case R.id.alarmclock_okbtn:
			if(adapter != null && adapter.getCount() > 0){
				for(int i = 0; i < adapter.getCount();i++){
					AlarmClockItem item = adapter.getItem(i);
					if(TextUtils.isEmpty(item.getId())){
						databaseManager.insertAlarmClock(item);
					}else{
						databaseManager.updateAlarmClock(item);
					}
				}
				BelbedorBleConnection.getInstance(context).syncAlarmClocks();
				ToastUtils.showBottomResourceAlt(R.string.targetresetsuccesstxt);
				AlarmClockActivity.this.finish();
			}else{
				BelbedorBleConnection.getInstance(context).syncAlarmClocks();
				ToastUtils.showBottomResourceAlt(R.string.targetresetsuccesstxt);
				AlarmClockActivity.this.finish();
			}
			break;
			
		// Each day button toggles its number in repeatDays and turns red when selected, white when
		// not. Sunday is 7 and Monday is 1, matching the repeat string.
		case R.id.btn_sunday:
			if(repeatDays.containsKey("7")){
				repeatDays.remove("7");
				sundayButton.setTextColor(getResources().getColor(R.color.white));
			}else{
				repeatDays.put("7", 7);
				sundayButton.setTextColor(getResources().getColor(R.color.red));
			}
			break;
			
		case R.id.btn_monday:
			if(repeatDays.containsKey("1")){
				repeatDays.remove("1");
				mondayButton.setTextColor(getResources().getColor(R.color.white));
			}else{
				repeatDays.put("1", 1);
				mondayButton.setTextColor(getResources().getColor(R.color.red));
			}
			break;
			
		case R.id.btn_tuesday:
			if(repeatDays.containsKey("2")){
				repeatDays.remove("2");
				tuesdayButton.setTextColor(getResources().getColor(R.color.white));
			}else{
				repeatDays.put("2", 2);
				tuesdayButton.setTextColor(getResources().getColor(R.color.red));
			}
			break;
			
		case R.id.btn_wednesday:
			if(repeatDays.containsKey("3")){
				repeatDays.remove("3");
				wednesdayButton.setTextColor(getResources().getColor(R.color.white));
			}else{
				repeatDays.put("3", 3);
				wednesdayButton.setTextColor(getResources().getColor(R.color.red));
			}
			break;
			
		case R.id.btn_thursday:
			if(repeatDays.containsKey("4")){
				repeatDays.remove("4");
				thursdayButton.setTextColor(getResources().getColor(R.color.white));
			}else{
				repeatDays.put("4", 4);
				thursdayButton.setTextColor(getResources().getColor(R.color.red));
			}
			break;
			
		case R.id.btn_friday:
			if(repeatDays.containsKey("5")){
				repeatDays.remove("5");
				fridayButton.setTextColor(getResources().getColor(R.color.white));
			}else{
				repeatDays.put("5", 5);
				fridayButton.setTextColor(getResources().getColor(R.color.red));
			}
			break;
			
		case R.id.btn_saturday:
			if(repeatDays.containsKey("6")){
				repeatDays.remove("6");
				saturdayButton.setTextColor(getResources().getColor(R.color.white));
			}else{
				repeatDays.put("6", 6);
				saturdayButton.setTextColor(getResources().getColor(R.color.red));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * setSubView inflates the alarm layout with this activity as listener; onInflated reads its
	 * views from that layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setTitleText(R.string.setalarmclocktxt);
		// The add control starts visible; onInflated hides it if four alarms are already stored.
		setRightDietVisibility(View.VISIBLE);
		setRightDietClickListener(this);
		setSubView(R.layout.alarmclock_layout, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		switch (parent.getId()) {
		case R.id.alarmclock_listview:
			adding = false;
			selectedPosition = position;
			if(adapter != null){
				AlarmClockItem item = adapter.getItem(position);
				// Only a switched-on alarm (open value 0) opens the picker; tapping a switched-off
				// row changes nothing except selectedPosition.
				if(item.getIsOpen() == 0){
					int hour = item.getHour();
					int min = item.getMin();
					// A negative stored hour or minute falls back to 9 and 0, the same start as
					// the add path.
					Dialog dialog = DialogUtils.showTimePickerDialog(AlarmClockActivity.this,this,hour < 0 ? 9 : hour,min < 0 ? 0 : min);
					sundayButton = (Button) dialog.findViewById(R.id.btn_sunday);
					mondayButton = (Button) dialog.findViewById(R.id.btn_monday);
					tuesdayButton = (Button) dialog.findViewById(R.id.btn_tuesday);
					wednesdayButton = (Button) dialog.findViewById(R.id.btn_wednesday);
					thursdayButton = (Button) dialog.findViewById(R.id.btn_thursday);
					fridayButton = (Button) dialog.findViewById(R.id.btn_friday);
					saturdayButton = (Button) dialog.findViewById(R.id.btn_saturday);
					
					okButton.setOnClickListener(AlarmClockActivity.this);
					sundayButton.setOnClickListener(AlarmClockActivity.this);
					mondayButton.setOnClickListener(AlarmClockActivity.this);
					tuesdayButton.setOnClickListener(AlarmClockActivity.this);
					wednesdayButton.setOnClickListener(AlarmClockActivity.this);
					thursdayButton.setOnClickListener(AlarmClockActivity.this);
					fridayButton.setOnClickListener(AlarmClockActivity.this);
					saturdayButton.setOnClickListener(AlarmClockActivity.this);
					// Rebuilds repeatDays from the item's stored string so the picker starts with
					// its saved days. For example, "2,6" puts keys "2" and "6" and turns Tuesday
					// and Saturday red. An entry that is not a number makes Integer.parseInt throw
					// NumberFormatException.
					String daycollect = item.getRepeat();
					repeatDays.clear();
					if(!TextUtils.isEmpty(daycollect)){
						String[] days = daycollect.split(",");
						for(int i = 0; days != null && i < days.length;i++){
							String day = days[i];
							if(!TextUtils.isEmpty(day)){
								int d = Integer.parseInt(day);
								repeatDays.put(d+"",d);
								switch (d) {
								case 1:
									mondayButton.setTextColor(getResources().getColor(R.color.red));
									break;
								case 2:
									tuesdayButton.setTextColor(getResources().getColor(R.color.red));
									break;
								case 3:
									wednesdayButton.setTextColor(getResources().getColor(R.color.red));
									break;
								case 4:
									thursdayButton.setTextColor(getResources().getColor(R.color.red));
									break;
								case 5:
									fridayButton.setTextColor(getResources().getColor(R.color.red));
									break;
								case 6:
									saturdayButton.setTextColor(getResources().getColor(R.color.red));
									break;
								case 7:
									sundayButton.setTextColor(getResources().getColor(R.color.red));
									break;
								}
								
							}
						}
					}
				}
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Remembers the pressed row and asks for confirmation. Returning true marks the long press as
	 * handled.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View arg1,int position, long arg3) {
		switch (parent.getId()) {
		case R.id.alarmclock_listview:
			deletePosition = position;
			DialogUtils.showTwoButtonDialog(AlarmClockActivity.this, getResources().getString(R.string.suretodeletethisonetxt), null, null, this);
			break;
		default:
			break;
		}
		
		return true;
	}

}
