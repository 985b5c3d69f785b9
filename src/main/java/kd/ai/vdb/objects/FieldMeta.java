/*
 * Describes one field of a record: its name, value type, nullability, optional string length limit
 * and default value. Candidate values are checked against this description. Static factories build
 * plain, string, id, vector and text fields; the last three return subclasses that override
 * defaults, string output or checks. Values are tested in checkValue, which uses DataType.getType
 * for the type test, and turned into text by valueToString, which formats DATETIME values with
 * DataType.dateToString.
 */
package kd.ai.vdb.objects;

import java.util.Date;
import java.util.Objects;

import kd.ai.vdb.NotSupportedException;
import kd.bos.util.StringUtils;

public class FieldMeta {
    private String name;
    private DataType dataType;
    private final boolean isSystemField;
    private boolean nullable;
    /**
     * Zero means no limit; checkValue enforces only a positive limit, and only on STRING fields.
     */
    private int maxLength = 0;
    /**
     * While null, getDefaultValue falls back to the per-type value from getDefaultValueByType.
     */
    private Object defaultValue;
    public FieldMeta(String name, DataType dataType) {
        this(name, dataType, false);
    }

    public static IdFieldMeta id(DataType dataType) {
        return new IdFieldMeta(dataType);
    }

    /**
     * Builds a STRING field whose values checkValue limits to maxLength characters; zero leaves
     * them unlimited.
     */
    public static FieldMeta string(String name, int maxLength) {
        FieldMeta fieldMeta = new FieldMeta(name, DataType.STRING);
        fieldMeta.maxLength = maxLength;
        return fieldMeta;
    }

    public static FieldMeta of(String name, DataType dataType) {
        return new FieldMeta(name, dataType);
    }

    public static VectorFieldMeta vector(String name, DataType vectorType, int dims, VectorSimilarity similarity) {
        return new VectorFieldMeta(name, vectorType, dims, similarity);
    }

    public static TextFieldMeta text(String name, TokenizeType tokenizeType) {
        return new TextFieldMeta(name, tokenizeType);
    }

    public static TextFieldMeta text(String name) {
        return new TextFieldMeta(name, TokenizeType.DEFAULT);
    }

    public FieldMeta(String name, DataType dataType, boolean nullable) {
        this(name, dataType, nullable, false);
    }

    /**
     * Every constructor ends here, and a name that StringUtils.isEmpty flags is rejected before
     * anything is stored.
     */
    public FieldMeta(String name, DataType dataType, boolean nullable, boolean isSystemField) {
        if (StringUtils.isEmpty(name)) throw new IllegalArgumentException("name is empty");
        this.name = name;
        this.dataType = dataType;
        this.isSystemField = isSystemField;
        this.nullable = nullable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSystemField() {
        return isSystemField;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public String valueToString(Object value) {
        if (value == null) return "";
        // The cast assumes a DATETIME field holds a Date; other types use their own toString, and
        // null becomes an empty string.
        if (dataType == DataType.DATETIME) return DataType.dateToString((Date) value);
        return value.toString();
    }

    public void setDefaultValue(Object value) {
        defaultValue = value;
    }

    public Object getDefaultValue() {
        return defaultValue != null ? defaultValue : getDefaultValueByType();
    }

    public boolean isNullable() {
        return nullable;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        if (maxLength < 0)
            throw new IllegalArgumentException("must big than 0");
        this.maxLength = maxLength;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    /**
     * VECTOR has no case here and throws NotSupportedException, so vector fields depend on
     * VectorFieldMeta overriding getDefaultValue.
     */
    private Object getDefaultValueByType() {
        switch (dataType) {
            case BOOL:
                return false;
            case DATETIME:
                return null;
            case STRING:
                return "";
            case TEXT:
                return "{}";
            case BYTE:
                return (byte) 0;
            case INT:
                return 0;
            case INT64:
                return 0L;
            case DOUBLE:
                return 0d;
            case FLOAT:
                return 0f;
        }
        throw new NotSupportedException();
    }

    /**
     * Null passes only when the field is nullable. Array types accept any array; other types need
     * an instance of the mapped class, such as an Integer for INT. A STRING field with maxLength 5
     * rejects "abcdef", which has 6 characters. TEXT fields get no length check.
     */
    public void checkValue(Object value) {
        if (value == null) {
            if (!isNullable()) throw new IllegalArgumentException("field " + getName() + " can not be null");
            return;
        }
        Class<?> clazz = DataType.getType(getDataType());
        if (clazz.isArray()) {
            if (!value.getClass().isArray()) throw new IllegalArgumentException("values type not match fields type");
        } else {
            if (!clazz.isInstance(value)) throw new IllegalArgumentException("values type not match fields type");
        }
        if (getDataType() == DataType.STRING && getMaxLength() > 0) {
            if (value.toString().length() > getMaxLength()) {
                throw new IllegalArgumentException("String [" + value + "]‘s length is big than " + getMaxLength());
            }
        }

    }

    @Override
    public String toString() {
        return "field:{" + "name:" + name + ", type:" + dataType + ", nullabe:" + nullable + ", maxlen:" + maxLength + ", system:" + isSystemField + '}';
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, dataType, maxLength, isSystemField, nullable, defaultValue);
    }
}
