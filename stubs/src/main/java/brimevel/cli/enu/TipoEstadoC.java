// Stand-in for the host ERP's TipoEstadoC enum (the host program is not public).
package brimevel.cli.enu;

public enum TipoEstadoC {
    HABILITADO(1), DESHABILITADO(0);

    private final int value;

    TipoEstadoC(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static TipoEstadoC getEnum(int value) {
        for (TipoEstadoC tipo : values()) {
            if (tipo.value == value) {
                return tipo;
            }
        }
        return null;
    }
}
