package kd.ai.vdb;

import kd.ai.vdb.objects.CollectionData;

/**
 * Data operations on a collection, addressed by its name.
 */
@SuppressWarnings({"JavadocBlankLines", "unused"})
public interface DataAccessService {

    /**
     * Insert data
     *
     * @param collectionName collection name
     * @param fieldNames     Field name(column name), corresponds to the fields in data
     * @param data           Two-dimensional array [rowCount,columnCount], the first dimension is the number of rows, the second dimension corresponds to the fieldName and needs to map the value according to the sequence of fieldName
     * @see #insert(CollectionData)
     */
    void insert(String collectionName, String[] fieldNames, Object[][] data);

    /**
     * Insert data
     *
     * @see #insert(String, String[], Object[][])
     */
    void insert(CollectionData collection_data);

    /**
     * Delete data by id(primary key)
     *
     * @param collectionName collection name
     * @param ids            Id array
     */
    void delete(String collectionName, Object[] ids);

    /**
     * Batch delete data based on conditional filters
     *
     * @return Total number of deletions
     */
    long delete(String collectionName, Filter filter);

    /**
     * Given the table name, clear all data in the table. This operation and the delete operation of the collection directly are functionally different. It does not delete the data of the table structure.
     *
     * @return Total number of deletions
     */
    long deleteAll(String collectionName);

    /**
     * Search
     *
     * @param collectionName Collection name
     * @param vectorField    Vector field name in the collection
     * @param queryVector    Query vector
     * @param limit          Maximum number of entries to query
     * @param select_fields  Return value field
     * @return Query results
     */
    CollectionData search(String collectionName, String vectorField, double[] queryVector, int limit, String[] select_fields);

    /**
     * Search
     *
     * @param collectionName Collection name
     * @param vectorField    Vector field name in the collection
     * @param queryVector    Query vector
     * @param limit          Maximum number of entries to query
     * @param select_fields  Return value field
     * @param filter         Filter conditions
     * @return Query results
     */
    CollectionData search(String collectionName, String vectorField, double[] queryVector, int limit, String[] select_fields, Filter filter);

    /**
     * Query by table name
     *
     * @param collectionName collection name
     * @param limit          query limit
     * @param select_fields  Return value field
     * @return The result collection
     */
    CollectionData query(String collectionName, int limit, String[] select_fields);

    /**
     * Query by table name
     *
     * @param collectionName collection name
     * @param offset         query offset
     * @param limit          query limit
     * @param select_fields  Return value field
     * @return The result collection
     */
    CollectionData query(String collectionName, int offset, int limit, String[] select_fields);

    /**
     * Query the table (including fields with vector data)
     *
     * @param queryParams queryParams
     * @return The result collection
     */
    CollectionData query(QueryParameters queryParams);

    /**
     * Query data by primary key id
     *
     * @param collectionName collectionName
     * @param ids            ids(prime keys)
     * @return The result collection
     */
    CollectionData queryByIds(String collectionName, Object[] ids, String[] select_fields);

}
