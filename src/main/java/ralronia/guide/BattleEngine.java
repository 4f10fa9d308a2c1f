/*
 * Runs a turn-based fight between two 3x3 grids of units kept in one 18-entry slot array, with the
 * left side in slots 0–8 and the right side in 9–17. Each call to nextRound first replays the
 * lasting effects carried over from the last round. Units then act in descending order of stat 48,
 * first in a rage phase and then in a normal phase. Each chosen command is expanded into
 * per-target effect commands that change unit attributes, and animation commands for playback are
 * collected along the way. Targets travel as a short whose high byte names a range shape and whose
 * low byte names a slot, and expandTargets turns them into slots. Rolls made here use one Random
 * seeded in the constructor, so the same seed and the same call order replay the same fight.
 */
package ralronia.guide;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import libs.duoku.R;
import ralronia.model.DialogLine;
import ralronia.model.Formation2;
import ralronia.model.Stage;
import ralronia.battle.SpriteEffect;

/**
 * One instance per fight: the slot array, the random source, the round counter and the carried
 * effect list are shared by every method below.
 */
public final class BattleEngine
{
  /**
   * Amount queued on attribute 122 of each unit struck by an attack or skill.
   */
  public static short attackDelay = 250;
  /**
   * Amount queued on attribute 122 of the actor at the start of a plain or forced attack.
   */
  public static short moveDelay = 200;
  /**
   * Returned by getDelayFor for any kind other than 2 and 3.
   */
  public static short defaultDelay = 1000;
  public static short skillDelay = 2000;
  public static short ultimateDelay = 3000;
  /**
   * Multipliers in tenths used by scaleByLevel: 10 leaves a value unchanged, 12 scales it by 1.2
   * at level 2 and 15 by 1.5 at level 3.
   */
  public static short basePercent = 10;
  public static short magicPercent = 12;
  public static short physicPercent = 15;
  /**
   * Every roll here goes through randomIndex on this generator, which the constructor seeds so a
   * fight can be replayed.
   */
  public Random random = new Random();
  long seed = 0L;
  public int battleId = 0;
  public int attackCount = 0;
  /**
   * Outcome code set by nextRound; 5 means undecided, and isRunning reports any other value.
   */
  public byte state = 5;
  /**
   * Eighteen slots, 0–8 left and 9–17 right; within a side, (slot - start)/3 and (slot - start)%3
   * are the grid coordinates the range helpers use. Empty slots are null.
   */
  public BattleUnit[] slots = null;
  public int round = 0;
  /**
   * Running sum of the negative amounts type-60 effects put on attribute 0 of right-side units, so
   * it only moves downward.
   */
  public int damageTaken = 0;
  /**
   * When above zero, phase 0 of loadSpawnWave loads no dialog.
   */
  public int selectedIndex = -1;
  public Vector queue = new Vector();
  /**
   * Lasting effect commands carried from the last round; buildActions replays them, nextRound
   * swaps in the rebuilt vector, and hasPendingAction searches it.
   */
  public Vector actions = new Vector();
  /**
   * One StringBuffer per round, indexed by round number; planActions appends rage-skill entries to
   * the current one.
   */
  public final ArrayList roundLogs = new ArrayList();
  /**
   * Passed to applyPassiveSkill for NPC units in slots 0–8; rightSide is passed for the rest.
   */
  public ItemInfo leftSide = null;
  public ItemInfo rightSide = null;
  public int mapId = 0;
  public int stageIndex = 0;
  public byte levelIndex = 0;
  public byte winner = 0;
  /**
   * Dialog lines loaded by loadSpawnWave and the cursor moving through them.
   */
  private ArrayList spawnList = null;
  private int spawnIndex = 0;

  /**
   * Seeds the generator before anything else so every later roll follows from seed. It then
   * prepares each unit: counterA and anger are zeroed, NPCs are reset, display stats are saved and
   * skill cooldowns are reset. The array reference is kept as given, so units are changed in
   * place.
   */
  public BattleEngine(long seed, BattleUnit[] slots, int mapId, int stageIndex, byte levelIndex)
  {
    this.seed = seed;
    this.random.setSeed(seed);
    this.slots = slots;
    this.mapId = mapId;
    this.stageIndex = stageIndex;
    this.levelIndex = levelIndex;
    this.round = 0;

    resetBlockCounts(slots);
    clearRevives(slots);
    updateUnitStates(slots);
    finishUnits(slots);
    endTurnForUnits(slots);
  }

  /**
   * Picks the candidate whose (slot%9)/3 equals that of targetPos, scanning from the end of the
   * list. Example: targetPos 4 gives 1; from {9,12,15} the scan sees 15 (group 2), then 12 (group
   * 1), and returns 12. An out-of-range target, a null list or an empty list yields -1.
   */
  private static byte findAlignedSlot(byte targetPos, ArrayList candidates)
  {
    byte best = -1;
    if ((targetPos < 0) || (targetPos >= 18) || (candidates == null)) {
      return best;
    }
    for (int i = candidates.size() - 1; i >= 0; i--) {
      best = ((Byte)candidates.get(i)).byteValue();
      if (targetPos % 9 / 3 == best % 9 / 3) {
        return best;
      }
    }
    // without a match the first candidate is returned
    return best;
  }

  /**
   * Scans the actor's own side and returns the first unit whose current hp (stat 0) is at most
   * minHpPercent of its max hp (stat 2), or -1 if none qualifies. Left-side actors scan index%3
   * from 2 down to 0, right-side actors from 0 up, with index/3 rising inside each. Example: 300
   * of 1000 is 30%, which passes a threshold of 50 but not 25.
   */
  private byte pickTargetSlot(BattleUnit actor, int minHpPercent)
  {
    byte targetPos = -1;

    if (actor.position < 9)
    {
      for (int col = 2; col >= 0; col--) {
        for (int row = 0; row < 3; row++) {
          BattleUnit candidate = this.slots[(row * 3 + col)];
          if (candidate == null)
          {
            continue;
          }

          int currHp = candidate.statByType((byte)0);
          int maxHp = candidate.statByType((byte)2);
          // With a threshold of 0 every unit is tested, but only those at 0 hp pass, so fallen
          // units are found. With any other threshold fallen units are skipped.
          if ((minHpPercent == 0) || (currHp > 0)) {
            // Integer division rounds down: 249 of 1000 counts as 24.
            int percent = currHp * 100 / maxHp;
            if (percent <= minHpPercent) {
              targetPos = candidate.position;
              return targetPos;
            }
          }
        }
      }
    }
    else {
      for (int col = 0; col < 3; col++) {
        for (int row = 0; row < 3; row++) {
          BattleUnit candidate = this.slots[(row * 3 + col + 9)];
          if (candidate == null)
          {
            continue;
          }

          int currHp = candidate.statByType((byte)0);
          int maxHp = candidate.statByType((byte)2);
          if ((minHpPercent == 0) || (currHp > 0)) {
            int percent = currHp * 100 / maxHp;
            if (percent <= minHpPercent) {
              targetPos = candidate.position;
              return targetPos;
            }
          }
        }
      }
    }

    return targetPos;
  }

  /**
   * Maps a computeHit result to a display code. A missing or short array gives 7, a miss 11 and a
   * critical 13. An ordinary hit gives 10, and 2 is used when the hit landed on a target that
   * result[3] flags.
   */
  private static byte chooseHitType(int[] result)
  {
    byte hitType = 2;
    if ((result == null) || (result.length < 4))
      hitType = 7;
    else if (result[1] > 0)
      hitType = 11;
    else if (result[2] > 0)
      hitType = 13;
    else if (result[3] <= 0) {
      hitType = 10;
    }

    return hitType;
  }

  /**
   * Dispatches on op (60 for the damage amount, 56 for the hit chance, as computeHit uses them)
   * and on the attacker's weapon quality. For op 60, modes 1 and 2 use formulas 63 and 64. For op
   * 56, modes 1, 2 and 4 use formulas 70, 71 and 73, and mode 5 is a flat 100. Any other pairing
   * returns 0.
   */
  private int calcEffect(byte op, byte mode, BattleUnit attacker, BattleUnit target, Skill skill)
  {
    int result = 0;
    switch (op)
    {
    case 60:
      if (mode == 1) {
        result = calcFormula((byte)63, attacker, target, skill);
      }
      else if (mode == 2) {
        result = calcFormula((byte)64, attacker, target, skill);
      }

      break;
    case 56:
      if (mode == 1) {
        result = calcFormula((byte)70, attacker, target, skill);
      }
      else if (mode == 2) {
        result = calcFormula((byte)71, attacker, target, skill);
      }
      else if (mode == 4) {
        result = calcFormula((byte)73, attacker, target, skill);
      }
      else if (mode == 5) {
        result = 100;
      }

    }

    return result;
  }

