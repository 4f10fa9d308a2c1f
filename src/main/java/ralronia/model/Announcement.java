/*
 * Holds one announcement's id, ticker text, title and content; the strings start empty, so
 * toString on a fresh instance prints no null.
 */
package ralronia.model;

/**
 * Server announcement entry.
 */
public final class Announcement
{

    public int id;
    public String tickerText;
    public String title;
    public String content;

    public Announcement()
    {
        id = 0;
        tickerText = "";
        title = "";
        content = "";
    }

    @Override
	public final String toString()
    {
        return (new StringBuffer()).append(" id=").append(id).append(" tickerText=").append(tickerText).append(" title=").append(title).append(" content=").append(content).toString();
    }
}
