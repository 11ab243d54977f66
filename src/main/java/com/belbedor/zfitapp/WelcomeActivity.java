/*
 * Runs the startup screen's version check. onCreate requests the latest app version when a network
 * is available and closes the screen otherwise. onResult then closes it, offers an update, or
 * sends message 0 to WelcomeHandler after one second. finishOrContinue, exitApp and startApp each
 * either close the screen or send message 0.
 */
package com.belbedor.zfitapp;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.AppEventsLogger;
import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.RspGetAppVersion;
import com.belbedor.bean.RspGetAppVersion.AppVersion;
import com.belbedor.callback.version.AppVersionListener;
import com.belbedor.context.AppLog;
import com.belbedor.net.diet.AppVersionRequest;
import com.belbedor.network.NetworkUtils;
import com.belbedor.utils.ApkInstaller;
import com.belbedor.utils.AppUpdateDialog;
import com.belbedor.utils.CompletionListener;
import com.belbedor.utils.ConfirmCancelListener;
import com.belbedor.utils.DialogUtils;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.NetworkTypeUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.TextFormatUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WelcomeActivity extends BaseActivity implements
    SubViewInflatedListener, AppVersionListener {
    private LinearLayout layout;
    AppVersion appVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setTitleVisibility(View.GONE);

	setSubView(R.layout.welcome, this);

	// Without a network no request is made and the screen closes at once.
	if (NetworkUtils.isNetworkAvailable(this)) {
	    AppVersionRequest versionRequest = new AppVersionRequest(context);
	    versionRequest.requestAppVersion(this);
	} else {
	    finish();
	    }  
	
    }

    Handler handler = new WelcomeHandler(this);

    private CompletionListener verifyListener = new WelcomeStartListener(this);

    @Override
    public final void onInflated() {
	layout = (LinearLayout) findViewById(R.id.welcomlay);
	AppLog.logVerbose("WelcomeActivity", "language======" + Locale.getDefault().getLanguage());
    }

    /**
     * True only when a current user id is stored and is non-empty.
     */
    public final boolean isLoggedIn() {
	String currentUserId = PreferenceHelper.getPreference(context, "currentuserid");
	if (currentUserId == null || "".equals(currentUserId)) {
	    return false;
	}
	return true;
    }

    ConfirmCancelListener updateListener = new WelcomeCallbackAdapter(this);
    
    DialogInterface.OnDismissListener dismissListener = new WelcomeDismissListener(this);

    // On network type 0, ask before downloading the update; otherwise show the update dialog directly
    void checkNetworkBeforeUpdate() {
	// The prompt text appends the formatted getCreateUser value of the fetched version.
	if (NetworkTypeUtils.getNetworkType(context) == 0) {
	    DialogUtils.showTwoButtonDialog(this,
		getResources().getString(R.string.nettypetxt) + TextFormatUtils.format(appVersion.getCreateUser()),
		getResources().getString(R.string.flowtiptxt),
		getResources().getString(R.string.ok), new FlowTipConfirmListener(this));
	} else {
	    showFlowTip();
	}
    }

    // Update type 1 closes the app, any other type goes on
    void finishOrContinue() {
	if (appVersion.getUpdateType() == 1) {
	    finish();
	} else {
	    handler.sendEmptyMessage(0);
	}
    }
    
    final void showFlowTip() {
	// Relies on appVersion having been set by onResult; the dialog gets dismissListener and the
	// version id.
	AppUpdateDialog updateDialog = new AppUpdateDialog(context, appVersion);
	updateDialog.showUpdateDialog(dismissListener, appVersion.getId());
    }

    @Override
    public final void onResult(RspGetAppVersion response) {
	// A null response or a null result closes the screen without going further.
	if (response == null) {
	    finish();
	} else {
	    if (response.getResult() == null) {
		finish();
	    } else {
		// The age check uses the date reported in the response, not the device clock.
		Date currentDate = FormatUtils.parseDate(response.getResult().getCurrent(), "yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate);

		Date baseDate = FormatUtils.parseDate("2015-03-18", "yyyy-MM-dd");
		// Dividing epoch milliseconds by 86400000 gives whole days, so both dates become day
		// counts.
		long baseOffset = baseDate.getTime() / 86400000;
		long currentOffset = currentDate.getTime() / 86400000;
		// appVersion is stored before branching because checkNetworkBeforeUpdate and showFlowTip
		// read it.
		appVersion = response.getResult();
		// More than 90 days past the fixed base date closes the screen: a gap of 91 days finishes,
		// while 90 goes on to the version check.
		if (currentOffset - baseOffset > 90) {
		    finish();
		} else if (appVersion.getVersion() > ApkInstaller.getVersionCode()) {
		    // Only a server version code strictly higher than the installed one takes the update
		    // path; an equal one continues normally.
		    checkNetworkBeforeUpdate();
		} else {
		    // Otherwise message 0 reaches WelcomeHandler after a one-second pause.
		    handler.sendEmptyMessageDelayed(0, 1000);
		}
	    }
	}
    }
    
    void exitApp() {
	finish();
    }

    void startApp() {
	handler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
	super.onPause();
	AppEventsLogger.b(this);
    }

    @Override
    protected void onResume() {
	super.onResume();
	AppEventsLogger.a(this);
    }
}
