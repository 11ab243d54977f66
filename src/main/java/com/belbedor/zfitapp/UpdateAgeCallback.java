package com.belbedor.zfitapp;

import com.belbedor.bean.RspStringEntity;
import com.belbedor.bean.User;
import com.belbedor.callback.UserUpdateListener;
import com.belbedor.event.EventMessage;

import de.greenrobot.event.EventBus;

/**
 * Once the server accepts the profile sent by uploadAge, the new age is stored for the user and
 * event 5 makes the screens redraw from the database. The height and weight callbacks store their
 * own field the same way.
 */
class UpdateAgeCallback implements UserUpdateListener {
    final UpdatePersonalInfoActivity activity;

    UpdateAgeCallback(UpdatePersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(RspStringEntity rsp) {
        activity.dismissProgressDialog();
        if (!activity.handleResponse(rsp)) {
            User user = activity.databaseManager.getUser(activity.currentUserId);
            store(user);
            activity.databaseManager.updateUser(user);
            EventMessage message = new EventMessage();
            message.setType(5);
            EventBus.getDefault().post(message);
        }
    }

    void store(User user) {
        user.setAgeRange(activity.ageRangeText.getText().toString());
    }
}
