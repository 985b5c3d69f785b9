/*
 * Checks that the Filter factories build the expected tree, read through its toString text and
 * through a visitor that names each node. It also checks that a boost outside 0 to 1 and empty
 * conditions are refused.
 */
package kd.ai.vdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import kd.ai.vdb.filterImpl.BoolFilter;
import kd.ai.vdb.filterImpl.EqualFilter;
import kd.ai.vdb.filterImpl.InFilter;
import kd.ai.vdb.filterImpl.RangeFilter;
import kd.ai.vdb.filterImpl.TextMatchFilter;
import kd.ai.vdb.filterImpl.VectorFilter;
import kd.ai.vdb.objects.TokenizeType;
import org.junit.jupiter.api.Test;

class FilterTest {

    /**
     * Names the kind of filter it visits, and a BoolFilter's children in order.
     */
    private static final FilterVisitor<String> KIND = new FilterVisitor<String>() {
        public String visit(EqualFilter filter) { return "equal"; }
        public String visit(RangeFilter filter) { return "range"; }
        public String visit(InFilter filter) { return "in"; }
        public String visit(TextMatchFilter filter) { return "text"; }
        public String visit(VectorFilter filter) { return "vector"; }
        public String visit(BoolFilter filter) {
            StringBuilder sb = new StringBuilder(filter.getOperator().name());
            // Children are visited depth first and appended in order, so nested groups come out
            // flat, with no end marker.
            for (Filter child : filter.getFilters()) sb.append(' ').append(child.accept(this));
            return sb.toString();
        }
    };

    @Test
    void factoriesPrintTheirConditionsAndDispatchToTheVisitor() {
        Filter filter = Filter.and1(
                Filter.or(Filter.equal("a", 1), Filter.in1("b", 1, 2)),
                Filter.range("c", 1, 5),
                Filter.gt("d", 0),
                Filter.lte("e", 9),
                Filter.textMatch("f", "hi", TokenizeType.DEFAULT, false, 0.25f),
                Filter.vector("g", new double[]{1, 2}, 3, 1f));
        // Filters built without a boost print -1.0, while and1, in1 and the vector with boost 1f
        // print 1.0. gt gives a range with only a lower bound and lte one with only an upper
        // bound. A nested group sits in braces with its own boost last.
        assertEquals("{{equal(a,1,-1.0) or in:(b,[1, 2],1.0),-1.0} and range(c,>=1,<=5,-1.0) and range(d,>0,-1.0)"
                + " and range(e,<=9,-1.0) and match:(f,hi,DEFAULT,0.25) and vector:(g,3,[1.0,2.0,],1.0),1.0}",
                filter.toString());
        // OR's two children follow it directly, and range appears three times for range, gt and
        // lte.
        assertEquals("AND OR equal in range range range text vector", filter.accept(KIND));
        assertEquals("range(h,<1,-1.0)", Filter.lt("h", 1).toString());
        assertEquals("range(h,>=1,-1.0)", Filter.gte("h", 1).toString());
        // false makes the lower bound exclusive (>) and true makes the upper bound inclusive (<=).
        assertEquals("range(h,>1,<=2,0.5)", Filter.range("h", 1, false, 2, true, 0.5f).toString());
    }

    @Test
    void refusesABoostOutsideZeroToOneAndEmptyConditions() {
        assertThrows(IllegalArgumentException.class, () -> Filter.equal("a", 1, 1.5f));
        assertThrows(IllegalArgumentException.class, () -> Filter.or1().setBoost(-0.1f));
        // With both bounds null, the range has no condition at all.
        assertThrows(IllegalArgumentException.class, () -> Filter.range("a", null, true, null, true));
        assertThrows(IllegalArgumentException.class, () -> Filter.in("a"));
        assertThrows(IllegalArgumentException.class, () -> Filter.vector("a", new double[0], 1));
        assertThrows(IllegalArgumentException.class, () -> Filter.textMatch("", "x"));
    }
}
