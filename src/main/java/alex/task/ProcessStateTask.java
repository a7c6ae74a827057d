package alex.task;

/**
 * Created for each state upload and handed to its callback; it carries nothing.
 */
public final class ProcessStateTask {
}
