/*
 * Loads frame-based sprite animations from packed binary data, plays them tick by tick and draws
 * them as layered image parts. loadById either copies a cached template from
 * GameDataLoader.mapArray or parses bytes through loadHeader. loadHeader fills the parallel
 * per-type arrays (frameTypes, frameIds, frameSpans), the per-frame part lists (frameSets) and the
 * playable step sequences (frameData). A caller picks a sequence with selectFrame or
 * setFrameAndLoop, calls advance once per tick to move through its four-byte steps, and calls draw
 * to render the current frame. Nodes link through leftChild, rightChild and nextLink: advance and
 * draw reach all three links, while selectFrame reaches only rightChild and nextLink. Copies share
 * the parsed arrays with their template but keep their own playback state.
 */
package ralronia.animation;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;

import ralronia.battle.SpriteEffect;
import ralronia.graphics.Renderer;
import ralronia.graphics.SpriteImage;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.SoundManager;

/**
 * Holds two kinds of state: parsed arrays that copies share with their template, and per-instance
 * playback state (timer, step position, offsets, flags, links).
 */
public final class FrameAnimation implements Cloneable {
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final int[][] TYPE_ID_PAIRS = {{1, 41}, {2, 73}, {3, 6291553}, {5, 10485921}, {12, 25166209}, {14, 29360577},
            {19, 619}, {7, 14680289}, {11, 23069025}, {16, 33554945}};
    /**
     * Each entry is a comma-separated list of 17 integers.
     */
    public static final String[] PRESET_TABLE = {"0,1,1,2,2,2,2,2,2,1,0,0,241,1505,0,0,17", "0,1,2,3,0,3,1,3,3,11,3,0,0,0,0,3,0",
            "0,1,1,4,4,4,4,4,4,8,0,0,0,0,0,0,0", "0,1,2,5,5,5,5,5,5,1,0,0,0,0,0,0,0",
            "0,1,1,6,6,6,6,6,6,1,0,0,0,0,0,0,0", "0,1,1,7,7,7,7,7,7,7,0,0,0,0,0,0,0",
            "0,1,1,8,8,8,8,8,8,1,2,0,0,0,0,2,0", "0,1,2,9,9,9,9,9,9,1,1,0,0,0,0,1,0",
            "0,1,1,10,10,10,10,10,10,7,0,0,0,0,0,0,0", "0,1,2,11,11,11,11,11,11,8,0,0,0,0,0,0,0",
            "0,1,2,12,12,12,12,12,12,9,6,0,0,0,0,6,0", "0,1,1,13,13,13,13,13,13,10,0,0,0,0,0,0,0",
            "0,1,2,14,14,14,14,14,14,11,0,0,0,0,0,0,0", "0,1,1,15,15,15,15,15,15,12,0,0,0,0,0,0,0",
            "0,1,2,16,15,16,16,16,16,20,0,0,0,0,0,0,0", "0,1,2,17,15,17,17,17,17,1,0,0,0,0,0,0,0",
            "0,1,1,18,18,18,18,18,18,2,0,0,0,0,0,0,0", "0,1,1,19,18,19,19,19,19,3,0,0,0,0,0,0,0",
            "0,1,2,20,18,20,19,19,19,4,9,0,0,1457,0,9,16", "0,1,1,21,18,21,18,18,18,5,8,0,0,1473,0,8,16",
            "0,1,1,22,22,22,22,22,22,1,7,0,0,1489,0,7,16", "0,1,2,23,23,23,23,23,23,6,0,0,0,1505,0,0,16",
            "0,1,2,24,24,24,24,24,24,1,0,0,0,1521,0,0,16", "0,1,2,25,25,25,25,25,25,1,0,0,0,0,0,0,0",
            "0,1,1,26,26,26,26,26,26,1,0,0,0,0,0,0,0", "0,1,1,27,27,27,27,27,27,1,0,0,0,0,0,0,0",
            "0,1,1,28,28,28,28,28,28,1,0,0,0,0,0,0,0", "0,1,2,29,29,29,29,29,29,1,0,0,0,0,0,0,0",
            "0,1,1,30,30,30,30,30,30,1,0,0,0,0,0,0,0", "0,1,2,31,31,31,31,31,31,1,0,0,0,0,0,0,0",
            "0,1,1,32,32,32,32,32,31,1,0,0,0,0,0,0,0", "0,1,1,33,33,33,33,33,30,1,14,0,0,0,0,0,0",
            "0,1,1,34,34,34,34,34,34,1,0,0,0,0,0,0,0", "0,1,2,35,35,35,35,35,35,12,0,0,0,0,0,0,0",
            "0,1,2,36,36,36,36,36,36,1,0,0,0,0,0,0,0", "0,1,1,37,37,37,37,37,37,13,0,0,0,0,0,0,0",
            "0,1,1,38,38,38,38,38,38,14,10,0,0,0,0,10,0", "0,1,1,38,39,38,38,38,38,15,0,0,0,1457,0,0,16",
            "0,1,1,40,40,40,40,40,40,16,0,0,0,1473,0,0,16", "0,1,2,45,41,45,45,45,1,17,0,0,0,1489,0,0,16",
            "0,1,1,46,41,46,46,46,1,18,0,0,0,1505,0,0,16", "0,1,2,42,42,42,42,42,42,19,0,0,0,1521,0,0,16",
            "0,1,1,43,43,43,43,43,43,20,0,0,0,0,0,0,0", "0,1,1,44,44,44,44,44,44,1,9,0,0,0,0,9,0",
            "0,1,2,47,0,47,47,47,47,18,0,0,0,0,0,0,0", "0,1,1,48,0,48,48,48,48,17,0,0,0,0,0,0,0",
            "0,1,1,49,0,49,49,49,49,1,0,0,0,0,0,0,0", "0,1,2,50,50,50,50,50,50,21,0,0,0,0,0,0,0",
            "0,1,1,51,51,50,51,51,51,1,23,0,0,0,0,23,0", "0,1,1,52,52,50,52,52,52,22,5,0,0,0,0,5,0",
            "0,1,2,53,53,53,53,53,53,1,0,0,0,0,0,0,0", "0,1,1,56,56,56,56,56,56,13,0,0,0,0,0,0,0",
            "0,0,1,2,2,2,2,2,2,1,0,0,241,1505,0,0,17", "0,0,2,3,0,3,1,3,3,11,3,0,0,0,0,3,0",
            "0,0,1,4,4,4,4,4,4,8,0,0,0,0,0,0,0", "0,0,2,5,5,5,5,5,5,1,0,0,0,0,0,0,0",
            "0,0,1,6,6,6,6,6,6,1,0,0,0,0,0,0,0", "0,0,2,7,7,7,7,7,7,7,0,0,0,0,0,0,0",
            "0,0,1,8,8,8,8,8,8,1,2,0,0,0,0,2,0", "0,0,1,9,9,9,9,9,9,2,1,0,0,0,0,1,0",
            "0,0,2,10,10,10,10,10,10,3,0,0,0,0,0,0,0", "0,0,5,11,11,11,11,11,11,4,0,0,0,0,0,0,0",
            "0,0,1,12,12,12,12,12,12,5,6,0,0,0,0,6,0", "0,0,2,13,13,13,13,13,13,6,0,0,0,0,0,0,0",
            "0,0,1,14,14,14,14,14,14,7,0,0,0,0,0,0,0", "0,0,1,15,15,15,15,15,15,8,10,0,0,1457,0,10,16",
            "0,0,2,16,15,16,16,16,16,20,0,0,0,1473,0,0,16", "0,0,9,17,15,17,17,17,17,9,0,0,0,1489,0,0,16",
            "0,0,1,18,18,18,18,18,18,10,0,0,0,1505,0,0,16", "0,0,4,19,18,19,19,19,19,11,11,0,0,1521,0,11,16",
            "0,0,2,20,18,20,19,19,19,12,0,0,0,0,0,0,0", "0,0,1,21,18,21,18,18,18,13,0,0,0,0,0,0,0",
            "0,0,1,22,22,22,22,22,22,14,0,0,0,0,0,0,0", "0,0,2,23,23,23,23,23,23,6,26,0,0,0,0,26,0",
            "0,0,1,24,24,24,24,24,24,1,27,0,0,0,0,27,0", "0,0,2,25,25,25,25,25,25,15,0,0,0,0,0,0,0",
            "0,0,1,26,26,26,26,26,26,16,0,0,0,0,0,0,0", "0,0,1,27,27,27,27,27,27,17,0,0,0,0,0,0,0",
            "0,0,1,28,28,28,28,28,28,18,0,0,0,0,0,0,0", "0,0,1,29,29,29,29,29,29,19,0,0,0,0,0,0,0",
            "0,0,2,30,30,30,30,30,30,20,0,0,0,0,0,0,0", "0,0,2,31,31,31,31,31,31,1,0,0,0,0,0,0,0",
            "0,0,1,32,32,32,32,32,31,1,0,0,0,0,0,0,0", "0,0,1,33,33,33,33,33,30,1,0,0,0,0,0,0,0",
            "0,0,1,34,34,34,34,34,34,1,0,0,0,0,0,0,0", "0,0,2,35,35,35,35,35,35,12,0,0,0,0,0,0,0",
            "0,0,6,36,36,36,36,36,36,1,0,0,0,0,0,0,0", "0,0,1,37,37,37,37,37,37,1,0,0,0,0,0,0,0",
            "0,0,2,38,38,38,38,38,38,1,0,0,0,0,0,0,0", "0,0,1,38,39,38,38,38,38,1,0,0,0,1457,0,0,16",
            "0,0,1,40,40,40,40,40,40,1,0,0,0,1473,0,0,16", "0,0,1,45,41,45,45,45,1,1,0,0,0,1489,0,0,16",
            "0,0,7,46,41,46,46,46,1,1,0,0,0,1505,0,0,16", "0,0,2,42,42,42,42,42,42,1,0,0,0,1521,0,0,16",
            "0,0,1,43,43,43,43,43,43,1,5,0,0,0,0,5,0", "0,0,1,44,44,44,44,44,44,1,9,0,0,0,0,9,0",
            "0,0,2,47,0,47,47,47,47,18,0,0,0,0,0,0,0", "0,0,1,48,0,48,48,48,48,17,0,0,0,0,0,0,0",
            "0,0,8,49,0,49,49,49,49,19,0,0,0,0,0,0,0", "0,0,2,50,50,50,50,50,50,20,4,0,0,0,0,4,0",
            "0,0,1,51,51,50,51,51,51,21,7,0,0,0,0,7,0", "0,0,2,52,52,50,52,52,52,22,8,0,0,0,0,8,0",
            "0,0,1,53,53,53,53,53,53,23,20,0,0,0,0,0,0", "0,0,1,56,56,56,56,56,56,13,0,0,0,0,0,0,0",
            "0,1,1,63,63,63,63,63,63,18,0,0,0,0,0,14,0", "0,1,1,64,64,64,64,63,64,9,0,0,0,0,0,14,0",
            "0,1,9,65,65,0,65,0,0,12,0,0,0,0,0,0,0", "0,1,7,66,66,0,65,0,0,14,0,0,0,0,0,0,0",
            "0,1,10,67,67,0,65,0,0,13,0,0,0,0,0,0,0", "0,0,1,63,63,63,63,63,63,18,0,0,0,0,0,14,0",
            "0,0,1,64,64,64,64,63,64,9,0,0,0,0,0,14,0", "0,0,7,65,65,0,65,0,0,12,0,0,0,0,0,0,0",
            "0,0,12,66,66,0,65,0,0,14,0,0,0,0,0,0,0", "0,0,4,67,67,0,65,0,0,13,0,0,0,0,0,0,0"};

