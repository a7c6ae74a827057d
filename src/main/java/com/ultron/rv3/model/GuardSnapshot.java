/*
 * Plain holder that KillGuard.getSnapshot fills and KillGuard.isRestricted reads.
 */
package com.ultron.rv3.model;

/**
 * When the snapshot was taken and when user apps were last killed through the guard (ms).
 */
public class GuardSnapshot {
    public long takenAt;
    public long lastGuardedKillAt;
}
