/*
 * Describes a bound on one field's value, open or closed at each end. Either end may be null to
 * leave that side unbounded, but not both. The visitor receives the whole filter and reads the
 * bounds and inclusion flags through the getters. Boost defaults to -1, and setBoost takes 0 to 1
 * inclusive.
 */
package kd.ai.vdb.filterImpl;

import kd.ai.vdb.FilterVisitor;
import kd.bos.dataentity.utils.StringUtils;

public class RangeFilter implements FieldFilter {

    /**
     * includeFrom and includeTo are kept even when their bound is null, and toString ignores the
     * flag of a missing bound.
     */
    public RangeFilter(String fieldName, Object from, boolean includeFrom, Object to,boolean includeTo){
        if(StringUtils.isEmpty(fieldName)){
            throw new IllegalArgumentException("filed is empty");
        }
        if(from == null && to == null){
            throw new IllegalArgumentException("form and to can't null both");
        }

        field = fieldName;
        this.from = from;
        this.includeFrom = includeFrom;
        this.to = to;
        this.includeTo = includeTo;
    }
    private final boolean includeTo;
    private final String field;
    private final Object from;
    private final boolean includeFrom;
    private final Object to;
    private float boost = -1.0f;
    public float getBoost() {
        return boost;
    }
    public void setBoost(float boost) {
        if(boost < 0f || boost > 1f){
            throw new IllegalArgumentException("boost must less than 1 and great than 0");
        }
        this.boost = boost;
    }

    public boolean isIncludeTo() {
        return includeTo;
    }

    public String getFieldName() {
        return field;
    }

    public Object getFrom() {
        return from;
    }

    public boolean isIncludeFrom() {
        return includeFrom;
    }

    public Object getTo() {
        return to;
    }

    @Override
    public <T> T accept(FilterVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString(){
        // Each present bound is written with a trailing comma, and the last comma is then removed.
        // The constructor guarantees at least one bound, so the removed character is always such a
        // comma. For field f with from=1 inclusive and to=5 exclusive, the text is range(f,>=1,<5,
        // which is trimmed to range(f,>=1,<5 and finished as range(f,>=1,<5,-1.0).
        StringBuilder sb  = new StringBuilder();
        sb.append("range(");
        sb.append(field);
        sb.append(",");
        if(getFrom()!=null) {
            sb.append(">");
            if(isIncludeFrom()) {
                sb.append("=");
            }
            sb.append(getFrom());
            sb.append(",");
        }

        if(getTo()!=null){
            sb.append("<");
            if(isIncludeTo()) {
                sb.append("=");
            }
            sb.append(getTo());
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(",").append(boost);
        sb.append(")");
        return sb.toString();
    }
}
