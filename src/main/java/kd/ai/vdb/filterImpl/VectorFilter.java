/*
 * Asks for the topK nearest entries to a query vector on one field. The constructor requires a
 * non-empty field name, a non-empty vector and a topK of at least 1, and it stores the array
 * reference as passed. toString prints at most the first ten components of the vector.
 */
package kd.ai.vdb.filterImpl;

import kd.ai.vdb.FilterVisitor;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.dataentity.utils.StringUtils;

public class VectorFilter implements FieldFilter {
    private final String field;
    private final double[] vectors;
    private final int topK;

    /**
     * Stays -1 until setBoost accepts a value in 0..1 inclusive.
     */
    private float boost = -1f;
    public float getBoost() {
        return boost;
    }
    public void setBoost(float boost) {
        if(boost < 0f || boost > 1f){
            throw new IllegalArgumentException("boost must less than 1 and great than 0");
        }
        this.boost = boost;
    }

    public VectorFilter(String fieldName, double[] vectors, int topK){
        if(StringUtils.isEmpty(fieldName)){
            throw new IllegalArgumentException("fieldName is empty");
        }
        if(ArrayUtils.isEmpty(vectors)){
            throw new IllegalArgumentException("vectors can't be empty");
        }
        if(topK <=0){
            throw new IllegalArgumentException("topk must big than 0");
        }
        this.field = fieldName;
        this.vectors = vectors;
        this.topK = topK;
    }

    public String getFieldName() {
        return field;
    }

    public double[] getVectors() {
        return vectors;
    }

    public int getTopK() {
        return topK;
    }
    @Override
    public <T> T accept(FilterVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString(){
        // For field f with topK 5 and vector {0.5}, this renders vector:(f,5,[0.5,],-1.0).
        return String.format("vector:(%s,%d,%s,%s)",field,topK,vectorToString(),boost);
    }

    /**
     * Each printed component is followed by a comma, and ... is added only when there are more
     * than ten. Three values give [1.0,2.0,3.0,], and twelve values give the first ten followed by
     * ...].
     */
    private String vectorToString() {
        if(ArrayUtils.isEmpty(vectors)) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        int maxLen = 10;
        int to = maxLen;
        if(maxLen>vectors.length){
            to = vectors.length;
        }
        for (int i = 0; i < to  ; i++) {
            sb.append(vectors[i]).append(",");
        }
        if(vectors.length>maxLen){
            sb.append("...");
        }
        sb.append("]");
        return sb.toString();
    }
}
