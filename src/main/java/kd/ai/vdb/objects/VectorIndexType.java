package kd.ai.vdb.objects;

public enum VectorIndexType {
    FLAT,
    /**
     * Lists the kinds of vector index: flat and network.
     */
    NETWORK,
}
