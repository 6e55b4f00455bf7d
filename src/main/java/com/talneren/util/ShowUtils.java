/*
 * Static helpers that show a short toast, or a two-button alert whose positive button starts the
 * given activity class from the same context.
 */
package com.talneren.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

/**
 * Toasts and the "go to another screen?" dialog.
 */
public class ShowUtils {

	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** A dialog whose OK button opens the screen cls. */
	public static void showDiaLog(final Context context, String title, String msg,
			final Class<?> cls) {
		// The builder needs a context that can show windows, normally an activity; the null
		// negative listener leaves that button with only its default dismiss.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(context, cls));
					}
				}).setNegativeButton("取消", null).show();
	}
}
