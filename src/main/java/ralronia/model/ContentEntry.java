package ralronia.model;

/**
 * Content entry.
 */
public final class ContentEntry
{
    /** Entry display mode */
    public byte kind;
    /** Title/header text */
    public String title;
    /** Body/detail text */
    public String body;
}
