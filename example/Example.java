/*
 * Builds a client from a config that names the driver class, creates a books collection with an
 * id, a title, a year and a 3-dimensional cosine vector, and inserts four rows. It then runs a
 * filtered vector search, a text-match query and a filtered delete, reads a JSON client config
 * from a system property, and counts the remaining rows through the default client.
 */
import kd.ai.vdb.Filter;
import kd.ai.vdb.QueryParameters;
import kd.ai.vdb.VDBClient;
import kd.ai.vdb.VDBClientConfig;
import kd.ai.vdb.VDBHost;
import kd.ai.vdb.VDBManager;
import kd.ai.vdb.objects.CollectionMeta;
import kd.ai.vdb.objects.DataType;
import kd.ai.vdb.objects.FieldMeta;
import kd.ai.vdb.objects.VectorSimilarity;

/**
 * Runs the library against the in-memory stand-in database, memvdb.MemoryVDBClient.
 */
public class Example {

    public static void main(String[] args) {
        VDBClientConfig config = new VDBClientConfig();
        config.setDriverClass("memvdb.MemoryVDBClient");
        config.addHost(new VDBHost("localhost", 8080));
        VDBClient client = VDBManager.getClient(config);

        CollectionMeta meta = new CollectionMeta();
        meta.setName("books");
        meta.addField(FieldMeta.id(DataType.INT64));
        meta.addField(FieldMeta.string("title", 100));
        meta.addField(FieldMeta.of("year", DataType.INT));
        meta.addField(FieldMeta.vector("embedding", DataType.DOUBLE, 3, VectorSimilarity.COSINE));
        client.createCollection(meta);
        // Values follow the order of the names array; INT64 needs a Long and INT an Integer, and a
        // wrongly typed value makes insert throw and store none of the batch.
        client.insert("books", new String[]{"_id", "title", "year", "embedding"}, new Object[][]{
                {1L, "Charts of the northern sea", 2015, new double[]{0.9, 0.1, 0.0}},
                {2L, "A sea of stars", 2021, new double[]{0.7, 0.7, 0.1}},
                {3L, "Garden soil", 2022, new double[]{0.0, 0.2, 0.9}},
                {4L, "Deep sea fishing", 2023, new double[]{1.0, 0.0, 0.1}},
        });

        System.out.println("search near [1, 0, 0], year >= 2020:");
        // The year filter leaves rows 2, 3 and 4, whose cosines to [1, 0, 0] are about 0.703, 0
        // and 0.995, so the top 2 are rows 4 and 2.
        System.out.println(client.search("books", "embedding", new double[]{1, 0, 0}, 2, null, Filter.gte("year", 2020)));
        System.out.println("query, title matches \"sea\":");
        // Without a tokenize type the match is a substring test, so rows 1, 2 and 4 match.
        System.out.println(client.query(new QueryParameters("books", 0, 10, new String[]{"title", "year"},
                Filter.textMatch("title", "sea"))));
        // Only row 1 (2015) is before 2020, so this prints 1.
        System.out.println("deleted before 2020: " + client.delete("books", Filter.lt("year", 2020)));

        System.setProperty("ai.vdb.default", "{\"driverClass\":\"memvdb.MemoryVDBClient\","
                + "\"hosts\":[{\"scheme\":\"http\",\"host\":\"localhost\",\"port\":8080}]}");
        VDBClient defaultClient = VDBManager.getDefaultClient();
        // ClientTest expects one driver class to give one shared client, so this count sees the
        // three rows left after the delete.
        System.out.println("default client, rows left in books: " + defaultClient.count("books"));
    }
}
