/*
 * Runs short-lived battle presentation effects. Each static factory builds one SpriteEffect and
 * returns it after queuing it on the battle view: skills go to battleEffects, everything else to
 * overlayEffects. The type byte picks the behaviour, such as a bouncing number, an easing HP bar,
 * a jittering repeated image, a multi-step skill performance, a sprite sequence replay, a shake,
 * bit or list updates, displayRage and hpRegen changes, or a timed focusIndex setting. Each
 * update() call first waits out any timer, then adds frameStep to tick and advances that type's
 * logic, often through the step field, until it sets the flag that isFinished() reports. draw()
 * renders only the number, repeated-image and skill types. Effects given to addChild stay inactive
 * until the parent sets state 2, or until the battle reports noActiveEffects.
 */
package ralronia.battle;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import ralronia.animation.FrameAnimation;
import ralronia.graphics.Renderer;
import ralronia.graphics.SpriteImage;
import ralronia.guide.BattleEngine;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameConfig;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.Skill;
import ralronia.guide.SoundManager;

import view.BattleControlView;

/**
 * One effect instance. Its type byte is fixed at construction, and update() and draw() both switch
 * on it, so a field's meaning depends on the type that uses it.
 */
public final class SpriteEffect {
    /**
     * Amount added to tick on every running update and taken off timer while delayed.
     * MAX_MOVE_TICKS is computed from it once at class load (4 * 7 / 2 = 14), so changing this
     * field later does not move that limit.
     */
    public static int frameStep = 4;
    /**
     * Zero-length array used only as a monitor. playEffect and the first-sprite branch of skill
     * step 3 hold it while loading a FrameAnimation and attaching it to a unit.
     */
    public static byte[] allocLock = new byte[0];
    // ticks after which a moving actor is snapped onto its destination
    public static final int MAX_MOVE_TICKS = SpriteEffect.frameStep * 7 / 2;

    /**
     * Target slot numbers passed to createSkill. Step 3 walks them to attach hit sprites, and step
     * 10 steers travelling sprite i toward slot i.
     */
    byte[] tarPoSs;
    /**
     * For type 9, the unit sprite whose sequence is replayed. For skills, the hit sprite attached
     * to the first target, which steps 4 and 6 wait on.
     */
    FrameAnimation startAnim;
    BattleUnit actor;
    /**
     * Read from the actor sprite's bit-20 flag in createSkill. For animeType 20 or 31 it decides
     * whether step 1 runs the actor up to the target (step 2) or plays the strike in place.
     */
    boolean chargeEffect;
    SpriteImage image;
    /**
     * Current jitter distance used by draw for the repeated-image type. Alternate copies are drawn
     * this many pixels to either side of the anchor.
     */
    int offset;
    /**
     * Resting jitter distance: a quarter of the image height, or the raw skill item index when no
     * image was found.
     */
    int baseOffset;
    byte direction;
    /**
     * HP bar values: [0] is the value eased each update, [1] the target, [2] the maximum, and [3]
     * the target minus the starting value.
     */
    public int[] moves;
    byte moveTag;
    /**
     * Number motion: [0] is the horizontal step, [1] the vertical speed, and [2] the vertical
     * displacement added to posY in draw. [2] starts at 0 because the array is freshly allocated.
     */
    public int[] vels;
    public String text;
    public BattleView battle;
    int align;
    /**
     * Grows by frameStep on every running update. Several branches reset it to 0 so they can
     * measure how long they have waited.
     */
    int tick;
    /**
     * Shared countdown or count-up: shake frames for type 8, focus frames for type 15, the pause
     * counter in skill step 8 and the spawn count in skill step 9.
     */
    int counter;
    public int posX;
    public int posY;
    BattleUnit flagTarget;
    boolean all;
    BattleUnit sourceActor;
    /**
     * Sequence id played once by a type 9 effect. endMode is the sequence looped afterward, where
     * -99 means leave the sprite as it is.
     */
    byte endAnimId;
    byte endMode;
    /**
     * Loop count for the type 9 replay. A value of 0 or less skips straight to finishing.
     */
    byte effectCount;
    /**
     * Horizontal shift added to posX when a type 9 sequence starts.
     */
    int soundIndex;
    /**
     * Anim data array captured when a type 9 sequence starts. Step 1 compares it by reference to
     * tell whether the sprite is still playing that same sequence.
     */
    byte[] ani;
    BattleUnit boundActor;
    public String label = null;
    /**
     * Current stage within a multi-step type. Types 1, 2, 4, 5 and 9 advance it, and skills jump
     * between stages 0 to 10.
     */
    byte step = 0;
    private boolean ended = false;
    /**
     * Number of ticks to linger after a number or HP bar has settled (8 means two updates at
     * frameStep 4). Skill step 8 reuses it as the growing per-update speed of travelling sprites.
     */
    int maxTick = 4 * 2;
    /**
     * Delay set through setDelay. A value of 0 or less means run immediately.
     */
    int timer = -1;
    int bitMask = 0;
    int value = 0;
    byte side = 0;
    /**
     * Passed as the reset argument of createAnimation. When true, restoreSprite may clear the
     * source sprite's bit-8 flag.
     */
    boolean soundId = false;
    String tag = "";
    public int skillId = 0;
    public boolean targeted = false;
    public BattleUnit state1 = null;
    public int addValue = 0;
    byte targetPos = -1;
    byte animeType = -1;
    short animeSpriteID = -1;
    short animeSpriteID2 = -1;
    /**
     * Travelling FrameAnimations owned by a skill effect. update() advances them and drops them
     * once inactive, and draw() renders them.
     */
    public Vector sprites = new Vector();
    public byte[] extraBytes = new byte[0];
    /**
     * Reset to 0 at the start of every running update. Setting it to 2 is what wakes the children.
     */
    private byte state = 0;
    /**
     * Effects queued elsewhere but gated on this one. Created lazily by addChild.
     */
    public Vector children = null;
    BattleUnit boundBar = null;
    BattleUnit heroC = null;
    public boolean extraFlag = false;
    SpriteImage effectOverlay = null;
    byte type;
    /**
     * False only for effects handed to addChild, until they are released by setState(2) or by
     * battle.noActiveEffects.
     */
    private boolean active;

    /**
     * Every factory goes through this constructor, so each new effect starts active and at step 0,
     * state 0, tick 0.
     */
    private SpriteEffect(byte type) {
        this.type = type;
        this.active = true;
    }

    /**
     * Queues a one-update effect that ORs flags into the unit's savedFlagsA. Returns null, queuing
     * nothing, when the slot is empty.
     */
    public static SpriteEffect createSetBits(BattleView battle, byte pos, int flags) {
        BattleUnit actor = BattleView.getHero(pos);
        if (actor == null) {
            return null;
        }

        SpriteEffect anim = new SpriteEffect((byte) 11);
        anim.flagTarget = actor;
        anim.battle = battle;
        anim.bitMask = flags;
        battle.overlayEffects.addElement(anim);

        return anim;
    }

