/*
 * Reads vector-database settings from JVM system properties for the current tenant, through the
 * single shared instance from current(). getProperty first tries the key prefixed by the tenant id
 * and "_". Unless cluster properties are disabled, it then tries the plain key, and finally uses
 * the caller's default. The typed getters parse the resulting string.
 */
package kd.ai.vdb;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;

public class VDBConfig {

    private static final VDBConfig _current = new VDBConfig();

    /**
     * Protected, so other code gets the instance through current() or a subclass.
     */
    protected VDBConfig() {
    }

    public static VDBConfig current() {
        return _current;
    }

    /**
     * 默认情况下是否赋默认值。当字段值为null时，若值为true，会尝试给与值类型一致的空值。如String会赋予""空字符串。false则保持null值。
     *
     * @return true or false
     */
    public boolean assignDefaultValueWhenNull() {
        return getBoolProperty("ai.vdb.assigndefaultvalue", true);
    }

    public String getAIDefaultVDBConfig() {
        return getProperty("ai.vdb.default", "");
    }

    public Boolean getDisableClusterProperties() {
        // 默认为false
        String disable = getClusterProperty("ai.vdb.clusterproperties.disable", "false");
        return Boolean.parseBoolean(disable);
    }

    public int getTraceMaxDims() {
        return getIntProperty("ai.vdb.trace.maxdims", 10);
    }

    protected int getIntProperty(String key, int defaultValue) {
        String value = getProperty(key, String.valueOf(defaultValue));
        // The default is turned into a string so it takes the same parse path. A non-numeric
        // setting makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(value);
    }

    protected boolean getBoolProperty(String key, boolean defaultValue) {
        String value = getProperty(key, String.valueOf(defaultValue));
        // Boolean.parseBoolean returns false for any text other than "true" (ignoring case), so a
        // misspelt value turns the option off instead of failing.
        return Boolean.parseBoolean(value);
    }

    protected String getClusterProperty(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }

    protected String getProperty(String key, String defaultValue) {
        // For example, with tenant "t1" and key "ai.vdb.default", "t1_ai.vdb.default" is looked up
        // first.
        String tenantId = RequestContext.get().getTenantId();
        // 优先根据租户id获取key
        String pValue = System.getProperty(tenantId + "_" + key);
        // 如果获取不到且未禁用集群属性，再读取不带租户前缀的key
        if (!getDisableClusterProperties() && StringUtils.isEmpty(pValue)) {
            pValue = System.getProperty(key);
        }
        if (StringUtils.isEmpty(pValue)) return defaultValue;
        return pValue;
    }

}
