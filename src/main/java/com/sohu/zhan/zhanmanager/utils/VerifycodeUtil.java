/*
 * Runs a 60-second resend countdown on a TextView and keeps one static AsyncTask, so the countdown
 * outlives the view. doCountdown starts it, setTextView rebinds a new view to the running task,
 * and the task clears the static reference when it finishes, which turns isRunning false.
 */
package com.sohu.zhan.zhanmanager.utils;

import android.graphics.Paint;
import android.os.AsyncTask;
import android.widget.TextView;

import com.sohu.zhan.zhanmanager.R;

public class VerifycodeUtil {
    private static VerifycodeAsyncTask task = null;

    public static void doCountdown(TextView view){
        // A new task is made only when none exists or the last one was cancelled; a finished task
        // has already nulled the field in onPostExecute.
        if (task == null || task.isCancelled()){
            task = new VerifycodeAsyncTask(view);
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void setTextView(TextView view){
        if (task != null)
            setRunning(view);
    }

    public static boolean isRunning(){
        return task != null;
    }

    private static void setRunning(TextView v){
        v.getPaint().setFlags(0);
        //noinspection deprecation
        v.setTextColor(v.getResources().getColor(R.color.gray));
        v.setClickable(false);
        v.setText(task.count+"s");
        // Redirecting task.view makes later progress and completion updates land on the newly
        // bound TextView.
        task.view = v;
    }

    private static void setTaskDone(TextView v){
        v.setText("重发验证码");
        v.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        v.setClickable(true);
        //noinspection deprecation
        v.setTextColor(v.getResources().getColorStateList(R.color.verify_code));
    }

    private static class VerifycodeAsyncTask extends AsyncTask<Void,Integer,Void>{

        int count = 60;
        TextView view;

        VerifycodeAsyncTask(TextView textView) {
            super();
            this.view = textView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setRunning(view);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Publishes 60, 59 and so on down to 1, sleeping a second after each; an interrupt
                // ends the loop early and falls through to completion.
                while (count != 0) {
                    publishProgress(count);
                    Thread.sleep(1000);
                    count--;
                }
            } catch (InterruptedException ignored) {

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            view.setText(count+"s");
        }

        @Override
        protected void onPostExecute(Void result) {
            setTaskDone(view);
            task = null;
            super.onPostExecute(result);
        }
    }
}
