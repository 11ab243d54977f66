/*
 * Static builders for the app's custom dialogs. Each one inflates a layout into a Dialog styled
 * either translucent without a title bar or with myDialog, then fills in its texts and wires its
 * buttons, mostly to small listener classes that dismiss the dialog and then report to a callback.
 * Window sizing is shared through setupWindow and setupBottomWindow. Both give a dimmed window
 * three quarters of the screen wide, either centered or at the bottom. Most builders show the
 * dialog and return it so the caller can dismiss it later. showTipDialog returns it unshown, and
 * showUpdateDialog returns nothing.
 */
package com.belbedor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belbedor.context.AppLog;
import com.belbedor.fragment.menu.MenuActionListener;
import com.belbedor.zfitapp.R;

import java.util.Calendar;

public final class DialogUtils {

    /**
     * Builds a centered dialog with a title, an HTML message and two buttons labelled from string
     * resources. The confirm listener is attached exactly as given, so the dialog stays open after
     * a confirm click unless that listener dismisses it. A null cancel listener is replaced by one
     * that only dismisses.
     */
    public static Dialog showConfirmDialog(final Context context, final int drawableId,
                                           final View.OnClickListener confirmListener, final View.OnClickListener cancleListener,
                                           final String title, final String message, final int posBtnStringId, final int negBtnStringId) {
        final Dialog dialog = new Dialog(context,
                android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_view);
        final TextView msgText = (TextView) dialog.findViewById(R.id.msg);
        final TextView titleTv = (TextView) dialog.findViewById(R.id.title);
        titleTv.setText(title);
        // Html.fromHtml makes tags in the message render as styling rather than appear as literal
        // text.
        final Spanned result = Html.fromHtml(message);
        msgText.setText(result);

        View.OnClickListener cancleClick = cancleListener;
        if (null == cancleClick) {
            cancleClick = new DefaultCancelListener(dialog);
        }
        Button okBtn = (Button) dialog.findViewById(R.id.ok_sure);
        okBtn.setText(posBtnStringId);
        Button cancelBtn = (Button) dialog.findViewById(R.id.ok_cancel);
        cancelBtn.setText(negBtnStringId);
        okBtn.setOnClickListener(confirmListener);
        // findViewById on the button itself returns the button, because its own id matches, so the
        // listener lands on cancelBtn.
        cancelBtn.findViewById(R.id.ok_cancel).setOnClickListener(cancleClick);
        final Window dialogWindow = dialog.getWindow();
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Integer arithmetic gives three quarters of the screen width, for example 1080 px becomes
        // 810 px; the height then wraps the content. This block repeats what setupWindow(context,
        // dialog, 1) does.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 3 / 4); // 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.3f;
        // FLAG_DIM_BEHIND together with dimAmount 0.3 darkens what lies behind the dialog, on a
        // scale where 0 is no dimming and 1 is black.
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // The window resizes when the soft keyboard opens instead of being covered by it.
        lp.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * Uses the same layout as showConfirmDialog, with every text taken from a resource id and the
     * check box made visible and labelled. Check changes go to checkedChangeListener. The confirm
     * listener is attached as given, and a null cancel listener falls back to
     * CancelDismissListener.
     */
    public static Dialog showCheckDialog(final Context context, final View.OnClickListener confirmListener,
                                         final View.OnClickListener cancleListener,
                                         final CompoundButton.OnCheckedChangeListener checkedChangeListener,
                                         final int titleStringId,
                                         final int msgStringId,
                                         final int checkBoxStringId,
                                         final int posBtnStringId,
                                         final int negBtnStringId) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_view);
        final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.dialog_check);
        final Button okBtn = (Button) dialog.findViewById(R.id.ok_sure);
        final Button cancelBtn = (Button) dialog.findViewById(R.id.ok_cancel);
        final TextView titleTv = (TextView) dialog.findViewById(R.id.title);
        final TextView dialogMsgTv = (TextView) dialog.findViewById(R.id.msg);
        titleTv.setText(titleStringId);//设置Title的文本
        okBtn.setText(posBtnStringId);
        cancelBtn.setText(negBtnStringId);
        checkBox.setText(checkBoxStringId);
        checkBox.setVisibility(View.VISIBLE);
        dialogMsgTv.setText(msgStringId);
        View.OnClickListener cancleClick = cancleListener;
        if (null == cancleClick) {
            cancleClick = new CancelDismissListener(dialog);
        }
        dialog.findViewById(R.id.ok_sure).setOnClickListener(confirmListener);//设置OK=Sure按钮的响应事件
        dialog.findViewById(R.id.ok_cancel).setOnClickListener(cancleClick);//设置Cancle按钮的响应事件
        checkBox.setOnCheckedChangeListener(checkedChangeListener);//设置选项的监听事件
        // A pos of 1 centers the window.
        setupWindow(context, dialog, 1);
        dialog.show();
        return dialog;
    }

    /**
     * Builds a share sheet whose buttons each get their own listener built from the dialog and the
     * MenuActionListener. The cancel button only dismisses, and callback may be null. The sheet
     * slides in with the AnimUp animation and is cancelled by a touch outside.
     */
    public static Dialog showShareDialog(final Context context, MenuActionListener callback) {
        Activity activity = (Activity) context;
        while (activity.getParent() != null) {
            activity = activity.getParent();
        }
        final View loginView = LayoutInflater.from(context).inflate(R.layout.dialog_share_view, null);
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        final Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.AnimUp);
        dialog.setContentView(loginView);
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        final int[] size = new int[2];
        // Measuring with UNSPECIFIED specs gives the view's natural size with no parent limit; the
        // measured height becomes the window height below.
        loginView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        size[1] = loginView.getMeasuredHeight();
        size[0] = loginView.getMeasuredWidth();
        lp.x = 0; // 新位置X坐标
        lp.y = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight(); // 新位置Y坐标
        lp.dimAmount = 0.3f;
        lp.height = size[1]; // 高度
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        dialog.findViewById(R.id.share_cancle).setOnClickListener(new DismissOnClickListener(dialog));
        dialog.findViewById(R.id.sharePYQ).setOnClickListener(new SharePyqListener(dialog, callback));
        dialog.findViewById(R.id.shareWX).setOnClickListener(new ShareWeixinListener(dialog, callback));
        dialog.findViewById(R.id.shareWeiBo).setOnClickListener(new ShareWeiboListener(dialog, callback));
        dialog.findViewById(R.id.shareQQ).setOnClickListener(new DialogConfirmListener(dialog, callback));
        dialog.findViewById(R.id.shareQQzone).setOnClickListener(new DialogCancelListener(dialog, callback));
        dialog.findViewById(R.id.shareTencentWeiBo).setOnClickListener(
                new DismissDialogThenSecondaryAction(dialog, callback));
        dialog.findViewById(R.id.shareRenren).setOnClickListener(
                new DismissDialogThenTertiaryAction(dialog, callback));
        dialog.findViewById(R.id.shareFacebook).setOnClickListener(
                new DismissDialogThenPrimaryAction(dialog, callback));
        dialog.findViewById(R.id.shareTwitter).setOnClickListener(
                new ShareTwitterListener(dialog, callback));
        dialog.onWindowAttributesChanged(lp);
        // A touch outside the sheet cancels it, which also dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * Builds a one-button tip dialog whose message comes from msgId. The OK button dismisses the
     * dialog and calls callback.onComplete when a callback is set.
     */
    public static Dialog showTipsDialog(final Context context, final CompletionListener callback, final int msgId, final int okTextId) {
        String message = context.getResources().getString(msgId);
        // An empty resource string is logged and replaced by fallback text, so the message is
        // never blank. getString runs outside the try, so an unknown id throws to the caller.
        if (TextUtils.isEmpty(message)) {
            AppLog.logErrorMessage("BaseDialog", "showTipsDialog---->>message is null!!");
            message = "server code error!!!";
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        try {
            dialog.setContentView(R.layout.dialog_tips_view);
            final TextView titleTv = (TextView) dialog.findViewById(R.id.msg);
            titleTv.setText(message);
            final Button okBtn = (Button) dialog.findViewById(R.id.ok_sure);
            okBtn.setOnClickListener(new TipsConfirmListener(dialog, callback));
            setupWindow(context, dialog, 1);
            dialog.show();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }


    /**
     * Builds a bottom 24-hour time picker preset to currentHour and currentMinute. OK passes the
     * picked hour and minute to SizeListener.onSize and then closes; cancel only closes.
     */
    public static Dialog showTimePickerDialog(final Context context,
                                              final SizeListener callback, final int currentHour, final int currentMinute) {
        final View loginView = LayoutInflater.from(context).inflate(R.layout.timepickerview, null);
        final Dialog dialog = new Dialog(context, R.style.myDialog);
        dialog.setContentView(loginView);
        dialog.setCanceledOnTouchOutside(true);
        setupBottomWindow(context, dialog);
        final Button cancelBtn = (Button) loginView.findViewById(R.id.timeview_cancelbtn);
        final Button okBtn = (Button) loginView.findViewById(R.id.timeview_okbtn);
        final TimePicker timePicker = (TimePicker) loginView.findViewById(R.id.timeview_timepicker);
        // This affects display only; getCurrentHour returns 0 to 23 in either mode, so 14 stays 14
        // rather than 2 PM.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(currentHour);
        timePicker.setCurrentMinute(currentMinute);
        cancelBtn.setOnClickListener(new TimeCancelListener(dialog));
        okBtn.setOnClickListener(new TimeConfirmListener(timePicker, callback, dialog));
        dialog.show();
        return dialog;
    }

    /**
     * Builds a bottom sheet with album, camera and cancel buttons. The album pick comes back
     * through the Activity's result callback, and the camera result through callback.onValue, so
     * context must be an Activity.
     */
    public static Dialog showAvatarDialog(final Context context, final ValueListener callback) {
        final View loginView = LayoutInflater.from(context).inflate(R.layout.choose_avatar, null);
        final Dialog dialog = new Dialog(context, R.style.myDialog);
        dialog.setContentView(loginView);
        dialog.setCanceledOnTouchOutside(true);
        setupBottomWindow(context, dialog);
        final Button album = (Button) loginView.findViewById(R.id.choose_album);
        final Button cam = (Button) loginView.findViewById(R.id.choose_cam);
        final Button cancel = (Button) loginView.findViewById(R.id.choose_cancel);
        album.setOnClickListener(new ChooseAlbumListener(dialog, context));
        cam.setOnClickListener(new ChooseCamListener(dialog, context, callback));
        cancel.setOnClickListener(new ChooseCancelListener(dialog));
        dialog.show();
        return dialog;
    }

    /**
     * Builds a bottom sheet with start and end 24-hour pickers and reports all four values through
     * BoundsListener.onBounds. Start does not have to precede end, so 22:00 to 06:00 is passed on
     * as picked.
     */
    public static Dialog showTimeRangeDialog(final Context context, final BoundsListener callback) {
        final View loginView = LayoutInflater.from(context).inflate(R.layout.timeandtimepickerview, null);
        final Dialog dialog = new Dialog(context, R.style.myDialog);
        dialog.setContentView(loginView);
        dialog.setCanceledOnTouchOutside(true);
        setupBottomWindow(context, dialog);
        final Button cancelBtn = (Button) loginView.findViewById(R.id.timeandtimeview_cancelbtn);
        final Button okBtn = (Button) loginView.findViewById(R.id.timeandtimeview_okbtn);
        final TimePicker startPicker = (TimePicker) loginView.findViewById(R.id.timeandtimeview_starttimepicker);
        final TimePicker endPicker = (TimePicker) loginView.findViewById(R.id.timeandtimeview_endtimepicker);
        // Both pickers are set to the current hour of day; their minutes keep the picker's own
        // value.
        final Calendar calender = Calendar.getInstance();
        final int currentHour = calender.get(Calendar.HOUR_OF_DAY);
        final int currentMinute = calender.get(Calendar.MINUTE);
        startPicker.setIs24HourView(true);
        startPicker.setCurrentHour(currentHour);
        endPicker.setIs24HourView(true);
        endPicker.setCurrentHour(currentHour);
        cancelBtn.setOnClickListener(new TimeRangeCancelListener(dialog));
        okBtn.setOnClickListener(new TimeRangeConfirmListener(startPicker, endPicker, callback, dialog));
        dialog.show();

        return dialog;
    }

    /**
     * Builds a bottom sheet with a date picker and a 24-hour time picker, both left at their
     * initial values. OK sends the formatted text through MessageListener.onMessage; cancel only
     * closes.
     */
    public static Dialog showDateTimeDialog(final Context context, final MessageListener callback) {
        final View loginView = LayoutInflater.from(context).inflate(R.layout.dateandtimepickerview, null);
        final Dialog dialog = new Dialog(context, R.style.myDialog);
        dialog.setContentView(loginView);
        dialog.setCanceledOnTouchOutside(true);
        setupBottomWindow(context, dialog);
        final Button cancelBtn = (Button) loginView.findViewById(R.id.dateandtimeview_cancelbtn);
        final Button okBtn = (Button) loginView.findViewById(R.id.dateandtimeview_okbtn);
        final DatePicker datePicker = (DatePicker) loginView.findViewById(R.id.dateandtimeview_datepicker);
        final TimePicker timePicker = (TimePicker) loginView.findViewById(R.id.dateandtimeview_timepicker);
        timePicker.setIs24HourView(true);
        cancelBtn.setOnClickListener(new DateTimeCancelListener(dialog));
        okBtn.setOnClickListener(new DateTimeConfirmListener(datePicker, timePicker, callback, dialog));
        dialog.show();
        return dialog;
    }

    /**
     * Builds a message dialog with no buttons wired, attached to the outermost Activity. It does
     * not call show(), so the returned dialog is not visible yet, and it returns null if setup
     * throws.
     */
    public static Dialog showTipDialog(final Context context, final String tips, final DialogInterface.OnCancelListener cancelListener) {
        Activity activity = (Activity) context;
        // getParent is non-null for an Activity embedded in another one; the loop climbs to the
        // outermost, so the dialog uses that Activity's window.
        while (activity.getParent() != null) {
            activity = activity.getParent();
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        try {
            dialog.setContentView(R.layout.tip_dialog_ui);
            final Window dialogWindow = dialog.getWindow();
            final TextView tipTextView = (TextView) dialog.findViewById(R.id.tip_dialog_msg);
            // A null tips value keeps the layout's own text.
            if (tips != null) {
                tipTextView.setText(tips);
            }

            // A touch outside does nothing, but back still cancels and reaches cancelListener when
            // one was given.
            dialog.setCanceledOnTouchOutside(false);
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }

            final WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 3 / 4); // 设置宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.dimAmount = 0.3f;
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        } catch (final Exception e) {
            e.printStackTrace();
            // On failure this builder returns null rather than the half-built dialog, so callers
            // must check for null.
            dialog = null;
        }

        return dialog;
    }

    /**
     * Builds a centered two-button dialog; a null title, msg or okButtonMsg leaves the layout's
     * text in place. Each button dismisses the dialog before calling the callback, and a touch
     * outside does not close it.
     */
    public static Dialog showTwoButtonDialog(final Context context, final String msg, final String title, final String okButtonMsg, final ConfirmCancelListener callback) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        try {
            dialog.setContentView(R.layout.dialog_tips_two_button_view);

            final TextView titleTv = (TextView) dialog.findViewById(R.id.title);
            if (title != null) {
                titleTv.setText(title);
            }

            final TextView msgTv = (TextView) dialog.findViewById(R.id.msg);
            if (msg != null) {
                msgTv.setText(msg);
            }
            final Button okBtn = (Button) dialog.findViewById(R.id.ok_sure);
            final View cancelBtn = dialog.findViewById(R.id.ok_cancel);
            if (okButtonMsg != null) {
                okBtn.setText(okButtonMsg);
            }

            // ok_cancel leads to onConfirm and ok_sure leads to onCancel through these two
            // listeners, so callers must match their callbacks to that mapping.
            cancelBtn.setOnClickListener(new TwoButtonCancelListener(dialog, callback));
            okBtn.setOnClickListener(new TwoButtonConfirmListener(dialog, callback));

            setupWindow(context, dialog, 1);

            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    /**
     * Applies the same settings as setupWindow with pos 0: three-quarter width, wrapped height, a
     * 0.3 dim, resizing for the keyboard and bottom gravity. The picker and avatar sheets use it.
     */
    private static void setupBottomWindow(final Context context, final Dialog dialog) {
        final Window dialogWindow = dialog.getWindow();
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 3 / 4); // 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.3f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Applies the shared window settings. A pos of 0 puts the dialog at the bottom, and any other
     * value, such as 1, centers it.
     */
    public static void setupWindow(final Context context, final Dialog dialog, final int pos) {
        final Window dialogWindow = dialog.getWindow();
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 3 / 4); // 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.3f;
        // The flags are OR'd in, so flags already set by the theme are kept.
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        if (pos == 0) {
            lp.gravity = Gravity.BOTTOM;
        } else {
            lp.gravity = Gravity.CENTER;
        }
        dialogWindow.setAttributes(lp);
    }

    /**
     * Builds a one-button dialog whose title and button text come from resources, with an empty
     * msg replaced by a resource string. OK dismisses and calls callback.onComplete. A touch
     * outside does nothing, while a back-press cancel is forwarded to the Activity through
     * BackPressCancelListener. Nothing is returned, so the caller has no handle to dismiss it.
     */
    public static void showUpdateDialog(final Context context, String msg, final CompletionListener callback) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        if (TextUtils.isEmpty(msg)) {
            msg = context.getResources().getString(R.string.updateapppleasetxt);
        }
        final String okBtnStr = context.getResources().getString(R.string.updatetxt);
        final String titleStr = context.getResources().getString(R.string.updateversiontxt);
        try {
            // Reuses the showTipsDialog layout, with its title filled in as well.
            dialog.setContentView(R.layout.dialog_tips_view);
            ((TextView) dialog.findViewById(R.id.title)).setText(titleStr);
            ((TextView) dialog.findViewById(R.id.msg)).setText(msg);
            final Button okBtn = (Button) dialog.findViewById(R.id.ok_sure);
            if (okBtnStr != null) {
                okBtn.setText(okBtnStr);
            }

            okBtn.setOnClickListener(new UpdateConfirmListener(dialog, callback));
            dialog.setOnCancelListener(new BackPressCancelListener(context));
            setupWindow(context, dialog, 1);

            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

}
