/*
 * Handles a tap in the city list: shows the city name briefly, returns it to the caller as the
 * "city" extra, and closes the list screen.
 */
package com.belbedor.zfitapp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belbedor.widget.sortlistview.SortModel;

final class CityItemClickListener implements AdapterView.OnItemClickListener {
    final AZlistviewActivity activity;
    CityItemClickListener(final AZlistviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) { // 点击城市，跳转
        Toast.makeText(
                activity.getApplication(),
                ((SortModel) activity.adapter.getItem(position)).getName(),
        Toast.LENGTH_SHORT).show();
        final Intent intent2 = new Intent(activity, RegisterActivity.class);
        intent2.putExtra("city", ((SortModel) activity.adapter.getItem(position))
                .getName());
        // The starting activity receives result code 100 with the "city" extra in its result
        // callback. finish() ends the screen only after the result is set.
        activity.setResult(100, intent2);
        activity.finish();
    }
}
