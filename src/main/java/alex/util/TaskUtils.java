package alex.util;

import alex.core.TaskExecutor;
import bolts.Continuation;
import bolts.Task;

public final class TaskUtils {

    /**
     * Runs the continuation on the task executor after a 300 ms delay;
     * any error it produces is ignored.
     */
    public static void runAfterDelay(Continuation<Void, Void> task) {
        // The error from the delayed continuation is fetched and dropped. Failures are swallowed
        // and nothing waits on the resulting task.
        Task.delay(300L)
                .continueWith(task, TaskExecutor.executor)
                .continueWith(new Continuation<Void, Object>() {
                    @Override
                    public final Object then(Task<Void> task) throws Exception {
                        if (task != null) {
                            task.getError();
                        }
                        return null;
                    }
                });
    }
}
