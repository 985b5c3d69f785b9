/*
 * Marks filters that act on one named field and exposes that name.
 */
package kd.ai.vdb.filterImpl;

import kd.ai.vdb.Filter;

public interface FieldFilter extends Filter {
    String getFieldName();
}