    /**
     * Ignores null. Child effects keep running on their own list entry but stay inert until this
     * parent releases them.
     */
    public final void addChild(SpriteEffect effect) {
        if (effect == null) {
            return;
        }
        if (this.children == null) {
            this.children = new Vector();
        }
        // Deactivation happens here rather than in the child's factory, so an effect becomes gated
        // only once it is adopted.
        effect.active = false;
        this.children.addElement(effect);
    }

    /**
     * The effect is built before the unit lookup, but it is queued only when a unit exists at
     * heroId. Otherwise null is returned and nothing is queued.
     */
    public static SpriteEffect createRevive(BattleView battle, int heroId) {
        SpriteEffect anim = new SpriteEffect((byte) 7);
        anim.battle = battle;

        BattleUnit hero = BattleView.getHero(heroId);
        if (hero == null) {
            return null;
        }

        anim.sourceActor = hero;
        battle.overlayEffects.addElement(anim);

        return anim;
    }

    /**
     * Queues a one-update effect that appends value to the battle view's leftList when side is 1,
     * and to rightList for any other side.
     */
    public static SpriteEffect createListAdd(BattleView battle, int value, byte side) {
        SpriteEffect anim = new SpriteEffect((byte) 13);
        anim.battle = battle;
        anim.value = value;
        anim.side = side;
        battle.overlayEffects.addElement(anim);

        return anim;
    }

    /**
     * Builds a bouncing number anchored 40 pixels above the unit's slot. Returns null when battle,
     * the unit or its sprite is missing.
     */
    public static SpriteEffect createNumber(BattleView battle, int value, int heroId, int style, boolean flag) {
    	
        if (battle == null) {
            return null;
        }
        
        BattleUnit hero = BattleView.getHero(heroId);
        if (hero == null || hero.sprite == null) {
            return null;
        }
        int posX = BattleView.getSlotPosition(heroId, 0);
        int posY = BattleView.getSlotPosition(heroId, 1) - 40;
        // A left-side unit's number drifts left and any other unit's drifts right, by 4 pixels per
        // update while bouncing.
        int vx = BattleView.isLeftSide((byte) heroId) ? -1 : 1;
        // With flag set, the launch speed is -3 instead of -4 and there is no horizontal drift, so
        // the bounce is lower and stays in place.
        int vyLimit = flag ? (-4 + 1) : -4;
        int vy = vyLimit;
        if (flag) {
        	vy = vyLimit;
        	vx = 0;
        }
        // Picks the drawNumber alignment. Style 0 gives 2 for positive and 1 otherwise; style 1
        // with a positive value gives 0; flag overrides with 3. For example, style 0 with -120 on
        // a left unit gives align 1 and keeps the leftward drift.
        int align = 0;
        if (style == 0) {
            if (value > 0) {
                align = 2;
                vx = 0;
            } else {
                align = 1;
            }
        } else if (style == 1 && value > 0) {
            align = 0;
            vx = 0;
        }
        if (flag) {
            align = 3;
        }
        // The value is rendered from its decimal text. draw skips the effect if the text is empty.
        String text = "" + value;
        SpriteEffect anim = new SpriteEffect((byte) 1);
        anim.battle = battle;
        anim.posX = posX;
        anim.posY = posY;
        anim.align = align;
        anim.text = text;

        anim.heroC = hero;
        anim.vels = new int[3];
        anim.vels[0] = vx;
        anim.vels[1] = vy;
        // With flag set, the violentAttackItem sprite is drawn 45 pixels above the number.
        if (flag) {
        	anim.effectOverlay = GameGraphics.violentAttackItem;
        }

        if (battle != null) {
            battle.overlayEffects.addElement(anim);
        }

        return anim;
    }

    /**
     * Queues a one-update effect that calls battle.showTip with the unit's name as tag and the
     * given string. Returns null when no unit is at heroId.
     */
    public static SpriteEffect createLabel(BattleView battle, int heroId, String string) {
        SpriteEffect anim = new SpriteEffect((byte) 10);
        anim.battle = battle;

        BattleUnit hero = BattleView.getHero(heroId);
        if (hero == null) {
            return null;
        }
        anim.tag = hero.name;
        anim.label = string;
        battle.overlayEffects.addElement(anim);

        return anim;
    }

    /**
     * Queues a repeated-image effect centred on the unit's sprite, using skill item i. The effect
     * is still queued when i is out of range, but draw then skips it because image stays null.
     */
    public static SpriteEffect createImageRepeat(BattleView battle, int i, BattleUnit hero, byte mode) {
        int pkX = 0;
        int pkY = 0;
        if (hero != null && hero.sprite != null) {
            pkX = hero.sprite.offsetX;
            pkY = hero.sprite.offsetY - BattleView.RES_PK_POS_Y + 6;
        }
        SpriteImage img = null;
        if (GameGraphics.skillItems != null && i >= 0 && i < GameGraphics.skillItems.length) {
            img = GameGraphics.skillItems[i];
        }
        SpriteEffect anim = new SpriteEffect((byte) 3);
        anim.battle = battle;
        anim.posX = pkX;
        anim.posY = pkY;
        anim.direction = 1;
        // A quarter of the image height gives the resting jitter. Without an image, the index
        // itself is stored.
        if (img == null) {
            anim.baseOffset = i;
        } else {
            anim.baseOffset = img.getHeight() / 4;
        }
        anim.image = img;
        anim.offset = 0;
        battle.overlayEffects.addElement(anim);

        return anim;
    }

