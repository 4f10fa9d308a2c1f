package ralronia.net;

public final class Packet
{
    public byte type;
    public byte[] body;

    /**
     * A null or empty body leaves type 0 and body null.
     */
    public Packet(final byte type, final byte[] array) {
        super();
        this.type = 0;
        this.body = null;
        if (array != null && array.length != 0) {
            this.type = type;
            this.body = array;
        }
    }
}
