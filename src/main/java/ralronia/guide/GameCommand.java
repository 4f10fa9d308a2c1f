/*
 * Models game commands as small records: a type code plus generic byte, short and int slots whose
 * meaning depends on the type. The create* factories fill the slots for one type, encodeCommands
 * and decode map them to and from fixed 12-byte big-endian records, and compactBytes and
 * expandBytes shrink a batch by storing the shared 4-byte id only once. Static queues hold
 * commands between receipt and execution: addHashed indexes them by model id, runPending and
 * purgeDelayed run queue heads, and flushPending drains pending into ready for hex output. execute
 * applies one command to game state and returns a status byte that the queue runners use to decide
 * whether the command stays queued.
 */
package ralronia.guide;

import android.os.Message;
import android.util.Log;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import libs.duoku.R;

import ralronia.model.ConfigEntry;
import ralronia.model.Formation2;
import ralronia.model.ItemUpgrade;
import ralronia.model.PetUsage;
import ralronia.model.UpgradeRule;
import ralronia.model.ValueSpec;

import view.AchievementView;
import view.EquipUpgradeView;
import view.HeroSlotLayout;
import view.MatrixPanel;
import view.PlayerInfoPanel;
import view.RechargePanel;
import view.SkillLearnView;

public final class GameCommand {
 /**
  * Commands waiting to be flushed; flushPending copies them into ready, reducing each run of type
  * 49 commands to its last member, and then empties this vector.
  */
 public static final Vector pending = new Vector();
 /**
  * Maps an Integer model id to a Vector of that model's commands in arrival order. addHashed fills
  * it, runPending consumes the head of each Vector, and pruneEmptyQueues drops keys whose Vector
  * has emptied. Commands of types 33 to 36 sit in two Vectors at once, under their modelId and
  * under their intValue.
  */
 private static final Hashtable commandsByModel = new Hashtable();
 /**
  * Arrival order of type 7 and type 9 commands across all models; runPending executes such a
  * command only while it is first here, so jumps of different models keep the order in which they
  * were added.
  */
 private static final Vector jumpQueue = new Vector();
 /**
  * Output list of flushPending. Entries are appended there and only clearAll empties it, so each
  * flush encodes everything accumulated since the last clearAll.
  */
 public static final Vector ready = new Vector();
 public static final byte[] EMPTY_BYTES = new byte[0];
 public static final Vector backlog = new Vector();
 /**
  * Newest-first list filled by enqueueRecent and capped at recentLimit entries.
  */
 public static final Vector recent = new Vector();
 /**
  * Per-model FIFO lists keyed by Integer modelId, filled by enqueueDelayed and drained one head at
  * a time by purgeDelayed; a key is removed once its list empties after a result of 1.
  */
 public static final Hashtable delayed = new Hashtable();
 /**
  * Cap for recent: enqueueRecent removes the element at index recentLimit - 1 before inserting at
  * index 0, so with 5 the list does not grow past 5 through that method.
  */
 public static int recentLimit = 5;
 /**
  * A ready-made record of PAYLOAD_LENGTH bytes whose type byte is Byte.MAX_VALUE (127). No case in
  * decode, execute or toString handles 127, so decoding it yields a command with only type set,
  * toString reports it as UNKNOWN, and a first execute answers -6.
  */
 public static final byte[] DEFAULT_PAYLOAD = new byte[]{ Byte.MAX_VALUE, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
 /**
  * Keys are Integer ids; runPending removes the intValue after a type 35 command runs and the
  * modelId after a type 36 command runs.
  */
 public static final Hashtable blockedIds = new Hashtable();
 public static int serial = 0;

 /**
  * Width of the big-endian model id at record offsets 1 to 4; compactBytes stores it once per
  * batch and expandBytes re-inserts it into each record.
  */
 private static final int ID_LEN = 4;
 /**
  * Bytes per record after the id, offsets 5 to 11. A compacted record keeps its type byte plus
  * these 7, so it takes 8 bytes instead of 12.
  */
 private static final int DATA_LEN = 7;
 /**
  * Size of one full record: 1 type byte + ID_LEN + DATA_LEN = 12.
  */
 private static final int PAYLOAD_LENGTH = 12;

 /**
  * Generic slots whose meaning depends on type; the factory methods, the per-type cases of
  * encodeCommands and decode, and the labels in toString show which slot holds what for each type.
  */
 public byte op;
 public byte param1;
 public byte param2;
 public byte param3;
 public byte param4;
 public byte param5;
 public byte param6;
 /**
  * 16-bit slots written high byte first. For types 60 and 61, shortValue3 packs two bytes (see
  * createAffect), and hasFlag tests bits of shortValue2.
  */
 public short shortValue1;
 public short shortValue2;
 public short shortValue3;
 /**
  * Used only by the battle and animation types 51, 55, 70 and 122, whose records have no model id
  * at offsets 1 to 4.
  */
 public short target;
 /**
  * Key for commandsByModel and the id that most execute branches look up; addHashed refuses 0.
  */
 public int modelId;
 public int intValue;
 /**
  * Overwritten by execute from GameDataLoader.getStage(modelId) on every call, including calls
  * that stop at the execution limit.
  */
 public Hero model = null;
 public Hero[] models = null;
 public byte type = 0;
 /**
  * execute increments execCount before acting and returns 1 without acting once execCount has
  * reached execLimit. With the default limit of 1, the first call does the work and every later
  * call reports 1, so a command that answered 0 or a negative value is removed on the next pass of
  * runPending or purgeDelayed rather than being run again.
  */
 public int execCount = 0;
 public int execLimit = 1;
 public boolean active = true;
 public boolean done = false;
 /**
  * Free text that toString appends for the battle and animation types.
  */
 public String msg = null;

 /**
  * Runs execute on every command in order and reports 8 if any of them returned 8, otherwise 0; a
  * null vector gives -3. Every command runs even after an 8 has been seen, and the commands stay
  * in the vector.
  */
 public static int resolveResult(Vector vector)
 {
  if(vector == null)
   return -3;
  int result = 0;
  Enumeration commandIterator = vector.elements();
  do
  {
   if(!commandIterator.hasMoreElements())
    break;
   GameCommand gamecommand = (GameCommand)commandIterator.nextElement();
   if(gamecommand.execute() == 8)
    result = 8;
  } while(true);
  return result;
 }

 /**
  * Null or empty input yields the empty string; otherwise the commands are serialised to 12-byte
  * records, compacted by compactBytes and rendered by GameUtils.bytesToHex.
  */
 public static String toEncodedString(Vector vector, boolean emptyResult)
 {
  return (vector == null || vector.isEmpty()) ? "" : GameUtils.bytesToHex(encodeCommands(vector.elements(), true));
 }

 /**
  * Moves pending into ready and returns ready encoded as hex. A run of consecutive type 49
  * commands is reduced to its last member, placed where the run ends, and all other commands keep
  * their order. Example: pending [49a, 49b, 12c, 49d] gives ready [49b, 12c, 49d].
  */
 public static String flushPending(boolean unused)
 {
  // The array has one slot more than pending; toArray fills the first pending.size() slots, and
  // the extra slot is then replaced by a fresh type 0 command that acts as an end marker.
  GameCommand[] placeholder = new GameCommand[pending.size() + 1];
  GameCommand[] commands = (GameCommand[])pending.toArray(placeholder);
  // Because the marker is not type 49, reaching it closes a run that lasts to the end of pending,
  // as with 49d in the example; the i != commands.length - 1 check keeps the marker itself out of
  // ready.
  commands[commands.length - 1] = new GameCommand();
  boolean tracking = false;
  int[] pair = null;
  for(int i = 0; i < commands.length; i++)
  {
   GameCommand gamecommand = commands[i];
   if(gamecommand != null)
    if(gamecommand.type == 49)
    {
     // The first type 49 of a run records its index in both entries of pair; later members of the
     // run only move pair[1] forward, so pair[1] always names the latest type 49 seen.
     if(!tracking)
     {
      tracking = true;
      pair = new int[] {
          i, i
      };
     } else
     {
      pair[1] = i;
      continue;
     }
    } else
    {
     // The first non-49 command after a run emits the run's last member before itself, so that
     // member keeps its position relative to the command that follows it.
     if(tracking)
     {
      tracking = false;
      ready.addElement(commands[pair[1]]);
      pair = null;
     }
     if(i != commands.length - 1)
      ready.addElement(gamecommand);
    }
  }

  // pending is emptied only after the copy, and ready is encoded as a whole, so earlier flushed
  // commands appear again in the returned string until clearAll runs.
  pending.removeAllElements();
  return GameUtils.bytesToHex(encodeCommands(ready.elements(), true));
 }

 /**
  * Type 0 is NONE in toString. encodeCommands has no case for it, so it encodes as a type byte
  * followed by eleven zero bytes, and execute answers it with -6.
  */
 public static GameCommand createNoop()
 {
  GameCommand gamecommand = new GameCommand();
  gamecommand.type = 0;
  return gamecommand;
 }

 /**
  * Builds a type 22 record: op at offset 5, the four byte arguments at offsets 6 to 10 (reserved
  * included) and modelId at 1 to 4. execute acts only on op 2, which raises item.ratio, and op 3,
  * which lowers it when allowDowngrade is nonzero.
  */
 public static GameCommand createUpgradeLevel(byte op, byte itemPos, byte onCard, byte cardPos, byte reserved, byte allowDowngrade, int modelId)
 {
  GameCommand gamecommand = new GameCommand();
  gamecommand.type = 22;
  gamecommand.op = op;
  gamecommand.param1 = itemPos;
  gamecommand.param2 = onCard;
  gamecommand.param3 = cardPos;
  gamecommand.param4 = reserved;
  gamecommand.param5 = allowDowngrade;
  gamecommand.modelId = modelId;
  return gamecommand;
 }

 /**
  * Builds a type 16 record with op and the three position bytes at offsets 5 to 8; execute ignores
  * ops 0 and 1 and handles ops 2 and 4.
  */
 public static GameCommand createItemUpgrade(byte op, byte itemPos, byte onCard, byte cardPos, int modelId)
 {
  GameCommand gamecommand = new GameCommand();
  gamecommand.type = 16;
  gamecommand.op = op;
  gamecommand.param1 = itemPos;
  gamecommand.param2 = onCard;
  gamecommand.param3 = cardPos;
  gamecommand.modelId = modelId;
  return gamecommand;
 }

 /**
  * Type 17 record in which attachValue travels as shortValue1 at offsets 9 to 10. execute uses op
  * 1 to attach the gem whose id is attachValue and op 3 to detach it; both use attachPower as the
  * key.
  */
 public static GameCommand createGem(byte op, byte itemPos, byte gemPos, byte attachPower, short attachValue, int modelId)
 {
  GameCommand gamecommand = new GameCommand();
  gamecommand.type = 17;
  gamecommand.op = op;
  gamecommand.param1 = itemPos;
  gamecommand.param2 = gemPos;
  gamecommand.param3 = attachPower;
  gamecommand.shortValue1 = attachValue;
  gamecommand.modelId = modelId;
  return gamecommand;
 }

 /**
  * Type 61 record; param1 is always 0. shortValue3 packs maxDur in the high byte and changeVal in
  * the low byte: maxDur 3 and changeVal -1 give (3 << 8) | 0xFF = 1023. The & 255 matters because
  * a negative changeVal would otherwise sign-extend, set every high bit and turn the result into
  * -1.
  */
 public static GameCommand createAffectBuff(byte flag, byte affectAttr, byte targetType, byte targetPos, short effect, short origData, byte maxDur, byte changeVal)
 {
  GameCommand gamecommand = new GameCommand();
  gamecommand.type = 61;
  gamecommand.op = flag;
  gamecommand.param1 = 0;
  gamecommand.param2 = targetType;
  gamecommand.param3 = targetPos;
  gamecommand.shortValue1 = effect;
  gamecommand.shortValue2 = origData;
  gamecommand.shortValue3 = (short)(maxDur << 8 | changeVal & 255);
  return gamecommand;
 }

 /**
  * Type 71 record laid out at offsets 1 to 8: op, param1, param2 and param3, then shortValue1 and
  * shortValue2. The type 71 layout ends there, so shortValue3 is held only on this object and is
  * not part of the encoded record.
  */
 public static GameCommand createAnimeTarget(byte actor, byte target, byte animeType, byte unused, short origData, short effect, short changeVal)
 {
  GameCommand gamecommand = new GameCommand();
  gamecommand.type = 71;
  gamecommand.op = actor;
  gamecommand.param1 = target;
  gamecommand.param2 = animeType;
  gamecommand.param3 = unused;
  gamecommand.shortValue1 = origData;
  gamecommand.shortValue2 = effect;
  gamecommand.shortValue3 = changeVal;
  return gamecommand;
 }

 /**
  * Type 23 record. modelId is always GameDataLoader.playerId, whatever the arguments, and id
  * travels in intValue at offsets 8 to 11; execute reads op as the slot operation and type1 and
  * type2 as source and destination positions.
  */
 public static GameCommand createBattlePos(byte type, byte type1, byte type2, int id)
 {
  GameCommand gamecommand = new GameCommand();
  gamecommand.type = 23;
  gamecommand.op = type;
  gamecommand.param1 = type1;
  gamecommand.param2 = type2;
  gamecommand.modelId = GameDataLoader.playerId;
  gamecommand.intValue = id;
  return gamecommand;
 }

 /**
  * Type 14 record with op, change and pos at offsets 9 to 11 and itemId as intValue at 5 to 8.
  * execute applies it only when modelId equals the current player's heroId.
  */
 public static GameCommand createBag(byte op, byte change, byte pos, int modelId, int itemId)
 {
  GameCommand gamecommand = new GameCommand();
  gamecommand.type = 14;
  gamecommand.op = op;
  gamecommand.param1 = change;
  gamecommand.param2 = pos;
  gamecommand.modelId = modelId;
  gamecommand.intValue = itemId;
  return gamecommand;
 }

 /**
  * Type 62 record; param1 and param2 are always 0, and only op and shortValue1 (offsets 1 to 5)
  * are part of the type 62 layout. shortValue3 packs instant and react the same way createAffect
  * packs maxDur and changeVal.
  */
 public static GameCommand createAffectRemove(byte actor, byte affectAttr, byte removeType, short origData, byte instant, byte react)
 {
  GameCommand gamecommand = new GameCommand();
  gamecommand.type = 62;
  gamecommand.op = actor;
  gamecommand.param1 = 0;
  gamecommand.param2 = 0;
  gamecommand.shortValue1 = origData;
  gamecommand.shortValue3 = (short)(instant << 8 | react & 255);
  return gamecommand;
 }

 /**
  * Type 15 record: shopType becomes op, comboLevel param1, taxRate param2, basePrice and delta the
  * two shorts at offsets 8 to 11, and pos goes into modelId at 1 to 4. In execute, op selects the
  * sub-operation, and shortValue1 and shortValue2 are read as shopId and pos.
  */
 public static GameCommand createShop(byte shopType, byte comboLevel, byte taxRate, short basePrice, short delta, int pos)
 {
  GameCommand gamecommand = new GameCommand();
  gamecommand.type = 15;
  gamecommand.op = shopType;
  gamecommand.param1 = comboLevel;
  gamecommand.param2 = taxRate;
  gamecommand.shortValue1 = basePrice;
  gamecommand.shortValue2 = delta;
  gamecommand.modelId = pos;
  return gamecommand;
 }

 /**
  * Type 27 record with modelId and count at offsets 1 to 8 and op and param at 9 and 10; execute
  * returns 1 for it without touching state.
  */
 public static GameCommand createStock(byte op, byte param, int modelId, int count)
 {
  GameCommand gamecommand = new GameCommand();
  gamecommand.type = 27;
  gamecommand.op = op;
  gamecommand.param1 = param;
  gamecommand.modelId = modelId;
  gamecommand.intValue = count;
  return gamecommand;
 }

 /**
  * Type 25 record; execute returns 1 without touching state. param lands in intValue at offsets 5
  * to 8 and actionId in op at offset 9.
  */
 public static GameCommand createPlaceholder(byte actionId, int param, int targetMap)
 {
  GameCommand gamecommand = new GameCommand();
  gamecommand.type = 25;
  gamecommand.op = actionId;
  gamecommand.modelId = targetMap;
  gamecommand.intValue = param;
  return gamecommand;
 }

 /**
  * Type 51 record: actor at offset 1 and target at offsets 2 to 3. There is no model id, so these
  * bytes occupy the offsets that compactBytes treats as the shared id.
  */
 public static GameCommand createBattleAttack(byte actor, short target)
 {
  GameCommand gamecommand = new GameCommand();
  gamecommand.type = 51;
  gamecommand.op = actor;
  gamecommand.target = target;
  return gamecommand;
 }

 /**
  * Type 55 record with the three animation shorts cleared; skillPos is written at offset 4, after
  * the actor and target.
  */
 public static GameCommand createBattleSkill(byte actor, short target, byte skillPos)
 {
  GameCommand gamecommand = new GameCommand();
  gamecommand.type = 55;
  gamecommand.op = actor;
  gamecommand.target = target;
  gamecommand.param2 = skillPos;
  gamecommand.shortValue1 = 0;
  gamecommand.shortValue2 = 0;
  gamecommand.shortValue3 = 0;
  return gamecommand;
 }

 /**
  * Type 70 record; target is written last, at offsets 10 to 11, after the three shorts at offsets
  * 4 to 9.
  */
 public static GameCommand createAnimeActor(byte animeType, short target, byte actor, byte animeType2, short origin1, short effect1, short effect2)
 {
  GameCommand gamecommand = new GameCommand();
  gamecommand.type = 70;
  gamecommand.op = animeType;
  gamecommand.target = target;
  gamecommand.param2 = actor;
  gamecommand.param3 = animeType2;
  gamecommand.shortValue1 = origin1;
  gamecommand.shortValue2 = effect1;
  gamecommand.shortValue3 = effect2;
  return gamecommand;
 }

 /**
  * Type 26 record. In execute, op 0 marks the level given by effect on the AchievementView when
  * that view is the current page, and otherwise returns 0 so the command stays queued; other ops
  * return 1.
  */
 public static GameCommand createAchieve(byte type, short effect, int chapterId)
 {
  GameCommand gamecommand = new GameCommand();
  gamecommand.type = 26;
  gamecommand.op = type;
  gamecommand.shortValue1 = effect;
  gamecommand.modelId = chapterId;
  return gamecommand;
 }

 /**
  * Type 12 (ALTER) record: op selects which attribute branch of execute runs, effect becomes
  * shortValue1 at offsets 10 to 11, changeVal becomes the intValue at 5 to 8, and chapterId
  * becomes the modelId that execute resolves through GameDataLoader.getStageById.
  */
 public static GameCommand createAlter(byte type, short effect, int chapterId, int changeVal)
 {
  GameCommand gamecommand = new GameCommand();
  gamecommand.type = 12;
  gamecommand.op = type;
  gamecommand.shortValue1 = effect;
  gamecommand.modelId = chapterId;
  gamecommand.intValue = changeVal;
  return gamecommand;
 }

 /**
  * Type 13 record: heroId goes to intValue (offsets 7 to 10) and the second argument to modelId,
  * which execute resolves as the owner whose card and bag item are removed.
  */
 public static GameCommand createFireHero(int heroId, int type)
 {
  GameCommand gamecommand = new GameCommand();
  gamecommand.type = 13;
  gamecommand.intValue = heroId;
  gamecommand.modelId = type;
  return gamecommand;
 }

 /**
  * Type 24 record; intValue is fixed at Integer.MAX_VALUE. execute passes intValue and jumpType to
  * GameDataCache.findItemEntry and resets the usage count it finds to 0.
  */
 public static GameCommand createResetCount(int targetMap, int unused, short jumpType)
 {
  GameCommand gamecommand = new GameCommand();
  gamecommand.type = 24;
  gamecommand.modelId = targetMap;
  gamecommand.intValue = Integer.MAX_VALUE;
  gamecommand.shortValue1 = jumpType;
  return gamecommand;
 }

 /**
  * Type 50 record; execute only logs it and returns 1.
  */
 public static GameCommand createBattle(short shortValue, int originalMap, int original, byte type)
 {
  GameCommand gamecommand = new GameCommand();
  gamecommand.type = 50;
  gamecommand.modelId = originalMap;
  gamecommand.shortValue1 = shortValue;
  gamecommand.intValue = original;
  gamecommand.op = type;
  return gamecommand;
 }

 /**
  * Indexes a command for runPending under its modelId. Commands of types 33 to 36 are also indexed
  * under intValue, so that runPending can require them to head both models' queues, and types 7
  * and 9 are also appended to jumpQueue. A modelId of 0 is reported through GameUtils.assertTrue
  * and then rejected by the explicit check, so nothing is stored under key 0 from here.
  */
 public static void addHashed(GameCommand gamecommand)
 {
  if(gamecommand != null)
  {
   GameUtils.assertTrue(gamecommand.modelId != 0, (new StringBuilder("hashAdd modelID=0, ctype=")).append(gamecommand.type).append(" c=").append(gamecommand.toString()).toString());
   if(gamecommand.modelId == 0)
    return;
   putIndexed(gamecommand, new Integer(gamecommand.modelId));
   if(gamecommand.type == 33 || gamecommand.type == 35 || gamecommand.type == 34 || gamecommand.type == 36)
    putIndexed(gamecommand, new Integer(gamecommand.intValue));
   if(gamecommand.type == 9 || gamecommand.type == 7)
    jumpQueue.addElement(gamecommand);
  }
 }

 /**
  * Appends to the Vector for the key, creating it on first use. Duplicates are not filtered: a
  * team command whose modelId equals its intValue is appended twice to the same Vector.
  */
 private static void putIndexed(GameCommand gamecommand, Integer integer)
 {
  if(gamecommand == null || integer == null)
   return;
  Vector vector = (Vector)commandsByModel.get(integer);
  if(vector == null)
  {
   vector = new Vector();
   commandsByModel.put(integer, vector);
  }
  vector.addElement(gamecommand);
 }

 /**
  * Serialises each command into a 12-byte record. Byte 0 is the type, multi-byte values are
  * big-endian, and the per-type cases below decide which slots fill offsets 1 to 11; types with no
  * case keep zeros there. The concatenated records are then packed by compactBytes.
  */
 private static byte[] encodeCommands(Enumeration iterator, boolean appendReady)
 {
  ByteArrayOutputStream output = new ByteArrayOutputStream();
  byte[] encoded = null;
  try
  {
   while(iterator.hasMoreElements())
   {
    GameCommand commnad = (GameCommand)iterator.nextElement();
    byte[] bytes = new byte[12];
    bytes[0] = commnad.type;
    // Types that carry a model id put it at offsets 1 to 4, while types 51 to 71 and 122 use those
    // offsets for op, params and shorts.
    switch(commnad.type)
    {
    case 1:
    case 2:
     bytes[5] = commnad.op;
     // Big-endian split: modelId 0x01020304 gives the bytes 01, 02, 03, 04 at offsets 1 to 4.
     bytes[1] = (byte)(commnad.modelId >> 24 & 0xff);
     bytes[2] = (byte)(commnad.modelId >> 16 & 0xff);
     bytes[3] = (byte)(commnad.modelId >> 8 & 0xff);
     bytes[4] = (byte)(commnad.modelId & 0xff);
     break;

    case 4:
     // JUMP (type 4) places gx and gy after the two ints, at offsets 9 and 10, whereas JUMP_IN
     // (type 7) puts them at offsets 5 and 6.
     bytes[9] = commnad.op;
     bytes[10] = commnad.param1;
     bytes[1] = (byte)(commnad.modelId >> 24 & 0xff);
     bytes[2] = (byte)(commnad.modelId >> 16 & 0xff);
     bytes[3] = (byte)(commnad.modelId >> 8 & 0xff);
     bytes[4] = (byte)(commnad.modelId & 0xff);
     bytes[5] = (byte)(commnad.intValue >> 24 & 0xff);
     bytes[6] = (byte)(commnad.intValue >> 16 & 0xff);
     bytes[7] = (byte)(commnad.intValue >> 8 & 0xff);
     bytes[8] = (byte)(commnad.intValue & 0xff);
     break;

    case 7:
     bytes[5] = commnad.op;
     bytes[6] = commnad.param1;
     bytes[7] = commnad.param2;
     bytes[8] = (byte)(commnad.shortValue1 >> 8 & 0xff);
     bytes[9] = (byte)(commnad.shortValue1 & 0xff);
     bytes[1] = (byte)(commnad.modelId >> 24 & 0xff);
     bytes[2] = (byte)(commnad.modelId >> 16 & 0xff);
     bytes[3] = (byte)(commnad.modelId >> 8 & 0xff);
     bytes[4] = (byte)(commnad.modelId & 0xff);
     break;

    case 9:
     bytes[1] = (byte)(commnad.modelId >> 24 & 0xff);
     bytes[2] = (byte)(commnad.modelId >> 16 & 0xff);
     bytes[3] = (byte)(commnad.modelId >> 8 & 0xff);
     bytes[4] = (byte)(commnad.modelId & 0xff);
     break;

    case 10:
    case 49:
     bytes[1] = (byte)(commnad.modelId >> 24 & 0xff);
     bytes[2] = (byte)(commnad.modelId >> 16 & 0xff);
     bytes[3] = (byte)(commnad.modelId >> 8 & 0xff);
     bytes[4] = (byte)(commnad.modelId & 0xff);
     bytes[5] = commnad.op;
     bytes[6] = commnad.param1;
     break;

    case 12:
    case 19:
    case 50:
     // op goes to offset 9 here because offsets 5 to 8 carry intValue; shortValue1 fills the last
     // two bytes, so 300 = 0x012C gives 0x01 and then 0x2C.
     bytes[9] = commnad.op;
     bytes[10] = (byte)(commnad.shortValue1 >> 8 & 0xff);
     bytes[11] = (byte)(commnad.shortValue1 & 0xff);
     bytes[1] = (byte)(commnad.modelId >> 24 & 0xff);
     bytes[2] = (byte)(commnad.modelId >> 16 & 0xff);
     bytes[3] = (byte)(commnad.modelId >> 8 & 0xff);
     bytes[4] = (byte)(commnad.modelId & 0xff);
     bytes[5] = (byte)(commnad.intValue >> 24 & 0xff);
     bytes[6] = (byte)(commnad.intValue >> 16 & 0xff);
     bytes[7] = (byte)(commnad.intValue >> 8 & 0xff);
     bytes[8] = (byte)(commnad.intValue & 0xff);
     break;

    case 13:
    case 21:
     bytes[5] = commnad.op;
     bytes[6] = commnad.param1;
     // For types 13 and 21, intValue starts at offset 7 because op and param1 take offsets 5 and
     // 6.
     bytes[7] = (byte)(commnad.intValue >> 24 & 0xff);
     bytes[8] = (byte)(commnad.intValue >> 16 & 0xff);
     bytes[9] = (byte)(commnad.intValue >> 8 & 0xff);
     bytes[10] = (byte)(commnad.intValue & 0xff);
     bytes[1] = (byte)(commnad.modelId >> 24 & 0xff);
     bytes[2] = (byte)(commnad.modelId >> 16 & 0xff);
     bytes[3] = (byte)(commnad.modelId >> 8 & 0xff);
     bytes[4] = (byte)(commnad.modelId & 0xff);
     break;

    case 14:
     bytes[9] = commnad.op;
     bytes[10] = commnad.param1;
     bytes[11] = commnad.param2;
     bytes[1] = (byte)(commnad.modelId >> 24 & 0xff);
     bytes[2] = (byte)(commnad.modelId >> 16 & 0xff);
     bytes[3] = (byte)(commnad.modelId >> 8 & 0xff);
     bytes[4] = (byte)(commnad.modelId & 0xff);
     bytes[5] = (byte)(commnad.intValue >> 24 & 0xff);
     bytes[6] = (byte)(commnad.intValue >> 16 & 0xff);
     bytes[7] = (byte)(commnad.intValue >> 8 & 0xff);
     bytes[8] = (byte)(commnad.intValue & 0xff);
     break;

    case 15:
    case 20:
     bytes[5] = commnad.op;
     bytes[6] = commnad.param1;
     bytes[7] = commnad.param2;
     bytes[8] = (byte)(commnad.shortValue1 >> 8 & 0xff);
     bytes[9] = (byte)(commnad.shortValue1 & 0xff);
     bytes[10] = (byte)(commnad.shortValue2 >> 8 & 0xff);
     bytes[11] = (byte)(commnad.shortValue2 & 0xff);
     bytes[1] = (byte)(commnad.modelId >> 24 & 0xff);
     bytes[2] = (byte)(commnad.modelId >> 16 & 0xff);
     bytes[3] = (byte)(commnad.modelId >> 8 & 0xff);
     bytes[4] = (byte)(commnad.modelId & 0xff);
     break;

    case 16:
     bytes[5] = commnad.op;
     bytes[6] = commnad.param1;
     bytes[7] = commnad.param2;
     bytes[8] = commnad.param3;
     bytes[1] = (byte)(commnad.modelId >> 24 & 0xff);
     bytes[2] = (byte)(commnad.modelId >> 16 & 0xff);
     bytes[3] = (byte)(commnad.modelId >> 8 & 0xff);
     bytes[4] = (byte)(commnad.modelId & 0xff);
     break;

    case 17:
    case 18:
     bytes[5] = commnad.op;
     bytes[6] = commnad.param1;
     bytes[7] = commnad.param2;
     bytes[8] = commnad.param3;
     bytes[9] = (byte)(commnad.shortValue1 >> 8 & 0xff);
     bytes[10] = (byte)(commnad.shortValue1 & 0xff);
     bytes[1] = (byte)(commnad.modelId >> 24 & 0xff);
     bytes[2] = (byte)(commnad.modelId >> 16 & 0xff);
     bytes[3] = (byte)(commnad.modelId >> 8 & 0xff);
     bytes[4] = (byte)(commnad.modelId & 0xff);
     break;

    case 22:
     bytes[5] = commnad.op;
     bytes[6] = commnad.param1;
     bytes[7] = commnad.param2;
     bytes[8] = commnad.param3;
     bytes[9] = commnad.param4;
     bytes[10] = commnad.param5;
     bytes[1] = (byte)(commnad.modelId >> 24 & 0xff);
     bytes[2] = (byte)(commnad.modelId >> 16 & 0xff);
     bytes[3] = (byte)(commnad.modelId >> 8 & 0xff);
     bytes[4] = (byte)(commnad.modelId & 0xff);
     break;

    case 23:
     bytes[5] = commnad.op;
     bytes[6] = commnad.param1;
     bytes[7] = commnad.param2;
     bytes[1] = (byte)(commnad.modelId >> 24 & 0xff);
     bytes[2] = (byte)(commnad.modelId >> 16 & 0xff);
     bytes[3] = (byte)(commnad.modelId >> 8 & 0xff);
     bytes[4] = (byte)(commnad.modelId & 0xff);
     // Type 23 is the only layout with intValue at offsets 8 to 11, after op and the two position
     // bytes.
     bytes[8] = (byte)(commnad.intValue >> 24 & 0xff);
     bytes[9] = (byte)(commnad.intValue >> 16 & 0xff);
     bytes[10] = (byte)(commnad.intValue >> 8 & 0xff);
     bytes[11] = (byte)(commnad.intValue & 0xff);
     break;

    case 24:
     bytes[5] = (byte)(commnad.intValue >> 24 & 0xff);
     bytes[6] = (byte)(commnad.intValue >> 16 & 0xff);
     bytes[7] = (byte)(commnad.intValue >> 8 & 0xff);
     bytes[8] = (byte)(commnad.intValue & 0xff);
     bytes[9] = (byte)(commnad.shortValue1 >> 8 & 0xff);
     bytes[10] = (byte)(commnad.shortValue1 & 0xff);
     bytes[1] = (byte)(commnad.modelId >> 24 & 0xff);
     bytes[2] = (byte)(commnad.modelId >> 16 & 0xff);
     bytes[3] = (byte)(commnad.modelId >> 8 & 0xff);
     bytes[4] = (byte)(commnad.modelId & 0xff);
     break;

    case 25:
     bytes[5] = (byte)(commnad.intValue >> 24 & 0xff);
     bytes[6] = (byte)(commnad.intValue >> 16 & 0xff);
     bytes[7] = (byte)(commnad.intValue >> 8 & 0xff);
     bytes[8] = (byte)(commnad.intValue & 0xff);
     bytes[9] = commnad.op;
     bytes[1] = (byte)(commnad.modelId >> 24 & 0xff);
     bytes[2] = (byte)(commnad.modelId >> 16 & 0xff);
     bytes[3] = (byte)(commnad.modelId >> 8 & 0xff);
     bytes[4] = (byte)(commnad.modelId & 0xff);
     break;

    case 26:
     bytes[5] = (byte)(commnad.shortValue1 >> 8 & 0xff);
     bytes[6] = (byte)(commnad.shortValue1 & 0xff);
     bytes[7] = commnad.op;
     bytes[1] = (byte)(commnad.modelId >> 24 & 0xff);
     bytes[2] = (byte)(commnad.modelId >> 16 & 0xff);
     bytes[3] = (byte)(commnad.modelId >> 8 & 0xff);
     bytes[4] = (byte)(commnad.modelId & 0xff);
     break;

    case 27:
     bytes[1] = (byte)(commnad.modelId >> 24 & 0xff);
     bytes[2] = (byte)(commnad.modelId >> 16 & 0xff);
     bytes[3] = (byte)(commnad.modelId >> 8 & 0xff);
     bytes[4] = (byte)(commnad.modelId & 0xff);
     bytes[5] = (byte)(commnad.intValue >> 24 & 0xff);
     bytes[6] = (byte)(commnad.intValue >> 16 & 0xff);
     bytes[7] = (byte)(commnad.intValue >> 8 & 0xff);
     bytes[8] = (byte)(commnad.intValue & 0xff);
     bytes[9] = commnad.op;
     bytes[10] = commnad.param1;
     break;

    case 33:
    case 34:
    case 35:
    case 37:
    case 38:
    case 40:
    case 42:
    case 123:
     // These types carry two ints only: modelId at offsets 1 to 4 and intValue at 5 to 8.
     bytes[1] = (byte)(commnad.modelId >> 24 & 0xff);
     bytes[2] = (byte)(commnad.modelId >> 16 & 0xff);
     bytes[3] = (byte)(commnad.modelId >> 8 & 0xff);
     bytes[4] = (byte)(commnad.modelId & 0xff);
     bytes[5] = (byte)(commnad.intValue >> 24 & 0xff);
     bytes[6] = (byte)(commnad.intValue >> 16 & 0xff);
     bytes[7] = (byte)(commnad.intValue >> 8 & 0xff);
     bytes[8] = (byte)(commnad.intValue & 0xff);
     break;

    case 36:
     bytes[9] = commnad.op;
     bytes[10] = commnad.param1;
     bytes[1] = (byte)(commnad.modelId >> 24 & 0xff);
     bytes[2] = (byte)(commnad.modelId >> 16 & 0xff);
     bytes[3] = (byte)(commnad.modelId >> 8 & 0xff);
     bytes[4] = (byte)(commnad.modelId & 0xff);
     bytes[5] = (byte)(commnad.intValue >> 24 & 0xff);
     bytes[6] = (byte)(commnad.intValue >> 16 & 0xff);
     bytes[7] = (byte)(commnad.intValue >> 8 & 0xff);
     bytes[8] = (byte)(commnad.intValue & 0xff);
     break;

    case 48:
     // Type 48 uses all seven data bytes for op and param1 to param6; toString shows each byte as
     // four 2-bit fields.
     bytes[5] = commnad.op;
     bytes[6] = commnad.param1;
     bytes[7] = commnad.param2;
     bytes[8] = commnad.param3;
     bytes[9] = commnad.param4;
     bytes[10] = commnad.param5;
     bytes[11] = commnad.param6;
     bytes[1] = (byte)(commnad.modelId >> 24 & 0xff);
     bytes[2] = (byte)(commnad.modelId >> 16 & 0xff);
     bytes[3] = (byte)(commnad.modelId >> 8 & 0xff);
     bytes[4] = (byte)(commnad.modelId & 0xff);
     break;

    case 51:
     // The battle types start their data at offset 1 because they carry no model id.
     bytes[1] = commnad.op;
     bytes[2] = (byte)(commnad.target >> 8 & 0xff);
     bytes[3] = (byte)(commnad.target & 0xff);
     break;

    case 53:
     bytes[1] = commnad.op;
     break;

    case 54:
     bytes[1] = commnad.op;
     bytes[2] = commnad.param1;
     break;

    case 55:
     bytes[1] = commnad.op;
     bytes[2] = (byte)(commnad.target >> 8 & 0xff);
     bytes[3] = (byte)(commnad.target & 0xff);
     bytes[4] = commnad.param2;
     bytes[5] = (byte)(commnad.shortValue1 >> 8 & 0xff);
     bytes[6] = (byte)(commnad.shortValue1 & 0xff);
     bytes[7] = (byte)(commnad.shortValue2 >> 8 & 0xff);
     bytes[8] = (byte)(commnad.shortValue2 & 0xff);
     bytes[9] = (byte)(commnad.shortValue3 >> 8 & 0xff);
     bytes[10] = (byte)(commnad.shortValue3 & 0xff);
     break;

    case 56:
     bytes[1] = commnad.op;
     bytes[2] = commnad.param1;
     bytes[3] = commnad.param2;
     break;

    case 58:
     bytes[1] = commnad.op;
     bytes[2] = (byte)(commnad.shortValue1 >> 8 & 0xff);
     bytes[3] = (byte)(commnad.shortValue1 & 0xff);
     bytes[4] = (byte)(commnad.shortValue2 >> 8 & 0xff);
     bytes[5] = (byte)(commnad.shortValue2 & 0xff);
     break;

    case 60:
    case 61:
    case 121:
     bytes[1] = commnad.op;
     bytes[2] = commnad.param1;
     bytes[3] = commnad.param2;
     bytes[4] = commnad.param3;
     bytes[5] = (byte)(commnad.shortValue1 >> 8 & 0xff);
     bytes[6] = (byte)(commnad.shortValue1 & 0xff);
     bytes[7] = (byte)(commnad.shortValue2 >> 8 & 0xff);
     bytes[8] = (byte)(commnad.shortValue2 & 0xff);
     bytes[9] = (byte)(commnad.shortValue3 >> 8 & 0xff);
     bytes[10] = (byte)(commnad.shortValue3 & 0xff);
     break;

    case 62:
     bytes[1] = commnad.op;
     bytes[2] = commnad.param1;
     bytes[3] = commnad.param2;
     bytes[4] = (byte)(commnad.shortValue1 >> 8 & 0xff);
     bytes[5] = (byte)(commnad.shortValue1 & 0xff);
     break;

    case 70:
     bytes[1] = commnad.op;
     bytes[2] = commnad.param2;
     bytes[3] = commnad.param3;
     bytes[4] = (byte)(commnad.shortValue1 >> 8 & 0xff);
     bytes[5] = (byte)(commnad.shortValue1 & 0xff);
     bytes[6] = (byte)(commnad.shortValue2 >> 8 & 0xff);
     bytes[7] = (byte)(commnad.shortValue2 & 0xff);
     bytes[8] = (byte)(commnad.shortValue3 >> 8 & 0xff);
     bytes[9] = (byte)(commnad.shortValue3 & 0xff);
     bytes[10] = (byte)(commnad.target >> 8 & 0xff);
     bytes[11] = (byte)(commnad.target & 0xff);
     break;

    case 71:
     bytes[1] = commnad.op;
     bytes[2] = commnad.param1;
     bytes[3] = commnad.param2;
     bytes[4] = commnad.param3;
     bytes[5] = (byte)(commnad.shortValue1 >> 8 & 0xff);
     bytes[6] = (byte)(commnad.shortValue1 & 0xff);
     bytes[7] = (byte)(commnad.shortValue2 >> 8 & 0xff);
     bytes[8] = (byte)(commnad.shortValue2 & 0xff);
     break;

    case 120:
     bytes[5] = commnad.op;
     bytes[6] = commnad.param1;
     bytes[7] = commnad.param2;
     bytes[8] = commnad.param3;
     // Type 120 writes shortValue2, not shortValue1, at offsets 9 to 10, matching decode.
     bytes[9] = (byte)(commnad.shortValue2 >> 8 & 0xff);
     bytes[10] = (byte)(commnad.shortValue2 & 0xff);
     bytes[1] = (byte)(commnad.modelId >> 24 & 0xff);
     bytes[2] = (byte)(commnad.modelId >> 16 & 0xff);
     bytes[3] = (byte)(commnad.modelId >> 8 & 0xff);
     bytes[4] = (byte)(commnad.modelId & 0xff);
     break;

    case 122:
     // Type 122 has neither op nor id: three shorts and then target fill offsets 1 to 8.
     bytes[1] = (byte)(commnad.shortValue1 >> 8 & 0xff);
     bytes[2] = (byte)(commnad.shortValue1 & 0xff);
     bytes[3] = (byte)(commnad.shortValue2 >> 8 & 0xff);
     bytes[4] = (byte)(commnad.shortValue2 & 0xff);
     bytes[5] = (byte)(commnad.shortValue3 >> 8 & 0xff);
     bytes[6] = (byte)(commnad.shortValue3 & 0xff);
     bytes[7] = (byte)(commnad.target >> 8 & 0xff);
     bytes[8] = (byte)(commnad.target & 0xff);
     break;

    case 124:
     bytes[5] = commnad.op;
     bytes[1] = (byte)(commnad.modelId >> 24 & 0xff);
     bytes[2] = (byte)(commnad.modelId >> 16 & 0xff);
     bytes[3] = (byte)(commnad.modelId >> 8 & 0xff);
     bytes[4] = (byte)(commnad.modelId & 0xff);
     break;

    default:
     break;
    }
    // Every command contributes exactly 12 bytes, so the buffer length is a multiple of 12, which
    // compactBytes relies on when it steps by 12.
    output.write(bytes);
   }

   encoded = output.toByteArray();
   output.close();
  }
  catch(Exception _ex) { }
  // The packed result holds the first record's bytes 1 to 4 once, then 8 bytes per record.
  return compactBytes(encoded);
 }

 /**
  * Parses a sequence of chunks, each preceded by one unsigned length byte and holding a packed
  * batch; every chunk is expanded to 12-byte records and each record is decoded. A chunk whose
  * declared length runs past the end stops parsing, and the commands from earlier chunks are still
  * returned. Example: a length byte of 20 followed by 20 bytes expands to 24 bytes, which decode
  * into two commands.
  */
 public static GameCommand[] decodeAll(byte[] raw)
 {
  int total = raw.length;
  Vector vector = new Vector();
  // One buffer is reused for every record; decode copies the values into a new GameCommand and
  // keeps no reference to the array, so overwriting the buffer for the next record does not
  // disturb earlier results.
  byte[] payload = new byte[PAYLOAD_LENGTH];
  int i = 0;
  while(i < total)
  {
   // & 0xff reads the length as unsigned, so the byte 0xC8 means 200 rather than -56. The largest
   // chunk, 255 bytes, holds 31 records (4 + 31 × 8 = 252), and expandBytes skips the 3 leftover
   // bytes.
   int len = raw[i] & 0xff;
   i++;
   if(len > total - i)
    break;
   byte[] chunk = new byte[len];
   System.arraycopy(raw, i, chunk, 0, len);
   i = len + i;
   byte[] expanded = expandBytes(chunk);
   // expandBytes emits only whole 12-byte records, so stepping by PAYLOAD_LENGTH never reads past
   // the end; a chunk shorter than 4 bytes expands to nothing.
   for(int p = 0; p < expanded.length; p += PAYLOAD_LENGTH)
   {
    System.arraycopy(expanded, p, payload, 0, PAYLOAD_LENGTH);
    vector.addElement(decode(payload));
   }
  }

  GameCommand[] commands = new GameCommand[vector.size()];
  vector.copyInto(commands);
  return commands;
 }

 /**
  * Type 60 counterpart of createAffectBuff, with the same slot use and the same packing of maxDur
  * and changeVal into shortValue3.
  */
 public static GameCommand createAffect(byte flag, byte affectAttr, byte targetType, byte targetPos, short effect, short origData, byte maxDur, byte changeVal)
 {
  GameCommand gamecommand = new GameCommand();
  gamecommand.type = 60;
  gamecommand.op = flag;
  gamecommand.param1 = 0;
  gamecommand.param2 = targetType;
  gamecommand.param3 = targetPos;
  gamecommand.shortValue1 = effect;
  gamecommand.shortValue2 = origData;
  gamecommand.shortValue3 = (short)(maxDur << 8 | changeVal & 255);
  return gamecommand;
 }

 /**
  * Type 4 (JUMP) record: gx and gy become op and param1 at offsets 9 and 10, and originalMap
  * becomes the intValue at 5 to 8. Type 4 is not one of the types that addHashed puts into
  * jumpQueue.
  */
 public static GameCommand createJump(byte gx, byte gy, int modelId, int originalMap)
 {
  GameCommand gamecommand = new GameCommand();
  gamecommand.type = 4;
  gamecommand.op = gx;
  gamecommand.param1 = gy;
  gamecommand.modelId = modelId;
  gamecommand.intValue = originalMap;
  return gamecommand;
 }

 /**
  * Inverse of the per-type layouts in encodeCommands: reads the type at offset 0 and fills only
  * the slots that type uses, so every other field keeps its default. Arrays longer than 12 give
  * null, and a shorter array throws ArrayIndexOutOfBoundsException for types that read the high
  * offsets. Unknown types return a command with only type set.
  */
 public static GameCommand decode(byte[] data)
 {
  if(data == null)
   return null;
  if(data.length < 0 || data.length > PAYLOAD_LENGTH)
   return null;
  GameCommand c = new GameCommand();
  c.type = data[0];
  switch(c.type)
  {
  case 1:
  case 2:
   c.op = data[5];
   // Each byte is masked with & 255 before shifting so that its sign does not spread: without the
   // mask, the byte 0x80 would widen to 0xFFFFFF80 and overwrite the higher bytes already ORed in.
   c.modelId = (data[1] & 255) << 24 | (data[2] & 255) << 16 | (data[3] & 255) << 8 | data[4] & 255;
   break;

  case 4:
   c.op = data[9];
   c.param1 = data[10];
   c.modelId = (data[1] & 255) << 24 | (data[2] & 255) << 16 | (data[3] & 255) << 8 | data[4] & 255;
   c.intValue = (data[5] & 255) << 24 | (data[6] & 255) << 16 | (data[7] & 255) << 8 | data[8] & 255;
   break;

  case 7:
   c.op = data[5];
   c.param1 = data[6];
   c.param2 = data[7];
   // The two bytes join into 16 bits, and the cast restores the sign: 0xFF and 0xFE give 0xFFFE,
   // which becomes -2.
   c.shortValue1 = (short)((data[8] & 255) << 8 | data[9] & 255);
   c.modelId = (data[1] & 255) << 24 | (data[2] & 255) << 16 | (data[3] & 255) << 8 | data[4] & 255;
   break;

  case 9:
   c.modelId = (data[1] & 255) << 24 | (data[2] & 255) << 16 | (data[3] & 255) << 8 | data[4] & 255;
   break;

  case 10:
  case 49:
   c.modelId = (data[1] & 255) << 24 | (data[2] & 255) << 16 | (data[3] & 255) << 8 | data[4] & 255;
   c.op = data[5];
   c.param1 = data[6];
   break;

  case 12:
  case 19:
  case 50:
   c.op = data[9];
   c.shortValue1 = (short)((data[10] & 255) << 8 | data[11] & 255);
   c.modelId = (data[1] & 255) << 24 | (data[2] & 255) << 16 | (data[3] & 255) << 8 | data[4] & 255;
   c.intValue = (data[5] & 255) << 24 | (data[6] & 255) << 16 | (data[7] & 255) << 8 | data[8] & 255;
   break;

  case 13:
  case 21:
   c.op = data[5];
   c.param1 = data[6];
   c.intValue = (data[7] & 255) << 24 | (data[8] & 255) << 16 | (data[9] & 255) << 8 | data[10] & 255;
   c.modelId = (data[1] & 255) << 24 | (data[2] & 255) << 16 | (data[3] & 255) << 8 | data[4] & 255;
   break;

  case 14:
   c.op = data[9];
   c.param1 = data[10];
   c.param2 = data[11];
   c.modelId = (data[1] & 255) << 24 | (data[2] & 255) << 16 | (data[3] & 255) << 8 | data[4] & 255;
   c.intValue = (data[5] & 255) << 24 | (data[6] & 255) << 16 | (data[7] & 255) << 8 | data[8] & 255;
   break;

  case 15:
  case 20:
   c.op = data[5];
   c.param1 = data[6];
   c.param2 = data[7];
   c.shortValue1 = (short)((data[8] & 255) << 8 | data[9] & 255);
   c.shortValue2 = (short)((data[10] & 255) << 8 | data[11] & 255);
   c.modelId = (data[1] & 255) << 24 | (data[2] & 255) << 16 | (data[3] & 255) << 8 | data[4] & 255;
   break;

  case 16:
   c.op = data[5];
   c.param1 = data[6];
   c.param2 = data[7];
   c.param3 = data[8];
   c.modelId = (data[1] & 255) << 24 | (data[2] & 255) << 16 | (data[3] & 255) << 8 | data[4] & 255;
   break;

  case 17:
  case 18:
   c.op = data[5];
   c.param1 = data[6];
   c.param2 = data[7];
   c.param3 = data[8];
   c.shortValue1 = (short)((data[9] & 255) << 8 | data[10] & 255);
   c.modelId = (data[1] & 255) << 24 | (data[2] & 255) << 16 | (data[3] & 255) << 8 | data[4] & 255;
   break;

  case 22:
   c.op = data[5];
   c.param1 = data[6];
   c.param2 = data[7];
   c.param3 = data[8];
   c.param4 = data[9];
   c.param5 = data[10];
   c.modelId = (data[1] & 255) << 24 | (data[2] & 255) << 16 | (data[3] & 255) << 8 | data[4] & 255;
   break;

  case 23:
   c.op = data[5];
   c.param1 = data[6];
   c.param2 = data[7];
   c.intValue = (data[8] & 255) << 24 | (data[9] & 255) << 16 | (data[10] & 255) << 8 | data[11] & 255;
   c.modelId = (data[1] & 255) << 24 | (data[2] & 255) << 16 | (data[3] & 255) << 8 | data[4] & 255;
   break;

  case 24:
   c.shortValue1 = (short)((data[9] & 255) << 8 | data[10] & 255);
   c.intValue = (data[5] & 255) << 24 | (data[6] & 255) << 16 | (data[7] & 255) << 8 | data[8] & 255;
   c.modelId = (data[1] & 255) << 24 | (data[2] & 255) << 16 | (data[3] & 255) << 8 | data[4] & 255;
   break;

  case 25:
   c.op = data[9];
   c.intValue = (data[5] & 255) << 24 | (data[6] & 255) << 16 | (data[7] & 255) << 8 | data[8] & 255;
   c.modelId = (data[1] & 255) << 24 | (data[2] & 255) << 16 | (data[3] & 255) << 8 | data[4] & 255;
   break;

  case 26:
   c.shortValue1 = (short)((data[5] & 255) << 8 | data[6] & 255);
   c.op = data[7];
   c.modelId = (data[1] & 255) << 24 | (data[2] & 255) << 16 | (data[3] & 255) << 8 | data[4] & 255;
   break;

  case 27:
   c.modelId = (data[1] & 255) << 24 | (data[2] & 255) << 16 | (data[3] & 255) << 8 | data[4] & 255;
   c.intValue = (data[5] & 255) << 24 | (data[6] & 255) << 16 | (data[7] & 255) << 8 | data[8] & 255;
   c.op = data[9];
   c.param1 = data[10];
   break;

  case 33:
  case 34:
  case 35:
  case 37:
  case 38:
  case 40:
  case 42:
  case 123:
   c.modelId = (data[1] & 255) << 24 | (data[2] & 255) << 16 | (data[3] & 255) << 8 | data[4] & 255;
   c.intValue = (data[5] & 255) << 24 | (data[6] & 255) << 16 | (data[7] & 255) << 8 | data[8] & 255;
   break;

  case 36:
   c.op = data[9];
   c.param1 = data[10];
   c.modelId = (data[1] & 255) << 24 | (data[2] & 255) << 16 | (data[3] & 255) << 8 | data[4] & 255;
   c.intValue = (data[5] & 255) << 24 | (data[6] & 255) << 16 | (data[7] & 255) << 8 | data[8] & 255;
   break;

  case 48:
   c.op = data[5];
   c.param1 = data[6];
   c.param2 = data[7];
   c.param3 = data[8];
   c.param4 = data[9];
   c.param5 = data[10];
   c.param6 = data[11];
   c.modelId = (data[1] & 255) << 24 | (data[2] & 255) << 16 | (data[3] & 255) << 8 | data[4] & 255;
   break;

  case 51:
   c.op = data[1];
   // target is rebuilt from offsets 2 and 3 for the battle types, mirroring encodeCommands.
   c.target = (short)((data[2] & 255) << 8 | data[3] & 255);
   break;

  case 53:
   c.op = data[1];
   break;

  case 54:
   c.op = data[1];
   c.param1 = data[2];
   break;

  case 55:
   c.op = data[1];
   c.target = (short)((data[2] & 255) << 8 | data[3] & 255);
   c.param2 = data[4];
   c.shortValue1 = (short)((data[5] & 255) << 8 | data[6] & 255);
   c.shortValue2 = (short)((data[7] & 255) << 8 | data[8] & 255);
   c.shortValue3 = (short)((data[9] & 255) << 8 | data[10] & 255);
   break;

  case 56:
   c.op = data[1];
   c.param1 = data[2];
   c.param2 = data[3];
   break;

  case 58:
   c.op = data[1];
   c.shortValue1 = (short)((data[2] & 255) << 8 | data[3] & 255);
   c.shortValue2 = (short)((data[4] & 255) << 8 | data[5] & 255);
   break;

  case 60:
  case 61:
  case 121:
   c.op = data[1];
   c.param1 = data[2];
   c.param2 = data[3];
   c.param3 = data[4];
   c.shortValue1 = (short)((data[5] & 255) << 8 | data[6] & 255);
   c.shortValue2 = (short)((data[7] & 255) << 8 | data[8] & 255);
   c.shortValue3 = (short)((data[9] & 255) << 8 | data[10] & 255);
   break;

  case 62:
   c.op = data[1];
   c.param1 = data[2];
   c.param2 = data[3];
   c.shortValue1 = (short)((data[4] & 255) << 8 | data[5] & 255);
   break;

  case 70:
   c.op = data[1];
   c.param2 = data[2];
   c.param3 = data[3];
   c.shortValue1 = (short)((data[4] & 255) << 8 | data[5] & 255);
   c.shortValue2 = (short)((data[6] & 255) << 8 | data[7] & 255);
   c.shortValue3 = (short)((data[8] & 255) << 8 | data[9] & 255);
   c.target = (short)((data[10] & 255) << 8 | data[11] & 255);
   break;

  case 71:
   c.op = data[1];
   c.param1 = data[2];
   c.param2 = data[3];
   c.param3 = data[4];
   c.shortValue1 = (short)((data[5] & 255) << 8 | data[6] & 255);
   c.shortValue2 = (short)((data[7] & 255) << 8 | data[8] & 255);
   break;

  case 120:
   c.op = data[5];
   c.param1 = data[6];
   c.param2 = data[7];
   c.param3 = data[8];
   // Reads shortValue2, not shortValue1, as in the type 120 encoding.
   c.shortValue2 = (short)((data[9] & 255) << 8 | data[10] & 255);
   c.modelId = (data[1] & 255) << 24 | (data[2] & 255) << 16 | (data[3] & 255) << 8 | data[4] & 255;
   break;

  case 122:
   c.shortValue1 = (short)((data[1] & 255) << 8 | data[2] & 255);
   c.shortValue2 = (short)((data[3] & 255) << 8 | data[4] & 255);
   c.shortValue3 = (short)((data[5] & 255) << 8 | data[6] & 255);
   c.target = (short)((data[7] & 255) << 8 | data[8] & 255);
   break;

  case 124:
   c.op = data[5];
   c.modelId = (data[1] & 255) << 24 | (data[2] & 255) << 16 | (data[3] & 255) << 8 | data[4] & 255;
   break;

  default:
   break;
  }
  return c;
 }

 /**
  * Resets every shared queue and index, plus GameDataLoader.chatList. jumpQueue has to be cleared
  * together with commandsByModel: a stale jumpQueue head would make runPending hold back every
  * later jump, because only the first entry of jumpQueue may run.
  */
 public static void clearAll()
 {
  commandsByModel.clear();
  delayed.clear();
  pending.removeAllElements();
  blockedIds.clear();
  jumpQueue.removeAllElements();
  recent.removeAllElements();
  GameDataLoader.chatList.clear();
  ready.removeAllElements();
 }

 /**
  * Appends to the model's delayed list, creating the list on first use; unlike addHashed, it
  * accepts modelId 0.
  */
 public static void enqueueDelayed(GameCommand gamecommand)
 {
  if(gamecommand == null)
   return;
  Integer integer = new Integer(gamecommand.modelId);
  Vector vector = (Vector)delayed.get(integer);
  if(vector == null)
  {
   vector = new Vector();
   delayed.put(integer, vector);
  }
  vector.addElement(gamecommand);
 }

 /**
  * Records a command in recent only when GameDataLoader.getStage(modelId) finds something and
  * either there is no current battle or intValue equals the current player's heroId. Newest
  * entries go to index 0; at the cap, the entry at recentLimit - 1 is removed first, so with the
  * default of 5 a sixth entry pushes out the oldest one. flagPending is raised for each accepted
  * entry.
  */
 public static void enqueueRecent(GameCommand gamecommand)
 {
  if(gamecommand == null)
   return;
  int i = gamecommand.modelId;
  int j = gamecommand.intValue;
  Hero gameentity = GameDataLoader.getStage(i);
  if(gameentity == null)
   return;
  if(GameDataLoader.currentBattle == null || j == GameDataLoader.currentBattle.heroId)
  {
   if(recent.size() >= recentLimit)
    recent.removeElementAt(recentLimit - 1);
   recent.insertElementAt(gamecommand, 0);
   GameDataLoader.flagPending = true;
  }
 }

 // Executes the head command of every model queue; team commands run only when they head both queues.
 public static int runPending()
 {
  // Results are ORed together. A combined value above 1 ends the walk at once (1 | 2 = 3), while
  // negative results keep the value negative (-3 | 1 = -3) and do not trigger the early return.
  int status = 0;
  boolean pruneDirty = false;
  // Keys are not removed during the walk; queues that become empty stay in place and are removed
  // afterwards by pruneEmptyQueues when pruneDirty is set.
  Enumeration commandsEnum = commandsByModel.keys();
  do
  {
   if(!commandsEnum.hasMoreElements())
    break;
   Integer integer = (Integer)commandsEnum.nextElement();
   Vector vector = (Vector)commandsByModel.get(integer);
   if(vector == null || vector.isEmpty())
    continue;
   // Only the head of each model's queue is considered in a call, so a model's later commands wait
   // until the earlier ones are removed.
   GameCommand commnad = (GameCommand)vector.elementAt(0);
   if(commnad == null)
   {
    vector.removeElementAt(0);
    pruneDirty = true;
    continue;
   }
   // Team commands (INVITE, JOIN, KICK and LEAVE in toString) live in two queues. They are handled
   // only when reached through the queue keyed by their modelId, so the visit through the intValue
   // queue does nothing and the command does not run twice.
   if(commnad.type == 33 || commnad.type == 35 || commnad.type == 34 || commnad.type == 36)
   {
    if(integer.intValue() != commnad.modelId)
     continue;
    Vector inviting = (Vector)commandsByModel.get(new Integer(commnad.modelId));
    Vector members = (Vector)commandsByModel.get(new Integer(commnad.intValue));
    // A team command missing from either queue is discarded from the current one instead of
    // waiting indefinitely for a partner queue.
    if(inviting == null)
    {
     vector.removeElement(commnad);
     pruneDirty = true;
     continue;
    }
    if(members == null)
    {
     vector.removeElement(commnad);
     pruneDirty = true;
     continue;
    }
    if(!inviting.contains(commnad))
    {
     vector.removeElement(commnad);
     pruneDirty = true;
     continue;
    }
    if(!members.contains(commnad))
    {
     vector.removeElement(commnad);
     pruneDirty = true;
     continue;
    }
    // The command must be first in both queues: with a member queue of [X, T] and an inviter queue
    // of [T], T waits until X has been removed.
    if(members.firstElement() != commnad || inviting.firstElement() != commnad)
     continue;
    // Unlike an ordinary command, a team command is removed from both queues whatever execute
    // returns, including 0.
    int result = commnad.execute();
    status |= result;
    inviting.removeElement(commnad);
    members.removeElement(commnad);
    // A KICK releases its member id from blockedIds, and a LEAVE releases its own id.
    if(commnad.type == 35)
     blockedIds.remove(new Integer(commnad.intValue));
    if(commnad.type == 36)
    {
     blockedIds.remove(new Integer(commnad.modelId));
     pruneDirty = true;
    } else
    {
     pruneDirty = true;
    }
   } else
   if(commnad.type == 7 || commnad.type == 9)
   {
    // Jump commands are expected to be in jumpQueue through addHashed; if jumpQueue is empty
    // anyway, the command runs and is removed without any ordering.
    GameUtils.assertTrue(!jumpQueue.isEmpty(), "hashExecute JUMP exist but jumpQueue.isEmpty");
    if(!jumpQueue.isEmpty())
    {
     // Only the first jump in jumpQueue may run, so a model whose head is a jump waits while
     // another model's jump is ahead of it.
     if(jumpQueue.firstElement() != commnad)
      continue;
     int result = commnad.execute();
     status |= result;
     // A jump is removed from both structures whatever execute returns, and this branch does not
     // set pruneDirty.
     vector.removeElement(commnad);
     jumpQueue.removeElementAt(0);
    } else
    {
     int result = commnad.execute();
     status |= result;
     vector.removeElement(commnad);
     continue;
    }
   } else
   {
    int result = commnad.execute();
    // A 0 result leaves the command at the head for a later call; any other result, including a
    // negative one, removes it.
    if(result == 0)
     continue;
    status |= result;
    vector.removeElement(commnad);
    pruneDirty = true;
   }
   // Returning here skips pruneEmptyQueues even when pruneDirty is set; the empty vectors are
   // removed by a later call that completes the walk.
   if(status > 1)
    return status;
   byte byte0 = commnad.type;
  } while(true);
  if(pruneDirty)
   pruneEmptyQueues();
  return status;
 }

 // Packs 12-byte records: the shared 4-byte id once, then type plus 7 trailing bytes per record.
 private static byte[] compactBytes(byte[] src)
 {
  int srcLen = src.length;
  // An empty buffer gives an empty result; the loop below expects a length that is a multiple of
  // 12, as encodeCommands produces.
  if(srcLen == 0)
   return new byte[0];
  // The packed form is never larger than the source: n records shrink from 12n to 4 + 8n bytes, so
  // 3 records go from 36 to 28 and src.length is enough room.
  byte[] dataTemp = new byte[src.length];
  int dstPos = ID_LEN;
  // The id is taken from the first record only; bytes 1 to 4 of every later record are dropped, so
  // a batch must share those bytes for expandBytes to rebuild it exactly.
  System.arraycopy(src, 1, dataTemp, 0, ID_LEN);

  for(int i = 0; i < srcLen; i += 12)
  {
   // Copies the record's type byte, then its bytes at i + 5 to i + 11.
   dataTemp[dstPos++] = src[i];
   System.arraycopy(src, i + 1 + ID_LEN, dataTemp, dstPos, DATA_LEN);
   dstPos += DATA_LEN;
  }

  // Trims the scratch buffer to the bytes actually written.
  byte[] data = new byte[dstPos];
  System.arraycopy(dataTemp, 0, data, 0, dstPos);
  return data;
 }

 // Reverses compactBytes: re-inserts the shared 4-byte id after each record's type byte.
 private static byte[] expandBytes(byte[] src)
 {
  if(src == null)
   return null;
  // A chunk shorter than the id carries no records and yields an empty array; null input stays
  // null.
  if(src.length < ID_LEN)
   return new byte[0];
  byte[] data;

  byte[] max = new byte[]{ 0, 0, 0, 0, 0, 0, 0 };
  int maxLen = src.length;
  ByteArrayOutputStream out = new ByteArrayOutputStream(48);
  byte[] id = new byte[ID_LEN];
  System.arraycopy(src, 0, id, 0, ID_LEN);
  // i points at a record's type byte; the i++ inside the loop plus the i += 7 step advance exactly
  // 8 bytes per record.
  for(int i = 4; i < maxLen; i += 7)
  {
   // A record needs its type byte and 7 data bytes, so fewer than 8 remaining bytes are ignored.
   // For a 12-byte chunk, i = 4 and 4 + 8 = 12 fits, so one record is produced and the loop ends
   // at i = 12.
   if(i + 8 > maxLen)
    break;
   out.write(src[i]);
   i++;
   // Each rebuilt record is the type, the shared id and 7 data bytes, 12 bytes in the layout that
   // decode reads.
   out.write(id, 0, ID_LEN);
   out.write(src, i, DATA_LEN);
  }

  data = out.toByteArray();
  return data;
 }

 /**
  * Executes the head of each model's delayed list once. A result of 1 removes the command, and the
  * key when its list empties, while 0 and negative results leave it at the head. Because execute
  * returns 1 once execCount reaches execLimit, a head that answered -3 on one call is removed on
  * the next call under the default limit of 1.
  */
 public static void purgeDelayed()
 {
  Enumeration delayEnum = delayed.keys();
  do
  {
   if(!delayEnum.hasMoreElements())
    break;
   Integer integer = (Integer)delayEnum.nextElement();
   Vector delayList = (Vector)delayed.get(integer);
   if(delayList == null || delayList.isEmpty())
    continue;
   GameCommand commnad = (GameCommand)delayList.elementAt(0);
   if(commnad == null)
   {
    // A null head is dropped and that model waits until the next call.
    delayList.removeElementAt(0);
   } else
   {
    int result = commnad.execute();
    if(result == 0)
     continue;
    if(result == 1)
    {
     delayList.removeElement(commnad);
     if(delayList.isEmpty())
      delayed.remove(integer);
    }
   }
  } while(true);
 }

 /**
  * Removes keys whose Vector is missing or empty, so finished models do not stay in
  * commandsByModel.
  */
 private static void pruneEmptyQueues()
 {
  Enumeration queueEnum = commandsByModel.keys();
  do
  {
   if(!queueEnum.hasMoreElements())
    break;
   Integer integer = (Integer)queueEnum.nextElement();
   if(integer == null)
    continue;
   Vector vector = (Vector)commandsByModel.get(integer);
   if(vector == null || vector.isEmpty())
    commandsByModel.remove(integer);
  } while(true);
 }

 /**
  * Tests bits of shortValue2 for the affect types 60 and 61 only; every other type answers false.
  * Example: shortValue2 0x0005 gives true with mask 4 and false with mask 2.
  */
 public final boolean hasFlag(int mask)
 {
  return type == 61 || type == 60 ? (shortValue2 & mask) != 0 : false;
 }

 public final int getModelId()
 {
  return modelId;
 }

 /**
  * Applies the command to game state according to its type and returns a status byte: 1 when
  * handled, which includes many branches that find nothing to do; 0 when a precondition is unmet
  * and the command should wait; and -1, -3 or -6 on the failure paths below. runPending removes a
  * command on any nonzero result, purgeDelayed only on 1.
  */
 public final byte execute()
 {
  model = GameDataLoader.getStage(this.modelId);
  int result;
  if(execCount >= execLimit)
  {
   result = 1;
  } else
  {
   execCount++;
   // The label lets branches nested in inner switches leave with their chosen result through break
   // exec; a plain break inside an inner switch exits only that switch and falls through to the
   // result = 1 that follows it.
   exec:
   switch(type)
   {
   case 12:
   {
    // For ALTER, op picks the attribute branch, shortValue1 is a secondary argument and intValue
    // is the value; the model is looked up with getStageById rather than getStage.
    byte attrId = op;
    short shortArg = shortValue1;
    int targetId = modelId;
    int value = intValue;
    Hero hero = GameDataLoader.getStageById(targetId);
    // A missing model or op 82 does nothing and still reports 1.
    if(hero != null && attrId != 82)
    {
     if(attrId == 99)
     {
      // Op 99 adds intValue to dodgeBonus, and only when the model is a BattleUnit.
      if(hero instanceof BattleUnit)
       ((BattleUnit)hero).dodgeBonus += intValue;
      result = 1;
      break;
     }
     if(attrId == 31)
     {
      if(!(hero instanceof BattleUnit))
      {
       result = 0;
       break;
      }
      // Chapter and stage are written first, and currentMapId is bumped only when value exceeds
      // the previous chapter, so a 0 result for a missing formation leaves these writes in place.
      if(value > ((BattleUnit)hero).currentChapter)
       GameDataLoader.currentMapId++;
      ((BattleUnit)hero).currentChapter = value;
      ((BattleUnit)hero).currentStage = (byte)shortArg;
      Formation2 entry = GameDataCache.getFormation(GameDataLoader.currentMapId);
      if(entry == null)
      {
       result = 0;
       break;
      }
      // When the formation after this one is within maxSlot but not cached yet, a request for
      // entry.id + 1 is queued through GameView.queueMessage.
      if(entry.id < GameDataCache.maxSlot && GameDataCache.getFormation(entry.id + 1) == null)
       GameView.queueMessage(GameDataLoader.buildSeedUrl(String.valueOf(entry.id + 1), 1, 0L));
      result = 1;
      break;
     }
     if(attrId == 121)
     {
      // Adds intValue to the current bonus quantity only when that bonus's id equals shortValue1;
      // every other case still reports 1.
      if(GameDataCache.currentBonus != null && GameDataCache.currentBonus.id == this.shortValue1)
       GameDataCache.currentBonus.quantity += intValue;
      result = 1;
      break;
     }
     if(attrId == 120)
     {
      if(!(hero instanceof BattleUnit))
      {
       result = 0;
       break;
      }
      // Same pattern as op 31, using maxCapacity, colorFlag, extraProgress and maxIndex.
      if(value > ((BattleUnit)hero).maxCapacity)
       GameDataLoader.extraProgress++;
      ((BattleUnit)hero).maxCapacity = value;
      ((BattleUnit)hero).colorFlag = (byte)shortArg;
      Formation2 entry = GameDataCache.getFormation(GameDataLoader.extraProgress);
      if(entry == null)
      {
       result = 0;
       break;
      }
      if(entry.id < GameDataCache.maxIndex && GameDataCache.getFormation(entry.id + 1) == null)
       GameView.queueMessage(GameDataLoader.buildSeedUrl(String.valueOf(entry.id + 1), 1, 0L));
      result = 1;
      break;
     }
     if(attrId == 40)
     {
      // shortArg packs an index in its high byte and a status in its low byte: 0x0203 gives index
      // 2 and status 3. The stored status is only ever raised, and this branch ends with the
      // common result of 1.
      int status = shortArg & 0xff;
      int index = shortArg >> 8 & 0xff;
      Formation2 entry = GameDataCache.getFormation(value);
      if(entry != null && status > entry.getStatus(index))
       entry.setStatus(index, (byte)status);
     } else
     {
      if(attrId == 47)
      {
       // A value of 0 or less clears all traits; a positive value sets the trait byte at value to
       // shortArg.
       if(value <= 0)
        ((BattleUnit)hero).clearTraits();
       else
        ((BattleUnit)hero).setTraitByte(value, (byte)shortArg);
       result = 1;
       break;
      }
      if(attrId == 51)
      {
       // Passes heroId, Integer.MAX_VALUE, value and shortArg to addItemCountWithType, then ends
       // with the common result of 1.
       GameDataCache.addItemCountWithType(hero.heroId, Integer.MAX_VALUE, value, shortArg);
      } else
      {
       if(attrId == 119)
       {
        // The flags go to the current player whichever model was resolved, and a RechargePanel on
        // screen is sent message 20036 through pageHandler.
        GameDataLoader.currentBattle.activeFlags = value;
        HeroSlotLayout page = MainActivity.gameView.currentPage();
        if(page != null && page instanceof RechargePanel)
        {
         Message message = GameView.pageHandler.obtainMessage(20036, page);
         GameView.pageHandler.sendMessage(message);
        }
        result = 1;
        break;
       }
       if(attrId == 45)
       {
        if(!(hero instanceof BattleUnit))
        {
         result = 0;
         break;
        }
        ((BattleUnit)hero).setAttr((byte)45, value);
        // A positive shortArg is a delay in seconds: 30 sets nextRecoverTime to now + 30000 ms.
        // The product fits an int, since a short is at most 32767.
        if(shortArg > 0)
         PlayerInfoPanel.nextRecoverTime = System.currentTimeMillis() + shortArg * 1000;
        result = 1;
        break;
       }
       // Ops 90 and -16 to -1 take the final else, which calls setAttr and then refresh; every
       // other op, including -23, -24 and -25, is handled in this branch.
       if(attrId != 90 && (attrId < -16 || attrId >= 0))
       {
        if(attrId == -24)
        {
         Hero.placeholder(value);
        } else
        if(attrId == -25)
        {
         // Any nonzero value sets locked.
         hero.locked = value != 0;
        } else
        {
         if(attrId == 92)
         {
          if(hero instanceof BattleUnit)
          {
           // A shortArg of 1 clears the slot given by value; any other shortArg removes the buff
           // slot instead.
           if(shortArg == 1)
            ((BattleUnit)hero).clearSlot(value);
           else
            ((BattleUnit)hero).removeBuffSlot(value);
          }
          result = 1;
          break;
         }
         if(attrId == -23)
         {
          if(hero instanceof BattleUnit)
          {
           // Sets the stage of the found skill to shortArg; a missing skill is ignored.
           Skill skill = ((BattleUnit)hero).findSkillById(value);
           if(skill != null)
            skill.stage = (byte)shortArg;
          }
          result = 1;
          break;
         }
         if(attrId == 106)
         {
          if(hero == null || !(hero instanceof BattleUnit))
          {
           result = 0;
           break;
          }
          BattleUnit unit = (BattleUnit)hero;
          // A shortArg of 1 is passed as true. After the active skill changes, the partner ids are
          // laid out again in battleSlots at the positions listed in the current item's pos
          // string.
          unit.setActiveSkill((short)value, shortArg == 1);
          ItemInfo item = unit.currentItem();
          if(item == null || item.pos == null)
          {
           result = 1;
           break;
          }
          ArrayList partners = unit.getPartnerIds();
          if(partners != null && partners.size() > 0)
          {
           // Slots are zeroed first so that ids from the previous layout do not survive. Example:
           // pos "0,2,9" with partners [11, 12] writes 11 to slot 0 and 12 to slot 2, and nothing
           // goes to position 9.
           Arrays.fill(unit.battleSlots, 0);
           int[] slots = GameUtils.splitToInts(item.pos, ",");
           for(int i = 0; i < slots.length; i++)
           {
            int slot = slots[i];
            if(slot >= 0 && slot < unit.battleSlots.length)
            {
             if(partners.size() <= 0)
              break;
             // Partners are consumed from the front, so list order decides slot order, and
             // positions left over after the partners run out stay 0.
             unit.battleSlots[slot] = (Integer)partners.remove(0);
            }
           }
           result = 1;
           break;
          }
          // With no partners, slot 4 gets Integer.MAX_VALUE, a value that BATTLE_POS op 1 refuses
          // to clear.
          unit.battleSlots[4] = Integer.MAX_VALUE;
         } else
         {
          // The remaining ops are passed straight to setAttr, without refresh.
          hero.setAttr(attrId, value);
          if(GameDataLoader.currentBattle != null)
          {
           int playerId = GameDataLoader.currentBattle.heroId;
           int heroId = hero.heroId;
          }
         }
        }
       } else
       {
        // Ops 90 and -16 to -1 call setAttr and then refresh.
        hero.setAttr(attrId, value);
        hero.refresh();
       }
      }
     }
    }
    result = 1;
    break;
   }

   case 13:
   {
    int ownerId = modelId;
    int heroId = intValue;
    // For FIRE_HERO, the owner is resolved by modelId and the card by intValue; the card and a bag
    // item found by that kind must both exist, otherwise the result is -3.
    Hero owner = GameDataLoader.getStageById(ownerId);
    if(owner == null)
    {
     result = -3;
     break;
    }
    if(owner.equipBox == null)
    {
     result = -3;
     break;
    }
    BattleUnit hero = owner.findCard(heroId);
    if(hero == null)
    {
     result = -3;
     break;
    }
    ItemData card = owner.equipBox.findByKind(heroId);
    if(card == null)
    {
     result = -3;
     break;
    }
    // Removes the card and one matching bag item, then queues two ValueSpec tasks through
    // GameDataLoader.addTask built from the card's getRespawnSeconds and calcExpCost.
    owner.removeCard(heroId);
    owner.equipBox.removeCount(card.id, 1);
    int respawn = hero.getRespawnSeconds();
    GameDataLoader.addTask(new ValueSpec(respawn, (byte)3, null));
    int cost = hero.calcExpCost();
    GameDataLoader.addTask(new ValueSpec(TextTable.getText(R.string.TEXT_RES_IRON), cost, (byte)1, null));
    result = 1;
    break;
   }

   case 14:
   {
    byte bagOp = op;
    byte change = param1;
    byte pos = param2;
    int ownerId = modelId;
    int itemId = intValue;
    BattleUnit player = GameDataLoader.currentBattle;
    // Bag changes apply only to the current player's own bag; commands for other ids are still
    // reported as 1.
    if(player != null && ownerId == player.heroId)
    {
     ItemBag bag = player.equipBox;
     if(bag != null)
     {
      switch(bagOp)
      {
      case 1:
      case 12:
       // The sign of change selects the action: a positive value adds that many of itemId, a
       // negative one removes -change, and zero does nothing.
       if(change > 0)
       {
        bag.addOrStack(GameDataLoader.getItemOrPlaceholder(itemId), (short)change);
        break;
       }
       if(change < 0)
        bag.removeCount(itemId, -change);
       break;

      case 2:
       // change and pos together form a 16-bit count: change 1 and pos -56 (0xC8) give 256 + 200 =
       // 456. The & 0xff stops a negative pos from sign-extending over the high byte.
       bag.removeCount(itemId, change << 8 | pos & 0xff);
       break;

      case 3:
      {
       int count = change << 8 | pos & 0xff;
       ItemData item = GameDataCache.getItemData(itemId);
       if(item != null)
        bag.addOrStack(item, (short)count);
       break;
      }

      case 7:
       // A pos of -1 means every slot; any other value names one slot.
       if(pos == -1)
       {
        bag.consumeAllFor(player);
        break;
       }
       bag.consumeSlot(player, (short)pos);
       break;

      case 11:
       bag.touchSlots(change);
       break;

      case 13:
      {
       int lockedId = intValue;
       // A change of 1 locks the item id held in intValue; any other value unlocks it.
       if(change == 1)
       {
        bag.setLocked(lockedId, true);
        break;
       }
       bag.setLocked(lockedId, false);
       break;
      }

      default:
       break;
      }
     }
    }
    result = 1;
    break;
   }

   case 15:
   {
    byte shopOp = op;
    byte quantity = param1;
    byte taxRate = param2;
    short shopId = shortValue1;
    short pos = shortValue2;
    BattleUnit player = GameDataLoader.currentBattle;
    if(player != null)
    {
     ItemBag bag = player.equipBox;
     if(bag != null)
     {
      // The balances of stat types 15 and 16 are read once here and reused by the sub-operations
      // below.
      int gold;
      if(GameDataLoader.currentBattle == null)
       gold = 0;
      else
       gold = GameDataLoader.currentBattle.statByType((byte)15);
      int silver;
      if(GameDataLoader.currentBattle == null)
       silver = 0;
      else
       silver = GameDataLoader.currentBattle.statByType((byte)16);
      // Each sub-operation either leaves through break exec with its own result or uses a plain
      // break that ends in the common result of 1.
      switch(shopOp)
      {
      case 1:
      {
       ItemData item = GameDataLoader.getPatchEntry(shopId, pos);
       if(item != null)
       {
        // Every price is per unit: money1 10 and quantity 3 give a goldCost of 30.
        int goldCost = item.money1 * quantity;
        int silverCost = item.money2 * quantity;
        int money3Cost = item.money3 * quantity;
        int bonusACost = item.bonusValue1 * quantity;
        int bonusBCost = item.bonusValue2 * quantity;
        if(gold < goldCost)
        {
         result = 0;
         break exec;
        }
        // When silver falls short, nothing is bought and the command still ends with 1; only the
        // shortfalls checked below return 0.
        if(silver >= silverCost)
        {
         if(player.statByType((byte)17) < money3Cost)
         {
          result = 0;
          break exec;
         }
         if(player.statByType((byte)109) < bonusACost)
         {
          result = 0;
          break exec;
         }
         int stock = player.statByType((byte)114);
         // The last price is checked against the count of item 20055 in the bag for shop 1001 and
         // against stat type 114 otherwise; only shops 1000 and 1001 deduct it below.
         if((shopId == 1001 ? player.equipBox.countId(20055) : stock) < bonusBCost)
         {
          result = 0;
          break exec;
         }
         // All checks come before the first deduction, so a failed check takes nothing; the
         // deductions pass negative amounts to setAttr.
         player.setAttr((byte)15, -goldCost);
         player.setAttr((byte)16, -silverCost);
         player.setAttr((byte)17, -money3Cost);
         player.setAttr((byte)109, -bonusACost);
         if(shopId == 1000)
          player.setAttr((byte)114, -bonusBCost);
         else
         if(shopId == 1001)
          player.equipBox.removeCount(20055, bonusBCost);
         // Item 20056 additionally runs addItemCount once per unit bought.
         if(item.id == 20056)
         {
          for(int i = 0; i < quantity; i++)
           GameDataCache.addItemCount(player.heroId, Integer.MAX_VALUE, 22);
         }
         // Timed items are not placed in the bag. For other items, a slot that reads back null
         // gives 0, after the prices have already been taken.
         if(!item.isTimed())
         {
          short slot = bag.addOrStack(item, (short)quantity);
          if(player.equipBox.slotAt(slot) == null)
          {
           result = 0;
           break exec;
          }
         }
        }
       }
       break;
      }

      case 2:
      {
       ItemData item = bag.slotAt(pos);
       // Selling requires at least quantity units in the slot; the sale passes price × quantity to
       // setAttr for stat type 17 and removes the units.
       if(item != null && item.quantity >= quantity)
       {
        player.setAttr((byte)17, item.price * quantity);
        bag.removeCount(pos, quantity);
       }
       break;
      }

      case 3:
      case 4:
      {
       byte learnOp = this.op;
       short skillId = shortValue2;
       short skillLevel = this.shortValue1;
       byte onCard = param1;
       byte cardPos = this.param2;
       BattleUnit learner = GameDataLoader.currentBattle;
       if(learner != null && learner.equipBox != null)
       {
        Skill skill = GameDataCache.findSkill(skillId, skillLevel);
        // Op 4 takes the skill from the SkillLearnView on screen instead of the cache lookup; with
        // any other page, the cached skill is used.
        if(learnOp == 4)
        {
         HeroSlotLayout page = MainActivity.gameView.currentPage();
         if(page != null && page instanceof SkillLearnView)
          skill = ((SkillLearnView)page).previewLevel;
        }
        if(skill == null)
        {
         result = 0;
         break exec;
        }
        if(skill.level != skillLevel)
        {
         result = 0;
         break exec;
        }
        BattleUnit card;
        // A positive onCard applies the skill to the card at cardPos; otherwise it applies to the
        // player.
        if(onCard > 0)
        {
         card = learner.cardAt(cardPos);
         if(card == null)
         {
          result = 0;
          break exec;
         }
        } else
        {
         card = learner;
        }
        if(learner.statByType((byte)10) < skill.level)
        {
         result = 0;
         break exec;
        }
        if(card.level < skill.reqLevel)
        {
         result = 0;
         break exec;
        }
        if(card.findSkill(skill.id, false) < 0)
        {
         result = 0;
         break exec;
        }
        // costs[1] and costs[3] are the two amounts checked and paid here.
        int[] costs = skill.getCosts((Hero)card);
        if(costs == null)
        {
         result = 0;
         break exec;
        }
        if(learner.statByType((byte)15) < costs[1])
        {
         result = 0;
         break exec;
        }
        if(learner.statByType((byte)17) < costs[3])
        {
         result = 0;
         break exec;
        }
        learner.setAttr((byte)15, -costs[1]);
        learner.setAttr((byte)17, -costs[3]);
        // If storing the skill fails, the two amounts are passed back to setAttr as positive
        // values, undoing the payment, and 0 is returned.
        if(GameDataLoader.storeEntry(card, skill, false) < 0)
        {
         learner.setAttr((byte)15, costs[1]);
         learner.setAttr((byte)17, costs[3]);
         result = 0;
         break exec;
        }
       }
       result = 1;
       break exec;
      }

      case 6:
      {
       CraftRecipe recipe = GameDataLoader.getItem(pos);
       if(recipe != null)
       {
        int goldCost = recipe.reqMoney1;
        int silverCost = recipe.reqMoney2;
        int money3Cost = recipe.reqMoney3;
        // Recipes with any negative money requirement are refused with 0.
        if(goldCost >= 0 && silverCost >= 0 && money3Cost >= 0)
        {
         if(player.statByType((byte)15) < goldCost)
         {
          result = 0;
          break exec;
         }
         if(player.statByType((byte)17) < money3Cost)
         {
          result = 0;
          break exec;
         }
         // Missing silver is paid with gold.
         if(silver < silverCost)
         {
          if(gold - goldCost < silverCost - silver)
          {
           result = 0;
           break exec;
          }
          // Example: silver 40, silverCost 100, gold 500, goldCost 50. The shortfall of 60 fits
          // within 500 - 50, so goldCost becomes 110 and the 40 silver is spent as well. When
          // silver suffices, silver is set to silverCost so that exactly that much is charged
          // below.
          goldCost = silverCost - silver + goldCost;
         } else
         {
          silver = silverCost;
         }
         // All four item requirements are checked before anything is removed, so a refusal
         // consumes nothing.
         if(recipe.reqItemId1 > 0 && bag.countId(recipe.reqItemId1) < recipe.reqItemCount1)
         {
          result = 0;
          break exec;
         }
         if(recipe.reqItemId2 > 0 && bag.countId(recipe.reqItemId2) < recipe.reqItemCount2)
         {
          result = 0;
          break exec;
         }
         if(recipe.reqItemId3 > 0 && bag.countId(recipe.reqItemId3) < recipe.reqItemCount3)
         {
          result = 0;
          break exec;
         }
         if(recipe.reqItemId4 > 0 && bag.countId(recipe.reqItemId4) < recipe.reqItemCount4)
         {
          result = 0;
          break exec;
         }
         if(goldCost > 0)
          player.setAttr((byte)15, -goldCost);
         if(silver > 0)
          player.setAttr((byte)16, -silver);
         if(money3Cost > 0)
          player.setAttr((byte)17, -money3Cost);
         if(recipe.reqItemId1 > 0)
          bag.removeCount(recipe.reqItemId1, recipe.reqItemCount1);
         if(recipe.reqItemId2 > 0)
          bag.removeCount(recipe.reqItemId2, recipe.reqItemCount2);
         if(recipe.reqItemId3 > 0)
          bag.removeCount(recipe.reqItemId3, recipe.reqItemCount3);
         if(recipe.reqItemId4 > 0)
          bag.removeCount(recipe.reqItemId4, recipe.reqItemCount4);
         // One unit of the recipe item is added after all payments.
         bag.addOrStack(recipe, (short)1);
         break;
        }
        result = 0;
        break exec;
       }
       break;
      }

      case 7:
      {
       byte mergeOp = this.op;
       byte mergeAll = param1;
       short lowId = shortValue2;
       int ownerId = this.modelId;
       // The item id combines shopId as the high 16 bits with lowId as the low 16: shopId 1 and
       // lowId 5 give 0x00010005 = 65541. The & 0xffff keeps a negative lowId from filling the
       // high half.
       ItemData item = bag.findById(lowId & 0xffff | shopId << 16);
       if(item == null)
       {
        result = 0;
        break exec;
       }
       int count = bag.countId(item.id);
       // At least three copies are needed for a merge.
       if(count / 3 == 0)
       {
        result = 0;
        break exec;
       }
       ItemData merged = GameDataCache.getItemData(GameDataCache.getLevel(item.id));
       if(merged == null)
       {
        result = 0;
        break exec;
       }
       int mergedCount = 1;
       // A mergeAll of 0 merges three copies into one; otherwise count - count % 3 copies are
       // used, so 10 copies use 9 and yield 3, leaving 1.
       if(mergeAll == 0)
       {
        bag.removeCount(item.id, 3);
       } else
       {
        int used = count - count % 3;
        bag.removeCount(item.id, used);
        mergedCount = count / 3;
       }
       short slot = bag.addOrStack(merged, (short)mergedCount);
       // A negative slot, or a slot that reads back empty, gives 0; the source copies have already
       // been removed at this point.
       if(slot < 0)
       {
        result = 0;
        break exec;
       }
       if(bag.slotAt((short)slot) == null)
       {
        result = 0;
        break exec;
       }
       break;
      }

      case 9:
      {
       short slotId = this.shortValue1;
       short level = shortValue2;
       byte mode = param1;
       if(GameDataLoader.currentBattle == null)
       {
        result = 0;
        break exec;
       }
       // Mode 2 finishes a running upgrade early; the other modes start one.
       if(mode == 2)
       {
        ItemInfo matrix = GameDataLoader.currentBattle.findItem(slotId);
        if(matrix == null)
        {
         result = 0;
         break exec;
        }
        // Seconds left until completeTime, computed from millisecond timestamps: 90000 ms ahead
        // gives 90. A negative remainder skips payment and falls through to the common result of
        // 1.
        int remaining = (int)((matrix.completeTime - GameDataLoader.lastTimeMillis) / 1000L);
        if(remaining >= 0)
        {
         if(ItemInfo.costForMinutes(remaining) > GameDataLoader.currentBattle.statByType((byte)15))
         {
          result = 0;
          break exec;
         }
         GameDataLoader.currentBattle.setAttr((byte)15, -ItemInfo.costForMinutes(remaining));
         matrix.completeTime = 0L;
         if(slotId == GameDataLoader.currentBattle.equippedSlot)
          GameDataLoader.currentBattle.applyPassiveSkill(GameDataLoader.currentBattle.currentItem(), true);
         result = 1;
         break exec;
        }
       } else
       {
        // Starting an upgrade requires the level template, a player level (stat type 10) of at
        // least reqLevel, no expiring entry, and every positive requirement count available in the
        // bag.
        ItemInfo matrix = GameDataCache.getItemInfo(slotId, (byte)level);
        if(matrix == null)
        {
         result = 0;
         break exec;
        }
        if(matrix.reqLevel > GameDataLoader.currentBattle.statByType((byte)10))
        {
         result = 0;
         break exec;
        }
        if(GameDataLoader.currentBattle.hasExpiring())
        {
         result = 0;
         break exec;
        }
        ItemBag matrixBag = GameDataLoader.currentBattle.equipBox;
        if(matrixBag == null)
        {
         result = 0;
         break exec;
        }
        if(matrix.reqItem1 > 0 && matrix.reqCount1 > 0 && matrix.reqCount1 > matrixBag.countId(matrix.reqItem1))
        {
         result = 0;
         break exec;
        }
        if(matrix.reqItem2 > 0 && matrix.reqCount2 > 0 && matrix.reqCount2 > matrixBag.countId(matrix.reqItem2))
        {
         result = 0;
         break exec;
        }
        if(matrix.reqItem3 > 0 && matrix.reqCount3 > 0 && matrix.reqCount3 > matrixBag.countId(matrix.reqItem3))
        {
         result = 0;
         break exec;
        }
        if(matrix.reqItem4 > 0 && matrix.reqCount4 > 0 && matrix.reqCount4 > matrixBag.countId(matrix.reqItem4))
        {
         result = 0;
         break exec;
        }
        if(matrix.reqItem5 > 0 && matrix.reqCount5 > 0 && matrix.reqCount5 > matrixBag.countId(matrix.reqItem5))
        {
         result = 0;
         break exec;
        }
        int cost = ItemInfo.costForMinutes(matrix.reqTime * 60);
        // Mode 1 pays the cost from stat type 15 up front; mode 0 waits instead, reqTime × 60000
        // ms, so reqTime 5 adds 300000 to lastTimeMillis.
        if(mode == 1)
        {
         if(cost > GameDataLoader.currentBattle.statByType((byte)15))
         {
          result = 0;
          break exec;
         }
         GameDataLoader.currentBattle.setAttr((byte)15, -cost);
        }
        // Requirements are removed before replaceSkill; if it returns null, the items and any mode
        // 1 payment are put back.
        matrixBag.removeCount(matrix.reqItem1, matrix.reqCount1);
        matrixBag.removeCount(matrix.reqItem2, matrix.reqCount2);
        matrixBag.removeCount(matrix.reqItem3, matrix.reqCount3);
        matrixBag.removeCount(matrix.reqItem4, matrix.reqCount4);
        matrixBag.removeCount(matrix.reqItem5, matrix.reqCount5);
        ItemInfo started = GameDataLoader.currentBattle.replaceSkill(matrix);
        if(started == null)
        {
         matrixBag.addOrStack(GameDataLoader.getItemOrPlaceholder(matrix.reqItem1), (short)matrix.reqCount1);
         matrixBag.addOrStack(GameDataLoader.getItemOrPlaceholder(matrix.reqItem2), (short)matrix.reqCount2);
         matrixBag.addOrStack(GameDataLoader.getItemOrPlaceholder(matrix.reqItem3), (short)matrix.reqCount3);
         matrixBag.addOrStack(GameDataLoader.getItemOrPlaceholder(matrix.reqItem4), (short)matrix.reqCount4);
         matrixBag.addOrStack(GameDataLoader.getItemOrPlaceholder(matrix.reqItem5), (short)matrix.reqCount5);
         if(mode == 1)
          GameDataLoader.currentBattle.setAttr((byte)15, cost);
        }
        if(mode == 0 && started != null)
         started.completeTime = GameDataLoader.lastTimeMillis + matrix.reqTime * 60000;
        // When the upgraded slot is the equipped one, its passive skill is applied again so that
        // the change takes effect.
        if(slotId == GameDataLoader.currentBattle.equippedSlot)
         GameDataLoader.currentBattle.applyPassiveSkill(GameDataLoader.currentBattle.currentItem(), true);
       }
       result = 1;
       break exec;
      }

      case 10:
      {
       SkillInfo rule = GameDataLoader.findEntity(shopId);
       if(rule == null)
       {
        result = 0;
        break exec;
       }
       BattleUnit learner = GameDataLoader.currentBattle;
       boolean allowed;
       // The requirements are checked in order, and the first failure refuses with 0: the item
       // counts through SkillInfo.lookupValue, the job through a bit of flagMask, then the level
       // and rageGauge.
       if(learner == null)
        allowed = false;
       else
       if(SkillInfo.lookupValue(rule.reqItemId1) < rule.reqCount1)
        allowed = false;
       else
       if(SkillInfo.lookupValue(rule.reqItemId2) < rule.reqCount2)
        allowed = false;
       else
       if(SkillInfo.lookupValue(rule.reqItemId3) < rule.reqCount3)
        allowed = false;
       else
       if(SkillInfo.lookupValue(rule.reqItemId4) < rule.reqCount4)
        allowed = false;
       else
       if(!GameUtils.testBit(learner.flagMask, rule.reqJob))
        allowed = false;
       else
       if(learner.statByType((byte)10) < rule.reqLevel)
        allowed = false;
       else
       if(learner.rageGauge < rule.reqProficiency)
        allowed = false;
       else
        allowed = true;
       if(!allowed)
       {
        result = 0;
        break exec;
       }
       // Only requirements with a positive id and count are removed from the bag.
       if(rule.reqItemId1 > 0 && rule.reqCount1 > 0)
        bag.removeCount(rule.reqItemId1, rule.reqCount1);
       if(rule.reqItemId2 > 0 && rule.reqCount2 > 0)
        bag.removeCount(rule.reqItemId2, rule.reqCount2);
       if(rule.reqItemId3 > 0 && rule.reqCount3 > 0)
        bag.removeCount(rule.reqItemId3, rule.reqCount3);
       if(rule.reqItemId4 > 0 && rule.reqCount4 > 0)
        bag.removeCount(rule.reqItemId4, rule.reqCount4);
       if(bag.addOrStack(rule, (short)1) < 0)
       {
        result = 0;
        break exec;
       }
       // After the item is added, applyLuckRage receives the rule and shortValue2.
       player.applyLuckRage(rule, shortValue2);
       break;
      }

      case 11:
      case 12:
      {
       short slotId = this.shortValue1;
       short level = shortValue2;
       if(GameDataLoader.currentBattle == null)
       {
        result = 0;
        break exec;
       }
       ItemInfo matrix = GameDataLoader.currentBattle.findItem(slotId);
       if(matrix == null)
       {
        result = 0;
        break exec;
       }
       // Sets the level from shortValue2 and clears completeTime. Sub-op 12 shows the interrupted
       // text and sub-op 11 the completed text, and a MatrixPanel on screen is sent message 20004.
       matrix.level = (byte)level;
       matrix.completeTime = 0L;
       String text = TextTable.formatTextWithArg(R.string.TEXT_MATRIX_UPGRADE_COMPLETE, matrix.name);
       GameView.showToast(shopOp == 12 ? TextTable.formatTextWithArg(R.string.TEXT_MATRIX_UPGRADE_INTERRUPTED, matrix.name) : text);
       if(slotId == GameDataLoader.currentBattle.equippedSlot)
        GameDataLoader.currentBattle.applyPassiveSkill(GameDataLoader.currentBattle.currentItem(), true);
       HeroSlotLayout page = MainActivity.gameView.currentPage();
       if(page != null && page instanceof MatrixPanel)
       {
        Message message = GameView.pageHandler.obtainMessage(20004, page);
        GameView.pageHandler.sendMessage(message);
       }
       result = 1;
       break exec;
      }

      case 13:
      {
       // The cost from getMaxStamina is compared with the gold read at the start; then combo is
       // set from getMappedValue(9, element), and addItemCount is called with 13.
       int staminaCost = player.getMaxStamina();
       if(staminaCost > gold)
       {
        result = 0;
        break exec;
       }
       player.setAttr((byte)15, -staminaCost);
       player.combo = (short)GameDataCache.getMappedValue(9, player.element);
       GameDataCache.addItemCount(player.heroId, Integer.MAX_VALUE, 13);
       break;
      }

      default:
       break;
      }
     }
    }
    result = 1;
    break;
   }

   case 16:
   {
    byte upgradeOp = op;
    byte itemPos = param1;
    byte onCard = param2;
    byte cardPos = param3;
    int ownerId = modelId;
    // ITEM_UPGRADE ops 0 and 1 report 1 without looking anything up. Other ops need the owner, the
    // bag (the owner's, or the card's when onCard is nonzero) and the item at itemPos, otherwise
    // -3.
    if(upgradeOp != 0 && upgradeOp != 1)
    {
     Hero owner = GameDataLoader.getStage(ownerId);
     if(owner == null)
     {
      result = -3;
      break;
     }
     if(owner.equipBox == null)
     {
      result = -3;
      break;
     }
     BattleUnit card = null;
     if(onCard != 0)
     {
      card = owner.cardAt(cardPos);
      if(card == null)
      {
       result = -3;
       break;
      }
     }
     ItemBag bag;
     if(onCard == 0)
      bag = owner.equipBox;
     else
      bag = card.equipBox;
     if(bag == null)
     {
      result = -3;
      break;
     }
     ItemData item = bag.slotAt((short)itemPos);
     if(item == null)
     {
      result = -3;
      break;
     }
     if(upgradeOp == 2)
     {
      // Op 2 looks up the upgrade for bonusCount + 2 and, if it is found, raises bonusCount by
      // one: a bonusCount of 3 looks up 5 and becomes 4.
      ItemUpgrade upgrade = GameDataCache.findUpgrade(item.id, item.bonusCount + 2);
      if(upgrade == null)
      {
       result = -3;
       break;
      }
      item.bonusCount++;
      item.bonusValue1 = upgrade.power1Upgrade;
      item.bonusValue2 = upgrade.power2Upgrade;
     } else
     if(upgradeOp == 4)
     {
      HeroSlotLayout page = MainActivity.gameView.currentPage();
      ItemUpgrade upgrade;
      if(page != null && page instanceof EquipUpgradeView)
       upgrade = ((EquipUpgradeView)page).selectedItem;
      else
       upgrade = null;
      if(upgrade == null)
      {
       result = -3;
       break;
      }
      // Op 4 copies the upgrade selected in EquipUpgradeView and stores its level - 1 as
      // bonusCount; other ops that pass validation change nothing and report 1.
      item.bonusCount = (short)(upgrade.level - 1);
      item.bonusValue1 = upgrade.power1Upgrade;
      item.bonusValue2 = upgrade.power2Upgrade;
     }
     result = 1;
     break;
    }
    result = 1;
    break;
   }

   case 17:
   {
    byte gemOp = op;
    byte itemPos = param1;
    byte gemPos = param2;
    byte attachPower = param3;
    short attachValue = shortValue1;
    int ownerId = modelId;
    // GEM op 0 changes nothing and reports 1. The resolved owner's heroId must equal modelId,
    // otherwise the result is -6.
    if(gemOp == 0)
    {
     result = 1;
     break;
    }
    Hero owner = GameDataLoader.getStage(ownerId);
    if(owner == null)
    {
     result = -3;
     break;
    }
    if(ownerId != owner.heroId)
    {
     result = -6;
     break;
    }
    BattleUnit card = null;
    // A non-negative gemPos selects a card whose bag holds the item; a negative one uses the
    // owner's own bag.
    if(gemPos >= 0)
    {
     card = owner.cardAt(gemPos);
     if(card == null)
     {
      result = -3;
      break;
     }
     if(card.equipBox == null)
     {
      result = -3;
      break;
     }
    }
    ItemBag bag;
    if(card != null)
     bag = card.equipBox;
    else
     bag = owner.equipBox;
    if(bag == null)
    {
     result = -3;
     break;
    }
    ItemData item = bag.slotAt((short)itemPos);
    if(item == null)
    {
     result = -3;
     break;
    }
    if(attachPower < 0)
    {
     result = -3;
     break;
    }
    switch(gemOp)
    {
    case 1:
    {
     // Attaching looks up the gem in the current player's bag by attachValue, records it in
     // item.attributes under key attachPower, registers a variant of the gem through
     // GameDataCache.putItemData and removes one gem from the player's bag.
     ItemData gem = GameDataLoader.currentBattle.equipBox.findById(attachValue);
     if(gem == null)
     {
      result = -3;
      break;
     }
     ConfigEntry entry = new ConfigEntry();
     entry.type = attachPower;
     entry.id = gem.id;
     entry.name = gem.name;
     entry.value = gem.bagIcon;
     entry.flag = gem.attrType2;
     entry.extra = gem.attrValue2;
     GameDataCache.putItemData(ItemData.createVariant(gem, 0, (short)0, (short)0, (byte)0, 0L, (short)0, -1L, (short)0, (short)0, (short)0, (short)0, (short)0, 0, null));
     if(item.attributes != null)
      item.attributes.put((int)attachPower, entry);
     GameDataLoader.currentBattle.equipBox.removeCount((int)attachValue, 1);
     result = 1;
     break;
    }

    case 3:
    {
     BattleUnit player = GameDataLoader.currentBattle;
     if(player != null && player.equipBox != null)
     {
      // Detaching removes the attribute under attachPower and returns one gem, looked up in the
      // cache by attachValue, to the current player's bag.
      ItemData gem = GameDataCache.getItemData(attachValue);
      if(gem == null)
      {
       result = -3;
       break;
      }
      if(item.attributes != null)
       item.attributes.remove(Integer.valueOf(attachPower));
      player.equipBox.addOrStack(gem, (short)1);
      result = 1;
      break;
     }
     result = 1;
     break;
    }

    default:
     // Gem ops other than 0, 1 and 3 report -1.
     result = -1;
     break;
    }
    break;
   }

   case 18:
   {
    byte powerOp = op;
    byte pos = param1;
    byte power = param2;
    byte powerValue = param3;
    short duration = shortValue1;
    Hero hero = GameDataLoader.getStage(this.modelId);
    if(hero != null && hero instanceof BattleUnit)
    {
     BattleUnit unit = (BattleUnit)hero;
     // Op 0 sets a timed buff at pos from power, powerValue and duration, and op 1 clears it;
     // other ops and models that are not BattleUnits change nothing, and the result is 1 either
     // way.
     if(powerOp == 0)
      unit.setTimedBuff(pos, power, (short)powerValue, duration);
     else
     if(powerOp == 1)
      unit.clearTimedBuff(pos);
     result = 1;
     break;
    }
    result = 1;
    break;
   }

   case 19:
   {
    byte attrId = op;
    short shortArg = shortValue1;
    int ownerId = modelId;
    int petId = intValue;
    Hero owner = GameDataLoader.getStage(ownerId);
    if(owner != null)
    {
     Hero pet = owner.findCard(petId);
     // Attributes 29 and 80 take the full intValue and skip the check that the found card's heroId
     // equals intValue; every other attribute takes shortValue1 and needs that match.
     if(pet != null && (pet.heroId == petId || attrId == 29 || attrId == 80))
     {
      if(attrId != 29 && attrId != 80)
       pet.setAttr(attrId, shortArg);
      else
       pet.setAttr(attrId, intValue);
     }
    }
    result = 1;
    break;
   }

   case 20:
   {
    byte skillOp = op;
    byte skillLevel = param1;
    byte pos = param2;
    short skillId = shortValue1;
    // SKILL never changes state: it reports -3 when the model is missing and -1 otherwise.
    result = GameDataLoader.getStage(this.modelId) == null ? -3 : -1;
    break;
   }

   case 21:
   {
    byte upgradeOp = op;
    byte heroPos = param1;
    int heroChoose = intValue;
    int ownerId = modelId;
    // HERO_UPGRADE handles only op 1, and other ops give -3; a non-negative heroPos switches from
    // the owner to the card at that position.
    if(upgradeOp != 1)
    {
     result = -3;
     break;
    }
    Hero hero = GameDataLoader.getStage(ownerId);
    if(hero == null)
    {
     result = -3;
     break;
    }
    if(hero.equipBox == null)
    {
     result = -3;
     break;
    }
    if(heroPos >= 0)
     hero = hero.cardAt(heroPos);
    if(hero == null)
    {
     result = -3;
     break;
    }
    // Only levels below 4 can rise, and only when a template for the next level exists; at level 4
    // or above, the command reports 1 unchanged.
    if(hero.level < 4)
    {
     if(GameDataCache.getHeroTemplate(hero.cityId, hero.level + 1) == null)
     {
      result = -3;
      break;
     }
     // A heroChoose of zero while exp is still below nextLevelExp() gives -1.
     if(heroChoose == 0 && hero.exp < hero.nextLevelExp())
     {
      result = -1;
      break;
     }
     // Otherwise heroChoose is added as experience, and overflow carries into the next level: exp
     // 80 + 50 with a nextLevelExp of 100 leaves exp 30 and level + 1, followed by
     // Hero.refreshStats. One command raises at most one level.
     if(hero.exp + heroChoose < hero.nextLevelExp())
     {
      hero.exp += heroChoose;
     } else
     {
      hero.exp = (short)(hero.exp + heroChoose - hero.nextLevelExp());
      hero.level++;
      Hero.refreshStats(hero);
     }
    }
    result = 1;
    break;
   }

   case 22:
   {
    byte upgradeOp = op;
    byte itemPos = param1;
    byte onCard = param2;
    byte cardPos = param3;
    int ownerId = modelId;
    byte reserved = param4;
    byte allowDowngrade = param5;
    // Ops other than 2 and 3 report 1 unchanged.
    if(upgradeOp != 2 && upgradeOp != 3)
    {
     result = 1;
     break;
    }
    Hero owner = GameDataLoader.getStage(ownerId);
    if(owner == null)
    {
     result = -3;
     break;
    }
    if(owner.equipBox == null)
    {
     result = -3;
     break;
    }
    BattleUnit card = null;
    if(onCard != 0)
    {
     card = owner.cardAt(cardPos);
     if(card == null)
     {
      result = -3;
      break;
     }
    }
    ItemBag bag;
    if(onCard == 0)
     bag = owner.equipBox;
    else
     bag = card.equipBox;
    if(bag == null)
    {
     result = -3;
     break;
    }
    ItemData item = bag.slotAt((short)itemPos);
    if(item == null)
    {
     result = -3;
     break;
    }
    // The rule for ratio + 2 must exist for both raising and lowering; otherwise the result is -3.
    UpgradeRule next = GameDataCache.findPageEntry(item.ratio + 1 + 1);
    if(next == null)
    {
     result = -3;
     break;
    }
    if(upgradeOp == 2)
    {
     item.ratio++;
     item.ratioBonus = next.upgradePercent;
     result = 1;
     break;
    }
    if(allowDowngrade == 0)
    {
     // Lowering with allowDowngrade 0 gives 0, which keeps the command queued in runPending.
     result = 0;
     break;
    }
    // Lowering is refused with 0 when ratio + 1 is a multiple of 20: ratio 19 is refused, while
    // ratio 18 uses the rule for 18 and becomes 17.
    if((item.ratio + 1) % 20 == 0)
    {
     result = 0;
     break;
    }
    UpgradeRule previous = GameDataCache.findPageEntry(item.ratio + 1 - 1);
    if(previous == null)
    {
     result = -3;
     break;
    }
    item.ratio--;
    item.ratioBonus = previous.upgradePercent;
    result = 1;
    break;
   }

   case 23:
   {
    // BATTLE_POS needs a current player and otherwise waits with 0.
    if(GameDataLoader.currentBattle == null)
    {
     result = 0;
     break;
    }
    byte posOp = op;
    byte srcPos = param1;
    switch(posOp)
    {
    case 0:
    {
     int petId = intValue;
     int[] slots = GameDataLoader.currentBattle.battleSlots;
     // Placing a pet in a battle slot needs a usable slot tier, a real pet id rather than
     // Integer.MAX_VALUE, a card with that id and fewer than 5 partners already placed.
     if(srcPos >= 0 && srcPos < slots.length)
     {
      if(!GameDataLoader.currentBattle.canUseSkillTier(srcPos))
      {
       result = 0;
       break exec;
      }
      if(petId == Integer.MAX_VALUE)
      {
       result = 0;
       break exec;
      }
      if(GameDataLoader.currentBattle.findCard(petId) == null)
      {
       result = 0;
       break exec;
      }
      if(GameDataLoader.currentBattle.countPartners() >= 5)
      {
       result = 0;
       break exec;
      }
      slots[srcPos] = petId;
      // After any change to battleSlots, the passive skill and the link bonuses are recomputed.
      GameDataLoader.currentBattle.applyPassiveSkill(GameDataLoader.currentBattle.currentItem(), true);
      GameDataLoader.currentBattle.refreshLinkBonuses(true);
      break;
     }
     result = 0;
     break exec;
    }

    case 1:
    {
     int[] slots = GameDataLoader.currentBattle.battleSlots;
     if(srcPos >= 0 && srcPos < slots.length)
     {
      // A slot holding Integer.MAX_VALUE, as ALTER op 106 writes, cannot be cleared; clearing
      // writes 0.
      if(slots[srcPos] == Integer.MAX_VALUE)
      {
       result = 0;
       break exec;
      }
      slots[srcPos] = 0;
      GameDataLoader.currentBattle.applyPassiveSkill(GameDataLoader.currentBattle.currentItem(), true);
      GameDataLoader.currentBattle.refreshLinkBonuses(true);
      break;
     }
     result = 0;
     break exec;
    }

    case 2:
    {
     byte destPos = param2;
     int[] slots = GameDataLoader.currentBattle.battleSlots;
     if(srcPos >= 0 && srcPos < slots.length)
     {
      if(destPos >= 0 && destPos < slots.length)
      {
       if(!GameDataLoader.currentBattle.canUseSkillTier(srcPos))
       {
        result = 0;
        break exec;
       }
       if(!GameDataLoader.currentBattle.canUseSkillTier(destPos))
       {
        result = 0;
        break exec;
       }
       // A swap requires both positions in range and both tiers usable; the slot contents are not
       // checked.
       int swap = slots[srcPos];
       slots[srcPos] = slots[destPos];
       slots[destPos] = swap;
       GameDataLoader.currentBattle.applyPassiveSkill(GameDataLoader.currentBattle.currentItem(), true);
       GameDataLoader.currentBattle.refreshLinkBonuses(true);
       break;
      }
      result = 0;
      break exec;
     }
     result = 0;
     break exec;
    }

    case 3:
    {
     int petId = intValue;
     int[] reserve = GameDataLoader.currentBattle.reserveSlots;
     if(srcPos >= 0 && srcPos < reserve.length)
     {
      if(petId == Integer.MAX_VALUE)
      {
       result = 0;
       break exec;
      }
      if(GameDataLoader.currentBattle.findCard(petId) == null)
      {
       result = 0;
       break exec;
      }
      // Reserve placement is limited by countDeployed() < 3, and reserve changes do not recompute
      // the passive skill or the link bonuses.
      if(GameDataLoader.currentBattle.countDeployed() >= 3)
      {
       result = 0;
       break exec;
      }
      reserve[srcPos] = petId;
      break;
     }
     result = 0;
     break exec;
    }

    case 4:
    {
     int[] reserve = GameDataLoader.currentBattle.reserveSlots;
     if(srcPos >= 0 && srcPos < reserve.length)
     {
      if(reserve[srcPos] == Integer.MAX_VALUE)
      {
       result = 0;
       break exec;
      }
      reserve[srcPos] = 0;
      break;
     }
     result = 0;
     break exec;
    }

    case 5:
    {
     byte destPos = param2;
     int[] reserve = GameDataLoader.currentBattle.reserveSlots;
     if(srcPos >= 0 && srcPos < reserve.length)
     {
      if(destPos >= 0 && destPos < reserve.length)
      {
       // A reserve swap checks only that both positions are in range.
       int swap = reserve[srcPos];
       reserve[srcPos] = reserve[destPos];
       reserve[destPos] = swap;
       break;
      }
      result = 0;
      break exec;
     }
     result = 0;
     break exec;
    }

    default:
     result = 0;
     break exec;
    }
    result = 1;
    break;
   }

   case 24:
   {
    int ownerId = modelId;
    int petId = intValue;
    short countType = shortValue1;
    Hero owner = GameDataLoader.getStageById(ownerId);
    if(owner == null)
    {
     result = -3;
     break;
    }
    // Looks up the usage by the owner's heroId, intValue, 0 and shortValue1. A count already at 0
    // gives -3, any other count is reset to 0, and a missing usage reports 1.
    PetUsage usage = GameDataCache.findItemEntry(owner.heroId, petId, 0, countType);
    if(usage != null && usage.countUsed == 0)
    {
     result = -3;
     break;
    }
    if(usage != null)
     usage.countUsed = 0;
    result = 1;
    break;
   }

   // Types 25, 27 and 42 are acknowledged with 1 and change nothing.
   case 25:
    result = 1;
    break;

   case 26:
   {
    byte achieveOp = op;
    short level = shortValue1;
    int ownerId = modelId;
    if(achieveOp == 0)
    {
     // Op 0 needs the AchievementView to be the current page, otherwise it waits with 0; the view
     // is then refreshed through pageHandler with message 20025.
     HeroSlotLayout page = MainActivity.gameView.currentPage();
     if(page == null || !(page instanceof AchievementView))
     {
      result = 0;
      break;
     }
     AchievementView achievementView = (AchievementView)page;
     achievementView.markAchieved(level);
     Message message = GameView.pageHandler.obtainMessage(20025, achievementView);
     GameView.pageHandler.sendMessage(message);
    }
    result = 1;
    break;
   }

   case 27:
    result = 1;
    break;

   case 42:
    result = 1;
    break;

   case 50:
   {
    short monsterGroup = shortValue1;
    int ownerId = modelId;
    int battleId = intValue;
    byte battleType = op;
    // BATTLE only logs the command's toString text.
    Log.d("MMO_MIGU", "exec_battle:c=" + toString());
    result = 1;
    break;
   }

   default:
    // Types with no branch here report -6, among them 0, the jump types 4, 7 and 9, the team types
    // 33 to 36 and the battle-action types 51 to 71, so runPending drops them after one pass.
    result = -6;
    break;
   }
  }
  // Every result set above fits in a byte.
  return (byte)result;
 }

 /**
  * Builds a one-line description: a type name with the numeric type in brackets, followed by
  * labelled values of the slots that type uses. addHashed puts it into its assertion message, and
  * type 50 execution logs it; unknown types print "UNKNOWN ctype=" and the number.
  */
 @Override
 public final String toString()
 {
  StringBuffer stringbuffer = new StringBuffer();
  switch(type)
  {
  case 0:
   stringbuffer.append((new StringBuilder("NONE [")).append(type).append("]").toString());
   stringbuffer.append(" do nothing");
   break;

  case 1:
   stringbuffer.append((new StringBuilder("MOVE [")).append(type).append("]").toString());
   stringbuffer.append(" dir=" + op);
   stringbuffer.append(" modelID=" + modelId);
   break;

  case 2:
   stringbuffer.append((new StringBuilder("HEAD_MOVE [")).append(type).append("]").toString());
   stringbuffer.append(" dir=" + op);
   stringbuffer.append(" modelID=" + modelId);
   break;

  case 4:
   stringbuffer.append((new StringBuilder("JUMP [")).append(type).append("]").toString());
   stringbuffer.append(" gx=" + op);
   stringbuffer.append(" gy=" + param1);
   stringbuffer.append(" modelID=" + modelId);
   stringbuffer.append(" targetMap=" + intValue);
   break;

  case 7:
   stringbuffer.append((new StringBuilder("JUMP_IN [")).append(type).append("]").toString());
   stringbuffer.append(" gx=" + op);
   stringbuffer.append(" gy=" + param1);
   stringbuffer.append(" teamSize=" + param2);
   stringbuffer.append(" playerIdx=" + shortValue1);
   stringbuffer.append(" modelID=" + modelId);
   break;

  case 8:
   stringbuffer.append((new StringBuilder("LOCAL_JUMP [")).append(type).append("]").toString());
   stringbuffer.append(" gx=" + op);
   stringbuffer.append(" gy=" + param1);
   break;

  case 9:
   stringbuffer.append((new StringBuilder("JUMP_OUT [")).append(type).append("]").toString());
   stringbuffer.append(" modelID=" + modelId);
   break;

  case 10:
   stringbuffer.append((new StringBuilder("PASSIVE_MOVE [")).append(type).append("]").toString());
   stringbuffer.append(" px=" + op);
   stringbuffer.append(" py=" + param1);
   stringbuffer.append(" modelID=" + modelId);
   break;

  case 12:
   stringbuffer.append((new StringBuilder("ALTER [")).append(type).append("]").toString());
   stringbuffer.append(" attrID=" + op);
   stringbuffer.append(" shortValue=" + shortValue1);
   stringbuffer.append(" modelID=" + modelId);
   stringbuffer.append(" intValue=" + intValue);
   break;

  case 13:
   stringbuffer.append((new StringBuilder("FIRE_HERO [")).append(type).append("]").toString());
   stringbuffer.append(" heroID=" + intValue);
   stringbuffer.append(" modelID=" + modelId);
   break;

  case 14:
   stringbuffer.append((new StringBuilder("BAG [")).append(type).append("]").toString());
   stringbuffer.append(" op=" + op);
   stringbuffer.append(" change=" + param1);
   stringbuffer.append(" pos=" + param2);
   stringbuffer.append(" modelID=" + modelId);
   stringbuffer.append(" itemID=" + intValue);
   break;

  case 15:
   stringbuffer.append((new StringBuilder("SHOP [")).append(type).append("]").toString());
   stringbuffer.append(" op=" + op);
   stringbuffer.append(" quantity =" + param1);
   stringbuffer.append(" taxRate=" + param2);
   stringbuffer.append(" shopID=" + shortValue1);
   stringbuffer.append(" pos=" + shortValue2);
   stringbuffer.append(" modelID=" + modelId);
   break;

  case 16:
   stringbuffer.append((new StringBuilder("ITEM_UPGRADE [")).append(type).append("]").toString());
   stringbuffer.append(" op=" + op);
   stringbuffer.append(" itemPos=" + param1);
   stringbuffer.append(" level=" + param2);
   stringbuffer.append(" upgrade=" + shortValue1);
   stringbuffer.append(" modelID=" + modelId);
   break;

  case 17:
   stringbuffer.append((new StringBuilder("GEM [")).append(type).append("]").toString());
   stringbuffer.append(" op=" + op);
   stringbuffer.append(" itemPos=" + param1);
   stringbuffer.append(" gemPos=" + param2);
   stringbuffer.append(" attachPower=" + param3);
   stringbuffer.append(" attachValue=" + shortValue1);
   stringbuffer.append(" modelID=" + modelId);
   break;

  case 18:
   stringbuffer.append((new StringBuilder("TIME_POWER [")).append(type).append("]").toString());
   stringbuffer.append(" op=" + op);
   stringbuffer.append(" pos=" + param1);
   stringbuffer.append(" power=" + param2);
   stringbuffer.append(" powerValue=" + param3);
   stringbuffer.append(" duration=" + shortValue1 + "min");
   stringbuffer.append(" modelID=" + modelId);
   break;

  case 19:
   stringbuffer.append((new StringBuilder("ALTER_PET [")).append(type).append("]").toString());
   stringbuffer.append(" attrID=" + op);
   stringbuffer.append(" shortValue=" + shortValue1);
   stringbuffer.append(" modelID=" + modelId);
   stringbuffer.append(" petID=" + intValue);
   break;

  case 20:
   stringbuffer.append((new StringBuilder("SKILL [")).append(type).append("]").toString());
   stringbuffer.append(" op=" + op);
   stringbuffer.append(" skillLevel=" + param1);
   stringbuffer.append(" pos=" + param2);
   // Skill and item ids are shown unsigned, so a shortValue1 of -1 prints as 65535.
   stringbuffer.append(" skillID=" + GameUtils.toUnsignedShort(shortValue1));
   stringbuffer.append(" itemID=" + GameUtils.toUnsignedShort(shortValue2));
   stringbuffer.append(" modelID=" + modelId);
   break;

  case 21:
   stringbuffer.append((new StringBuilder("HERO_UPGRADE [")).append(type).append("]").toString());
   stringbuffer.append(" op=" + op);
   stringbuffer.append(" heroPos=" + param1);
   // heroChoose is shown in binary, so 5 prints as 101.
   stringbuffer.append(" heroChoose=" + Integer.toBinaryString(intValue));
   stringbuffer.append(" modelID=" + modelId);
   break;

  case 23:
   stringbuffer.append((new StringBuilder("BATTLE_POS [")).append(type).append("]").toString());
   stringbuffer.append(" op=" + op);
   stringbuffer.append(" srcPos=" + param1);
   stringbuffer.append(" destPos=" + param2);
   stringbuffer.append(" petID=" + intValue);
   stringbuffer.append(" modelID=" + modelId);
   break;

  case 24:
   stringbuffer.append((new StringBuilder("RESET_COUNT_USED [")).append(type).append("]").toString());
   stringbuffer.append(" type=" + shortValue1);
   stringbuffer.append(" petID=" + intValue);
   stringbuffer.append(" modelID=" + modelId);
   break;

  case 26:
   stringbuffer.append((new StringBuilder("ACHIEVE [")).append(type).append("]").toString());
   stringbuffer.append(" op=" + op);
   stringbuffer.append(" level=" + shortValue1);
   stringbuffer.append(" modelID=" + modelId);
   break;

  case 27:
   stringbuffer.append((new StringBuilder("STOCK [")).append(type).append("]").toString());
   stringbuffer.append(" op=" + op);
   stringbuffer.append(" count=" + intValue);
   stringbuffer.append(" modelID=" + modelId);
   break;

  case 33:
   stringbuffer.append((new StringBuilder("INVITE [")).append(type).append("]").toString());
   stringbuffer.append(" inviter=" + modelId);
   stringbuffer.append(" member=" + intValue);
   break;

  case 34:
   stringbuffer.append((new StringBuilder("JOIN [")).append(type).append("]").toString());
   stringbuffer.append(" modelID=" + modelId);
   stringbuffer.append(" leader=" + intValue);
   break;

  case 35:
   stringbuffer.append((new StringBuilder("KICK [")).append(type).append("]").toString());
   stringbuffer.append(" leader=" + modelId);
   stringbuffer.append(" member=" + intValue);
   break;

  case 36:
   stringbuffer.append((new StringBuilder("LEAVE [")).append(type).append("]").toString());
   stringbuffer.append(" gx=" + op);
   stringbuffer.append(" gy=" + param1);
   stringbuffer.append(" modelID=" + modelId);
   stringbuffer.append(" leader=" + intValue);
   break;

  case 37:
   stringbuffer.append((new StringBuilder("REQ_INVITE [")).append(type).append("]").toString());
   stringbuffer.append(" inviter=" + modelId);
   stringbuffer.append(" member=" + intValue);
   break;

  case 38:
   stringbuffer.append((new StringBuilder("REQ_JOIN [")).append(type).append("]").toString());
   stringbuffer.append(" modelID=" + modelId);
   stringbuffer.append(" leader=" + intValue);
   break;

  case 40:
   stringbuffer.append((new StringBuilder("REQ_PK [")).append(type).append("]").toString());
   stringbuffer.append(" modelID=" + modelId);
   stringbuffer.append(" targetID=" + intValue);
   break;

  case 48:
   stringbuffer.append((new StringBuilder("MOVE_NEW [")).append(type).append("]").toString());
   // Each MOVE_NEW byte is shown as two pairs of 2-bit fields, high bits first; the & 3 discards
   // sign extension, so an op of -100 (0x9C, bits 10 01 11 00) prints (2,1) (3,0).
   stringbuffer.append(" byte0=(" + (op >> 6 & 3) + "," + (op >> 4 & 3) + ")  (" + (op >> 2 & 3) + "," + (op & 3) + ")");
   stringbuffer.append(" byte1=(" + (param1 >> 6 & 3) + "," + (param1 >> 4 & 3) + ")  (" + (param1 >> 2 & 3) + "," + (param1 & 3) + ")");
   stringbuffer.append(" byte2=(" + (param2 >> 6 & 3) + "," + (param2 >> 4 & 3) + ")  (" + (param2 >> 2 & 3) + "," + (param2 & 3) + ")");
   stringbuffer.append(" byte3=(" + (param3 >> 6 & 3) + "," + (param3 >> 4 & 3) + ")  (" + (param3 >> 2 & 3) + "," + (param3 & 3) + ")");
   stringbuffer.append(" byte4=(" + (param4 >> 6 & 3) + "," + (param4 >> 4 & 3) + ")  (" + (param4 >> 2 & 3) + "," + (param4 & 3) + ")");
   stringbuffer.append(" byte5=(" + (param5 >> 6 & 3) + "," + (param5 >> 4 & 3) + ")  (" + (param5 >> 2 & 3) + "," + (param5 & 3) + ")");
   stringbuffer.append(" byte6=(" + (param6 >> 6 & 3) + "," + (param6 >> 4 & 3) + ")  (" + (param6 >> 2 & 3) + "," + (param6 & 3) + ")");
   break;

  case 50:
   stringbuffer.append((new StringBuilder("BATTLE [")).append(type).append("]").toString());
   stringbuffer.append(" modelID=" + modelId);
   stringbuffer.append(" monsterGroup=" + shortValue1);
   stringbuffer.append(" id=" + intValue);
   stringbuffer.append(" type=" + op);
   break;

  case 51:
   stringbuffer.append((new StringBuilder("BATTLE_ATTACK [")).append(type).append("]").toString());
   stringbuffer.append(" actor=" + op);
   stringbuffer.append(" target=" + target);
   stringbuffer.append(" msg=" + msg);
   break;

  case 53:
   stringbuffer.append((new StringBuilder("BATTLE_DEFEND [")).append(type).append("]").toString());
   stringbuffer.append(" actor=" + op);
   stringbuffer.append(" msg=" + msg);
   break;

  case 54:
   stringbuffer.append((new StringBuilder("BATTLE_ESCAPE [")).append(type).append("]").toString());
   stringbuffer.append(" actor=" + op);
   stringbuffer.append(" msg=" + msg);
   break;

  case 55:
   stringbuffer.append((new StringBuilder("BATTLE_USE_SKILL [")).append(type).append("]").toString());
   stringbuffer.append(" actor=" + op);
   stringbuffer.append(" target=" + target);
   stringbuffer.append(" skillPos=" + param2);
   stringbuffer.append(" anime1=" + shortValue1);
   stringbuffer.append(" anime2=" + shortValue2);
   stringbuffer.append(" anime3=" + shortValue3);
   stringbuffer.append(" msg=" + msg);
   break;

  case 56:
   stringbuffer.append((new StringBuilder("BATTLE_USE_ITEM [")).append(type).append("]").toString());
   stringbuffer.append(" actor=" + op);
   stringbuffer.append(" target=" + param1);
   stringbuffer.append(" bagPos=" + param2);
   stringbuffer.append(" msg=" + msg);
   break;

  case 58:
   stringbuffer.append((new StringBuilder("BATTLE_NO_ACTION [")).append(type).append("]").toString());
   stringbuffer.append(" actor=" + op);
   stringbuffer.append(" anime1=" + shortValue1);
   stringbuffer.append(" anime2=" + shortValue2);
   break;

  case 60:
   stringbuffer.append((new StringBuilder("BATTLE_AFFECT [")).append(type).append("]").toString());
   stringbuffer.append(" target=" + op);
   stringbuffer.append(" duration=" + param1);
   stringbuffer.append(" attrID=" + param2);
   stringbuffer.append(" maxDuration=" + param3);
   stringbuffer.append(" changeValue=" + shortValue1);
   stringbuffer.append(" changeStatus=" + shortValue2);
   stringbuffer.append(" anime=" + shortValue3);
   stringbuffer.append(" msg=" + msg);
   break;

  case 61:
   stringbuffer.append((new StringBuilder("BATTLE_AFFECT_BUFF [")).append(type).append("]").toString());
   stringbuffer.append(" target=" + op);
   stringbuffer.append(" duration=" + param1);
   stringbuffer.append(" attrID=" + param2);
   stringbuffer.append(" maxDuration=" + param3);
   stringbuffer.append(" changeValue=" + shortValue1);
   stringbuffer.append(" changeStatus=" + shortValue2);
   stringbuffer.append(" anime=" + shortValue3);
   stringbuffer.append(" msg=" + msg);
   break;

  case 62:
   stringbuffer.append((new StringBuilder("BATTLE_AFFECT_REMOVE [")).append(type).append("]").toString());
   stringbuffer.append(" target=" + op);
   stringbuffer.append(" removeType=" + param1);
   stringbuffer.append(" removeAttrID=" + param2);
   stringbuffer.append(" removeStatus=" + shortValue1);
   stringbuffer.append(" msg=" + msg);
   break;

  case 70:
   stringbuffer.append((new StringBuilder("ANIME_ACTOR [")).append(type).append("]").toString());
   stringbuffer.append(" actor=" + op);
   stringbuffer.append(" target=" + target);
   stringbuffer.append(" animeType=" + param2);
   stringbuffer.append(" numTarget=" + param3);
   stringbuffer.append(" anime1=" + shortValue1);
   stringbuffer.append(" anime2=" + shortValue2);
   stringbuffer.append(" anime3=" + shortValue3);
   stringbuffer.append(" msg=" + msg);
   break;

  case 71:
   stringbuffer.append((new StringBuilder("ANIME_TARGET [")).append(type).append("]").toString());
   stringbuffer.append(" actor=" + op);
   stringbuffer.append(" target=" + param1);
   stringbuffer.append(" animeType=" + param2);
   stringbuffer.append(" attrID=" + param3);
   stringbuffer.append(" changeValue=" + shortValue1);
   stringbuffer.append(" newStatus=" + shortValue2);
   stringbuffer.append(" anime=" + shortValue3);
   stringbuffer.append(" msg=" + msg);
   break;

  case 120:
   stringbuffer.append((new StringBuilder("TEMPLATE [")).append(type).append("]").toString());
   stringbuffer.append(" b0=" + op);
   stringbuffer.append(" b1=" + param1);
   stringbuffer.append(" b2=" + param2);
   stringbuffer.append(" b3=" + param3);
   stringbuffer.append(" s1=" + shortValue2);
   stringbuffer.append(" i0=" + modelId);
   break;

  case 121:
   stringbuffer.append((new StringBuilder("TEST_4BYTE_3SHORT [")).append(type).append("]").toString());
   stringbuffer.append(" b0=" + op);
   stringbuffer.append(" b1=" + param1);
   stringbuffer.append(" b2=" + param2);
   stringbuffer.append(" b3=" + param3);
   stringbuffer.append(" s0=" + shortValue1);
   stringbuffer.append(" s1=" + shortValue2);
   stringbuffer.append(" s3=" + shortValue3);
   break;

  case 122:
   stringbuffer.append((new StringBuilder("TEST_4SHORT [")).append(type).append("]").toString());
   stringbuffer.append(" s0=" + shortValue1);
   stringbuffer.append(" s1=" + shortValue2);
   stringbuffer.append(" s2=" + shortValue3);
   stringbuffer.append(" s3=" + target);
   break;

  case 123:
   stringbuffer.append((new StringBuilder("TEST_2INT [")).append(type).append("]").toString());
   stringbuffer.append(" i0=" + modelId);
   stringbuffer.append(" i1=" + intValue);
   break;

  case 124:
   stringbuffer.append((new StringBuilder("TEST_CALC [")).append(type).append("]").toString());
   stringbuffer.append(" op=" + op);
   stringbuffer.append(" value1=" + modelId);
   break;

  default:
   // Types without a label, such as 127 from DEFAULT_PAYLOAD, print only their number.
   stringbuffer.append((new StringBuilder("UNKNOWN ctype=")).append(type).toString());
   break;
  }
  return stringbuffer.toString();
 }
}
