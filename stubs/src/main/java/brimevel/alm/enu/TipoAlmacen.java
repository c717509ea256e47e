// Stand-in for the host ERP's TipoAlmacen enum (the host program is not public).
package brimevel.alm.enu;

public enum TipoAlmacen {
    SALA_DE_VENTAS(1), BODEGA(2);

    private final int value;

    TipoAlmacen(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static TipoAlmacen getEnum(int value) {
        for (TipoAlmacen tipo : values()) {
            if (tipo.value == value) {
                return tipo;
            }
        }
        return null;
    }
}
