/*
 * Settings screen fragment. It shows the user's name, gender icon and avatar, and routes each row
 * tap to a screen, a dialog, a server request or logout. Changing the avatar runs as a chain: a
 * picked or pending path goes to CropImageActivity (request 3022), then LogoUploadThread uploads
 * it, SettingsHandler calls updateProfile, and onResponse saves the logo and posts EventMessage
 * type 5, which makes onEvent redisplay the avatar and name. The alarm-clock row instead fetches
 * bound devices, and a non-empty result leads through SettingsHandler to the unbind dialog.
 */
package com.belbedor.fragment.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbedor.base.BaseFragment;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.RspBindedDevice;
import com.belbedor.bean.RspStringEntity;
import com.belbedor.callback.health.BindedDeviceUpdateListener;
import com.belbedor.callback.health.HealthStringListener;
import com.belbedor.callback.UserUpdateListener;
import com.belbedor.cropimage.CropFileChecker;
import com.belbedor.device.BleSyncDevice;
import com.belbedor.device.FiibandManager;
import com.belbedor.device.GattDeviceController;
import com.belbedor.device.MessageQueueManager;
import com.belbedor.device.BelbedorBleConnection;
import com.belbedor.event.DeviceEvent;
import com.belbedor.event.EventMessage;
import com.belbedor.files.BitmapLoader;
import com.belbedor.files.ImageDecoder;
import com.belbedor.files.ImageLoader;
import com.belbedor.files.StringChecks;
import com.belbedor.net.diet.DeviceRequest;
import com.belbedor.net.diet.UserRequest;
import com.belbedor.network.NetworkUtils;
import com.belbedor.services.FindPhoneService;
import com.belbedor.utils.ConfirmCancelListener;
import com.belbedor.utils.DialogUtils;
import com.belbedor.utils.ImageLoaderHelper;
import com.belbedor.utils.ImageUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ToastUtils;
import com.belbedor.utils.ValueListener;
import com.belbedor.utils.chooser.ImageChooserUtils;
import com.belbedor.zfitapp.AboutUsActivity;
import com.belbedor.zfitapp.ChangePwdActivity;
import com.belbedor.zfitapp.CropImageActivity;
import com.belbedor.zfitapp.DeviceSyncActivity;
import com.belbedor.zfitapp.LoginOrRegisterActivity;
import com.belbedor.zfitapp.O2UpgradeFirmwareActivity;
import com.belbedor.zfitapp.BelbedorApplication;
import com.belbedor.zfitapp.R;
import com.belbedor.zfitapp.RemindSetActivity;
import com.belbedor.zfitapp.SleepTimeSettingActivity;
import com.belbedor.zfitapp.TargetSettingsActivity;
import com.belbedor.zfitapp.UpdatePersonalInfoActivity;
import com.belbedor.zfitapp.UpgradeFirmwareActivity;

import de.greenrobot.event.EventBus;

