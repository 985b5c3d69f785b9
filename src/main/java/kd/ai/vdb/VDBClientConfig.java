/*
 * Holds connection settings for a vector database driver: credentials, driver class and version, a
 * default database name, hosts, and free-form string properties. VDBManager.getClient picks the
 * client by driver class and passes the whole object to init. getDefaultClient builds it from
 * JSON. Hosts are appended through addHost, which keeps them all on the same https-or-not scheme.
 * getHttpHosts converts them to Apache HttpHost objects.
 */
package kd.ai.vdb;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.utils.ArrayUtils;

import org.apache.http.HttpHost;

/**
 * This is an example of the configuration method:
 * <pre>
 *      VDBClientConfig config = new VDBClientConfig();
 *
 *      config.setUser("username");
 *      config.setPassword("password");
 *      config.addHost(new VDBHost("127.0.0.1",8080));
 *
 *      config.setDriverClass("DriverName");
 *      config.setProperty("schema","dbname");
 *
 *
 * </pre>
 *
 * @see VDBHost
 */
@SuppressWarnings({"JavadocBlankLines", "unused"})
public class VDBClientConfig {

    // Marked for Jackson because no getter or setter exposes the whole map; without it the
    // properties would not be read from or written to JSON. It starts empty, so the lookups below
    // need no null check.
    @JsonProperty
    private Map<String, String> properties = new HashMap<>();
    private String user;
    private String password;
    private String driverClass;
    private String driverVersion;
    private String defaultVDB;
    private VDBHost[] hosts;

    public String getDriverClass() {
        return driverClass;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    public VDBHost[] getHosts() {
        return hosts;
    }

    @JsonIgnore
    public HttpHost[] getHttpHosts() {
        // Returns an empty array instead of null when there are no hosts. Each HttpHost copies the
        // name, port and scheme, in the same order as the hosts.
        if (ArrayUtils.isEmpty(getHosts())) return new HttpHost[0];
        HttpHost[] hosts = new HttpHost[getHosts().length];
        for (int i = 0; i < hosts.length; i++) {
            VDBHost host = getHosts()[i];
            hosts[i] = new HttpHost(host.getHost(), host.getPort(), host.getScheme());
        }
        return hosts;
    }

    public void setHosts(VDBHost[] hosts) {
        this.hosts = hosts;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDriverVersion() {
        return driverVersion;
    }

    public void setDriverVersion(String driverVersion) {
        this.driverVersion = driverVersion;
    }

    public String getDefaultVDB() {
        return defaultVDB;
    }

    public void setDefaultVDB(String defaultVDB) {
        this.defaultVDB = defaultVDB;
    }

    public String getProperty(String propName) {
        // A missing key gives "" rather than null.
        return properties.getOrDefault(propName, "");
    }

    public void setProperty(String propName, String propValue) {
        properties.put(propName, propValue);
    }

    public void addHost(VDBHost host) {
        // The first host fixes the scheme. Each later one must match it on whether the scheme is
        // https, ignoring case. So "http" followed by "HTTPS" throws.
        if (ArrayUtils.isEmpty(hosts)) {
            hosts = new VDBHost[]{host};
        } else {
            if (host.isHttps() != hosts[0].isHttps()) {
                throw new IllegalArgumentException("all hosts scheme must be same");
            }
            // hosts is replaced, not changed in place, so an array returned earlier by getHosts
            // keeps its old contents.
            VDBHost[] newHosts = ArrayTools.increaseOne(hosts, VDBHost.class);
            newHosts[newHosts.length - 1] = host;
            hosts = newHosts;
        }
    }

    @Override
    public int hashCode() {
        // Mixes the scalar fields, XORs in each host hash times 27, then XORs in 17 times the map
        // hash; by operator precedence the last step is hash ^ (17 * mapHash). Because XOR does
        // not depend on order, the same hosts in any order give the same value.
        int hash = 31 * Objects.hash(user, password, driverClass, driverVersion, defaultVDB);
        if (hosts != null)
            for (VDBHost host : hosts) hash ^= host.hashCode() * 27;
        return (hash ^ 17 * MapUtils.hashCode(properties));
    }
}
