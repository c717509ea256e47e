/*
 * Two cita states with codes 1 and 2; AgendaForm books PROGRAMADO and FichasForm sets REALIZADO
 * when saving a sheet.
 */
package brimevel.clinicas.enu;

/**
 * Estado de una cita
 */
public enum TipoEstadoCita {
    PROGRAMADO(1), REALIZADO(2);

    private final int value;

    TipoEstadoCita(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear scan; any code other than 1 or 2 returns null.
     */
    public static TipoEstadoCita getEnum(int value) {
        for (TipoEstadoCita tipo : values()) {
            if (tipo.value == value) {
                return tipo;
            }
        }
        return null;
    }
}
