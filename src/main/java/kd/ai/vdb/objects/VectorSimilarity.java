package kd.ai.vdb.objects;

/**
 * Lists the ways two vectors can be compared: cosine similarity or L2 distance.
 */
public enum VectorSimilarity {
    COSINE,
    L2
}
