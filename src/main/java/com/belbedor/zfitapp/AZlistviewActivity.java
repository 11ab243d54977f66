/*
 * Shows a list of countries grouped by initial letter, with a side letter bar and a search box.
 * onCreate reads the names from a string array resource and gives each one a sort letter taken
 * from the first character of its converted spelling. It then sorts them with PinyinComparator and
 * hands them to a SortAdapter. sortModels holds that full sorted list. filterData narrows it by
 * the typed text and pushes the result to the same adapter, so it needs onCreate to have run
 * first.
 */
package com.belbedor.zfitapp;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.belbedor.widget.ClearEditText;
import com.belbedor.widget.sortlistview.CharacterParser;
import com.belbedor.widget.sortlistview.PinyinComparator;
import com.belbedor.widget.sortlistview.SideBar;
import com.belbedor.widget.sortlistview.SortAdapter;
import com.belbedor.widget.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AZlistviewActivity extends Activity{
	ListView countryList;
	/**
	 * 汉字转换成拼音的类
	 */
	CharacterParser characterParser;
	List<SortModel> sortModels;
	
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	PinyinComparator pinyinComparator;
	
	SortAdapter adapter;
	private ClearEditText filterEdit;
	private SideBar sideBar;
	private TextView dialogText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.azlistviewactivity);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialogText = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialogText);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SectionSelectListener(this));
		
		countryList = (ListView) findViewById(R.id.country_lvcountry);
		countryList.setOnItemClickListener(new CityItemClickListener(this));
		
		Resources resources=getResources();
		String[] countryCollected = resources.getStringArray(R.array.smssdk_country_group_a);
		
		List<SortModel> arrayList = new ArrayList<SortModel>();
		for (int i = 0; i < countryCollected.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(countryCollected[i]); // 设置名称
			
//			获得第一个汉字的拼音首字母
			String letter = characterParser.convert(countryCollected[i]).substring(0, 1).toUpperCase(); 
			// The letter is already upper case. A name whose conversion starts with "z" gets "Z",
			// while a digit or a symbol gets "#".
			if (letter.matches("[A-Z]")) {
				sortModel.setSortLetters(letter.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			arrayList.add(sortModel);
		}
		sortModels = (List<SortModel>) arrayList;
		Collections.sort(sortModels,pinyinComparator);
		adapter = new SortAdapter(this,sortModels );
		countryList.setAdapter(adapter);
		filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
		/**
		 * 根据input框中的值来过滤数据并更新listview
		 */
		filterEdit.addTextChangedListener(new SearchTextWatcher(this));
	}
	
	/**
	 * 按名称或拼音首字母过滤数据并刷新ListView
	 */
	void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		// An empty or null filter shows the whole list. The list passed on is then sortModels
		// itself, so the sort below runs on the master list.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = sortModels;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : sortModels) {
				String name = sortModel.getName();
				// A name matches if the typed text appears anywhere in it, or if the text is a
				// case-insensitive prefix of its converted form. Typing "zh" keeps every name
				// whose conversion starts with "zh".
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.convert(name).toLowerCase().startsWith(filterStr.toString().toLowerCase())) {
					filterDateList.add(sortModel);
				}
			}
		}
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}
	
}
