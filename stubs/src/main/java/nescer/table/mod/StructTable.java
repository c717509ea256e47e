// Stand-in for the nescer framework's StructTable (the real framework is not public).
package nescer.table.mod;

import nescer.table.enu.DataState;

public class StructTable {

    private final Object object;
    private DataState state;

    public StructTable(Object obj, DataState state) {
        this.object = obj;
        this.state = state;
    }

    public Object getObject() {
        return object;
    }

    public DataState getState() {
        return state;
    }

    public void setState(DataState state) {
        this.state = state;
    }
}
