// Stand-in for the host ERP's TipoEstadoOpe enum (the host program is not public).
package brimevel.alm.enu;

public enum TipoEstadoOpe {
    ANULADO(0), OPERADO(1);

    private final int value;

    TipoEstadoOpe(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static TipoEstadoOpe getEnum(int value) {
        for (TipoEstadoOpe tipo : values()) {
            if (tipo.value == value) {
                return tipo;
            }
        }
        return null;
    }
}
