/*
 * An edit text that shows a clear icon in its right compound-drawable slot while it holds text,
 * and erases the text when a touch is released over that icon. The icon comes from the layout's
 * right drawable or from a fallback resource, and showing or hiding it swaps only that slot. Both
 * focus and text changes toggle it; the view registers itself as its own focus listener, so a
 * later setOnFocusChangeListener call replaces that behaviour.
 */
package com.belbedor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.belbedor.zfitapp.R;

public class ClearEditText extends EditText
    implements TextWatcher, android.view.View.OnFocusChangeListener
{

    private Drawable clearIcon;

    public ClearEditText(Context context)
    {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrset)
    {
        this(context, attrset, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrset, int i)
    {
        super(context, attrset, i);
        clearIcon = getCompoundDrawables()[2];
        if(clearIcon == null)
            clearIcon = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
        // Bounds must be set here because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws a drawable at the bounds it already has.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // The icon starts hidden and appears only once text arrives, or when focus is gained with
        // text present.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void afterTextChanged(Editable editable)
    {
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void onFocusChange(View view, boolean flag)
    {
        if(flag)
        {
            boolean flag1;
            if(getText().length() > 0)
                flag1 = true;
            else
                flag1 = false;
            setClearIconVisible(flag1);
            return;
        } else
        {
            setClearIconVisible(false);
            return;
        }
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        boolean flag;
        // Text changes toggle the icon without checking focus, so text set on an unfocused field
        // shows it too.
        if(charsequence.length() > 0)
            flag = true;
        else
            flag = false;
        setClearIconVisible(flag);
    }

    public boolean onTouchEvent(MotionEvent motionevent)
    {
        // Action 1 is a release; checking slot 2 ignores touches while the icon is hidden.
        if(getCompoundDrawables()[2] != null && motionevent.getAction() == 1)
        {
            boolean flag;
            // The hit zone lies strictly between the icon's left edge and the right padding: with
            // width 300, padding 10 and an icon 40 wide, x must be above 250 and below 290.
            if(motionevent.getX() > (float)(getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) && motionevent.getX() < (float)(getWidth() - getPaddingRight()))
                flag = true;
            else
                flag = false;
            if(flag)
                setText("");
        }
        // The event still reaches EditText, so cursor placement and focus work as usual.
        return super.onTouchEvent(motionevent);
    }

    protected void setClearIconVisible(boolean flag)
    {
        Drawable drawable;
        if(flag)
            drawable = clearIcon;
        else
            drawable = null;
        // Slots 0, 1 and 3 are passed back unchanged, which keeps any left, top and bottom
        // drawables.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], drawable, getCompoundDrawables()[3]);
    }
}
