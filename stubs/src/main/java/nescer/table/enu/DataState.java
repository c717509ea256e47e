// Stand-in for the nescer framework's DataState (the real framework is not public).
package nescer.table.enu;

public enum DataState {
    NONE, NEW, UPDATE, EMPTY
}
