/*
 * Shows a message, taken from a string resource or given as text, in a toast inflated from
 * basetoast_view. Bottom variants use gravity 80 raised 150 pixels, and centre variants use
 * gravity 17 with no offset. All five methods share one lazily created Toast and one Context, and
 * each call replaces the toast's view.
 */
package com.belbedor.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belbedor.zfitapp.BelbedorApplication;
import com.belbedor.zfitapp.R;

public final class ToastUtils {
	/**
	 * This is read once when the class loads, so the application's getContext must already return
	 * a context before any method here is first used.
	 */
	private static Context context = BelbedorApplication.getContext();
	private static Toast toast;

	public static void showBottomResource(int resId)
	{
		String str = context.getString(resId);
		if (str != null)
		{
			View view = LayoutInflater.from(context).inflate(R.layout.basetoast_view, null);
			((TextView)view.findViewById(R.id.basetoast_txt)).setText(str);
			if (toast == null)
				toast = new Toast(context);
			toast.setView(view);
			toast.setGravity(80, 0, 150);
			toast.show();
		}
	}

	public static void showBottomText(String text) {
		// A null text shows nothing. The resource variants fetch text with getString, which throws
		// for an unknown id.
		if (text != null) {
			View view = LayoutInflater.from(context).inflate(R.layout.basetoast_view, null);
			((TextView)view.findViewById(R.id.basetoast_txt)).setText(text);
			if (toast == null) {
				toast = new Toast(context);
			}
			toast.setView(view);
			toast.setGravity(80, 0, 150);
			toast.show();
		}
	}

	public static void showBottomResourceAlt(int resId) {
		String str = context.getString(resId);
		if (str != null) {
			View view = LayoutInflater.from(context).inflate(R.layout.basetoast_view, null);
			((TextView)view.findViewById(R.id.basetoast_txt)).setText(str);
			if (toast == null) {
				toast = new Toast(context);
			}
			toast.setView(view);
			toast.setGravity(80, 0, 150);
			toast.show();
		}
	}

	public static void showCenterText(String text) {
		if (text != null) {
			View view = LayoutInflater.from(context).inflate(R.layout.basetoast_view, null);
			((TextView)view.findViewById(R.id.basetoast_txt)).setText(text);
			if (toast == null) {
				toast = new Toast(context);
			}
			toast.setView(view);
			toast.setGravity(17, 0, 0);
			toast.show();
		}
	}

	public static void showCenterResource(int resId) {
		String str = context.getString(resId);
		if (str != null) {
			View view = LayoutInflater.from(context).inflate(R.layout.basetoast_view, null);
			((TextView)view.findViewById(R.id.basetoast_txt)).setText(str);
			if (toast == null) {
				toast = new Toast(context);
			}
			toast.setView(view);
			toast.setGravity(17, 0, 0);
			toast.show();
		}
	}

}