import java.io.File;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, SubViewInflatedListener, BindedDeviceUpdateListener, HealthStringListener, UserUpdateListener, ConfirmCancelListener, ValueListener {
    private RelativeLayout syncDataLayout;
    private RelativeLayout sportDietLayout;
    private RelativeLayout remindLayout;
    private RelativeLayout alarmClockLayout;
    private RelativeLayout sleepTimeLayout;
    private RelativeLayout pwdLayout;
    private RelativeLayout aboutBandLayout;
    private RelativeLayout aboutUsLayout;

    private Button logoffButton;
    private TextView nickText;
    private TextView remarkText;
    private Button editInfoButton;
    private File photoFile = null;
    private ImageView photoImage;
    /**
     * Fallback loader, used only for http paths that can't be decoded directly. onInflated
     * configures it to 60x60 with the default photo icon for the loading, error and empty states.
     */
    private ImageLoader photoLoader = null;
    /**
     * Path of the last cropped image, which is passed to LogoUploadThread.
     */
    private String croppedPath;
    /**
     * Set through onValue; the 3023 result crops this path, so it must be set before that result
     * arrives.
     */
    private String pendingPicturePath;
    /**
     * Written by LogoUploadThread on its own thread, then read by updateProfile and onResponse.
     * When it is null or empty, onResponse leaves the stored logo unchanged.
     */
    String uploadedLogo;
    private Drawable genderIcon;
    /**
     * Looked up again on every refreshNewVersionTip call.
     */
    private TextView newVersionDot;
    private TextView upgradeText;
    private FindPhoneService findPhoneService = null;
    private ServiceConnection serviceConnection = null;
    /**
     * Created by UnbindDialogRunnable; the confirm and cancel listeners dismiss the dialog through
     * this field.
     */
    Dialog unbindDialog;

    /**
     * sectionNumber is ignored; the stored position is always 3.
     */
    public static SettingsFragment newInstance(final int sectionNumber) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putInt("position", 3);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reloads the user from the database. If a logo is set, it builds the head-image URL from the
     * trimmed logo, evicts any cached copy so the image is fetched again, and displays it. A
     * missing user or logo returns early and leaves the current image in place.
     */
    private void loadLogo() {
        currentUser = userDatabase.getUser(currentUserId);
        if (currentUser == null || currentUser.getLogo() == null) {
            return;
        }
        final String logoPath = ImageUtils.buildHeadImageUrl(getActivity(), currentUserId, currentUser.getLogo().trim(), 0);
        ImageLoaderHelper.clearCachedImage(logoPath);
        ImageLoaderHelper.displayImageWithOptions(logoPath, photoImage, ImageLoaderHelper.createDefaultPhotoOptions());
    }

    /**
     * Shows the new-version dot only when a current device exists, a hardware version is stored,
     * and that version is below its family's threshold; in every other case the dot stays hidden.
     */
    private void refreshNewVersionTip() {
        final String deviceVersion = PreferenceHelper.getPreference(context, "hardware_version");
        newVersionDot = (TextView) this.findSubView(R.id.setting_tv_new);
        this.newVersionDot.setVisibility(View.INVISIBLE);
        if (BelbedorApplication.currentDevice != null && !TextUtils.isEmpty(deviceVersion)) {
            // B2 family (model B2, or name B2 or M2): the version is compared as a float, so 1.14
            // shows the dot and 1.15 hides it.
            if (BelbedorApplication.currentDevice.getDeviceModel().equals("B2") || "B2".equals(BelbedorApplication.currentDevice.getDeviceName())
                    || "M2".equals(BelbedorApplication.currentDevice.getDeviceName())) {
                final float version = Float.parseFloat(deviceVersion);
                if (version < 1.15f) {
                    this.newVersionDot.setVisibility(View.VISIBLE);
                } else {
                    this.newVersionDot.setVisibility(View.INVISIBLE);
                }
            } else if (BelbedorApplication.currentDevice.getDeviceModel().equals("Aurora O2") || "Aurora O2".equals(BelbedorApplication.currentDevice.getDeviceName())) {
                // Aurora O2: the dots are stripped before parsing, so 1.1.2 becomes 112 and shows
                // the dot, while 1.1.3 becomes 113 and hides it. A non-numeric version makes
                // parseFloat throw.
                final float version = Float.parseFloat(deviceVersion.replaceAll("\\.", ""));
                if (version < 113) {
                    this.newVersionDot.setVisibility(View.VISIBLE);
                } else {
                    this.newVersionDot.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    /**
     * SettingsHandler calls Handler's no-argument constructor, so the handler binds to the looper
     * of the thread that creates this fragment. Both LogoUploadThread and
     * onResult(RspBindedDevice) send their results here.
     */
    Handler handler = new SettingsHandler(this);

    /**
     * Receives the bound-device query started by the alarm-clock row. It stops if the fragment is
     * detached or handleResponse reports the response as handled. With no bound device it shows a
     * toast. Otherwise it passes the response to the handler as what -100, and SettingsHandler
     * then shows the unbind dialog.
     */
    @Override
    public final void onResult(final RspBindedDevice response) {
        dismissProgressDialog();
        if (getActivity() == null) {
            return;
        }
        if (handleResponse(response)) {
            return;
        }
        if (response.getResult() == null || response.getResult().size() <= 0) {
            ToastUtils.showBottomResourceAlt(R.string.havenotbinddevicetxt);
            return;
        }
        Message msg = handler.obtainMessage();
        msg.obj = response;
        msg.what = -100;
        handler.sendMessage(msg);
    }

    /**
     * Receives the unbind request's answer. On success it clears the stored device id and type,
     * removes the settings-dialog flag, and posts a DeviceEvent of type 3.
     */
    @Override
    public final void onResult(final RspStringEntity response) {
        dismissProgressDialog();
        if (getActivity() == null) {
            return;
        }
        if (handleResponse(response)) {
            return;
        }
        ToastUtils.showBottomResourceAlt(R.string.unbinddevicesuccesstxt);
        // The device id and type are cleared by writing null, while the settings-dialog flag is
        // removed outright.
        PreferenceHelper.putPreference(context, "current_device_ID", null);
        PreferenceHelper.putPreference(context, "current_divice_type", null);
        PreferenceHelper.removePreference(context, "wether_show_setting_dialog");
        DeviceEvent deviceEvent = new DeviceEvent();
        deviceEvent.setType(3);
        EventBus.getDefault().post(deviceEvent);
    }

    /**
     * Starts the server unbind behind a progress dialog; the answer arrives in
     * onResult(RspStringEntity).
     */
    public final void unbindDevice(final String account, final String deviceCode) {
        showProgressDialog();
        new DeviceRequest(getActivity()).relieveDevice(account, deviceCode, this);
    }

    /**
     * Called once the settings layout requested in initViews is inflated. It looks up the views,
     * attaches the rows, the avatar and both buttons to onClick, sets up the fallback photo
     * loader, and fills in the user's details.
     */
    @Override
    public final void onInflated() {
        editInfoButton = (Button) findSubView(R.id.settings_toeditinfobtn);
        syncDataLayout = (RelativeLayout) findSubView(R.id.settings_asydatalay);
        sportDietLayout = (RelativeLayout) findSubView(R.id.settings_setsportdietlay);
        sleepTimeLayout = (RelativeLayout) findSubView(R.id.settings_setsleeptimelay);
        remindLayout = (RelativeLayout) findSubView(R.id.settings_setremindlay);
        alarmClockLayout = (RelativeLayout) findSubView(R.id.settings_alarmclocklay);
        pwdLayout = (RelativeLayout) findSubView(R.id.settings_setpwdlay);
        aboutBandLayout = (RelativeLayout) findSubView(R.id.settings_aboutobandlay);
        upgradeText = (TextView) findSubView(R.id.settings_tvupgrade);
        TextUtils.isEmpty(PreferenceHelper.getPreference(context, "hardware_version"));
        aboutUsLayout = (RelativeLayout) findSubView(R.id.settings_aboutoband);
        photoImage = (ImageView) findSubView(R.id.settings_photoimg);
        logoffButton = (Button) findSubView(R.id.settings_logoffbtn);
        nickText = (TextView) findSubView(R.id.settings_nicktxt);
        remarkText = (TextView) findSubView(R.id.settings_remarktxt);
        // Runs after the views are found, because refreshNewVersionTip looks up its own view.
        refreshNewVersionTip();
        syncDataLayout.setOnClickListener(this);
        sportDietLayout.setOnClickListener(this);
        sleepTimeLayout.setOnClickListener(this);
        pwdLayout.setOnClickListener(this);
        aboutBandLayout.setOnClickListener(this);
        photoImage.setOnClickListener(this);
        logoffButton.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
        alarmClockLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        editInfoButton.setOnClickListener(this);
        photoLoader = new ImageLoader(getActivity());
        // 60x60 matches the sampled decode used for local files in onActivityResult.
        photoLoader.setWidth(60);
        photoLoader.setHeight(60);
        photoLoader.setLoadingImage(R.drawable.defaultphotoicon);
        photoLoader.setErrorImage(R.drawable.defaultphotoicon);
        photoLoader.setEmptyImage(R.drawable.defaultphotoicon);
        // Without a user, the name, gender icon and avatar stay as the layout defines them.
        if (currentUser != null) {
            nickText.setText(currentUser.getUserName());
            // 性别为 "0" 时显示女性图标
            if ("0".equals(currentUser.getSex())) {
                genderIcon = getResources().getDrawable(R.drawable.maingirlicon);
            } else {
                genderIcon = getResources().getDrawable(R.drawable.mainboyicon);
            }
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
            // its minimum size first.
            genderIcon.setBounds(0, 0, genderIcon.getMinimumWidth(), genderIcon.getMinimumHeight());
            nickText.setCompoundDrawables(null, null, genderIcon, null);
            loadLogo();
        }
    }

    /**
     * Sets the title, hides the back button, and requests the settings layout with this fragment
     * as the inflation listener; the user is then reloaded from the database.
     */
    @Override
    public final void initViews() {
        setTitleText(R.string.setting_txt);
        hideBackButton(View.GONE);
        setSubViewLayout(R.layout.settings_layout, this);
        currentUser = userDatabase.getUser(currentUserId);
    }

    /**
     * Receives the updateProfile answer. On success it reloads the user by the stored id, stores
     * uploadedLogo as the logo when it is non-empty, shows a toast, and posts EventMessage type 5,
     * which this fragment's own onEvent handles by redisplaying the avatar and name.
     */
    @Override
    public final void onResponse(final RspStringEntity response) {
        dismissProgressDialog();
        if (getActivity() == null) {
            return;
        }
        if (handleResponse(response)) {
            return;
        }
        currentUser = userDatabase.getUser(PreferenceHelper.getPreference(getActivity(), "currentuserid"));
        if (uploadedLogo != null && !"".equals(uploadedLogo)) {
            currentUser.setLogo(uploadedLogo);
            userDatabase.updateUser(currentUser);
        }
        ToastUtils.showBottomText(getResources().getString(R.string.uploadlogosuccesstxt));
        EventMessage eventMessage = new EventMessage();
        eventMessage.setType(5);
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * Each request code is one step of the avatar flow; any result other than RESULT_OK ends the
     * flow silently.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 获取头像动作执行结束后来这里，进一步调用图像裁剪处理
            case 3021:

                final Uri uri = data.getData();
                String filePath = ImageChooserUtils.getPath(getActivity(), uri);
                // When CropFileChecker reports the file as missing, the flow stops with a toast
                // and the crop screen is not opened.
                if (CropFileChecker.isFileMissing(filePath)) {
                    ToastUtils.showBottomResourceAlt(R.string.nofileinsdcardtxt);
                    return;
                }
                Intent cropIntent = new Intent(getActivity(), CropImageActivity.class);
                cropIntent.putExtra("PATH", filePath);
                startActivityForResult(cropIntent, 3022);

                break;
            // 图像裁剪完成后来这里，显示出来并上传服务器
            case 3022:
                // The crop screen returns its result under the same PATH extra that was used to
                // send it the path.
                String path = data.getStringExtra("PATH");
                Log.d("SettingsFragment", "裁剪后得到的图片的路径是 = " + path);
                if (StringChecks.isEmpty(path)) {
                    ToastUtils.showBottomText(getResources().getString(R.string.nosdcardtxt));
                    break;
                } else if (!StringChecks.isEmpty(path)) {// 1、先载入显示图片
                    // Display is tried in order: a direct bitmap load; for an http path, the
                    // fallback loader at sample size 2; for a path with no slash, the path as a
                    // resource id; otherwise a sampled 60x60 decode of the file. Each failure
                    // falls back to the default icon.
                    Bitmap bitmap = BitmapLoader.loadBitmap(path);
                    if (bitmap == null) {
                        photoImage.setImageResource(R.drawable.defaultphotoicon);
                        if (path.indexOf("http://") != -1) {
                            photoLoader.setSampleSize(2);
                            photoLoader.displayImage(photoImage, path);
                        } else {
                            if (path.indexOf("/") == -1) {
                                try {
                                    // A slash-free path is parsed as a resource id; if parsing or
                                    // the lookup throws, the default icon is shown.
                                    photoImage.setImageDrawable(getResources().getDrawable(Integer.parseInt(path)));
                                } catch (Exception e) {
                                    photoImage.setImageResource(R.drawable.defaultphotoicon);
                                }
                            } else {
                                final File file = new File(path);
                                bitmap = ImageDecoder.decodeSampledBitmap(file, 1, 60, 60);
                                if (bitmap != null) {
                                    photoImage.setImageBitmap(bitmap);
                                } else {
                                    photoImage.setImageResource(R.drawable.defaultphotoicon);
                                }
                            }
                        }
                    } else {
                        photoImage.setImageBitmap(bitmap);
                    }
                } else {
                    photoImage.setImageResource(R.drawable.defaultphotoicon);
                }
                // 2、再调用上传图片
                croppedPath = path;
                // The upload starts only when a network is available. The progress dialog shown
                // here is dismissed by SettingsHandler when the thread's result message arrives.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    showProgressDialog();
                    new LogoUploadThread(this, croppedPath).start();
                    break;
                }
                ToastUtils.showBottomResourceAlt(R.string.networkisrighttxt);
                break;
            // Here the source path comes from pendingPicturePath, set earlier through onValue, and
            // not from the intent data; an empty path stops the flow with a toast.
            case 3023:
                Log.d("SettingsFragment", "将要进行裁剪的图片的路径是 = " + pendingPicturePath);
                if (TextUtils.isEmpty(pendingPicturePath)) {
                    ToastUtils.showBottomResourceAlt(R.string.getpicturefailtxt);
                    return;
                }
                Intent intent = new Intent(getActivity(), CropImageActivity.class);
                intent.putExtra("PATH", pendingPicturePath);
                startActivityForResult(intent, 3022);

                break;
            default:
                break;
        }
    }

    /**
     * Confirm does nothing; the firmware upgrade screen is opened from onCancel.
     */
    @Override
    public final void onConfirm() {
        
    }

    /**
     * Opens the firmware upgrade screen that matches the stored device type:
     * UpgradeFirmwareActivity for type B2, and O2UpgradeFirmwareActivity for any other type,
     * including Aurora O2.
     */
    @Override
    public final void onCancel() {
        String currentDeviceID = PreferenceHelper.getPreference(getActivity(), "current_device_ID");
        String currentDeviceClass = PreferenceHelper.getPreference(getActivity(), "current_divice_type");
        if ("B2".equals(currentDeviceClass) || "B2".equals(currentDeviceClass)) {
            startActivity(new Intent(getActivity(), UpgradeFirmwareActivity.class));
        } else {
            startActivity(new Intent(getActivity(), O2UpgradeFirmwareActivity.class));
        }
    }

    /**
     * Created on the first updateProfile call and reused after that.
     */
    private UserRequest profileUpdater;

    /**
     * Called after a successful logo upload, to send uploadedLogo together with the user's stored
     * profile. The result comes back in onResponse.
     */
    public final void updateProfile() {
        showProgressDialog();
        if (profileUpdater == null) {
            profileUpdater = new UserRequest(context);
        }

        currentUser = userDatabase.getUser(PreferenceHelper.getPreference(getActivity(), "currentuserid"));
        // A stored step distance is parsed as a float and truncated, so "72.8" sends 72; when none
        // is stored, 40 is sent.
        int targetStep;
        String targetStepStr = currentUser.getStepDistance();
        if (TextUtils.isEmpty(targetStepStr)) {
            targetStep = 40;
        } else {
            targetStep = (int) Float.parseFloat(targetStepStr);
        }

        final String account = PreferenceHelper.getPreference(context, "currentaccount");
        profileUpdater.updateUserInfo(account, currentUser.getWeight(), currentUser.getHeight(),
                currentUser.getAgeRange(), uploadedLogo, currentUser.getUserName(), targetStep, this);
    }

    @Override
    public final void onValue(final String currentPhotoFile) {
        pendingPicturePath = currentPhotoFile;
    }

    /**
     * Rows that only open a screen set intent and share the single startActivity at the end. The
     * avatar, alarm-clock and firmware rows leave intent null, and the firmware row can also
     * return early.
     */
    @Override
    public final void onClick(final View v) {
        Intent intent = null;
        switch (v.getId()) {
        // 选择头像图片
            case R.id.settings_photoimg:
                DialogUtils.showAvatarDialog(context, this);
                break;
        // 编辑用户资料
            case R.id.settings_toeditinfobtn:
                intent = new Intent(getActivity(), UpdatePersonalInfoActivity.class);
                break;
            // 手机同步设备数据
            case R.id.settings_asydatalay:
                intent = new Intent(getActivity(), DeviceSyncActivity.class);
                break;
            // 设置运动目标和热量目标
            case R.id.settings_setsportdietlay:
                intent = new Intent(getActivity(), TargetSettingsActivity.class);
                break;
            // 设置来电、短信等报警的提交操作
            case R.id.settings_setremindlay:
                intent = new Intent(getActivity(), RemindSetActivity.class);
                break;
            // 先从服务器获取已绑定的设备
            case R.id.settings_alarmclocklay:
                // The server's answer lands in onResult(RspBindedDevice), which leads to the
                // unbind dialog rather than to an alarm screen.
                String account = PreferenceHelper.getPreference(getActivity(), "currentaccount");
                showProgressDialog();
                new DeviceRequest(getActivity()).getUserDevices(account,
                        this);
                break;
            // 设置起床、就寝时刻
            case R.id.settings_setsleeptimelay:
                intent = new Intent(getActivity(), SleepTimeSettingActivity.class);
                break;
            // 修改帐户的密码
            case R.id.settings_setpwdlay:
                intent = new Intent(getActivity(), ChangePwdActivity.class);
                break;

            case R.id.settings_aboutobandlay:
                // The firmware row needs a stored device id and type plus a current device. Only
                // B2 and Aurora O2 get the warning dialog, whose callbacks lead to onCancel; any
                // other type only gets a toast.
                String currentDeviceID = PreferenceHelper.getPreference(getActivity(), "current_device_ID");
                String currentDeviceClass = PreferenceHelper.getPreference(getActivity(), "current_divice_type");
                if (TextUtils.isEmpty(currentDeviceID) || TextUtils.isEmpty(currentDeviceClass)) {
                    ToastUtils.showBottomText(getResources().getString(R.string.syncdatafirsttxt));
                    return;
                }
                if (BelbedorApplication.currentDevice == null) {
                    ToastUtils.showBottomText(getResources().getString(R.string.syncdatafirsttxt));
                    return;
                }
                if ("B2".equals(currentDeviceClass) || "Aurora O2".equals(currentDeviceClass)) {
                    DialogUtils.showTwoButtonDialog(getActivity(),
                            getResources().getString(R.string.otawarntxt), getResources()
                                    .getString(R.string.warningtxt),
                            getResources().getString(R.string.upgradetxt), this);

                } else {
                    ToastUtils
                            .showBottomResourceAlt(R.string.thisdevicenotsupportotatxt);

                }
                break;
            // 到关于我们界面
            case R.id.settings_aboutoband:
                intent = new Intent(getActivity(), AboutUsActivity.class);
                break;
            // 退出登录
            case R.id.settings_logoffbtn:
                // Logout clears the session and the stored device data, deletes this user's sleep
                // items, resets the four device singletons and their read flag, then finishes the
                // host activity and opens the login screen.
                PreferenceHelper.putPreference(getActivity(), "currentuserid", null);
                PreferenceHelper.putPreference(getActivity(), "token", null);
                MessageQueueManager.getInstance().shutdown();
                PreferenceHelper.putPreference(getActivity(), "current_device_ID", null);
                PreferenceHelper.putPreference(getActivity(), "current_divice_type", null);
                PreferenceHelper.removePreference(context, "wether_show_setting_dialog");
                PreferenceHelper.removePreference(context, "hardware_version");
                userDatabase.deleteSleepItems(currentUserId);
                GattDeviceController.getInstance(context).onInit();
                BleSyncDevice.getInstance(context).onInit();
                FiibandManager.getInstance(context).onInit();
                BelbedorBleConnection.getInstance(context).onInit();
                GattDeviceController.getInstance(context).clearReadFlag(false);
                intent = new Intent(getActivity(), LoginOrRegisterActivity.class);
                getActivity().finish();
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the user database is prepared here, before the
        // view callbacks that read from it.
        EventBus.getDefault().register(this);
        initUserDatabase();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers events to this method by its onEvent name. Type 5 re-reads the current
     * user id, then redisplays the avatar and name; type 0 rechecks the new-version dot.
     */
    public void onEvent(EventMessage message) {
        if (message.getType() == 5) {
            currentUserId = PreferenceHelper.getPreference(getActivity(), "currentuserid");
            if (!TextUtils.isEmpty(currentUserId)) {
                currentUser = userDatabase.getUser(currentUserId);
            }
            loadLogo();
            nickText.setText(currentUser.getUserName());

        }
        if (message.getType() == 0) {
            refreshNewVersionTip();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null)
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

}
