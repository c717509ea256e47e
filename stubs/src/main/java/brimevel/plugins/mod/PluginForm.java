// Stand-in for the host ERP's plug-in interface (the host program is not public).
package brimevel.plugins.mod;

import java.util.List;

import nescer.system.DataBaseManager;
import nescer.system.JpaController;
import nescer.system.SystemDataManager;
import nescer.system.bns.MenuData;
import nescer.table.frm.InternalForm;

import brimevel.stm.Sesion;

public interface PluginForm {

    List<MenuData> getMenuList();

    List<String> getEntities();

    InternalForm getInternalForm(SystemDataManager sdm, Sesion sesion, String cmd);

    JpaController getJpaController(DataBaseManager dbm, Class dclass);

    String getVersion();

    String getPluginName();
}
