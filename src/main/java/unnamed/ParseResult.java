package unnamed;

/**
 * A state bean that a parser fills and returns; the same kind of bean as CacheBean.
 */
public interface ParseResult extends CacheBean {
}
