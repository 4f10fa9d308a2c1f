/*
 * Tracks a formation of stages, with a status per stage and a chosen candidate. The four-argument
 * constructor copies the stage list and unpacks one int into fourteen 2-bit stage statuses plus a
 * 4-bit bonusBits value. getTotalValue sums the statuses of the listed stages, getCurrentCandidate
 * picks a candidate by bonusBits, and canUnlock compares ids against the last stage. Statuses are
 * keyed by boxed stage id, so each stage id must be in the map before it is looked up.
 */
package ralronia.model;

import java.util.ArrayList;
import java.util.HashMap;

import ralronia.guide.GameUtils;

public final class Formation2 {
    public int    id                  = 0;
    public String name                = null;
	public String description         = null;
    /**
     * Maps Integer stage ids to Integer statuses; decodeStatus fills keys 1 to 14.
     */
    private final HashMap status      = new HashMap();
    private final ArrayList entries   = new ArrayList();
    /**
     * Held by reference from the constructor, so later changes to the caller's list are seen here.
     */
    private ArrayList candidates      = null;
    public byte bonusBits             = 0;
	
	public Formation2() {
		//EMPTY
	}
	
	public Formation2(int id, ArrayList stageList, int statusBits, ArrayList candidateList) {
		this.id = id;
		// The stage list is copied into entries, so later changes to the caller's list do not
		// affect it, though the Stage objects themselves are shared.
		entries.clear();
		entries.addAll(stageList);
		decodeStatus(statusBits);
		candidates = candidateList;
	}

    // Unpacks 2-bit values: the first 14 become stage statuses, the last two form bonusBits
    private void decodeStatus(int bits) {
        // Shift binds looser than subtraction and tighter than the mask, so each step reads (bits
        // >> (30 - 2i)) & 3, walking from the top bit pair down. For example, bits 0x4000000B
        // gives stage 1 the value 1 from bits 31-30, and gives bonusBits 11 from the low four bits
        // 1011.
        for (int i = 0; i < 16; i++) {
            Integer val = new Integer(bits >> 30 - i * 2 & 3);
            if (i < 14)
                status.put(new Integer(i + 1), val);
            else if (i == 14)
                bonusBits = (byte)(bonusBits | val.intValue() << 2);
            else if (i == 15)
                bonusBits = (byte)(bonusBits | val.intValue());

        }

    }

    /**
     * The key must already be in the map, from decodeStatus or setStatus. The lookup result is
     * unboxed directly, so a missing key throws NullPointerException.
     */
    public final int getStatus(int i) {
        return ((Integer) status.get(new Integer(i))).intValue();
    }

    /**
     * With three candidates, bonusBits 0 selects index 0, 2 selects index 2, and 3 or more gives
     * null. A null or empty list also gives null.
     */
    public final FormationCandidate getCurrentCandidate() {
        FormationCandidate candidate;
        if (candidates == null || candidates.size() == 0)
            candidate = null;
        else if (bonusBits <= 0)
            candidate = (FormationCandidate) candidates.get(0);
        else if (bonusBits < candidates.size())
            candidate = (FormationCandidate) candidates.get(bonusBits);
        else
            candidate = null;
        return candidate;
    }

    public final void setStatus(int key, int value) {
        // Keys of 0 or less are ignored.
        if (key > 0) {
            status.put(new Integer(key), new Integer(value));
        }
    }

    /**
     * Adds getStatus(stage.id) for each non-null stage, so every such id must be in the status
     * map. For stages with ids 1 and 2 holding statuses 3 and 1, the result is 4.
     */
    public final int getTotalValue() {
        int result = 0;
        if (entries != null) {
            for (int i = 0; i < entries.size(); i++) {
                Stage stage = (Stage) entries.get(i);
                result = stage != null ? result + getStatus(stage.id) : result;
            }
        }
        return result;
    }

    /**
     * Linear search returning the first stage with the given id. stage is reset to null after each
     * miss, so the method returns null when nothing matches.
     */
    public final Stage findEntry(int id) {
        Stage stage = null;
        for (int i = 0; i < entries.size(); i++) {
            stage = (Stage) entries.get(i);
            if (stage != null && stage.id == id)
                break;
            stage = null;
        }
        return stage;
    }

    /**
     * Returns true when formationId is past this formation's id, when there are no entries, when
     * the last entry is null, or when stageId reaches the last stage's id. For a formation with id
     * 3 whose last stage id is 5, canUnlock(3, 4) is false, canUnlock(3, 5) is true and
     * canUnlock(4, 0) is true.
     */
    public final boolean canUnlock(int formationId, int stageId) {
        boolean flag = false;
        if (formationId > id)
            flag = true;
        else if (entries == null || entries.size() == 0) {
            flag = true;
        } else {
            Stage stage = (Stage) entries.get(entries.size() - 1);
            if (stage == null)
                flag = true;
            else if (stageId >= stage.id)
                flag = true;
        }
        return flag;
    }

    /**
     * Returns the internal list itself, so a caller's changes alter this formation.
     */
    public final ArrayList getEntries() {
        return entries;
    }
	public final String toString() {
        final StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("id="     + id);
		stringbuffer.append(" name="  + name);
		stringbuffer.append(" desc="  + description);
		stringbuffer.append(" status="+ GameUtils.mapToText(status));
        return stringbuffer.toString();
    }
}