    /**
     * Queues the skill performance on battleEffects. Returns null when no unit is at heroId or tos
     * is null or empty. It chooses the slot a charging actor runs to, records the sprite ids, and
     * places the actor at its home slot.
     */
    public static SpriteEffect createSkill(BattleView battle, int heroId, byte[] tos, int animeType, int skillAni, int effectId) {
        SpriteEffect anim = new SpriteEffect((byte) 5);
        anim.battle = battle;
        anim.actor = BattleView.getHero(heroId);
        if (anim.actor == null) {
            return null;
        }
        if (tos == null || tos.length <= 0) {
            return null;
        }
        anim.tarPoSs = tos;
        // Defaults to the actor's own slot, but every path through the search block replaces it
        // with a target slot.
        byte basePos = anim.actor.position;
        byte targetPos = basePos;

        // pick an occupied target slot on the attacked side, else the first target
        search: {
            if (tos == null || tos.length == 0) {
                break search;
            }
            // A single target is taken as is, without range or occupancy checks.
            if (tos.length == 1) {
                targetPos = tos[0];
                break search;
            }
            // Collects in-range slots 0 to 17 as boxed Bytes. contains(stop) below autoboxes to
            // Byte too, so lookups match.
            Set set = new HashSet();
            boolean hasFront = false;
            boolean hasBack = false;
            for (int j = 0; j < tos.length; j++) {
                byte stop = tos[j];
                if (stop < 0 || stop >= 18) {
                    continue;
                }
                set.add(stop);
                if (stop < 9) {
                    hasFront = true;
                } else {
                    hasBack = true;
                }
            }

            // When targets span both halves, the half opposite the actor is searched (actor at 9
            // or above searches 0 to 8). Otherwise the half holding the targets is used.
            boolean attackAll = hasFront && hasBack;
            boolean useFrontSide = attackAll ? (basePos >= 9) : hasFront;

            // Slot sc*3+sr, kept below 9, is checked in the order 3, 6, 2, 5, 8, 1, 4, 7, 0. The
            // first slot that is a target and holds a unit wins.
            if (useFrontSide) {
                for (int sr = 3; sr >= 0; sr--) {
                    for (int sc = 0; sc < 4; sc++) {
                        byte stop = (byte) (sc * 3 + sr);
                        if (stop >= 0 && stop < 9 && set.contains(stop) && BattleView.getHero(stop) != null) {
                            targetPos = stop;
                            break search;
                        }
                    }
                }
            } else {
                // Slot sc*3+sr+9 is checked in the order 9, 12, 15, 10, 13, 16, so 11, 14 and 17
                // are reached only through the tos[0] fallback.
                for (int sr = 0; sr < 2; sr++) {
                    for (int sc = 0; sc < 4; sc++) {
                        byte stop = (byte) ((byte) (sc * 3 + sr) + 9);
                        if (stop >= 9 && stop < 18 && set.contains(stop) && BattleView.getHero(stop) != null) {
                            targetPos = stop;
                            break search;
                        }
                    }
                }
            }
            // No listed slot held a unit, so the first entry of tos is used whatever its range.
            targetPos = tos[0];
        }

        anim.targetPos = targetPos;
        anim.animeType = (byte) animeType;
        // Masked and cast to short, so values above 32767 turn negative, and hasAnimeSprite and
        // hasSecondSprite then report false.
        anim.animeSpriteID = (short) (skillAni & 0xFFFF);
        anim.animeSpriteID2 = (short) (effectId & 0xFFFF);
        // The actor's home slot. Step 5 returns a charging actor here.
        anim.posX = BattleView.getSlotPosition(heroId, 0);
        anim.posY = BattleView.getSlotPosition(heroId, 1);
        if (anim.actor.sprite != null) {
            anim.actor.sprite.setOffset(anim.posX, anim.posY);
            anim.chargeEffect = anim.actor.sprite.isFlagBit20();
        }
        // Skills go on battleEffects, unlike every other type, which goes on overlayEffects.
        battle.battleEffects.addElement(anim);
        return anim;
    }

    /**
     * Builds a type 9 replay of aniParam's sequence animeType, played once and then looped as
     * sequence 4, with drawX as the horizontal shift. The effect is anchored at the sprite's
     * current offset. Returns null for a null sprite.
     */
    private static SpriteEffect createAnimation(BattleView battle, FrameAnimation aniParam, int animeType, int animeDir, int frameCount, int drawX, boolean reset) {
        if (aniParam == null) {
            return null;
        }

        SpriteEffect anim = new SpriteEffect((byte) 9);
        anim.battle = battle;
        anim.startAnim = aniParam;
        anim.endAnimId = (byte) animeType;
        anim.endMode = 4;
        anim.effectCount = 1;
        anim.soundIndex = drawX;
        // reset decides whether restoreSprite later clears the source sprite's bit-8 flag.
        anim.soundId = reset;
        anim.posX = aniParam.offsetX;
        anim.posY = aniParam.offsetY;
        
        battle.overlayEffects.addElement(anim);
        return anim;
    }

    /**
     * Queues a shake of the unit's sprite around its current offset. Returns null when the unit
     * has no sprite.
     */
    public static SpriteEffect createShake(BattleView battle, BattleUnit hero, int frames) {
        if (hero.sprite == null) {
            return null;
        }

        SpriteEffect anim = new SpriteEffect((byte) 8);
        anim.battle = battle;
        anim.boundActor = hero;
        anim.posX = hero.sprite.offsetX;
        anim.posY = hero.sprite.offsetY;
        // Six gives five jittered updates before the sprite is put back (see case 8).
        anim.counter = 6;

        battle.overlayEffects.addElement(anim);
        return anim;
    }

    /**
     * Queues an HP bar that eases from from to to. A null unit or sprite leaves the anchor at 0,0
     * and skips the one-time split into list entries.
     */
    public static SpriteEffect createHpBar(BattleView battle, BattleUnit hero, int from, int to, int maxValue, byte tag) {
        int pkX = 0;
        int pkY = 0;
        if (hero != null && hero.sprite != null) {
            pkX = hero.sprite.offsetX;
            pkY = hero.sprite.offsetY;
        }

        SpriteEffect anim = new SpriteEffect((byte) 2);
        anim.battle = battle;
        anim.posX = pkX;
        anim.posY = pkY;
        anim.moveTag = tag;
        anim.moves = new int[4];
        anim.moves[0] = from;
        anim.moves[1] = to;
        anim.moves[2] = maxValue;
        // Negative when HP drops. Step 0 of case 2 uses this sign to decide whether to split the
        // loss into list entries.
        anim.moves[3] = to - from;
        anim.boundBar = hero;
        battle.overlayEffects.addElement(anim);

        return anim;
    }

    /**
     * Replays animeType on the unit's own sprite as a type 9 effect and records the unit, so the
     * sprite is re-anchored when the replay finishes. Returns null for a null unit or sprite.
     */
    public static SpriteEffect createAttack(BattleView battle, BattleUnit hero, int animeType, int animeDir, int frameCount, int drawX, boolean reset) {
        if (hero == null) {
            return null;
        }
        SpriteEffect anim = createAnimation(battle, hero.sprite, animeType, 4, 1, drawX, reset);
        if (anim != null) {
            anim.sourceActor = hero;
        }

        return anim;
    }

    /**
     * Replays sequence 12 with no horizontal shift. Only battle, hero and reset are passed
     * through.
     */
    public static SpriteEffect createAttackDefault(BattleView battle, BattleUnit hero, int barId, int animeType, int animeDir, boolean reset) {
        return createAttack(battle, hero, 12, 4, 1, 0, reset);
    }

    /**
     * Queues a 20-update effect that points battle.focusIndex at the unit. When it ends, it spends
     * the displayRage implied by the unit's hpRegen. Returns null when the unit has no sprite.
     */
    public static SpriteEffect createStatEffect(BattleView battle, BattleUnit hero, Skill skill, int i) {
        if (hero.sprite == null) {
            return null;
        }
        SpriteEffect anim = new SpriteEffect((byte) 15);
        anim.battle = battle;
        anim.boundActor = hero;
        if (skill != null) {
            anim.skillId = skill.id;
        }
        anim.counter = 20;
        anim.targeted = true;

        battle.overlayEffects.addElement(anim);

        return anim;
    }

    /**
     * Loads the sprite for spriteId and hangs it on the unit's summons list. Does nothing for a
     * null battle or for spriteId -1.
     */
    public static void playEffect(BattleView battle, int spriteId, int i, BattleUnit hero) {
        if (battle == null) {
            return;
        }
        if (spriteId == -1) {
            return;
        }
        synchronized (allocLock) {
            FrameAnimation ani = FrameAnimation.loadById(FrameAnimation.packValue(15, spriteId));
            attachSprite(battle, ani, 1, hero);
        }

    }

