/*
 * Combines child filters under a single AND or OR operator and passes itself to a FilterVisitor,
 * which decides what the combination means. toString renders the tree as nested text.
 */
package kd.ai.vdb.filterImpl;

import kd.ai.vdb.BoolOperator;
import kd.ai.vdb.Filter;
import kd.ai.vdb.FilterVisitor;
import kd.ai.vdb.NotSupportedException;

public class BoolFilter implements Filter {
    private final BoolOperator operator;
    private final Filter[] filters;

    public BoolFilter(BoolOperator operator, Filter...filters){
        this.operator = operator;
        this.filters = filters;
    }
    /**
     * Starts at -1 and keeps that value until setBoost is called, because setBoost accepts only 0
     * through 1 inclusive.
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
    public Filter[] getFilters() {
        return filters;
    }
    public BoolOperator getOperator() {
        return operator;
    }

    @Override
    public <T> T accept(FilterVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString(){
        // Only AND and OR are rendered, and any other operator throws before a child is printed,
        // even with no children. AND over children a and b with no boost set gives {a and b,-1.0}.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        String op;
        if(operator == BoolOperator.AND){
            op = " and ";
        }else if(operator == BoolOperator.OR){
            op = " or ";
        }else{
            throw new NotSupportedException("don't suppport operator:"+operator);
        }
        for (int i = 0; i < filters.length; i++) {
            Filter filter = filters[i];
            sb.append(filter);
            if(i != filters.length -1){
                sb.append(op);
            }
        }
        sb.append(",").append(boost);
        sb.append("}");
        return sb.toString();
    }
}
