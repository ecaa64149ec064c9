/*
 * Runs a TaskCallback's request() off the main thread through AsyncTask, then hands the returned
 * CustomTaskMessage to the same callback's receive() on the main thread.
 */
package com.kj.kdff.app.task;

import android.os.AsyncTask;

public class DataAsyncTask extends AsyncTask<Void, Void, CustomTaskMessage> {
    private TaskCallback taskCallback;

    public DataAsyncTask(TaskCallback taskCallback) {
        this.taskCallback = taskCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected CustomTaskMessage doInBackground(Void... params) {
        return taskCallback.request();
    }

    @Override
    protected void onPostExecute(CustomTaskMessage taskMessage) {
        super.onPostExecute(taskMessage);
        taskCallback.receive(taskMessage);
    }
}
