// Stand-in for the nescer framework's JpaController (the real framework is not public).
package nescer.system;

public interface JpaController<T> {

    void create(T obj);

    void edit(T obj);

    void destroy(Integer id);
}
