package ralronia.model;

public final class ChallengeTarget
{

    public int id;
    public String name;
    public byte type;
    public byte element;
    public int hp;
    public int slot;

    public ChallengeTarget()
    {
        id = 0;
        name = "";
        type = 0;
        element = 0;
        hp = 0;
        slot = 0;
    }
}
