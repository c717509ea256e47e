// Stand-in for the host ERP's TipoCaja enum (the host program is not public).
package brimevel.alm.enu;

public enum TipoCaja {
    CENTRAL(1), CAJA_CHICA(2);

    private final int value;

    TipoCaja(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static TipoCaja getEnum(int value) {
        for (TipoCaja tipo : values()) {
            if (tipo.value == value) {
                return tipo;
            }
        }
        return null;
    }
}
