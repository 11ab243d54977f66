/*
 * Edits the current user's sport reminder list. onInflated loads the saved reminders, binds them
 * to a RemindAdapter and makes the first one currentItem. The title-bar add action and a tap on a
 * list row each open a time-range dialog. Its weekday buttons toggle entries in selectedDays, and
 * the dialog reports its hours back through onBounds, which either builds the first reminder or
 * rewrites currentItem. The adapter calls onSpacingButtonClick and onOpenStateChanged to change
 * the interval and the on/off state. The OK button writes every item to the database, syncs
 * reminders to the band over BLE and closes the screen.
 */
package com.belbedor.zfitapp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belbedor.adapter.LoadTypeAdapter;
import com.belbedor.adapter.RemindActionListener;
import com.belbedor.adapter.RemindAdapter;
import com.belbedor.adapter.RemindItemListener;
import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.SportRemindItem;
import com.belbedor.device.BelbedorBleConnection;
import com.belbedor.utils.BoundsListener;
import com.belbedor.utils.DialogUtils;
import com.belbedor.utils.PopupUtil;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述 : 运动提醒
 *
 */
public class SportRemindActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, RemindItemListener,
		RemindActionListener, SubViewInflatedListener, BoundsListener {
	/**
	 * remindItems : 提醒项列表<br>
	 * currentItem : 当前项<br>
	 * changed :是否已更改<br>
	 * selectedDays : 选择的哪几天
	 */
	private List<SportRemindItem> remindItems;
	/**
	 * The one item that the time dialog, the spacing popup and the open toggle all edit. It is the
	 * first loaded reminder or the one onBounds creates.
	 */
	private SportRemindItem currentItem;
	private boolean changed = false;
	/**
	 * Keys are day numbers as strings and values the same numbers, 1 for Monday through 7 for
	 * Sunday. onBounds joins the values into the item's repeat string.
	 */
	private HashMap<String, Integer> selectedDays = new HashMap<String, Integer>();

	/**
	 * spacingOptions : 时间间隔集合 <br>
	 * spacingPopup :时间间隔选择菜单<br>
	 * spacingAdapter :时间间隔菜单适配器<br>
	 * spacingListView :时间间隔菜单列表<br>
	 */
	private PopupWindow spacingPopup;
	/**
	 * Built together with spacingPopup on its first showing and reused afterwards.
	 */
	private LoadTypeAdapter spacingAdapter;
	private ListView spacingListView;
	/**
	 * Filled from the sportremindspacing string array; onItemClick parses the picked entry as an
	 * integer.
	 */
	private List<String> spacingOptions = new ArrayList<String>();
	/**
	 * remindListView :提醒项列表 <br>
	 * remindAdapter : 提醒项适配器<br>
	 */
	private ListView remindListView;
	/**
	 * Stays null until at least one reminder exists, which is why the callbacks check it before
	 * notifying.
	 */
	private RemindAdapter remindAdapter;
	/**
	 * okButton:确定按钮<br>
	 * saturdayButton:周六选择<br>
	 * fridayButton:周五选择<br>
	 * thursdayButton:周四选择<br>
	 * wednesdayButton:周三选择<br>
	 * tuesdayButton:周二选择<br>
	 * mondayButton:周一选择<br>
	 * sundayButton:周日选择
	 */
	private Button sundayButton, mondayButton, tuesdayButton, wednesdayButton,
			thursdayButton, fridayButton, saturdayButton, okButton;

	/**
	 * titleTextView:已添加:1项
	 */
	private TextView titleTextView;

	/**
	 * TAG "SportRemindActivity"
	 */
	public static final String TAG = SportRemindActivity.class.getSimpleName();

	/**
	 * setSubView gets this activity as its callback, so onInflated runs once the layout's views
	 * exist. The title bar's right action is routed to onClick.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleView();
		setTitleText(R.string.sportremindtxt);
		setRightDietVisibility(View.VISIBLE);
		setRightDietClickListener(this);
		setSubView(R.layout.sportremind_layout, this);
	}

	/**
	 * <p>
	 * Title: onItemClick
	 * </p>
	 * <p>
	 * Description: 监听选择时间间隔 或者 是否重复
	 * </p>
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 *      android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The parent's id tells the spacing popup's list apart from the reminder list, since both
		// report to this listener.
		switch (parent.getId()) {
		case R.id.agepopulistview:
			changed = true;
			if (currentItem != null) {
				// The picked string becomes the spacing, so an entry of "30" sets 30. An entry
				// that is not a plain integer would throw NumberFormatException.
				currentItem.setSpacing(Integer.parseInt(spacingOptions
						.get(position)));
				if (remindAdapter != null) {
					remindAdapter.notifyDataSetChanged();
				}
				if (spacingPopup != null) {
					spacingPopup.dismiss();
				}
			}
			break;
		// The tapped position is not used; the dialog always edits currentItem.
		case R.id.sportremind_listview:
			if (currentItem != null) {
				// 0 is the value onOpenStateChanged stores when the toggle reports open, so the
				// dialog opens only for an enabled reminder.
				if (currentItem.getIsOpen() == 0) {
					// The dialog reports the chosen hours to this activity's onBounds.
					Dialog dialog = DialogUtils.showTimeRangeDialog(SportRemindActivity.this,
							SportRemindActivity.this);
					// The buttons are looked up again in each new dialog, so the toggles in
					// onClick recolor the dialog now showing.
					sundayButton = (Button) dialog.findViewById(R.id.btn_sunday);
					mondayButton = (Button) dialog.findViewById(R.id.btn_monday);
					tuesdayButton = (Button) dialog
							.findViewById(R.id.btn_tuesday);
					wednesdayButton = (Button) dialog
							.findViewById(R.id.btn_wednesday);
					thursdayButton = (Button) dialog
							.findViewById(R.id.btn_thursday);
					fridayButton = (Button) dialog.findViewById(R.id.btn_friday);
					saturdayButton = (Button) dialog
							.findViewById(R.id.btn_saturday);
					/**
					 * 设置dialog各个控件的监听事件，选择几天就执行几天提醒，如果都不选择，那么点击后没有任何提醒
					 */
					okButton.setOnClickListener(this);
					sundayButton.setOnClickListener(this);
					mondayButton.setOnClickListener(this);
					tuesdayButton.setOnClickListener(this);
					wednesdayButton.setOnClickListener(this);
					thursdayButton.setOnClickListener(this);
					fridayButton.setOnClickListener(this);
					saturdayButton.setOnClickListener(this);

					// repeat holds comma-separated day numbers, for example "1,3,7".
					String repeat = currentItem.getRepeat();
					// The map is cleared and reseeded from the stored item, so the dialog starts
					// from the saved days.
					selectedDays.clear();
					// 将选择的日期如>1,2,3...填入其中，点击后改变按钮的颜色字体为红
					if (!TextUtils.isEmpty(repeat)) {
						// Tracing "1,3,7": the keys "1", "3" and "7" are stored, and Monday,
						// Wednesday and Sunday turn red.
						String[] repeats = repeat.split(",");
						for (int i = 0; repeats != null && i < repeats.length; i++) {
							String val = repeats[i];
							if (!TextUtils.isEmpty(val)) {
								// A token that is not a number throws here. Numbers outside 1 to 7
								// still go into the map but color no button.
								int d = Integer.parseInt(val);
								selectedDays.put(d + "", d);
								switch (d) {
								case 7:
									sundayButton.setTextColor(getResources()
											.getColor(R.color.red));
									break;

								case 1:
									mondayButton.setTextColor(getResources()
											.getColor(R.color.red));
									break;
								case 2:
									tuesdayButton.setTextColor(getResources()
											.getColor(R.color.red));
									break;
								case 3:
									wednesdayButton.setTextColor(getResources()
											.getColor(R.color.red));
									break;
								case 4:
									thursdayButton.setTextColor(getResources()
											.getColor(R.color.red));
									break;
								case 5:
									fridayButton.setTextColor(getResources()
											.getColor(R.color.red));
									break;
								case 6:
									saturdayButton.setTextColor(getResources()
											.getColor(R.color.red));
									break;
								}
							}

						}
					}

				}
			}

			break;

		}
	}

	/**
	 * <p>
	 * Title: onClick
	 * </p>
	 * <p>
	 * Description:监听点击事件
	 * </p>
	 * 
	 * @param v
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Handles the title-bar add action, the seven weekday toggles of the open dialog and the
		// OK button.
		switch (v.getId()) {
		// The weekday buttons start uncolored on this path, and selectedDays is left as it stands.
		case R.id.titleRightdiet: {// 点击添加
			Dialog dialog = DialogUtils.showTimeRangeDialog(SportRemindActivity.this,
					SportRemindActivity.this);
			sundayButton = (Button) dialog.findViewById(R.id.btn_sunday);
			mondayButton = (Button) dialog.findViewById(R.id.btn_monday);
			tuesdayButton = (Button) dialog.findViewById(R.id.btn_tuesday);
			wednesdayButton = (Button) dialog
					.findViewById(R.id.btn_wednesday);
			thursdayButton = (Button) dialog.findViewById(R.id.btn_thursday);
			fridayButton = (Button) dialog.findViewById(R.id.btn_friday);
			saturdayButton = (Button) dialog.findViewById(R.id.btn_saturday);
			sundayButton.setOnClickListener(this);
			mondayButton.setOnClickListener(this);
			tuesdayButton.setOnClickListener(this);
			wednesdayButton.setOnClickListener(this);
			thursdayButton.setOnClickListener(this);
			fridayButton.setOnClickListener(this);
			saturdayButton.setOnClickListener(this);
			break;
		}
		// Each weekday case toggles membership. A present key is removed and its text turns white;
		// an absent key is added and turns red, so a second tap undoes the first.
		case R.id.btn_sunday:// 点击周日
			if (selectedDays.containsKey("7")) {
				selectedDays.remove("7");
				sundayButton.setTextColor(getResources().getColor(
						R.color.white));
			} else {
				selectedDays.put("7", 7);
				sundayButton.setTextColor(getResources().getColor(R.color.red));
			}
			break;
		case R.id.btn_monday:// 点击周一
			if (selectedDays.containsKey("1")) {
				selectedDays.remove("1");
				mondayButton.setTextColor(getResources().getColor(R.color.white));
			} else {
				selectedDays.put("1", 1);
				mondayButton.setTextColor(getResources().getColor(R.color.red));
			}
			break;
		case R.id.btn_tuesday:// 点击周二
			if (selectedDays.containsKey("2")) {
				selectedDays.remove("2");
				tuesdayButton.setTextColor(getResources().getColor(
						R.color.white));
			} else {
				selectedDays.put("2", 2);
				tuesdayButton
						.setTextColor(getResources().getColor(R.color.red));
			}
			break;
		case R.id.btn_wednesday:// 点击周三
			if (selectedDays.containsKey("3")) {
				selectedDays.remove("3");
				wednesdayButton.setTextColor(getResources().getColor(
						R.color.white));
			} else {
				selectedDays.put("3", 3);
				wednesdayButton.setTextColor(getResources().getColor(
						R.color.red));
			}
			break;
		case R.id.btn_thursday:// 点击周四
			if (selectedDays.containsKey("4")) {
				selectedDays.remove("4");
				thursdayButton.setTextColor(getResources().getColor(
						R.color.white));
			} else {
				selectedDays.put("4", 4);
				thursdayButton
						.setTextColor(getResources().getColor(R.color.red));
			}
			break;
		case R.id.btn_friday:// 点击周五
			if (selectedDays.containsKey("5")) {
				selectedDays.remove("5");
				fridayButton.setTextColor(getResources().getColor(
						R.color.white));
			} else {
				selectedDays.put("5", 5);
				fridayButton.setTextColor(getResources().getColor(R.color.red));
			}
			break;
		case R.id.btn_saturday:// 点击周六
			if (selectedDays.containsKey("6")) {
				selectedDays.remove("6");
				saturdayButton.setTextColor(getResources().getColor(
						R.color.white));
			} else {
				selectedDays.put("6", 6);
				saturdayButton
						.setTextColor(getResources().getColor(R.color.red));
			}
			break;
		case R.id.sportremind_okbtn:// 点击确定：在此处把提醒设置数据保存到List保存进数据库
			// With no reminders nothing is saved and the screen stays open.
			if (remindItems != null && remindItems.size() > 0) {
				for (int i = 0; i < remindItems.size(); i++) {
					SportRemindItem item = remindItems.get(i);
					// An empty id marks an item never stored, so it is inserted; otherwise the
					// stored row is updated.
					if (TextUtils.isEmpty(item.getId())) {
						this.databaseManager.insertSportRemind(item);
					} else {
						this.databaseManager.updateSportRemind(item);
					}
				}
				/**
				 * 把运动闹钟的信息传给手环，同步运动闹钟
				 */
				BelbedorBleConnection.getInstance(this.context).syncSportRemind();
				ToastUtils
						.showBottomResourceAlt(R.string.targetresetsuccesstxt);
				finish();
			}
			break;
		}
	}

	/**
	 * <p>
	 * Title: onBounds
	 * </p>
	 * <p>
	 * Description: 点击添加时获取选择的时间间隔和开始结束时间 <br>
	 * 如修改已有项 只更改时间<br>
	 * 第一次添加 吧时间写入提醒项
	 * </p>
	 * 
	 * @param fromHour
	 * @param fromMin
	 * @param endHour
	 * @param endMin
	 * @see com.belbedor.utils.BoundsListener#onBounds(int, int, int, int)
	 */
	@Override
	public final void onBounds(int fromHour, int fromMin, int endHour,
			int endMin) {
		// Without any reminder, a new one is built with a 15 spacing and isOpen 0. Afterwards the
		// add action is hidden, so this path creates at most one item.
		if (remindItems == null || remindItems.size() == 0) {
			// 没有item remindItems==null、remindItems.size()==0
			remindItems = new ArrayList<SportRemindItem>();
			currentItem = new SportRemindItem();
			// 获取当前用户ID并保存到提醒选择项
			currentItem.setUserId(PreferenceHelper.getPreference(context,
					"currentuserid"));
			// 保存开始时间到提醒选择项
			currentItem.setStartMin(fromMin);
			currentItem.setStartHour(fromHour);
			// 保存间隔时间到提醒选择项
			currentItem.setSpacing(15);
			// 保存是否打开提醒到提醒选择项
			currentItem.setIsOpen(0);
			// 保存结束时间到提醒选择项
			currentItem.setEndMin(endMin);
			currentItem.setEndHour(endHour);

			// 创建循环时间重复标志
			StringBuilder sb = new StringBuilder();
			// HashMap iteration order is unspecified, so days 1 and 3 may come out as "3,1".
			for (String s : selectedDays.keySet()) {
				sb.append(String.valueOf(selectedDays.get(s)) + ",");
			}
			// Drops the trailing comma: "1,3," has its last comma at index 3 and yields "1,3".
			// With no days, sb is empty, index is -1 and repeat stays "".
			int index = sb.lastIndexOf(",");
			String repeat = "";
			if (index > 0) {
				repeat = sb.substring(0, index);
			}
			// 保存选择的循环提醒日期到提醒选择项
			currentItem.setRepeat(repeat);

			// 把提醒项添加到集合
			remindItems.add(currentItem);
			// The adapter is created here because none existed while the list was empty. Its
			// listeners let the row controls call back into this activity.
			remindAdapter = new RemindAdapter(context, remindItems);
			remindAdapter.setRemindItemListener((RemindItemListener) this);
			remindAdapter.setRemindActionListener((RemindActionListener) this);
			// 提醒列表增加一项运动提醒
			remindListView.setAdapter(remindAdapter);
			setRightDietVisibility(View.GONE);
		} else {
			// Only currentItem, the first item, gets the new times and days.
			changed = true;
			StringBuilder sb = new StringBuilder();
			for (String s : selectedDays.keySet()) {
				sb.append(String.valueOf(selectedDays.get(s)) + ",");
				/**
				 * 增加重复日期String<br>
				 * 1,2,3....
				 */
			}
			int index = sb.lastIndexOf(",");
			String repeat = "";
			if (index > 0) {
				repeat = sb.substring(0, index);
			}
			currentItem.setRepeat(repeat);
			currentItem.setStartMin(fromMin);
			currentItem.setStartHour(fromHour);
			currentItem.setEndMin(endMin);
			currentItem.setEndHour(endHour);
			if (remindAdapter != null) {
				remindAdapter.notifyDataSetChanged();// 更改内容
			}

		}
	}

	/**
	 * <p>
	 * Title: onInflated
	 * </p>
	 * <p>
	 * Description: 初始化计步器 运动提醒
	 * </p>
	 * 
	 * @see com.belbedor.base.SubViewInflatedListener#onInflated()
	 */
	@Override
	public void onInflated() {
		// 初始哈提醒列表
		remindListView = (ListView) findViewById(R.id.sportremind_listview);
		// 初始化确定按钮
		okButton = (Button) findViewById(R.id.sportremind_okbtn);
		// 初始化已添加 1项
		titleTextView = (TextView) findViewById(R.id.titleRightdiet);
		// Only the screen's own OK button is wired here; the dialog's buttons get listeners when a
		// dialog opens.
		okButton.setOnClickListener(this);
		remindListView.setOnItemClickListener(this);

		// Reminders are looked up by the user id kept in preferences.
		remindItems = this.databaseManager.getSportRemindItems(PreferenceHelper.getPreference(context,
				"currentuserid"));
		// With nothing stored, remindAdapter stays null and the add action stays visible, so the
		// first reminder comes through onBounds.
		if (remindItems != null && remindItems.size() > 0) {
			currentItem = remindItems.get(0);
			remindAdapter = new RemindAdapter(context, remindItems);
			remindListView.setAdapter(remindAdapter);
			// 保存修改1项
			titleTextView.setText(getResources()
					.getString(R.string.modifytxt));
			remindAdapter.setRemindItemListener((RemindItemListener) this);
			remindAdapter.setRemindActionListener((RemindActionListener) this);
			// Hiding the add action keeps the screen at the reminders it has.
			setRightDietVisibility(View.GONE);
		}
	}

	/**
	 * <p>
	 * Title: onSpacingButtonClick
	 * </p>
	 * <p>
	 * Description: 选择时间间隔
	 * </p>
	 * 
	 * @param v
	 */
	@Override
	public void onSpacingButtonClick(View v) {
		// The spacing menu only opens while the reminder is enabled.
		if (currentItem != null) {
			changed = true;
			if (currentItem.getIsOpen() == 0) { // 关闭时不能点击
				createSpacingMenuAndShow(v);
			}
		}
	}

	/**
	 * <p>
	 * Title: createSpacingMenuAndShow
	 * </p>
	 * <p>
	 * Description:显示时间间隔选择菜单
	 * </p>
	 * 
	 * @param v
	 */
	public void createSpacingMenuAndShow(View v) {
		// The popup and its list are built once and reused on later clicks.
		if (spacingPopup == null) {
			if (spacingOptions != null) {
				spacingOptions.clear();
			}
			String[] spacingStrings = context.getResources().getStringArray(
					R.array.sportremindspacing);
			// The option strings come from resources, and their order matches the popup rows, so a
			// row position indexes this list.
			spacingOptions.addAll(Arrays.asList(spacingStrings));
			spacingPopup = PopupUtil.createPopupWindow(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popuview = inflater.inflate(R.layout.spacingpopuview, null);
			spacingListView = (ListView) popuview
					.findViewById(R.id.agepopulistview);
			spacingAdapter = new LoadTypeAdapter(context, spacingOptions);
			spacingListView.setAdapter(spacingAdapter);
			// Picks in the popup come back to onItemClick under the agepopulistview id.
			spacingListView.setOnItemClickListener(this);
			spacingPopup.setContentView(popuview);
		}
		// The menu is anchored below the view that was tapped.
		spacingPopup.showAsDropDown(v);
	}

	/**
	 * <p>
	 * Title: onOpenStateChanged
	 * </p>
	 * <p>
	 * Description: 打开或关闭提醒
	 * </p>
	 * 
	 * @param isOpen
	 */
	@Override
	public void onOpenStateChanged(boolean isOpen) {
		// A true isOpen stores 0 and false stores 1, so 0 is the enabled state that the other
		// methods check.
		if (currentItem != null) {
			changed = true;
			if (isOpen) {
				currentItem.setIsOpen(0);
			} else {
				currentItem.setIsOpen(1);
			}
			if (remindAdapter != null) {
				remindAdapter.notifyDataSetChanged();// 通知内容更改
			}
		}

	}

}
