/*
 * Holds a field-in-set condition that a FilterVisitor receives through accept. The field name must
 * be non-empty and the value array non-empty. The array reference is stored as passed, so later
 * changes the caller makes to it show through getValues and toString.
 */
package kd.ai.vdb.filterImpl;

import java.util.Arrays;

import kd.ai.vdb.FilterVisitor;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.dataentity.utils.StringUtils;

public class InFilter implements FieldFilter{
    public InFilter(String fieldName, Object[] values){
        if(StringUtils.isEmpty(fieldName)){
            throw new IllegalArgumentException("filed is empty");
        }
        if(ArrayUtils.isEmpty(values)){
            throw new IllegalArgumentException("values can't be empty");
        }
        this.field = fieldName;
        this.values = values;
    }
    public Object[] getValues() {
        return values;
    }

    private final Object[] values;

    @Override
    public String getFieldName() {
        return field;
    }
    private final String field;

    /**
     * Stays -1 until setBoost stores a value in 0..1 inclusive.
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
        return  visitor.visit(this);
    }

    @Override
    public String toString(){
        return "in:("+field+","+ Arrays.toString(values)+","+boost+')';
    }
}
