/*
 * Describes a text match against one field, with a tokenize mode and a matchAny flag that the
 * visitor interprets. The shorter constructors fill in TokenizeType.NONE and then matchAny=true,
 * so new TextMatchFilter(f, t) matches new TextMatchFilter(f, t, TokenizeType.NONE, true). Only
 * the field name is checked, so text and tokenizeType may be null. Unlike the other field filters
 * here, matchAny and tokenizeType can still be changed after construction.
 */
package kd.ai.vdb.filterImpl;

import kd.ai.vdb.FilterVisitor;
import kd.ai.vdb.objects.TokenizeType;
import kd.bos.dataentity.utils.StringUtils;

public class TextMatchFilter implements FieldFilter {
    private final String fieldName;
    private final String text;
    public TextMatchFilter(String fieldName, String text){
        this(fieldName, text, TokenizeType.NONE);
    }

    public TextMatchFilter(String fieldName, String text, TokenizeType tokenizeType){
        this(fieldName, text, tokenizeType, true);
    }

    public TextMatchFilter(String fieldName, String text, TokenizeType tokenizeType,boolean matchAny){
        if(StringUtils.isEmpty(fieldName)){
            throw new IllegalArgumentException("fieldName is empty");
        }
        this.fieldName = fieldName;
        this.text = text;
        this.tokenizeType = tokenizeType;
        this.matchAny = matchAny;
    }
    /**
     * Stays -1 until setBoost takes a value in 0..1 inclusive.
     */
    private float boost = -1.0f;
    private boolean matchAny;
    private TokenizeType tokenizeType;

    public boolean getMatchAny() {
        return matchAny;
    }

    public void setMatchAny(boolean matchAny) {
        this.matchAny = matchAny;
    }

    public float getBoost() {
        return boost;
    }

    public void setBoost(float boost) {
        if(boost < 0f || boost > 1f){
            throw new IllegalArgumentException("boost must less than 1 and great than 0");
        }
        this.boost = boost;
    }


    public String getText() {
        return text;
    }


    public TokenizeType getTokenizeType() {
        return tokenizeType;
    }

    public void setTokenizeType(TokenizeType tokenizeType) {
        this.tokenizeType = tokenizeType;
    }

    public String getFieldName() {
        return fieldName;
    }

    @Override
    public <T> T accept(FilterVisitor<T> visitor) {
        return visitor.visit(this);
    }
    @Override
    public String toString(){
        // matchAny is not part of the rendered text, so two filters that differ only in that flag
        // print the same.
        return String.format("match:(%s,%s,%s,%s)", fieldName,text,  tokenizeType,boost);
    }
}
