// Stand-in for androidx.work.Data (WorkManager is not served here): the input a task is given.
package androidx.work;

public final class Data {
    public static final Data EMPTY = new Data();

    private Data() {
    }
}
