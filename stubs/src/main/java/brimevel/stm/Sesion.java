// Stand-in for the host ERP's Sesion, the signed-in user (the host program is not public).
package brimevel.stm;

import brimevel.stm.ent.Usuarios;

public class Sesion {

    private final Usuarios usuario;

    public Sesion(Usuarios usuario) {
        this.usuario = usuario;
    }

    public Usuarios getUsuario() {
        return usuario;
    }
}
