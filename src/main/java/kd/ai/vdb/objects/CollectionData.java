/*
 * Holds rows of values laid out by a CollectionMeta and gives typed, bounds-checked access to
 * them. Each access checks the field against the meta and then goes to a CollectionDataMode that
 * stores the data. Only the row-based RowCollectionData is built here; asking for column-based
 * storage throws. append validates a row against the field list before storing it. The typed
 * getters are plain casts on getValue, so a stored type that differs from the getter's type throws
 * ClassCastException.
 */
package kd.ai.vdb.objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import kd.ai.vdb.ArrayTools;
import kd.ai.vdb.NotSupportedException;
import kd.ai.vdb.VDBConfig;
import kd.ai.vdb.objects.storage.CollectionDataMode;
import kd.ai.vdb.objects.storage.RowCollectionData;

/**
 * TODO 不考虑行删除
 */
public final class CollectionData {
    private final CollectionMeta meta;
    private final boolean rowBased;
    private final CollectionDataMode collectionDataMode;
    /**
     * Defaults to an initial capacity of 10 with row-based storage.
     */
    public CollectionData(CollectionMeta collection){
        this(collection, 10);
    }

    public CollectionData(CollectionMeta collection, int initCapacity){
        this(collection, initCapacity, true);
    }
    /**
     * @param rowBased 组织数据的模式，true：按行存储，false：按列存储
     */
    public CollectionData(CollectionMeta collection, int initCapacity, boolean rowBased){
        if(Objects.isNull(collection)){
            throw new IllegalArgumentException("collection is null");
        }
        if(initCapacity<=0){
            throw new IllegalArgumentException("initCapacity must big than zero");
        }
        meta = collection;
        this.rowBased = rowBased;
        if(rowBased){
            collectionDataMode = new RowCollectionData(collection, initCapacity);
        }else{
            throw new NotSupportedException();
        }

    }

    public CollectionMeta getMeta() {
        return meta;
    }

    public int size(){
        return collectionDataMode.size();
    }

    /**
     * Values must line up with meta.getFields() by position. A 3-value row for a 4-field meta is
     * refused before any value is checked.
     */
    public void append(Object[] rowData) {
        if(rowData == null || rowData.length == 0){
            throw new IllegalArgumentException("values is null");
        }
        FieldMeta[] fields = meta.getFields();
        if(rowData.length != fields.length ){
            throw new IllegalArgumentException("values length not match fields length");
        }

        for (int i = 0; i < rowData.length; i++) {
            FieldMeta fieldMeta = fields[i];
            // checkValue sees the raw value, null included, before any default is substituted, so
            // the default value itself never passes through checkValue.
            fieldMeta.checkValue(rowData[i]);
            if(rowData[i] == null){
                if(VDBConfig.current().assignDefaultValueWhenNull()){
                    // The default is written back into the caller's array, so the array passed in
                    // changes when this branch runs.
                    rowData[i] = fields[i].getDefaultValue();
                }
            }
        }

        collectionDataMode.append(rowData);
    }

    /**
     * With no rows, any call reports no data before the row bound is checked. Otherwise row must
     * lie in [0, size()) and the field must exist in the meta.
     */
    public Object getValue(int row, String fieldName){
        if(size() == 0) {
            throw new IllegalArgumentException("no data");
        }
        if (row < 0 || row >= size()) {
            throw new IllegalArgumentException("row index out of bound");
        }

        if(!meta.contains(fieldName)){
            throw new IllegalArgumentException("meta not contains field:"+fieldName);
        }
        return collectionDataMode.getValue(row,fieldName);
    }

    public byte getByte(int row, String fieldName){
        return (byte)getValue(row, fieldName);
    }

    /**
     * The cast needs a stored Integer. A Long gives ClassCastException and a null gives
     * NullPointerException on unboxing.
     */
    public int getInt(int row,  String fieldName){
        return (int)getValue(row, fieldName);
    }
    public long getLong(int row,String fieldName){
        return (long)getValue(row, fieldName);
    }

    public String getString(int row, String fieldName){
        return (String)getValue(row, fieldName);
    }

