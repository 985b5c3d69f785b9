package kd.ai.vdb;

/**
 * init must be called before use. Clients from VDBManager are shared per driver class.
 */
@SuppressWarnings({"JavadocBlankLines", "unused"})
public interface VDBClient extends DataAccessService, ManagementService, AutoCloseable {

    /**
     * Init with config.
     *
     * @param config db connect config
     */
    void init(VDBClientConfig config);

    /**
     * Close this client force.
     *
     * @param force whether to close forcibly
     */
    void close(boolean force);

}
