/*
 * Session snapshot read from a stream. Before its own fields, readFrom stores a list of item
 * records in GameDataCache and adds a list of units to the current battle's cardMap, so it changes
 * shared static state as well as this object. The scalar fields then follow in a fixed order with
 * no tags, so the layout must match the writer exactly.
 */
package ralronia.model;

import java.io.DataInputStream;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.ItemData;

/**
 * World/session state snapshot.
 */
public final class WorldSnapshot
{

    public int serverTime;
    public int nextId;
    public int gameLevel;

    public String serverName;
    public byte serverState;

    public int maxOnline;

    public String notice;
    public byte flag;

    public int openDay;
    public String hostName;

    public byte mode;
    public int sessionId;

    public String token;
    public byte vip;
    public int score;

    public int rank;

    public int round;

    public String motto;

    /**
     * The String fields are left null until readFrom sets them.
     */
    public WorldSnapshot()
    {
        serverTime = 0;
        nextId = 0;
        gameLevel = 0;

        serverState = 0;

        maxOnline = 0;

        flag = 0;
        openDay = 0;

        mode = 0;
        sessionId = 0;


        vip = 0;
        score = 0;

        rank = 0;

        round = 0;

    }

    public final void readFrom(DataInputStream datainputstream)
    {
        if (datainputstream == null) {
            return;
        }
        // Any exception is swallowed: a short stream keeps the items and units already stored and
        // the fields read so far, and leaves the rest as they were.
        try
        {
            // Item entries, cached as they are read
            byte count = datainputstream.readByte();
            // Both list counts are signed bytes, so each list holds at most 127 entries.
            for (int i = 0; i < count; i++)
            {
                ItemData itemdata = new ItemData();
                itemdata.readFrom(datainputstream);
                GameDataCache.putItemData(itemdata);
            }

            // Units, registered with the current battle unit
            count = datainputstream.readByte();
            for (int i = 0; i < count; i++)
            {
                // readStage runs for every entry; the unit is kept, keyed by heroId, only when
                // currentBattle and its cardMap both exist.
                BattleUnit battleunit = GameDataLoader.readStage(datainputstream, GameDataLoader.currentBattle);
                if (battleunit != null && GameDataLoader.currentBattle != null && GameDataLoader.currentBattle.cardMap != null)
                {
                    GameDataLoader.currentBattle.cardMap.put(battleunit.heroId, battleunit);
                }
            }

            serverTime = datainputstream.readInt();
            nextId = datainputstream.readInt();
            gameLevel = datainputstream.readInt();

            serverName = datainputstream.readUTF();
            serverState = datainputstream.readByte();

            maxOnline = datainputstream.readInt();

            notice = datainputstream.readUTF();
            flag = datainputstream.readByte();

            openDay = datainputstream.readInt();
            hostName = datainputstream.readUTF();

            mode = datainputstream.readByte();
            sessionId = datainputstream.readInt();

            token = datainputstream.readUTF();
            vip = datainputstream.readByte();
            score = datainputstream.readInt();

            rank = datainputstream.readInt();

            round = datainputstream.readInt();

            motto = datainputstream.readUTF();

        }
        catch (Exception exception)
        {
        }
    }
}
