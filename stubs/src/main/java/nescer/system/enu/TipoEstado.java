// Stand-in for the nescer framework's TipoEstado (the real framework is not public).
package nescer.system.enu;

public enum TipoEstado {
    DESHABILITADO(0), HABILITADO(1);

    private final int value;

    TipoEstado(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static TipoEstado getEnum(int value) {
        for (TipoEstado tipo : values()) {
            if (tipo.value == value) {
                return tipo;
            }
        }
        return null;
    }
}
