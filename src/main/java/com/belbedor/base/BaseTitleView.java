/*
 * Vertical LinearLayout that inflates the title bar layout as its first child, with back, right,
 * right-diet and title views, and stacks further content views beneath it. Each click-listener
 * setter also makes its button visible, and the visibility setters can hide it again afterwards.
 * BaseView forwards its title calls here.
 */
package com.belbedor.base;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbedor.zfitapp.R;

public class BaseTitleView extends LinearLayout {

    private View contentView;
    private View backView;

    private TextView rightView;

    private TextView rightDietView;

    private TextView titleView;

    private RelativeLayout titleBar;

    private Context context;

    public BaseTitleView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BaseTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.basetitleview, null);
        backView = (View) contentView.findViewById(R.id.titleBack);
        rightView = (TextView) contentView.findViewById(R.id.titleRightsleep);
        rightDietView = (TextView) contentView.findViewById(R.id.titleRightdiet);
        titleView = (TextView) contentView.findViewById(R.id.titleText);
        // The bar's height comes from the titlelayout_height dimension, and the -1 below makes it
        // MATCH_PARENT wide.
        int height = (int) getContext().getResources().getDimension(R.dimen.titlelayout_height);
        titleBar = (RelativeLayout) contentView.findViewById(R.id.basetitlelay);
        addView(contentView, -1, height);
    }

    public final void setTitleFont() {
        // Loads the font from assets on every call, so repeated calls create a new Typeface each
        // time.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/italy.ttf");
        titleView.setTypeface(font);
    }

    public final void setBackVisibility(int visibility) {
        backView.setVisibility(visibility);
    }

    public final void setBackClickListener(OnClickListener onClickListener) {
        // Visibility 0 is View.VISIBLE, so setting a listener always shows the button.
        setBackVisibility(0);
        backView.setOnClickListener(onClickListener);
    }

    /**
     * Added after the title bar, so with vertical orientation the view sits below it; null is
     * ignored.
     */
    public final void addContentView(View contentView) {
        if (contentView != null) {
            addView(contentView);
        }
    }

    public final void setRightVisibility(int visibility) {
        rightView.setVisibility(visibility);
    }

    public final void setRightClickListener(OnClickListener onClickListener) {
        setRightVisibility(0);
        rightView.setOnClickListener(onClickListener);
    }

    public final void setRightDietVisibility(int visibility) {
        rightDietView.setVisibility(visibility);
    }

    public final void setRightDietClickListener(OnClickListener onClickListener) {
        setRightDietVisibility(0);
        rightDietView.setOnClickListener(onClickListener);
    }

    /**
     * Null becomes an empty string, and setting any text also shows the right button.
     */
    public void setRightText(String rightStr) {
        if (rightStr == null) {
            rightStr = "";
        }
        rightView.setText(rightStr);
        setRightVisibility(0);
    }

    public void setTitle(int resourceId) {
        setTitle(getContext().getResources().getString(resourceId));
    }

    /**
     * Null becomes an empty string so the previous title is cleared.
     */
    public void setTitle(String title) {
        if (title == null) {
            title = "";
        }
        titleView.setText(title);
    }

    public void setTitleViewBgColor(int bgColor) {
        titleBar.setBackgroundColor(bgColor);
    }

}
