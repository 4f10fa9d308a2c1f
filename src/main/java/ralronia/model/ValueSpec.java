/*
 * Carries a number with a kind code, an optional display text and an id array.
 */
package ralronia.model;

/**
 * Value specification.
 */
public final class ValueSpec
{
    /** Display text */
    public String text;
    /** Numeric value */
    public int value;
    /** Type */
    public byte kind;
    public int[] ids;

    /**
     * The defaults set first are overwritten by the arguments; text stays the empty string because
     * none is given.
     */
    public ValueSpec(int value, byte kind, int[] ids)
    {
        this.text = "";
        this.kind = -1;
        this.value = 0;
        this.ids = null;
        this.value = value;
        this.kind = kind;
        this.ids = null;
    }

    public ValueSpec(String text, int value, byte kind, int[] ids)
    {
        this.text = "";
        this.kind = -1;
        this.value = 0;
        this.ids = null;
        this.text = text;
        this.value = value;
        this.kind = kind;
        this.ids = null;
    }
}
