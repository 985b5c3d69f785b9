/*
 * Opens a trace span in the VDB category, named after the operation, and tags it with the
 * parameter only when that is non-empty. close ends the span, so the class fits a
 * try-with-resources block around the traced work.
 */
package kd.ai.vdb.misc;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;

public class VDBTraceSpan implements AutoCloseable {
    private static final String VDB_TRACE_SPAN_NAME = "VDB";
    private final TraceSpan traceSpan;
    public VDBTraceSpan(String name, String parameter){
        if(StringUtils.isEmpty(name)){
            throw new IllegalArgumentException("name is empty");
        }
        traceSpan = Tracer.create(VDB_TRACE_SPAN_NAME, name);
        if(!StringUtils.isEmpty(parameter)){
            traceSpan.addTag("parameter",parameter);
        }
    }

    @Override
    public void close() {
        traceSpan.close();
    }
}
