/*
 * Shows the signed-in user's profile (name, gender, email, phone, age range, height, weight and
 * avatar) and lets the user change the nickname, age, height, weight and avatar. onCreate inflates
 * the sub view and registers with EventBus; onInflated binds the views, attaches click listeners
 * and calls refreshUserInfo, which formats the shared currentUser in metric or imperial units
 * depending on the "unit" preference. Each upload method reloads the user from the database and
 * sends the whole profile through UserRequest.updateUserInfo with one field replaced. An avatar is
 * picked or captured, cropped (request 3022), then uploaded; uploadLogo's reply arrives in
 * onResponse, which saves the logo and posts an EventMessage of type 5 that onEvent turns into a
 * view refresh.
 */
package com.belbedor.zfitapp;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.RspStringEntity;
import com.belbedor.callback.UserUpdateListener;
import com.belbedor.cropimage.CropFileChecker;
import com.belbedor.files.BitmapLoader;
import com.belbedor.files.ImageDecoder;
import com.belbedor.files.ImageLoader;
import com.belbedor.files.StringChecks;
import com.belbedor.event.EventMessage;
import com.belbedor.net.diet.UserRequest;
import com.belbedor.network.NetworkUtils;
import com.belbedor.utils.DialogUtils;
import com.belbedor.utils.chooser.ImageChooserUtils;
import com.belbedor.utils.ImageLoaderHelper;
import com.belbedor.utils.ImageUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ToastUtils;
import com.belbedor.utils.ValueListener;
import com.belbedor.widget.wheelview.WheelAdapter;
import com.belbedor.widget.wheelview.WheelPicker;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 更新个人信息(头像,昵称,年龄,身高,体重等)
 */
