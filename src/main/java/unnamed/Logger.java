package unnamed;

/**
 * The same log as Logger2 (see there).
 */
public class Logger extends Logger2 {
}