    /**
     * Sparkle state read and updated by draw. Index 0 picks the style (1 gives 3 particles per
     * block, anything else 5), and index 1 is the type index whose parts get sparkles. From index
     * 2 on there is one block per rectangle index within the span, holding three shorts per
     * particle: phase, x, y.
     */
    short[] frameExtra;

    /**
     * Index into frameSets of the frame shown now, read unsigned from the current step's first
     * byte.
     */
    public short curFrame;
    /**
     * Image id per type index, parallel to frameTypes and frameSpans; draw passes the entry to
     * GameDataLoader.loadImage. An entry stays 0 when no span data was found for it.
     */
    public int[] frameIds;
    /**
     * Ticks the current step lasts, read as a signed byte, so values of 1 or less move on after
     * every tick.
     */
    public short frameDelay;
    /**
     * Playable sequences. Byte 0 is the id selectFrame matches, byte 1 is the value
     * hasRelatedSequence tests for being positive, and then come steps of four bytes: frame index,
     * delay, stepX, stepY.
     */
    public byte[][] frameData;
    /**
     * One array per frame with 11 shorts per part: type index, offset of the rectangle inside that
     * type's span, dx, dy, direction code, scaleX, scaleY, offX, offY, width, height.
     */
    public short[][] frameSets = null;
    /**
     * Type code per index as read by loadHeader; loadFrameSet turns each part's type code into its
     * position in this array.
     */
    public short[] frameTypes = null;
    /**
     * Source rectangles per type index, five shorts each: a key that loadFrameSet matches, then x,
     * y, width and height inside the image.
     */
    public short[][] frameSpans = null;
    /**
     * Byte offset in animData of the current step; 2 is the first step because two header bytes
     * come before the steps.
     */
    public short dataPos;
    /**
     * The sequence being played; setAnimData and indexOfAnimData compare it against frameData
     * entries by identity, not by content.
     */
    public byte[] animData;
    /**
     * Ticks spent in the current step; set back to 0 whenever a step begins or the sequence is
     * rewound.
     */
    public short frameTimer;
    /**
     * Running displacement. advance adds stepX/stepY to it every tick, and draw adds it to the pen
     * before drawing children and parts.
     */
    public short offsetX;
    public short offsetY;
    /**
     * Per-tick motion taken from the current step as a signed byte.
     */
    public short stepX = 0;
    public short stepY = 0;
    /**
     * Bit 2 deactivates the node when its loops run out, 4 marks it active, 8 drawable, 16
     * mirrored. Bit 32 is set by createWithFlag and copied by copyAnimation; bit 64 is only set
     * and read through its accessors.
     */
    private byte flags;
    /**
     * -1 repeats forever and is what setAnimData resets it to. A positive value counts the passes
     * left, and once it reaches 0 advance holds the last step.
     */
    public byte loopCount = -1;
    public byte mode = 0;
    /**
     * Packed id with a type in the high 16 bits and a number in the low 16 bits. loadById matches
     * it and playSoundEffect splits it.
     */
    public int id = -1;
    /**
     * Pixels subtracted from y after offsetY, so it lifts this node's parts, its children and
     * every linked node after it.
     */
    public int baseOffset = 0;

