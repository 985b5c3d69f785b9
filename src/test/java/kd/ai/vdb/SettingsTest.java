/*
 * Checks client and host configuration, the lookup order of VDBConfig settings, secret encryption
 * and trace spans. Settings come from system properties, and a key prefixed with the tenant id and
 * an underscore is read before the plain key. tearDown clears these properties and the thread's
 * tenant, so later tests see the defaults.
 */
package kd.ai.vdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import kd.ai.vdb.misc.VDBTraceSpan;
import kd.bos.context.RequestContext;
import org.apache.http.HttpHost;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SettingsTest {

    @AfterEach
    void tearDown() {
        System.clearProperty("ai.vdb.trace.maxdims");
        System.clearProperty("t1_ai.vdb.trace.maxdims");
        System.clearProperty("ai.vdb.clusterproperties.disable");
        RequestContext.get().setTenantId(null);
    }

    @Test
    void clientConfigKeepsHostsOfOneSchemeAndProperties() {
        VDBClientConfig config = new VDBClientConfig();
        config.addHost(new VDBHost("a", 80));
        // The plain VDBHost constructor means http (see the equality check below), and HTTP counts
        // as the same scheme, so both hosts are accepted.
        config.addHost(VDBHost.of("HTTP", "b", 81));
        config.setProperty("schema", "db");
        assertEquals("db", config.getProperty("schema"));
        // A missing property reads as "", not null.
        assertEquals("", config.getProperty("missing"));
        HttpHost[] hosts = config.getHttpHosts();
        assertEquals(2, hosts.length);
        // getHttpHosts gives the scheme in lower case, while getHosts keeps it as it was given.
        assertEquals("http://b:81", hosts[1].toURI());
        assertEquals("HTTP://b:81", config.getHosts()[1].toString());
        // Every host must share one scheme, so https is refused after the http hosts.
        assertThrows(IllegalArgumentException.class, () -> config.addHost(VDBHost.of("https", "c", 443)));
        assertEquals(0, new VDBClientConfig().getHttpHosts().length);

        int hash = config.hashCode();
        config.setPassword("changed");
        // The password is part of the hash, so configs that differ only in their password hash
        // differently.
        assertNotEquals(hash, config.hashCode());
    }

    @Test
    void hostRefusesAnEmptyHostOrSchemeAndPortsOutOfRange() {
        assertThrows(IllegalArgumentException.class, () -> new VDBHost("", 80));
        assertThrows(IllegalArgumentException.class, () -> VDBHost.of("", "a", 80));
        assertThrows(IllegalArgumentException.class, () -> new VDBHost("a", 65536));
        assertThrows(IllegalArgumentException.class, () -> new VDBHost("a", -1));
        assertEquals(65535, new VDBHost("a", 65535).getPort());
        // Ports from 0 to 65535 inclusive are accepted.
        assertEquals(0, new VDBHost("a", 0).getPort());
        assertEquals(new VDBHost("a", 80), VDBHost.of("http", "a", 80));
        assertNotEquals(new VDBHost("a", 80), new VDBHost("a", 81));
    }

    @Test
    void settingsReadTheTenantKeyFirstAndTheClusterKeyUnlessDisabled() {
        // 10 is the default when no property is set.
        assertEquals(10, VDBConfig.current().getTraceMaxDims());
        System.setProperty("ai.vdb.trace.maxdims", "5");
        assertEquals(5, VDBConfig.current().getTraceMaxDims());
        RequestContext.get().setTenantId("t1");
        System.setProperty("t1_ai.vdb.trace.maxdims", "7");
        // The tenant key's 7 wins over the plain key's 5.
        assertEquals(7, VDBConfig.current().getTraceMaxDims());
        System.clearProperty("t1_ai.vdb.trace.maxdims");
        System.setProperty("ai.vdb.clusterproperties.disable", "true");
        // The plain key still says 5, but with the tenant key gone and the disable flag set it is
        // ignored, so the default 10 returns.
        assertEquals(10, VDBConfig.current().getTraceMaxDims());
    }

    @Test
    void secretKeysAreEncryptedOnce() {
        String encrypted = EncryptUtils.encrypt("sk-1");
        assertNotEquals("sk-1", encrypted);
        // Encrypting text that is already encrypted returns it unchanged, so repeat calls don't
        // encrypt twice.
        assertEquals(encrypted, EncryptUtils.encrypt(encrypted));
        assertEquals("sk-1", EncryptUtils.decrypt(encrypted));
    }

    @Test
    void traceSpanIsTaggedWithItsParameter() {
        try (CapturedLog log = new CapturedLog("kd.bos.trace.TraceSpan")) {
            try (VDBTraceSpan ignored = new VDBTraceSpan("search", "books")) {
                // Nothing is logged while the span is open; it logs when closed.
                assertTrue(log.lines.isEmpty());
            }
            new VDBTraceSpan("count", "").close();
            assertEquals(2, log.lines.size());
            assertTrue(log.lines.get(0).startsWith("span VDB/search tags:{parameter=books}"), log.lines.get(0));
            // An empty parameter gives empty tags.
            assertTrue(log.lines.get(1).startsWith("span VDB/count tags:{}"), log.lines.get(1));
        }
        // An empty span name is refused.
        assertThrows(IllegalArgumentException.class, () -> new VDBTraceSpan("", "x"));
    }
}
