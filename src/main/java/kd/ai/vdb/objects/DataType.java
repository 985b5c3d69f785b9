/*
 * Defines the value types a field can hold, with helpers that map them to Java classes, read them
 * from type names, convert dates and check or default values. FieldMeta and its subclasses rely on
 * these helpers: getType drives FieldMeta.checkValue, supportVectorType guards VectorFieldMeta's
 * element type, and dateToString turns DATETIME values into text. Date parsing and formatting
 * create a new SimpleDateFormat on each call and use the JVM's default time zone.
 */
package kd.ai.vdb.objects;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;

import kd.ai.vdb.BiTuple;
import kd.ai.vdb.NotSupportedException;

public enum DataType {
    STRING,
    BYTE,
    INT,
    INT64,
    FLOAT,
    DOUBLE,
    VECTOR,
    BOOL,
    DATETIME,
    TEXT;
    /**
     * Date and time with a literal 'T' separator and no zone; parseDate tries it before the
     * date-only format, and dateToString always writes it.
     */
    public static final String DATETIMEFORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String DATEFORMAT = "yyyy-MM-dd";
    /**
     * Only FLOAT and DOUBLE may be the element type of a vector field;
     * VectorFieldMeta.setVectorType rejects anything else.
     */
    public static boolean supportVectorType(DataType dt) {
        return dt == FLOAT || dt == DOUBLE;
    }
    /**
     * VECTOR maps to Object[].class, and FieldMeta.checkValue only tests it with isArray, so a
     * primitive float[] still passes there.
     */
    public static Class<?> getType(DataType dt) {
        switch (dt) {
            case TEXT:
            case STRING:
                return String.class;
            case BYTE:
                return Byte.class;
            case INT:
                return Integer.class;
            case INT64:
                return Long.class;
            case FLOAT:
                return Float.class;
            case DOUBLE:
                return Double.class;
            case VECTOR:
                return Object[].class;
            case BOOL:
                return Boolean.class;
            case DATETIME:
                return Date.class;
        }
        throw new NotSupportedException();
    }

    /**
     * Matching ignores case, but the accepted names are not the constant names: "int32" gives INT
     * and "json" gives TEXT, while "int", "text" or any unknown name throws NotSupportedException.
     */
    public static DataType fromString(String type) {
        switch (type.toLowerCase()) {
            case "string":
                return STRING;
            case "byte":
                return BYTE;
            case "int32":
                return INT;
            case "int64":
                return INT64;
            case "float":
                return FLOAT;
            case "double":
                return DOUBLE;
            case "vector":
                return VECTOR;
            case "bool":
                return BOOL;
            case "datetime":
                return DATETIME;
            case "json":
                return TEXT;
        }
        throw new NotSupportedException();
    }

    /**
     * A full date-time string matches the first format; a date-only string fails it for lack of
     * the 'T' part and falls back to the second, giving midnight in the default zone. A string
     * matching neither format throws IllegalArgumentException.
     */
    public static Date parseDate(String strDate) {
        BiTuple<Boolean, Date> parseDate = tryParseDate(strDate, DATETIMEFORMAT);
        if (parseDate.getKey()) {
            return parseDate.getValue();
        }
        parseDate = tryParseDate(strDate, DATEFORMAT);
        if (parseDate.getKey()) {
            return parseDate.getValue();
        }
        throw new IllegalArgumentException(
                "can't parse date " + strDate + ",format must be:" + DATETIMEFORMAT + " or " + DATEFORMAT);
    }

    /**
     * Turns the checked ParseException into a (false, null) pair so parseDate can move on to the
     * next format.
     */
    private static BiTuple<Boolean, Date> tryParseDate(String strDate, String fmt) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(fmt);
            Date date = format.parse(strDate);
            return new BiTuple<>(true, date);
        } catch (ParseException e) {
            return new BiTuple<>(false, null);
        }
    }

    public static String dateToString(Date date) {
        return new SimpleDateFormat(DATETIMEFORMAT).format(date);
    }

    /**
     * Returns the default zone's offset at this moment as an ID such as "+08:00", or "Z" for UTC,
     * so the result can change when daylight saving begins or ends.
     */
    public static String getTimeZoneOffset() {
        ZoneId systemZoneId = ZoneId.systemDefault();
        ZoneOffset zoneOffset = ZoneOffset.from(systemZoneId.getRules().getOffset(Instant.now()));
        return zoneOffset.getId();
    }

    public static boolean isNumberType(DataType dt) {
        return dt == FLOAT || dt == DOUBLE || dt == INT || dt == INT64 || dt == BYTE;
    }

    /**
     * Requires the exact boxed class, so an Integer given for an INT64 field is rejected. VECTOR
     * accepts an ArrayList or any array, without checking length or element type.
     */
    public void checkValueType(Object value) {
        // 根据数据类型检查值类型
        switch (this) {
            case TEXT:
            case STRING:
                if (!(value instanceof String)) {
                    throw new IllegalArgumentException("value type not match field type");
                }
                return;
            case BYTE:
                if (!(value instanceof Byte)) {
                    throw new IllegalArgumentException("value type not match field type");
                }
                return;
            case INT:
                if (!(value instanceof Integer)) {
                    throw new IllegalArgumentException("value type not match field type");
                }
                return;
            case INT64:
                if (!(value instanceof Long)) {
                    throw new IllegalArgumentException("value type not match field type");
                }
                return;
            case FLOAT:
                if (!(value instanceof Float)) {
                    throw new IllegalArgumentException("value type not match field type");
                }
                return;
            case DOUBLE:
                if (!(value instanceof Double)) {
                    throw new IllegalArgumentException("value type not match field type");
                }
                return;
            case VECTOR:
                if (!((value instanceof ArrayList) || value.getClass().isArray())) {
                    throw new IllegalArgumentException("value type not match field type");
                }
                return;
            case BOOL:
                if (!(value instanceof Boolean)) {
                    throw new IllegalArgumentException("value type not match field type");
                }
                return;
            case DATETIME:
                if (!(value instanceof Date)) {
                    throw new IllegalArgumentException("value type not match field type");
                }
                return;
        }
        throw new NotSupportedException();
    }

    /**
     * These defaults differ from FieldMeta's own fallback: here TEXT gives an empty string and
     * DATETIME the current time, while FieldMeta gives "{}" and null.
     */
    public Object getDefaultValue() {
        switch (this) {
            case TEXT:
            case STRING:
                return "";
            case BYTE:
                return (byte) 0;
            case INT:
                return 0;
            case INT64:
                return (long) 0;
            case FLOAT:
                return (float) 0;
            case DOUBLE:
                return (double) 0;
            case VECTOR:
                return new float[0];
            case BOOL:
                return false;
            case DATETIME:
                return new Date();
        }
        throw new NotSupportedException();
    }
}
