/*
 * Holds one field-equals-value condition with an optional boost and passes itself to a
 * FilterVisitor. The field name must be non-empty, while the value is stored unchecked and may be
 * null.
 */
package kd.ai.vdb.filterImpl;

import kd.ai.vdb.FilterVisitor;
import kd.bos.dataentity.utils.StringUtils;

public class EqualFilter implements FieldFilter {
    private final String field;
    private final Object value;

    public EqualFilter(String fieldName, Object value){
        if(StringUtils.isEmpty(fieldName)){
            throw new IllegalArgumentException("filed is empty");
        }
        this.field = fieldName;
        this.value = value;
    }
    /**
     * Stays -1 until setBoost accepts a value from 0 to 1 inclusive.
     */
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

    @Override
    public <T> T accept(FilterVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String getFieldName() {
        return field;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString(){
        return "equal("+field+","+value+","+boost+")";
    }
}
