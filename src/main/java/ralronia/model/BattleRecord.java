/*
 * Holds one battle result and converts it to and from a fixed binary layout using DataInputStream
 * and DataOutputStream. readFrom and toBytes use the same field order, so bytes from toBytes can
 * be read back through readFrom. A null name comes back as an empty string after that round trip.
 * toString gives a one-line debug text of most fields.
 */
package ralronia.model;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class BattleRecord {
    public int     actorId         =    0;
    public String  actorName       = null;
    public int     targetId        =    0;
    public String  targetName      = null;
    public boolean isWin           = false;
    public int     consecutive     =    0;
    public int     actorIndex      =   -1;
    public int     targetIndex     =   -1;
    public long    timestamp       =   0;

    /**
     * Reads the fields in the order int, UTF, int, UTF, boolean, int, int, int, long. A null
     * stream leaves the record unchanged. If the stream ends or fails partway, the fields read
     * before the failure keep their new values, the rest keep their old ones, and no exception
     * reaches the caller.
     */
    public final void readFrom(DataInputStream dataInputStream) {
        if (dataInputStream != null) {
            try {
                actorId = dataInputStream.readInt();
                actorName = dataInputStream.readUTF();
                targetId = dataInputStream.readInt();
                targetName = dataInputStream.readUTF();
                isWin = dataInputStream.readBoolean();
                consecutive = dataInputStream.readInt();
                actorIndex = dataInputStream.readInt();
                targetIndex = dataInputStream.readInt();
                timestamp = dataInputStream.readLong();
            } catch (Exception e) {
            	
            }
        }
    }

    /**
     * Writes the same nine fields in the order readFrom expects. For example, with both names null
     * the result is 4+2+4+2+1+4+4+4+8 = 33 bytes, because writeUTF emits a two-byte length before
     * the text.
     */
    public final byte[] toBytes() {
        ByteArrayOutputStream  bytearrayoutputstream  = new ByteArrayOutputStream();
        DataOutputStream       dataoutputstream       = new DataOutputStream(bytearrayoutputstream);

        byte[] recordBytes;
        try {
            dataoutputstream.writeInt(actorId);
            // Null names are written as empty strings because writeUTF cannot take null.
            dataoutputstream.writeUTF(actorName  != null ? actorName : "");
            dataoutputstream.writeInt(targetId);
            dataoutputstream.writeUTF(targetName != null ? targetName : "");
            dataoutputstream.writeBoolean(isWin);
            dataoutputstream.writeInt(consecutive);
            dataoutputstream.writeInt(actorIndex);
            dataoutputstream.writeInt(targetIndex);
            dataoutputstream.writeLong(timestamp);

            recordBytes = bytearrayoutputstream.toByteArray();
        } catch(IOException ex) {
            // Reached when writeUTF rejects a name whose encoded form exceeds 65535 bytes; the
            // caller then gets a single zero byte instead of a record.
            recordBytes = new byte[] { 0 };
        }

        return recordBytes;
    }

    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("actorID=" + actorId);
        buffer.append(" actor="  + actorName);
        buffer.append(" targetID=" + targetId);
        buffer.append(" target="   + targetName);
        buffer.append(" isWin="    + isWin);
        buffer.append(" consecutive=" + consecutive);
        buffer.append(" actorIndex="  + actorIndex);
        buffer.append(" targetIndex=" + targetIndex);
        return buffer.toString();
    }
}
