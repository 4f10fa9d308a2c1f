/*
 * Plain stats holder for one combatant: identity, stars, element, type, hit points, boss flag,
 * attack, defense, speed, and a slot that starts at -1.
 */
package ralronia.model;

public final class BattleUnit {
    public int     id       	=  0;
    public String  name     	= "";
    public short   stars        =  0;
    public byte    element      =  0;
    public byte    type         =  0;
    public int  hp           =  0;
    public boolean isBoss       = false;
    public int  attack       =  0;
    public int  defense      =  0;
    public int  speed        =  0;
    public int  slot         = -1;
}