    /**
     * Marks the sprite to play once, places it on the unit's sprite position and appends it to
     * hero.summons, creating that list on first use. Any null argument, or a unit without a
     * sprite, makes this a no-op.
     */
    private static void attachSprite(BattleView battle, FrameAnimation sprite, int loopCount, BattleUnit hero) {
        if (battle == null) {
            return;
        }

        if (hero == null || hero.sprite == null) {
            return;
        }
        
        if (sprite == null) {
            return;
        }

        if (hero.summons == null) {
            hero.summons = new Vector();
        }
        sprite.setFlagBit4(true);
        sprite.setFlagBit2(true);
        sprite.setLoopCount(1);
        sprite.setOffset(hero.sprite.offsetX, hero.sprite.offsetY);
        // Sprites on units outside the left side get the bit-10 flag. Skill steps set the same
        // flag on travelling sprites when the actor is on the left.
        if (!BattleView.isLeftSide(hero.position)) {
            sprite.setFlagBit10(true);
        }

        hero.summons.addElement(sprite);
    }

    /**
     * True when there is nothing to wait for: a null sprite or one without anim data counts as
     * ready. Otherwise, a non-negative data[1] means ready once getFrameCount() equals it or the
     * loops have run out. A negative one means ready once the loops run out or
     * hasRelatedSequence() reports true.
     */
    public static boolean isAnimationReady(FrameAnimation anim) {
        boolean ready = true;
        if (anim != null) {
            byte[] data = anim.getAnimData();
            if (data != null) {
                byte targetFrame = data[1];
                if (targetFrame >= 0) {
                    ready = (anim.getFrameCount() == targetFrame) || anim.getLoopCount() <= 0;
                } else {
                    ready = (anim.getLoopCount() <= 0) || anim.hasRelatedSequence();
                }
            }
        }
        return ready;
    }

    /**
     * Queues a one-update effect that adds i to the unit's displayRage and may set its hpRegen.
     * Returns null when the slot is empty.
     */
    public static SpriteEffect createHeal(BattleView battle, byte pos, int i) {
        BattleUnit hero = BattleView.getHero(pos);
        if (hero == null) {
            return null;
        }

        SpriteEffect anim = new SpriteEffect((byte) 14);
        anim.state1 = hero;
        anim.battle = battle;
        anim.addValue = i;
        // Inserted at index 0 of overlayEffects rather than appended, so it sits ahead of the
        // effects already queued.
        battle.overlayEffects.add(0, anim);

        return anim;
    }

    /**
     * Counterpart of createSetBits: clears the given bits from the unit's savedFlagsA in one
     * update. Returns null when the slot is empty.
     */
    public static SpriteEffect createClearBits(BattleView battle, byte pos, int flags) {
        BattleUnit actor = BattleView.getHero(pos);
        if (actor == null) {
            return null;
        }
        SpriteEffect anim = new SpriteEffect((byte) 12);
        anim.flagTarget = actor;
        anim.battle = battle;
        anim.bitMask = flags;
        battle.overlayEffects.addElement(anim);

        return anim;
    }

    /**
     * State 2 releases every child. Children are never deactivated again, so setting 2 repeatedly
     * has no further effect.
     */
    private void setState(byte i) {
        state = i;
        if (state == 2 && children != null) {
            for (int j = 0; j < children.size(); j++) {
                SpriteEffect child = (SpriteEffect) children.elementAt(j);
                child.active = true;
            }
        }
    }

    /**
     * Shows the tip only when a non-empty label was set, either through setTagAndLabel or by
     * createLabel.
     */
    private final void applyLabel() {
        if (label != null && !"".equals(label)) {
            battle.showTip(tag, label);
        }
    }

    /**
     * Clears the source sprite's bit-8 flag only when this replay was created with reset true and
     * the flag is currently set.
     */
    private void restoreSprite() {
        if (sourceActor != null && sourceActor.sprite.isFlagBit8() && soundId) {
            sourceActor.sprite.setFlagBit8(false);
        }
    }

    private boolean hasAnimeSprite() {
        return animeSpriteID > 0;
    }

    private boolean hasSecondSprite() {
        return animeSpriteID2 > 0;
    }

    /**
     * update() then skips running while timer is above 0, taking frameStep off each time. For
     * example, setDelay(10) goes 10, 6, 2, -2, skipping three updates before the fourth runs.
     */
    public final void setDelay(int delay) {
        this.timer = delay;
    }

    /**
     * The pair is shown through battle.showTip by applyLabel, from the label type's update or from
     * skill step 0.
     */
    public final void setTagAndLabel(String tag, String label) {
        this.tag = tag;
        this.label = label;
    }

    /**
     * Draws inactive effects not at all. Types other than 1, 3, 4 and 5 have no drawing here. The
     * alignX and alignY arguments are not read.
     */
    public final void draw(Renderer g, int alignX, int alignY) {
        if (!this.active) {
            return;
        }

        switch (type) {
            case 1:
                if (text == null || text.length() == 0) {
                    break;
                }

                int xPos = posX;
                // vels[2] is zero or negative while bouncing, so the number rises above its anchor
                // and lands back on it.
                int yPos = posY + vels[2];
                if (effectOverlay != null) {
                    g.drawSprite(effectOverlay, xPos, yPos - 45, 3);
                }

                GameGraphics.drawNumber(g.getCanvas(), g.getPaint(), text, xPos, yPos, align, 33);

                break;

            case 3:
                if (image == null) {
                    break;
                }

                int tox = posX;
                int toy = posY;
                int num = 0;
                // direction 0 stacks upward by image height, and direction 1 spreads by width and
                // is centred horizontally. createImageRepeat always sets 1.
                if (direction == 0) {
                    num = image.getHeight();
                    toy -= num;

                    tox -= image.getWidth() / 2;
                } else if (direction == 1) {
                    num = image.getWidth();
                    tox -= num / 2;
                }

                // alternate copies jitter to either side of the anchor
                for (int j = 0; j < num; j++) {
                    int cx = tox;
                    int cy = toy;
                    if ((j & 1) == 0) {
                        if (direction == 0) {
                            cx = tox - offset;
                        } else {
                            cy = toy - offset;
                        }
                    } else {
                        if (direction == 0) {
                            cx = tox + offset;
                        } else {
                            cy = toy + offset;
                        }
                    }

                    g.drawSprite(image, cx, cy, 0);
                }
                break;
            case 4:
            case 5:
                // Walks the list backward; draw itself does not change the list.
                for (int i0 = sprites.size() - 1; i0 >= 0; i0--) {
                    FrameAnimation ani = (FrameAnimation) sprites.elementAt(i0);
                    if (ani == null) {
                        continue;
                    }
                    ani.draw(g, 0, 0, false);
                }
                break;
        }
    }

    /**
     * Set by update() once the effect's logic is complete. Nothing in this code resets it.
     */
    public final boolean isFinished() {
        return ended;
    }

