/*
 * Full-screen pager for viewing images, with a title bar and a footer that shows the food name and
 * a page counter. onCreate reads three intent extras. "extra_image" URLs feed ImagePagerAdapter,
 * the "images" CaloriesDetail list feeds FoodPageChangeListener and the footer, and "position"
 * picks the start page. Tapping an image slides hidden bars back in and sends message 0 to
 * AutoPlayHandler. The static hideTitleAndFoot takes the activity as a parameter, so code outside
 * the instance can hide the bars. Both lists are read by the same position, so they must line up
 * index for index.
 */
package com.belbedor.zfitapp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.CaloriesDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: ImageDetailActivity
 * @Description: 图片放大查看
 */
public class ImageDetailActivity extends FragmentActivity implements View.OnClickListener, SubViewInflatedListener {
	private List<String> imageUrls = new ArrayList<String>();
	RelativeLayout titleLayout;
	RelativeLayout footLayout;
	TextView contentText;
	TextView pageSizeText;
	private LinearLayout backLayout;
	private ImageView backButton;

	private ImagePagerAdapter adapter;
	private ViewPager viewPager;
	private List<CaloriesDetail> details = new ArrayList<CaloriesDetail>();
	int currentPosition;
	Handler handler;

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.image_detail_pager);
		// onInflated is called directly because this activity sets its own content view; it must
		// run before viewPager and the click targets are used below.
		onInflated();

		DisplayMetrics m = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(m);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		List<String> temp = getIntent().getStringArrayListExtra("extra_image");
		// Both "extra_image" and "images" must be present, because addAll on a null list throws a
		// NullPointerException.
		imageUrls.addAll(temp);

		adapter = new ImagePagerAdapter(ImageDetailActivity.this, getSupportFragmentManager(), imageUrls);

		ArrayList<CaloriesDetail> detailList = (ArrayList<CaloriesDetail>) getIntent().getSerializableExtra("images");
		details.addAll(detailList);

		// Each tap on an image sends message 0 to this handler from onClick.
		handler = new AutoPlayHandler(ImageDetailActivity.this);

		viewPager.setAdapter(adapter);

		ViewPager.OnPageChangeListener p = new FoodPageChangeListener(ImageDetailActivity.this, details);
		viewPager.setOnPageChangeListener(p);

		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// -1 means no position was passed: the pager stays on page 0 and the footer text is left
		// as inflated.
		int position = getIntent().getIntExtra("position", -1);
		if (position != -1) {
			currentPosition = position;
			viewPager.setCurrentItem(position);

			// position must be a valid index into details, or get throws.
			CaloriesDetail cDetail = details.get(position);
			String text = cDetail.getFoodName();
			contentText.setText(text);

			// The counter is 1-based. For example, position 2 of 5 details shows "3/5".
			position = position + 1;
			pageSizeText.setText(position + "/" + details.size());
		}
	}

	@Override
	public final void onInflated() {
		// Only looks up views and sets pager spacing; the adapter and listeners are attached
		// afterwards in onCreate.
		titleLayout = (RelativeLayout) findViewById(R.id.detail_pager_rel_title);
		footLayout = (RelativeLayout) findViewById(R.id.detail_pager_rel_foot);
		contentText = (TextView) findViewById(R.id.detail_pager_tv_content);
		backLayout = (LinearLayout) findViewById(R.id.title_lin_back);
		backButton = (ImageView) findViewById(R.id.titleBack);
		pageSizeText = (TextView) findViewById(R.id.detail_pager_tv_pagesize);
		viewPager = (ViewPager) findViewById(R.id.pager);

		// 添加设置页面之间的空隙
		int pageMargin = (int) getResources().getDimension(R.dimen.image_detail_pager_margin);
		viewPager.setPageMargin(pageMargin);
		// Keeps two pages on each side of the current one alive, so nearby images are not reloaded
		// while swiping.
		viewPager.setOffscreenPageLimit(2);
	}

	// 以动画隐藏标题栏和底部栏
	static void hideTitleAndFoot(ImageDetailActivity activity) {
		// Loads separate slide-out animations for the title bar (up) and the footer (down).
		Animation outToBottom = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_bottom);
		Animation outToTop = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_top);
		activity.titleLayout.setAnimation(outToTop);
		activity.footLayout.setAnimation(outToBottom);
		activity.titleLayout.startAnimation(outToTop);
		activity.footLayout.startAnimation(outToBottom);
		// GONE is set right after the animations start; onClick reads titleLayout's GONE state to
		// decide whether to slide the bars back in.
		activity.titleLayout.setVisibility(View.GONE);
		activity.footLayout.setVisibility(View.GONE);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Both the back layout and the back icon close the viewer with a right-slide exit.
		case R.id.title_lin_back:
		case R.id.titleBack:
			ImageDetailActivity.this.finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		// The image view belongs to ImageDetailFragment, which registers this activity as its
		// click listener.
		case R.id.imageView:
			if (titleLayout.getVisibility() == View.GONE) {
				Animation inFromTop = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top);
				Animation inFromBottom = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
				titleLayout.setAnimation(inFromTop);
				footLayout.setAnimation(inFromBottom);
				titleLayout.startAnimation(inFromTop);
				footLayout.startAnimation(inFromBottom);
				titleLayout.setVisibility(View.VISIBLE);
				footLayout.setVisibility(View.VISIBLE);
			}

			// Runs on every image tap, whether or not the bars were just shown.
			handler.sendEmptyMessage(0);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home item navigates up to the parent activity instead of finishing.
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
