// Stand-in for androidx.work.ExistingPeriodicWorkPolicy: what scheduling does with a task of the same id.
package androidx.work;

public enum ExistingPeriodicWorkPolicy {
    KEEP,
    REPLACE
}
