// Stand-in for the nescer framework's DataBaseManager (the real framework is not public).
// Settings (system properties): nescer.jdbc.url (default an H2 file under ~/.clinicas) and
// nescer.template.path (default ~/.clinicas/templates).
package nescer.system;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.SharedCacheMode;
import javax.persistence.ValidationMode;
import javax.persistence.spi.ClassTransformer;
import javax.persistence.spi.PersistenceUnitInfo;
import javax.persistence.spi.PersistenceUnitTransactionType;
import javax.sql.DataSource;

import org.eclipse.persistence.jpa.PersistenceProvider;

import brimevel.plugins.mod.PluginForm;

public class DataBaseManager {

    private static final String[] HOST_ENTITIES = {
        "brimevel.stm.ent.Usuarios", "brimevel.stm.ent.TiposClientes",
        "brimevel.alm.ent.Almacenes", "brimevel.alm.ent.Cajas",
        "brimevel.alm.ent.OperacionesAlmacen", "brimevel.alm.ent.OperacionesCaja",
        "brimevel.alm.ent.DetalleOperacion", "brimevel.cli.ent.Clientes",
        "brimevel.cli.ent.Ventas", "brimevel.prd.ent.Servicios"};

    private final List<PluginForm> plugins;
    private final EntityManagerFactory emf;
    private final String templatePath;

    public DataBaseManager(List<PluginForm> plugins) {
        this.plugins = plugins;
        String home = System.getProperty("user.home") + "/.clinicas";
        String url = System.getProperty("nescer.jdbc.url", "jdbc:h2:" + home + "/clinicas;MODE=LEGACY");
        templatePath = System.getProperty("nescer.template.path", home + "/templates");
        List<String> entities = new ArrayList<>(List.of(HOST_ENTITIES));
        for (PluginForm plugin : plugins) {
            entities.addAll(plugin.getEntities());
        }
        Properties props = new Properties();
        props.put("javax.persistence.jdbc.driver", "org.h2.Driver");
        props.put("javax.persistence.jdbc.url", url);
        props.put("javax.persistence.jdbc.user", "sa");
        props.put("eclipselink.ddl-generation", "create-or-extend-tables");
        props.put("eclipselink.weaving", "false");
        props.put("eclipselink.logging.level", "WARNING");
        emf = new PersistenceProvider().createContainerEntityManagerFactory(new UnitInfo(entities, props), props);
        runScript("/sql/cotizaciones.sql");
        for (PluginForm plugin : plugins) {
            runScript("/sql/" + plugin.getClass().getSimpleName() + ".sql");
        }
    }

    private void runScript(String resource) {
        EntityManager em = emf.createEntityManager();
        try (InputStream in = DataBaseManager.class.getResourceAsStream(resource)) {
            if (in == null) {
                return;
            }
            em.getTransaction().begin();
            for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                if (!sql.isBlank()) {
                    em.createNativeQuery(sql).executeUpdate();
                }
            }
            em.getTransaction().commit();
        } catch (Exception ex) {
            throw new IllegalStateException(resource, ex);
        } finally {
            em.close();
        }
    }

    public EntityManagerFactory getEntityManagerFactory() {
        return emf;
    }

    public JpaController getJpaController(Class dclass) {
        for (PluginForm plugin : plugins) {
            JpaController controller = plugin.getJpaController(this, dclass);
            if (controller != null) {
                return controller;
            }
        }
        return null;
    }

    public Integer getIdClass(Class dclass) {
        EntityManager em = emf.createEntityManager();
        try {
            String id = em.getMetamodel().entity(dclass).getId(Integer.class).getName();
            Object max = em.createQuery("SELECT MAX(x." + id + ") FROM " + dclass.getSimpleName() + " x").getSingleResult();
            return max == null ? 1 : ((Number) max).intValue() + 1;
        } finally {
            em.close();
        }
    }

    public Date getFechaCr() {
        return Calendar.getInstance().getTime();
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void close() {
        emf.close();
    }

    private static class UnitInfo implements PersistenceUnitInfo {

        private final List<String> classes;
        private final Properties props;

        UnitInfo(List<String> classes, Properties props) {
            this.classes = classes;
            this.props = props;
        }

        @Override public String getPersistenceUnitName() { return "nescer"; }
        @Override public String getPersistenceProviderClassName() { return PersistenceProvider.class.getName(); }
        @Override public PersistenceUnitTransactionType getTransactionType() { return PersistenceUnitTransactionType.RESOURCE_LOCAL; }
        @Override public DataSource getJtaDataSource() { return null; }
        @Override public DataSource getNonJtaDataSource() { return null; }
        @Override public List<String> getMappingFileNames() { return List.of(); }
        @Override public List<URL> getJarFileUrls() { return List.of(); }
        @Override public URL getPersistenceUnitRootUrl() { return DataBaseManager.class.getProtectionDomain().getCodeSource().getLocation(); }
        @Override public List<String> getManagedClassNames() { return classes; }
        @Override public boolean excludeUnlistedClasses() { return true; }
        @Override public SharedCacheMode getSharedCacheMode() { return SharedCacheMode.NONE; }
        @Override public ValidationMode getValidationMode() { return ValidationMode.AUTO; }
        @Override public Properties getProperties() { return props; }
        @Override public String getPersistenceXMLSchemaVersion() { return "2.2"; }
        @Override public ClassLoader getClassLoader() { return DataBaseManager.class.getClassLoader(); }
        @Override public void addTransformer(ClassTransformer transformer) { }
        @Override public ClassLoader getNewTempClassLoader() { return DataBaseManager.class.getClassLoader(); }
    }
}