    /**
     * draw renders leftChild before this node's parts, 3 pixels to the right (or left when
     * mirrored). nextLink is drawn after this node, starting from this node's moved pen position.
     */
    public FrameAnimation leftChild = null;
    public FrameAnimation nextLink = null;

    /**
     * Drawn before this node's parts at the same pen position; selectFrame also switches its
     * sequence.
     */
    public FrameAnimation rightChild = null;

    /**
     * Used by copyAnimation and loadById; keeps the packed id and starts the node drawable and
     * active.
     */
    private FrameAnimation(int animId) {
        this.id = animId;
        setFlagBit8(true);
        setFlagBit4(true);
    }

    /**
     * Starts drawable and active like the private constructor, with id left at -1.
     */
    public FrameAnimation() {
        setFlagBit8(true);
        setFlagBit4(true);
    }

    /**
     * Returns the high 16 bits, the type part of a packed id; for packValue(16, 3) it gives 16.
     */
    private static short unpackType(int encodedValue) {
        return (short) ((encodedValue >> 16) & 65535);
    }

    /**
     * Same extraction as unpackType, open to other classes.
     */
    public static short unpackHigh(int encodedValue) {
        return (short) ((encodedValue >> 16) & 65535);
    }

    // Packs hi into the upper 16 bits; lo outside 1..32767 becomes 1.
    public static int packValue(int hi, int lo) {
        // Example: packValue(3, 0) clamps lo to 1 and gives 196609; masking keeps only the low 16
        // bits of a negative hi in the upper half.
        return ((lo <= 0 || lo > 32767) ? 1 : lo) | (hi << 16 & -65536);
    }

    // Packs hi into the upper 16 bits; lo outside 0..32767 becomes 0.
    public static int packShortValue(short hi, int lo) {
        // Example: packShortValue(4, 40000) drops lo to 0 and gives 262144.
        return ((lo < 0 || lo > 32767) ? 0 : lo) | (hi << 16 & -65536);
    }

    /**
     * Looks up animId in each node's own frameData. If a node finds no match, it keeps its current
     * sequence. The return value reflects only this node. A match that is already playing is not
     * rewound (see setAnimData).
     */
    public final boolean selectFrame(int animId) {
        if (rightChild != null) {
            rightChild.setAnimData(rightChild.findFrameData(animId));
        }
        if (nextLink != null) {
            nextLink.setAnimData(nextLink.findFrameData(animId));
        }
        return setAnimData(findFrameData(animId));
    }

    /**
     * Also rewinds to the first step, without touching the active bit. The byte cast wraps large
     * values: 200 becomes -56, which advance never counts down, so the sequence loops forever.
     */
    public final void setLoopCount(int count) {
        this.loopCount = (byte) count;
        readHeader();
    }

    /**
     * Rewinds and reactivates, for example after bit 2 stopped the node. loopCount is not reset,
     * so a count already at 0 keeps the node held on the first step.
     */
    public final void restart() {
        readHeader();
        setFlagBit4(true);
    }

    /**
     * If animId isn't found, the loop count and rewind apply to whatever sequence was already
     * current. Only a node with no sequence at all is left untouched.
     */
    public final void setFrameAndLoop(int animId, int count) {
        selectFrame(animId);
        if (this.animData != null) {
            setLoopCount(count);
        }
    }

