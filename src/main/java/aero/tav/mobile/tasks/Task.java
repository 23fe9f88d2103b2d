/*
 * Runs one unit of background work through AsyncTask, optionally behind a progress dialog, and
 * reports an int result to a TaskObserver. Callers configure and launch the task with start.
 * onPreExecute shows the dialog on the UI thread, doInBackground calls the subclass's perform, and
 * onPostExecute hides the dialog and notifies the observer. If the task is cancelled, from the
 * dialog or elsewhere, the observer instead receives TASK_RESULT_CANCELLED through onCancelled.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

public abstract class Task extends AsyncTask<Void, Void, Integer> {
    private Activity context = null;
    private TaskObserver taskObserver;
    private boolean showProgressDialog = false;
    public ProgressDialog progressDialog = null;
    public String progressDialogMessage = "";
    public String progressDialogDetailMessage = "";
    private boolean isCancelable = false;

    /**
     * Result codes share one int space with HTTP statuses. 200, 201 and 404 equal those statuses,
     * while the 9xxx values lie outside the HTTP status range, so they cannot be mistaken for a
     * server reply.
     */
    public static final int TASK_RESULT_SUCCEED = 200;
    public static final int TASK_RESULT_FAILED = 9001;
    public static final int TASK_RESULT_NOT_FOUND = 404;
    public static final int TASK_RESULT_TIMEOUT = 9003;
    public static final int TASK_RESULT_CONNECTION_PROBLEM = 9004;
    public static final int TASK_RESULT_CANCELLED = 9999;
    public static final int TASK_RESULT_CREATED = 201;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (isCancelled()) {
            return;
        }

        // context is only set by start, so the task must be launched through start. A finishing
        // activity skips the dialog rather than attaching one to an activity that is going away.
        if (showProgressDialog && !context.isFinishing()) {
            progressDialog = new ProgressDialog(context);

            if (isCancelable) {
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling the dialog cancels the task with interruption, so the
                        // observer is called through onCancelled.
                        cancel(true);

                    }
                });
            } else {
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }

            progressDialog.show();
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            TextView progressBarTextView = (TextView) progressDialog.findViewById(R.id.customprogressbarTextView);
            TextView progressBarDetailTextView = (TextView) progressDialog.findViewById(R.id.customprogressbarDetailTextView);
            progressBarTextView.setText(progressDialogMessage);

            // The detail line appears only for messages longer than one character; an empty or
            // one-character message hides it. A null message throws NullPointerException.
            if (progressDialogDetailMessage.length() > 1) {
                progressBarDetailTextView.setVisibility(View.VISIBLE);
                progressBarDetailTextView.setText(progressDialogDetailMessage);
            } else {
                progressBarDetailTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        if (isCancelled()) {
            return TASK_RESULT_CANCELLED;
        }

        return perform();
    }

    public abstract int perform();

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        // A cancelled task is reported through onCancelled, so returning here keeps the observer
        // from being notified twice.
        if (isCancelled()) {
            return;
        }

        if (showProgressDialog && progressDialog != null) {
            progressDialog.hide();
            progressDialog = null;
        }

        if (taskObserver != null) {
            taskObserver.onTaskFinished(this, result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (taskObserver != null) {
            taskObserver.onTaskFinished(this, TASK_RESULT_CANCELLED);
        }
    }

    public void start(Activity context, TaskObserver taskObserver,
            boolean showProgressDialog, String progressDialogMessage, String progressDialogDetailMessage, boolean isCancelable) {
        this.context = context;
        this.taskObserver = taskObserver;
        this.showProgressDialog = showProgressDialog;
        this.progressDialog = null;
        this.progressDialogMessage = progressDialogMessage;
        this.progressDialogDetailMessage = progressDialogDetailMessage;
        this.isCancelable = isCancelable;

        // From Honeycomb on, plain execute runs tasks one at a time on a serial executor, so the
        // thread pool is named explicitly to let tasks run in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            execute();
        }
    }

    /**
     * Subclasses supply their own cancel. It is separate from AsyncTask's cancel(boolean), which
     * the dialog listener uses.
     */
    public abstract void cancel();
}
