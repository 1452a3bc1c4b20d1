package standin.server;

/**
 * Part of the server stand-in (stands in for the messenger's server): a module's request handlers.
 * Each module writes its own public class in package standin.server that implements this, with a
 * public no-argument constructor; the server finds every such class when it starts and calls
 * register once.
 */
public interface Handlers {
    void register(Registry registry);
}
