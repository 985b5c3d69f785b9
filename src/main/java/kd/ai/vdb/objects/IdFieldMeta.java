/*
 * Describes the key field "_id", a non-nullable system field that is STRING unless another type is
 * given.
 */
package kd.ai.vdb.objects;

import java.util.UUID;

public class IdFieldMeta extends FieldMeta {
    public static final String defaultName = "_id";
    public IdFieldMeta() {
        super(defaultName, DataType.STRING, false, true);
    }
    public IdFieldMeta( DataType dataType){
        super(defaultName, dataType, false, true);
    }

    /**
     * Returns a new 32-character hex UUID on every call and ignores any value passed to
     * setDefaultValue.
     */
    @Override
    public Object getDefaultValue()
    {
        return UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    public String toString() {
        return "idfield:{name:" + getName() + ", type:" + getDataType() + '}';
    }
}