  /**
   * Numbered formulas that call one another. A null skill is replaced by Skill.EMPTY so skill
   * power sums can be read without checks. An unknown id returns 0.
   */
  private int calcFormula(byte formulaId, BattleUnit attacker, BattleUnit target, Skill skill)
  {
    if (skill == null) {
      skill = Skill.EMPTY;
    }
    switch (formulaId)
    {
    case 68:
      // Base amount for mode 1: stat 49 plus a roll between stats 75 and 76 plus the skill's
      // type-60 power. An enemy attacker using a skill whose attack type differs from its kind
      // gets no roll.
      int roll = 0;
      if ((attacker.isEnemy()) && (skill != Skill.EMPTY) && 
        (attacker.kind != skill.getAtkType())) {
        roll = 0;
      }
      else {
        roll = randomBetween(attacker.statByType((byte)75), attacker.statByType((byte)76));
      }

      return attacker.statByType((byte)49) + roll + skill.sumPowerType60();
    case 69:
      // Same as 68 but starting from stat 50; formula 64 uses it.
      roll = 0;
      if ((attacker.isEnemy()) && (skill != Skill.EMPTY) && 
        (attacker.kind != skill.getAtkType())) {
        roll = 0;
      }
      else {
        roll = randomBetween(attacker.statByType((byte)75), attacker.statByType((byte)76));
      }

      return attacker.statByType((byte)50) + roll + skill.sumPowerType60();
    case 63:
      // Mode 1 damage is the percent left after reduction 66, times base 68, times a 95–105 roll,
      // divided by 10000; the reduction is computed with roles swapped, target first. Example:
      // reduction 15, base 400 and roll 100 give 85*400*100/10000 = 340, and a target with status
      // 2 takes 170. The result is never below 1.
      int total = (100 - calcFormula((byte)66, target, attacker, null)) * 
        calcFormula((byte)68, attacker, target, skill) * randomBetween(95, 105) / 10000;
      if (target.hasStatus(2)) {
        total >>= 1;
      }
      return total > 0 ? total : 1;
    case 64:
      // Mode 2 counterpart using reduction 67 and base 69; unlike 63, it passes the skill into the
      // reduction call.
      total = (100 - calcFormula((byte)67, target, attacker, skill)) * 
        calcFormula((byte)69, attacker, target, skill) * randomBetween(95, 105) / 10000;
      if (target.hasStatus(2)) {
        total >>= 1;
      }
      return total > 0 ? total : 1;
    case 70:
      // Mode 1 hit chance is stat 56 plus the skill's type-61 power minus the target's stat 55,
      // floored at 30. Example: 80 + 0 - 60 = 20 becomes 30.
      total = attacker.statByType((byte)56) + skill.sumPowerType61() - 
        target.statByType((byte)55);
      if (total < 30) {
        total = 30;
      }
      return total;
    case 71:
      total = attacker.statByType((byte)56) + skill.sumPowerType61() - 
        target.statByType((byte)55);
      return total >= 30 ? total : 30;
    case 73:
      // Mode 4 hit chance compares stat 73 plus the type-73 skill power against the target's stat
      // 59, floored at 10.
      total = attacker.statByType((byte)73) + skill.sumPowerOfType((byte)73) - 
        target.statByType((byte)59);
      if (total < 10) {
        total = 10;
      }
      return total;
    case 56:
      // Both routes pick the sub-formula from the attacker's weapon quality for this skill.
      return calcEffect((byte)56, attacker.getWeaponQuality(skill), attacker, target, skill);
    case 60:
      return calcEffect((byte)60, attacker.getWeaponQuality(skill), attacker, target, skill);
    case 57:
      // Critical chance in percent; computeHit gives a value above 100 a second roll.
      return attacker.statByType((byte)57) + skill.sumPowerOfType((byte)57);
    case 66:
      // Reduction percent. Here attacker is the unit being struck and target is the one striking,
      // because formulas 63 and 64 swap them. Example: stats 41=100 and 52=50 against stat 62=30
      // give 120*150/100 = 180, and dividing by stat 10 + 12 = 12 gives 15. The divisor falls back
      // to 1 when it would be 0, and the result is clamped to 0–75.
      int value = (attacker.statByType((byte)41) + attacker.statByType((byte)52) - 
        target.statByType((byte)62)) * 150 / 100;
      value /= (target.statByType((byte)10) + 12 != 0 ? target.statByType((byte)10) + 12 : 1);
      if (value > 75) {
        value = 75;
      }
      else if (value < 0) {
        value = 0;
      }

      return value;
    case 67:
      // Same as 66 but with stat 53, for mode 2.
      value = (attacker.statByType((byte)41) + attacker.statByType((byte)53) - 
        target.statByType((byte)62)) * 150 / 100;
      value /= (target.statByType((byte)10) + 12 != 0 ? target.statByType((byte)10) + 12 : 1);
      if (value <= 75) {
        if (value < 0) {
          value = 0;
        }
      }
      else {
        value = 75;
      }
      return value;
    }

    return 0;
  }

  /**
   * Inclusive on both ends and expects min not above max. When min equals max nothing is drawn, so
   * the generator's sequence is unchanged.
   */
  private int randomBetween(int min, int max)
  {
    if (min == max) {
      return min;
    }
    return min + randomIndex(max - min + 1);
  }

  /**
   * Counts queued effects on targetSlot whose status word classifies to skillType; applyAction
   * uses this count to cap stacking.
   */
  private static int countMatching(Vector units, byte skillType, byte targetSlot)
  {
    int count = 0;
    if (units == null) {
      return 0;
    }
    Enumeration e = units.elements();
    while (e.hasMoreElements())
    {
      GameCommand unit = (GameCommand)e.nextElement();
      if (unit != null) {
        if (GameUtils.classifyFlag(unit.shortValue2) == skillType) {
          if (unit.op == targetSlot)
            count++;
        }
      }
    }
    return count;
  }

  /**
   * Builds one round. It clears target and out, then replays each lasting effect from source into
   * target and emits an animation when the effect fires. Next it plans the rage phase and then the
   * normal phase. Finally each unit carrying a class-1 effect gets a stat-61-in-1000 chance to
   * have it removed. Returns -3 when any vector is null and 0 otherwise.
   */
  private int buildActions(Vector source, Vector target, Vector out)
  {
    if (source == null) {
      return -3;
    }
    if (target == null) {
      return -3;
    }
    if (out == null) {
      return -3;
    }
    // Both output vectors are reused, so anything the caller left in them is dropped here.
    target.removeAllElements();
    out.removeAllElements();

    for (int i = 0; i < source.size(); i++) {
      GameCommand action = (GameCommand)source.elementAt(i);
      if (action == null)
      {
        continue;
      }

      // applyAction adds still-running effects back into target; expired ones are left out and
      // vanish from the next round.
      if (applyAction(action, target))
      {
        appendFollowUp((byte)0, action, out);
      }
    }

    // Rage skills are planned before ordinary actions, and both phases see every effect applied so
    // far.
    planActions(target, out, true);
    planActions(target, out, false);

    Vector extra = new Vector();
    for (byte index = 0; index < this.slots.length; index++) {
      BattleUnit slot = this.slots[index];
      if (slot == null)
      {
        continue;
      }

      // Status word of the first class-1 effect queued on this unit, or 0 when it has none.
      short skillCode = findSkillCode(index, target);
      if (skillCode == 0)
      {
        continue;
      }

      boolean removalTriggered = false;
      // Example: stat 61 of 250 removes the effect when the 0–999 roll is below 250, a 25% chance.
      // A value of 0 draws no number at all.
      int v = slot != null ? slot.statByType((byte)61) : 0;
      if (v == 0) {
        removalTriggered = false;
      }
      else {
        int roll = randomIndex(1000);
        removalTriggered = roll < v;
      }

      if (removalTriggered)
      {
        extra.addElement(GameCommand.createAffectRemove(index, (byte)0, (byte)0, skillCode, (byte)14, (byte)0));
      }
    }

    // Removal commands are collected first and applied after the scan, so every unit in the scan
    // reads the queue as it stood before any removal.
    for (int i = 0; i < extra.size(); i++) {
      GameCommand extraAction = (GameCommand)extra.elementAt(i);
      applyAction(extraAction, target);
      appendFollowUp(extraAction.op, extraAction, out);
    }

    return 0;
  }

  /**
   * Counts queued commands on slot mark whose status word equals pos exactly. A count of 0 means
   * no other effect still holds that status, so its bits may be cleared.
   */
  private static int countByFlag(Vector units, short pos, byte mark)
  {
    int count = 0;
    if (units == null) {
      return 0;
    }
    Enumeration e = units.elements();
    while (e.hasMoreElements()) {
      GameCommand unit = (GameCommand)e.nextElement();
      if (unit == null)
      {
        continue;
      }
      if ((pos == unit.shortValue2) && (unit.op == mark)) {
        count++;
      }
    }
    return count;
  }

  /**
   * Returns the unit's skills usable this round in the given phase, or null only for a null unit.
   * A skill stays when round % codeRound equals startRound - 1, its type is 2 in the rage phase or
   * 3 otherwise, canUse passes and getSkillTarget finds a target. Example: codeRound 3 and
   * startRound 2 keep it in rounds 1, 4 and 7.
   */
  private List collectSkills(BattleUnit unit, boolean ragePhase)
  {
    if (unit == null) {
      return null;
    }
    List skills = new ArrayList();
    GameUtils.addNonNull(unit.skills, skills);
    // Walking backwards lets remove(i) run without shifting entries that are not yet checked.
    for (int i = skills.size() - 1; i >= 0; i--)
    {
      Skill skill = (Skill)skills.get(i);
      if (skill == null) {
        skills.remove(i);
      }
      else if (this.round % skill.codeRound != skill.startRound - 1)
      {
        skills.remove(i);
      }
      else if ((skill.type == 1) || (skill.type == 4))
      {
        skills.remove(i);
      }
      else if ((ragePhase) && (skill.type != 2)) {
        skills.remove(i);
      }
      else if ((!ragePhase) && (skill.type != 3)) {
        skills.remove(i);
      }
      else if (!skill.canUse(unit)) {
        skills.remove(i);
      }
      else if (getSkillTarget(unit, skill) < 0)
      {
        skills.remove(i);
      }
    }

    return skills;
  }

  /**
   * Splits a flat command list into groups for playback. A type-71 command joins the current
   * group, opening one if none is open. A type-70 command opens a new group and pulls in the next
   * param3 commands whatever their type, so it must be followed by its own entries. Other types
   * are skipped, and the first type-70 command is preceded by an empty group.
   */
  public static Vector groupActions(Vector actions)
  {
    if (actions == null) {
      return null;
    }
    Vector result = new Vector();
    Enumeration e = actions.elements();
    int lastSide = -1;
    Vector chain = null;
    while (e.hasMoreElements())
    {
      GameCommand action = (GameCommand)e.nextElement();
      if (action == null) {
        continue;
      }

      if ((action.type != 71) && (action.type != 70))
      {
        continue;
      }
      if (action.type == 71) {
        if (chain == null) {
          chain = new Vector();
          result.addElement(chain);
        }
        chain.addElement(action);
      } else {
        int attackerSide = action.op >= 9 ? 1 : 0;
        if (lastSide == -1)
        {
          result.addElement(new Vector());
        }
        chain = new Vector();
        result.addElement(chain);
        chain.addElement(action);
        // param3 gives how many of the following commands belong to this one.
        int count = action.param3;
        for (int i = 0; (i < count) && (e.hasMoreElements()); i++)
        {
          GameCommand attacker = (GameCommand)e.nextElement();
          chain.addElement(attacker);
        }
        lastSide = attackerSide;
      }
    }

    return result;
  }

