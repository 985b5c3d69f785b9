/*
 * Describes a TEXT field together with how its content is tokenized.
 */
package kd.ai.vdb.objects;

public class TextFieldMeta extends FieldMeta {
    private TokenizeType tokenizeType;

    /**
     * Defaults to NONE, whereas FieldMeta.text(name) picks DEFAULT.
     */
    public TextFieldMeta(String name) {
        this(name, TokenizeType.NONE);
    }
    public TextFieldMeta(String name, TokenizeType tokenizeType) {
        super(name, DataType.TEXT);
        this.tokenizeType = tokenizeType;
    }

    public TokenizeType getTokenizeType() {
        return tokenizeType;
    }

    public void setTokenizeType(TokenizeType tokenizeType) {
        this.tokenizeType = tokenizeType;
    }

    @Override
    public String toString() {
        return "textfield:{name:" + getName() + ", tokenize:" + getTokenizeType() + '}';
    }
}
