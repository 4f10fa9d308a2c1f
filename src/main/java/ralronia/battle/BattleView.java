/*
 * Renders a turn-based battle between two formations on an 18-slot grid, and turns queued battle
 * commands into timed visual effects. The constructor loads the fixed bitmaps, fills the shared
 * slot table GameDataLoader.mapArray from the engine and places each unit's sprite at its slot
 * anchor. Each tick, update advances sprites, summons and effects; once nothing is animating, it
 * takes the next command list from the queue and groups its hit commands under their headers
 * through dispatchAction and applyBattleAction. draw builds a 1280x720 off-screen buffer, either
 * the battlefield or a one-hero skill close-up, and blits it scaled and possibly shaken over the
 * map background on the real canvas. release recycles the bitmaps, and reset restores the
 * displayed values so the battle can be shown again.
 */
package ralronia.battle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.Html;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import ralronia.animation.FrameAnimation;
import ralronia.guide.BattleEngine;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameCommand;
import ralronia.guide.GameConfig;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.Hero;
import ralronia.guide.RichText;
import ralronia.guide.TextTable;
import ralronia.graphics.Renderer;

public final class BattleView
{

    /**
     * Timestamp of the last image cache trim in draw; it is static, so every instance shares one
     * trim schedule.
     */
    static long battleScreenTime = 0L;
    /**
     * Minimum milliseconds between two trims of the shared image cache. With 2000, a draw 2.1 s
     * after the last trim trims again and one 1.9 s after it does not.
     */
    static long battleInterval = 2000L;
    public static long battleIconTime = 0L;
    public static int battleSetNum = 0;

    /**
     * One transform reused by each draw call: it is reset, then given the device scale and any
     * shake offset before the buffer is blitted.
     */
    private static final Matrix matrix = new Matrix();

    // start time of the screen shake
    public static long battleSetTime = 0L;

    /**
     * Anchor of each of the 18 slots in the 1280x720 buffer as {x, y}. Entries 0-8 form the left
     * formation in three rows of three at y 270, 420 and 570, each lower row shifted 64 px left.
     * Entries 9-17 form the right formation, each lower row shifted 64 px right. getSlotPosition
     * is the bounds-checked reader.
     */
    private static final int[][] SLOT_POSITIONS;

    static {
        SLOT_POSITIONS = (new int[][] {
            new int[] {
                208, 270
            }, new int[] {
                368, 270
            }, new int[] {
                528, 270
            }, new int[] {
                144, 420
            }, new int[] {
                304, 420
            }, new int[] {
                464, 420
            }, new int[] {
                80, 570
            }, new int[] {
                240, 570
            }, new int[] {
                400, 570
            }, new int[] {
                736, 270
            }, new int[] {
                896, 270
            }, new int[] {
                1056, 270
            }, new int[] {
                800, 420
            }, new int[] {
                960, 420
            }, new int[] {
                1120, 420
            }, new int[] {
                864, 570
            }, new int[] {
                1024, 570
            }, new int[] {
                1184, 570
            }
        });
    }

    public static short ROLE_SPACING_H = 150;

    public static short RES_PK_POS_Y = 200;

    public static short ANGER_AREA = 200;

    /**
     * Origin added to each sprite offset whenever a unit, summon or slot animation is drawn, and
     * in getHeroScreenCoord; 0 by default.
     */
    int originX;

    int originY;

    /**
     * Set to true at the start of each update and cleared when any battle effect is still present.
     */
    boolean noActiveEffects;

    /**
     * Time at which showTip last set tipText.
     */
    long messageMillis;

    /**
     * Effects drawn after the units but before battleEffects; update removes each one once it has
     * finished.
     */
    public Vector overlayEffects = new Vector<>();

    /**
     * Main effect list. update advances it, and draw paints it from the last element to the first,
     * so earlier entries end up on top; shout labels are taken from these effects.
     */
    public Vector battleEffects = new Vector<>();

    /**
     * Copied from the engine's winner field; the value 5 makes the hero bar and loadHeroIcons use
     * the reserve slot ids instead of the battle slot ids.
     */
    public byte mapType = 0;

    private Bitmap battleScreenBg = null;
    private Bitmap shoutBgLeft = null;
    private Bitmap shoutBgRight = null;
    private Bitmap angerReadyBg = null;
    private Bitmap angerBg = null;
    private Bitmap angerLongBg = null;
    private Bitmap angerOrange = null;
    private Bitmap angerRed = null;
    private Bitmap angerYellow = null;
    private Bitmap heroDeadIcon = null;
    private Bitmap skillLockIcon = null;
    private Bitmap skillReadyIcon = null;
    private Bitmap skillBg = null;
    private Bitmap flyingLight = null;
    private Bitmap[] fireFrames = null;

    /**
     * Skill close-up images keyed by skill id, filled lazily by draw.
     */
    private final HashMap skillImageCache = new HashMap<>();

    /**
     * Close-up hero images keyed by hero id for slots 0-8, and by the negated id for the mirrored
     * images of slots 9-17.
     */
    private final HashMap heroImageCache = new HashMap<>();

    /**
     * Hero bar portraits keyed by hero id, filled by loadHeroIcons and read by drawHeroBar.
     */
    private final HashMap heroIconCache = new HashMap<>();

    private Bitmap conditionBg = null;
    private Bitmap conditionBgRed = null;
    private Bitmap conditionBgBlue = null;

    private Bitmap battleRoundBg = null;

    private Bitmap[] roundDigits = null;

    /**
     * Three formation frames drawn behind units on slots 0-8. This can be the same array as sprs
     * when both sides use the same set id.
     */
    public Bitmap[] sprites = null;

    /**
     * Three formation frames drawn behind units on slots 9-17.
     */
    public Bitmap[] sprs = null;

    public boolean warmShow = true;

    /**
     * True when the last update found no summon, battle effect or overlay to advance. update
     * dequeues the next command list only while this holds.
     */
    boolean idle = true;

    /**
     * Per-update counts of advanced summons, battle effects and overlays; each is zeroed at the
     * start of update.
     */
    int drawCount = 0;

    int effectDrawCount = 0;

    int labelDrawCount = 0;

    /**
     * Queue of command lists, each a Vector of GameCommand. update consumes the head, one list per
     * idle phase.
     */
    Vector actionQueue = new Vector<>();

    /**
     * Hp per slot as the queued effects will leave it. It is seeded from displayHp when a command
     * list starts and updated by each hp change, so consecutive hits on one target chain from the
     * right starting value.
     */
    int[] lastHpValue = null;

    public RichText tipText = null;

    int cursor = 0;

    /**
     * Off-screen 1280x720 target. Everything except the map background is drawn into it before it
     * is scaled onto the real canvas.
     */
    private Bitmap bufferBitmap = null;

    /**
     * Running damage total shown for the left side; it grows by one entry of leftList per
     * battlefield draw.
     */
    public int leftDamage = 0;

    public int rightDamage = 0;

    /**
     * Pending increments for leftDamage, taken one per frame from the front, so a burst of values
     * counts up over several frames.
     */
    public final ArrayList leftList = new ArrayList<>();

    public final ArrayList rightList = new ArrayList<>();

    /**
     * Draw filter that clears no paint flags and sets flags 3 (anti-aliasing and bitmap filtering)
     * while the buffer is scaled onto the screen.
     */
    DrawFilter filter = new PaintFlagsDrawFilter(0, 3);

    /**
     * Canvas bound to bufferBitmap each time a new buffer is created.
     */
    Canvas mBuffer = new Canvas();

    /**
     * Created on the first draw around mBuffer and the paint passed at that time; later draws keep
     * using that paint.
     */
    Renderer renderer = null;

    /**
     * Index into folkID for the skill image in the close-up. It starts at -2, so the first
     * close-up frame's += 2 lands on pair 0.
     */
    int folk_index = -2;

    // path of the skill image, pairs of x and y in thousandths of the screen
    int[] folkID = {909, 300, 909, 300, 637, 300, 637, 300, 421, 300, 421, 300, 446, 300, 446, 300, 434, 300, 434, 300, 439,
            300, 439, 300};

    /**
     * Steps like folk_index, but through foesID for the hero image.
     */
    int fate_index = -2;

    // path of the hero image, pairs of x and y in thousandths of the screen
    int[] foesID = {-153, 242, -153, 242, 94, 242, 94, 242, 170, 242, 170, 242, 155, 242, 155, 242, 166, 242, 166, 242, 164,
            242, 164, 242};

    /**
     * Horizontal scroll of the flying light strip in the close-up, stepped by 150 and wrapped at
     * 1280.
     */
    int testSetY = 0;

    /**
     * Left damage number offset. leftNumY bounces away from 65 while gains arrive and returns to
     * 65 on the first frame without one.
     */
    int leftNumX = 16;

    int leftNumY = 65;

    int rightNumX = 16;

    int rightNumY = 65;

    /**
     * Touch rectangles {heroId, left, top, right, bottom} in device pixels, recorded only by the
     * first drawHeroBar call.
     */
    private final ArrayList canChooseHeroPosRectList = new ArrayList<>();

    /**
     * Cleared after the first drawHeroBar, so the touch rectangles are recorded only once.
     */
    boolean isFirstRun = true;

    /**
     * Current fire animation frame. It is incremented once per hero bar draw and wrapped by the
     * frame count where it is used.
     */
    int fireFrame = 0;

    /**
     * A negative value shows the battlefield. A slot index 0-17 switches draw to the skill
     * close-up of that slot's unit, mirrored for slots 9 and up.
     */
    public byte focusIndex = -1;

    /**
     * Skill id whose image the close-up shows.
     */
    public int battleIcon = 0;

    /**
     * Battle slot ids in column order 0, 3, 6, 1, 4, 7, 2, 5, 8 for the hero bar. Field
     * initializers run before the constructor body, so GameDataLoader.currentBattle must already
     * be set, with at least nine battle slots and three reserve slots.
     */
    int[] leftBarIds = {GameDataLoader.currentBattle.battleSlots[0], GameDataLoader.currentBattle.battleSlots[3], GameDataLoader.currentBattle.battleSlots[6],
            GameDataLoader.currentBattle.battleSlots[1], GameDataLoader.currentBattle.battleSlots[4], GameDataLoader.currentBattle.battleSlots[7],
            GameDataLoader.currentBattle.battleSlots[2], GameDataLoader.currentBattle.battleSlots[5], GameDataLoader.currentBattle.battleSlots[8]};

