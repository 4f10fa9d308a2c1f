/*
 * Mutable pair of ints, both starting at zero.
 */
package ralronia.model;

/**
 * Int pair.
 */
public final class IntPair
{
    public int first;
    public int second;

    public IntPair()
    {
        first = 0;
        second = 0;
    }
}