public class UpdatePersonalInfoActivity extends BaseActivity implements View.OnClickListener, SubViewInflatedListener,
        UserUpdateListener, ValueListener {
    /**
     * Shows the user name with a gender icon drawn at its right end.
     */
    private TextView settingsNickText; //昵称
    private TextView nickText;// 昵称
    private TextView emailText; // 邮箱
    private TextView phoneText; // 手机号码
    private TextView genderText; // 性别
    TextView ageRangeText; // 年龄范围
    /** 头像 */
    private ImageView photoImage;
    /**
     * Kept so onDestroy can drop the reference; refreshUserInfo replaces it on every call.
     */
    private Drawable genderIcon;
    private RelativeLayout nickLayout;
    private RelativeLayout ageLayout;
    TextView heightText;  // 身高
    TextView weightText;   // 体重
    private RelativeLayout heightLayout;
    private RelativeLayout weightLayout;
    /**
     * Built lazily on the first click of its row and then reused, so its wheels are initialised
     * only once.
     */
    PopupWindow heightPopup;    // 身高弹出框
    PopupWindow weightPopup;   // 体重弹出框
    private UserRequest userInfoApi;
    private ImageLoader imageLoader;
    /**
     * Set through onValue; the 3023 result branch crops the image at this path.
     */
    private String picturePath;
    private String cropPath;
    private final File mediaDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/100MEDIA");
    /**
     * Reassigned whenever either popup is first built, so it holds the picker of whichever popup
     * was created last.
     */
    WheelPicker wheelPicker;
    WheelPicker heightWheelPicker;
     String logoPath, nickPath,  pendingHeight, pendingWeight;

    private final String logTag = "dev_log";
    Handler handler = new UpdatePersonalInfoHandler(this);

    /**
     * Starting date for the age dialog; DatePickerDialog months are zero-based, so 7 opens on
     * August.
     */
    protected int birthYear = 1990, birthMonth = 7, birthDay = 1;
    private DatePickerDialog.OnDateSetListener dateSetListener = new UpdatePersonalInfoDateListener(this);

    /**
     * Requires the views bound in onInflated; does nothing when currentUser is null.
     */
    private void refreshUserInfo() {
        if (null != currentUser) {
            // 设置昵称
            String username = TextUtils.isEmpty(currentUser.getUserName()) ? this.getResources().getString(R.string.unknown)
                    : currentUser.getUserName();
            nickText.setText(username);
            // 只存女和男标识
            String gender = currentUser.getSex();
            // Only "0" selects the girl icon; null, empty or any other value gets the boy icon.
            if ("0".equals(gender)) {
                // 女
                genderIcon = getResources().getDrawable(R.drawable.maingirlicon);
            } else {
                genderIcon = getResources().getDrawable(R.drawable.mainboyicon);
            }
            // setCompoundDrawables draws nothing visible for a drawable without bounds, so they
            // are set to its intrinsic minimum size first.
            genderIcon.setBounds(0, 0, genderIcon.getMinimumWidth(), genderIcon.getMinimumHeight());
            settingsNickText.setCompoundDrawables(null, null, genderIcon, null);
            settingsNickText.setText(username);

            // 邮箱账号
            String emailAccount = currentUser.getEmail();
            if (TextUtils.isEmpty(emailAccount)) {
                emailAccount = this.getResources().getString(R.string.unknown);
            }
            emailText.setText(emailAccount);
            // 手机号码
            String phoneAccount = currentUser.getMobile();
            if (TextUtils.isEmpty(phoneAccount)) {
                phoneAccount = this.getResources().getString(R.string.unknown);
            }
            phoneText.setText(phoneAccount);
            // 性别
            String mSex = currentUser.getSex();
            // Empty sex shows "unknown", "1" shows male, and every other value shows female.
            String gen = TextUtils.isEmpty(mSex) ? this.getResources().getString(R.string.unknown) : mSex
                    .equals("1") ? this.getResources().getString(R.string.male) : this.getResources().getString(R.string.female);
            genderText.setText(gen);
            // 年龄范围
            String ageRange = TextUtils.isEmpty(currentUser.getAgeRange()) ? this.getResources().getString(R.string.unknown)
                    : currentUser.getAgeRange();
            ageRangeText.setText(ageRange);
            // 身高
            String mHeight = TextUtils.isEmpty(currentUser.getHeight()) ? "0.0" : currentUser.getHeight();
            String mWeight = TextUtils.isEmpty(currentUser.getWeight()) ? "0.0" : currentUser.getWeight();
            // Any non-empty "unit" preference means metric; an absent or empty one means imperial.
            if(!TextUtils.isEmpty(PreferenceHelper.getPreference(this,"unit"))){
                heightText.setText(String.valueOf(mHeight)+" cm");
                // Weight is printed with two decimals, e.g. "70" becomes "70.00 kg".
                weightText.setText(String.format("%.2f", Double.parseDouble(mWeight))+" kg");
            }else{
                // Despite its name, cm holds inches: 175 cm gives 68.897, which splits into 5 ft
                // and a truncated 8 inches; weight 70 kg gives 154.32 lb.
                double cm  = Double.parseDouble(mHeight)*0.3937008;
                int inch = (int)(cm/12);
                double d  = cm%12;
                int f = (int) d;
                heightText.setText(String.valueOf(inch)+" ft "+String.valueOf(f)+" inches");
                weightText.setText(String.format("%.2f", Double.parseDouble(mWeight)*2.2046224760379585)+" lb");
            }
            // 更新本地variables
            currentUser = databaseManager.getUser(currentUserId);
            if (null != currentUser && null != currentUser.getLogo()) {
                String imageUrl = ImageUtils.buildHeadImageUrl(this, currentUserId, currentUser.getLogo().trim(), 0);
                // The avatar URL can stay the same after a new upload, so the cached image is
                // cleared to force a fresh download.
                ImageLoaderHelper.clearCachedImage(imageUrl);
                ImageLoaderHelper.displayImageWithOptions(imageUrl, photoImage, ImageLoaderHelper.createDefaultPhotoOptions());
            }
        }
    }

    @Override
    public final void onValue(String value) {
        picturePath = value;
    }

    @Override
    public final void onInflated() {
        settingsNickText = (TextView) this.findViewById(R.id.settings_nicktxt);
        nickText = (TextView) this.findViewById(R.id.update_tv_nick);
        emailText = (TextView) this.findViewById(R.id.update_tv_email);
        phoneText = (TextView) this.findViewById(R.id.update_tv_phone);
        genderText = (TextView) this.findViewById(R.id.update_tv_gender);
        ageRangeText = (TextView) this.findViewById(R.id.update_tv_age);
        heightText = (TextView) this.findViewById(R.id.update_tv_height);
        weightText = (TextView) this.findViewById(R.id.update_tv_weight);

        photoImage = (ImageView) this.findViewById(R.id.settings_photoimg);
        nickLayout = (RelativeLayout) this.findViewById(R.id.update_rel_nick);
        ageLayout = (RelativeLayout) this.findViewById(R.id.update_rel_age);
        heightLayout = (RelativeLayout) this.findViewById(R.id.update_rel_height);
        weightLayout = (RelativeLayout) this.findViewById(R.id.update_rel_weight);

        nickLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        photoImage.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);


        // 更新UI视图
        refreshUserInfo();
    }

    @Override
    public final void onResponse(RspStringEntity result) {
        dismissProgressDialog();
        // handleResponse returning false means the request succeeded, so only then is local state
        // changed.
        boolean errors = this.handleResponse(result);
        if (!errors) {
            // 刷新图标
            currentUser = databaseManager.getUser(PreferenceHelper.getPreference(this,
                    "currentuserid"));
            // The stored logo is overwritten only when logoPath holds a non-empty value.
            if(logoPath != null && !"".equals(logoPath)){
                currentUser.setLogo(logoPath);
                databaseManager.updateUser(currentUser);
            }
            ToastUtils.showBottomText(this.getResources().getString(R.string.uploadlogosuccesstxt));
            EventMessage message = new EventMessage();
            message.setType(5);
            // Type 5 reaches this activity's own onEvent and refreshes the views, as well as any
            // other registered subscriber.
            EventBus.getDefault().post(message);
        }
    }

    // 上传用户年龄信息
    public final void uploadAge(String ageRange) {
        showProgressDialog();
        if (userInfoApi == null) {
            userInfoApi = new UserRequest(context);
        }
        String sr = currentUser.getStepDistance();
        int stepRatio = TextUtils.isEmpty(sr) ? 40
                : (int) Float.parseFloat(sr);
        currentUser = databaseManager.getUser(PreferenceHelper.getPreference(this, "currentuserid"));
        // The server receives the full profile, so weight, height, logo and name are copied from
        // the database record and only the age range is new.
        userInfoApi.updateUserInfo(PreferenceHelper.getPreference(context, "currentaccount"),
                currentUser.getWeight(), currentUser.getHeight(), ageRange, currentUser.getLogo(),
                currentUser.getUserName(), stepRatio, new UpdateAgeCallback(this));

    }

    // 上传用户身高信息
    public final void uploadHeight(String heightStr) {
        // Same request as uploadAge except that heightStr replaces the stored height; the result
        // goes to UpdateHeightCallback.
        showProgressDialog();
        if (userInfoApi == null) {
            userInfoApi = new UserRequest(context);
        }
        String sr = currentUser.getStepDistance();
        int stepRatio = TextUtils.isEmpty(sr) ? 40
                : (int) Float.parseFloat(sr);
        currentUser = databaseManager.getUser(PreferenceHelper.getPreference(this,
                "currentuserid"));
        userInfoApi.updateUserInfo(PreferenceHelper.getPreference(context, "currentaccount"),
                currentUser.getWeight(), heightStr, currentUser.getAgeRange(), currentUser.getLogo(),
                currentUser.getUserName(), stepRatio, new UpdateHeightCallback(this));

    }

    // 上传用户体重信息
    public final void uploadWeight(String weightStr) {
        // Same request as uploadAge except that weightStr replaces the stored weight; the result
        // goes to UpdateWeightCallback.
        showProgressDialog();
        if (userInfoApi == null) {
            userInfoApi = new UserRequest(context);
        }
        String sr = currentUser.getStepDistance();
        int stepRatio = TextUtils.isEmpty(sr) ? 40
                : (int) Float.parseFloat(sr);
        currentUser = databaseManager.getUser(PreferenceHelper.getPreference(this,
                "currentuserid"));
        userInfoApi.updateUserInfo(PreferenceHelper.getPreference(context, "currentaccount"),
                weightStr, currentUser.getHeight(), currentUser.getAgeRange(), currentUser.getLogo(),
                currentUser.getUserName(), stepRatio, new UpdateWeightCallback(this));

    }

    /** 上传用户头像 */
    public final void uploadLogo() {
        // Sends logoPath as the logo, and the reply comes back to onResponse.
        showProgressDialog();
        if (userInfoApi == null) {
            userInfoApi = new UserRequest(context);
        }
        String sr = currentUser.getStepDistance();
        int stepRatio = TextUtils.isEmpty(sr) ? 40
                : (int) Float.parseFloat(sr);
        currentUser = databaseManager.getUser(PreferenceHelper.getPreference(this,
                "currentuserid"));
        userInfoApi.updateUserInfo(PreferenceHelper.getPreference(context, "currentaccount"),
                currentUser.getWeight(), currentUser.getHeight(), currentUser.getAgeRange(), logoPath,
                currentUser.getUserName(), stepRatio, this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String path = null;
            switch (requestCode) {
                case 3021:
                    // 选择图片
                    path = ImageChooserUtils.getPath(this, data.getData());
                    // 判断指定路径的文件是否存在
                    if (CropFileChecker.isFileMissing(path)) {
                        ToastUtils.showBottomResourceAlt(R.string.nofileinsdcardtxt);
                    } else {
                        Intent intent = new Intent(this, CropImageActivity.class);
                        intent.putExtra("PATH", path);
                        this.startActivityForResult(intent, 3022);
                    }
                    break;
                case 3022:
                    // The crop screen returns the cropped image's path in the "PATH" extra.
                    path = data.getStringExtra("PATH");
                    Log.d(logTag, "裁剪后得到的图片的路径是 = " + path);

                    // An empty path aborts here with a toast, so nothing is uploaded.
                    if (StringChecks.isEmpty(path)) {
                        ToastUtils.showBottomText(this.getResources().getString(R.string.nosdcardtxt));
                        break;
                    } else if (StringChecks.isEmpty(path)) {
                        photoImage.setImageResource(R.drawable.defaultphotoicon);
                    } else {
                        // Tries to load the file directly; on failure the fallbacks are an http
                        // URL through imageLoader at sample size 2, a string without "/" parsed as
                        // a drawable resource id, and finally a 60x60 sampled decode.
                        Bitmap sourceBitmap = BitmapLoader.loadBitmap(path);
                        if (sourceBitmap == null) {
                            photoImage.setImageResource(R.drawable.defaultphotoicon);
                            if (path.indexOf("http://") != -1) {
                                imageLoader.setSampleSize(2);
                                imageLoader.displayImage(photoImage, path);
                            } else if (path.indexOf("/") == -1) {
                                try {
                                    int imageId = Integer.parseInt(path);
                                    photoImage.setImageDrawable(this.getResources().getDrawable(imageId));
                                } catch (Exception e) {
                                    photoImage.setImageResource(R.drawable.defaultphotoicon);
                                }

                            } else {
                                Bitmap userImage = ImageDecoder.decodeSampledBitmap(new File(path), 1, 60, 60);
                                if (userImage != null) {
                                    photoImage.setImageBitmap(userImage);
                                } else {
                                    photoImage.setImageResource(R.drawable.defaultphotoicon);
                                }
                            }
                        } else {
                            photoImage.setImageBitmap(sourceBitmap);
                        }

                    }
                    // The upload starts whichever preview branch ran, provided the path was not
                    // empty.
                    cropPath = path;
                    // 申请上传服务器
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        showProgressDialog();
                        new UpdateHeadUploadThread(this, path).start();
                    } else {
                        ToastUtils.showBottomResourceAlt(R.string.networkisrighttxt);
                    }
                    break;
                case 3023:
                    Log.d(logTag, "将要进行裁剪的图片的路径是 = " + picturePath);
                    // The path comes from onValue, not from the result intent.
                    path = picturePath;
                    // 先判断路径是否为空
                    if (TextUtils.isEmpty(path)) {
                        ToastUtils.showBottomResourceAlt(R.string.getpicturefailtxt);
                    } else {
                        Intent intent = new Intent(this, CropImageActivity.class);
                        intent.putExtra("PATH", path);
                        this.startActivityForResult(intent, 3022);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_photoimg:
                DialogUtils.showAvatarDialog(this, this);
                break;
            case R.id.update_rel_nick:
                Intent intent = new Intent(this, ModifyUserInfoActivity.class);
                intent.putExtra("intent_nick", nickText.getText().toString());
                startActivity(intent);
                break;
            case R.id.update_rel_age:
                // Opens on the birth fields; the chosen date goes to dateSetListener.
                new DatePickerDialog(this, dateSetListener, birthYear, birthMonth, birthDay).show();
                break;
            case R.id.update_rel_height: // 身高

                // Built only on the first click; later clicks dismiss and reshow the same popup
                // without resetting its wheels.
                if (heightPopup == null) {
                    View layout2 = this.getLayoutInflater().inflate(R.layout.popupwindow_height, null);
                    // A full-screen focusable popup, so it takes input until it is dismissed.
                    heightPopup = new PopupWindow(layout2, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
                    wheelPicker = new WheelPicker(this, layout2);
                    WheelAdapter adapter = new WheelAdapter(this);
                    wheelPicker.screenHeight = adapter.getScreenHeight();
                    String height = currentUser.getHeight();
                    int value = 20;
                    int showinch = 5;
                    View hour = layout2.findViewById(R.id.hour);
                    TextView title = (TextView)layout2.findViewById(R.id.pop_tv_title);
                    title.setText(R.string.update_height);
                    // Metric uses one wheel over 30–240 cm, and the start value is an offset from
                    // 30: "175.4" rounds to 175 and gives 145. An empty height keeps 20, i.e. 50
                    // cm.
                    if(!TextUtils.isEmpty(PreferenceHelper.getPreference(this, "unit"))){
                        if(!TextUtils.isEmpty(height)){
                            String cm = String.format("%.0f", Double.parseDouble(height));

                            value = Integer.parseInt(cm)-30;
                        }
                        wheelPicker.initWheel(30, 240, value);
                        hour.setVisibility(View.GONE);
                    }else{
                        // Imperial shows the second wheel: feet 1–8 at index value-1 and inches
                        // 0–11. 175 cm starts at 5 ft (index 4) and 8 inches; an empty height
                        // starts at 5 ft 5 in.
                        hour.setVisibility(View.VISIBLE);
                        value = 5;
                    if (!TextUtils.isEmpty(height)) {
                        double cm  = Double.parseDouble(height)*0.3937008;
                        int inch = (int)(cm/12);
                        double d  = cm%12;
                        int f = (int) d;

                        value = inch;
                        showinch = f;
                    }
                    heightWheelPicker = new WheelPicker(this, layout2);
                    heightWheelPicker.screenHeight = adapter.getScreenHeight();
                    wheelPicker.initMainWheel(1, 8, value - 1, "ft");
                    heightWheelPicker.initSubWheel(0, 11, showinch, "inches");
                    }
                    heightPopup.setAnimationStyle(R.style.more_pop_animation_style);
                    layout2.setOnTouchListener(new UpdateHeightTouchListener(this));
                } else {
                    // A repeat click dismisses the open popup before showing it again, pairing a
                    // fade-out with the fade-in below.
                    this.fadeOutBackground();
                    heightPopup.dismiss();
                }
                this.fadeInBackground();
                heightPopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.update_rel_weight: // 体重

                if (weightPopup == null) {
                    // Reuses the birthday popup layout with only its title changed.
                    View layout = this.getLayoutInflater().inflate(R.layout.popupwindow_birthday, null);

                    weightPopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
                    wheelPicker = new WheelPicker(this, layout);
                    WheelAdapter adapter = new WheelAdapter(this);
                    wheelPicker.screenHeight = adapter.getScreenHeight();
                    TextView title = (TextView)layout.findViewById(R.id.pop_tv_title);
                    title.setText(R.string.update_weight);
                    // Metric covers 10–240 kg with an offset from 10; %.0f rounds, so 70.6 gives
                    // 71 and then 61. An empty weight keeps 5, i.e. 15.
                    if(!TextUtils.isEmpty(PreferenceHelper.getPreference(this, "unit"))){

                        String weight = currentUser.getWeight();
                        int value = 5;
                        if(!TextUtils.isEmpty(weight)){
                            String kg = String.format("%.0f", Double.parseDouble(weight));
                            value = Integer.parseInt(kg)-10;

                        }
                        wheelPicker.initWheel(10, 240, value);
                    }else {

                        String weight = currentUser.getWeight();
                        int value = 5;
                        if(!TextUtils.isEmpty(weight)){
                           // Imperial covers 10–300 lb with pounds truncated: 70 kg gives 154 lb
                           // and then 144.
                           int  lb = (int) (Double.parseDouble(weight)*2.2046224760379585);
                            value = lb-10;
                        }
                        wheelPicker.initWheel(10, 300, value);
                    }
                    weightPopup.setAnimationStyle(R.style.more_pop_animation_style);
                    layout.setOnTouchListener(new UpdateWeightTouchListener(this));
                } else {
                    this.fadeOutBackground();
                    weightPopup.dismiss();
                }
                this.fadeInBackground();
                weightPopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this as SubViewInflatedListener is what triggers onInflated once the layout
        // exists.
        this.setSubView(R.layout.update_personal_info_layout, this);
        this.setBackVisibility(View.VISIBLE);
        this.setTitleText(R.string.personalinfotxt);
        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        // Used only by the http fallback in the 3022 result, sized 60x60 with the default photo
        // shown while loading, on error and when empty.
        imageLoader = new ImageLoader(this);
        imageLoader.setWidth(60);
        imageLoader.setHeight(60);
        imageLoader.setLoadingImage(R.drawable.defaultphotoicon);
        imageLoader.setErrorImage(R.drawable.defaultphotoicon);
        imageLoader.setEmptyImage(R.drawable.defaultphotoicon);
    }

    @Override
    protected void onDestroy() {
        if (null != genderIcon) {
            genderIcon = null;
        }
        // Unregistering stops EventBus from keeping this destroyed activity as a subscriber.
        EventBus.getDefault().unregister(this);// 反注册EventBus
        super.onDestroy();
    }

    /**
     * EventBus finds this handler by its onEvent name and calls it for every posted EventMessage;
     * only type 5 is handled.
     */
    public void onEvent(EventMessage message) {
        if (message.getType() == 5) {
            // 当前账号登录的userId
            currentUserId = PreferenceHelper.getPreference(this, "currentuserid");
            // When the stored id is empty, the previous currentUser is kept and refreshed as is.
            if (!TextUtils.isEmpty(currentUserId)) {
                currentUser = databaseManager.getUser(currentUserId);
            }
            refreshUserInfo(); // 仅更新视图不上传服务器
        }
    }
}