  /**
   * Returns a random living unit from slots 0–8 for side 1 or from 9–17 for any other value, or
   * null when none lives. With exactly one living unit no number is drawn.
   */
  private BattleUnit findFirstAliveUnit(int side, boolean includeDead)
  {
    byte[] positions = new byte[9];
    int count = 0;
    int start = side == 1 ? 0 : 9;
    int end = side == 1 ? 9 : 18;
    for (byte pos = (byte)start; pos < end; pos++) {
      BattleUnit unit = this.slots[pos];
      if ((unit != null) && (!unit.isDead()))
      {
        positions[(count++)] = pos;
      }
    }
    if (count <= 0)
    {
      return null;
    }
    if (count == 1) {
      return this.slots[positions[0]];
    }
    int index = randomBetween(0, count - 1);
    return (index >= 0) && (index < positions.length) ? this.slots[positions[index]] : null;
  }

  /**
   * Returns the first unit with the highest stat 48. Ties go to the earlier entry, because only a
   * strictly higher value replaces the best. A null list, or one holding no units, gives null.
   */
  private static BattleUnit pickStrongest(List units)
  {
    BattleUnit best = null;
    if (units == null) {
      return best;
    }
    int bestValue = -1;
    for (int i = 0; i < units.size(); i++) {
      BattleUnit unit = (BattleUnit)units.get(i);
      if (unit == null)
      {
        continue;
      }

      int value = unit.statByType((byte)48);
      if (value > bestValue)
      {
        bestValue = value;
        best = unit;
      }
    }

    return best;
  }

  /**
   * Builds an affect on the target with zero amounts that only carries a resist message. Bonus
   * type 1 or 2 from calcBonusType picks the text, and any other value leaves the message null.
   */
  private static GameCommand createResistMark(byte targetSlot, int bonusType)
  {
    GameCommand marker = GameCommand.createAffect(targetSlot, (byte)0, (byte)0, (byte)0, (short)0, (short)0, (byte)2, (byte)0);
    String text = null;
    if (bonusType == 1) {
      text = TextTable.getColoredText(R.string.TEXT_RESIST_PHYSIC, 0);
    }
    else if (bonusType == 2) {
      text = TextTable.getColoredText(R.string.TEXT_RESIST_MAGIC, 0);
    }
    marker.msg = text;
    return marker;
  }

  /**
   * Builds the reaction a struck unit may fire with its rage skill, or returns null. The skill
   * fires when randomBetween(0,100) is at most its rate, so a rate of 30 passes 31 of 101
   * outcomes. Low-range skills aim at the unit's own side and mid-range skills at the other side,
   * each at the centre covering the most living units. Range 105 aims at fallbackTarget, which
   * callers pass as the attacker, and any other range aims at the unit itself.
   */
  private GameCommand createUnitAction(BattleUnit unit, byte fallbackTarget)
  {
    Skill skill = unit.findRageSkill();
    if (skill == null) {
      return null;
    }
    if (randomBetween(0, 100) > skill.rate) {
      return null;
    }
    byte skillIndex = unit.findSkillIndex(skill.id);
    if (skillIndex < 0) {
      return null;
    }
    if ((!skill.canUse(unit)))
    {
      return null;
    }
    byte rangeType = skill.area;
    byte side = (byte)(unit.position < 9 ? 1 : 2);
    short targetPos;
    if (GameUtils.isLowRange(rangeType))
    {
      int start = side == 1 ? 0 : 9;
      int end = side == 1 ? 9 : 18;
      targetPos = -1;
      int best = -1;
      // Ties keep the earlier centre, since only a strictly larger count replaces it. The loop
      // stops before the side's last slot.
      for (byte pos = (byte)start; pos < end - 1; pos++) {
        short candidate = encodeTarget(unit.position, pos, rangeType);
        byte[] covered = expandTargets(candidate);
        int alive = 0;
        if (covered != null) {
          for (int i = 0; i < covered.length; i++) {
            byte unitSlot = covered[i];
            if ((this.slots[unitSlot] != null) && (!this.slots[unitSlot].isDead()))
            {
              alive++;
            }
          }
        }
        if (alive > best) {
          best = alive;
          targetPos = candidate;
        }
      }
    } else if (GameUtils.isMidRange(rangeType)) {
      int start = side == 2 ? 0 : 9;
      int end = side == 2 ? 9 : 18;
      targetPos = -1;
      int best = -1;
      for (byte pos = (byte)start; pos < end - 1; pos++) {
        short candidate = encodeTarget(unit.position, pos, rangeType);
        byte[] covered = expandTargets(candidate);
        int alive = 0;
        if (covered != null) {
          for (int j = 0; j < covered.length; j++) {
            byte unitSlot = covered[j];
            if ((this.slots[unitSlot] != null) && (!this.slots[unitSlot].isDead()))
            {
              alive++;
            }
          }
        }
        if (alive > best) {
          best = alive;
          targetPos = candidate;
        }
      }
    } else if (rangeType == 105) {
      targetPos = encodeTarget(unit.position, fallbackTarget, rangeType);
    } else {
      targetPos = encodeTarget(unit.position, unit.position, rangeType);
    }
    return GameCommand.createBattleSkill(unit.position, targetPos, skillIndex);
  }

  // high byte holds the range type, low byte the slot
  private static short encodeTarget(byte source, byte target, byte fx)
  {
    // Returns -2 for a source outside 0–17 and -3 for a target outside that range. Ranges 101 and
    // 106 anchor on the source slot and 105 on the target. Any other value of 101 or above gives
    // -7, and ranges below 101 anchor on the target. Example: range 3 aimed at slot 10 gives 3<<8
    // | 10 = 778.
    short result;
    if ((source < 0) || (source >= 18))
      result = -2;
    else if ((target < 0) || (target >= 18))
      result = -3;
    else if (fx >= 101) {
      switch (fx) {
      case 101:
      case 106:
        result = (short)(fx << 8 | source);
        break;
      case 105:
        result = (short)(fx << 8 | target);
        break;
      default:
        result = -7;
      }
    }
    else {
      result = (short)(fx << 8 | target);
    }

    return result;
  }

  /**
   * Returns the status word of the first command in units aimed at owner whose word classifies to
   * 1, or 0 when there is none; buildActions reads 0 as nothing to remove.
   */
  private static short findSkillCode(byte owner, Vector units)
  {
    Enumeration e = units.elements();
    while (e.hasMoreElements()) {
      GameCommand unit = (GameCommand)e.nextElement();
      if (unit == null)
      {
        continue;
      }
      if ((unit.op == owner) && (GameUtils.classifyFlag(unit.shortValue2) == 1)) {
        return unit.shortValue2;
      }
    }
    return 0;
  }

  /**
   * Kind 3 maps to ultimateDelay, kind 2 to skillDelay and anything else to defaultDelay.
   */
  public static short getDelayFor(int skillKind)
  {
    return skillKind == 3 ? ultimateDelay : skillKind == 2 ? skillDelay : defaultDelay;
  }

  /**
   * Turns a skill's priority into an encoded target, or -1. Priorities 20, 30 and 40 seek an
   * own-side unit at or under 25, 50 or 75 percent hp, and 10 seeks a fallen one. Priority 70 uses
   * pickRowSlot. Priority 50 seeks a living own-side unit with a pending class-1 effect, and 60 a
   * living enemy with a pending class-0 effect. Otherwise range 101 targets the unit itself; else
   * a random living unit on the other side (mid range), own side (low range) or right side.
   */
  private short getSkillTarget(BattleUnit unit, Skill skill)
  {
    if ((unit == null) || (skill == null)) {
      return -1;
    }
    byte pos = -1;
    switch (skill.priority)
    {
    case 20:
      pos = pickTargetSlot(unit, 25);
      break;
    case 30:
      pos = pickTargetSlot(unit, 50);
      break;
    case 40:
      pos = pickTargetSlot(unit, 75);
      break;
    case 10:
      pos = pickTargetSlot(unit, 0);
      break;
    case 70:
      pos = pickRowSlot(unit);
      break;
    case 50:
      pos = findLivingSlot(unit, true);
      break;
    case 60:
      pos = findLivingSlot(unit, false);
      break;
    default:
      if (skill.area == 101) {
        pos = unit.position;
      }
      else {
        byte vicSide = 2;
        if (GameUtils.isMidRange(skill.area))
          vicSide = getOppositeSideIndex(unit);
        else if (GameUtils.isLowRange(skill.area)) {
          vicSide = getSideIndex(unit);
        }
        BattleUnit victim = findFirstAliveUnit(vicSide, false);
        if (victim != null)
          pos = victim.position;
        else
          pos = -1;
      }
    }
    if ((pos >= 0) && (pos < 18)) {
      return encodeTarget(unit.position, pos, skill.area);
    }
    return -1;
  }

  /**
   * Removes only the first queued command on op whose status word classifies to skillType, and
   * reverses its change through removeActionFromQueue.
   */
  private void clearSameAction(byte op, byte skillType, Vector queue)
  {
    if (queue == null) {
      return;
    }
    GameCommand target = null;
    Enumeration e = queue.elements();
    while (e.hasMoreElements()) {
      GameCommand action = (GameCommand)e.nextElement();
      if (action == null)
      {
        continue;
      }
      if ((action.op != op) || (GameUtils.classifyFlag(action.shortValue2) != skillType)) {
        continue;
      }
      target = action;
      break;
    }
    if (target != null)
      removeActionFromQueue(target, queue);
  }

  /**
   * Turns an applied effect into one target animation sourced at sourceIndex; inactive effects and
   * null inputs add nothing. A type-62 clear becomes animation 14 with value 28. A type-61 effect
   * whose counter param1 has passed param3 adds nothing.
   */
  private void appendFollowUp(byte sourceIndex, GameCommand action, Vector out)
  {
    if ((out == null) || (action == null) || (!action.active))
    {
      return;
    }
    byte targetIndex = action.op;
    byte kind = action.param1;
    byte op = action.param2;
    byte delta = action.param3;
    short stat = action.shortValue1;
    short pos = action.shortValue2;
    short effect = action.shortValue3;
    int roundFlag = action.intValue;
    if (action.type == 62)
    {
      GameCommand follow = GameCommand.createAnimeTarget(sourceIndex, targetIndex, (byte)14, (byte)28, stat, (short)0, (short)0);
      follow.msg = action.msg;
      out.addElement(follow);
    }
    else if ((action.type != 61) || (kind <= delta))
    {
      // shortValue3 packs the animation type in bits 8–14 and the frame in the low byte. A target
      // left at 0 hp (intValue 1, set by applyAction) sets the top bit. Example: 0x0305 gives type
      // 3 and frame 5, or type 0x83 on a fallen target.
      byte animType = (byte)(effect >> 8 & 0x7F);
      if (roundFlag == 1)
      {
        animType |= 0x80;
      }
      short animFrame = (short)(effect & 0xFF);
      // A param2 of 91 aimed at an occupied slot shows as animation 16 with its op field zeroed.
      if ((op == 91) && (getUnitAt(targetIndex) != null))
      {
        animType = 16;
        op = 0;
      }

      GameCommand follow = GameCommand.createAnimeTarget(sourceIndex, targetIndex, animType, op, stat, pos, animFrame);

      follow.msg = action.msg;
      out.addElement(follow);
    }
  }

