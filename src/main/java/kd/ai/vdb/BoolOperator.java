package kd.ai.vdb;

/**
 * Operators for combining child filters in a BoolFilter.
 */
@SuppressWarnings({"JavadocBlankLines"})
public enum BoolOperator {
    /**
     * Logical conjunction (A . B)
     */
    AND,
    /**
     * Logical disjunction (A + B)
     */
    OR,
    ;
}
