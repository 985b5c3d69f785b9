/*
 * Stand-in for a vector database driver and its server in one: collections, their meta and rows
 * are kept in this JVM's memory. Name it as a config's driver class and VDBManager loads it like
 * any driver.
 */
package memvdb;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.ai.vdb.BiTuple;
import kd.ai.vdb.BoolOperator;
import kd.ai.vdb.Filter;
import kd.ai.vdb.FilterVisitor;
import kd.ai.vdb.QueryParameters;
import kd.ai.vdb.VDBClient;
import kd.ai.vdb.VDBClientConfig;
import kd.ai.vdb.VDBException;
import kd.ai.vdb.filterImpl.BoolFilter;
import kd.ai.vdb.filterImpl.EqualFilter;
import kd.ai.vdb.filterImpl.InFilter;
import kd.ai.vdb.filterImpl.RangeFilter;
import kd.ai.vdb.filterImpl.TextMatchFilter;
import kd.ai.vdb.filterImpl.VectorFilter;
import kd.ai.vdb.objects.CollectionData;
import kd.ai.vdb.objects.CollectionMeta;
import kd.ai.vdb.objects.DataType;
import kd.ai.vdb.objects.FieldMeta;
import kd.ai.vdb.objects.ScoreFieldMeta;
import kd.ai.vdb.objects.ServerFeatures;
import kd.ai.vdb.objects.TokenizeType;
import kd.ai.vdb.objects.VectorSimilarity;
import kd.bos.dataentity.utils.ArrayUtils;

public class MemoryVDBClient implements VDBClient {

    /**
     * A collection: its meta and its rows in insertion order, keyed by id.
     */
    private static final class Table {
        private final CollectionMeta meta;
        private final Map<Object, Object[]> rows = new LinkedHashMap<>();

        private Table(CollectionMeta meta) {
            this.meta = meta;
        }
    }

    private final Map<String, Table> tables = new HashMap<>();
    private VDBClientConfig config;

    @Override
    public void init(VDBClientConfig config) {
        this.config = config;
    }

    @Override
    public void close() {
        close(false);
    }

    @Override
    public void close(boolean force) {
        tables.clear();
        config = null;
    }

    @Override
    public void createCollection(CollectionMeta meta) {
        if (tables.containsKey(meta.getName())) {
            throw new VDBException("collection %s already exists", meta.getName());
        }
        tables.put(meta.getName(), new Table(meta));
    }

    @Override
    public void appendFields(String collectionName, FieldMeta[] fields) {
        Table table = table(collectionName);
        int start = table.meta.getFields().length;
        table.meta.addFields(fields);
        for (Map.Entry<Object, Object[]> entry : table.rows.entrySet()) {
            Object[] row = Arrays.copyOf(entry.getValue(), start + fields.length);
            for (int i = 0; i < fields.length; i++) row[start + i] = fields[i].getDefaultValue();
            entry.setValue(row);
        }
    }

    @Override
    public void dropCollection(String collectionName) {
        table(collectionName);
        tables.remove(collectionName);
    }

    @Override
    public boolean existsCollection(String collectionName) {
        return tables.containsKey(collectionName);
    }

    @Override
    public long count(String collectionName) {
        return table(collectionName).rows.size();
    }

    @Override
    public CollectionMeta queryMeta(String collectionName) {
        return table(collectionName).meta;
    }

    @Override
    public Set<ServerFeatures> getFeatures() {
        return EnumSet.of(ServerFeatures.VECTOR_SEARCH, ServerFeatures.KEYWORD_SEARCH);
    }

    /**
     * Rows are laid out in the meta's field order and checked by CollectionData.append before any
     * is stored; a row whose id is stored already replaces it.
     */
    @Override
    public void insert(String collectionName, String[] fieldNames, Object[][] data) {
        Table table = table(collectionName);
        CollectionData checked = new CollectionData(table.meta);
        for (Object[] row : data) {
            if (row.length != fieldNames.length) {
                throw new IllegalArgumentException("values length not match fields length");
            }
            Object[] values = new Object[table.meta.getFields().length];
            for (int i = 0; i < fieldNames.length; i++) values[index(table.meta, fieldNames[i])] = row[i];
            checked.append(values);
        }
        for (int i = 0; i < checked.size(); i++) {
            Object key = table.meta.getIdField() == null ? new Object() : checked.getId(i);
            table.rows.put(key, checked.getRow(i));
        }
    }

    @Override
    public void insert(CollectionData collection_data) {
        CollectionMeta meta = collection_data.getMeta();
        insert(meta.getName(), meta.getFieldNames(false), collection_data.getData());
    }

