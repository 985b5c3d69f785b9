/*
 * Immutable scheme, host name and port for one database endpoint. It can be built directly,
 * through of, or by Jackson from the JSON fields scheme, host and port. The constructor rejects an
 * empty host or scheme and any port outside 0 to 65535.
 */
package kd.ai.vdb;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import kd.bos.util.StringUtils;

/**
 * host & port entity
 */
@SuppressWarnings({"JavadocBlankLines", "unused"})
public class VDBHost {
    private final String host;
    private final int port;
    private final String scheme;

    public VDBHost(String host, int port) {
        // The scheme defaults to "http".
        this("http", host, port);
    }

    // Jackson builds instances through this constructor, so JSON input goes through the same
    // checks.
    @JsonCreator
    public VDBHost(@JsonProperty("scheme") String scheme, @JsonProperty("host") String host,
                   @JsonProperty("port") int port) {
        if (StringUtils.isEmpty(host)) {
            throw new IllegalArgumentException("host name is null");
        }
        // Allows 0 through 65535, both inclusive.
        if (port > 65535 || port < 0) {
            throw new IllegalArgumentException("host port is illegal");
        }
        if (StringUtils.isEmpty(scheme)) {
            throw new IllegalArgumentException("host scheme is null");
        }
        this.scheme = scheme;
        this.host = host;
        this.port = port;
    }

    public static VDBHost of(String scheme, String host, int port) {
        return new VDBHost(scheme, host, port);
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getScheme() {
        return scheme;
    }

    @JsonIgnore
    public boolean isHttps() {
        // The comparison ignores case, so "HTTPS" counts. VDBClientConfig.addHost uses this to
        // keep all hosts on one scheme.
        return "https".equalsIgnoreCase(scheme);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VDBHost)) return false;
        VDBHost that = (VDBHost) o;
        return port == that.port && host.equals(that.host) && scheme.equalsIgnoreCase(that.scheme);
    }

    @Override
    public int hashCode() {
        // Hashes isHttps rather than the scheme text. Hosts that equals treats as the same, such
        // as "http" and "HTTP", therefore get the same hash.
        return Objects.hash(host, port, isHttps());
    }

    @Override
    public String toString() {
        return scheme + "://" + host + ":" + port;
    }
}