    /**
     * Reserve slot ids in reverse order, used by the hero bar when mapType is 5.
     */
    int[] rightBarIds = {GameDataLoader.currentBattle.reserveSlots[2], GameDataLoader.currentBattle.reserveSlots[1], GameDataLoader.currentBattle.reserveSlots[0]};

    /**
     * Frames left to show the round digits at 1.5x size. It is set to 3 on a round change and
     * decremented on every battlefield draw that has a battle.
     */
    public int battleRoundCard = 0;

    /**
     * Round last shown. A change triggers the damage list entries and the enlarged digits.
     */
    public int displayedRound = 1;

    public final Map labelMap = new HashMap<>();

    /**
     * Effect whose shout label is animating. When a different labelled effect is drawn, labelLeft
     * restarts at 0.
     */
    SpriteEffect lastLabelTarget = null;

    /**
     * Shout label progress from 0 up to 16; every two units form one of eight slide and fade
     * steps.
     */
    int labelLeft = 0;

    /**
     * Bubble bitmap chosen for the current label, either the left bubble or its mirrored right
     * copy.
     */
    Bitmap labelDirection = null;

    /**
     * Time of the last formation frame change.
     */
    private long lastFrameTime = 0L;

    /**
     * Milliseconds each formation frame is held before FRAME_INDEX advances.
     */
    private long frameStep = 150L;

    /**
     * Current formation frame, cycling 0, 1, 2.
     */
    private int FRAME_INDEX = 0;

    private int warmMilliSecond = 0;

    int screenWidth = 1280;

    int screenHeight = 720;

