/*
 * Describes the nullable system field "_score", typed FLOAT unless another type is given.
 */
package kd.ai.vdb.objects;

public class ScoreFieldMeta extends FieldMeta {
    public static final String defaultName = "_score";
    public ScoreFieldMeta() {
        this(DataType.FLOAT);
    }
    public ScoreFieldMeta( DataType dataType){
        super(defaultName, dataType, true, true);
    }
    @Override
    public String toString() {
        return "scorefield:{name:" + getName() + ", type:" + getDataType() + '}';
    }
}
