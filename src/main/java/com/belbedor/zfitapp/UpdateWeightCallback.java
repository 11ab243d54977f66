package com.belbedor.zfitapp;

import com.belbedor.bean.User;

/**
 * Stores the weight sent by uploadWeight (kilograms, kept in pendingWeight) once the server accepts it.
 */
final class UpdateWeightCallback extends UpdateAgeCallback {
    UpdateWeightCallback(UpdatePersonalInfoActivity activity) {
        super(activity);
    }

    @Override
    final void store(User user) {
        user.setWeight(activity.pendingWeight);
    }
}