    /**
     * With a null engine nothing is loaded and GameDataLoader.mapArray keeps its previous
     * contents. Otherwise the bitmaps are loaded first, then a fresh 18-entry slot table is filled
     * from engine.slots and each unit's animations are built.
     */
    private BattleView(int width, int height, BattleEngine engine)
    {
        if(engine != null)
        {
            mapType = engine.winner;
            if(engine != null)
            {
                // The map background is chosen by the engine's attack count, then stretched to the
                // device screen size so draw can paint it without the matrix.
                Bitmap mapBitmap = GameGraphics.loadScaledAsset("migu_res/map_battle/" + engine.attackCount + ".jpg", 0.0F);
                Bitmap scaledMap = GameGraphics.scaleBitmap(mapBitmap, GameGraphics.screenWidth, GameGraphics.screenHeight);
                // The unscaled source is recycled only when scaleBitmap returned a different
                // bitmap. If the same bitmap came back, recycling it would recycle the one kept in
                // battleScreenBg.
                if(mapBitmap != null && !mapBitmap.isRecycled() && !mapBitmap.equals(scaledMap))
                {
                    mapBitmap.recycle();
                }
                battleScreenBg = scaledMap;
                shoutBgLeft = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.shoutbg, 0.0F);
                // The right-side shout bubble is a mirrored copy of the left one.
                shoutBgRight = GameGraphics.flipHorizontal(shoutBgLeft);
                if(engine != null)
                {
                    // Loads frames 0-2 of the right side's set. A path that is null or empty
                    // leaves its entry null, and draw skips null entries.
                    if(engine.rightSide != null && engine.rightSide.id > 0)
                    {
                        short spriteSetId = engine.rightSide.id;
                        sprs = new Bitmap[3];
                        String path0 = GameDataLoader.buildMatrixImageUrl(spriteSetId, 0);
                        if(path0 != null && path0.length() > 0)
                        {
                            sprs[0] = GameGraphics.loadAsset(path0);
                        }
                        String path1 = GameDataLoader.buildMatrixImageUrl(spriteSetId, 1);
                        if(path1 != null && path1.length() > 0)
                        {
                            sprs[1] = GameGraphics.loadAsset(path1);
                        }
                        String path2 = GameDataLoader.buildMatrixImageUrl(spriteSetId, 2);
                        if(path2 != null && path2.length() > 0)
                        {
                            sprs[2] = GameGraphics.loadAsset(path2);
                        }
                    }
                    if(engine.leftSide != null && engine.leftSide.id > 0)
                    {
                        short spriteSetId = engine.leftSide.id;
                        // When both sides use the same set id, the left side shares the right
                        // array instead of loading it twice. release copes with the shared array
                        // because it skips entries that are already recycled.
                        if(engine.rightSide != null && spriteSetId == engine.rightSide.id)
                        {
                            sprites = sprs;
                        } else
                        {
                            sprites = new Bitmap[3];
                            String path0 = GameDataLoader.buildMatrixImageUrl(spriteSetId, 0);
                            if(path0 != null && path0.length() > 0)
                            {
                                sprites[0] = GameGraphics.loadAsset(path0);
                            }
                            String path1 = GameDataLoader.buildMatrixImageUrl(spriteSetId, 1);
                            if(path1 != null && path1.length() > 0)
                            {
                                sprites[1] = GameGraphics.loadAsset(path1);
                            }
                            String path2 = GameDataLoader.buildMatrixImageUrl(spriteSetId, 2);
                            if(path2 != null && path2.length() > 0)
                            {
                                sprites[2] = GameGraphics.loadAsset(path2);
                            }
                        }
                    }
                }
                battleRoundBg = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.round, 0.0F);
                // Ten digit bitmaps for the round counter, indexed by digit value.
                roundDigits = new Bitmap[10];
                roundDigits[0] = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.round_0, 0.0F);
                roundDigits[1] = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.round_1, 0.0F);
                roundDigits[2] = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.round_2, 0.0F);
                roundDigits[3] = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.round_3, 0.0F);
                roundDigits[4] = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.round_4, 0.0F);
                roundDigits[5] = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.round_5, 0.0F);
                roundDigits[6] = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.round_6, 0.0F);
                roundDigits[7] = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.round_7, 0.0F);
                roundDigits[8] = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.round_8, 0.0F);
                roundDigits[9] = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.round_9, 0.0F);
                conditionBg = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.condition_bg, 0.0F);
                conditionBgRed = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.condition_bg_red, 0.0F);
                conditionBgBlue = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.condition_bg_blue, 0.0F);
                loadHeroIcons();
                angerReadyBg = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.angerreadybg, 0.0F);
                angerBg = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.angerbg, 0.0F);
                angerLongBg = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.angerlongbg, 0.0F);
                angerOrange = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.angerorange, 0.0F);
                angerRed = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.angerred, 0.0F);
                angerYellow = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.angeryellow, 0.0F);
                heroDeadIcon = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.herodead, 0.0F);
                skillLockIcon = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.skilllock, 0.0F);
                skillReadyIcon = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.skillready, 0.0F);
                skillBg = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.skillrbg, 0.0F);
                flyingLight = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.flyinglight, 0.0F);
                fireFrames = new Bitmap[4];
                fireFrames[0] = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.fire_1, 0.0F);
                fireFrames[1] = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.fire_2, 0.0F);
                fireFrames[2] = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.fire_3, 0.0F);
                fireFrames[3] = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.fire_4, 0.0F);
            }
            // Slot table shared through GameDataLoader; getHero and all drawing read it by slot
            // index.
            GameDataLoader.mapArray = new BattleUnit[18];
            BattleUnit[] slots = engine.slots;
            if(slots != null)
            {
                for(int i = 0; i < slots.length; i++)
                {
                    if(slots[i] != null)
                    {
                        BattleUnit unit = slots[i];
                        byte slot = slots[i].position;
                        // A unit whose position is outside 0-17 is left out of the table.
                        if(unit != null && slot >= 0 && slot < 18)
                        {
                            GameDataLoader.mapArray[slot] = unit;
                            unit.position = slot;
                            // Anger is capped at ultimateDelay, the top of the rage bar, and
                            // displayRage starts equal to it.
                            if(unit.anger > BattleEngine.ultimateDelay)
                            {
                                unit.anger = BattleEngine.ultimateDelay;
                                unit.displayRage = unit.anger;
                            }
                            unit.displayRage = unit.anger;
                            // Stat type 2 serves as the hp maximum, as it does in
                            // applyBattleAction and for the revive amount. The displayed hp and
                            // its maximum are written here only when hp reaches or exceeds that
                            // maximum, with hp capped to it.
                            int maxHp = unit.statByType((byte)2);
                            if(unit.hp >= maxHp)
                            {
                                unit.hp = maxHp;
                                unit.displayHp = unit.hp;
                                unit.maxDisplayHp = maxHp;
                            }
                            // Stat type 3 plays the same role for mp and its displayed bar.
                            short maxEnergy = (short)unit.statByType((byte)3);
                            if(unit.mp >= maxEnergy)
                            {
                                unit.mp = maxEnergy;
                                unit.displayMp = unit.mp;
                                unit.maxDisplayMp = maxEnergy;
                            }
                            unit.summons = new Vector<>();
                            // Every branch builds the sprite the same way. Outside the active
                            // case, a dead unit also has flag bit 8 cleared, which reset and
                            // drawHero also test.
                            if(unit.isActive())
                            {
                                unit.sprite = FrameAnimation.createWithFlag(unit.heroId, unit.sourceKind);
                            } else
                            if(unit.status == 4)
                            {
                                unit.sprite = FrameAnimation.createWithFlag(unit.heroId, unit.sourceKind);
                                if(unit.isDead())
                                {
                                    unit.sprite.setFlagBit8(false);
                                }
                            } else
                            {
                                unit.sprite = FrameAnimation.createWithFlag(unit.heroId, unit.sourceKind);
                                if(unit.isDead())
                                {
                                    unit.sprite.setFlagBit8(false);
                                }
                            }
                            // Each unit gets its own buffs animation, set to frame 2 and looping;
                            // drawHero shows it for a dead unit whose slot has no slot animation.
                            unit.buffs = FrameAnimation.loadById(FrameAnimation.packValue(1, 1));
                            unit.buffs.setFrameAndLoop(2, -1);
                            // Slots 9-17 get flag bit 10 on both animations.
                            if(!isLeftSide(slot))
                            {
                                if(unit.sprite != null)
                                {
                                    unit.sprite.setFlagBit10(true);
                                }
                                unit.buffs.setFlagBit10(true);
                            }
                            // The sprite and the buffs animation start at the slot anchor from
                            // SLOT_POSITIONS.
                            if(unit.sprite != null)
                            {
                                unit.sprite.setOffset(getSlotPosition(slot, 0), getSlotPosition(slot, 1));
                            }
                            unit.buffs.setOffset(getSlotPosition(slot, 0), getSlotPosition(slot, 1));
                        }
                    }
                }
            }
        }
    }

    public BattleView(BattleEngine engine)
    {
        this(1280, 720, engine);
    }

    /**
     * Returns coordinate j (0 for x, 1 for y) of slot i, or 0 for a slot outside 0-17; j itself is
     * not checked.
     */
    public static int getSlotPosition(int i, int j)
    {
        return i < 0 || i >= 18 ? 0 : SLOT_POSITIONS[i][j];
    }

    /**
     * Top-left corner of the formation frame behind a unit: the sprite offset plus the origin,
     * moved 62 px left and 6 px down. For slot 0 with origin 0 this gives (146, 276). It returns
     * -1 without a sprite, and draw skips any negative result.
     */
    private int getHeroScreenCoord(BattleUnit unit, int axis)
    {
        if(unit != null && unit.sprite != null)
        {
            if(axis == 0)
            {
                return originX + unit.sprite.offsetX - 62;
            } else
            {
                return originY + unit.sprite.offsetY + 6;
            }
        } else
        {
            return -1;
        }
    }

    /**
     * Stable insertion sort by sprite offsetY, ascending. A unit is inserted before the first unit
     * that lies strictly lower, so units with equal y keep their input order. Every unit needs a
     * non-null sprite. Units at y 570, 270 and 420 come out as 270, 420, 570.
     */
    private static ArrayList sortByScreenY(ArrayList list)
    {
        ArrayList sorted = new ArrayList<>(list.size());
        for(int i = 0; i < list.size(); i++)
        {
            BattleUnit unit = (BattleUnit)list.get(i);
            int j = 0;
            do
            {
                if(j >= sorted.size())
                {
                    break;
                }
                BattleUnit other = (BattleUnit)sorted.get(j);
                if(unit.sprite.offsetY < other.sprite.offsetY)
                {
                    sorted.add(j, unit);
                    break;
                }
                j++;
            } while(true);
            if(j == sorted.size())
            {
                sorted.add(unit);
            }
        }

        return sorted;
    }

    /**
     * Bounds-checked read of the slot table; null for an empty slot, for an index outside the
     * table, or when there is no table.
     */
    public static BattleUnit getHero(int i)
    {
        if(GameDataLoader.mapArray != null && i >= 0 && i < GameDataLoader.mapArray.length)
        {
            return GameDataLoader.mapArray[i];
        } else
        {
            return null;
        }
    }

    /**
     * Clears the shared image cache; no timer field is touched.
     */
    public static void resetTimer()
    {
        GameDataLoader.imageCache.clear();
    }

    /**
     * Turns one hit command into child effects of parent, or into effects with no parent when
     * parent is null. param1 is the target slot, the low seven bits of param2 are the action kind,
     * bit 7 is a flag passed to the attack effects, and param3 is the value kind. The amount is
     * modelId when it is non-zero, which is where dispatchAction stores merged totals; otherwise
     * it is shortValue1. A command whose target slot holds no unit, or a call without hitCounts,
     * produces nothing.
     */
    private final void applyBattleAction(SpriteEffect parent, GameCommand command, byte[] hitCounts)
    {
        if(command != null)
        {
            byte targetSlot = command.param1;
            byte actionKind = (byte)(command.param2 & 0x7f);
            boolean highFlag = (byte)(command.param2 >> 7 & 1) == 1;
            byte valueKind = command.param3;
            short value = command.shortValue1;
            int amount = command.modelId != 0 ? command.modelId : value;
            short spriteId = command.shortValue3;
            BattleUnit unit = getHero(targetSlot);
            if(unit != null && hitCounts != null)
            {
                // hitCounts counts hits per slot within one command list; the count staggers the
                // number effects below.
                if(targetSlot >= 0 && targetSlot < hitCounts.length)
                {
                    hitCounts[targetSlot]++;
                }
                // The extra sprite effect plays only when battleSkillEffect is 0.
                if(spriteId > 0 && GameConfig.battleSkillEffect == 0)
                {
                    SpriteEffect.playEffect(this, spriteId, 1, unit);
                }
                // For action 11 the offset is -3, or 3 when the target's side index is 2, and it
                // is passed to the attack effect.
                if(actionKind == 11)
                {
                    int offset = -3;
                    if(BattleEngine.getSideIndex(unit) == 2)
                    {
                        offset = 3;
                    }
                    SpriteEffect repeat = SpriteEffect.createImageRepeat(this, 0, unit, (byte)1);
                    if(parent != null)
                    {
                        parent.addChild(repeat);
                    }
                    SpriteEffect attack = SpriteEffect.createAttack(this, unit, 8, 4, 1, offset, highFlag);
                    if(parent != null)
                    {
                        parent.addChild(attack);
                    }
                }
                // Actions 10, 13 and 15 add a hit effect; those three plus action 2 also add a
                // shake.
                if(actionKind == 10 || actionKind == 13 || actionKind == 15)
                {
                    SpriteEffect hit = SpriteEffect.createAttackDefault(this, unit, 12, 4, 1, highFlag);
                    if(parent != null)
                    {
                        parent.addChild(hit);
                    }
                }
                if(actionKind == 10 || actionKind == 13 || actionKind == 15 || actionKind == 2)
                {
                    SpriteEffect shake = SpriteEffect.createShake(this, unit, 6);
                    if(parent != null)
                    {
                        parent.addChild(shake);
                    }
                }
                if(actionKind == 16)
                {
                    SpriteEffect revive = SpriteEffect.createRevive(this, targetSlot);
                    if(parent != null)
                    {
                        parent.addChild(revive);
                    }
                    // For a revive, the amount is a percentage of the target's maximum hp: 30 with
                    // a maximum of 2000 becomes 600.
                    amount = unit.statByType((byte)2) * amount / 100;
                    String resurrectText = TextTable.getColoredText(libs.bridetra.R.string.TEXT_BATTLE_RESURRECT, 0) + amount;
                }
                // Value kind 0 changes hp. The new value starts from lastHpValue, not from
                // displayHp, so two hits in one list chain: from 500 hp, hits of -300 and then
                // -400 give bars from 500 to 200 and from 200 to 0 (clamped). A bar effect is
                // added only when hp actually changes, with last argument 0 for a gain and 1 for a
                // loss. update must have created lastHpValue before this runs.
                if(valueKind == 0 && amount != 0)
                {
                    if(unit != null)
                    {
                        int maxHp = unit.statByType((byte)2);
                        int oldHp = lastHpValue[targetSlot];
                        int newHp = oldHp + amount;
                        if(newHp <= 0)
                        {
                            newHp = 0;
                        } else
                        if(newHp > maxHp)
                        {
                            newHp = maxHp;
                        }
                        lastHpValue[targetSlot] = newHp;
                        if(newHp != oldHp)
                        {
                            SpriteEffect hpBar = SpriteEffect.createHpBar(this, unit, oldHp, newHp, maxHp, amount > 0 ? (byte)0 : (byte)1);
                            if(parent != null)
                            {
                                parent.addChild(hpBar);
                            }
                        }
                    }
                    // The number's last argument is true only for action kind 13.
                    SpriteEffect number = SpriteEffect.createNumber(this, amount, targetSlot, valueKind, actionKind == 13);
                    if(number != null)
                    {
                        // stack repeated hits on the same target
                        number.setDelay(-3 - (hitCounts[targetSlot] - 1) * 2);
                    }
                    if(parent != null)
                    {
                        parent.addChild(number);
                    }
                }
                // Value kind 1 shows a number without any hp bookkeeping or bar.
                if(valueKind == 1 && amount != 0)
                {
                    SpriteEffect number = SpriteEffect.createNumber(this, amount, targetSlot, valueKind, actionKind == 13);
                    if(number != null)
                    {
                        number.setDelay(-3 - (hitCounts[targetSlot] - 1) * 2);
                    }
                    if(parent != null)
                    {
                        parent.addChild(number);
                    }
                }
                // Value kind 122 adds a heal effect carrying the amount.
                if(valueKind == 122 && amount != 0)
                {
                    SpriteEffect heal = SpriteEffect.createHeal(this, targetSlot, amount);
                    if(parent != null)
                    {
                        parent.addChild(heal);
                    }
                }
                if(command.msg != null)
                {
                    SpriteEffect label = SpriteEffect.createLabel(this, targetSlot, command.msg);
                    if(parent != null)
                    {
                        parent.addChild(label);
                    }
                }
                // A non-zero shortValue2 is handed to a set-bits effect. Action 14 with value kind
                // 28 hands shortValue1 to a clear-bits effect.
                if(command.shortValue2 != 0)
                {
                    SpriteEffect listAdd = SpriteEffect.createSetBits(this, targetSlot, command.shortValue2);
                    if(parent != null)
                    {
                        parent.addChild(listAdd);
                    }
                }
                if(actionKind == 14 && valueKind == 28 && command.shortValue1 != 0)
                {
                    SpriteEffect clearBits = SpriteEffect.createClearBits(this, targetSlot, command.shortValue1);
                    if(parent != null)
                    {
                        parent.addChild(clearBits);
                    }
                }
            }
        }
    }

    // draws the units standing in one row of the formation
    private final void drawSide(Renderer target, int row)
    {
        // Row index: slots 0-8 give slot / 3 and slots 9-17 give slot / 3 - 3, so slot 4 and slot
        // 13 are both row 1, at y 420. Each unit is matched by its own position field, not by the
        // table index j.
        for(int j = 0; j < 18; j++)
        {
            BattleUnit unit = GameDataLoader.mapArray[j];
            if(unit == null)
            {
                continue;
            }
            byte slot = unit.position;
            int unitRow = -1;
            if(slot >= 0 && slot < 18)
            {
                unitRow = slot < 9 ? slot / 3 : slot / 3 - 3;
            }
            if(unitRow == row)
            {
                drawHero(target, unit);
            }
        }

    }

    /**
     * Draws one unit relative to its sprite offset: the sprite, moved first while it is flying in;
     * the buffs animation when the unit is dead; its summons. For living units it then draws
     * condition icons, the hp bar with the name, and the mp bar.
     */
    private final void drawHero(Renderer target, BattleUnit unit)
    {
        if(unit == null)
        {
            return;
        }
        if(unit.sprite == null)
        {
            return;
        }
        if(unit.sprite != null)
        {
            // enemy unit flying in from the right edge
            if(unit.position >= 9 && unit.baseIndex > 0)
            {
                unit.baseIndex -= unit.tier2;
                unit.tier2++;
                float stepX = (float)(1280 - getSlotPosition(unit.position, 0)) / GameView.fps;
                unit.sprite.offsetX = (short)(int)(1280.0F - stepX * (GameView.fps - unit.baseIndex));
                float stepY = (float)(360 - getSlotPosition(unit.position, 1)) / GameView.fps;
                unit.sprite.offsetY = (short)(int)(360.0F - stepY * (GameView.fps - unit.baseIndex));
            }
            unit.sprite.draw(target, originX, originY, false);
        }
        // tier2 returns to 1 once the arrival is complete, so the next fly-in starts again with
        // small steps.
        if(unit.baseIndex <= 0)
        {
            unit.tier2 = 1;
        }
        // The buffs animation is drawn only for a dead unit whose sprite has flag bit 8 cleared
        // and whose slot has no slot animation.
        if(GameDataLoader.slotCache[unit.position] == null && unit.sprite != null && !unit.sprite.isFlagBit8() && unit.isDead())
        {
            unit.buffs.draw(target, originX, originY, false);
        }
        if(unit.summons != null && unit.summons.size() > 0)
        {
            // Summons are drawn from the last to the first.
            for(int i = unit.summons.size() - 1; i >= 0; i--)
            {
                ((FrameAnimation)unit.summons.elementAt(i)).draw(target, originX, originY, false);
            }

        }
        // Condition icons: each set bit j of savedFlagsA that has an icon places one icon in a
        // grid of three per column, 24 px apart. Left units start at offsetX - 50 and add columns
        // to the right; right units start at offsetX + 50. The fourth icon (count 3) sits in
        // column 1, row 0, 24 px right of the first.
        if(target != null && unit != null && unit.displayHp > 0 && GameGraphics.conditionIcons != null)
        {
            int flags = unit.savedFlagsA;
            int count = 0;
            for(int j = 0; j <= GameGraphics.conditionCount; j++)
            {
                if((1 << j & flags) == 0 || GameGraphics.conditionIcons.length <= j)
                {
                    continue;
                }
                int iconX;
                if(isLeftSide(unit.position))
                {
                    iconX = (unit.sprite.offsetX - 50) + (count / 3) * 24;
                } else
                {
                    iconX = unit.sprite.offsetX + 50 + (count / 3) * 24;
                }
                int iconY = (unit.sprite.offsetY - 80) + (count % 3) * 24;
                target.drawBitmapAnchored(GameGraphics.conditionIcons[j], iconX, iconY, 17);
                count++;
            }

        }
        // The bars sit 50 px left of and 100 px above the sprite offset.
        if(target != null && unit != null && unit.displayHp > 0)
        {
            int barX = unit.sprite.offsetX - 50;
            int barY = unit.sprite.offsetY - 100;
            if(conditionBg != null && !conditionBg.isRecycled())
            {
                target.drawBitmapRegion(conditionBg, barX, barY, conditionBg.getWidth(), conditionBg.getHeight());
            }
            if(conditionBgRed != null && !conditionBgRed.isRecycled())
            {
                int width = conditionBgRed.getWidth();
                int height = conditionBgRed.getHeight();
                int hp = unit.displayHp;
                int maxHp = unit.maxDisplayHp;
                int fill = 0;
                // The red fill is proportional to the displayed hp: width 100, hp 350 and maximum
                // 1000 give 35 px. A zero maximum draws no fill.
                if(maxHp > 0)
                {
                    fill = width * hp / maxHp;
                }
                if(fill > 0)
                {
                    target.drawBitmapRegion(conditionBgRed, barX, barY, fill, height);
                }
                target.setTextSize(22);
                // The name is drawn one bar height above the hp bar, coloured by weaponType.
                GameGraphics.drawOutlinedText(target.getCanvas(), RichText.levelTint(unit.weaponType), RichText.levelColor(unit.weaponType), unit.name, barX, barY - height, 3, target.getPaint());
                // The mp bar moves down by one hp-bar height, so it lines up below the hp bar only
                // when the red bitmap exists.
                barY += height;
            }
            if(conditionBgBlue != null && !conditionBgBlue.isRecycled())
            {
                int width = conditionBgBlue.getWidth();
                int height = conditionBgBlue.getHeight();
                short energy = unit.displayMp;
                short maxEnergy = unit.maxDisplayMp;
                int fill = 0;
                if(maxEnergy > 0)
                {
                    // Same proportion for mp; the short operands are promoted to int before the
                    // multiply.
                    fill = width * energy / maxEnergy;
                }
                if(fill > 0)
                {
                    target.drawBitmapRegion(conditionBgBlue, barX, barY, fill, height);
                }
            }
        }
    }

    /**
     * Builds the effects of one command group. For param2 1 or 3, the header's op is the acting
     * slot and its target is expanded into target slots for a skill effect whose delay is
     * startTime. Each hit command in vector becomes a child of that effect through
     * applyBattleAction, all sharing one hitCounts array. param2 7 makes a shake and an optional
     * label on the op slot, and 8 a stat effect for the op unit's skill numbered by target. Other
     * values do nothing.
     */
    private final void dispatchAction(GameCommand command, Vector vector, int startTime)
    {
        if(command != null)
        {
            switch(command.param2)
            {
            case 1:
            case 3:
                if(command != null)
                {
                    byte op = command.op;
                    short target = command.target;
                    short value1 = command.shortValue1;
                    short value2 = command.shortValue2;
                    short value3 = command.shortValue3;
                    SpriteEffect attack = SpriteEffect.createSkill(this, op, BattleEngine.expandTargets(target), value1, value2, value3);
                    if(attack != null)
                    {
                        BattleUnit attacker = getHero(op);
                        if(attacker != null)
                        {
                            // With a message, the effect carries the attacker's name and the
                            // message as tag and label; draw shows such labels as shout bubbles.
                            if(command.msg != null)
                            {
                                attack.setTagAndLabel(attacker.name, command.msg);
                            } else
                            {
                                TextTable.getColoredText(libs.bridetra.R.string.TEXT_BATTLE_MELEE_ATTACK, 0);
                            }
                            attack.setDelay(startTime);
                            if(vector != null)
                            {
                                byte[] hitCounts = new byte[18];
                                for(int j = 0; j < vector.size(); j++)
                                {
                                    GameCommand hit = (GameCommand)vector.elementAt(j);
                                    if(hit == null)
                                    {
                                        continue;
                                    }
                                    // merge the following hits of the same action into one value
                                    if(Math.abs(hit.shortValue1) == 32767)
                                    {
                                        hit.modelId = hit.shortValue1;
                                        for(int k = j + 1; k < vector.size(); k++)
                                        {
                                            GameCommand next = (GameCommand)vector.elementAt(k);
                                            if(next == null)
                                            {
                                                continue;
                                            }
                                            if(next.op == hit.op && next.param1 == hit.param1 && next.param2 == hit.param2 && next.param3 == hit.param3)
                                            {
                                                int total = hit.modelId;
                                                hit.modelId = next.shortValue1 + total;
                                                j++;
                                            } else
                                            {
                                                // Merging stops at the first command that differs.
                                                break;
                                            }
                                        }

                                    }
                                    applyBattleAction(attack, hit, hitCounts);
                                }

                            }
                        }
                    }
                }
                break;

            case 7:
            {
                SpriteEffect.createShake(this, getHero(command.op), 6);
                if(command.msg != null)
                {
                    SpriteEffect.createLabel(this, command.op, command.msg);
                }
                break;
            }

            case 8:
            {
                BattleUnit unit = getHero(command.op);
                SpriteEffect.createStatEffect(this, unit, unit.getSkill((byte)command.target), 20);
                break;
            }

            default:
                break;
            }
        }
    }

    /**
     * Any slot below 9, negative values included, counts as the left side.
     */
    public static boolean isLeftSide(byte slot)
    {
        return slot < 9;
    }

    // tells whether the command after index belongs to a new group
    private static boolean isTeam(Vector vector, int i)
    {
        // Scans forward from i + 1. The first header (type 70) gives true, the first hit (type 71)
        // gives false, and reaching the end, a null vector or an index out of range gives true.
        // For two headers with no hit between them, the first gives true; for a header followed by
        // a hit, it gives false.
        if(vector == null)
        {
            return true;
        }
        if(i < 0 || i >= vector.size())
        {
            return true;
        }
        if(i + 1 >= vector.size())
        {
            return true;
        }
        for(int j = i + 1; j < vector.size(); j++)
        {
            GameCommand command = (GameCommand)vector.elementAt(j);
            if(command != null)
            {
                if(command.type == 70)
                {
                    return true;
                }
                if(command.type == 71)
                {
                    return false;
                }
            }
        }

        return true;
    }

    public static void rescaleSlots(int width, int height)
    {
        for(int k = 0; k < SLOT_POSITIONS.length; k++)
        {
            if(SLOT_POSITIONS[k] == null || SLOT_POSITIONS[k].length != 2)
            {
                continue;
            }
            SLOT_POSITIONS[k][0] = (SLOT_POSITIONS[k][0] * 1280) / 1280;
            SLOT_POSITIONS[k][1] = (SLOT_POSITIONS[k][1] * 720) / 720;
        }

    }

    // anger bar with the hero portraits along the bottom of the screen
    private void drawHeroBar(Canvas canvas, Paint paint)
    {
        // The long background is anchored to the bottom edge of the 720-high buffer.
        if(angerLongBg != null && !angerLongBg.isRecycled())
        {
            int top = 720 - angerLongBg.getHeight();
            canvas.drawBitmap(angerLongBg, 0.0F, top, paint);
        }
        // Cards come from the column-ordered battle slots, or from the reserve slots when mapType
        // is 5. Empty ids, unknown cards and cards without a portrait are skipped without
        // advancing x, so the remaining cards close up at 142 px spacing from x 285.
        int[] ids = leftBarIds;
        if(mapType == 5)
        {
            ids = rightBarIds;
        }
        int x = 285;
        int y = 689;
        for(int j = 0; j < ids.length; j++)
        {
            int id = ids[j];
            if(id <= 0)
            {
                continue;
            }
            BattleUnit unit = GameDataLoader.currentBattle.findCard(id);
            if(unit == null)
            {
                continue;
            }
            Bitmap icon = (Bitmap)heroIconCache.get(unit.heroId);
            if(icon == null || icon.isRecycled())
            {
                continue;
            }
            Bitmap background = angerBg;
            // A positive hpRegen selects the ready background and, further down, the ready
            // overlay.
            if(unit.hpRegen > 0)
            {
                background = angerReadyBg;
            }
            if(background != null && !background.isRecycled())
            {
                y = 689;
                canvas.drawBitmap(background, x, 689.0F, paint);
            }
            if(angerYellow != null && !angerYellow.isRecycled())
            {
                // The rage bar has three segments: yellow for 0 to defaultDelay, orange for
                // defaultDelay to skillDelay, red for skillDelay to ultimateDelay. A partly filled
                // segment is cut to whole tenths of its bitmap width: width 120, defaultDelay 100
                // and rage 37 give a fill of 44, then 44 - 44 % 12 = 36 px. Yellow is drawn whole
                // from defaultDelay up to skillDelay, orange whole from skillDelay up to
                // ultimateDelay, and red whole from ultimateDelay on.
                if(unit.displayRage > 0 && unit.displayRage < BattleEngine.defaultDelay)
                {
                    int fill = angerYellow.getWidth() * unit.displayRage / BattleEngine.defaultDelay;
                    int clipped = fill - fill % (angerYellow.getWidth() / 10);
                    int height = angerYellow.getHeight();
                    GameGraphics.drawBitmapRegion(canvas, angerYellow, x, y, 0, 0, clipped, height);
                } else
                if(unit.displayRage >= BattleEngine.defaultDelay && unit.displayRage < BattleEngine.skillDelay)
                {
                    canvas.drawBitmap(angerYellow, x, y, paint);
                }
            }
            if(angerOrange != null && !angerOrange.isRecycled())
            {
                if(unit.displayRage > BattleEngine.defaultDelay && unit.displayRage < BattleEngine.skillDelay)
                {
                    int fill = angerOrange.getWidth() * (unit.displayRage - BattleEngine.defaultDelay) / (BattleEngine.skillDelay - BattleEngine.defaultDelay);
                    int clipped = fill - fill % (angerOrange.getWidth() / 10);
                    int height = angerOrange.getHeight();
                    GameGraphics.drawBitmapRegion(canvas, angerOrange, x, y, 0, 0, clipped, height);
                } else
                if(unit.displayRage >= BattleEngine.skillDelay && unit.displayRage < BattleEngine.ultimateDelay)
                {
                    canvas.drawBitmap(angerOrange, x, y, paint);
                }
            }
            if(angerRed != null && !angerRed.isRecycled())
            {
                if(unit.displayRage > BattleEngine.skillDelay && unit.displayRage < BattleEngine.ultimateDelay)
                {
                    int fill = angerRed.getWidth() * (unit.displayRage - BattleEngine.skillDelay) / (BattleEngine.ultimateDelay - BattleEngine.skillDelay);
                    int clipped = fill - fill % (angerRed.getWidth() / 10);
                    int height = angerRed.getHeight();
                    GameGraphics.drawBitmapRegion(canvas, angerRed, x, y, 0, 0, clipped, height);
                } else
                if(unit.displayRage >= BattleEngine.ultimateDelay)
                {
                    canvas.drawBitmap(angerRed, x, y, paint);
                }
            }
            // The portrait is centred on the card and sits directly above it: y becomes 689 minus
            // the portrait height.
            int iconX = (angerBg.getWidth() - icon.getWidth()) / 2 + x;
            y -= icon.getHeight();
            // Touch rectangles are captured once, scaled by GameGraphics.scale into device pixels
            // so findHeroAt can compare raw touch coordinates; with scale 1.5 and iconX 300, the
            // left edge is 450.
            if(isFirstRun)
            {
                // id and touch rectangle in screen pixels
                int[] rect = new int[5];
                rect[0] = id;
                rect[1] = (int)(iconX * GameGraphics.scale);
                rect[2] = (int)(y * GameGraphics.scale);
                rect[3] = rect[1] + (int)(icon.getWidth() * GameGraphics.scale);
                rect[4] = rect[2] + (int)(icon.getHeight() * GameGraphics.scale);
                canChooseHeroPosRectList.add(rect);
            }
            canvas.drawBitmap(icon, iconX, y, paint);
            // A dead overlay is drawn when displayed hp is 0 or less; a lock icon covers the
            // portrait when weaponType is below 2.
            if(unit.displayHp <= 0 && heroDeadIcon != null && !heroDeadIcon.isRecycled())
            {
                canvas.drawBitmap(heroDeadIcon, iconX, y, paint);
            }
            if(unit.hpRegen > 0 && skillReadyIcon != null && !skillReadyIcon.isRecycled())
            {
                canvas.drawBitmap(skillReadyIcon, iconX, y, paint);
            }
            if(unit.weaponType < 2)
            {
                canvas.drawBitmap(skillLockIcon, iconX, y, paint);
            }
            // Full rage also shows the fire animation 41 px above the card. fireFrame is wrapped
            // here because drawHeroBar only ever increments it.
            if(unit.displayRage >= BattleEngine.ultimateDelay && fireFrames != null)
            {
                fireFrame %= fireFrames.length;
                if(fireFrames[fireFrame] != null && !fireFrames[fireFrame].isRecycled())
                {
                    canvas.drawBitmap(fireFrames[fireFrame], x + 15, 648.0F, paint);
                }
            }
            x += 142;
        }
        isFirstRun = false;
        fireFrame++;
    }

    /**
     * Optional side panels list each living unit's name and its active conditions, one panel per
     * toggle on the user profile: slots 0-8 in the left 426 px and 9-17 on the right. Each entry
     * takes 60 px when it has condition text, which is converted from HTML, and 50 px otherwise.
     * Only the paint colour is restored afterwards; text size and alignment stay changed.
     */
    private static void drawCombatLog(Canvas canvas, Paint paint)
    {
        if(GameView.userProfile == null || GameDataLoader.mapArray == null)
        {
            return;
        }
        int color = paint.getColor();
        paint.setTextSize(30F);
        paint.setTextAlign(Paint.Align.LEFT);
        if(GameView.userProfile.leftToggled)
        {
            paint.setColor(-1354480572);
            canvas.drawRect(0F, 0F, 426F, 720F, paint);
            int lineY = 30;
            for(int l = 0; l < GameDataLoader.mapArray.length; l++)
            {
                if(l < 9)
                {
                    BattleUnit unit = GameDataLoader.mapArray[l];
                    if(unit != null && unit.displayHp > 0)
                    {
                        paint.setColor(-12783476);
                        canvas.drawText("[" + unit.name + "]", 30F, lineY, paint);
                        int textY = lineY + 30;
                        String buffs = Hero.describeFlags(unit.savedFlagsA, "    ");
                        if(buffs != null && !"".equals(buffs))
                        {
                            paint.setColor(-1);
                            CharSequence sequence = Html.fromHtml(buffs);
                            canvas.drawText(sequence, 0, sequence.length(), 30F, textY, paint);
                            lineY = textY + 30;
                        } else
                        {
                            lineY = textY + 20;
                        }
                    }
                }
            }

        }
        if(GameView.userProfile.rightToggled)
        {
            paint.setColor(-1354480572);
            canvas.drawRect(853F, 0F, 1280F, 720F, paint);
            int lineY = 30;
            for(int l = 0; l < GameDataLoader.mapArray.length; l++)
            {
                if(l >= 9)
                {
                    BattleUnit unit = GameDataLoader.mapArray[l];
                    if(unit != null && unit.displayHp > 0)
                    {
                        paint.setColor(-12783476);
                        canvas.drawText("[" + unit.name + "]", 883F, lineY, paint);
                        int textY = lineY + 30;
                        String buffs = Hero.describeFlags(unit.savedFlagsA, "    ");
                        if(buffs != null && !"".equals(buffs))
                        {
                            paint.setColor(-1);
                            CharSequence sequence = Html.fromHtml(buffs);
                            canvas.drawText(sequence, 0, sequence.length(), 883F, textY, paint);
                            lineY = textY + 30;
                        } else
                        {
                            lineY = textY + 20;
                        }
                    }
                }
            }

        }
        paint.setColor(color);
    }

    /**
     * Loads one portrait per card id into heroIconCache under the card's hero id; a hero that
     * appears twice overwrites its entry. It uses the battle slots, or the reserve slots when
     * mapType is 5, matching drawHeroBar.
     */
    private void loadHeroIcons()
    {
        if(GameDataLoader.currentBattle == null)
        {
            return;
        }
        int[] ids = GameDataLoader.currentBattle.battleSlots;
        if(mapType == 5)
        {
            ids = GameDataLoader.currentBattle.reserveSlots;
        }
        for(int j = 0; j < ids.length; j++)
        {
            int id = ids[j];
            if(id <= 0)
            {
                continue;
            }
            BattleUnit unit = GameDataLoader.currentBattle.findCard(id);
            if(unit != null)
            {
                int resId = GameUtils.findIconByName(String.valueOf(unit.heroId));
                Bitmap bitmap = GameGraphics.loadScaledResource(MainActivity.resources, resId, 0.0F);
                heroIconCache.put(unit.heroId, bitmap);
            }
        }

    }

    // returns the hero id whose portrait contains the point, or -1
    public final int findHeroAt(float x, float y)
    {
        // Edges are inclusive and the first matching rectangle wins. The list stays empty until
        // drawHeroBar has run once, so before that every point gives -1.
        for(int j = 0; j < canChooseHeroPosRectList.size(); j++)
        {
            int[] rect = (int[])canChooseHeroPosRectList.get(j);
            if(rect != null && rect.length == 5 && x >= rect[1] && x <= rect[3] && y >= rect[2] && y <= rect[4])
            {
                return rect[0];
            }
        }
        return -1;
    }

    /**
     * Paints one frame. The buffer is cleared and redrawn either as the battlefield (focusIndex
     * negative) or as the skill close-up. Then the map background is drawn straight to the canvas,
     * and the buffer is blitted over it through the scale matrix, both shifted during a shake.
     */
    public final void draw(Canvas canvas, Paint paint)
    {
        long millis = System.currentTimeMillis();
        // Trims the shared image cache to size 0 at most once per battleInterval.
        if(millis - battleScreenTime >= battleInterval)
        {
            GameDataLoader.imageCache.trim(0);
            battleScreenTime = millis;
        }
        GameGraphics.clearCanvas(canvas);
        // The buffer is recreated whenever it is missing or recycled, for example after release,
        // and is then bound to mBuffer.
        if(bufferBitmap == null || bufferBitmap.isRecycled())
        {
            bufferBitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
            if(bufferBitmap != null && !bufferBitmap.isRecycled())
            {
                mBuffer.setBitmap(bufferBitmap);
            }
        }
        if(bufferBitmap != null && !bufferBitmap.isRecycled())
        {
            // Erasing to transparent lets the map background show through wherever nothing was
            // drawn.
            bufferBitmap.eraseColor(0);
        }
        if(renderer == null)
        {
            renderer = new Renderer(mBuffer, paint);
        }
        if(focusIndex < 0)
        {
            Canvas mBuffer2 = mBuffer;
            for(int i = 0; i < 18; i++)
            {
                BattleUnit unit = GameDataLoader.mapArray[i];
                if(unit == null)
                    continue;
                // Each unit stands on a frame of its side's formation set; all units of one side
                // show the same FRAME_INDEX.
                Bitmap[] frames = i < 9 ? sprites : sprs;
                if(frames != null && FRAME_INDEX >= 0 && FRAME_INDEX < frames.length)
                {
                    Bitmap frame = frames[FRAME_INDEX];
                    if(frame != null && !frame.isRecycled())
                    {
                        int x = getHeroScreenCoord(unit, 0);
                        int y = getHeroScreenCoord(unit, 1);
                        if(x >= 0 && y >= 0)
                        {
                            mBuffer2.drawBitmap(frame, x, y, paint);
                        }
                    }
                }
            }

            long millis2 = System.currentTimeMillis();
            // Frames advance on wall-clock time, not once per draw, so each frame is held a little
            // over frameStep milliseconds whatever the draw rate.
            if(millis2 - lastFrameTime > frameStep)
            {
                FRAME_INDEX = (FRAME_INDEX + 1) % 3;
                lastFrameTime = millis2;
            }
            Canvas mBuffer3 = mBuffer;
            short centerX = GameGraphics.centerX;
            if(battleRoundBg != null && !battleRoundBg.isRecycled())
            {
                mBuffer3.drawBitmap(battleRoundBg, centerX - battleRoundBg.getWidth() / 2, 10F, paint);
            }
            // The round digits need GameView.battle; a round of 0 or less is shown as 1.
            if(GameView.battle != null)
            {
                int round;
                if(GameView.battle.round <= 0)
                {
                    round = 1;
                } else
                {
                    round = GameView.battle.round;
                }
                // On a new round, both sides' totals are passed negated to createListAdd, and the
                // digits are enlarged for the next three frames.
                if(displayedRound != round)
                {
                    displayedRound = round;
                    SpriteEffect.createListAdd(GameView.battleView, -GameView.battleView.leftDamage, (byte)1);
                    SpriteEffect.createListAdd(GameView.battleView, -GameView.battleView.rightDamage, (byte)2);
                    battleRoundCard = 3;
                }
                // Below 10, one digit is centred at y 80. From 10 on, the tens digit ends at
                // centerX and the ones digit starts there, so 27 shows 2 left of centre and 7
                // right of it. roundDigits has ten entries, so the round must stay below 100.
                if(round < 10)
                {
                    Bitmap digit = roundDigits[round];
                    if(battleRoundCard > 0)
                    {
                        digit = GameGraphics.scaleBitmap(digit, digit.getWidth() * 1.5F, digit.getHeight() * 1.5F);
                    }
                    if(digit != null && !digit.isRecycled())
                    {
                        mBuffer3.drawBitmap(digit, centerX - digit.getWidth() / 2, 80 - digit.getHeight() / 2, paint);
                    }
                } else
                {
                    Bitmap tens = roundDigits[round / 10];
                    if(battleRoundCard > 0)
                    {
                        tens = GameGraphics.scaleBitmap(tens, tens.getWidth() * 1.5F, tens.getHeight() * 1.5F);
                    }
                    if(tens != null && !tens.isRecycled())
                    {
                        mBuffer3.drawBitmap(tens, centerX - tens.getWidth(), 80 - tens.getHeight() / 2, paint);
                    }
                    Bitmap ones = roundDigits[round % 10];
                    if(battleRoundCard > 0)
                    {
                        ones = GameGraphics.scaleBitmap(ones, ones.getWidth() * 1.5F, ones.getHeight() * 1.5F);
                    }
                    if(ones != null && !ones.isRecycled())
                    {
                        mBuffer3.drawBitmap(ones, centerX, 80 - ones.getHeight() / 2, paint);
                    }
                }
                battleRoundCard--;
            }
            Renderer slotRenderer = renderer;
            // Slot animations are re-anchored to their slot every frame before drawing.
            for(int k1 = 0; k1 < GameDataLoader.slotCache.length; k1++)
            {
                FrameAnimation slotAnimation = GameDataLoader.slotCache[k1];
                if(slotAnimation != null)
                {
                    slotAnimation.setOffset(getSlotPosition(k1, 0), getSlotPosition(k1, 1));
                    slotAnimation.draw(slotRenderer, originX, originY, false);
                }
            }

            // Units whose sprite has flag bit 40 are drawn once in their row and again after all
            // rows, sorted by y, which puts them above every row.
            Renderer p = renderer;
            ArrayList arraylist = new ArrayList<>();
            for(int k1 = 0; k1 < 18; k1++)
            {
                BattleUnit unit = GameDataLoader.mapArray[k1];
                if(unit != null && unit.sprite != null && unit.sprite.isFlagBit40())
                {
                    arraylist.add(unit);
                }
            }

            ArrayList sorted = sortByScreenY(arraylist);
            // Rows 0, 1 and 2 lie at y 270, 420 and 570, so drawing them in this order lets nearer
            // units overlap those behind.
            drawSide(p, 0);
            drawSide(p, 1);
            drawSide(p, 2);
            for(int k1 = 0; k1 < sorted.size(); k1++)
            {
                drawHero(p, (BattleUnit)sorted.get(k1));
            }

            for(int k1 = 0; k1 < overlayEffects.size(); k1++)
            {
                SpriteEffect overlay = (SpriteEffect)overlayEffects.elementAt(k1);
                if(overlay != null)
                {
                    overlay.draw(renderer, 0, 0);
                }
            }

            // Effects are visited from the last to the first. A labelled effect whose actor has a
            // sprite first gets its shout bubble, then the effect itself is drawn.
            labelMap.clear();
            for(int j7 = battleEffects.size() - 1; j7 >= 0 && j7 < battleEffects.size() && j7 >= 0; j7--)
            {
                SpriteEffect effect = (SpriteEffect)battleEffects.elementAt(j7);
                if(effect != null)
                {
                    if(effect.label != null && effect.label.length() > 0)
                    {
                        Canvas labelCanvas = renderer.getCanvas();
                        Paint labelPaint = renderer.getPaint();
                        if(effect != null)
                        {
                            BattleUnit unit = effect.actor;
                            if(unit != null && unit.sprite != null)
                            {
                                String label = effect.label;
                                if(label != null && label.length() != 0)
                                {
                                    if(effect != lastLabelTarget)
                                    {
                                        labelLeft = 0;
                                        lastLabelTarget = effect;
                                    }
                                    // Bubble animation: step = labelLeft / 2 runs from 0 to 7 and
                                    // slides by 0, 4, 8, 12, 16, 44, 180, 216 px. Left units start
                                    // 150 px left of their slot and slide right; right units start
                                    // 250 px left of it and slide further left. Slot 0 at step 6
                                    // places the bubble at 208 - 150 + 180 = 238.
                                    if(labelLeft < 16)
                                    {
                                        int slotX = getSlotPosition(unit.position, 0);
                                        int slotY = getSlotPosition(unit.position, 1);
                                        int step = labelLeft / 2;
                                        // slide-in offset of the shout label
                                        int slide;
                                        if(step < 5)
                                        {
                                            slide = step * 4;
                                        } else
                                        if(step == 5)
                                        {
                                            slide = 44;
                                        } else
                                        if(step == 6)
                                        {
                                            slide = 180;
                                        } else
                                        {
                                            slide = 216;
                                        }
                                        int labelX;
                                        if(isLeftSide(unit.position))
                                        {
                                            labelDirection = shoutBgLeft;
                                            slotX -= 150;
                                            labelX = slide + slotX;
                                        } else
                                        {
                                            labelDirection = shoutBgRight;
                                            slotX -= 250;
                                            labelX = slotX - slide;
                                        }
                                        if(labelDirection != null && !labelDirection.isRecycled())
                                        {
                                            int fadeStep = labelLeft / 2;
                                            int alpha;
                                            // Alpha is 85 at steps 0 and 7, 170 at steps 1 and 6,
                                            // and 255 in between, so the bubble fades in and out.
                                            if(fadeStep != 0 && fadeStep != 7)
                                            {
                                                if(fadeStep != 1 && fadeStep != 6)
                                                {
                                                    alpha = 255;
                                                } else
                                                {
                                                    alpha = 170;
                                                }
                                            } else
                                            {
                                                alpha = 85;
                                            }
                                            labelPaint.setAlpha(alpha);
                                            // The bubble top is 150 px above the slot anchor. On
                                            // the left side the text is right-aligned 90 px before
                                            // the bubble's right edge; on the right side it is
                                            // left-aligned 70 px into the bubble. Its baseline is
                                            // 10 px below the bubble's middle.
                                            slotY -= 150;
                                            labelCanvas.drawBitmap(labelDirection, labelX, slotY, labelPaint);
                                            int textX;
                                            if(isLeftSide(unit.position))
                                            {
                                                textX = labelX + (labelDirection.getWidth() - 90);
                                                labelPaint.setTextAlign(Paint.Align.RIGHT);
                                            } else
                                            {
                                                textX = labelX + 70;
                                                labelPaint.setTextAlign(Paint.Align.LEFT);
                                            }
                                            int textY = slotY + (labelDirection.getHeight() / 2 + 10);
                                            labelPaint.setTextSize(40F);
                                            GameGraphics.drawTextWithAlpha(labelCanvas, 16399420, 16777215, label, textX, textY, 3, labelPaint, alpha);
                                            // Progress depends on SpriteEffect.frameStep: with
                                            // frameStep 2 it rises by 1 per draw, so the bubble
                                            // lasts 16 draws. The paint alpha is restored for the
                                            // drawing that follows.
                                            labelLeft += SpriteEffect.frameStep / 2;
                                            labelPaint.setAlpha(255);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    effect.draw(renderer, 0, 0);
                }
            }

            // The combat log panels go on top of the effects.
            drawCombatLog(mBuffer, paint);
            // damage total of the left side
            Canvas canvas2 = mBuffer;
            // At most one pending increment is taken per frame. While increments keep arriving,
            // the number bounces: first from 65 to 71, then down 5 per frame to 66, 61 and so on,
            // stopping at 40. A frame without one puts it back at (16, 65). Nothing is shown while
            // the total is 0.
            int leftGain;
            if(leftList.size() == 0)
            {
                leftGain = 0;
            } else
            {
                leftGain = (Integer)leftList.remove(0);
            }
            leftDamage += leftGain;
            if(leftDamage != 0)
            {
                if(leftGain != 0)
                {
                    if(leftNumY == 65)
                    {
                        leftNumY += 6;
                    } else
                    {
                        leftNumY -= 5;
                        if(leftNumY < 40)
                        {
                            leftNumY = 40;
                        }
                    }
                } else
                {
                    leftNumX = 16;
                    leftNumY = 65;
                }
                // Left total: the damage icon goes at (195, 40) and the number at x leftNumX +
                // 345.
                String leftText = String.valueOf(leftDamage);
                if(leftText != null && !"".equals(leftText.trim()))
                {
                    canvas2.drawBitmap(GameGraphics.hurtIcon, 195F, 40F, paint);
                    GameGraphics.drawNumber(canvas2, paint, leftText, leftNumX + 150 + 195, leftNumY - 15, 4, 20);
                }
            }
            // damage total of the right side
            int rightGain;
            // Same scheme for the right total, with its icon at x 695 and its number at x
            // rightNumX + 845.
            if(rightList.size() == 0)
            {
                rightGain = 0;
            } else
            {
                rightGain = (Integer)rightList.remove(0);
            }
            rightDamage += rightGain;
            if(rightDamage != 0)
            {
                if(rightGain != 0)
                {
                    if(rightNumY == 65)
                    {
                        rightNumY += 6;
                    } else
                    {
                        rightNumY -= 5;
                        if(rightNumY < 40)
                        {
                            rightNumY = 40;
                        }
                    }
                } else
                {
                    rightNumX = 16;
                    rightNumY = 65;
                }
                String rightText = String.valueOf(rightDamage);
                if(rightText != null && !"".equals(rightText.trim()))
                {
                    canvas2.drawBitmap(GameGraphics.hurtIcon, 695F, 40F, paint);
                    GameGraphics.drawNumber(canvas2, paint, rightText, rightNumX + 150 + 695, rightNumY - 15, 4, 20);
                }
            }
            // The hero bar is drawn last in the battlefield view so it stays above everything
            // else.
            drawHeroBar(mBuffer, paint);
        } else // skill close-up of the focused hero
        {
            // Each close-up frame moves both path indices on by one x, y pair and scrolls the
            // light strip by 150 px.
            Canvas canvas4 = mBuffer;
            fate_index += 2;
            folk_index += 2;
            testSetY = (testSetY + 150) % 1280;
            if(skillBg != null && !skillBg.isRecycled())
            {
                canvas4.drawBitmap(skillBg, 0F, 0F, paint);
            }
            // The light strip is drawn in two pieces so that it wraps around. With testSetY 300,
            // the first piece starts at x 300 with width 980, and the second fills x 0 to 300 from
            // the end of the bitmap.
            if(flyingLight != null && !flyingLight.isRecycled())
            {
                int lightY = (720 - flyingLight.getHeight()) / 2;
                GameGraphics.drawBitmapRegion(canvas4, flyingLight, testSetY, lightY, 0, 0, 1280 - testSetY, flyingLight.getHeight());
                GameGraphics.drawBitmapRegion(canvas4, flyingLight, 0, lightY, flyingLight.getWidth() - testSetY, 0, testSetY, flyingLight.getHeight());
            }
            BattleUnit unit = getHero(focusIndex);
            if(unit != null)
            {
                int key = unit.heroId;
                byte focus = focusIndex;
                // enemy images are mirrored and cached under the negative id
                Bitmap heroImage = (Bitmap)heroImageCache.get(focus >= 9 ? -key : key);
                // On a cache miss, the hero's drawable is loaded scaled by 1.9; for slots 9-17 it
                // is mirrored and cached under the negated id. A failed load draws no hero image
                // in this frame and is retried on the next one.
                if(heroImage == null || heroImage.isRecycled())
                {
                    int resId = GameUtils.findDrawableId(key);
                    heroImage = GameGraphics.loadScaledResource(MainActivity.resources, resId, 1.9F);
                    if(heroImage != null && !heroImage.isRecycled())
                    {
                        if(focus >= 9)
                        {
                            heroImage = GameGraphics.flipHorizontal(heroImage);
                            if(heroImage == null || heroImage.isRecycled())
                            {
                                heroImage = null;
                            } else
                            {
                                key = -key;
                                heroImageCache.put(key, heroImage);
                            }
                        } else
                        {
                            heroImageCache.put(key, heroImage);
                        }
                    } else
                    {
                        heroImage = null;
                    }
                }
                if(heroImage != null && !heroImage.isRecycled())
                {
                    // Path values are thousandths of the 1280x720 buffer. Left units use x
                    // directly; right units mirror it and subtract the image width, so the image
                    // enters from the opposite edge. While the index is inside the table, the
                    // current pair is used; after that, the last pair holds the image still. Pair
                    // 0 puts a left hero at x -195, off screen, and the last pair (164, 242) gives
                    // (209, 174).
                    int x = focusIndex < 9 ? foesID[foesID.length - 2] * 1280 / 1000
                            : (1000 - foesID[foesID.length - 2]) * 1280 / 1000 - heroImage.getWidth();
                    int y = foesID[foesID.length - 1] * 720 / 1000;
                    if(fate_index >= 0 && fate_index < foesID.length - 1)
                    {
                        x = focusIndex < 9 ? foesID[fate_index] * 1280 / 1000 : (1000 - foesID[fate_index]) * 1280 / 1000 - heroImage.getWidth();
                        y = foesID[fate_index + 1] * 720 / 1000;
                    }
                    canvas4.drawBitmap(heroImage, x, y, paint);
                }
                // The skill image for battleIcon is loaded once and cached by id.
                int skillId = battleIcon;
                Bitmap skillImage = (Bitmap)skillImageCache.get(skillId);
                if(skillImage == null || skillImage.isRecycled())
                {
                    int resId = GameUtils.getIconIdByResId(skillId);
                    skillImage = GameGraphics.loadScaledResource(MainActivity.resources, resId, 0.0F);
                    if(skillImage != null && !skillImage.isRecycled())
                    {
                        skillImageCache.put(skillId, skillImage);
                    } else
                    {
                        skillImage = null;
                    }
                }
                if(skillImage != null && !skillImage.isRecycled())
                {
                    // Same path scheme as the hero image, using folkID: the first pair (909, 300)
                    // puts a left skill image at x 1163, and the last pair (439, 300) at (561,
                    // 216).
                    int x = focusIndex < 9 ? folkID[folkID.length - 2] * 1280 / 1000
                            : (1000 - folkID[folkID.length - 2]) * 1280 / 1000 - skillImage.getWidth();
                    int y = folkID[folkID.length - 1] * 720 / 1000;
                    if(folk_index >= 0 && folk_index < folkID.length - 1)
                    {
                        x = focusIndex < 9 ? folkID[folk_index] * 1280 / 1000 : (1000 - folkID[folk_index]) * 1280 / 1000 - skillImage.getWidth();
                        y = folkID[folk_index + 1] * 720 / 1000;
                    }
                    canvas4.drawBitmap(skillImage, x, y, paint);
                }
            }
            // The hero bar is also drawn over the close-up.
            drawHeroBar(mBuffer, paint);
        }
        // screen shake
        int shakeX = 0;
        // For 500 ms after battleSetTime, both offsets are random values from -9 to 9, since
        // Java's % keeps the sign of nextInt().
        int shakeY = 0;
        if(System.currentTimeMillis() - battleSetTime < 500L)
        {
            shakeX = GameUtils.random.nextInt() % 10;
            shakeY = GameUtils.random.nextInt() % 10;
        }
        // The map background is already at device size, so it is drawn without the matrix, and
        // only in the battlefield view.
        if(focusIndex < 0 && battleScreenBg != null && !battleScreenBg.isRecycled())
        {
            canvas.drawBitmap(battleScreenBg, shakeX, shakeY, paint);
        }
        // The filter and the matrix apply only between save and restore. The buffer is scaled from
        // 1280x720 to device pixels by GameGraphics.scale, then shifted by the same shake offsets
        // as the background.
        canvas.save();
        canvas.setDrawFilter(filter);
        matrix.reset();
        if(GameGraphics.scale != 1.0F)
        {
            matrix.postScale(GameGraphics.scale, GameGraphics.scale);
        }
        if(System.currentTimeMillis() - battleSetTime < 500L)
        {
            matrix.postTranslate(shakeX, shakeY);
        }
        canvas.drawBitmap(bufferBitmap, matrix, paint);
        canvas.restore();
    }

    /**
     * Builds tipText from the speaker's name and a colon in a fixed colour, followed by the text,
     * and records the time.
     */
    public final void showTip(String name, String text)
    {
        tipText = RichText.parse(RichText.colorize(name + ": ", 7529724) + text);
        messageMillis = System.currentTimeMillis();
    }

    /**
     * Replaces the whole queue; a null argument keeps the current one. Each element must be a
     * Vector of GameCommand, because update casts it that way.
     */
    public final void setActionQueue(Vector vector)
    {
        if(vector != null)
        {
            actionQueue = vector;
        }
    }

    /**
     * Recycles the bitmaps loaded by the constructor, the buffer and both hero caches. Then, when
     * a slot table exists, it drops the buffs and summons of units whose status is neither 2 nor
     * 4, clears both effect lists and requests garbage collection. Each bitmap is checked with
     * isRecycled first, so a shared array such as sprites and sprs is not recycled twice. A later
     * draw recreates the buffer, but none of the other bitmaps.
     */
    public final void release()
    {
        if(battleScreenBg != null && !battleScreenBg.isRecycled())
        {
            battleScreenBg.recycle();
            battleScreenBg = null;
        }
        if(bufferBitmap != null && !bufferBitmap.isRecycled())
        {
            bufferBitmap.recycle();
            bufferBitmap = null;
        }
        if(shoutBgLeft != null && !shoutBgLeft.isRecycled())
        {
            shoutBgLeft.recycle();
            shoutBgLeft = null;
        }
        if(shoutBgRight != null && !shoutBgRight.isRecycled())
        {
            shoutBgRight.recycle();
            shoutBgRight = null;
        }
        if(sprites != null)
        {
            for(int j = 0; j < sprites.length; j++)
            {
                if(sprites[j] != null && !sprites[j].isRecycled())
                {
                    sprites[j].recycle();
                    sprites[j] = null;
                }
            }
            sprites = null;
        }
        if(sprs != null)
        {
            for(int j = 0; j < sprs.length; j++)
            {
                if(sprs[j] != null && !sprs[j].isRecycled())
                {
                    sprs[j].recycle();
                    sprs[j] = null;
                }
            }
            sprs = null;
        }
        if(battleRoundBg != null && !battleRoundBg.isRecycled())
        {
            battleRoundBg.recycle();
            battleRoundBg = null;
        }
        if(roundDigits != null)
        {
            for(int j = 0; j < roundDigits.length; j++)
            {
                if(roundDigits[j] != null && !roundDigits[j].isRecycled())
                {
                    roundDigits[j].recycle();
                    roundDigits[j] = null;
                }
            }
            roundDigits = null;
        }
        if(conditionBg != null && !conditionBg.isRecycled())
        {
            conditionBg.recycle();
            conditionBg = null;
        }
        if(conditionBgRed != null && !conditionBgRed.isRecycled())
        {
            conditionBgRed.recycle();
            conditionBgRed = null;
        }
        if(conditionBgBlue != null && !conditionBgBlue.isRecycled())
        {
            conditionBgBlue.recycle();
            conditionBgBlue = null;
        }
        for(Bitmap bitmap : (Collection<Bitmap>)heroIconCache.values())
        {
            if(bitmap != null && !bitmap.isRecycled())
            {
                bitmap.recycle();
            }
        }
        heroIconCache.clear();
        for(Bitmap bitmap : (Collection<Bitmap>)heroImageCache.values())
        {
            if(bitmap != null && !bitmap.isRecycled())
            {
                bitmap.recycle();
            }
        }
        heroImageCache.clear();
        if(angerReadyBg != null && !angerReadyBg.isRecycled())
        {
            angerReadyBg.recycle();
            angerReadyBg = null;
        }
        if(angerBg != null && !angerBg.isRecycled())
        {
            angerBg.recycle();
            angerBg = null;
        }
        if(angerLongBg != null && !angerLongBg.isRecycled())
        {
            angerLongBg.recycle();
            angerLongBg = null;
        }
        if(angerOrange != null && !angerOrange.isRecycled())
        {
            angerOrange.recycle();
            angerOrange = null;
        }
        if(angerRed != null && !angerRed.isRecycled())
        {
            angerRed.recycle();
            angerRed = null;
        }
        if(angerYellow != null && !angerYellow.isRecycled())
        {
            angerYellow.recycle();
            angerYellow = null;
        }
        if(heroDeadIcon != null && !heroDeadIcon.isRecycled())
        {
            heroDeadIcon.recycle();
            heroDeadIcon = null;
        }
        if(skillLockIcon != null && !skillLockIcon.isRecycled())
        {
            skillLockIcon.recycle();
            skillLockIcon = null;
        }
        if(skillReadyIcon != null && !skillReadyIcon.isRecycled())
        {
            skillReadyIcon.recycle();
            skillReadyIcon = null;
        }
        if(skillBg != null && !skillBg.isRecycled())
        {
            skillBg.recycle();
            skillBg = null;
        }
        if(flyingLight != null && !flyingLight.isRecycled())
        {
            flyingLight.recycle();
            flyingLight = null;
        }
        if(fireFrames != null)
        {
            for(int j = 0; j < fireFrames.length; j++)
            {
                if(fireFrames[j] != null && !fireFrames[j].isRecycled())
                {
                    fireFrames[j].recycle();
                    fireFrames[j] = null;
                }
            }
        }
        if(GameDataLoader.mapArray != null)
        {
            for(int i = 0; i < 18; i++)
            {
                BattleUnit unit = getHero(i);
                if(unit != null && unit.status != 2 && unit.status != 4)
                {
                    unit.buffs = null;
                    if(unit.summons != null)
                    {
                        unit.summons.clear();
                        unit.summons = null;
                    }
                }
            }
            if(overlayEffects != null)
            {
                overlayEffects.clear();
            }
            if(battleEffects != null)
            {
                battleEffects.clear();
            }
            System.gc();
        }
    }

    /**
     * Reports the value left by the last update or reset.
     */
    public final boolean isIdle()
    {
        return idle;
    }

    /**
     * Puts every unit back into its pre-action state. Displayed rage, hp and mp copy the real
     * values, and the sprite returns to frame 4, looping, at its slot anchor. Flag bit 8 is
     * cleared for a unit with status 1 or no hp, and set for a living unit without status 1.
     * Damage totals, pending increments, effects and the action queue are emptied, and the view is
     * marked idle.
     */
    public final void reset()
    {
        for(int i = 0; i < 18; i++)
        {
            BattleUnit unit = getHero(i);
            if(unit != null)
            {
                unit.displayRage = unit.anger;
                unit.displayHp = unit.hp;
                unit.displayMp = unit.mp;
                if(unit.sprite != null)
                {
                    unit.sprite.setFlagBit4(true);
                    unit.sprite.setFrameAndLoop(4, -1);
                    unit.sprite.setOffset(getSlotPosition(unit.position, 0), getSlotPosition(unit.position, 1));
                    if(unit.hasStatus(1) || unit.hp <= 0)
                    {
                        unit.sprite.setFlagBit8(false);
                    }
                    if(unit.hp > 0 && !unit.sprite.isFlagBit8() && !unit.hasStatus(1))
                    {
                        unit.sprite.setFlagBit8(true);
                    }
                }
                if(unit.summons != null)
                {
                    unit.summons.removeAllElements();
                }
                leftList.clear();
                rightList.clear();
                leftDamage = 0;
                rightDamage = 0;
            }
        }
        if(overlayEffects != null)
        {
            overlayEffects.clear();
        }
        if(battleEffects != null)
        {
            battleEffects.clear();
        }
        actionQueue.removeAllElements();
        System.gc();
        idle = true;
    }

    /**
     * Advances one tick. Each unit sprite, summon and battle effect advances once, plus up to
     * GameView.maxLevel extra times while it is not ready or not finished; with maxLevel 0, each
     * advances exactly once. Any summon, effect or overlay still present makes the view busy.
     * Finished summons and effects are removed while iterating backwards, so a removal does not
     * skip any element.
     */
    public final void update()
    {
        drawCount = 0;
        effectDrawCount = 0;
        labelDrawCount = 0;
        idle = true;
        noActiveEffects = true;
        for(int i = 0; i < 18; i++)
        {
            BattleUnit unit = GameDataLoader.mapArray[i];
            if(unit != null && unit.sprite != null)
            {
                unit.sprite.advance();
                for(int j = 0; j < GameView.maxLevel; j++)
                {
                    if(!SpriteEffect.isAnimationReady(unit.sprite))
                    {
                        unit.sprite.advance();
                    }
                }
                if(unit.summons != null)
                {
                    for(int j = unit.summons.size() - 1; j >= 0; j--)
                    {
                        FrameAnimation summon = (FrameAnimation)unit.summons.elementAt(j);
                        if(summon != null)
                        {
                            idle = false;
                            // A summon in mode 2 is restarted before it advances.
                            if(summon.mode == 2)
                            {
                                summon.restart();
                            }
                            summon.advance();
                            for(int k = 0; k < GameView.maxLevel; k++)
                            {
                                if(!SpriteEffect.isAnimationReady(summon))
                                {
                                    summon.advance();
                                }
                            }
                            if(!summon.isActive())
                            {
                                unit.summons.removeElement(summon);
                            }
                            drawCount++;
                        }
                    }
                }
            }
        }
        for(int i = battleEffects.size() - 1; i >= 0; i--)
        {
            SpriteEffect effect = (SpriteEffect)battleEffects.elementAt(i);
            if(effect != null)
            {
                idle = false;
                noActiveEffects = false;
                effect.update();
                for(int j = 0; j < GameView.maxLevel; j++)
                {
                    if(!effect.isFinished())
                    {
                        effect.update();
                    }
                }
                if(effect.isFinished())
                {
                    battleEffects.removeElement(effect);
                }
                effectDrawCount++;
            }
        }
        for(int i = overlayEffects.size() - 1; i >= 0; i--)
        {
            SpriteEffect overlay = (SpriteEffect)overlayEffects.elementAt(i);
            if(overlay != null)
            {
                idle = false;
                overlay.update();
                if(overlay.isFinished())
                {
                    overlayEffects.removeElement(overlay);
                }
                labelDrawCount++;
            }
        }
        // start the next queued group of commands once everything is idle
        if(actionQueue != null && actionQueue.size() != 0 && idle)
        {
            // Before a command list starts, lastHpValue is seeded from displayed hp, so
            // applyBattleAction computes hp bars from what is on screen.
            lastHpValue = new int[GameDataLoader.mapArray.length];
            for(int i = 0; i < lastHpValue.length; i++)
            {
                BattleUnit unit = getHero(i);
                if(unit != null)
                {
                    lastHpValue[i] = unit.displayHp;
                }
            }
            // One list is consumed per idle phase. Type 70 is a group header whose param3 is the
            // number of following hits (type 71) it owns. A header with no hit before the next
            // header is dispatched at once with an empty group. Hits are collected until the count
            // reaches 0; then the group is dispatched and the next start time moves on by 8 /
            // SpriteEffect.frameStep, in integer division. A hit with no pending count is applied
            // alone, without a parent. With frameStep 2, the list header(2), hit, hit, header(1),
            // hit dispatches two groups, at start times 0 and 4.
            Vector commands = (Vector)actionQueue.elementAt(0);
            actionQueue.removeElementAt(0);
            byte[] hitCounts = new byte[18];
            int size = commands.size();
            int startTime = 0;
            Vector group = null;
            GameCommand groupHead = null;
            int remaining = 0;
            for(int index = 0; index < size; index++)
            {
                GameCommand command = (GameCommand)commands.elementAt(index);
                if(command == null)
                {
                    continue;
                }
                if(command.type == 70)
                {
                    remaining = command.param3;
                    group = new Vector<>();
                    if(isTeam(commands, index))
                    {
                        dispatchAction(command, group, startTime);
                    }
                    groupHead = command;
                } else
                if(command.type == 71)
                {
                    if(remaining <= 0)
                    {
                        applyBattleAction(null, command, hitCounts);
                    } else
                    {
                        remaining--;
                        group.addElement(command);
                        if(remaining == 0)
                        {
                            dispatchAction(groupHead, group, startTime);
                            startTime = 8 / SpriteEffect.frameStep + startTime;
                        }
                    }
                }
            }
            // Keeps isIdle false until the next update recomputes it, even when the list created
            // no effects.
            idle = false;
        }
    }
}
