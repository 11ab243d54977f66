/*
 * Builds one screen-sized guide picture in onCreate. LabelAdapter turns each point from the intent
 * into a marker drawable, a text offset and a text layout, and the loop paints them all onto the
 * bitmap shown in the ImageView.
 */
package com.belbedor.zfitapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.octo.android.robodemo.DemoIds;
import com.octo.android.robodemo.LabelAdapter;
import com.octo.android.robodemo.LabeledPoint;
import com.octo.android.robodemo.MarkerAdapter;
import com.octo.android.robodemo.RoboDemo;

import java.util.ArrayList;

/**
 * First-run guide over the main screen. The points passed by MainFragment are drawn, each as a
 * marker with its label, on a dimmed full-screen picture. The finish button closes the guide and
 * records the "never again" box for the demo id.
 */
public class MainActivityDemoActivity extends Activity implements View.OnClickListener {
	private String demoId;
	private CheckBox neverAgainBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_demo);
		demoId = getIntent().getStringExtra("BUNDLE_KEY_DEMO_ACTIVITY_ID");
		ArrayList<LabeledPoint> points = getIntent().getParcelableArrayListExtra("BUNDLE_KEY_DEMO_ARRAY_LIST_POINTS");
		neverAgainBox = (CheckBox) findViewById(DemoIds.checkbox_demo_never_again);
		findViewById(DemoIds.button_demo_finish).setOnClickListener(this);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		// 16 scaled pixels, so the label text follows the user's font size setting as well as the
		// screen density.
		textPaint.setTextSize(16 * metrics.scaledDensity);
		ShapeDrawable marker = new ShapeDrawable(new OvalShape());
		marker.getPaint().setColor(0x99ffffff);
		// 40 dp, so on a screen with density 3 the marker is 120 by 120 pixels.
		marker.setIntrinsicWidth((int) (40 * metrics.density));
		marker.setIntrinsicHeight((int) (40 * metrics.density));
		MarkerAdapter adapter = new LabelAdapter(this, marker, textPaint, points);

		// An ARGB_8888 bitmap takes four bytes per pixel, so a full-screen one at 1080 by 1920 is
		// about 8.3 MB.
		Bitmap picture = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(0xaa000000);
		for (int i = 0; i < adapter.getCount(); i++) {
			adapter.getDrawable(i).draw(canvas);
			Point offset = adapter.getOffset(i);
			// save and restore keep each label's translation from adding to the next one: offsets
			// (100, 200) then (50, 50) would otherwise put the second label at (150, 250).
			canvas.save();
			canvas.translate(offset.x, offset.y);
			adapter.getLayout(i).draw(canvas);
			canvas.restore();
		}
		((ImageView) findViewById(DemoIds.drawView_move_content_demo)).setImageBitmap(picture);
	}

	@Override
	public void onClick(View v) {
		RoboDemo.setNeverShowAgain(this, demoId, neverAgainBox.isChecked());
		finish();
	}
}
