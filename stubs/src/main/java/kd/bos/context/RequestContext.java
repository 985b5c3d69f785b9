/*
 * Stand-in for the platform's request context: one per thread, holding the current tenant.
 * The platform sets the tenant; here a caller or a test does it with setTenantId.
 */
package kd.bos.context;

public class RequestContext {

    private static final ThreadLocal<RequestContext> current = ThreadLocal.withInitial(RequestContext::new);

    private String tenantId;

    public static RequestContext get() {
        return current.get();
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
