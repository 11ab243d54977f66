/*
 * Binds food calorie entries to rows with a square food photo and a name-plus-calories caption.
 * The photo side is computed once from the screen width and shared by every row. Photos are
 * fetched through ImageLoaderHelper only for entries that name an image.
 */
package com.belbedor.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbedor.bean.CaloriesDetail;
import com.belbedor.utils.ImageLoaderHelper;
import com.belbedor.utils.ImageUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.zfitapp.R;

import java.util.List;

public final class CaloriesAdapter extends BaseListAdapter<CaloriesDetail> {

	private LinearLayout.LayoutParams imageLayoutParams;

	public CaloriesAdapter(Context context, List<CaloriesDetail> calories) {
		super(context, calories);
		// The context must be an Activity, since it is cast to read the display metrics.
		Context activity = this.context;
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) activity).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		// 获取屏幕的宽
		int widthPixels = metrics.widthPixels;
		// Three photos fit across with 30 pixels left over; a 1080-pixel-wide screen gives
		// (1080-30)/3 = 350-pixel squares.
		int pixels = (widthPixels - 30) / 3;
		this.imageLayoutParams = new LinearLayout.LayoutParams(pixels, pixels);

	}

	@Override
	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		CaloriesDetail calorieDetail = this.items.get(paramInt);
		CaloriesViewHolder holder;
		View view;
		if (paramView == null) {
			view = LayoutInflater.from(this.context).inflate(
					R.layout.caloriedetailitem, null);
			holder = new CaloriesViewHolder();
			holder.text = ((TextView) view.findViewById(R.id.calorieitem_txt));
			holder.image = ((ImageView) view.findViewById(R.id.calorieitem_img));

			view.setTag(holder);
		} else {
			view = paramView;
			holder = (CaloriesViewHolder) view.getTag();
		}
		ImageUtils.getIconSize((Activity) this.context, 0);

		holder.image.setLayoutParams(this.imageLayoutParams);
		// The URL is built only for a non-empty image name, from the stored current user id and
		// the trimmed name.
		if (!TextUtils.isEmpty(calorieDetail.getFoodImg()))
			ImageLoaderHelper.displayImageWithOptions(ImageUtils
					.buildFoodImageUrl(
							(Activity) this.context,
							PreferenceHelper.getPreference(this.context,
									"currentuserid"),
							calorieDetail.getFoodImg().trim(), 0), holder.image,
					ImageLoaderHelper.createBlankOptions());
		// Caption example: food "Rice" with calorie 116 gives "Rice(116", then the calorietxt
		// string, then ")".
		holder.text.setText(new StringBuilder()
				.append(calorieDetail.getFoodName()).append("(")
				.append(calorieDetail.getCalorie()).append(this.context.getResources()
						.getString(R.string.calorietxt  )).append(")")
				.toString());
		return view;
	}
}
