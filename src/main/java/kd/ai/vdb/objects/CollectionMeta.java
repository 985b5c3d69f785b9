/*
 * Describes a collection's schema: an ordered field array plus a name-to-position map kept in step
 * with it, at most one id field and one score field, and shard and replica counts. addField is the
 * only place the schema grows, and it updates the map, the array and the id and score slots
 * together. Lookups by name go through the map and then index into the array. subOf builds a
 * narrower schema that keeps the id and score fields in front.
 */
package kd.ai.vdb.objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.ai.vdb.ArrayTools;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.dataentity.utils.StringUtils;

public class CollectionMeta {
    /**
     * Maps each field name to its position in fields; both change only inside addField.
     */
    private final Map<String, Integer> fieldIndex = new HashMap<>();

    private String name;
    private FieldMeta[] fields;

    private IdFieldMeta idField;

    private ScoreFieldMeta scoreField;

    /**
     * Both counts stay -1 until set, and subOf copies them unchanged.
     */
    private int shards = -1;
    private int replicas = -1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getShards() {
        return shards;
    }

    public void setShards(int shards) {
        this.shards = shards;
    }

    public int getReplicas() {
        return replicas;
    }

    public void setReplicas(int replicas) {
        this.replicas = replicas;
    }

    public void addField(FieldMeta field){

        // The name check runs before the id and score slots are filled, so a refused field leaves
        // nothing changed.
        if(fieldIndex.containsKey(field.getName())){
            throw new IllegalArgumentException("Field already exists:"+field.getName());
        }
        // 添加 id 字段
        if (field instanceof IdFieldMeta) {
            if (idField != null) {
                throw new IllegalArgumentException("Id field already exists");
            }
            idField = (IdFieldMeta)field;
        }else if(field instanceof ScoreFieldMeta){
            if(scoreField != null){
                throw new IllegalArgumentException("Score field already exists");
            }
            scoreField = (ScoreFieldMeta)field;
        }

        // fields stays null until the first field is added. getFields, getFieldNames,
        // getVectorFields, hasVector and hashCode therefore need at least one added field.
        if(fields == null){
            fields = new FieldMeta[1];
            fields[0] = field;
            fieldIndex.put(field.getName(), 0);
        }else{
            // The new field goes at index fields.length of the grown array, and that index is what
            // fieldIndex records; a third field is stored at index 2.
            FieldMeta[] newFields = ArrayTools.increaseOne(fields, FieldMeta.class);
            newFields[fields.length] = field;
            fields = newFields;
            fieldIndex.put(field.getName(), fields.length-1);
        }
    }

    public void addFields(FieldMeta[] fields){
        if(ArrayUtils.isEmpty(fields)){
            throw new IllegalArgumentException("fields is empty");
        }
        for (FieldMeta field : fields) {
            addField(field);
        }
    }

    /**
     * The result holds the id field first, then the score field, then the requested names in the
     * given order. Fields [id, score, title, vec] with subOf(["vec"]) give [id, score, vec] at
     * indices 0, 1, 2. Naming the id or score field again throws as a duplicate. The same
     * FieldMeta objects are shared with this meta.
     */
    public CollectionMeta subOf(String[] fieldNames){
        if(ArrayUtils.isEmpty(fieldNames)){
            throw new IllegalArgumentException("filedNames is empty");
        }
        CollectionMeta subMeta = new CollectionMeta();
        subMeta.name = name;
        subMeta.replicas = replicas;
        subMeta.shards = shards;
        if(idField!=null){
            subMeta.addField(idField);
        }
        if(scoreField!=null){
            subMeta.addField(scoreField);
        }

        for (String fieldName : fieldNames) {
            if(!contains(fieldName)){
                throw new IllegalArgumentException("not contains filed:"+fieldName);
            }
            subMeta.addField(getField(fieldName));
        }
        return subMeta;
    }
    public FieldMeta[] getFields() {
        return fields;
    }

    /**
     * With true, fields whose isSystemField() is true are dropped; with false, every name is
     * returned in field order.
     */
    public String[] getFieldNames(boolean withOutSystemFields){
        return Arrays.stream(fields)
                .filter(field -> {
                    return !withOutSystemFields || !field.isSystemField();
                })
                .map(FieldMeta::getName)
                .toArray(String[]::new);
    }
    public FieldMeta getField(String fieldName){
        if(!contains(fieldName)){
            throw  new IllegalArgumentException("Field not found: "+fieldName);
        }
        return fields[getFieldIndex(fieldName)];
    }

    public VectorFieldMeta getVectorField(String fieldName){
        FieldMeta field = getField(fieldName);
        if(!(field instanceof VectorFieldMeta)){
            throw new IllegalArgumentException("Field is not a vector field: "+fieldName);
        }
        return (VectorFieldMeta)field;
    }

    public VectorFieldMeta[] getVectorFields(){
        List<VectorFieldMeta> vectorFieldMetaList = new ArrayList<>();
        for (FieldMeta fieldMeta : fields) {
            if(fieldMeta instanceof VectorFieldMeta){
                vectorFieldMetaList.add((VectorFieldMeta)fieldMeta);
            }
        }
        return vectorFieldMetaList.toArray(new VectorFieldMeta[0]);
    }

    public boolean hasVector(){
        for (FieldMeta field : fields) {
            if(field instanceof  VectorFieldMeta){
                return true;
            }
        }
        return false;
    }
    /**
     * The map lookup is unboxed directly, so a name not in the schema throws NullPointerException.
     * Callers that may pass unknown names should check contains first, as getField does.
     */
    public int getFieldIndex(String fieldName){
        if(StringUtils.isEmpty(fieldName)){
            throw new IllegalArgumentException("fieldNam is empty");
        }
        return fieldIndex.get(fieldName);
    }

    /**
     * An empty name throws rather than returning false.
     */
    public boolean contains(String fieldName){
        if(StringUtils.isEmpty(fieldName)){
            throw new IllegalArgumentException("fieldNam is empty");
        }
        return fieldIndex.containsKey(fieldName);
    }

    public IdFieldMeta getIdField(){
        return idField;
    }

    public ScoreFieldMeta getScoreField(){
        return scoreField;
    }
    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("Collection: ").append(name).append("\n");
        if(fields != null){
            for (FieldMeta field : fields) {
                sb.append(field).append(System.lineSeparator());
            }
        }
        return sb.toString();
    }

    @Override
    public int hashCode(){
        // XOR makes the field part independent of field order, so metas with the same name, counts
        // and fields in any order hash alike.
        int hc1 = Objects.hash(name, shards, replicas);
        int hc2  =0;
        for (FieldMeta fieldMeta : fields) {
            hc2^=fieldMeta.hashCode();
        }
        return hc1+17*hc2;
    }
}
