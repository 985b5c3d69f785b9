/*
 * Describes one paged query for DataAccessService.query: collection name, offset, limit, selected
 * fields and an optional filter. The constructor validates before storing anything. So every
 * instance has a non-empty name, a limit of at least 1 and a non-negative offset. Only the filter
 * can change afterwards.
 */
package kd.ai.vdb;

import java.util.Arrays;

@SuppressWarnings({"JavadocBlankLines", "unused"})
public class QueryParameters {

    private final String collectionName;
    private final int offset;
    private final int limit;
    private final String[] selectFields;
    // Not final, so setFilter can attach or replace it after construction. Null means no filter.
    private Filter filter;

    public QueryParameters(String collectionName, int offset, int limit, String[] selectFields, Filter filter) {
        if (collectionName == null || collectionName.isEmpty()) {
            throw new IllegalArgumentException("collectionName is null or empty");
        }
        if (limit <= 0) {
            throw new IllegalArgumentException("limit must be greater than 0");
        }
        if (offset < 0) {
            throw new IllegalArgumentException("offset must be greater than or equal to 0");
        }
        this.collectionName = collectionName;
        this.offset = offset;
        this.limit = limit;
        // The array is stored as given, so later changes by the caller show through
        // getSelectFields. Null is accepted.
        this.selectFields = selectFields;
        this.filter = filter;
    }

    public QueryParameters(String collectionName, int offset, int limit, String[] selectFields) {
        this(collectionName, offset, limit, selectFields, null);
    }

    // top becomes the limit with offset 0. For example, ("docs", 10, fields) reads the first ten
    // rows.
    public QueryParameters(String collectionName, int top, String[] selectFields) {
        this(collectionName, 0, top, selectFields);
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String[] getSelectFields() {
        return selectFields;
    }

    @Override
    public String toString() {
        final String paging;
        // Offset 0, limit 10 prints "top:10". Offset 20, limit 10 prints "skip:20,top:10".
        if (offset == 0) {
            paging = "top:" + limit;
        } else {
            paging = "skip:" + offset + ",top:" + limit;
        }
        return collectionName + "{" + paging + ", selectFields:" + Arrays.toString(selectFields) + ", filter:" + filter + '}';
    }
}