    @Override
    public void delete(String collectionName, Object[] ids) {
        delete(collectionName, Filter.in(table(collectionName).meta.getIdField().getName(), ids));
    }

    @Override
    public long delete(String collectionName, Filter filter) {
        Table table = table(collectionName);
        Set<Object[]> gone = filter.accept(new Matcher(table.meta, table.rows.values()));
        table.rows.values().removeAll(gone);
        return gone.size();
    }

    @Override
    public long deleteAll(String collectionName) {
        Table table = table(collectionName);
        long count = table.rows.size();
        table.rows.clear();
        return count;
    }

    @Override
    public CollectionData search(String collectionName, String vectorField, double[] queryVector, int limit, String[] select_fields) {
        return search(collectionName, vectorField, queryVector, limit, select_fields, null);
    }

    @Override
    public CollectionData search(String collectionName, String vectorField, double[] queryVector, int limit, String[] select_fields, Filter filter) {
        Table table = table(collectionName);
        List<BiTuple<Object[], Float>> ranked = nearest(table.meta, matching(table, filter), vectorField, queryVector, limit);
        return result(table.meta, select_fields, ranked, true);
    }

    @Override
    public CollectionData query(String collectionName, int limit, String[] select_fields) {
        return query(new QueryParameters(collectionName, limit, select_fields));
    }

    @Override
    public CollectionData query(String collectionName, int offset, int limit, String[] select_fields) {
        return query(new QueryParameters(collectionName, offset, limit, select_fields));
    }

    @Override
    public CollectionData query(QueryParameters queryParams) {
        Table table = table(queryParams.getCollectionName());
        List<BiTuple<Object[], Float>> rows = matching(table, queryParams.getFilter()).stream()
                .skip(queryParams.getOffset()).limit(queryParams.getLimit())
                .map(row -> new BiTuple<Object[], Float>(row, null)).collect(Collectors.toList());
        return result(table.meta, queryParams.getSelectFields(), rows, false);
    }

    @Override
    public CollectionData queryByIds(String collectionName, Object[] ids, String[] select_fields) {
        Filter filter = Filter.in(table(collectionName).meta.getIdField().getName(), ids);
        return query(new QueryParameters(collectionName, 0, Integer.MAX_VALUE, select_fields, filter));
    }

    private Table table(String collectionName) {
        Table table = tables.get(collectionName);
        if (table == null) {
            throw new VDBException("collection %s not exists", collectionName);
        }
        return table;
    }

    private static int index(CollectionMeta meta, String fieldName) {
        meta.getField(fieldName);
        return meta.getFieldIndex(fieldName);
    }

    private static List<Object[]> matching(Table table, Filter filter) {
        List<Object[]> rows = new ArrayList<>(table.rows.values());
        if (filter != null) rows.retainAll(filter.accept(new Matcher(table.meta, rows)));
        return rows;
    }

    /**
     * The rows ranked by the field's similarity to the vector, best first, at most limit.
     */
    private static List<BiTuple<Object[], Float>> nearest(CollectionMeta meta, Collection<Object[]> rows,
                                                          String vectorField, double[] vector, int limit) {
        VectorSimilarity similarity = meta.getVectorField(vectorField).getSimilarity();
        int idx = meta.getFieldIndex(vectorField);
        List<BiTuple<Object[], Float>> ranked = new ArrayList<>();
        for (Object[] row : rows) ranked.add(new BiTuple<>(row, score(similarity, row[idx], vector)));
        ranked.sort((a, b) -> Float.compare(b.getValue(), a.getValue()));
        return ranked.subList(0, Math.min(limit, ranked.size()));
    }

    /**
     * COSINE gives the cosine similarity; L2 gives 1 / (1 + Euclidean distance).
     */
    private static float score(VectorSimilarity similarity, Object stored, double[] vector) {
        double dot = 0, storedNorm = 0, vectorNorm = 0, distance = 0;
        for (int i = 0; i < vector.length; i++) {
            double x = ((Number) Array.get(stored, i)).doubleValue();
            dot += x * vector[i];
            storedNorm += x * x;
            vectorNorm += vector[i] * vector[i];
            distance += (x - vector[i]) * (x - vector[i]);
        }
        if (similarity == VectorSimilarity.L2) return (float) (1 / (1 + Math.sqrt(distance)));
        return storedNorm == 0 || vectorNorm == 0 ? 0f : (float) (dot / Math.sqrt(storedNorm * vectorNorm));
    }

