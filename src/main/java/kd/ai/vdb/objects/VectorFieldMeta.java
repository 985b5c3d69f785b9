/*
 * Describes a fixed-length vector field: its dimension count, its FLOAT or DOUBLE element type and
 * its similarity measure. It is created as a non-nullable VECTOR field. It replaces the base
 * class's default value, string output and value check with array-aware versions. valueToString
 * picks floatToString or doubleToString according to the element type.
 */
package kd.ai.vdb.objects;

import java.lang.reflect.Array;

import kd.ai.vdb.NotSupportedException;

public class VectorFieldMeta extends FieldMeta {
    private int dims;
    private DataType vectorType;
    private final VectorSimilarity similarity;

    /**
     * Uses DOUBLE elements; the three-argument constructor below uses COSINE similarity instead.
     */
    public VectorFieldMeta(String name, int dims, VectorSimilarity similarity){
        this(name, DataType.DOUBLE, dims, similarity);
    }
    public VectorFieldMeta(String name, DataType vectorType, int dims)
    {
        this(name,vectorType,dims, VectorSimilarity.COSINE);
    }
    /**
     * dims must be positive. The element type goes through setVectorType, so the FLOAT or DOUBLE
     * rule holds from construction on.
     */
    public VectorFieldMeta(String name, DataType vectorType, int dims,VectorSimilarity similarity)
    {
        super(name, DataType.VECTOR,false);
        if(dims <= 0)
            throw new IllegalArgumentException("dims must big than 0");
        this.dims = dims;
        this.similarity = similarity;
        setVectorType(vectorType);
    }
    public int getDims() {
        return dims;
    }
    public void setDims(int dims) {
        this.dims = dims;
    }
    public DataType getVectorType() { return vectorType; }
    public void setVectorType(DataType vectorType) {
        if(!DataType.supportVectorType(vectorType))
            throw new IllegalArgumentException("unsupported vector type: " + vectorType);
        this.vectorType = vectorType;
    }
    public VectorSimilarity getSimilarity() {
        return similarity;
    }

    /**
     * Returns an empty primitive array of the element type, for example float[0] for FLOAT.
     */
    @Override
    public Object getDefaultValue()
    {
        switch (vectorType)
        {
            case INT:
                return new int[0];
            case INT64:
                return new long[0];
            case FLOAT:
                return new float[0];
            case DOUBLE:
                return new double[0];
        }
        throw new NotSupportedException("not supported type %s",vectorType);
    }

    @Override
    public String valueToString(Object value) {
        // Text is cut off after about 100 characters, so long vectors print briefly.
        int maxLen = 100;
        switch (getVectorType())
        {
            case FLOAT:
                return floatToString(value, maxLen);
            case DOUBLE:
                return doubleToString(value, maxLen);
        }
        throw new NotSupportedException();
    }

    /**
     * Expects a primitive double[]. After each element the length is checked; once it reaches
     * maxLen, "..." is added and the loop stops, so the text can run somewhat past maxLen. For
     * example, {1.0, 2.0} gives "[1.0,2.0]".
     */
    public String doubleToString(Object value, int maxLen) {
        if (value == null) return "[]";
        double[] doubles = (double[]) value;
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i <doubles.length; i++) {
            sb.append(doubles[i]);
            if (i < doubles.length -1) sb.append(",");
            if (sb.length() >= maxLen) {
                sb.append("...");
                break;
            }
        }
        return sb.append("]").toString();
    }
    /**
     * Works like doubleToString, but on a primitive float[].
     */
    public String floatToString(Object value, int maxLen) {
        if (value == null) return "[]";
        float[] floats = (float[]) value;
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < floats.length; i++) {
            sb.append(floats[i]);
            if (i <floats.length -1) sb.append(",");
            if (sb.length() >= maxLen) {
                sb.append("...");
                break;
            }
        }
        return sb.append("]").toString();
    }
    /**
     * Only the array length is checked against dims, so with dims 3 a 4-element array is rejected.
     * Element types are not checked. Null passes only after setNullable(true).
     */
    @Override
    public void checkValue(Object value) {
        if (!isNullable() && value == null)
            throw new IllegalArgumentException("field " + getName() + " can not be null");
        if (value == null)
            return;
        if (!value.getClass().isArray())
            throw new IllegalArgumentException("value must be array");
        if (Array.getLength(value) != getDims())
            throw new IllegalArgumentException("value length must be equal to dims");
    }

    @Override
    public String toString() {
        return "vectorField:{name:" + getName() + ", type:" + getDataType() + ", vectorType:" + vectorType + ", dims:" + dims + ", similarity:" + similarity + '}';
    }
}
