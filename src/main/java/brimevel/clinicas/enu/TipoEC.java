/*
 * Each civil-status constant carries a fixed int code from 1 to 5, so it can be stored as a
 * number.
 */
package brimevel.clinicas.enu;

/**
 * Estado civil del paciente
 */
public enum TipoEC {
    SOLTERO(1), CASADO(2), UNIDO(3), DIVORCIADO(4), VIUDO(5);

    private final int value;

    TipoEC(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear scan of values(); a code with no constant, such as 0 or 6, yields null.
     */
    public static TipoEC getEnum(int value) {
        for (TipoEC tipo : values()) {
            if (tipo.value == value) {
                return tipo;
            }
        }
        return null;
    }
}
