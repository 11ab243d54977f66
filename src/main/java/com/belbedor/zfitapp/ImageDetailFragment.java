/*
 * One page of the image viewer. newInstance stores the URL in the arguments under
 * "extra_image_data", and onCreate reads it back. onActivityCreated loads the image into the
 * inflated view and makes the host activity its click listener. onDestroy drops the drawable.
 */
package com.belbedor.zfitapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belbedor.utils.ImageLoaderHelper;

/**
 * 
 * @ClassName: ImageDetailFragment
 * @Description: 图片查看的片段
 */
public class ImageDetailFragment extends Fragment {
	private String imageUrl;
	private ImageView imageView;

	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString("extra_image_data", imageUrl);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the URL is null and is still handed to ImageLoaderHelper.
		imageUrl = getArguments() != null ? getArguments().getString("extra_image_data") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		imageView = (ImageView) v.findViewById(R.id.imageView);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after the view exists, so imageView is already set from onCreateView.
		ImageLoaderHelper.displayImage(imageUrl, imageView);
		// The host activity must implement View.OnClickListener, or this cast throws
		// ClassCastException.
		imageView.setOnClickListener((View.OnClickListener) getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageView != null) {
			// Clearing the drawable drops the view's reference to the loaded bitmap when the
			// fragment goes away.
			imageView.setImageDrawable(null);
		}
	}
}
