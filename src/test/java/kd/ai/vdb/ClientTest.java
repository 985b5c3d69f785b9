/*
 * Exercises the client end to end against the memvdb driver. setUp builds a books collection of
 * four rows with an INT64 id, a title, a year that row 3 leaves null, a 2-dimensional cosine
 * vector vec and a 2-dimensional L2 vector pos. The tests cover shared and default clients,
 * collection management, writes and deletes, vector search and each filter kind. tearDown clears
 * the system properties and the thread's tenant so no setting leaks into the next test.
 */
package kd.ai.vdb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import kd.ai.vdb.objects.CollectionData;
import kd.ai.vdb.objects.CollectionMeta;
import kd.ai.vdb.objects.DataType;
import kd.ai.vdb.objects.FieldMeta;
import kd.ai.vdb.objects.ServerFeatures;
import kd.ai.vdb.objects.TokenizeType;
import kd.ai.vdb.objects.VectorSimilarity;
import kd.bos.context.RequestContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientTest {

    private static final String DRIVER = "memvdb.MemoryVDBClient";
    private static final String JSON = "{\"driverClass\":\"" + DRIVER + "\",\"user\":\"u\"}";
    /**
     * The order here must match the column order of every row inserted in setUp.
     */
    private static final String[] FIELDS = {"_id", "title", "year", "vec", "pos"};

    private VDBClient client;

    private static VDBClientConfig config(String driver) {
        VDBClientConfig config = new VDBClientConfig();
        config.setDriverClass(driver);
        // A password is set so the failing-driver test can check that the log leaves it out.
        config.setPassword("secret");
        config.addHost(new VDBHost("localhost", 8080));
        return config;
    }

    @BeforeEach
    void setUp() {
        client = VDBManager.getClient(config(DRIVER));
        CollectionMeta meta = new CollectionMeta();
        meta.setName("books");
        meta.addField(FieldMeta.id(DataType.INT64));
        meta.addField(FieldMeta.string("title", 50));
        meta.addField(new FieldMeta("year", DataType.INT, true));
        meta.addField(FieldMeta.vector("vec", DataType.DOUBLE, 2, VectorSimilarity.COSINE));
        meta.addField(FieldMeta.vector("pos", DataType.FLOAT, 2, VectorSimilarity.L2));
        client.createCollection(meta);
        client.insert("books", FIELDS, new Object[][]{
                {1L, "red apple pie", 2001, new double[]{1, 0}, new float[]{0, 0}},
                {2L, "green apple", 2010, new double[]{1, 1}, new float[]{5, 5}},
                {3L, "blue sky", null, new double[]{0, 1}, new float[]{1, 1}},
                {4L, "red sky", 2020, new double[]{2, 0.1}, new float[]{3, 0}},
        });
    }

    @AfterEach
    void tearDown() {
        // setUp creates books again before every test and createCollection refuses an existing
        // name, so the next test relies on this close leaving no books collection behind.
        client.close(true);
        System.clearProperty("ai.vdb.default");
        System.clearProperty("t1_ai.vdb.default");
        // The tenant lives in a per-thread RequestContext, so it is reset here, or later tests on
        // this thread would read tenant-prefixed keys.
        RequestContext.get().setTenantId(null);
    }

    private static List<Object> ids(CollectionData data) {
        return data.getColumnAsList("_id");
    }

    private List<Object> ids(Filter filter) {
        return ids(client.query(new QueryParameters("books", 0, 10, null, filter)));
    }

    @Test
    void getClientLoadsOneSharedDriverPerClass() {
        VDBClient other = VDBManager.getClient(config(DRIVER));
        assertSame(client, other);
        // A count of 4 shows that the second client reaches the rows setUp inserted.
        assertEquals(4, other.count("books"));
    }

    @Test
    void getClientNamesADriverThatCannotLoadAndLogsNoPassword() {
        try (CapturedLog log = new CapturedLog(VDBManager.class.getName())) {
            VDBException e = assertThrows(VDBException.class, () -> VDBManager.getClient(config("no.such.Driver")));
            assertTrue(e.getMessage().contains("no.such.Driver"));
            assertEquals(1, log.lines.size());
            assertTrue(log.lines.get(0).contains("no.such.Driver"));
            // Exactly one log line is expected; it names the class and leaves out the password.
            assertFalse(log.lines.get(0).contains("secret"));
        }
    }

    @Test
    void getDefaultClientReadsTheConfigSetting() {
        System.setProperty("ai.vdb.default", JSON);
        // This JSON has a user but no host or password, unlike setUp's config, yet gives the same
        // instance.
        assertSame(client, VDBManager.getDefaultClient());
    }

    @Test
    void getDefaultClientRefusesAnEmptySettingAndReadsTheTenantKeyFirst() {
        assertThrows(VDBException.class, VDBManager::getDefaultClient);
        System.setProperty("ai.vdb.default", "{not json");
        // Unparseable text fails as a VDBException, because JsonUtils wraps the parse error.
        assertThrows(VDBException.class, VDBManager::getDefaultClient);
        RequestContext.get().setTenantId("t1");
        System.setProperty("t1_ai.vdb.default", JSON);
        // The plain key still holds invalid JSON here, so success shows that the t1_ key is read
        // first.
        assertSame(client, VDBManager.getDefaultClient());
    }

    @Test
    void managesCollections() {
        assertTrue(client.existsCollection("books"));
        assertEquals(EnumSet.allOf(ServerFeatures.class), client.getFeatures());
        client.appendFields("books", new FieldMeta[]{FieldMeta.of("note", DataType.STRING)});
        assertTrue(client.queryMeta("books").contains("note"));
        CollectionData data = client.queryByIds("books", new Object[]{2L}, new String[]{"note"});
        // Row 2 was stored before note was added, and reading it gives the STRING default "".
        assertEquals("", data.getString(0, "note"));
        client.dropCollection("books");
        assertFalse(client.existsCollection("books"));
    }

    @Test
    void refusesUnknownAndDuplicateCollections() {
        assertThrows(VDBException.class, () -> client.count("nope"));
        assertThrows(VDBException.class, () -> client.dropCollection("nope"));
        // Passing the meta of an existing collection tests the duplicate-name check.
        assertThrows(VDBException.class, () -> client.createCollection(client.queryMeta("books")));
    }

    @Test
    void writesAndDeletesData() {
        CollectionData data = new CollectionData(client.queryMeta("books"));
        data.append(new Object[]{5L, "grey sea", 1999, new double[]{1, 2}, new float[]{1, 2}});
        data.append(new Object[]{2L, "green pear", 2011, new double[]{1, 2}, new float[]{1, 2}});
        client.insert(data);
        // Id 2 already existed, so a count of 5 rather than 6 shows that the insert replaced row
        // 2.
        assertEquals(5, client.count("books"));
        assertEquals("green pear", client.queryByIds("books", new Object[]{2L}, null).getString(0, "title"));
        // Row 3 was inserted with a null year, and getInt is expected to give 0 for it.
        assertEquals(0, client.queryByIds("books", new Object[]{3L}, null).getInt(0, "year"));

        client.delete("books", new Object[]{5L, 4L});
        assertEquals(Arrays.asList(1L, 2L, 3L), ids(Filter.gte("_id", 0)));
        // Rows 1 (2001), 2 (2011) and 3 (no year) remain; rows 1 and 3 fall below 2005, so 2 are
        // deleted.
        assertEquals(2, client.delete("books", Filter.lt("year", 2005)));
        // Only row 2 is left, so deleteAll returns 1.
        assertEquals(1, client.deleteAll("books"));
        assertEquals(0, client.count("books"));
    }

    @Test
    void refusesAWrongTypedRowAndStoresNoneOfItsBatch() {
        Object[][] rows = {
                {6L, "ok", 1, new double[]{1, 0}, new float[]{0, 0}},
                {7L, "bad", "1999", new double[]{1, 0}, new float[]{0, 0}},
        };
        assertThrows(IllegalArgumentException.class, () -> client.insert("books", FIELDS, rows));
        // The string "1999" in the INT column fails row 7, and the count stays 4, so the valid row
        // 6 was not stored either.
        assertEquals(4, client.count("books"));
    }

    @Test
    void searchesByVectorWithAndWithoutAFilter() {
        CollectionData found = client.search("books", "vec", new double[]{1, 0}, 2, new String[]{"title"});
        assertEquals(Arrays.asList(1L, 4L), ids(found));
        // Row 1's vector points the same way as the query, so its cosine score is exactly 1;
        // higher scores mean closer.
        assertEquals(1f, found.getScoreValue(0), 1e-6);
        assertTrue(found.getScoreValue(0) > found.getScoreValue(1));

        found = client.search("books", "vec", new double[]{1, 0}, 10, null, Filter.gte("year", 2005));
        // The filter drops row 1 (2001) and row 3 (no year); top 10 returns the two rows left,
        // with row 4 (cosine about 0.999) before row 2 (about 0.707).
        assertEquals(Arrays.asList(4L, 2L), ids(found));
    }

    @Test
    void ranksByCosineAndByL2() {
        assertEquals(Arrays.asList(1L, 4L, 2L, 3L), ids(client.search("books", "vec", new double[]{1, 0}, 10, null)));
        // L2 distances from [0, 0] are 0 for row 1, about 1.41 for row 3, 3 for row 4 and about
        // 7.07 for row 2.
        assertEquals(Arrays.asList(1L, 3L, 4L, 2L), ids(client.search("books", "pos", new double[]{0, 0}, 10, null)));
    }

    @Test
    void queriesByLimitOffsetParametersAndIds() {
        assertEquals(Arrays.asList(1L, 2L), ids(client.query("books", 2, null)));
        // Skip 1, top 2 gives rows 2 and 3; the names show that _id is returned besides the
        // selected title.
        CollectionData page = client.query("books", 1, 2, new String[]{"title"});
        assertEquals(Arrays.asList(2L, 3L), ids(page));
        assertArrayEquals(new String[]{"_id", "title"}, page.getMeta().getFieldNames(false));
        // Skipping 3 of 4 rows leaves only row 4, even though top is 5.
        assertEquals(Arrays.asList(4L), ids(client.query("books", 3, 5, null)));
        QueryParameters params = new QueryParameters("books", 1, 1, null, Filter.textMatch("title", "sky"));
        // sky matches rows 3 and 4, and skip 1 leaves row 4.
        assertEquals(Arrays.asList(4L), ids(client.query(params)));
        // The ids are asked for as 4, 1 but come back in stored order.
        assertEquals(Arrays.asList(1L, 4L), ids(client.queryByIds("books", new Object[]{4L, 1L}, null)));
    }

    @Test
    void evaluatesEachFilterKind() {
        assertEquals(Arrays.asList(3L), ids(Filter.equal("title", "blue sky")));
        // A Long 2010 matches the Integer year, so values compare by number rather than by boxed
        // type.
        assertEquals(Arrays.asList(2L), ids(Filter.equal("year", 2010L)));
        assertEquals(Arrays.asList(2L, 4L), ids(Filter.in("_id", 2, 4)));
        assertEquals(Arrays.asList(2L, 4L), ids(Filter.range("year", 2001, false, 2020, true)));
        // Row 3's missing year counts as below 2010.
        assertEquals(Arrays.asList(1L, 3L), ids(Filter.lt("year", 2010)));
        assertEquals(Arrays.asList(4L), ids(Filter.and(Filter.gt("year", 2000), Filter.textMatch("title", "sky"))));
        assertEquals(Arrays.asList(1L, 3L), ids(Filter.or(Filter.equal("_id", 1), Filter.equal("_id", 3L, 0.5f))));
        assertEquals(Arrays.asList(1L, 2L), ids(Filter.textMatch("title", "pple")));
        // With DEFAULT tokenizing, whole words are matched, so the fragment pple finds nothing.
        assertEquals(Arrays.asList(), ids(Filter.textMatch("title", "pple", TokenizeType.DEFAULT)));
        // With true, any one word suffices and case is ignored: Red finds rows 1 and 4, apple
        // finds rows 1 and 2.
        assertEquals(Arrays.asList(1L, 2L, 4L), ids(Filter.textMatch("title", "Red apple", TokenizeType.DEFAULT, true)));
        // With false, every word must match, so only row 1 has both red and apple.
        assertEquals(Arrays.asList(1L), ids(Filter.textMatch("title", "red apple", TokenizeType.DEFAULT, false)));
        // The two nearest pos vectors by L2 are row 1 (distance 0) and row 3 (about 1.41).
        assertEquals(Arrays.asList(1L, 3L), ids(Filter.vector("pos", new double[]{0, 0}, 2)));
    }
}
