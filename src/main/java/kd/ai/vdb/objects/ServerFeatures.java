/*
 * Lists the search capabilities: vector search and keyword search.
 */
package kd.ai.vdb.objects;

public enum ServerFeatures {
    VECTOR_SEARCH,
    KEYWORD_SEARCH
}
