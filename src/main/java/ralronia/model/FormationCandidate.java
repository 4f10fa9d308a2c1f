/*
 * Plain data for one formation candidate: id, grade, value, name, level and three costs.
 */
package ralronia.model;

public final class FormationCandidate {
    public int   id    = 0;
    public short grade = 0;
    public int   value = 0;
    public String name  = "";
    public short level = 0;
    public int   cost1 = 0;
    public int   cost2 = 0;
    public int   cost3 = 0;
}
