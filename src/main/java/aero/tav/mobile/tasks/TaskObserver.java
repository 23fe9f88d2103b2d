/*
 * Callback through which a finished or cancelled Task reports its int result code.
 */
package aero.tav.mobile.tasks;

public interface TaskObserver {
    public void onTaskFinished(Task task, int resultCode);
}
