/*
 * Tokenization choice for text fields: none or the default tokenizer.
 */
package kd.ai.vdb.objects;

public enum TokenizeType {
    NONE,
    DEFAULT
}