    public Date getDate(int row, String fieldName){
        return (Date)getValue(row, fieldName);
    }

    public float getFloat(int row, String fieldName){
        return (float)getValue(row, fieldName);
    }
    public double getDouble(int row, String fieldName){
        return (double)getValue(row, fieldName);
    }
    public float[] getFloatVector(int row, String fieldName){
        return (float[])getValue(row,fieldName);
    }
    public double[] getDoubleVector(int row, String fieldName){
        VectorFieldMeta vecMeta = meta.getVectorField(fieldName);
        if(vecMeta.getVectorType() == DataType.FLOAT){
            return ArrayTools.toDouble(getFloatVector(row, fieldName));
        }
        return (double[]) getValue(row, fieldName);
    }

    /**
     * The field is checked before the row, and the value goes to storage without checkValue or
     * default substitution.
     */
    public void setValue(int row, String fieldName, Object value){
        if(!meta.contains(fieldName)){
            throw new IllegalArgumentException("field not found: "+fieldName);
        }
        if(row < 0 || row >= size()){
            throw new IllegalArgumentException("row must big than 0 and less than size");
        }
        collectionDataMode.setValue(row, fieldName, value);
    }

    @Override
    public String toString(){
        // The output is a Total line, a header of field names, then one line per row with each
        // value formatted by its FieldMeta.valueToString. Every cell, the last included, is
        // followed by a tab.
        int size = collectionDataMode.size();
        StringBuilder sb = new StringBuilder();
        sb.append("Total: ").append(size).append("\n");
        for (int i = 0; i < meta.getFields().length; i++) {
            sb.append(meta.getFields()[i].getName()).append("\t");
        }
        sb.append("\n");
        for (int i   = 0; i < size; i++) {
            for (FieldMeta fieldMeta : meta.getFields()) {
                Object value = getValue(i, fieldMeta.getName());
                sb.append(fieldMeta.valueToString(value)).append("\t");
            }
            sb.append("\n");
        }
        return sb.toString();
    }
    /**
     * Needs an id field in the meta; getValue then checks the row.
     */
    public  Object getId(int row){
        if(meta.getIdField() == null){
            throw new IllegalArgumentException("Id field not found");
        }
        return getValue(row, meta.getIdField().getName());
    }

    public Object[][] getData(){
        return collectionDataMode.getData();
    }

    public Object[] getRow(int row){
        if(row<0 || row>=size()){
            throw new IllegalArgumentException("illegally row index");
        }

        return collectionDataMode.getRow(row);
    }
    public Object[] getColumn(String fieldName){
        if(!meta.contains(fieldName)){
            throw new IllegalArgumentException("meta not contains field:"+fieldName);
        }
        return collectionDataMode.getColumn(fieldName);
    }

    public List<Object> getColumnAsList(String fieldName){
        // Arrays.asList gives a fixed-size list backed by the array returned from getColumn.
        return Arrays.asList(getColumn(fieldName));
    }

    /**
     * Applies cast to each column value in row order, giving one list entry per row.
     */
    public <T> List<T> castColumnData(String fieldName, Function<Object,T> cast){
        Object[] columnData = getColumn(fieldName);
        List<T> items = new ArrayList<>(columnData.length);
        for (Object v : columnData) {
            items.add(cast.apply(v));
        }
        return items;
    }

    public void setIdValue(int row, Object id) {
        if(meta.getIdField() == null){
            throw new IllegalArgumentException("Id field not found");
        }
        setValue(row, meta.getIdField().getName(), id);
    }

    /**
     * score is boxed to Float, and getScoreValue later unboxes it through getFloat.
     */
    public void setScoreValue(int row, float score){
        if(meta.getScoreField() == null){
            throw new IllegalArgumentException("Score field not found");
        }
        setValue(row, meta.getScoreField().getName(), score);
    }

    public float getScoreValue(int row){
        if(meta.getScoreField() == null){
            throw new IllegalArgumentException("Score field not found");
        }
        return getFloat(row, meta.getScoreField().getName());
    }
}
