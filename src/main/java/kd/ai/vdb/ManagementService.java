/*
 * Schema and metadata operations on a vector database: create, extend, drop and check collections,
 * count rows, read collection metadata, and list server features. VDBClient combines it with
 * DataAccessService.
 */
package kd.ai.vdb;

import java.util.Set;

import kd.ai.vdb.objects.CollectionMeta;
import kd.ai.vdb.objects.FieldMeta;
import kd.ai.vdb.objects.ServerFeatures;

@SuppressWarnings({"JavadocBlankLines", "unused"})
public interface ManagementService {

    void createCollection(CollectionMeta meta);

    void appendFields(String collectionName, FieldMeta[] fields);

    void dropCollection(String collectionName);

    boolean existsCollection(String collectionName);

    long count(String collectionName);

    CollectionMeta queryMeta(String collectionName);

    Set<ServerFeatures> getFeatures();

}
