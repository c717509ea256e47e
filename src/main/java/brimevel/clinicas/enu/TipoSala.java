/*
 * Single sala type CLINICA with code 1, used by FichasForm to filter its sala list.
 */
package brimevel.clinicas.enu;

/**
 * Tipo de sala
 */
public enum TipoSala {
    CLINICA(1);

    private final int value;

    TipoSala(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any code other than 1 returns null.
     */
    public static TipoSala getEnum(int value) {
        for (TipoSala tipo : values()) {
            if (tipo.value == value) {
                return tipo;
            }
        }
        return null;
    }
}
