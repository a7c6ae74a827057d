/*
 * A plain holder for one running process; systemApp is package-private, so only this package can
 * set it.
 */
package com.apus.taskmanager.processclear;

public class ProcessRunningInfo {
    public String packageName;
    public int importance;
    /**
     * Memory in KB (total PSS).
     */
    public long memorySize;
    boolean systemApp;

    public boolean isSystemApp() {
        return systemApp;
    }
}
