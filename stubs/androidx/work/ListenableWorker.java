// Stand-in for androidx.work.ListenableWorker: only the Result type that tasks return.
package androidx.work;

public abstract class ListenableWorker {

    public abstract static class Result {
        public static Result success() {
            return new Success();
        }

        public static final class Success extends Result {
        }
    }
}
