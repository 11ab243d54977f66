package com.belbedor.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belbedor.database.DatabaseManager;

/**
 * Holds what every screen shares: itself as context and the local database, both set in onCreate.
 */
public class BaseVarActivity extends FragmentActivity {

	public Context context;
	public DatabaseManager databaseManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		databaseManager = new DatabaseManager(this);
	}

	/**
	 * Hook run by BaseActivity once its view exists; screens may build their views here.
	 */
	protected void initViews() {
	}

	/**
	 * The same hook under the names screens call it by after onCreate.
	 */
	protected void initBaseView() {
		initViews();
	}

	protected void initBaseLayout() {
		initViews();
	}

	protected void initTitleBar() {
		initViews();
	}

	protected void initTitleView() {
		initViews();
	}

	protected void initWindowStyle() {
		initViews();
	}

}
