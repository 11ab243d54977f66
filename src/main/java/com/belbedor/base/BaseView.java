/*
 * Root view of each BaseActivity and BaseFragment screen: it inflates a layout holding a
 * BaseTitleView, a background image and view stubs for content, empty, network-error and
 * technical-error states, and hands title calls on to the title bar. Screen content arrives
 * through inflateContentView, which fills the content stub once. It also owns a GestureDetector
 * whose fling handler calls customGestureListener, and BaseActivity feeds touches into it when
 * swiping is enabled.
 */
package com.belbedor.base;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbedor.zfitapp.R;

public final class BaseView extends LinearLayout implements BaseMarker {
    
    private ViewStub emptyStub;
    private ViewStub contentStub;
    private ViewStub netErrorStub;
    private ViewStub techErrorStub;
    private ImageView backgroundImage;
    private BaseTitleView titleBar;
    private GestureDetector gestureDetector;
    /**
     * Package-private so BaseViewGestureListener can call it on flings; stays null until
     * setCustomGestureLitsener is called.
     */
    HorizontalSwipeListener customGestureListener;

    public BaseView(Context context) {
        super(context);
        View baseView = LayoutInflater.from(getContext()).inflate(R.layout.baseview, null);
        titleBar = (BaseTitleView) baseView.findViewById(R.id.baseTitleView);
        emptyStub = (ViewStub) baseView.findViewById(R.id.baseViewSubEmpty);
        contentStub = (ViewStub) baseView.findViewById(R.id.baseViewSubContent);
        netErrorStub = (ViewStub) baseView.findViewById(R.id.baseViewSubNetError);
        techErrorStub = (ViewStub) baseView.findViewById(R.id.baseViewSubTechError);
        backgroundImage = (ImageView) baseView.findViewById(R.id.iv_background);
        // -1, -1 makes the inflated layout MATCH_PARENT in both directions.
        addView(baseView, -1, -1);
        // The listener gets this view so it can reach customGestureListener, and the context must
        // be an Activity for its threshold lookup.
        gestureDetector = new GestureDetector(getContext(), new BaseViewGestureListener(this,
                getContext()));
    }

    public final void setTitleFont() {
        titleBar.setTitleFont();
    }
    
    public final void setBackVisibility(int visibility) {
        titleBar.setBackVisibility(visibility);
    }

    public final void inflateContentView(int layoutId, SubViewInflatedListener listener) {
        // A ViewStub leaves its parent once inflated, so only the first call inflates and fires
        // listener; later calls, with any layout id, do nothing.
        if (contentStub.getParent() != null && !contentStub.isShown()) {
            contentStub.setLayoutResource(layoutId);
            contentStub.inflate();
            if (listener != null) {
                listener.onInflated();
            }
        }
    }
    
    public final void addContentView(View contentView) {
        titleBar.addContentView(contentView);
    }

    public final void fadeInBackground() {
        Animation alphaAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.activity_alpha_in);
        // The fade-in ends with the image VISIBLE. fadeOutBackground ends with it GONE.
        backgroundImage.setAnimation(alphaAnimation);
        alphaAnimation.start();
        backgroundImage.setVisibility(View.VISIBLE);
    }

    public final void setRightVisibility(int visibility) {
        titleBar.setRightVisibility(visibility);
    }
    
    public final void fadeOutBackground() {
        Animation alphaAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.activity_alpha_out);
        backgroundImage.setAnimation(alphaAnimation);
        alphaAnimation.start();
        backgroundImage.setVisibility(View.GONE);
    }

    public final void setRightDietVisibility(int visibility) {
        titleBar.setRightDietVisibility(visibility);
    }
    
    public final TextView getRightView() {
        // Returns the same TextView that setRightClickListener and setRightText act on.
        return (TextView) titleBar.findViewById(R.id.titleRightsleep);
    }

    public final View getmBaseViewSubNetError() {
        // Returns null until a view with id loadfailview has been added to this hierarchy.
        return findViewById(R.id.loadfailview);
    }
    
    public final GestureDetector getmDetector() {
        return gestureDetector;
    }
        
    public final void setCustomGestureLitsener(HorizontalSwipeListener l) {
        customGestureListener = l;
    }
    
    public final void setLeftClickListener(OnClickListener clickListener) {
        // Also makes the back button visible.
        titleBar.setBackClickListener(clickListener);
    }
    
    public final void setRightClickListener(OnClickListener clickListener) {
        titleBar.setRightClickListener(clickListener);
    }
    
    public final void setRightDietClickListener(OnClickListener clickListener) {
        titleBar.setRightDietClickListener(clickListener);
    }
    
    public final void setRightText(String text) {
        titleBar.setRightText(text);
    }
    
    public final void setTitleBgColor(int backgroundColor) {
        titleBar.setTitleViewBgColor(backgroundColor);
    }
    
    public final void setTitleText(int text) {
        titleBar.setTitle(text);
    }
    
    public final void setTitleText(String text) {
        titleBar.setTitle(text);
    }
    
    public final void setTitleVisiable(int visibility) {
        // Hides or shows the whole title bar, not just the title text.
        titleBar.setVisibility(visibility);
    }
    
}
