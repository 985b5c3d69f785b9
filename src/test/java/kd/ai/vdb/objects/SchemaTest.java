/*
 * Checks CollectionMeta, FieldMeta, CollectionData and DataType with no client involved. It covers
 * field lists and lookups, schema rules, row storage and typed getters, per-field checks and
 * defaults on append, and parsing of type names and dates. The ai.vdb.assigndefaultvalue property
 * that one test sets is cleared after every test.
 */
package kd.ai.vdb.objects;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Date;

import kd.ai.vdb.NotSupportedException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SchemaTest {

    @AfterEach
    void tearDown() {
        System.clearProperty("ai.vdb.assigndefaultvalue");
    }

    private static CollectionMeta meta(FieldMeta... fields) {
        CollectionMeta meta = new CollectionMeta();
        meta.setName("c");
        meta.addFields(fields);
        return meta;
    }

    @Test
    void describesASchema() {
        CollectionMeta meta = meta(FieldMeta.id(DataType.STRING), new ScoreFieldMeta(), FieldMeta.text("body"),
                FieldMeta.vector("v", DataType.FLOAT, 3, VectorSimilarity.L2));
        // true leaves out _id and _score, while false lists every field in the order added.
        assertArrayEquals(new String[]{"body", "v"}, meta.getFieldNames(true));
        assertArrayEquals(new String[]{"_id", "_score", "body", "v"}, meta.getFieldNames(false));
        assertSame(meta.getField("v"), meta.getVectorFields()[0]);
        assertEquals(VectorSimilarity.L2, meta.getVectorField("v").getSimilarity());
        assertThrows(IllegalArgumentException.class, () -> meta.getVectorField("body"));
        // subOf keeps _id and _score beside the requested field.
        assertArrayEquals(new String[]{"_id", "_score", "v"}, meta.subOf(new String[]{"v"}).getFieldNames(false));
        assertEquals("Collection: c\nidfield:{name:_id, type:STRING}\nscorefield:{name:_score, type:FLOAT}\n"
                + "textfield:{name:body, tokenize:DEFAULT}\n"
                + "vectorField:{name:v, type:VECTOR, vectorType:FLOAT, dims:3, similarity:L2}\n",
                meta.toString().replace(System.lineSeparator(), "\n"));
        CollectionMeta reordered = meta(FieldMeta.text("body"), FieldMeta.vector("v", DataType.FLOAT, 3, VectorSimilarity.L2),
                new ScoreFieldMeta(), FieldMeta.id(DataType.STRING));
        // The same fields in another order give the same hash.
        assertEquals(meta.hashCode(), reordered.hashCode());
    }

    @Test
    void schemaRulesRefuseASecondIdFieldADuplicateNameAndUnknownFields() {
        CollectionMeta meta = meta(FieldMeta.id(DataType.STRING), FieldMeta.of("a", DataType.INT));
        assertThrows(IllegalArgumentException.class, () -> meta.addField(new IdFieldMeta()));
        // A duplicate name is refused even when its type differs.
        assertThrows(IllegalArgumentException.class, () -> meta.addField(FieldMeta.of("a", DataType.STRING)));
        assertThrows(IllegalArgumentException.class, () -> meta.subOf(new String[]{"b"}));
        // A vector must use a float-like element type; INT is refused, and so are 0 dims below.
        assertThrows(IllegalArgumentException.class, () -> FieldMeta.vector("v", DataType.INT, 3, VectorSimilarity.L2));
        assertThrows(IllegalArgumentException.class, () -> FieldMeta.vector("v", DataType.FLOAT, 0, VectorSimilarity.L2));

        CollectionMeta noId = meta(FieldMeta.of("a", DataType.INT), FieldMeta.of("b", DataType.INT));
        // When there is no id field, subOf adds nothing besides b.
        assertArrayEquals(new String[]{"b"}, noId.subOf(new String[]{"b"}).getFieldNames(false));
    }

    @Test
    void holdsRows() {
        CollectionMeta meta = meta(FieldMeta.id(DataType.STRING), new ScoreFieldMeta(), FieldMeta.string("s", 5),
                FieldMeta.of("n", DataType.INT64), FieldMeta.vector("v", DataType.FLOAT, 2, VectorSimilarity.COSINE));
        // The capacity is 1 but two rows are appended, so storage has to grow.
        CollectionData data = new CollectionData(meta, 1);
        // A null score is accepted on append.
        data.append(new Object[]{"a", null, "x", 1L, new float[]{1, 2}});
        data.append(new Object[]{"b", 0.5f, "y", 2L, new float[]{3, 4}});
        data.setValue(0, "n", 7L);
        data.setScoreValue(0, 0.9f);
        assertEquals(2, data.size());
        assertEquals("b", data.getId(1));
        assertEquals(7L, data.getLong(0, "n"));
        assertEquals(0.9f, data.getScoreValue(0));
        // The float vector is read back as doubles.
        assertArrayEquals(new double[]{3, 4}, data.getDoubleVector(1, "v"));
        assertEquals(Arrays.asList("x", "y"), data.getColumnAsList("s"));
        assertEquals("y", data.getRow(1)[2]);
        // The text is a total line, then a header of field names, then one line per row; every
        // value is followed by a tab, and vectors print without spaces. Row 0 shows n as 7 and
        // score 0.9 after the two setters.
        assertEquals("Total: 2\n_id\t_score\ts\tn\tv\t\na\t0.9\tx\t7\t[1.0,2.0]\t\nb\t0.5\ty\t2\t[3.0,4.0]\t\n", data.toString());
        // Row index 2 equals the size, so it is out of range.
        assertThrows(IllegalArgumentException.class, () -> data.setValue(2, "n", 1L));
        assertThrows(IllegalArgumentException.class, () -> data.getValue(0, "nope"));
    }

    @Test
    void appendChecksAndDefaultsEveryField() {
        CollectionMeta meta = meta(FieldMeta.id(DataType.STRING), new FieldMeta("s", DataType.STRING, true),
                new FieldMeta("n", DataType.INT, true), FieldMeta.string("short", 2));
        CollectionData data = new CollectionData(meta);
        // This row has only 3 values for 4 fields.
        assertThrows(IllegalArgumentException.class, () -> data.append(new Object[]{"a", "s", 1}));
        // The id may not be null.
        assertThrows(IllegalArgumentException.class, () -> data.append(new Object[]{null, "s", 1, "x"}));
        // The string "1" is refused in the INT field.
        assertThrows(IllegalArgumentException.class, () -> data.append(new Object[]{"a", null, "1", "x"}));
        // "xyz" has 3 characters, which exceeds the field's limit of 2.
        assertThrows(IllegalArgumentException.class, () -> data.append(new Object[]{"a", null, null, "xyz"}));

        data.append(new Object[]{"a", null, null, "x"});
        // The null values of s and n become their type defaults, "" and 0.
        assertArrayEquals(new Object[]{"a", "", 0, "x"}, data.getRow(0));
        System.setProperty("ai.vdb.assigndefaultvalue", "false");
        data.append(new Object[]{"b", null, null, "x"});
        // The property is read on each append, so with false the nulls are kept.
        assertArrayEquals(new Object[]{"b", null, null, "x"}, data.getRow(1));
    }

    @Test
    void dataTypesParseNamesDatesAndValues() {
        assertEquals(DataType.INT, DataType.fromString("INT32"));
        assertEquals(DataType.TEXT, DataType.fromString("json"));
        // INT32 and a lower-case json are accepted, but int is refused with NotSupportedException.
        assertThrows(NotSupportedException.class, () -> DataType.fromString("int"));

        Date date = DataType.parseDate("2020-01-02T03:04:05");
        assertEquals("2020-01-02T03:04:05", DataType.dateToString(date));
        // A date with no time parses as midnight.
        assertEquals("2020-01-02T00:00:00", DataType.dateToString(DataType.parseDate("2020-01-02")));
        assertThrows(IllegalArgumentException.class, () -> DataType.parseDate("02/01/2020"));

        DataType.INT64.checkValueType(1L);
        // An Integer is refused for INT64; values are not widened.
        assertThrows(IllegalArgumentException.class, () -> DataType.INT64.checkValueType(1));
        assertEquals(String.class, DataType.getType(DataType.TEXT));
        assertEquals("", DataType.TEXT.getDefaultValue());
        // The TEXT type's default is "", but a TEXT field's default is {}.
        assertEquals("{}", new FieldMeta("t", DataType.TEXT).getDefaultValue());
        FieldMeta withDefault = FieldMeta.of("n", DataType.INT);
        withDefault.setDefaultValue(5);
        assertEquals(5, withDefault.getDefaultValue());
        // A DATETIME field has no default, so null is returned.
        assertNull(FieldMeta.of("d", DataType.DATETIME).getDefaultValue());
    }
}