  /**
   * Lets each unit act once per phase in descending stat-48 order, stopping as soon as either side
   * is fully down. In the rage phase, units without anger get a no-op; in either phase, so do
   * units at 0 hp or with status 1. Otherwise a unit picks at random among its top-priority usable
   * skills, or in the normal phase makes a plain attack on pickRowSlot's target. Each action is
   * resolved at once, so later units see the earlier results.
   */
  private void planActions(Vector queue, Vector out, boolean ragePhase)
  {
    List order = new ArrayList();
    GameUtils.addNonNull(this.slots, order);
    // Once order is empty, pickStrongest returns null, action stays null and the loop breaks
    // below.
    while (!allSideDefeated((byte)1))
    {
      if (allSideDefeated((byte)2))
        break;
      GameCommand action = null;
      BattleUnit unit = pickStrongest(order);
      if (unit != null) {
        order.remove(unit);
        if ((ragePhase) && (unit.anger <= 0))
        {
          action = GameCommand.createNoop();
        }
        else {
          if ((unit == null) || (unit.hp <= 0) || (unit.hasStatus(1)))
          {
            action = null;
          }
          else {
            List skills = collectSkills(unit, ragePhase);
            if ((unit == null) || (unit.hp <= 0))
            {
              action = null;
            }
            else {
              byte targetPos = pickRowSlot(unit);
              if ((targetPos < 0) || (targetPos >= 18)) {
                action = null;
              }
              else
              {
                // The plain-attack range type comes from getRageThreshold.
                short attackTarget = encodeTarget(unit.position, targetPos, unit.getRageThreshold());
                if (skills == null)
                {
                  action = ragePhase ? null : GameCommand.createBattleAttack(unit.position, attackTarget);
                }
                else if ((unit.hasStatus(32)) && (ragePhase)) {
                  action = null;
                } else {
                  ArrayList top = filterHighestPriority(skills);
                  if ((top != null) && (top.size() > 0)) {
                    Skill chosen = (Skill)top.get(randomIndex(top.size()));
                    short skillTarget = getSkillTarget(unit, chosen);
                    byte param = unit.findSkillIndex(chosen.id);
                    action = GameCommand.createBattleSkill(unit.position, skillTarget, param);
                  }
                  else
                  {
                    action = ragePhase ? null : GameCommand.createBattleAttack(unit.position, attackTarget);
                  }
                }
              }
            }
          }
          if (action == null) {
            action = GameCommand.createNoop();
          }
          else if (ragePhase) {
            // record who used a rage skill this round
            StringBuffer thisRound = (StringBuffer)this.roundLogs.get(this.round);
            // Entry is an id, a second id (Integer.MAX_VALUE for NPCs) and the anger, each
            // followed by a comma. roundLogs must already hold an entry at index round, which
            // nextRound adds before planning.
            thisRound.append((unit.isNpc() ? unit.cityId : unit.heroId) + "," + (unit.isNpc() ? Integer.MAX_VALUE : unit.heroId) + "," + unit.anger + ",");
          }
        }
      }
      if (action == null)
        break;
      // Only commands with a non-zero type are resolved; the rest only advance the loop.
      if (action.type != 0)
        resolveAction(action, queue, out);
    }
  }

  /**
   * Expands one command into effects, applies them to queue, and emits a header plus one animation
   * per active effect. Reactions gathered into nested during that build are then run in stat-48
   * order with type 53 first. Each reaction is built with a null queue, so a reaction cannot spawn
   * further reactions.
   */
  private void resolveAction(GameCommand action, Vector queue, Vector out)
  {
    if ((action == null) || (queue == null) || (out == null)) {
      return;
    }
    Vector nested = new Vector();
    Vector main = buildSkillActions(action, nested);
    if (main == null)
    {
      return;
    }
    Enumeration e = main.elements();
    while (e.hasMoreElements())
    {
      GameCommand sub = (GameCommand)e.nextElement();
      applyAction(sub, queue);
    }
    buildFollowUps(action, main, out);

    Vector reactions = sortActionsByPriority(nested);
    for (int i = 0; i < reactions.size(); i++)
    {
      GameCommand reaction = (GameCommand)reactions.get(i);
      if (reaction == null)
      {
        continue;
      }
      Vector reactionActions = buildSkillActions(reaction, null);
      if (reactionActions == null) {
        continue;
      }
      e = reactionActions.elements();
      while (e.hasMoreElements())
      {
        GameCommand sub = (GameCommand)e.nextElement();
        applyAction(sub, queue);
      }
      buildFollowUps(reaction, reactionActions, out);
    }
  }

  /**
   * Calls saveDisplayStats on every unit; the constructor runs it after zeroing counters and anger
   * and resetting NPCs.
   */
  private static void finishUnits(BattleUnit[] slots)
  {
    if (slots == null) {
      return;
    }
    for (int i = 0; i < slots.length; i++)
      if (slots[i] != null)
      {
        slots[i].saveDisplayStats();
      }
  }

