package com.belbedor.zfitapp;

import com.belbedor.bean.User;

/**
 * Stores the height sent by uploadHeight (centimetres, kept in pendingHeight) once the server accepts it.
 */
final class UpdateHeightCallback extends UpdateAgeCallback {
    UpdateHeightCallback(UpdatePersonalInfoActivity activity) {
        super(activity);
    }

    @Override
    final void store(User user) {
        user.setHeight(activity.pendingHeight);
    }
}