    /**
     * Advances the effect by one step of frameStep ticks. It returns early for an inactive effect
     * or a running timer; an inactive effect becomes active in an update where
     * battle.noActiveEffects is true but does no work in that same update. Cases that break rather
     * than return fall through to the final line and finish in that update.
     */
    public final void update() {
        if (!active) {
            if (battle != null && battle.noActiveEffects) {
                active = true;
            }
            return;
        }

        if (timer > 0) {
            timer -= frameStep;
            return;
        }
        // Clearing state every update means children are released only in the very update that
        // sets state 2.
        setState((byte) 0);
        tick += frameStep;
        switch (type) {
            // Number effect: step 0 bounces the text until the vertical speed damps to zero, then
            // step 1 lingers maxTick ticks and ends.
            case 1:
                switch (step) {
                    case 0:
                        if (effectOverlay != null) {
                            // tick equals frameStep only on the first running update, so the sound
                            // and battleSetTime happen once.
                            if (tick == frameStep) {
                                SoundManager.playEffect(36, 0);
                                BattleView.battleSetTime = System.currentTimeMillis();
                            }
                        }

                        // bounce: damp the vertical speed each time the number lands
                        posX += vels[0] << 2;
                        // Trace with vy -4: the displacement goes -16, -28, -36, -40, -40, -36,
                        // -28, -16, then reaches 0, and speed 4 becomes -2. Later rebounds are -8
                        // then -12, and -4; the bounce stops when halving 1 gives 0.
                        vels[2] += vels[1] << 2;
                        if (vels[2] < 0) {
                            vels[1]++;
                        } else {
                            vels[2] = 0;
                            // Integer division truncates toward zero, so a landing speed of 1
                            // yields 0 and switches to step 1.
                            vels[1] = (short) -(vels[1] / 2);

                            if (vels[1] == 0) {
                                step = 1;
                                tick = 0;
                            }
                        }
                        break;
                    case 1:
                        // With the default maxTick 8 and frameStep 4, the settled number stays two
                        // more updates.
                        if (tick >= maxTick) {
                            ended = true;
                        }
                        break;
                }
                return;
            // HP bar: the first update reports the change and splits any loss into list entries,
            // step 0 then eases the value to its target, and step 1 lingers maxTick ticks before
            // ending.
            case 2:
                switch (step) {
                    case 0: {
                        if (boundBar != null) {
                            // Called once, because boundBar is cleared right after. This keeps
                            // later updates from repeating the beat or the list entries.
                            boundBar.addBeat((byte) 0, moves[3]);
                            if (boundBar != null && moves[3] < 0) {
                                // The loss is cut into five equal parts plus a remainder,
                                // truncated toward zero. For example, -23 gives five entries of -4
                                // and one of -3, and -3 gives only the single remainder entry.
                                int hpStrip = moves[3] / 5;
                                int hpLeft = moves[3] - hpStrip * 5;
                                BattleView current = GameView.battleView;
                                boolean isLeft = BattleView.isLeftSide(boundBar.position);
                                if (hpStrip != 0) {
                                    for (int i0 = 0; i0 < 5; i0++) {
                                        // Both expressions give side 2 for a left-side unit and 1
                                        // otherwise. Type 13 sends side 1 to leftList, so a left
                                        // unit's entries land in rightList. The new effects go
                                        // onto GameView.battleView's queue and run on later
                                        // updates.
                                        createListAdd(GameView.battleView, hpStrip, isLeft ? (byte) 2 : (byte) 1);
                                    }
                                }
                                if (hpLeft != 0) {
                                    createListAdd(GameView.battleView, hpLeft, !isLeft ? (byte) 1 : (byte) 2);
                                }
                            }
                            boundBar = null;
                        }
                        // Eases the displayed value toward the target. Step 1 starts only once
                        // they are exactly equal.
                        moves[0] = GameUtils.smoothValue(moves[0], moves[1], false);
                        if (moves[0] == moves[1]) {
                            step = 1;
                            tick = 0;
                        }
                    }
                    break;
                    case 1:
                        if (tick >= maxTick) {
                            ended = true;
                        }
                        break;
                }
                return;
            // Repeated image: plays a sound on the first update when skillItems has exactly two
            // entries, then varies the jitter by tick.
            case 3:
                if (tick == frameStep && GameGraphics.skillItems != null && GameGraphics.skillItems.length == 2) {
                    if (image == GameGraphics.skillItems[0]) {
                        SoundManager.playEffect(34, 0);
                    }
                    if (image == GameGraphics.skillItems[1]) {
                        SoundManager.playEffect(35, 0);
                    }
                }
                // tick is already frameStep on the first run, so with frameStep 4 it goes 4, 8,
                // 12, 16. Those give offset 4, then 0, then 4, and the effect ends at 16.
                if (tick <= 2) {
                    offset = baseOffset;
                    return;
                }
                if (tick <= 4) {
                    offset = 4;
                } else if (tick <= 10) {
                    offset = 0;
                } else if (tick <= 12) {
                    offset = 4;
                } else if (tick <= 14) {
                    offset = baseOffset;
                } else {
                    ended = true;
                }
                return;
            // Skill performance. The inner switch steps through windup (0, 1), an optional charge
            // run (2), the strike and hit sprites (3 with its branches 8, 9, 10), a wait (4), the
            // return (5) and a final wait (6). After the switch, the owned travelling sprites are
            // advanced every update.
            case 4:
            case 5: {
                // A missing actor parks the skill at step 6 without ending it. An actor without a
                // sprite ends the skill at once.
                if (actor == null) {
                    step = 6;
                } else if (actor.sprite == null) {
                    ended = true;
                    step = 6;
                } else {
                    switch (step) {
                        // Syncs displayMp, shows any label, and plays the windup sequence 5 once.
                        // animeType 31 and 32 also queue the repeated image of skill item 1 on the
                        // actor.
                        case 0: {
                            if (actor != null) {
                                actor.displayMp = actor.mp;
                            }
                            applyLabel();

                            actor.sprite.setFrameAndLoop(5, 1);

                            if (animeType == 31 || animeType == 32) {
                                createImageRepeat(battle, 1, actor, (byte) 1);
                            }

                            // Clearing the state each update undoes this on the next one, so state
                            // 1 lasts for this update only.
                            setState((byte) 1);
                            step = 1;
                            break;
                        }
                        // Waits for the windup to finish. Only animeType 20 or 31 with
                        // chargeEffect moves the actor (step 2); every other case plays strike
                        // sequence 7 in place and goes to step 3.
                        case 1:
                            if (isAnimationReady(actor.sprite)) {
                                if (animeType == 20 || animeType == 31) {
                                    if (chargeEffect) {
                                        actor.sprite.setFrameAndLoop(6, 1);
                                        tick = 0;
                                        step = 2;
                                    } else {
                                        actor.sprite.setFrameAndLoop(7, 1);
                                        SoundManager.playEffect(41, 0);
                                        step = 3;
                                    }
                                } else {
                                    actor.sprite.setFrameAndLoop(7, 1);
                                    SoundManager.playEffect(42, 0);
                                    step = 3;
                                }
                            }
                            break;
                        // Runs the actor toward the chosen target, setting the bit-40 flag on the
                        // actor and clearing it on the target, until the actor stands beside the
                        // target. Then it plays strike sequence 7.
                        case 2: {
                            actor.sprite.setFlagBit40(true);
                            BattleUnit unit = BattleView.getHero(targetPos);
                            if (unit != null && unit.sprite != null) {
                                unit.sprite.setFlagBit40(false);
                            }

                            int tox = BattleView.getSlotPosition(targetPos, 0);
                            int toy = BattleView.getSlotPosition(targetPos, 1);

                            // stop beside the target rather than on top of it
                            if (actor.sprite.offsetX > tox) {
                                // For example, an actor to the right of the target aims
                                // ROLE_SPACING_H + 20 pixels right of the target's slot, so the
                                // two sprites do not overlap.
                                tox += BattleView.ROLE_SPACING_H + 20;
                            } else if (actor.sprite.offsetX < tox) {
                                tox -= BattleView.ROLE_SPACING_H + 20;
                            }

                            actor.sprite.offsetX = (short) GameUtils.smoothValue(actor.sprite.offsetX, tox, true);
                            actor.sprite.offsetY = (short) GameUtils.smoothValue(actor.sprite.offsetY, toy, true);

                            // tick was reset when step 2 began. With frameStep 4 it passes 14 on
                            // the fourth update, so the actor lands even if easing has not
                            // converged.
                            if (tick > MAX_MOVE_TICKS) {
                                actor.sprite.offsetX = (short) tox;
                                actor.sprite.offsetY = (short) toy;
                            }

                            if (actor.sprite.offsetX == tox && actor.sprite.offsetY == toy) {
                                actor.sprite.setFrameAndLoop(7, 1);

                                if (animeType == 20 || animeType == 31) {
                                    SoundManager.playEffect(40, 0);
                                }

                                step = 3;
                            }
                            break;
                        }
                        // Waits for the strike to finish, then chooses how hit sprites appear from
                        // the range of animeSpriteID. Ids above 4000 skip hit sprites entirely,
                        // and the branches for 1001 to 4000 strip the thousands and spawn
                        // travelling sprites owned by this effect. Ids of 1000 or less attach
                        // sprites directly to each target unit.
                        case 3:
                            if (isAnimationReady(actor.sprite)) {
                                // the thousands digit of animeSpriteID selects how the hit sprites travel
                                if (animeSpriteID > 5000) {
                                    step = 5;
                                } else if (animeSpriteID > 4000) {

                                    step = 5;
                                } else if (animeSpriteID > 3000) {
                                    // One sprite per target starts at the actor's slot. Step 10
                                    // then steers each toward its target. When battleSkillEffect
                                    // is non-zero nothing is spawned and step 10 finds an empty
                                    // list.
                                    animeSpriteID -= 3000;
                                    all = BattleView.isLeftSide(actor.position);
                                    if (GameConfig.battleSkillEffect == 0) {
                                        for (int i1 = 0; i1 < tarPoSs.length; i1++) {
                                            FrameAnimation ani = FrameAnimation.loadById(FrameAnimation.packValue(15, animeSpriteID));
                                            if (ani != null) {
                                                ani.setLoopCount(1);
                                                ani.setFlagBit2(true);
                                                if (all) {
                                                    ani.setFlagBit10(true);
                                                }
                                                ani.setOffset(
                                                    BattleView.getSlotPosition(actor.position, 0),
                                                    BattleView.getSlotPosition(actor.position, 1)
                                                );
                                                sprites.addElement(ani);
                                            }
                                        }
                                    }
                                    step = 10;
                                } else if (animeSpriteID > 2000) {
                                    // Five looping sprites are lined up across one side with
                                    // random x jitter of up to 20 pixels: slots 0, 2, 4, 6, 8 for
                                    // a left actor, else 11, 13, 15, 17, 19. Step 8 then sweeps
                                    // them horizontally.
                                    animeSpriteID -= 2000;
                                    all = BattleView.isLeftSide(actor.position);
                                    if (GameConfig.battleSkillEffect == 0) {
                                        for (int i1 = 0; i1 < 5; i1++) {
                                            FrameAnimation ani = FrameAnimation.loadById(FrameAnimation.packValue(15, animeSpriteID));
                                            if (ani != null) {
                                                ani.setFrameAndLoop(4, -1);
                                                int to = 0;
                                                if (all) {
                                                    to = i1 * 2;
                                                    ani.setFlagBit10(true);
                                                } else {
                                                    to = 11 + i1 * 2;
                                                }
                                                ani.setOffset(
                                                    BattleView.getSlotPosition(to, 0) + GameUtils.randomInRange(-20, 20),
                                                    BattleView.getSlotPosition(to, 1)
                                                );
                                                sprites.addElement(ani);
                                            }
                                        }
                                    }
                                    // maxTick becomes the sweep speed and counter the pause gate
                                    // used by step 8.
                                    step = 8;
                                    maxTick = 1;
                                    counter = 0;
                                } else if (animeSpriteID > 1000) {
                                    // Step 9 scatters sprites at random positions across the
                                    // screen.
                                    animeSpriteID -= 1000;
                                    step = 9;
                                } else {
                                    // With no sprite to show, children are released now instead of
                                    // at the end of step 4.
                                    if (!hasAnimeSprite() && !hasSecondSprite()) {
                                        setState((byte) 2);
                                    }
                                    // Each occupied target gets the first and second sprites on
                                    // its summons list. startAnim records the first target's
                                    // sprite, preferring the first id, so step 4 can wait on it.
                                    for (int k = 0; k < tarPoSs.length; k++) {
                                        BattleUnit hero = BattleView.getHero(tarPoSs[k]);
                                        if (hero != null) {
                                            if (hasAnimeSprite()) {
                                                FrameAnimation ani = null;
                                                if (GameConfig.battleSkillEffect == 0) {
                                                    synchronized (allocLock) {
                                                        ani = FrameAnimation.loadById(FrameAnimation.packValue(15, animeSpriteID));
                                                        attachSprite(battle, ani, 1, hero);
                                                    }
                                                }
                                                if (k == 0) {
                                                    startAnim = ani;
                                                }
                                            }
                                            if (hasSecondSprite()) {
                                                FrameAnimation ani = null;
                                                if (GameConfig.battleSkillEffect == 0) {
                                                    ani = FrameAnimation.loadById(FrameAnimation.packValue(15, animeSpriteID2));
                                                    attachSprite(battle, ani, 1, hero);
                                                }
                                                if (k == 0 && startAnim == null) {
                                                    startAnim = ani;
                                                }
                                            }
                                        }
                                    }
                                    step = 4;
                                }
                            }
                            break;
                        // For animeType 20 and 31, startAnim is ignored: the step waits until the
                        // actor's own sequence has run out, then plays sequence 8 once and moves
                        // on. Other types move on once startAnim is ready, which a null startAnim
                        // always is.
                        case 4: {
                            boolean anim = isAnimationReady(startAnim);
                            if (animeType == 20 || animeType == 31) {
                                anim = true;
                            }

                            // An actor with no sequence or no loops left is reset: sequence 8 for
                            // the charging types, otherwise the looping sequence 4.
                            if (actor.sprite.getAnimData() == null || actor.sprite.getLoopCount() <= 0) {
                                if (animeType == 20 || animeType == 31) {
                                    actor.sprite.setFrameAndLoop(8, 1);
                                } else {
                                    actor.sprite.setFrameAndLoop(4, -1);
                                }
                            } else {
                                // State 2 is set on every waiting update here, so children of a
                                // charging skill start while the actor is still busy.
                                if (animeType == 20 || animeType == 31) {
                                    setState((byte) 2);
                                    anim = false;
                                }
                            }

                            if (anim) {
                                tick = 0;
                                setState((byte) 2);
                                step = 5;
                            }
                        }
                        break;
                        // Charging types ease back to the home slot stored in posX and posY, with
                        // the same MAX_MOVE_TICKS snap as step 2. All types then loop sequence 4
                        // and reset tick for step 6.
                        case 5: {
                            if (animeType == 20 || animeType == 31) {
                                int tox = posX;
                                int toy = posY;

                                actor.sprite.offsetX = (short) GameUtils.smoothValue(actor.sprite.offsetX, tox, true);
                                actor.sprite.offsetY = (short) GameUtils.smoothValue(actor.sprite.offsetY, toy, true);

                                if (tick > MAX_MOVE_TICKS) {
                                    actor.sprite.offsetX = (short) tox;
                                    actor.sprite.offsetY = (short) toy;
                                }

                                if (actor.sprite.offsetX == tox && actor.sprite.offsetY == toy) {
                                    actor.sprite.setFrameAndLoop(4, -1);

                                    step = 6;
                                    tick = 0;
                                }
                            } else {
                                actor.sprite.setFrameAndLoop(4, -1);
                                step = 6;
                                tick = 0;
                            }
                            break;
                        }
                        // Ends the skill once at least 6 ticks have passed since step 5 (the
                        // second update at frameStep 4) and the first hit sprite is gone or was
                        // never created.
                        case 6: {
                            actor.sprite.setFlagBit40(false);

                            int delay = 6;

                            if (tick >= delay) {
                                if (startAnim == null || !startAnim.isActive()) {
                                    ended = true;
                                }
                            }
                            break;
                        }
                        // Sweep of the five sprites. The first moving phase accelerates them until
                        // one crosses the target line, and then each plays sequence 7 once through
                        // a type 9 effect. After a nine-update pause they accelerate again until
                        // they leave the screen.
                        case 8:
                            // counter is 0 only in the first phase and is pinned at 10 after the
                            // pause, so values 1 to 9 mean the sprites are holding still.
                            if (counter == 0 || counter == 10) {
                                maxTick++;

                                // maxTick grows by one each moving update, so the sweep speeds up:
                                // 2, 3, 4 pixels and so on. Sprites move left unless the actor is
                                // on the left side.
                                int toX = -maxTick;
                                int fx = 0;
                                if (all) {
                                    fx = battle.screenWidth;
                                    toX = -toX;
                                }
                                int i1 = sprites.size() - 1;
                                boolean flag = false;
                                while (i1 >= 0) {
                                    FrameAnimation ani = (FrameAnimation) sprites.elementAt(i1);
                                    if (ani == null) {
                                        i1--;
                                        continue;
                                    }

                                    ani.offsetX += toX;
                                    if (all) {
                                        if (counter == 0) {
                                            // The target line is one spacing short of slot 11 when
                                            // sweeping right, and slot 1's x when sweeping left.
                                            // It is tested only in the first phase.
                                            if (ani.offsetX >= BattleView.getSlotPosition(11, 0) - BattleView.ROLE_SPACING_H) {
                                                flag = true;
                                            }
                                        }
                                        if (ani.offsetX >= fx) {
                                            ani.setLoopCount(-1);
                                            sprites.removeElement(ani);
                                        }
                                        i1--;
                                        continue;
                                    }

                                    if (counter == 0) {
                                        if (ani.offsetX <= BattleView.getSlotPosition(1, 0)) {
                                            flag = true;
                                        }
                                    }

                                    if (ani.offsetX <= fx) {
                                        ani.setLoopCount(-1);
                                        sprites.removeElement(ani);
                                    }
                                    i1--;
                                }

                                // Crossing the line restarts the speed at 1 and starts the pause
                                // at counter 1.
                                if (flag == true) {
                                    maxTick = 1;
                                    for (int i0 = sprites.size() - 1; i0 >= 0; i0--) {
                                        FrameAnimation ani = (FrameAnimation) sprites.elementAt(i0);
                                        if (ani != null) {
                                            // Each replay plays sequence 7 once, then loops
                                            // sequence 4 with no shift and no sourceActor, so it
                                            // only changes the sprite's own sequence.
                                            createAnimation(battle, ani, 7, 4, 1, 0, true);
                                        }
                                    }
                                    counter = 1;
                                }
                            } else {
                                // Counts 2 through 10 on nine updates. Breaking here also skips
                                // the empty-list check below.
                                counter++;
                                if (counter >= 10) {
                                    counter = 10;
                                }
                                break;
                            }

                            // Once every sprite has left the screen, or been dropped as inactive,
                            // the skill moves to the wait in step 4.
                            if (sprites.size() <= 0) {
                                step = 4;
                            }
                            break;
                        // counter starts at 0 for skills, so 14 updates each try to spawn two
                        // one-shot sprites at random points, up to 28 in total. After that the
                        // step waits in step 4.
                        case 9:
                            counter++;
                            if (counter < 15) {
                                for (int i1 = 0; i1 < 2; i1++) {
                                    if (GameConfig.battleSkillEffect == 0) {
                                        FrameAnimation ani = FrameAnimation.loadById(FrameAnimation.packValue(15, animeSpriteID));
                                        if (ani != null) {
                                            ani.setLoopCount(1);
                                            ani.setFlagBit2(true);
                                            if (BattleView.isLeftSide(actor.position)) {
                                                ani.setFlagBit10(true);
                                            }
                                            ani.setOffset(
                                                GameUtils.randomInRange(10, battle.screenWidth - 20),
                                                GameUtils.randomInRange(40, battle.screenHeight)
                                            );
                                            sprites.addElement(ani);
                                        }
                                    }
                                }
                            } else {
                                step = 4;
                            }
                            break;
                        // Each sprite eases toward the slot at the same index in tarPoSs. The
                        // skill moves to step 4 once the list empties as sprites finish.
                        case 10:
                            for (int i = 0; i < sprites.size(); i++) {
                                FrameAnimation ani = (FrameAnimation) sprites.elementAt(i);
                                if (ani != null) {
                                    if (i < tarPoSs.length) {
                                        byte pos = tarPoSs[i];
                                        int tox = BattleView.getSlotPosition(pos, 0);
                                        int toy = BattleView.getSlotPosition(pos, 1);

                                        ani.offsetX = (short) GameUtils.smoothValue(ani.offsetX, tox, true);
                                        ani.offsetY = (short) GameUtils.smoothValue(ani.offsetY, toy, true);
                                    }
                                }
                            }
                            if (sprites.size() <= 0) {
                                step = 4;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Runs for every step, including while waiting, so travelling sprites keep
                // animating. Walking backward lets finished sprites be removed without skipping
                // the next one.
                for (int i0 = sprites.size() - 1; i0 >= 0; i0--) {
                    FrameAnimation ani = (FrameAnimation) sprites.elementAt(i0);
                    if (ani == null) {
                        continue;
                    }
                    ani.advance();
                    if (!ani.isActive()) {
                        sprites.removeElement(ani);
                    }
                }
                return;
            }
            // Sets the source sprite's bit-8 flag and finishes in the same update.
            case 7:
                sourceActor.sprite.setFlagBit8(true);
                ended = true;

                return;
            // Shake trace: counter 5, 4, 3, 2, 1 gives dx +4, -4, +4, -4, +4 with a random dy from
            // -1 to 1. At 0 the sprite is put back at its stored offset and the effect ends.
            case 8:
                counter--;
                int dx = 0;
                int dy = 0;

                if (counter > 0) {
                    if ((counter & 1) == 0) {
                        dx = -4;
                    } else {
                        dx = 4;
                    }
                    dy = GameUtils.randomInRange(-1, 1);
                }

                boundActor.sprite.offsetX = (short) (posX + dx);
                boundActor.sprite.offsetY = (short) (posY + dy);

                if (counter <= 0) {
                    ended = true;
                }
                return;
            // Sequence replay: step 0 starts the sequence, step 1 waits for it, and step 6
            // re-anchors the source unit's sprite and falls through to finish. An effectCount of 0
            // or less finishes immediately.
            case 9:
                if (effectCount > 0) {
                    switch (step) {
                        case 0:
                            if (endAnimId == 12 || endAnimId == 11) {
                                SoundManager.playEffect(43, 0);
                            }
                            // Sequences 11 and 12 also play a sound as they start.
                            startAnim.setFrameAndLoop(endAnimId, effectCount);
                            // The data array is stored so step 1 can tell this sequence apart from
                            // one set on the sprite by someone else.
                            this.ani = startAnim.getAnimData();
                            startAnim.setOffset(posX + soundIndex, posY);
                            step = 1;
                            return;
                        case 1: {
                            byte[] aniParam = startAnim.getAnimData();
                            // When the same sequence is still loaded and its loops have run out,
                            // the sprite is switched to endMode. When the sequence was replaced or
                            // has no data, it is left alone. Both ways restore the flag and move
                            // to step 6.
                            if (aniParam == this.ani) {
                                if (aniParam != null) {
                                    if (startAnim.getLoopCount() <= 0) {
                                        if (endMode != -99) {
                                            startAnim.setFrameAndLoop(endMode, -1);
                                        }
                                        restoreSprite();
                                        step = 6;
                                    }
                                } else {
                                    restoreSprite();
                                    step = 6;
                                }
                            } else {
                                restoreSprite();
                                step = 6;
                            }
                            return;
                        }
                        // Puts the unit's sprite back at the offset captured when the effect was
                        // built, undoing the horizontal shift applied in step 0.
                        case 6:
                            if (sourceActor != null) {
                                sourceActor.sprite.setOffset(posX, posY);
                            }
                            break;
                        default:
                            return;
                    }
                }
                // Reached from step 6 or when effectCount is 0 or less.
                ended = true;
                return;
            // Shows the label once; the break then falls through to finishing.
            case 10:
                applyLabel();
                break;
            // Types 11 and 12 each change savedFlagsA once and finish in the same update.
            case 11:
                flagTarget.savedFlagsA |= bitMask;
                break;

            case 12:
                flagTarget.savedFlagsA &= ~bitMask;
                break;
            // Entries go to the current GameView.battleView, which need not be this effect's
            // battle. The effect finishes even when there is no view.
            case 13:
                if (GameView.battleView != null) {
                    if (side == 1) {
                        GameView.battleView.leftList.add(Integer.valueOf(value));
                    } else {
                        GameView.battleView.rightList.add(Integer.valueOf(value));
                    }
                }
                ended = true;
                return;
            // Adjusts displayRage and may queue a level in hpRegen, then finishes in the same
            // update.
            case 14: {
                if (state1 != null) {
                    // Rage is added only while no level is queued, and the result is clamped to 0
                    // through ultimateDelay. For example, 90 plus 30 with an ultimateDelay of 100
                    // stores 100.
                    if (state1.hpRegen <= 0) {
                        state1.displayRage += addValue;
                    }
                    if (state1.displayRage > BattleEngine.ultimateDelay) {
                        state1.displayRage = BattleEngine.ultimateDelay;
                    }
                    if (state1.displayRage < 0) {
                        state1.displayRage = 0;
                    }
                    // In auto mode, a living unit with weaponType 2 or more and enough rage gets a
                    // level queued: 3 at ultimateDelay, 2 at skillDelay, else 1. The level is not
                    // replaced while one is already pending.
                    if (GameConfig.autoPlan || BattleControlView.isAutoLocked()) {
                        if (state1.displayRage >= BattleEngine.defaultDelay) {
                            if (state1.displayHp > 0) {
                                if (state1.weaponType >= 2) {
                                    if (state1.hpRegen <= 0) {
                                        state1.hpRegen = 1;
                                        if (state1.displayRage >= BattleEngine.ultimateDelay) {
                                            state1.hpRegen = 3;
                                        } else if (state1.displayRage >= BattleEngine.skillDelay) {
                                            state1.hpRegen = 2;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            // Plays a sound on the first update and keeps focusIndex and battleIcon set for 20
            // updates. It then clears them, takes the delay for the queued hpRegen level off
            // displayRage (never below 0), and resets hpRegen to 0.
            case 15:
                counter--;
                if (targeted) {
                    SoundManager.playEffect(45, 0);
                    targeted = false;
                }
                battle.focusIndex = boundActor.position;
                battle.battleIcon = skillId;
                if (counter <= 0) {
                    ended = true;
                    battle.focusIndex = -1;
                    battle.fate_index = -2;
                    battle.folk_index = -2;
                    battle.battleIcon = 0;

                    short maxDelay = BattleEngine.getDelayFor(boundActor.hpRegen);
                    boundActor.displayRage -= maxDelay;
                    if (boundActor.displayRage < 0) {
                        boundActor.displayRage = 0;
                    }
                    boundActor.hpRegen = 0;
                }
                return;
            default:
                return;
        }
        // Reached only by cases that break: types 10, 11, 12, 14 and the end of a type 9 replay.
        ended = true;
    }

    /**
     * Changes the bounce speed of a number effect. For types whose vels is null this does nothing.
     */
    public final void setVelocityY(int vy) {
        if (vels != null) {
            vels[1] = vy;
        }
    }

    /**
     * Gives a readable label for types 1 to 5 and 7 to 9 and the bare number otherwise, followed
     * by the step, animation ids, targets and identity, for logging.
     */
    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("type=");
        switch (type) {
            case 1:
                sb.append("1_数字显示");
                break;
            case 2:
                sb.append("2_血条显示");
                break;
            case 3:
                sb.append("3_文字效果");
                break;
            case 4:
                sb.append("4_攻击");
                break;
            case 5:
                sb.append("5_技能");
                break;
            case 7:
                sb.append("7_复活");
                break;
            case 8:
                sb.append("8_角色晃动");
                break;
            case 9:
                sb.append("9_角色动画");
                break;
            default:
                sb.append(type);
                break;
        }
        return sb.append(" step=" + (int) step)
            .append(" animeType=" + (int) animeType)
            .append(" animeSpriteID=" + (int) animeSpriteID)
            .append(" targetPos=" + (int) targetPos)
            .append(" tarPoSs=" + GameUtils.joinBytes(tarPoSs, ","))
            .append(" this=" + super.toString())
            .toString();
    }
}
