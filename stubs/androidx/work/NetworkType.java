// Stand-in for androidx.work.NetworkType: the network a task asks for.
package androidx.work;

public enum NetworkType {
    NOT_REQUIRED
}
