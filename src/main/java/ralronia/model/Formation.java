/*
 * Team formation: an id, a matrix record, a map and instance, a lock flag and up to three
 * PlayerProfiles. It is built either from a BattleUnit, which fills only the leader, or read from
 * a stream whose layout must match readFrom's order exactly.
 */
package ralronia.model;

import java.io.DataInputStream;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataLoader;
import ralronia.guide.ItemInfo;

/**
 * Team formation.
 */
public final class Formation
{

    public int id;
    public ItemInfo matrix;
    public int mapId;
    public byte instanceId;
    public boolean locked;

    public PlayerProfile leader;
    public PlayerProfile member1;
    public PlayerProfile member2;

    public Formation()
    {
        id = 0;
        matrix = null;
        mapId = 0;
        instanceId = 0;
        locked = false;
        leader = null;
        member1 = null;
        member2 = null;
    }

    /**
     * Construct formation from a BattleUnit.
     */
    public Formation(BattleUnit battleunit, int mapId, byte instanceId)
    {
        // Every field is reset first, so a null unit gives the same state as the no-arg
        // constructor and the mapId and instanceId arguments are not stored.
        id = 0;
        matrix = null;
        this.mapId = 0;
        this.instanceId = 0;
        locked = false;
        leader = null;
        member1 = null;
        member2 = null;
        if (battleunit != null)
        {
            // member1 and member2 stay null; only the leader profile is taken from the unit.
            id = battleunit.heroId;
            matrix = battleunit.currentItem();
            this.mapId = mapId;
            this.instanceId = instanceId;
            locked = false;
            leader = new PlayerProfile(battleunit);
        }
    }

    /**
     * Read formation from stream.
     */
    public final void readFrom(DataInputStream datainputstream, boolean shortFormat)
    {
        // Layout: int id, a record via GameDataLoader.readRecord, int mapId, byte instanceId,
        // boolean locked, then three profiles. Any exception is swallowed, so a short stream keeps
        // what was read and leaves later fields as they were.
        if (datainputstream != null)
            try
            {
                id = datainputstream.readInt();
                matrix = GameDataLoader.readRecord(datainputstream);
                mapId = datainputstream.readInt();
                instanceId = datainputstream.readByte();
                locked = datainputstream.readBoolean();
                // Each profile is read into a fresh object and kept only if its id is positive.
                // PlayerProfile.readFrom reads just the four-byte id when it is not, so an empty
                // slot costs four bytes and leaves the field unchanged.
                PlayerProfile profile = new PlayerProfile();
                profile.readFrom(datainputstream, shortFormat);
                if (profile.id > 0)
                {
                    leader = profile;
                }
                profile = new PlayerProfile();
                profile.readFrom(datainputstream, shortFormat);
                if (profile.id > 0)
                {
                    member1 = profile;
                }
                profile = new PlayerProfile();
                profile.readFrom(datainputstream, shortFormat);
                if (profile.id > 0)
                {
                    member2 = profile;
                }
            }
            catch(Exception exception) { }
    }

    @Override
	public final String toString()
    {
        return (new StringBuffer()).append("id=").append(id).append(" matrix=").append(matrix).append(" mapID=").append(mapId).append(" instanceID=").append(instanceId).append(" leader=").append(leader).append(" member1=").append(member1).append(" member2=").append(member2).toString();
    }
}
