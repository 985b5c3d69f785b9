/*
 * Entry point for getting a vector database client. getClient requires a config with a driver
 * class. It takes the cached instance for that class from ClientRepo, calls init with the config,
 * and returns it. getDefaultClient first builds the config from the JSON in the ai.vdb.default
 * setting.
 */
package kd.ai.vdb;

import java.util.Arrays;
import java.util.Objects;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;

@SuppressWarnings("unused")
public class VDBManager {

    private static final Log log = LogFactory.getLog(VDBManager.class);

    /**
     * @return DBClient
     * @throws VDBException connect db error
     * @see #getDefaultClient()
     */
    public static VDBClient getClient(VDBClientConfig config) {
        Objects.requireNonNull(config, "config is null");
        Objects.requireNonNull(config.getDriverClass(), "driver class is null");
        // The null checks above throw NullPointerException before this block. Inside it, any
        // failure in loading, creating or initialising the client is logged without the password
        // and rethrown as VDBException with the cause.
        try {
            // The instance is shared per driver class, so every call runs init again on that same
            // object, including calls with different configs.
            VDBClient client = ClientRepo.getSingleton(config.getDriverClass());
            client.init(config);
            return client;
        } catch (Exception ex) {
            // the password is left out of the log
            log.error("connect vector db error, config info: driverClass:" + config.getDriverClass()
                    + ", user:" + config.getUser() + ", hosts:" + Arrays.toString(config.getHosts()));
            final String msg = "connect vector db error by %s,please retry or connect IT admin,";
            throw new VDBException(String.format(msg, config.getDriverClass()) , ex);
        }
    }

    /**
     * @return AIDBClient
     * @throws VDBException error
     * @see VDBConfig#getAIDefaultVDBConfig()
     */
    public static VDBClient getDefaultClient() {
        String json = VDBConfig.current().getAIDefaultVDBConfig();
        // A missing or empty setting fails here, before any JSON parsing.
        if (StringUtils.isEmpty(json)) {
            throw new VDBException("ai default vdb config is null");
        }
        VDBClientConfig config = JsonUtils.toObject(json, VDBClientConfig.class);
        return getClient(config);
    }

}
