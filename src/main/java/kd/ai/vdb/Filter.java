package kd.ai.vdb;

import kd.ai.vdb.filterImpl.BoolFilter;
import kd.ai.vdb.filterImpl.EqualFilter;
import kd.ai.vdb.filterImpl.InFilter;
import kd.ai.vdb.filterImpl.RangeFilter;
import kd.ai.vdb.filterImpl.TextMatchFilter;
import kd.ai.vdb.filterImpl.VectorFilter;
import kd.ai.vdb.objects.TokenizeType;

/**
 * Static factories for query conditions. Variants ending in 1, or that take a boost, set the
 * condition's weight in similarity scoring.
 */
@SuppressWarnings({"JavadocBlankLines", "unused"})
public interface Filter {
    static Filter and(Filter... filters) {
        return new BoolFilter(BoolOperator.AND, filters);
    }

    // Same as and(), but with the boost set explicitly to 1.
    static Filter and1(Filter... filters) {
        BoolFilter filter = new BoolFilter(BoolOperator.AND, filters);
        filter.setBoost(1);
        return filter;
    }

    static Filter or(Filter... filters) {
        return new BoolFilter(BoolOperator.OR, filters);
    }

    static Filter or1(Filter... filters) {
        BoolFilter filter = new BoolFilter(BoolOperator.OR, filters);
        filter.setBoost(1);
        return filter;
    }

    static Filter in(String field, Object... values) {
        return new InFilter(field, values);
    }

    static Filter in1(String field, Object... values) {
        InFilter filter = new InFilter(field, values);
        filter.setBoost(1);
        return filter;
    }

    static Filter equal(String field, Object value) {
        return new EqualFilter(field, value);
    }

    static Filter equal(String field, Object value, float boost) {
        EqualFilter filter = new EqualFilter(field, value);
        filter.setBoost(boost);
        return filter;
    }

    /**
     * create a range filter
     *
     * @param field range field name
     * @param from  greater then value
     * @param to    less then value
     * @return filter
     * @see #range(String, Object, boolean, Object, boolean)
     */
    static Filter range(String field, Object from, Object to) {
        // Both ends are inclusive here, even though the javadoc says greater and less than.
        return new RangeFilter(field, from, true, to, true);
    }

    /**
     * @param field       range field name
     * @param from        greater then value
     * @param fromInclude whether from value is included in the range.
     * @param to          less then value
     * @param toInclude   whether to value is included in the range
     * @return filter
     */
    static Filter range(String field, Object from, boolean fromInclude, Object to, boolean toInclude) {
        // A null from or to leaves that side of the range open.
        return new RangeFilter(field, from, fromInclude, to, toInclude);
    }

    /**
     * @param field       range field name
     * @param from        greater then value
     * @param fromInclude whether from value is included in the range.
     * @param to          less then value
     * @param toInclude   whether to value is included in the range
     * @return filter
     */
    static Filter range(String field, Object from, boolean fromInclude, Object to, boolean toInclude, float boost) {
        RangeFilter filter = new RangeFilter(field, from, fromInclude, to, toInclude);
        filter.setBoost(boost);
        return filter;
    }

    /**
     * @param field greater then this value
     * @param from  greater then value
     * @return filter
     * @see #range(String, Object, boolean, Object, boolean)
     */
    static Filter gt(String field, Object from) {
        // Open on the upper side, because to is null.
        return range(field, from, false, null, false);
    }

    /**
     * @param field greater then or equal to this value
     * @param from  greater then or equal to value
     * @return filter
     * @see #range(String, Object, boolean, Object, boolean)
     */
    static Filter gte(String field, Object from) {
        return range(field, from, true, null, false);
    }

    /**
     * @param field less then or equal to this value
     * @param to    less then or equal to value
     * @return filter
     * @see #range(String, Object, boolean, Object, boolean)
     */
    static Filter lte(String field, Object to) {
        // Open on the lower side, because from is null.
        return range(field, null, false, to, true);
    }

    /**
     * @param field less then this value
     * @param to    less then value
     * @return filter
     * @see #range(String, Object, boolean, Object, boolean)
     */
    static Filter lt(String field, Object to) {
        return range(field, null, false, to, false);
    }

    static Filter textMatch(String name, String text) {
        return new TextMatchFilter(name, text);
    }

    static Filter textMatch(String name, String text, TokenizeType tokenizeType) {
        return new TextMatchFilter(name, text, tokenizeType);
    }

    static Filter textMatch(String name, String text, TokenizeType tokenizeType, boolean matchAny) {
        return new TextMatchFilter(name, text, tokenizeType, matchAny);
    }

    static Filter textMatch(String name, String text, TokenizeType tokenizeType, boolean matchAny, float boost) {
        TextMatchFilter filter = new TextMatchFilter(name, text, tokenizeType, matchAny);
        filter.setBoost(boost);
        return filter;
    }

    // topK caps how many nearest vectors the condition matches.
    static Filter vector(String field, double[] vectors, int topK) {
        return new VectorFilter(field, vectors, topK);
    }

    static Filter vector(String field, double[] vectors, int topK, float boost) {
        VectorFilter filter = new VectorFilter(field, vectors, topK);
        filter.setBoost(boost);
        return filter;
    }

    /**
     * used to determine the weight in similarity calculation, that is, the importance of the condition. The higher the importance, the more important it is
     */
    float getBoost();

    /**
     * @see #getBoost
     */
    void setBoost(float boost);

    /**
     * Visitor mode, the filter may have multiple nesting levels
     *
     * @param visitor Visitor filter
     * @param <T>     return value object when accept
     * @return receives value
     */
    <T> T accept(FilterVisitor<T> visitor);

}