    /**
     * Rows over meta.subOf(select fields), or over all non-system fields when none are given; a
     * search adds the score field when the collection has none. Column -1 takes the score.
     */
    private static CollectionData result(CollectionMeta meta, String[] selectFields,
                                         List<BiTuple<Object[], Float>> rows, boolean search) {
        CollectionMeta sub = meta.subOf(ArrayUtils.isEmpty(selectFields) ? meta.getFieldNames(true) : selectFields);
        if (search && sub.getScoreField() == null) sub.addField(new ScoreFieldMeta());
        FieldMeta[] fields = sub.getFields();
        int[] columns = new int[fields.length];
        for (int i = 0; i < fields.length; i++) {
            columns[i] = search && fields[i] == sub.getScoreField() ? -1 : meta.getFieldIndex(fields[i].getName());
        }
        CollectionData data = new CollectionData(sub);
        for (BiTuple<Object[], Float> row : rows) {
            Object[] values = new Object[fields.length];
            for (int i = 0; i < fields.length; i++) values[i] = columns[i] < 0 ? row.getValue() : row.getKey()[columns[i]];
            data.append(values);
        }
        return data;
    }

    /**
     * Evaluates a filter over a collection's rows, giving the rows that match. Boost does not
     * change the result.
     */
    private static final class Matcher implements FilterVisitor<Set<Object[]>> {
        private final CollectionMeta meta;
        private final Collection<Object[]> rows;

        private Matcher(CollectionMeta meta, Collection<Object[]> rows) {
            this.meta = meta;
            this.rows = rows;
        }

        private Set<Object[]> where(String fieldName, Predicate<Object> test) {
            int idx = index(meta, fieldName);
            return rows.stream().filter(row -> test.test(row[idx])).collect(Collectors.toSet());
        }

        @Override
        public Set<Object[]> visit(EqualFilter filter) {
            return where(filter.getFieldName(), value -> same(value, filter.getValue()));
        }

        @Override
        public Set<Object[]> visit(RangeFilter filter) {
            return where(filter.getFieldName(), value -> value != null
                    && (filter.getFrom() == null || compare(value, filter.getFrom()) > (filter.isIncludeFrom() ? -1 : 0))
                    && (filter.getTo() == null || compare(value, filter.getTo()) < (filter.isIncludeTo() ? 1 : 0)));
        }

        @Override
        public Set<Object[]> visit(InFilter filter) {
            return where(filter.getFieldName(), value -> Arrays.stream(filter.getValues()).anyMatch(v -> same(value, v)));
        }

        @Override
        public Set<Object[]> visit(BoolFilter filter) {
            boolean and = filter.getOperator() == BoolOperator.AND;
            Set<Object[]> matched = and ? new HashSet<>(rows) : new HashSet<>();
            for (Filter child : filter.getFilters()) {
                if (and) matched.retainAll(child.accept(this));
                else matched.addAll(child.accept(this));
            }
            return matched;
        }

        /**
         * NONE: the value contains the text. DEFAULT: the value holds any of the text's words when
         * matchAny, else all of them.
         */
        @Override
        public Set<Object[]> visit(TextMatchFilter filter) {
            String text = Objects.toString(filter.getText(), "");
            if (filter.getTokenizeType() != TokenizeType.DEFAULT) {
                return where(filter.getFieldName(), value -> value != null && value.toString().contains(text));
            }
            Set<String> words = words(text);
            return where(filter.getFieldName(), value -> {
                Set<String> held = words(Objects.toString(value, ""));
                return filter.getMatchAny() ? words.stream().anyMatch(held::contains) : held.containsAll(words);
            });
        }

        @Override
        public Set<Object[]> visit(VectorFilter filter) {
            return nearest(meta, rows, filter.getFieldName(), filter.getVectors(), filter.getTopK()).stream()
                    .map(BiTuple::getKey).collect(Collectors.toSet());
        }

        private static Set<String> words(String text) {
            return Arrays.stream(text.toLowerCase().split("[^\\p{L}\\p{N}]+"))
                    .filter(word -> !word.isEmpty()).collect(Collectors.toSet());
        }

        private static boolean same(Object value, Object other) {
            if (value instanceof Number && other instanceof Number) return compare(value, other) == 0;
            return Objects.equals(value, other);
        }

        /**
         * Numbers compare by value; a date compares with a date or a text that DataType.parseDate
         * reads.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static int compare(Object value, Object bound) {
            if (value instanceof Number && bound instanceof Number) {
                return Double.compare(((Number) value).doubleValue(), ((Number) bound).doubleValue());
            }
            if (value instanceof Date && bound instanceof String) bound = DataType.parseDate((String) bound);
            return ((Comparable) value).compareTo(bound);
        }
    }
}