    /**
     * Reads three sections, each with an unsigned-byte count: types (a type byte plus an int image
     * id, whose span data comes from GameDataLoader.entryTable), frames via loadFrameSet, then
     * sequences via loadFrameBytes. The order matters because loadFrameSet resolves parts against
     * frameTypes and frameSpans from the first section. Any exception ends parsing quietly,
     * leaving later arrays null or partly filled.
     */
    private void loadHeader(DataInputStream in) {
        try {
            short count = GameUtils.toUnsignedByte(in.readByte());
            frameSpans = new short[count][];
            this.frameTypes = new short[count];
            this.frameIds = new int[count];
            for (int i = 0; i < count; i++) {
                short type = GameUtils.toUnsignedByte(in.readByte());
                int frameId = in.readInt();
                this.frameTypes[i] = type;
                try {
                    int lookupId = frameId;
                    // Ids of type 5 reuse the span data stored under type 4 with the same low
                    // number, so 5<<16|9 is looked up as 4<<16|9. frameIds still keeps the
                    // original id.
                    if (unpackHigh(frameId) == 5) {
                        lookupId = packShortValue((short) 4, frameId & 65535);
                    }
                    byte[] data = (byte[]) GameDataLoader.entryTable.get(new Integer(lookupId));
                    // When no data exists, the type keeps frameIds 0 and a null span, and draw
                    // then skips every part of that type.
                    if (data != null) {
                        DataInputStream in2 = new DataInputStream(new ByteArrayInputStream(data));
                        this.frameIds[i] = frameId;
                        loadFrameSpan(in2, i, frameId);
                        in2.close();
                    }
                } catch (Exception e1) {
                }
            }
            short setCount = GameUtils.toUnsignedByte(in.readByte());
            this.frameSets = new short[setCount][];
            for (int i3 = 0; i3 < setCount; i3++) {
                loadFrameSet(in, i3);
            }
            short bytesCount = GameUtils.toUnsignedByte(in.readByte());
            this.frameData = new byte[bytesCount][];
            for (int i4 = 0; i4 < bytesCount; i4++) {
                loadFrameBytes(in, i4);
            }
            // Starts on the first sequence so a freshly loaded animation can advance and draw
            // without a selectFrame call.
            if (this.frameData.length > 0) {
                setAnimData(this.frameData[0]);
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Reads one frame: a signed count byte, then for each part a type code, a key and nine shorts
     * copied as they are. The type code becomes its index in frameTypes, and the key becomes the
     * offset of the matching five-short rectangle in that type's span. A negative count throws,
     * which leaves this frame null.
     */
    private void loadFrameSet(DataInputStream in, int id) {
        try {
            int count = in.readByte();
            short[] data = new short[(count * 11)];
            int i = 0;
            int idx = 0;
            while (i < count) {
                short type = in.readShort();
                int typeIdx = -1;
                if (this.frameTypes != null) {
                    int k = 0;
                    while (true) {
                        if (k >= this.frameTypes.length) {
                            break;
                        } else if (this.frameTypes[k] == type) {
                            typeIdx = k;
                            break;
                        } else {
                            k++;
                        }
                    }
                }
                short src = (short) typeIdx;
                int idx2 = idx + 1;
                data[idx] = src;
                short frame = in.readShort();
                // Offset codes: 0 for a span with a single rectangle (key not checked), otherwise
                // the matching multiple of 5, e.g. key 9 found at the second rectangle gives 5. -1
                // means no key matched, -2 no spans, -3 a missing span. draw masks the value to
                // 0..65535, so each negative code fails its range check and the part is skipped.
                if (src >= 0) {
                    short spanIdx = -2;
                    if (this.frameSpans == null) {
                        spanIdx = -2;
                    } else if (src < 0 || src >= this.frameSpans.length) {
                        spanIdx = -3;
                    } else {
                        short[] span = this.frameSpans[src];
                        if (span == null) {
                            spanIdx = -3;
                        } else {
                            int sl = span.length;
                            if (sl == 5) {
                                spanIdx = 0;
                            } else {
                                int k2 = 0;
                                while (true) {
                                    if (k2 >= sl) {
                                        spanIdx = -1;
                                        break;
                                    } else if (span[k2] == frame) {
                                        spanIdx = (short) k2;
                                        break;
                                    } else {
                                        k2 += 5;
                                    }
                                }
                            }
                        }
                    }
                    data[idx2] = spanIdx;
                    idx2++;
                }
                int idx3 = idx2 + 1;
                data[idx2] = in.readShort();
                int idx4 = idx3 + 1;
                data[idx3] = in.readShort();
                int idx5 = idx4 + 1;
                data[idx4] = in.readShort();
                int idx6 = idx5 + 1;
                data[idx5] = in.readShort();
                int idx7 = idx6 + 1;
                data[idx6] = in.readShort();
                int idx8 = idx7 + 1;
                data[idx7] = in.readShort();
                int idx9 = idx8 + 1;
                data[idx8] = in.readShort();
                int idx10 = idx9 + 1;
                data[idx9] = in.readShort();
                int idx11 = idx10 + 1;
                data[idx10] = in.readShort();
                i++;
                idx = idx11;
            }
            if (id >= 0 && id < this.frameSets.length) {
                this.frameSets[id] = data;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads one sequence: an unsigned step count n, then 2 header bytes and 4*n step bytes; n = 3
     * gives a 14-byte array.
     */
    private void loadFrameBytes(DataInputStream in, int id) {
        try {
            int count = GameUtils.toUnsignedByte(in.readByte()) * 4;
            byte[] buf = new byte[(count + 2)];
            buf[0] = in.readByte();
            buf[1] = in.readByte();
            for (int i = 2; i < buf.length; i++) {
                buf[i] = in.readByte();
            }
            if (id >= 0 && id < this.frameData.length) {
                this.frameData[id] = buf;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads an unsigned rectangle count, then 5 shorts per rectangle. A count of 0 leaves the span
     * null, so parts of that type are never drawn.
     */
    private final void loadFrameSpan(DataInputStream in, int id, int frameId) {
        try {
            short count = GameUtils.toUnsignedByte(in.readByte());
            if (count > 0) {
                short[] data = new short[(count * 5)];
                for (int i = 0; i < data.length; i++) {
                    data[i] = in.readShort();
                }
                if (this.frameSpans == null || id < 0 || id >= this.frameSpans.length) {
                    return;
                }
                this.frameSpans[id] = data;
            }
        } catch (Exception ex) {
        }
    }

    public final byte[] getAnimData() {
        return this.animData;
    }

    /**
     * Returns false and changes nothing for null. A different array starts from its first step
     * with endless looping; the array already playing keeps its position, timer and loop count.
     */
    private boolean setAnimData(byte[] data) {
        if (data == null) {
            return false;
        }
        if (this.animData != data) {
            this.animData = data;
            this.loopCount = -1;
            readHeader();
        }
        return true;
    }

    public final void setOffset(int x, int y) {
        this.offsetX = (short) x;
        this.offsetY = (short) y;
    }

    /**
     * Bit 4 gates both advance and draw. draw stops the whole nextLink chain at the first node
     * without it.
     */
    public final void setFlagBit4(boolean active) {
        this.flags = (byte) (this.flags & -5);
        if (active) {
            this.flags = (byte) (this.flags | 4);
        }
    }

    public final boolean isActive() {
        return (this.flags & 4) != 0;
    }

    /**
     * Bit 8 stops draw the same way bit 4 does, but advance ignores it.
     */
    public final void setFlagBit8(boolean visible) {
        this.flags = (byte) (this.flags & -9);
        if (visible) {
            this.flags = (byte) (this.flags | 8);
        }
    }

    public final boolean isFlagBit8() {
        return (this.flags & 8) != 0;
    }

    /**
     * Mirror bit. draw overwrites it on every child and linked node from its parent's value each
     * frame, so setting it directly matters only on the node draw is called on.
     */
    public final void setFlagBit10(boolean enabled) {
        this.flags = (byte) (this.flags & -17);
        if (enabled) {
            this.flags = (byte) (this.flags | 16);
        }
    }

    /**
     * Set from createWithFlag's f argument and carried over by copyAnimation.
     */
    private void setFlagBit20(boolean enabled) {
        this.flags = (byte) (this.flags & -33);
        if (enabled) {
            this.flags = (byte) (this.flags | 32);
        }
    }

    public final boolean isFlagBit20() {
        return (this.flags & 32) != 0;
    }

    public final void setFlagBit40(boolean enabled) {
        this.flags = (byte) (this.flags & -65);
        if (enabled) {
            this.flags = (byte) (this.flags | 64);
        }
    }

    public final boolean isFlagBit40() {
        return (this.flags & 64) != 0;
    }

    // Always sets the bit, whatever the argument.
    public final void setFlagBit2(boolean enabled) {
        this.flags = (byte) (this.flags & -3);
        this.flags = (byte) (this.flags | 2);
    }

    /**
     * Linear search returning the first sequence whose id byte equals animId. The byte compares as
     * signed, so ids outside -128..127 never match.
     */
    private byte[] findFrameData(int animId) {
        if (this.frameData == null) {
            return null;
        }
        for (int i = 0; i < this.frameData.length; i++) {
            if (this.frameData[i] != null && this.frameData[i][0] == animId) {
                return this.frameData[i];
            }
        }
        return null;
    }

    /**
     * Rewinds to the first step and loads its four bytes. If the sequence is shorter than six
     * bytes, curFrame, frameDelay and the steps keep their old values.
     */
    private void readHeader() {
        this.dataPos = 2;
        this.frameTimer = 0;
        if (this.animData != null && this.animData.length >= this.dataPos + 4) {
            this.curFrame = GameUtils.toUnsignedByte(this.animData[this.dataPos]);
            this.frameDelay = (short) this.animData[this.dataPos + 1];
            this.stepX = (short) this.animData[this.dataPos + 2];
            this.stepY = (short) this.animData[this.dataPos + 3];
        }
    }

    /**
     * Position of animData in frameData by identity, or -100 when nothing is playing or the array
     * isn't in the table.
     */
    private int indexOfAnimData() {
        if (this.animData == null) {
            return -100;
        }
        for (int i = 0; i < this.frameData.length; i++) {
            if (this.frameData[i] != null && this.frameData[i] == this.animData) {
                return i;
            }
        }
        return -100;
    }

    /**
     * Plays a sound only for ids of type 15. The listed low numbers map to sound numbers: most to
     * themselves, 61 and 64 to 58, 63 to 62, and 75 to 74. Any other number maps to 44. Type 1 and
     * all other types leave curSound at 0, which plays nothing.
     */
    public final void playSoundEffect() {
        int curSound = 0;
        int effectCode = this.id & 65535;
        short type = unpackType(this.id);
        if (type == 1) {
            curSound = 0;
        } else if (type == 15) {
            switch (effectCode) {
                case 54:
                    curSound = 54;
                    break;
                case 55:
                    curSound = 55;
                    break;
                case 56:
                    curSound = 56;
                    break;
                case 57:
                    curSound = 57;
                    break;
                case 58:
                case 61:
                case 64:
                    curSound = 58;
                    break;
                case 59:
                    curSound = 59;
                    break;
                case 62:
                case 63:
                    curSound = 62;
                    break;
                case 65:
                    curSound = 65;
                    break;
                case 66:
                    curSound = 66;
                    break;
                case 68:
                    curSound = 68;
                    break;
                case 69:
                    curSound = 69;
                    break;
                case 70:
                    curSound = 70;
                    break;
                case 73:
                    curSound = 73;
                    break;
                case 74:
                case 75:
                    curSound = 74;
                    break;
                case 77:
                    curSound = 77;
                    break;
                case 78:
                    curSound = 78;
                    break;
                case 93:
                    curSound = 93;
                    break;
                case 96:
                    curSound = 96;
                    break;
                case 97:
                    curSound = 97;
                    break;
                case 101:
                    curSound = 101;
                    break;
                case 102:
                    curSound = 102;
                    break;
                case 107:
                    curSound = 107;
                    break;
                case 109:
                    curSound = 109;
                    break;
                case 111:
                    curSound = 111;
                    break;
                case 115:
                    curSound = 115;
                    break;
                case 118:
                    curSound = 118;
                    break;
                case 128:
                    curSound = 128;
                    break;
                case 130:
                    curSound = 130;
                    break;
                case 132:
                    curSound = 132;
                    break;
                default:
                    curSound = 44;
                    break;
            }
        }
        if (curSound != 0) {
            SoundManager.playEffect(curSound, 0);
        }
    }

    /**
     * Draws this node, then each nextLink in turn. It stops at the first node that is inactive,
     * not drawable, has no frames or spans, or whose curFrame lies outside frameSets. Each node
     * moves the pen by its offsets and lifts it by baseOffset, draws both children, then draws its
     * own parts on top. The next link starts from that moved pen and inherits the mirror bit, so
     * offsets add up along the chain.
     */
    public final void draw(Renderer graphics, int x, int y, boolean isHero) {
        FrameAnimation nextAnimation = this;
        int x2 = x;
        int y2 = y;
        while (nextAnimation.isFlagBit8() && nextAnimation.isActive() && nextAnimation.frameSets != null && nextAnimation.curFrame >= 0 && nextAnimation.curFrame < nextAnimation.frameSets.length && nextAnimation.frameSpans != null && nextAnimation.frameSets[nextAnimation.curFrame] != null) {
            int drawX = x2 + nextAnimation.offsetX;
            int drawY = y2 + nextAnimation.offsetY;
            boolean mirror = (nextAnimation.flags & 16) != 0;
            x2 = drawX;
            y2 = drawY - nextAnimation.baseOffset;
            if (nextAnimation.leftChild != null) {
                nextAnimation.leftChild.setFlagBit10(mirror);
                nextAnimation.leftChild.draw(graphics, (mirror ? -3 : 3) + x2, y2, isHero);
            }
            if (nextAnimation.rightChild != null) {
                nextAnimation.rightChild.setFlagBit10(mirror);
                nextAnimation.rightChild.draw(graphics, x2, y2, isHero);
            }
            int k = 0;
            // Walks the frame's parts 11 shorts at a time, in the order loadFrameSet wrote them.
            while (k < nextAnimation.frameSets[nextAnimation.curFrame].length) {
                int k2 = k + 1;
                short spanIndex = nextAnimation.frameSets[nextAnimation.curFrame][k];
                int k3 = k2 + 1;
                int flipFlag = nextAnimation.frameSets[nextAnimation.curFrame][k2] & 65535;
                int k4 = k3 + 1;
                short dx = nextAnimation.frameSets[nextAnimation.curFrame][k3];
                int k5 = k4 + 1;
                short dy = nextAnimation.frameSets[nextAnimation.curFrame][k4];
                int k6 = k5 + 1;
                short hdir = nextAnimation.frameSets[nextAnimation.curFrame][k5];
                int k7 = k6 + 1;
                short scaleX = nextAnimation.frameSets[nextAnimation.curFrame][k6];
                int k8 = k7 + 1;
                short scaleY = nextAnimation.frameSets[nextAnimation.curFrame][k7];
                int k9 = k8 + 1;
                short offX = nextAnimation.frameSets[nextAnimation.curFrame][k8];
                int k10 = k9 + 1;
                short offY = nextAnimation.frameSets[nextAnimation.curFrame][k9];
                int k11 = k10 + 1;
                short w = nextAnimation.frameSets[nextAnimation.curFrame][k10];
                k = k11 + 1;
                short h = nextAnimation.frameSets[nextAnimation.curFrame][k11];
                // Unmirrored destination: pen plus the part's dx/dy plus its extra offX/offY.
                int dstX = x2 + dx + offX;
                int dstY = dy + y2 + offY;
                if (spanIndex >= 0 && spanIndex < nextAnimation.frameSpans.length && nextAnimation.frameSpans[spanIndex] != null) {
                    short[] span = nextAnimation.frameSpans[spanIndex];
                    // The rectangle sits at offset flipFlag in the span: the key, then x, y, width
                    // and height at +1..+4.
                    if (flipFlag + 4 >= 0 && flipFlag + 4 < span.length) {
                        short sx = span[flipFlag + 1];
                        short sy = span[flipFlag + 2];
                        short sw = span[flipFlag + 3];
                        short sh = span[flipFlag + 4];
                        // A negative source size ends this node's part loop, so its remaining
                        // parts are skipped, but the nextLink chain is still drawn.
                        if (sw < 0 || sh < 0) {
                            break;
                        }
                        // A target size of 0 means the part is drawn at its source size.
                        if (w == 0) {
                            w = sw;
                        }
                        if (h == 0) {
                            h = sh;
                        }
                        int destX = dstX;
                        int destY = dstY;
                        // Mirroring reflects the part about the pen x and negates scaleX. With pen
                        // 100, dx 10, offX 0 and width 20, it draws from 70 instead of 110.
                        // Direction codes swap 0↔1 and 2↔4, 3 becomes 6 and 5 becomes 7. Codes 3
                        // and 5 subtract the height instead of the width, and other codes keep the
                        // unmirrored x.
                        if (mirror) {
                            scaleX = (short) (-scaleX);
                            switch (hdir) {
                                case 0:
                                    destX = x2 - dx - offX - w;
                                    hdir = 1;
                                    break;
                                case 1:
                                    destX = x2 - dx - offX - w;
                                    hdir = 0;
                                    break;
                                case 2:
                                    destX = x2 - dx - offX - w;
                                    hdir = 4;
                                    break;
                                case 3:
                                    destX = x2 - dx - offX - h;
                                    hdir = 6;
                                    break;
                                case 4:
                                    destX = x2 - dx - offX - w;
                                    hdir = 2;
                                    break;
                                case 5:
                                    destX = x2 - dx - offX - h;
                                    hdir = 7;
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (spanIndex >= 0) {
                            if (spanIndex < nextAnimation.frameIds.length) {
                                // Image chosen per type index. A missing bitmap, or one without
                                // pixels or already recycled, skips both the part and its
                                // sparkles. Errors from drawing are swallowed.
                                SpriteImage cs = GameDataLoader.loadImage(nextAnimation.frameIds[spanIndex]);
                                if (!(cs == null || cs.getBitmap() == null || cs.getBitmap().isRecycled())) {
                                    try {
                                        GameGraphics.drawItem(graphics.getCanvas(), cs, sx, sy, sw, sh, GameGraphics.mapDirection(hdir), destX, destY, scaleX, scaleY);
                                    } catch (Exception e) {
                                    }
                                    // Which rectangle of the span this part uses; offset 10 gives
                                    // rectangle 2.
                                    int idx = flipFlag / 5;
                                    // Sparkle particles drawn over the matching sprite part.
                                    if (!(nextAnimation.frameExtra == null || spanIndex != nextAnimation.frameExtra[1])) {
                                        boolean ballastyle = false;
                                        int num;
                                        int fac;
                                        if (nextAnimation.frameExtra[0] == 1) {
                                            ballastyle = true;
                                        }
                                        // Style 1 keeps 3 particles in a block of 9 shorts with
                                        // positions relative to the part. The other style keeps 5
                                        // particles in a block of 15 with absolute screen
                                        // positions.
                                        if (ballastyle) {
                                            num = 3;
                                            fac = 9;
                                        } else {
                                            num = 5;
                                            fac = 15;
                                        }
                                        // The block for rectangle idx starts at idx*fac+2. For idx
                                        // 1 in style 1 that is 11, so the array needs at least 20
                                        // shorts; shorter arrays draw no sparkles for that
                                        // rectangle.
                                        int f_offset = (idx * fac) + 2;
                                        if ((fac * 1) + f_offset <= nextAnimation.frameExtra.length) {
                                            for (int n = 0; n < num; n++) {
                                                int type = nextAnimation.frameExtra[f_offset + 0];
                                                int x3 = nextAnimation.frameExtra[f_offset + 1];
                                                int y3 = nextAnimation.frameExtra[f_offset + 2];
                                                // The phase advances once per draw call and wraps
                                                // from 13 to 0, so one cycle lasts 14 draws.
                                                short type2 = (short) (type + 1);
                                                if (type2 >= 14) {
                                                    type2 = 0;
                                                }
                                                nextAnimation.frameExtra[f_offset + 0] = (short) type2;
                                                if (ballastyle) {
                                                    x3 += destX;
                                                    y3 += destY;
                                                }
                                                // Phase 2 picks a new random spot within the source
                                                // size; nothing shows that draw because x3 and y3
                                                // were read earlier. Phases 3–10 draw a fixed shape
                                                // for two draws each: a dot, a cross, four dashes,
                                                // four dots. Phases 0, 1 and 11–13 draw nothing.
                                                if (nextAnimation.frameExtra[f_offset + 0] == 2) {
                                                    if (ballastyle) {
                                                        nextAnimation.frameExtra[f_offset + 1] = (short) GameUtils.randomInRange(0, sw);
                                                        nextAnimation.frameExtra[f_offset + 2] = (short) GameUtils.randomInRange(0, sh);
                                                    } else {
                                                        nextAnimation.frameExtra[f_offset + 1] = (short) GameUtils.randomInRange(destX, destX + sw);
                                                        nextAnimation.frameExtra[f_offset + 2] = (short) GameUtils.randomInRange(destY, destY + sh);
                                                    }
                                                } else if (nextAnimation.frameExtra[f_offset + 0] == 3 || nextAnimation.frameExtra[f_offset + 0] == 4) {
                                                    graphics.setColor(16776940);
                                                    graphics.fillRect((float) x3, (float) y3, 2.0f, 2.0f);
                                                } else if (nextAnimation.frameExtra[f_offset + 0] == 5 || nextAnimation.frameExtra[f_offset + 0] == 6) {
                                                    graphics.setColor(16776515);
                                                    graphics.fillRect((float) x3, (float) (y3 - 2), 1.0f, 5.0f);
                                                    graphics.fillRect((float) (x3 - 2), (float) y3, 5.0f, 1.0f);
                                                } else if (nextAnimation.frameExtra[f_offset + 0] == 7 || nextAnimation.frameExtra[f_offset + 0] == 8) {
                                                    graphics.setColor(16760603);
                                                    graphics.fillRect((float) (x3 - 3), (float) y3, 2.0f, 1.0f);
                                                    graphics.fillRect((float) (x3 + 2), (float) y3, 2.0f, 1.0f);
                                                    graphics.fillRect((float) x3, (float) (y3 - 3), 1.0f, 2.0f);
                                                    graphics.fillRect((float) x3, (float) (y3 + 2), 1.0f, 2.0f);
                                                } else if (nextAnimation.frameExtra[f_offset + 0] == 9 || nextAnimation.frameExtra[f_offset + 0] == 10) {
                                                    graphics.setColor(15637515);
                                                    graphics.fillRect((float) (x3 - 4), (float) y3, 1.0f, 1.0f);
                                                    graphics.fillRect((float) (x3 + 3), (float) y3, 1.0f, 1.0f);
                                                    graphics.fillRect((float) x3, (float) (y3 - 4), 1.0f, 1.0f);
                                                    graphics.fillRect((float) x3, (float) (y3 + 3), 1.0f, 1.0f);
                                                }
                                                f_offset += 3;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The chain ends here; otherwise the next link gets this node's mirror bit and is
            // drawn with the moved pen.
            if (nextAnimation.nextLink == null) {
                return;
            }
            nextAnimation.nextLink.setFlagBit10(mirror);
            nextAnimation = nextAnimation.nextLink;
        }
    }

    /**
     * Moves one tick, but only while this node is active and has a sequence. Linked nodes and
     * children advance first, so an inactive parent also freezes them. The timer and offsets then
     * move by one step's worth.
     */
    public final void advance() {
        if (isActive() && this.animData != null && this.frameSets.length > 0) {
            if (this.leftChild != null) {
                this.leftChild.advance();
            }
            if (this.nextLink != null) {
                this.nextLink.advance();
            }
            if (this.rightChild != null) {
                this.rightChild.advance();
            }
            this.frameTimer = (short) (this.frameTimer + 1);
            this.offsetX = (short) (this.offsetX + this.stepX);
            this.offsetY = (short) (this.offsetY + this.stepY);
            // When the node is held (loopCount 0) or still mid-step, the call normally just
            // returns. If SpriteEffect.frameStep is above 4, it first fast-forwards the timer to
            // delay-1, applying the step motion for each skipped tick, so the step ends on the
            // next call. With delay 5 and timer 1, the timer becomes 4 and the offsets move three
            // more steps.
            if (this.loopCount == 0 || this.frameTimer < this.frameDelay) {
                if (SpriteEffect.frameStep <= 4) {
                    return;
                }
                while (this.frameTimer < this.frameDelay - 1) {
                    this.frameTimer = (short) (this.frameTimer + 1);
                    this.offsetX = (short) (this.offsetX + this.stepX);
                    this.offsetY = (short) (this.offsetY + this.stepY);
                }
                return;
            }
            // Starts the next step four bytes on, wrapping to the first step after the last.
            this.frameTimer = 0;
            this.dataPos = (short) (this.dataPos + 4);
            if (this.dataPos >= this.animData.length) {
                this.dataPos = 2;
            }
            // A trailing partial step is not read; the previous step's values stay in place.
            if (this.dataPos + 3 < this.animData.length) {
                this.curFrame = GameUtils.toUnsignedByte(this.animData[this.dataPos]);
                this.frameDelay = (short) this.animData[this.dataPos + 1];
                this.stepX = (short) this.animData[this.dataPos + 2];
                this.stepY = (short) this.animData[this.dataPos + 3];
            }
            // dataPos equals 2 only after a wrap, since stepping forward from 2 gives at least 6,
            // so this counts completed passes. With loopCount 2 on a three-step sequence, two full
            // passes play, then the last step is held. If bit 2 is set, the node also deactivates.
            // A negative count never decreases here.
            if (this.dataPos == 2 && this.loopCount > 0) {
                this.loopCount = (byte) (this.loopCount - 1);
                if (this.loopCount <= 0) {
                    if (this.animData.length >= this.dataPos + 4) {
                        this.dataPos = (short) (this.animData.length - 4);
                        this.curFrame = GameUtils.toUnsignedByte(this.animData[this.dataPos]);
                        this.frameDelay = (short) this.animData[this.dataPos + 1];
                        this.stepX = (short) this.animData[this.dataPos + 2];
                        this.stepY = (short) this.animData[this.dataPos + 3];
                    }
                    if ((this.flags & 2) != 0) {
                        setFlagBit4(false);
                    }
                }
            }
            this.frameTimer = 0;
        }
    }

    /**
     * Loads the type-16 template numbered flag, with non-positive values treated as 1, so flag 3
     * gives id 1048579. Returns null if no template is found, and sets bit 32 only when f is 1.
     */
    public static FrameAnimation createWithFlag(int flag, int f) {
        FrameAnimation ani = loadById(packValue(16, flag <= 0 ? 1 : flag));
        if (ani == null) {
            return null;
        }
        ani.setFlagBit20(f == 1);
        return ani;
    }

    public static FrameAnimation createInstance(int side, int type19Id, int spareValue, int type20Id, int type1Id, int atkval, int atktype, int buffRate, int hp, int sp, int atk, int atktime, int atkpercent, int atkextra, int defense, int atktimes, int type23Id, int variantFlags, boolean option) {
        int animId;
        int highBits = variantFlags >> 16 & '\uffff';
        // When variantFlags is nonzero, bits 1–2 of its high half (or of the whole value when the
        // high half is 0) pick a block of 256 that is added to atkpercent. For variantFlags 4 and
        // atkpercent 7 this gives 512 + 7 = 519, and with side 0 the id becomes packValue(10,
        // 519), since '\n' is 10.
        if (variantFlags != 0) {
            if (highBits <= 0) {
                animId = variantFlags >> 1;
                animId &= 3;
                animId <<= 8;
            } else {
                animId = highBits >> 1;
                animId &= 3;
                animId <<= 8;
            }

            atkpercent += animId;
            animId = packValue(side == 0 ? '\n' : 11, atkpercent);
        } else {
            // With no variant the template type is 3 for side 0 and 5 for any other side.
            animId = packValue(side == 0 ? 3 : 5, atkpercent);
        }

        FrameAnimation anim = loadById(animId);
        if (anim == null) {
            return null;
        } else {
            // loadById copies frameIds for types 3, 5, 10 and 11, so these rewrites change only
            // this instance and not the cached template. The span rectangles stay those loaded for
            // the template's ids; only the image fetched in draw changes.
            if (anim.frameIds != null) {
                for (int idx = 0; idx < anim.frameIds.length; ++idx) {
                    // Rewrites ids by type. Types 19, 20 and 1 clamp negative values to 0 and
                    // encode (value<<1)+side, so type19Id 5 with side 1 gives low part 11. Types
                    // 2, 14, 16, 17 and 18 clamp to at least 1 first. Types 22, 23 and 4 clamp to
                    // 0 and leave out the side, types 5 and 3 both take atktime, and type 6 takes
                    // the side alone. Codes above 32767 become 0 through packShortValue, and other
                    // types are left unchanged.
                    short imageType = unpackHigh(anim.frameIds[idx]);
                    if (imageType == 6) {
                        anim.frameIds[idx] = packShortValue((short) 6, side);
                    } else if (imageType == 19) {
                        if (type19Id < 0) {
                            type19Id = 0;
                        }

                        anim.frameIds[idx] = packShortValue((short) 19, (type19Id << 1) + side);
                    } else if (imageType == 20) {
                        if (type20Id < 0) {
                            type20Id = 0;
                        }

                        anim.frameIds[idx] = packShortValue((short) 20, (type20Id << 1) + side);
                    } else if (imageType == 2) {
                        if (atkval <= 0) {
                            atkval = 1;
                        }

                        anim.frameIds[idx] = packShortValue((short) 2, (atkval << 1) + side);
                    } else if (imageType == 1) {
                        if (type1Id < 0) {
                            type1Id = 0;
                        }

                        anim.frameIds[idx] = packShortValue((short) 1, (type1Id << 1) + side);
                    } else if (imageType == 14) {
                        if (atktype <= 0) {
                            atktype = 1;
                        }

                        anim.frameIds[idx] = packShortValue((short) 14, (atktype << 1) + side);
                    } else if (imageType == 16) {
                        if (buffRate <= 0) {
                            buffRate = 1;
                        }

                        anim.frameIds[idx] = packShortValue((short) 16, (buffRate << 1) + side);
                    } else if (imageType == 17) {
                        if (hp <= 0) {
                            hp = 1;
                        }

                        anim.frameIds[idx] = packShortValue((short) 17, (hp << 1) + side);
                    } else if (imageType == 18) {
                        if (sp <= 0) {
                            sp = 1;
                        }

                        anim.frameIds[idx] = packShortValue((short) 18, (sp << 1) + side);
                    } else if (imageType == 22) {
                        if (defense < 0) {
                            defense = 0;
                        }

                        anim.frameIds[idx] = packShortValue((short) 22, defense);
                    } else if (imageType == 23) {
                        if (type23Id < 0) {
                            type23Id = 0;
                        }

                        anim.frameIds[idx] = packShortValue((short) 23, type23Id);
                    } else if (imageType == 4) {
                        if (atk < 0) {
                            atk = 0;
                        }

                        anim.frameIds[idx] = packShortValue((short) 4, atk);
                    } else if (imageType == 5) {
                        if (atktime < 0) {
                            atktime = 0;
                        }

                        anim.frameIds[idx] = packShortValue((short) 5, atktime);
                    } else if (imageType == 3) {
                        if (atktime < 0) {
                            atktime = 0;
                        }

                        anim.frameIds[idx] = packShortValue((short) 3, atktime);
                    }
                }
            }

            return anim;
        }
    }

    /**
     * Returns the zero-based index of the current step within the sequence; dataPos 10 gives 2.
     */
    public final int getFrameCount() {
        return (this.dataPos - 2) / 4;
    }

    public final byte getLoopCount() {
        return loopCount;
    }

    // True when another sequence with a positive second byte lies an even distance (up to 10) from the current one.
    public final boolean hasRelatedSequence() {
        // Candidates are indices of sequences whose second byte is positive. With the current
        // index 3 and candidates 1 and 6, index 1 is at distance 2, so the result is true. When
        // nothing is playing, indexOfAnimData's -100 makes the answer false.
        ArrayList<Integer> list = new ArrayList<>();
        if (this.frameData != null) {
            for (int i = 0; i < this.frameData.length; i++) {
                if (this.frameData[i] != null && this.frameData[i].length >= 2 && this.frameData[i][1] > 0) {
                    list.add(Integer.valueOf(i));
                }
            }
        }
        int current = indexOfAnimData();
        if (current >= 0) {
            for (int i = 0; i < list.size(); i++) {
                int value = list.get(i);
                if (value != current && Math.abs(current - value) <= 10 && Math.abs(current - value) % 2 == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a new instance with fresh playback state. It shares the type, span, sequence and
     * frame arrays with the source, and copies frameIds only when imgClone is set, so later id
     * rewrites don't reach the source. Offsets, links, baseOffset and frameExtra are not carried
     * over. The copy starts on the first sequence with endless looping.
     */
    private static FrameAnimation copyAnimation(FrameAnimation o, boolean imgClone) {
        if (o == null) {
            return null;
        }
        FrameAnimation ret = new FrameAnimation(o.id);
        ret.frameTypes = o.frameTypes;
        ret.frameSpans = o.frameSpans;
        if (imgClone) {
            if (o.frameIds != null) {
                ret.frameIds = new int[o.frameIds.length];
                for (int i = 0; i < ret.frameIds.length; ++i) {
                    ret.frameIds[i] = o.frameIds[i];
                }
            }
        } else {
            ret.frameIds = o.frameIds;
        }
        ret.frameData = o.frameData;
        ret.frameSets = o.frameSets;
        ret.setFlagBit20(o.isFlagBit20());
        if (ret.frameData != null && ret.frameData.length > 0) {
            ret.setAnimData(ret.frameData[0]);
        }
        return ret;
    }

    /**
     * First searches each mapArray entry for a template with this id: its sprite, then its buffs,
     * and for type 15 its summons list. It returns a copy of the first match. Otherwise it parses
     * the bytes from loadSpriteBytes, and this method does not store the parsed result in
     * mapArray.
     */
    public static final FrameAnimation loadById(int id) {
        FrameAnimation ret = null;
        short type;
        // A negative id or a missing mapArray skips the search but still tries to load the bytes.
        if (id >= 0 && null != GameDataLoader.mapArray) {
            type = unpackType(id);
            boolean imgClone = false;
            // Types 3, 4, 5, 6, 10 and 11 get their own frameIds array, so callers such as
            // createInstance can rewrite it.
            if (type == 4 || type == 10 || type == 3) {
                imgClone = true;
            }
            if (type == 6 || type == 11 || type == 5) {
                imgClone = true;
            }
            for (int i = 0; i < GameDataLoader.mapArray.length; ++i) {
                if (null != GameDataLoader.mapArray[i]) {
                    FrameAnimation o = GameDataLoader.mapArray[i].sprite;
                    if (o != null && o.id == id) {
                        ret = copyAnimation(GameDataLoader.mapArray[i].sprite, imgClone);
                        break;
                    }
                    if (GameDataLoader.mapArray[i].buffs != null && GameDataLoader.mapArray[i].buffs.id == id) {
                        ret = copyAnimation(GameDataLoader.mapArray[i].buffs, imgClone);
                        break;
                    }
                    if (type == 15 && GameDataLoader.mapArray[i].summons != null) {
                        for (int j = 0; j < GameDataLoader.mapArray[i].summons.size(); j++) {
                            o = (FrameAnimation) GameDataLoader.mapArray[i].summons.get(j);
                            if (!(o == null || o.id != id)) {
                                ret = copyAnimation(o, imgClone);
                                break;
                            }
                        }
                        if (ret != null) {
                            break;
                        }
                    }
                }
            }
        }
        // loadHeader swallows its own parse errors, so a truncated buffer still yields a partly
        // filled animation. Only errors from loading the bytes or closing the stream give null.
        if (ret == null) {
            try {
                byte[] data = GameDataLoader.loadSpriteBytes(id);
                if (data != null && data.length > 0) {
                    ByteArrayInputStream byteInputStream = new ByteArrayInputStream(data);
                    DataInputStream in2 = new DataInputStream(byteInputStream);
                    DataInputStream in3 = new DataInputStream(in2);
                    ret = new FrameAnimation(id);
                    ret.loadHeader(in3);
                    in3.close();
                }
            } catch (Exception e) {
                ret = null;
            }
        }
        return ret;
    }
}
