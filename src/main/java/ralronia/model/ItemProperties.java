/*
 * Plain data for one item: id, kind and tier, then ten int values A to J interleaved with five
 * label and flag pairs, then flagF and flagG. flagG starts at -1 while every other numeric field
 * starts at 0.
 */
package ralronia.model;

public final class ItemProperties {
    public int    id      = 0;
    public byte   kind    = 0;
    public byte   tier    = 0;
    public int   valueA  = 0;
    public String labelA   = "";
    public byte   flagA    = 0;
    public int   valueB  = 0;
    public int   valueC  = 0;
    public String labelB   = "";
    public byte   flagB    = 0;
    public int   valueD  = 0;
    public int   valueE  = 0;
    public String labelC   = "";
    public byte   flagC    = 0;
    public int   valueF  = 0;
    public int   valueG  = 0;
    public String labelD   = "";
    public byte   flagD    = 0;
    public int   valueH  = 0;
    public int   valueI  = 0;
    public String labelE   = "";
    public byte   flagE    = 0;
    public int   valueJ  = 0;
    public byte   flagF    = 0;
    public byte   flagG    = -1;
}
