/*
 * Binds each FriendInfo in the list to a row showing avatar, name and a gender icon, reusing row
 * views through a holder kept in the view tag. Each row's add area carries its position as a tag,
 * and the adapter itself handles the click: it turns that position back into a FriendInfo and
 * passes it to the FriendSelectListener given to setFriendSelectListener. That listener must be
 * set before any add area is tapped.
 */
package com.belbedor.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbedor.bean.FriendInfo;
import com.belbedor.context.AppLog;
import com.belbedor.utils.ImageLoaderHelper;
import com.belbedor.utils.ImageUtils;
import com.belbedor.zfitapp.R;

import java.util.List;

public class FriendSearchAdapter extends BaseListAdapter<FriendInfo>
        implements View.OnClickListener {

    public final static String TAG = FriendSearchAdapter.class.getSimpleName();
    
    private FriendSelectListener friendSelectListener;
    
    public FriendSearchAdapter(Context context, List<FriendInfo> items) {
        super(context, items);
    }

    public final void setFriendSelectListener(FriendSelectListener listener) {
        friendSelectListener = listener;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FriendInfo friendInfo = items.get(position);
        FriendViewHolder2 holder = null;
        // A null view means no row can be recycled, so the layout is inflated and its child views
        // are looked up once and cached in the holder. Recycled rows take the holder back from
        // their tag.
        if (view == null) {
            holder = new FriendViewHolder2();
            view = LayoutInflater.from(context).inflate(
                    R.layout.searchfriendslist_item, null);
            holder.logo = (ImageView) view
                    .findViewById(R.id.searchfriendslist_item_logoimg);
            holder.nick = (TextView) view
                    .findViewById(R.id.searchfriendslist_itemnicktxt);
            holder.gender = (ImageView) view
                    .findViewById(R.id.searchfriendslist_itemgenderimg);
            holder.addLayout = (LinearLayout) view
                    .findViewById(R.id.searchfriendslist_addlay);
            view.setTag(holder);
        } else {
            holder = (FriendViewHolder2) view.getTag();
        }

        // Stays empty when the friend has no logo, so the image loader gets an empty URL. The
        // context must be an Activity for the cast in the call below.
        String url = "";
        if (!TextUtils.isEmpty(friendInfo.getFriendLogo())) {
            url = ImageUtils.buildHeadImageUrl((Activity) context, friendInfo.getUserId(),
                    friendInfo.getFriendLogo().trim(), 0);
        }
        AppLog.logErrorMessage(TAG, "logoUrl=====" + url);
        ImageLoaderHelper.displayImageWithOptions(url,
                holder.logo, ImageLoaderHelper.createDefaultPhotoOptions());

        holder.nick.setText(friendInfo.getFriendName());
        // sex
        if ("1".equals(friendInfo.getFriendSex())) {
            // 1为男
            holder.gender.setImageResource(R.drawable.mensmallicon);
        } else {
            // Any sex value other than "1", including null, gets the female icon.
            holder.gender
                    .setImageResource(R.drawable.womensmallicon);
        }

        // The tag is rewritten on every bind because a recycled row may have shown another
        // position before.
        holder.addLayout.setTag(position);
        holder.addLayout.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.searchfriendslist_addlay:
            // The position stored in getView maps the clicked add area back to its FriendInfo.
            int position = (Integer)v.getTag();
            friendSelectListener.onFriendSelected(getItem(position));
            break;
        }
    }

}