  /**
   * True when no unit on the side has stat 0 above zero, so an empty side counts as defeated. On
   * side 1, units with colorFlag 1 are skipped and never keep the side alive.
   */
  private boolean allSideDefeated(byte side)
  {
    int start = side == 1 ? 0 : 9;
    int end = side == 1 ? 9 : 18;
    for (int i = start; i < end; i++) {
      BattleUnit unit = this.slots[i];
      if (unit == null)
      {
        continue;
      }
      if ((side == 1) && (unit.colorFlag == 1))
      {
        continue;
      }
      if (unit.statByType((byte)0) > 0)
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Searches only this.actions, the effects carried from the previous round, and not the queue
   * being built.
   */
  private boolean hasPendingAction(byte op, byte skillType)
  {
    if (this.actions == null)
    {
      return false;
    }
    Enumeration e = this.actions.elements();
    while (e.hasMoreElements()) {
      GameCommand action = (GameCommand)e.nextElement();
      if (action == null)
      {
        continue;
      }
      if ((action.op != op) || (GameUtils.classifyFlag(action.shortValue2) != skillType)) {
        continue;
      }
      return true;
    }
    return false;
  }

  /**
   * Removes every queued command on slot side whose status word shares any bit with flag. Matches
   * are gathered before removal so that removing from the Vector does not make the enumeration
   * skip elements. Always returns true.
   */
  private boolean removeFlagged(byte side, short flag, Vector queue)
  {
    Vector matches = null;
    if (queue == null) {
      matches = null;
    }
    else {
      matches = new Vector();
      Enumeration e = queue.elements();
      while (e.hasMoreElements())
      {
        GameCommand action = (GameCommand)e.nextElement();
        if ((action == null) || (action.op != side) || ((action.shortValue2 & flag) == 0)) {
          continue;
        }
        matches.addElement(action);
      }

    }

    Enumeration e = matches.elements();
    while (e.hasMoreElements())
    {
      GameCommand action = (GameCommand)e.nextElement();
      if (action == null)
      {
        continue;
      }
      removeActionFromQueue(action, queue);
    }
    return true;
  }

  /**
   * Applies one effect command to its target and reports whether it took effect this time; the
   * same value is stored in active. It rejects an empty slot, a downed target unless param2 is 91,
   * and a living target when param2 is 91. For types 60 and 61, param1 counts applications, param3
   * is the duration, param2 the attribute, shortValue1 the amount and shortValue2 the status word.
   * Still-running effects are added back to queue.
   */
  private boolean applyAction(GameCommand action, Vector queue)
  {
    if (action == null) return false;
    byte op = action.op;
    if ((op < 0) || (op > this.slots.length))
    {
      action.active = false;
      return false;
    }
    BattleUnit unit = this.slots[op];
    if (unit == null)
    {
      action.active = false;
      return false;
    }
    if (((unit.hp <= 0) && (action.param2 != 91)))
    {
      action.active = false;
      action.msg = TextTable.getColoredText(R.string.TEXT_TARGET_IS_DEAD, 0);
      return false;
    }
    if (((unit.hp > 0) && (action.param2 == 91))) {
      action.active = false;
      return false;
    }
    boolean result = false;
    if (queue == null)
    {
      action.active = false;
      return false;
    }

    if ((action != null) && (unit != null) && ((action.type == 60) || (action.type == 61))) {
      short mode = action.shortValue2;
      // Status bits 8 through 256 (mask 0x1F8) are checked against the target. An immune target
      // still takes the attribute change, but the status word is zeroed and the message names the
      // status with an immunity suffix.
      if (((mode & 0x1F8) != 0) && (unit.checkFlag(mode)))
      {
        String icon = TextTable.getColoredText(R.string.TEXT_STATUS, 0);
        // The first set bit among 128, 64, 32, 16 and 8 picks the label; a word with only bit 256
        // keeps the generic one.
        if (action.hasFlag(128))
          icon = TextTable.getColoredText(R.string.TEXT_STATUS_CHAO, 0);
        else if (action.hasFlag(64))
          icon = TextTable.getColoredText(R.string.TEXT_STATUS_STUN, 0);
        else if (action.hasFlag(32))
          icon = TextTable.getColoredText(R.string.TEXT_STATUS_SILENCE, 0);
        else if (action.hasFlag(16))
          icon = TextTable.getColoredText(R.string.TEXT_STATUS_BURN, 0);
        else if (action.hasFlag(8)) {
          icon = TextTable.getColoredText(R.string.TEXT_STATUS_POISON, 0);
        }
        icon = icon + "免疫";
        action.shortValue2 = 0;
        action.msg = icon;
      }
    }

    switch (action.type)
    {
    // Type 61 holds a change for its duration: the change is applied once, kept while param1
    // counts up, and undone with the negated amount when param1 reaches param3. Example: with
    // param3 2, the amount is added at cast and kept through the next replay. On the replay after
    // that it is removed and not re-queued.
    case 61:
    {
      byte index = action.param1;
      byte movement = action.param2;
      byte repeat = action.param3;
      short affect = action.shortValue1;
      short factor = action.shortValue2;

      byte t = unit.position;
      if ((repeat >= 0) && (index >= 0))
      {
        // A duration of 0 is a one-shot change that is never queued.
        if (repeat == 0)
        {
          unit.setAttr(movement, affect);
          result = true;
          break;
        }
        if (index >= repeat)
        {
          // Status bits are cleared only when no other queued command on this slot carries the
          // exact same status word.
          if (factor != 0) {
            if (countByFlag(queue, factor, t) <= 0) {
              unit.setAttr((byte)28, factor);
              SpriteEffect.createClearBits(GameView.battleView, unit.position, factor);
            }
          }
          action.param1 += 1;
          unit.setAttr(movement, -affect);
          result = true;
          break;
        }

        // With a duration above 0 that has not run out, status words 4 and 1 are neither applied
        // nor queued.
        if ((factor == 4) || (factor == 1))
        {
          result = false;
          break;
        }

        if (index == 0) {
          byte type = GameUtils.classifyFlag(factor);
          int count = countMatching(queue, type, t);
          // Except for class 2, a target already holding three effects of this class loses the
          // first one found before the new one is added, so at most three stack.
          if ((type != 2) && (count >= 3))
          {
            clearSameAction(t, type, queue);
          }
          unit.setAttr((byte)27, factor);
          unit.setAttr(movement, affect);
          action.param1 += 1;
          queue.addElement(action);
          result = true;
        } else {
          action.param1 += 1;
          queue.addElement(action);
          result = false;
        }
      }
      break;
    }
    // Type 60 reapplies its amount each round until param1 reaches param3. Example: -50 on
    // attribute 0 with param3 3 applies at cast and on the next two replays (param1 1 and 2). It
    // then expires on the third replay with no undo, for -150 in all.
    case 60:
    {
      byte index = action.param1;
      byte movement = action.param2;
      byte repeat = action.param3;
      short affect = action.shortValue1;
      short factor = action.shortValue2;

      byte t = unit.position;
      if ((repeat >= 0) && (index >= 0)) {
        // Only amounts on attribute 0 aimed at slots 9–17 count toward damageTaken; this runs
        // before the duration checks below.
        if ((movement == 0) && (affect < 0)) {
          if ((t >= 9) && (t < 18)) {
            this.damageTaken += affect;
          }
        }
        if (repeat <= 0)
        {
          unit.setAttr(movement, affect);
          result = true;
          break;
        }
        if (index >= repeat)
        {
          if (factor != 0) {
            if (countByFlag(queue, factor, t) <= 0) {
              unit.setAttr((byte)28, factor);
              SpriteEffect.createClearBits(GameView.battleView, unit.position, factor);
            }

          }

          action.param1 += 1;
          // Expiry undoes nothing. The result is true only for attributes other than 0, 1 and 122,
          // which decides whether an animation is shown.
          result = (movement != 0) && (movement != 1) && (movement != 122);
        }
        else if ((factor == 4) || (factor == 1))
        {
          result = false;
        }
        else if (index <= 0) {
          byte type = GameUtils.classifyFlag(factor);
          int count = countMatching(queue, type, t);
          if ((type != 2) && (count >= 3))
          {
            clearSameAction(t, type, queue);
          }
          unit.setAttr((byte)27, factor);
          unit.setAttr(movement, affect);
          action.param1 += 1;
          queue.addElement(action);
          result = true;
        } else {
          unit.setAttr(movement, affect);
          action.param1 += 1;
          queue.addElement(action);
          result = true;
        }
      }
      break;
    }
    // Type 62 clears statuses: every queued command on this slot sharing a bit with shortValue1 is
    // removed and reversed through removeActionFromQueue.
    case 62:
      action.msg = TextTable.getColoredText(R.string.TEXT_CLEAR, 0) + BattleUnit.describeFlags(action.shortValue1, ",");
      result = removeFlagged(op, action.shortValue1, queue);
      break;
    }
    // intValue records whether the target is down after the change; appendFollowUp reads it to
    // mark the animation.
    action.intValue = (unit.hp > 0 ? 0 : 1);
    action.active = result;
    return result;
  }

  /**
   * Returns the centre slot followed by its orthogonal neighbours inside the same 3x3 side,
   * skipping diagonals. Example: centre 4 (coordinates 1,1) gives {4, 1, 3, 5, 7}, and corner 0
   * gives {0, 1, 3}.
   */
  private static byte[] rangeTargets(byte centerPos, int range, boolean unitSide)
  {
    int start = centerPos < 9 ? 0 : 9;

    ArrayList ret = new ArrayList();
    ret.add(Byte.valueOf(centerPos));
    int x = (centerPos - start) / 3;
    int y = (centerPos - start) % 3;

    for (int y2 = -1; y2 <= 1; y2++) {
      for (int x2 = -1; x2 <= 1; x2++) {
        if ((x + y2 >= 3) || (x + y2 < 0) || (y + x2 >= 3) || (y + x2 < 0) || 
          ((y2 != 0) && (x2 != 0)))
        {
          continue;
        }
        byte slot = (byte)((x + y2) * 3 + (y + x2) + start);
        if (ret.contains(Byte.valueOf(slot))) {
          continue;
        }
        ret.add(Byte.valueOf(slot));
      }
    }

    return GameUtils.toByteArray(ret);
  }

  /**
   * Returns {damage, missed, critical, status-2 flag}; a null attacker or defender reports a miss
   * with no damage. The hit rate comes from formula 56, and the attack misses when a 0–99 roll
   * exceeds it, so a rate of 99 or more never misses. A weapon quality outside 1–3 returns no
   * damage and no miss.
   */
  private int[] computeHit(BattleUnit attacker, BattleUnit defender, Skill skill)
  {
    int[] ret = new int[4];
    if (attacker == null) {
      ret[1] = 1;
      return ret;
    }
    if (defender == null) {
      ret[1] = 1;
      return ret;
    }
    boolean wakeup = defender.hasStatus(2);
    byte hitType = attacker.getWeaponQuality(skill);
    int hitRate = calcFormula((byte)56, attacker, defender, skill);
    boolean miss = randomIndex(100) > hitRate;
    if ((miss) || (hitType <= 0) || (hitType >= 4))
    {
      ret[0] = 0;
      ret[1] = (miss ? 1 : 0);
      ret[2] = 0;
      ret[3] = (wakeup ? 1 : 0);
      return ret;
    }
    int damage = calcFormula((byte)60, attacker, defender, skill);
    int critical = calcFormula((byte)57, attacker, defender, skill);
    // A first roll under the critical chance gives 1.5x, and any chance above 100 gives a second
    // roll for 1.7x. Example: critical 130 always crits, and 30% of the time 200 damage becomes
    // 340 instead of 300.
    boolean isCritical = randomIndex(100) < critical;
    if (isCritical) {
      int critical2 = critical - 100;
      if (critical2 < 0) critical2 = 0;
      boolean isCritical2 = randomIndex(100) < critical2;

      damage = (isCritical2 ? 17 : 15) * damage / 10;
    }
    if ((defender != null) && (damage > 0)) {
      // The defender's stat 61 cuts damage in thousandths: 200 leaves 80%, so 340 becomes 272. The
      // result is then clamped to 1..32767 to fit a short.
      damage = damage * (1000 - defender
        .statByType((byte)61)) / 1000;
    }
    if (damage <= 0) {
      damage = 1;
    }
    if (damage > 32767) {
      damage = 32767;
    }

    ret[0] = damage;
    ret[1] = 0;
    ret[2] = (isCritical ? 1 : 0);
    ret[3] = (wakeup ? 1 : 0);
    return ret;
  }

  // high byte of the target is the range type, low byte the slot
  public static byte[] expandTargets(short target)
  {
    // Turns an encoded target into slot indexes, or null for a negative value or an unknown range.
    // Each shape has two codes, n and n+50. Code 1 is a single slot and 2 the whole side. Codes 3
    // and 4 add one or two slots at +3 steps, 6 and 7 one or two at +1 steps. Code 9 is a 2x2
    // block toward higher indexes and 11 a plus shape. Codes 101 and 105 are single slots, and 106
    // is all eighteen.
    byte[] result = null;
    if (target < 0) {
      return null;
    }
    byte te = (byte)(target & 0xFF);
    switch ((byte)(target >> 8 & 0xFF))
    {
    case 1:
    case 51:
      result = new byte[] { te };
      break;
    case 2:
    case 52:
      if (te < 9) {
        result = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
      } else {
        result = new byte[] { 9, 10, 11, 12, 13, 14, 15, 16, 17 };
      }
      break;
    case 3:
    case 53:
      result = expandLine(te, 1);
      break;
    case 4:
    case 54:
      result = expandLine(te, 2);
      break;
    case 6:
    case 56:
      result = expandColumn(te, 1);
      break;
    case 7:
    case 57:
      result = expandColumn(te, 2);
      break;
    case 9:
    case 59:
      // Example: slot 4 gives {4, 5, 7, 8}, while slot 8, at the far corner, gives only {8}.
      byte pos = te;
      int start = pos < 9 ? 0 : 9;

      ArrayList ret = new ArrayList();
      ret.add(Byte.valueOf(pos));
      int x = (pos - start) / 3;
      int y = (pos - start) % 3;

      for (int y2 = 0; y2 <= 1; y2++) {
        for (int x2 = 0; x2 <= 1; x2++) {
          if ((x + y2 >= 3) || (x + y2 < 0) || (y + x2 >= 3) || (y + x2 < 0)) {
            continue;
          }

          byte slot = (byte)((x + y2) * 3 + (y + x2) + start);
          if (ret.contains(Byte.valueOf(slot))) {
            continue;
          }
          ret.add(Byte.valueOf(slot));
        }

      }

      result = GameUtils.toByteArray(ret);
      break;
    case 11:
    case 61:
      result = rangeTargets(te, 1, true);
      break;
    case 101:
    case 105:
      result = new byte[] { te };
      break;
    case 106:
      result = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17 };
      break;
    }

    return result;
  }

  /**
   * 1 for slots 0–8 or a null unit, 2 otherwise.
   */
  public static byte getSideIndex(BattleUnit unit)
  {
    return (unit == null) || (unit.position < 9) ? (byte)1 : (byte)2;
  }

  /**
   * Returns the first living unit, in slot order, with a pending effect from the last round: class
   * 1 on the actor's own side when sameSide, class 0 on the other side otherwise. Returns -1 when
   * none matches.
   */
  private byte findLivingSlot(BattleUnit actor, boolean sameSide)
  {
    boolean firstSide = getSideIndex(actor) == 1;
    if (!sameSide) {
      firstSide = getSideIndex(actor) == 2;
    }

    int start = firstSide ? 0 : 9;
    int end = firstSide ? 9 : 18;
    for (int i = start; i < end; i++) {
      BattleUnit o = this.slots[i];
      if (o == null)
      {
        continue;
      }
      if (o.isDead())
      {
        continue;
      }

      if (sameSide) {
        if (hasPendingAction(o.position, (byte)1)) {
          return o.position;
        }
      }
      else if (hasPendingAction(o.position, (byte)0)) {
        return o.position;
      }
    }

    return -1;
  }

  /**
   * Scales by tenths chosen by anger level: 3 uses physicPercent (1.5x), 2 uses magicPercent
   * (1.2x), and any other level uses basePercent (1.0x). Example: 200 at level 3 gives 15*200/10 =
   * 300. Division truncates toward zero, so -7 at level 2 gives -8.
   */
  private static int scaleByLevel(int value, int par2)
  {
    int result = basePercent * value / 10;
    if (par2 == 3)
      result = physicPercent * value / 10;
    else if (par2 == 2) {
      result = magicPercent * value / 10;
    }

    return result;
  }

  /**
   * Returns 1 when a weapon-quality-1 hit meets a defender with status 1024 or 4096. Returns 2
   * when quality 2 or 4 meets status 1024 or 2048, and 0 otherwise. A non-zero result replaces the
   * hit with a resist mark.
   */
  private static int calcBonusType(BattleUnit attacker, BattleUnit defender, Skill skill)
  {
    int result = 0;
    byte hitType = attacker.getWeaponQuality(skill);
    if ((hitType == 1) && ((defender.hasStatus(1024)) || (defender.hasStatus(4096)))) {
      result = 1;
    }
    else if (((hitType == 2) || (hitType == 4)) && ((defender.hasStatus(1024)) || (defender.hasStatus(2048)))) {
      result = 2;
    }

    return result;
  }

  /**
   * Keeps the skills tied for best, in list order. A larger codeRound replaces the current best;
   * otherwise a smaller priority value does. Equal priorities join, and priorities 70 and 80 join
   * each other. Each skill is compared only with the current best, so the result depends on order.
   * Null or empty input gives an empty list.
   */
  private static ArrayList filterHighestPriority(List skills)
  {
    Skill lastSkill = null;
    ArrayList result = new ArrayList();
    if (skills != null)
    {
      for (int i = 0; i < skills.size(); i++)
      {
        Skill currentSkill = (Skill)skills.get(i);
        if (currentSkill == null) {
          continue;
        }
        if (lastSkill == null)
        {
          lastSkill = currentSkill;
          result.clear();
          result.add(currentSkill);
        }
        else if (currentSkill.codeRound > lastSkill.codeRound)
        {
          lastSkill = currentSkill;
          result.clear();
          result.add(currentSkill);
        }
        else if (((currentSkill.priority == 70) && (lastSkill.priority == 80)) || (
          (currentSkill.priority == 80) && (lastSkill.priority == 70)))
        {
          result.add(currentSkill);
        }
        else if (currentSkill.priority < lastSkill.priority) {
          lastSkill = currentSkill;
          result.clear();
          result.add(lastSkill);
        }
        else if (currentSkill.priority == lastSkill.priority)
        {
          result.add(currentSkill);
        }
      }

    }

    return result;
  }

  /**
   * Drops commands with no unit in their slot and sorts the rest by stat 48 from high to low. The
   * exchange sort does not keep the order of equal values. Type-53 commands are then moved ahead,
   * keeping the sorted order within each group.
   */
  private Vector sortActionsByPriority(Vector actions)
  {
    if (actions == null) return null;
    Vector vector = new Vector();

    Enumeration e = actions.elements();

    while (e.hasMoreElements()) {
      GameCommand action = (GameCommand)e.nextElement();
      if (action == null)
      {
        continue;
      }

      BattleUnit hero = getUnit(action.op);
      if (hero == null)
      {
        continue;
      }

      vector.addElement(action);
    }

    int size = vector.size();
    for (int i = 0; i < size - 1; i++) {
      GameCommand prev = (GameCommand)vector.elementAt(i);
      BattleUnit h = getUnit(prev.op);
      int prevSpeed = h.statByType((byte)48);

      for (int j = i + 1; j < size; j++) {
        GameCommand next = (GameCommand)vector.elementAt(j);
        h = getUnit(next.op);
        int nextSpeed = h.statByType((byte)48);
        if (prevSpeed < nextSpeed) {
          vector.setElementAt(prev, j);
          vector.setElementAt(next, i);
          prev = next;
          prevSpeed = nextSpeed;
        }
      }
    }

    Vector ordered = new Vector();
    Enumeration e2 = vector.elements();
    while (e2.hasMoreElements()) {
      GameCommand action2 = (GameCommand)e2.nextElement();
      if (action2.type != 53)
      {
        continue;
      }
      ordered.addElement(action2);
    }

    e2 = vector.elements();
    while (e2.hasMoreElements()) {
      GameCommand action = (GameCommand)e2.nextElement();
      if (action.type == 53) {
        continue;
      }
      ordered.addElement(action);
    }

    return ordered;
  }

  private BattleUnit getUnit(byte index)
  {
    if (this.slots == null)
    {
      return null;
    }
    if ((index < 0) || (index >= this.slots.length)) {
      return null;
    }
    return this.slots[index];
  }

  /**
   * Drops one command from queue and reverses its amount unless its attribute is 0, 1 or 122. Its
   * status bits are cleared when no remaining command on the same slot carries the identical
   * status word. Slots outside the array are ignored.
   */
  private void removeActionFromQueue(GameCommand action, Vector queue)
  {
    if ((action == null) || (queue == null)) {
      return;
    }
    byte targetIndex = action.op;
    short mode = action.shortValue2;
    if ((targetIndex < 0) || (targetIndex >= this.slots.length)) {
      return;
    }
    queue.removeElement(action);
    BattleUnit unit = this.slots[targetIndex];
    if ((action.param2 != 0) && (action.param2 != 1) && (action.param2 != 122))
    {
      unit.setAttr(action.param2, -action.shortValue1);
    }

    if (countByFlag(queue, mode, targetIndex) <= 0)
    {
      unit.setAttr((byte)28, mode);
      SpriteEffect.createClearBits(GameView.battleView, unit.position, mode);
    }
  }

  /**
   * Emits a header animation for command, then one target animation per active effect in actions.
   * Type 51 uses the encoded target and value 20. Type 55 uses the skill's animation fields and
   * header type 3, and first adds an extra code-8 animation when done marks the rage boost. Type
   * 58 uses header type 7. Other types use header type 1 with zero values.
   */
  private void buildFollowUps(GameCommand command, Vector actions, Vector out)
  {
    byte aType = 1;
    byte count = 0;
    byte targetIndex = command.op;
    short factor = (short)command.param1;
    short value;
    short status;
    short effect;
    switch (command.type)
    {
    case 51:
      factor = command.target;
      effect = 0;
      status = 0;
      value = 20;
      break;
    case 55:
      value = command.shortValue1;
      status = command.shortValue2;
      effect = command.shortValue3;
      factor = command.target;
      if (command.done)
      {
        out.addElement(GameCommand.createAnimeActor(targetIndex, (short)command.param2, (byte)8, (byte)0, value, status, effect));
      }
      aType = 3;
      break;
    case 58:
      aType = 7;
      value = command.shortValue1;
      status = command.shortValue2;
      effect = 0;
      break;
    default:
      effect = 0;
      status = 0;
      value = 0;
    }

    GameCommand actor = GameCommand.createAnimeActor(targetIndex, factor, aType, (byte)(actions == null ? 0 : actions.size()), value, status, effect);

    actor.msg = command.msg;

    out.addElement(actor);

    Enumeration e = (actions == null ? new Vector() : actions).elements();
    while (e.hasMoreElements()) {
      GameCommand action = (GameCommand)e.nextElement();
      if ((action == null) || (!action.active))
      {
        continue;
      }

      appendFollowUp(targetIndex, action, out);
      count++;
    }
    // the leading command carries the number of follow-ups appended
    actor.param3 = count;
  }

  /**
   * Zeroes counterA on every unit.
   */
  private static void resetBlockCounts(BattleUnit[] slots)
  {
    if (slots == null)
    {
      return;
    }
    for (byte i = 0; i < slots.length; i = (byte)(i + 1))
      if (slots[i] != null) slots[i].counterA = 0;
  }

  /**
   * Adds up to rangeAction slots at +3 steps from the target while (slot - start)/3 stays below 3.
   * Example: slot 1 with range 2 gives {1, 4, 7}; slot 7 gives only {7}.
   */
  private static byte[] expandLine(byte targetPos, int rangeAction)
  {
    int start = targetPos < 9 ? 0 : 9;
    ArrayList ret = new ArrayList();
    ret.add(Byte.valueOf(targetPos));

    int y = (targetPos - start) / 3;

    for (byte y2 = 1; y2 <= rangeAction; y2 = (byte)(y2 + 1))
    {
      if (y + y2 >= 3) {
        continue;
      }

      ret.add(Byte.valueOf((byte)(y2 * 3 + targetPos)));
    }

    return GameUtils.toByteArray(ret);
  }

  /**
   * Finds the nearest group of living enemies and picks within the first non-empty group through
   * findAlignedSlot. Against the left side it tries index%3 = 2, 1, 0 in turn; against the right
   * side it tries index%3 = 0, 1, 2. Returns -1 when the other side has no living unit.
   */
  private byte pickRowSlot(BattleUnit attacker)
  {
    byte targetPos = -1;
    if (attacker == null) {
      return targetPos;
    }
    ArrayList slots = new ArrayList();
    byte side = getOppositeSideIndex(attacker);
    if (side == 1) {
      for (int row = 2; row >= 0; row--) {
        for (int pos = 0; pos < 9; pos++) {
          if (pos % 3 != row) {
            continue;
          }
          BattleUnit unit = this.slots[pos];
          if ((unit == null) || (unit.isDead())) {
            continue;
          }
          slots.add(Byte.valueOf(unit.position));
        }
        if (slots.size() > 0) {
          return findAlignedSlot(attacker.position, slots);
        }
      }
      return targetPos;
    }
    if (side == 2) {
      for (int col = 0; col < 3; col++) {
        for (int pos = 9; pos < 18; pos++) {
          if (pos % 3 != col) {
            continue;
          }
          BattleUnit unit = this.slots[pos];
          if ((unit == null) || (unit.isDead())) {
            continue;
          }
          slots.add(Byte.valueOf(unit.position));
        }
        if (slots.size() > 0) {
          return findAlignedSlot(attacker.position, slots);
        }
      }
    }
    return targetPos;
  }

  /**
   * Calls resetBattleState on NPC units only.
   */
  private static void updateUnitStates(BattleUnit[] slots)
  {
    if (slots == null)
    {
      return;
    }
    for (int i = 0; i < slots.length; i++) {
      BattleUnit target = slots[i];
      if (target == null)
      {
        continue;
      }

      if (target.isNpc()) {
        target.resetBattleState();
      }
    }
  }

  private BattleUnit getUnitAt(byte index)
  {
    return (index >= 0) && (index < this.slots.length) ? this.slots[index] : null;
  }

  /**
   * Adds up to rangeAction slots at +1 steps while (slot - start)%3 stays below 3. Example: slot 3
   * with range 2 gives {3, 4, 5}; slot 4 gives {4, 5}.
   */
  private static byte[] expandColumn(byte targetPos, int rangeAction)
  {
    int start = targetPos < 9 ? 0 : 9;
    ArrayList ret = new ArrayList();
    ret.add(Byte.valueOf(targetPos));
    int y = (targetPos - start) % 3;

    for (byte y2 = 1; y2 <= rangeAction; y2 = (byte)(y2 + 1))
    {
      if ((y + y2 < 0) || (y + y2 >= 3))
      {
        continue;
      }

      ret.add(Byte.valueOf((byte)(targetPos + y2)));
    }

    return GameUtils.toByteArray(ret);
  }

  /**
   * Returns 0..range-1 from the shared generator, or 0 when there is no generator; range must be
   * positive.
   */
  private int randomIndex(int range) {
    return this.random == null ? 0 : Math.abs(this.random.nextInt()) % range;
  }

  /**
   * Rewrites the command by the actor's status before dispatch. Status 64 turns it into type 58
   * with the stun message. Otherwise status 128 turns it into a type-51 attack on a random slot of
   * the actor's own side. Status 32 turns it into a type-51 attack on a random living enemy, or
   * type 58 if none lives. Types 51, 55 and 58 then go to their builders; other types, or a
   * missing or downed actor, give null.
   */
  private Vector buildSkillActions(GameCommand action, Vector queue)
  {
    if (action == null) {
      return null;
    }
    byte actor = action.op;
    BattleUnit unit = getUnitAt(actor);
    if (unit == null)
      return null;
    if (unit.hp <= 0)
      return null;
    if (unit.hasStatus(64))
    {
      action.type = 58;
      action.msg = TextTable.getText(R.string.TEXT_STUN);
    } else {
      if (unit.hasStatus(128))
      {
        action.type = 51;
        byte skillRange = unit.getRageThreshold();
        byte side = getSideIndex(unit);
        // This draw happens for both sides, so a right-side actor consumes two random numbers
        // here.
        byte valid = (byte)randomBetween(0, 8);
        action.target = encodeTarget(actor, side == 2 ? (byte)randomBetween(9, 17) : valid, skillRange);

        action.msg = TextTable.getText(R.string.TEXT_CHAO);
      }
      else if (unit.hasStatus(32))
      {
        action.type = 51;
        byte skillRange = unit.getRageThreshold();
        byte side = getOppositeSideIndex(unit);
        BattleUnit victim = findFirstAliveUnit(side, true);
        if (victim == null)
        {
          action.type = 58;
        }
        else {
          action.target = encodeTarget(actor, victim.position, skillRange);

          action.msg = TextTable.getText(R.string.TEXT_SKILL_SILIENCE);
        }
      }
    }
    Vector result;
    switch (action.type)
    {
    case 51:
      result = buildSpecialActions(action, queue);
      break;
    case 55:
      result = buildAttackActions(action, queue);
      break;
    case 58:
      result = buildStunActions(action);
      break;
    default:
      result = null;
    }

    return result;
  }

  private static byte getOppositeSideIndex(BattleUnit unit)
  {
    return (unit == null) || (unit.position < 9) ? (byte)2 : (byte)1;
  }

  /**
   * Builds the effect list for a skill command. param2 names the skill, and the target must use
   * the skill's range type or null is returned. Silence, too little mp or too low a weaponType
   * each return an empty list with a message. Otherwise it emits the actor's mp cost and anger
   * change, then per target a resist mark, or a delay, a hit or miss event and the skill's
   * per-target effects. The skill's self effects come last.
   */
  private Vector buildAttackActions(GameCommand rawAction, Vector queue)
  {
    if (rawAction == null) return null;
    byte actor = rawAction.op;
    short target = rawAction.target;
    byte skillId = rawAction.param2;
    BattleUnit unit = this.slots[actor];
    if (unit == null) return null;
    if (unit.isDead()) {
      return null;
    }
    Skill originalSkill = unit.getSkill(skillId);
    if (originalSkill == null) {
      return null;
    }
    Skill skill;
    // A type-2 skill used with anger above 0 works on a copy with powers scaled by scaleByLevel,
    // so the unit's own skill keeps its values.
    if ((originalSkill.type == 2) && (unit.anger > 0)) {
      skill = originalSkill.copy();

      skill.powerValue1 = clampToShort(scaleByLevel(originalSkill.powerValue1, unit.anger));
      skill.powerValue2 = clampToShort(scaleByLevel(originalSkill.powerValue2, unit.anger));
    }
    else {
      skill = originalSkill;
    }
    if (skill.type == 1) {
      return null;
    }
    Vector result;
    if ((byte)(target >> 8 & 0xFF) == skill.area)
    {
      rawAction.shortValue1 = GameUtils.classifyFlag(skill.anime1);
      rawAction.shortValue2 = skill.anime2;
      rawAction.shortValue3 = skill.anime3;
      rawAction.msg = skill.name;
      if (unit.hasStatus(32)) {
        rawAction.msg = (rawAction.msg + " " + TextTable.getColoredText(R.string.TEXT_SKILL_SILIENCE, 0));

        rawAction.shortValue2 = 0;
        rawAction.shortValue3 = 0;
        result = new Vector();
      } else if (unit.mp < skill.useMP) {
        rawAction.msg = (rawAction.msg + " " + TextTable.getText(R.string.TEXT_NOT_ENOUGH_MP));

        result = new Vector();
      } else if (unit.weaponType < skill.reqWeapon) {
        rawAction.msg = (rawAction.msg + " invalid grade for skill");

        result = new Vector();
      }
      else {
        byte[] targets = expandTargets(target);
        if (targets == null) {
          return null;
        }
        result = new Vector();
        if (skill.useMP > 0) {
          GameCommand cost = GameCommand.createAffect(actor, (byte)0, (byte)1, (byte)0, (short)(-skill.useMP), (short)0, (byte)0, (byte)0);

          result.addElement(cost);
        }
        // done marks the rage boost so buildFollowUps adds its extra animation.
        if ((skill.type == 2) && (unit.anger > 0)) {
          rawAction.done = true;
        }
        if (skill.anger > 0) {
          GameCommand delay = GameCommand.createAffect(actor, (byte)0, (byte)122, (byte)0, skill.anger, (short)0, (byte)0, (byte)0);

          result.addElement(delay);
        }
        byte skillKind = skill.getAtkType();
        for (int i = 0; i < targets.length; i++) {
          byte targetIndex = targets[i];
          if ((targetIndex < 0) || (targetIndex >= 18))
          {
            continue;
          }

          BattleUnit hero = this.slots[targetIndex];
          if ((hero == null) || (hero.hasStatus(1)))
          {
            continue;
          }

          if ((hero.statByType((byte)0) <= 0) && (!skill.canTargetDead())) {
            continue;
          }
          int ret = calcBonusType(unit, hero, skill);
          if (ret > 0)
          {
            GameCommand mark = createResistMark(targetIndex, ret);
            result.addElement(mark);
          }
          else
          {
            // A struck unit may react, and its reaction goes into queue for resolveAction to run
            // after this command. Self hits, kind-5 skills and units with status 64 give no
            // reaction.
            if ((queue != null) && (targetIndex != actor) && (skillKind != 5) && (!hero.hasStatus(64)))
            {
              GameCommand autoAct = createUnitAction(hero, actor);
              if (autoAct != null) {
                queue.add(autoAct);
              }
            }
            if ((targetIndex != actor) && (skillKind != 5)) {
              GameCommand delay = GameCommand.createAffect(targetIndex, (byte)0, (byte)122, (byte)0, attackDelay, (short)0, (byte)0, (byte)0);

              result.addElement(delay);
            }
            int damage = 0;
            boolean miss = false;
            byte hitType;
            // Kind-5 skills roll no hit and use hit type 14; only kinds 1 and 2 create a damage
            // event.
            if (skillKind == 5) {
              hitType = 14;
            } else {
              int[] attackResult = computeHit(unit, hero, skill);
              miss = attackResult[1] == 1;

              damage = -attackResult[0];
              // Boosted damage is scaled again here, on top of the scaled skill powers.
              if ((skill.type == 2) && (unit.anger > 0)) {
                damage = scaleByLevel(damage, unit.anger);
              }

              hitType = chooseHitType(attackResult);
            }

            if (miss) {
              GameCommand missEvent = GameCommand.createAffect(hero.position, (byte)0, (byte)0, (byte)0, (short)damage, (short)0, (byte)11, (byte)0);

              result.addElement(missEvent);
            }
            else {
              if ((skillKind == 1) || (skillKind == 2)) {
                GameCommand hitEvent = GameCommand.createAffect(hero.position, (byte)0, (byte)0, (byte)0, (short)damage, (short)0, hitType, (byte)0);

                result.addElement(hitEvent);
                if (damage < 0) {
                  // Attribute 33 of the attacker records the damage dealt: positive for left-side
                  // targets, negative for right-side ones.
                  unit.setAttr((byte)33, targetIndex < 9 ? -damage : damage);
                }
              }
              Vector effects = skill.buildEffects(unit, hero);
              Enumeration e = effects.elements();
              while (e.hasMoreElements()) {
                GameCommand effect = (GameCommand)e.nextElement();
                if (effect == null)
                {
                  continue;
                }
                result.addElement(effect);
              }
            }
          }
        }
        Enumeration e;
        for (e = skill.buildEffectsFor(unit).elements(); e.hasMoreElements(); )
          result.addElement((GameCommand)e.nextElement());
        // index records the round in which the skill was last used.
        skill.index = this.round;
      }
    }
    else
    {
      result = null;
    }
    return result;  }

  /**
   * Saturates to the short range, so 40000 becomes 32767.
   */
  private static short clampToShort(int value)
  {
    if (value > 32767)
      return 32767;
    if (value < -32768) {
      return -32768;
    }

    return (short)value;
  }

  /**
   * Returns the command itself as the only effect. applyAction has no case for type 58, so the
   * command ends inactive and only the header animation is shown.
   */
  private Vector buildStunActions(GameCommand action)
  {
    if (action == null) {
      return null;
    }
    byte actor = action.op;
    Vector vector = new Vector();
    if ((actor >= 0) && (actor < this.slots.length)) {
      vector.addElement(action);
    }

    return vector;
  }

  /**
   * Builds a plain attack: a moveDelay change on the actor, then, for each living target without
   * status 1, a possible reaction and an attackDelay change. Each such target then gets either a
   * resist mark or a hit computed with no skill. Attribute 33 of the attacker gains the damage as
   * a positive number whichever side was struck.
   */
  private Vector buildSpecialActions(GameCommand action, Vector queue)
  {
    if (action == null) {
      return null;
    }
    byte actor = action.op;
    short target = action.target;
    if (this.slots == null) {
      return null;
    }
    if ((actor < 0) || (actor >= this.slots.length)) {
      return null;
    }
    BattleUnit unit = this.slots[actor];
    if (unit.hp <= 0) {
      return null;
    }
    byte[] targets = expandTargets(target);
    if (targets == null) {
      return null;
    }
    Vector result = new Vector();

    short arg1 = moveDelay;

    GameCommand move = GameCommand.createAffect(actor, (byte)0, (byte)122, (byte)0, arg1, (short)0, (byte)0, (byte)0);

    result.addElement(move);

    for (int i = 0; i < targets.length; i++) {
      byte targetIndex = targets[i];
      if ((targetIndex < 0) || (targetIndex >= 18))
      {
        continue;
      }

      BattleUnit hero = this.slots[targetIndex];
      if ((hero == null) || (hero.statByType((byte)0) <= 0) || (hero.hasStatus(1)))
      {
        continue;
      }

      unit.getWeaponQuality((Skill)null);

      if ((queue != null) && (targetIndex != actor) && (!hero.hasStatus(64)))
      {
        GameCommand autoAct = createUnitAction(hero, actor);
        if (autoAct != null) {
          queue.add(autoAct);
        }
      }
      if (targetIndex != actor) {
        GameCommand delay = GameCommand.createAffect(targetIndex, (byte)0, (byte)122, (byte)0, attackDelay, (short)0, (byte)0, (byte)0);

        result.addElement(delay);
      }

      int ret = calcBonusType(unit, hero, null);

      if (ret > 0)
      {
        GameCommand mark = createResistMark(targetIndex, ret);
        result.addElement(mark);
      } else {
        int[] attackResult = computeHit(unit, hero, null);

        int damage = -attackResult[0];

        byte hitType = chooseHitType(attackResult);

        GameCommand event = GameCommand.createAffect(hero.position, (byte)0, (byte)0, (byte)0, (short)damage, (short)0, hitType, (byte)0);
        if (damage < 0) {
          unit.setAttr((byte)33, -damage);
        }

        result.addElement(event);
      }
    }

    return result;
  }

  /**
   * Calls resetSkillCooldowns on each unit.
   */
  private static void endTurnForUnits(BattleUnit[] slots)
  {
    if (slots == null)
    {
      return;
    }
    for (int i = 0; i < slots.length; i++)
      if (slots[i] != null)
        slots[i].resetSkillCooldowns();
  }

  /**
   * Sets anger to 0 on each unit.
   */
  private static void clearRevives(BattleUnit[] slots)
  {
    if (slots == null)
    {
      return;
    }
    for (int i = 0; i < slots.length; i++) {
      BattleUnit target = slots[i];
      if (target == null) {
        continue;
      }
      target.anger = 0;
    }
  }

  /**
   * Restores hp to stat 2 and mp to stat 3 for every unit.
   */
  public final void refreshHealth()
  {
    if (this.slots == null)
    {
      return;
    }
    for (int i = 0; i < this.slots.length; i++) {
      BattleUnit slot = this.slots[i];
      if (slot == null) {
        continue;
      }
      slot.hp = slot.statByType((byte)2);

      slot.mp = (short)slot.statByType((byte)3);
    }
  }

  /**
   * For NPC units only, applies passive skills with leftSide for slots 0–8 and rightSide
   * otherwise, then refreshes link bonuses. clearReactions is passed to both calls.
   */
  public final void applyAiPlan(boolean clearReactions)
  {
    if (this.slots == null)
    {
      return;
    }
    for (int i = 0; i < this.slots.length; i++) {
      Hero slot = this.slots[i];
      if ((slot == null) || (!slot.isNpc())) {
        continue;
      }
      BattleUnit slot1 = (BattleUnit)slot;
      slot1.applyPassiveSkill(i < 9 ? this.leftSide : this.rightSide, clearReactions);

      slot1.refreshLinkBonuses(clearReactions);
    }
  }

  /**
   * True only for left-side units when state is 1 and for right-side units when state is 2;
   * nextRound sets those codes when the opposite side alone is down.
   */
  public final boolean isValidTarget(BattleUnit unit)
  {
    if (unit == null) {
      return false;
    }
    int side = unit.position < 9 ? 1 : 2;
    if ((this.state == 1) && (side == 1)) {
      return true;
    }
    if ((this.state == 2) && (side == 2)) {
      return true;
    }
    return false;
  }

  /**
   * Loads the dialog group of the current stage and level for phase 0 (start), 1 (win) or 2 (lose)
   * and rewinds the cursor. Phase 0 is skipped when selectedIndex is above 0, and any other phase
   * loads group 0. A missing formation or level entry clears the list instead.
   */
  public final void loadSpawnWave(int phase)
  {
    Formation2 stage = GameDataCache.getFormation(this.stageIndex);
    if (stage == null) {
      clearSpawns();
      return;
    }

    Stage entry = stage.findEntry(this.levelIndex);
    if (entry == null) {
      clearSpawns();
      return;
    }

    int index = 0;
    switch (phase) {
    case 0:
      if (this.selectedIndex > 0) {
        clearSpawns();
        return;
      }
      index = entry.startDialog;
      break;
    case 1:
      index = entry.winDialog;
      break;
    case 2:
      index = entry.loseDialog;
    }

    this.spawnList = GameDataCache.getListGroup(index);

    this.spawnIndex = 0;
  }

  public final boolean isEnded()
  {
    return winner == 5;
  }

  public final int getRound() { return round; }

  /**
   * Plays one round and returns the animation commands for it. The log buffer is added before
   * planning because planActions writes to roundLogs at index round, and round is advanced only
   * afterwards. The rebuilt effect list then replaces actions. The outcome is 3 with both sides
   * down, 2 with the left down, 1 with the right down, 4 at 30 rounds and 5 otherwise.
   */
  public final Vector nextRound()
  {
    Vector aiQueue = new Vector();
    Vector actions = new Vector();

    StringBuffer battleLog = new StringBuffer();
    this.roundLogs.add(battleLog);

    buildActions(this.actions, actions, aiQueue);

    ++round;
    this.actions = actions;

    boolean left = allSideDefeated((byte)1);
    boolean right = allSideDefeated((byte)2);
    int state = 5;
    if (left && right) {
      state = 3;
    }
    else if (left) {
      state = 2;
    }
    else if (right) {
      state = 1;
    }
    else if (this.round >= 30) {
      state = 4;
    }

    this.state = (byte)state;

    this.state = (byte)state;

    return aiQueue;
  }

  public final boolean isRunning() { return state != 5; }

  public final byte getState() {
    return state;
  }

  public final void clearSpawns()
  {
    this.spawnList = null;
    this.spawnIndex = 0;
  }

  /**
   * Null when nothing is loaded or the cursor has run past the end; advanceSpawn moves the cursor
   * on.
   */
  public final DialogLine currentSpawn()
  {
    if ((this.spawnList == null) || (this.spawnIndex < 0) || (this.spawnIndex >= this.spawnList.size()))
    {
      return null;
    }
    return (DialogLine)this.spawnList.get(this.spawnIndex);
  }

  public final void advanceSpawn()
  {
    ++this.spawnIndex;
  }

  public final boolean hasSpawn()
  {
    return (this.spawnList != null) && (this.spawnIndex >= 0) && (this.spawnIndex < this.spawnList.size());
  }

  /**
   * 3 through round 5, 2 through round 10, 1 through round 20 and 0 after that. Example: round 12
   * gives 1.
   */
  public final byte getTempoLevel()
  {
    if (round <= 5) {
      return 3;
    }
    if (round <= 10) {
      return 2;
    }
    if (round <= 20) {
      return 1;
    }

    return 0;
  }

  /**
   * Joins the per-round buffers with a vertical bar; each rage-skill entry inside a buffer ends
   * with a comma.
   */
  public final String getRoundLog()
  {
    StringBuffer log = new StringBuffer();
    for (int i = 0; i < this.roundLogs.size(); i++) {
      if (i != 0) log.append("|");
      StringBuffer roundLog = (StringBuffer)this.roundLogs.get(i);
      if (roundLog != null) {
        log.append(roundLog.toString());
      }
    }
    return log.toString();
  }

  /**
   * Battle id and round on one line, then one line per occupied slot.
   */
  @Override
  public final String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(" # Battle id:" + this.battleId + "# round:" + this.round);

    sb.append("\n");
    for (int i = 0; i < this.slots.length; i++) {
      if (this.slots[i] != null) {
        sb.append(" pos " + i + " : ");
        sb.append(this.slots[i].toString());
        sb.append("\n");
      }
    }

    return sb.toString();
  }
}
