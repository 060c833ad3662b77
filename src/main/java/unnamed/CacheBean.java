package unnamed;

/**
 * A process-wide state bean held by ModelRegistry. reset(key) clears what the bean holds (the
 * key says which part, where a bean keeps several); clean is the same call under the name the
 * base screens use.
 */
public interface CacheBean {

    void reset(String key);

    default void clean(String key) {
        reset(key);
    }
}
