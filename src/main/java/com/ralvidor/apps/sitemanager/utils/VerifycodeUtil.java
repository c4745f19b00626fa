/*
 * Drives a 60-second resend countdown on a TextView, with one static task at a time. doCountdown
 * starts it, making the view gray and unclickable and showing the seconds left. The label updates
 * every second. At the end, the view becomes an underlined, clickable resend link and the task is
 * cleared. setTextView reattaches a new view to a countdown that is still running.
 */
package com.ralvidor.apps.sitemanager.utils;

import android.graphics.Paint;
import android.os.AsyncTask;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.R;

public class VerifycodeUtil {

	private static VerifycodeAsyncTask task = null;

	public static void doCountdown(TextView textView) {
		// A finished task has already set itself to null, so a new one is created here.
		if (task == null || task.isCancelled()) {
			task = new VerifycodeAsyncTask(textView);
		}
		task.execute();
	}

	public static void setTextView(TextView textView) {
		if (task != null) {
			setRunning(textView);
		}
	}

	/**
	 * True from doCountdown until onPostExecute clears the task.
	 */
	public static boolean isRunning() {
		return task != null;
	}

	private static void setRunning(TextView textView) {
		// Flags 0 clears the underline that setTaskDone applied.
		textView.getPaint().setFlags(0);
		textView.setTextColor(textView.getResources().getColor(R.color.gray));
		textView.setClickable(false);
		textView.setText(task.count + "s");
		task.view = textView;
	}

	private static void setTaskDone(TextView textView) {
		textView.setText("重发验证码");
		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textView.setClickable(true);
		textView.setTextColor(textView.getResources().getColorStateList(
				R.color.verify_code));
	}

	private static class VerifycodeAsyncTask extends
			AsyncTask<Void, Integer, Void> {

		TextView view;
		int count = 60;

		VerifycodeAsyncTask(TextView textView) {
			view = textView;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setRunning(view);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Publishes 60 down to 1, one second apart. An interrupt ends the loop early and
				// goes straight to onPostExecute.
				while (count != 0) {
					publishProgress(count);
					Thread.sleep(1000);
                    count--;
				}
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Reads the shared count field rather than the published value.
			view.setText(count + "s");
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			setTaskDone(view);
			// Clearing the static task makes isRunning false and lets doCountdown create a fresh
			// task.
			VerifycodeUtil.task = null;
			super.onPostExecute(aVoid);
		}
	}
}
