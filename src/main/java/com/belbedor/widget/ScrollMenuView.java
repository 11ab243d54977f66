package com.belbedor.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.belbedor.context.AppLog;
import com.belbedor.utils.DensityUtils;
import com.belbedor.zfitapp.R;

/**
 * Slide menu View
 */

public final class ScrollMenuView extends RelativeLayout {
    /*
	 * Scroller
	 */
    private Scroller scroller;

    /**
     * Content
     */
    private LinearLayout contentLayout = null;
    /*
     * menu
     */
    private LinearLayout menuLayout = null;

    /**
     * menu id
     */
    private static int menuId = 123;

    /**
     * menu width
     */
    private int menuWidth = 100;
    /**
     * The direction.
     */
    private int direction = 1;

    /**
     * Creates a new scroll menu view.
     *
     * @param context the context
     */
    public ScrollMenuView(Context context) {
        // Builds its own children in code and never reads XML attributes.
        this(context, null);
    }

    /**
     * Creates a new scroll menu view.
     *
     * @param context the context
     * @param attrs   the attributes
     */
    private ScrollMenuView(Context context, AttributeSet attrs) {
        super(context, null);
        setupViews(context);
    }

    /**
     * Setup views.
     *
     * @param context the activity context
     * @return void
     */
    private void setupViews(Context context) {

        WindowManager mWm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = mWm.getDefaultDisplay();
        // h is the fraction of the display height left after 100dp. For example, 1280px height and
        // 100dp = 200px gives h = 0.84375.
        float h = (float) (display.getHeight() - DensityUtils.dpToPx(context, 100.0F)) / display.getHeight();


        // The height multiplied by that fraction gives height minus 100dp, so 1280 × 0.84375 =
        // 1080. Despite its name, menuWidth is used as the menu's height.
        menuWidth = (int) (display.getHeight() * h);

        Rect rect = new Rect();

        int statusBarHeight = context.getResources().getInteger(R.integer.main_scrollmenuheight);
        // The resource integer is subtracted from the result, for example 1080 − 50 = 1030.
        menuWidth = menuWidth - statusBarHeight;

        AppLog.logVerbose("ScrollMenuView", "menuHeight======" + menuWidth);
        AppLog.logVerbose("ScrollMenuView", "display.getheight====" + display.getHeight());
        AppLog.logVerbose("ScrollMenuView", "dp=======" + DensityUtils.dpToPx(context, 100.0F));
        scroller = new Scroller(context);

        contentLayout = new LinearLayout(context);
        // The content needs an id so the menu can be aligned to it. Because menuId is static,
        // every instance uses the same id.
        contentLayout.setId(menuId);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        contentLayout.setLayoutParams(contentParams);

        menuLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(
                menuWidth, LayoutParams.FILL_PARENT);
        menuParams.addRule(RelativeLayout.ALIGN_TOP, menuId);
        // The negative top margin, equal to the menu's height, places the menu just above the
        // content and out of sight.
        menuParams.topMargin = -(menuWidth);
        // super.addView is used because the overridden addView sends children into contentLayout.
        super.addView(contentLayout);
        super.addView(menuLayout, menuParams);
    }

    /**
     * Toggles the scroll menu.
     *
     * @param scrollMode not used
     * @return void
     */
    public final void toggleMenu(int scrollMode) {
        // direction alternates between 1 and -1 and starts at 1. The first toggle therefore
        // scrolls up by menuWidth over 300 ms and reveals the menu.
        direction = direction * -1;
        scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), 0, direction * menuWidth, 300);
        postInvalidate();
    }


    /**
     * Add MenuItem.
     */
    public final void addMenuItem(View view) {
        if (menuLayout != null) {
            menuLayout.addView(view);
        }
    }

    /**
     * Adds the view.
     *
     * @param child the child to be added
     * @return void
     */
    @Override
    public final void addView(View child) {
        // Children added from outside go into the content area, not into this layout itself.
        if (menuLayout != null) {
            contentLayout.addView(child);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#computeScroll()
     */
    @Override
    public final void computeScroll() {
        // A redraw is requested on each frame until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }

        super.computeScroll();
    }

    /**
     * Gets the direction.
     *
     * @return int
     */
    public final int getDirection() {
        return direction;
    }

    /**
     * Gets the menu width.
     *
     * @return int
     */
    public final int getMenuWidth() {
        return menuWidth;
    }

    /**
     * Gets the scroller.
     *
     * @return Scroller
     */
    public final Scroller getScroller() {
        return scroller;
    }

    /**
     * Sets the menu width.
     *
     * @param menuWidth the menuWidth to set
     * @return void
     */
    public final void setMenuWidth(int menuWidth) {
        this.menuWidth = menuWidth;
    }

}
