/*
 * Declares one visit overload per filter class, so an implementation maps each kind of filter to a
 * result of type T; Filter.accept takes such a visitor.
 */
package kd.ai.vdb;

import kd.ai.vdb.filterImpl.BoolFilter;
import kd.ai.vdb.filterImpl.EqualFilter;
import kd.ai.vdb.filterImpl.InFilter;
import kd.ai.vdb.filterImpl.RangeFilter;
import kd.ai.vdb.filterImpl.TextMatchFilter;
import kd.ai.vdb.filterImpl.VectorFilter;

public interface FilterVisitor<T> {

    T visit(EqualFilter filter);

    T visit(RangeFilter filter);

    T visit(InFilter filter);

    T visit(BoolFilter filter);

    T visit(TextMatchFilter filter);

    T visit(VectorFilter filter);

}
