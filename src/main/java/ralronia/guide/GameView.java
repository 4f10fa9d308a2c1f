/*
 * Runs the game client inside one SurfaceView. A render thread calls processCommands and then
 * drawFrame in a loop, and runState dispatches on the current state number with a phase argument:
 * 1 enters a state, 2 updates it, 3 exits it and 4 draws it. The state changes through the value
 * an update phase returns, through pendingResult (set by handlePacket or by the battle-end state),
 * or through integers queued with queueCommand. Each of these packs the state number in the low
 * byte and an entry parameter in the next byte. handlePacket switches on a server packet's first
 * byte, hands the parsing to GameDataLoader, and posts refresh messages to Handlers for the page
 * on top of pageStackView. Static fields hold state shared by the render thread, touch callbacks
 * and those Handlers, and emptyBytes serves as the lock around battle and battleView.
 */
package ralronia.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.migu.sanguo.bridetra.baidu.MainActivity;
import com.migu.sanguo.bridetra.baidu.PushService;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import libs.duoku.R;

import ralronia.battle.BattleView;
import ralronia.download.Cache;
import ralronia.graphics.Renderer;
import ralronia.map.MapRenderer;
import ralronia.model.EventInfo2;
import ralronia.model.ItemProperties;
import ralronia.model.ItemUpgrade;
import ralronia.model.LevelReward;
import ralronia.net.MessageClient;
import ralronia.service.CommandHandler;
import ralronia.service.FileHelper;

import view.AchievementView;
import view.PlayerInfoPanel;
import view.DragonSpringPanel;
import view.BattleControlView;
import view.BattleFailDialog;
import view.BattleResultView;
import view.BossBattleView;
import view.BroadcastBanner;
import view.CardInfoView;
import view.ChallengeView;
import view.CharacterCreateView;
import view.RechargeSuccessView;
import view.ChatPanel;
import view.ContentPanel;
import view.EquipUpgradeView;
import view.FlyingRewardLayer;
import view.FriendsView;
import view.GemDialog;
import view.HeroSelectView;
import view.HeroSlotLayout;
import view.HeroUpgradeView;
import view.HireHeroDialog;
import view.HireHeroView;
import view.TopHeroView;
import view.LevelUpView;
import view.LoginPanel;
import view.LoginRewardPanel;
import view.LoginView;
import view.LotteryView;
import view.OfflineExpPanel;
import view.MenuButtonPanel;
import view.MineListPanel;
import view.MonsterBattlePanel;
import view.StockPanel;
import view.LackDialog;
import view.PreciousChestView;
import view.RankPanel;
import view.MainTroopScreen;
import view.ServerListPanel;
import view.EscMenuView;
import view.SkillLearnView;
import view.SnatchPanel;
import view.SplashLogoPanel;
import view.StyledTextView;
import view.SweepOverlay;
import view.TipDialog;
import view.GuildTipDialog;
import view.TopRankView;
import view.UpdateCallback;
import view.UpdateView;

/**
 * The constructor registers the view as its own surface holder callback, and surfaceCreated starts
 * a RenderThread that owns the frame loop. onTouchEvent only records positions and flags in
 * fields, which the next update phase on the render thread reads and then resets.
 */
public final class GameView extends SurfaceView implements SurfaceHolder.Callback, UpdateCallback {
    public static String buildInfo;
    public static String TAG = "MMO_GAME";
    public static Context appContext = null;
    public static Paint paint = null;
    public static Canvas canvas = null;
    private static Renderer backBuffer = null;
    /**
     * Taken when the class loads. State 10's update offers a random tip once more than 600000 ms
     * (ten minutes) have passed since then, even if there was recent activity.
     */
    public static long startTime = System.currentTimeMillis();
    public static int frameCount = 0;
    /**
     * -1 means no activity is recorded. switchPage and playScaleAnimation refresh it. The update
     * phase returns to login after 1800000 ms (30 minutes) without a refresh and sets it back to
     * -1 so that happens once.
     */
    public static long lastActivityTime = -1L;
    /**
     * Read once from the sanguo.host system property when the class loads, with a built-in
     * fallback when the property is absent.
     */
    public static final String[] defaultHosts = {System.getProperty("sanguo.host", "203.0.113.10")};
    /**
     * Passed to the update phase as its third argument and zeroed in the same step of
     * processCommands.
     */
    private static int pendingState = 0;
    public static int lastPacketType = 0;
    /**
     * Current state number for runState. The constructor starts it at 2, processCommands keeps
     * only the low byte of each requested state, and the render loop ends once it reaches 99.
     */
    public static int gameState = 0;
    /**
     * Integers queued by queueCommand, guarded by synchronizing on the vector itself.
     * processCommands takes at most one per tick, and only when the current state's update did not
     * already request a change.
     */
    public static final Vector pendingCommands = new Vector<>();
    public static int connectRetries = 0;
    public static int sessionCount = 0;
    public static int hitCount = 0;
    public static int scrollOffset = 0;
    public static String lastMessage = "";
    public static long lastTouchTime = 0L;
    public static long lastTickTime = 0L;
    public static long messageTimeout = 0L;
    public static int retryCount = 0;
    /**
     * While this is true, drawFrame paints the loading screen with pendingPrompt over the page,
     * the update phase discards touch input, and the render loop holds back new message batches.
     */
    public static boolean hasPendingPrompt = false;
    public static String pendingPrompt = null;
    /**
     * When true, the top page gets no touch events in the update phase. setPendingPrompt sets it
     * and resetTouchState clears it.
     */
    public static boolean promptShown = false;
    /**
     * Battle control panel. The enter phase of state 21, 22 or 26 builds it only while this is
     * null, so repeated entries in one battle do not push a second panel.
     */
    public static BattleControlView userProfile = null;
    /**
     * Refreshed by the render loop on every iteration while it is non-null.
     */
    public static LevelUpView fieldView = null;
    public static final HashMap itemCache = new HashMap<>();
    public static int selectedRegion = -1;
    public static String regionName = "";
    public static final byte[] colorTable = {1, 1, 0, 0};
    public static boolean uiReady = false;
    public static int regionIndex = -1;
    public static int serverIndex = -1;
    public static boolean resendFlag = false;
    public static boolean reconnectFlag = false;
    public static String accountName = null;
    public static String accountToken = null;
    public static byte vibrateLevel = 0;
    public static boolean soundEnabled = false;
    public static boolean musicEnabled = false;
    public static boolean vibrateEnabled = true;
    public static boolean busy = false;
    public static int menuIndex = 0;
    public static boolean pageDirty = true;
    public static long touchDownTime = 0L;
    public static long touchUpTime = 0L;
    public static float lastTouchX = 0.0F;
    public static float lastTouchY = 0.0F;
    public static long lastTapTime = 0L;
    public static boolean doubleTapFlag = false;
    public static boolean dragFlag = false;
    /**
     * -999999 is the no-touch sentinel. Touch callbacks store the latest point here, and the
     * update phase copies it out and resets it, so a page sees each point at most once.
     */
    public static float downX = -999999.0F;
    public static float downY = -999999.0F;
    /**
     * Press position, kept so the release handler can measure the swipe distance.
     */
    public static float startX = -999999.0F;
    public static float startY = -999999.0F;
    public static boolean swipeFlag = false;
    public static boolean pressFlag = false;
    public static int activeItem = -1;
    public static int frameSkip = 0;
    /**
     * Scroll steps queued by a quick swipe and cleared by the next press. State 10's update adds
     * one per tick to MapRenderer.scrollX.
     */
    public static final ArrayList flingOffsets = new ArrayList<>();
    /**
     * Starts true, so touches are ignored and drawFrame paints nothing until the render thread
     * clears it.
     */
    public static boolean paused = true;
    public static String inputText = "";
    public static int fontSize = 0;
    public static int minLevel = 1;
    public static int maxLevel = 1;
    public static long lastClickTime = 0L;
    public static String lastClickText = null;
    public static boolean registered = false;
    public static String resVersionText = null;
    public static int resVersion = -1;
    public static int apkVersion = -1;
    public static int patchCount = 0;
    public static Vector resFileList = null;
    public static String resUrl = null;
    public static int apkPatchVersion = -1;
    public static int apkSize = 0;
    public static int patchSize = 0;
    public static int patchVersion = -1;
    public static ArrayList serverList = null;
    public static final Vector pendingActions = new Vector<>();
    /**
     * Current battle engine. Packets 32 and 35 swap it in while holding emptyBytes, and
     * clearGameState drops it.
     */
    public static BattleEngine battle = null;
    public static BattleView battleView = null;
    public static int fps = 15;
    /**
     * Used only as a monitor. Battle view updates, draws, releases and the swap of battle all
     * synchronize on it, so a draw of battleView is not interleaved with its release wherever both
     * hold the lock.
     */
    public static byte[] emptyBytes = new byte[0];
    static boolean initialized = false;
    public static byte packetKind = 0;
    public static String sessionKey = null;
    public static String sessionName = null;
    public static byte sessionFlag = 0;
    public static String[] unitNames = null;
    public static int unitCount = 0;
    public static byte cmdByte = 0;
    public static String serverAddress = "";
    public static short port = 116;
    public static final Vector roleList = new Vector<>();
    public static int roleCount = 0;
    /**
     * Outgoing request URLs. The render loop passes at most one per iteration to
     * packetCodec.enqueue, so a burst of queueMessage calls drains one frame at a time.
     */
    public static final Vector messageQueue = new Vector<>();
    public static int delayMs = 1000;
    /**
     * Lets only the first RenderThread run the enter phase of the starting state. Threads started
     * by later surfaceCreated calls resume the current state without entering it again.
     */
    public static boolean firstRun = true;
    /**
     * Pages closed after resetContent. State 10's update releases the bitmaps of the first one per
     * tick once it is neither on top nor shown. popPage skips MenuButtonPanel pages, so the main
     * menu is kept.
     */
    public static final ArrayList pageStack = new ArrayList<>();
    public static Handler stateRunner = new ControlHandler();
    public static LoginRewardPanel mainActivityHost = null;
    public static OfflineExpPanel mailbox = null;
    public static DragonSpringPanel bagView = null;
    public static Handler uiHandler = new GameMessageHandler();
    public static Handler battleHandler = new ViewRemovalHandler();
    public static Handler dialogHandler = new VisibilityHandler();
    public static Handler bannerHandler = new TouchHandler();
    /**
     * Toast texts waiting to be shown, guarded by synchronizing on the list. The render loop hands
     * the whole list to pageHandler as message 7 once lastClickTime is more than two seconds old.
     */
    public static final ArrayList noticeList = new ArrayList<>();
    public static Handler pageHandler = new BattleStartDialog();
    public static Handler netHandler = new ResourceHandler();
    public static CardInfoView guildView = null;
    public static TopRankView rankView = null;
    public static BroadcastBanner bannerView = null;
    public static ContentPanel helpView = null;
    SurfaceHolder holder = null;
    public LoginPanel mapPage = null;
    private LoginView serverPage = null;
    public ServerListPanel loginPage = null;
    private CharacterCreateView chatPage = null;
    public UpdateView listPage = null;
    public MenuButtonPanel mainPage = null;
    public SweepOverlay dialogPage = null;
    private SplashLogoPanel loadingPage = null;
    /**
     * ResourcePatch entries that the two update appliers rebuild each time they request another
     * pack.
     */
    public final Vector pageList = new Vector<>();
    View.OnClickListener onSelectA = new RetryClickListener(this);
    public View.OnClickListener onSelectB = new RetryAltClickListener(this);
    public View.OnClickListener onSelectC = new RetryClickListener2(this);
    private int pageTypeA = -1;
    private int pageTypeB = -1;
    /**
     * Time at which the version request was posted in state 5. -1 turns off its 15-second response
     * timeout.
     */
    public long lastFrameTime = -1L;
    /**
     * Counts response timeouts in state 5. The third one moves the machine to state 3 and resets
     * the count.
     */
    public int retryTimes = 0;
    /**
     * Region argument for the state 44 request. The exit phase of state 44 clears it.
     */
    String lastCmd = null;
    /**
     * Gate for state 10's update work. When it is false, state 10 goes straight to state 11. State
     * 11's enter phase sets it false after posting its request, and its update and exit phases set
     * it true again.
     */
    public boolean needRedraw = true;
    /**
     * Time of the last registration request in state 38. After 15 seconds without a reply it goes
     * back to -1, and no new request is made.
     */
    public long lastPingTime = -1L;
    public long createdTime = System.currentTimeMillis();
    public long lastSendTime = -1L;
    /**
     * Set to 1 on press, 2 on a move at least 200 ms after the press, and 3 on release; resetInput
     * sets it back to 0. The update phase forwards it to the top page's onCustomEvent.
     */
    public byte touchState = 0;
    /**
     * Last x position seen during a drag. -1, set on release, means no drag is in progress and the
     * next move only records a position.
     */
    public float prevX = -1.0F;
    public long animTimeStamp = 0L;
    /**
     * Position in animFrames. -1 before the first tick, so the first update moves to index 0 and
     * loads an image.
     */
    int animIndex = -1;
    /**
     * Image number for each update tick of the battle-start animation. The 26 entries cover images
     * 1 to 9, and a bitmap is loaded only when the number changes, so image 9 stays for the last
     * eight ticks.
     */
    final int[] animFrames = {1, 1, 2, 2, 2, 3, 4, 4, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 9, 9, 9, 9, 9, 9};
    Bitmap animBitmap = null;
    public int bgIndex = 0;
    /**
     * Makes state 24's result submission run once per entry. State 24's exit phase clears it.
     */
    boolean animating = false;
    public byte stateA = 0;
    public byte stateB = 0;
    /**
     * Stack of visible pages, with the top as the last element. drawFrame paints either the top or
     * every layer, depending on the top page.
     */
    public Vector pageStackView = new Vector<>();
    /**
     * State requested from outside the state code, by packets 32 and 35 or by state 23. The next
     * update phase returns it and resets it to 0, but only while some page is on top.
     */
    public int pendingResult = 0;
    RenderThread renderThread = null;
    public Handler stateHandler = new ClearViewsHandler(this);
    public Handler pageRunner = new DisplayHandler(this);
    /**
     * Receives every touch event after onTouchEvent's own tracking, with SwipeListener as its
     * listener.
     */
    private GestureDetector gestureDetector;

    /**
     * Runs before the surface exists, so it only prepares the shared paint, focus and callbacks.
     * MainActivity.screenWidth and screenHeight must already be set. Drawing begins when
     * surfaceCreated starts the render thread, and gameState 2 makes that thread's first enter
     * phase show the splash panel.
     */
    public GameView(Context context, int mode) {
        super(context);
        GameView.appContext = context;
        (paint = new Paint()).setAntiAlias(true);
        setKeepScreenOn(true);
        setFocusable(true);
        holder = getHolder();
        holder.addCallback(this);
        GameGraphics.setScreenSize(MainActivity.screenWidth, MainActivity.screenHeight);
        gestureDetector = new GestureDetector(context, new SwipeListener(this));
        gameState = 2;
    }

    /**
     * Returns 0 once the add-friend command is sent and -1 otherwise. With no current hero it
     * fails silently; ids of 10000 or less, and the hero's own id, get a toast instead. For id
     * 10234 the command is the CMD_ADD_FRIEND2 text followed by " 10234 0".
     */
    public static int addFriend(int playerId, int nothing) {
        int result = -1;
        if (GameDataLoader.currentBattle != null) {
            if (playerId <= 10000) {
                showToast(TextTable.getText(R.string.TEXT_TARGET_NAME_ERROR));
            } else if (playerId == GameDataLoader.currentBattle.heroId) {
                showToast(TextTable.getText(R.string.TEXT_ADD_FRIEND_SELF));
            } else {
                SoundManager.playEffect(31, 0);
                CommandHandler.sendCommand(TextTable.getColoredText(R.string.CMD_ADD_FRIEND2, 0) + " " + playerId + " 0");
                result = 0;
            }
        }
        return result;
    }

    /**
     * Enter phase of state 19: reloads the config, drops pending game commands, resets the
     * sequence counter, raises the empty loading prompt and queues the login request. Other phases
     * do nothing, and the 0 result leaves the state unchanged.
     */
    private static int resetGame(int nothing1, int nothing2, boolean confirmed) {
        switch (nothing1) {
            case 1:
                GameConfig.loadConfig();
                GameCommand.pending.clear();
                GameDataLoader.sequence = 0;
                setPendingPrompt("");
                queueMessage(GameDataLoader.buildLoginUrl());
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Handles a resource packet of type 0, the client package. A failed save sends message 5 with
     * the failure text to the update page and returns 0. A negative nextPackIndex means the last
     * pack arrived, and 12 moves the machine to the install state. Otherwise this patch becomes
     * ResourcePatch.current, the next pack request is queued and 0 keeps the current state.
     */
    private int applyClientUpdate(ResourcePatch resourcePatch) {
        int result = 0;
        if (resourcePatch.data != null && resourcePatch.data.length > 0) {
            // The flag passed to applyUpdate is whether this pack's own index is non-zero.
            if (resourcePatch.applyUpdate(resourcePatch.curPackIndex != 0) < 0) {
                sendFrameMessage(5, 0, TextTable.getText(R.string.TEXT_FAIL_SAVE_CLIENT));
            } else {
                System.gc();
                if (resourcePatch.nextPackIndex < 0) {
                    result = 12;
                } else {
                    ResourcePatch.current = resourcePatch;
                    queueMessage(GameDataLoader.buildStepUrl(resourcePatch.nextVersion, resourcePatch.nextStep,
                            resourcePatch.nextPackIndex));
                    pageList.clear();
                    // One entry per retry number from updateCount to errorCount inclusive, each
                    // carrying this patch's type and version. Counts 1 and 3 give three entries
                    // with retries 1, 2 and 3; none are made when updateCount is larger.
                    for (int i = ResourcePatch.updateCount; i <= ResourcePatch.errorCount; i++) {
                        ResourcePatch obj = new ResourcePatch();
                        obj.type = resourcePatch.type;
                        obj.curVersion = resourcePatch.curVersion;
                        obj.retries = i;
                        pageList.add(obj);
                    }
                }
            }
        } else {
            sendFrameMessage(5, 0, TextTable.getText(R.string.TEXT_FAIL_UPDATE_CLIENT));
        }
        return result;
    }

    public static void showText(int id) {
        showToast(TextTable.getText(id));
    }

    /**
     * The dialog is built on the calling thread with 20001 as its third code. uiHandler receives
     * it as message 20050 and shows it from its own thread.
     */
    public static void showPopup(int cs, int a, int b, View view) {
        LackDialog popupDialog = new LackDialog(MainActivity.instance.getApplicationContext(), cs, a, 20001, view);
        popupDialog.setOwner(MainActivity.gameView);
        Message.obtain(uiHandler, 20050, popupDialog).sendToTarget();
    }

    /**
     * Posts message 9 with the string resource id as arg1; how the alert is shown is decided by
     * uiHandler.
     */
    public static void showAlert(int resId, View.OnClickListener listener) {
        Message.obtain(uiHandler, 9, resId, 0, null).sendToTarget();
    }

    /**
     * Plays effect 2 and posts the dialog as message 20037. A null name shows nothing and plays no
     * sound.
     */
    public static void showNotice(int cs, String name) {
        if (name != null) {
            SoundManager.playEffect(2, 0);
            RechargeSuccessView friendInviteDialog = new RechargeSuccessView(MainActivity.instance.getApplicationContext(), cs, name);
            Message.obtain(uiHandler, 20037, friendInviteDialog).sendToTarget();
        }
    }

    /**
     * GameDataLoader.connected2 works as a latch allowing one dialog: while it is true, further
     * calls are ignored, and state 10 also holds back its idle tip.
     */
    public static void showListDialog(int command, String tip, ArrayList nameList, Rect rect, int event) {
        if (!GameDataLoader.connected2) {
            GameDataLoader.connected2 = true;
            GameDataLoader.dialogView = new TipDialog(MainActivity.instance.getApplicationContext(), command, tip,
                    nameList, rect, event, false);
            Message.obtain(uiHandler, 20039, GameDataLoader.dialogView).sendToTarget();
        }
    }

    /**
     * Appends a battle-type GameCommand for GameDataLoader.playerId to the pending list, which
     * state 10's update later runs through GameCommand.runPending.
     */
    public static void addCommand(int extra, short cmd, int arg, byte flag) {
        GameCommand player = GameCommand.createBattle(cmd, GameDataLoader.playerId, arg, flag);
        GameCommand.pending.addElement(player);
        lastTouchTime = 0L;
    }

    /**
     * Clamps the wait to at least 5 ms, so a zero or negative remainder still yields. An interrupt
     * ends the sleep early and is swallowed.
     */
    public static final void sleepAtLeast(long duration) {
        try {
            Thread.sleep(duration < 5L ? 5L : duration);
        } catch (Exception ee) {
        }
    }

    /**
     * Gated by GameConfig.shakeOn, not by the vibrateEnabled field.
     */
    public static void vibrate2(Activity activity, long duration) {
        if (GameConfig.shakeOn) {
            ((Vibrator) activity.getSystemService("vibrator")).vibrate(duration);
        }
    }

    /**
     * Removes the overlay that showLoadingView adds, found under the fixed id 99999999. Other
     * parent types, and parents without the overlay, are left alone.
     */
    public static void removeLoadingView(View parent) {
        if (parent != null && (parent instanceof LinearLayout || parent instanceof RelativeLayout
                || parent instanceof HeroSlotLayout)) {
            RelativeLayout rl = (RelativeLayout) parent.findViewById(99999999);
            if (rl != null) {
                if (parent instanceof LinearLayout) {
                    ((LinearLayout) parent).removeView(rl);
                } else if (parent instanceof RelativeLayout) {
                    ((RelativeLayout) parent).removeView(rl);
                } else if (parent instanceof HeroSlotLayout) {
                    ((HeroSlotLayout) parent).removeView(rl);
                }
            }
        }
    }

    /**
     * Grows the view from 1.0 to 1.1 over 150 ms. Refreshing lastActivityTime makes a tapped
     * control count as activity for the idle logout and the tip timers.
     */
    public static void playScaleAnimation(View v, float scaleRate) {
        if (v != null) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 1.1F, 1.0F, 1.1F, 1, 0.5F, 1, 0.5F);
            scaleAnimation.setDuration(150L);
            v.setAnimation(scaleAnimation);
            lastActivityTime = System.currentTimeMillis();
        }
    }

    /**
     * Removes any earlier overlay with id 99999999 first, so repeated calls do not stack spinners.
     * It then adds a new RelativeLayout with that id around an ImageView showing R.anim.loading.
     */
    public static void showLoadingView(View parent, Context context) {
        if (parent != null && (parent instanceof LinearLayout || parent instanceof RelativeLayout
                || parent instanceof HeroSlotLayout)) {
            RelativeLayout rl = (RelativeLayout) parent.findViewById(99999999);
            if (rl != null) {
                if (parent instanceof LinearLayout) {
                    ((LinearLayout) parent).removeView(rl);
                } else if (parent instanceof RelativeLayout) {
                    ((RelativeLayout) parent).removeView(rl);
                } else if (parent instanceof HeroSlotLayout) {
                    ((HeroSlotLayout) parent).removeView(rl);
                }
            }
            ImageView imageView = new ImageView(context);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getResources()
                    .getDrawable(R.anim.loading);
            imageView.setImageDrawable(animationDrawable);
            // The drawable is handed to AnimationStarter through a pre-draw listener, so the
            // animation is started when the view tree is about to draw and not while it is still
            // detached.
            imageView.getViewTreeObserver().addOnPreDrawListener(new AnimationStarter(animationDrawable));
            RelativeLayout layout = new RelativeLayout(context);
            layout.setId(99999999);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
            lp.addRule(14);
            lp.addRule(15);
            layout.addView(imageView, lp);
            if (parent instanceof LinearLayout) {
                ((LinearLayout) parent).addView(layout, -1, -1);
            } else if (parent instanceof RelativeLayout) {
                ((RelativeLayout) parent).addView(layout, -1, -1);
            } else if (parent instanceof HeroSlotLayout) {
                ((HeroSlotLayout) parent).addView(layout, -1, -1);
            }
        }
    }

    /**
     * Raises the modal loading prompt. Until resetTouchState clears it, drawFrame paints str over
     * the page, touch input is discarded and the top page gets no events. The deadline in
     * messageTimeout is set 60 seconds ahead.
     */
    public static void setPendingPrompt(String str) {
        hasPendingPrompt = true;
        pendingPrompt = str;
        promptShown = true;
        messageTimeout = System.currentTimeMillis() + 60000L;
    }

    /**
     * Builds a ChatMessage with type argument 10 and the byte 0, then routes it through
     * dispatchPacket like any other chat message.
     */
    public static void sendNetCommand(String cmd, String pwd) {
        dispatchPacket(new ChatMessage(cmd, 10, pwd, (byte) 0));
    }

    /**
     * Null or empty lists are ignored. The render loop calls this through uiHandler.post with up
     * to three queued prompts.
     */
    public static void showMessageList(ArrayList msgList) {
        if (msgList != null && msgList.size() != 0) {
            FlyingRewardLayer noticeDialog = new FlyingRewardLayer(MainActivity.instance.getApplicationContext(), msgList);
            Message.obtain(uiHandler, 20031, noticeDialog).sendToTarget();
        }
    }

    /**
     * Type 98 puts its text, minus the first character, on the banner queue, which the render loop
     * drains at most once every 12 seconds; it is still added to MessageQueue afterwards. Type 112
     * only becomes a toast. Everything except 112 is added under MessageQueue.lock with
     * ChatPanel.needsRefresh set.
     */
    public static void dispatchPacket(ChatMessage message) {
        if (message != null) {
            short code = message.getTypeCode();
            if (code == 98) {
                if (message.msg == null || message.msg.length() == 0) {
                    return;
                }
                GameDataLoader.pendingQueue.add(message.msg.substring(1));
            } else if (code == 112) {
                String str = message.msg;
                // Drops the first character and turns newlines into <br/>, so "#a\nb" shows as
                // "a<br/>b". Text of one character is passed as it is, and showToast ignores null.
                showToast(message.msg != null && message.msg.length() > 1
                        ? message.msg.substring(1).replace("\n", "<br/>") : str);
                return;
            }
            synchronized (MessageQueue.lock) {
                MessageQueue.addMessage(message);
                ChatPanel.needsRefresh = true;
            }
        }
    }

    public static void showInfoDialog(GemDialog infoDialog) {
        if (infoDialog != null) {
            infoDialog.setOwner(MainActivity.gameView);
            Message.obtain(uiHandler, 20010, infoDialog).sendToTarget();
        }
    }

    /**
     * The page's type becomes the message code and arg1 is 1 when fromRight is set; dialogHandler
     * acts on both.
     */
    public static void showPageAnimated(HeroSlotLayout heroSlotLayout, boolean fromRight) {
        if (heroSlotLayout != null) {
            Message.obtain(dialogHandler, heroSlotLayout.type, fromRight ? 1 : 0, 0, heroSlotLayout).sendToTarget();
        }
    }

    /**
     * Enter phase of state 12, reached after the last client pack is saved. If the chmod cannot be
     * run, nothing is installed and the state stays as it is.
     */
    private static int startInstall(int command, int nothing) {
        switch (command) {
            case 1: {
                String path = MainActivity.instance.getFilesDir().getAbsolutePath() + "/client.apk";
                // Makes the downloaded package in the app's private files directory readable by
                // other processes, since the install intent hands it over as a file URI.
                String chmod = "chmod 644 " + path;
                try {
                    Runtime.getRuntime().exec(chmod);
                } catch (Exception ex) {
                    break;
                }
                GameConfig.saveConfig();
                // Config is saved before the viewer activity starts, and the app exits right
                // after, so the installer replaces a process that has already stored its settings.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addFlags(268435456);
                intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                MainActivity.instance.startActivity(intent);
                MainActivity.exitApp();
                break;
            }
            default:
                break;
        }
        return 0;
    }

    /**
     * Returns 5 after the final pack, which sends the machine back to state 5's version check, and
     * 0 on a save failure or while packs remain. After the final pack a positive curVersion
     * becomes GameConfig.resVersion before saving; zero or less leaves the stored version
     * unchanged.
     */
    private int applyResUpdate(ResourcePatch resourcePatch) {
        int result = 5;
        if (resourcePatch.apply() < 0) {
            sendFrameMessage(5, 0, TextTable.getText(R.string.TEXT_FAIL_SAVE_RES));
            result = 0;
        } else {
            System.gc();
            if (resourcePatch.nextVersion < 0) {
                if (resourcePatch.curVersion > 0) {
                    GameConfig.resVersion = resourcePatch.curVersion;
                }
                System.gc();
                GameConfig.saveConfig();
            } else {
                ResourcePatch.current = resourcePatch;
                queueMessage(GameDataLoader.buildStepUrl(resourcePatch.nextVersion, resourcePatch.nextStep,
                        resourcePatch.nextPackIndex));
                pageList.clear();
                for (int i = ResourcePatch.updateCount; i <= ResourcePatch.errorCount; i++) {
                    ResourcePatch obj = new ResourcePatch();
                    obj.type = resourcePatch.type;
                    obj.curVersion = resourcePatch.curVersion;
                    obj.retries = i;
                    pageList.add(obj);
                }
                result = 0;
            }
        }
        return result;
    }

    private synchronized int onIdle(boolean paused) {
        return 0;
    }

    /**
     * Decodes HTTP replies by their first byte: 1 is a region list (8 on success), 2 is version
     * info (4), and 4 is a registration result (0 or -1). Any other first byte sets
     * GameUtils.lastError and returns -100, which states 6 and 38 answer by posting their request
     * again. Null or empty data returns 0.
     */
    private static int parsePacketResult(byte[] data) {
        int result;
        if (data != null && data.length > 0) {
            int code = data[0];
            switch (code) {
                case 1:
                    result = parseRegionList(data);
                    break;
                case 2:
                    result = parseVersionInfo(data);
                    break;
                case 4:
                    result = parseRegisterResult(data);
                    break;
                default: {
                    // Reads the first two bytes as a little-endian 16-bit code: bytes 7 and 1 give
                    // 7 | 1 << 8 = 263. A one-byte packet reports its type byte.
                    int errorCode = data != null && data.length >= 2 ? data[0] & 0xff | (data[1] & 0xff) << 8 : code;
                    GameUtils.lastError = TextTable.getColoredText(R.string.TEXT_ERROR_NET, 0) + errorCode;
                    result = -100;
                    break;
                }
            }
        } else {
            result = 0;
        }
        return result;
    }

    public static void showLoadError(int nothing) {
        showAlert(R.string.TEXT_FAIL_LOADING_FR_DATA, (View.OnClickListener) null);
    }

    public static void showPopupAt(int cs, int a, int b) {
        LackDialog popupDialog = new LackDialog(MainActivity.instance.getApplicationContext(), cs, a, b);
        popupDialog.setOwner(MainActivity.gameView);
        Message.obtain(uiHandler, 20050, popupDialog).sendToTarget();
    }

    public static void showViewDialog(View contentView) {
        if (contentView != null) {
            ContentPanel helpDialog = new ContentPanel(MainActivity.instance.getApplicationContext(), contentView);
            helpDialog.setOwner(MainActivity.gameView);
            Message.obtain(uiHandler, 20009, helpDialog).sendToTarget();
        }
    }

    /**
     * Drops null or empty text and strips one trailing <br> or <BR>, so "Saved<br>" queues
     * "Saved". Text already waiting is not added twice, and text equal to lastClickText is skipped
     * until two seconds after lastClickTime.
     */
    public static void showToast(String message) {
        if (message != null && !"".equals(message)) {
            if (message.endsWith("<br>") || message.endsWith("<BR>")) {
                message = message.substring(0, message.length() - 4);
            }
            synchronized (noticeList) {
                if (!noticeList.contains(message)) {
                    long curTime = System.currentTimeMillis();
                    if (!message.equals(lastClickText) || curTime - lastClickTime >= 2000L) {
                        noticeList.add(message);
                    }
                }
            }
        }
    }

    /**
     * Ignores commands of 0 or less. Values use the same packing as runState results, so 0x20A
     * asks for state 10 with entry parameter 2. The return value is 0 in every case.
     */
    public static int queueCommand(int command) {
        if (command > 0) {
            synchronized (pendingCommands) {
                pendingCommands.addElement(new Integer(command));
            }
        }
        return 0;
    }

    /**
     * Phases of state 11. Entry sends the batch request, and the update and exit phases only
     * restore needRedraw. The 0 result means leaving this state depends on pendingResult from a
     * packet or on a queued command.
     */
    private int handleStateCmd(int cmdA, int cmdB) {
        switch (cmdA) {
            case 1: {
                // Flushes the pending command text first, so the request carries every command
                // queued up to this point.
                String requestBody = GameCommand.flushPending(true);
                int version = GameDataLoader.getBlockSize();
                if (GameDataLoader.errorShown) {
                    GameDataLoader.errorShown = false;
                    version = GameDataLoader.getVersion();
                }
                if (GameDataLoader.dirtyView) {
                    GameDataLoader.dirtyView = false;
                    // Bit 0x10 marks a dirty view: a block size of 3 with the flag set sends
                    // version 0x13, that is 19.
                    version |= 0x10;
                }
                // Bit 4 of the entry parameter becomes the request's boolean flag. The commands
                // and the battle are cleared only after the URL is built from them.
                queueMessage(GameDataLoader.buildBattleUrl(version, requestBody, (cmdB & 4) != 0));
                GameCommand.clearAll();
                clearGameState();
                setPendingPrompt("");
                needRedraw = false;
                break;
            }
            case 2:
                needRedraw = true;
                break;
            case 3:
                needRedraw = true;
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Skips the type byte. A negative short means failure and is followed by a UTF message shown
     * as a toast, with -1 returned. Any other short sets registered and returns 0. A truncated
     * packet is swallowed and also returns 0, without setting the flag.
     */
    private static int parseRegisterResult(byte[] data) {
        int result = 0;
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {
            dis.readByte();
            if (dis.readShort() < 0) {
                showToast(dis.readUTF());
                result = -1;
            } else {
                registered = true;
                showToast(TextTable.getText(R.string.TEXT_REG_SUCC));
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Removes the top page. Any page except the main menu is reset and moved to pageStack, where
     * state 10 later releases its bitmaps.
     */
    private void popPage(boolean nothing) {
        if (!pageStackView.isEmpty()) {
            HeroSlotLayout heroSlotLayout = (HeroSlotLayout) pageStackView.lastElement();
            pageStackView.removeElement(heroSlotLayout);
            if (heroSlotLayout != null && !(heroSlotLayout instanceof MenuButtonPanel)) {
                heroSlotLayout.resetContent();
                pageStack.add(heroSlotLayout);
            }
        }
    }

    /**
     * True when the text starts with one of seven x-prefixed command words, and false for null.
     * The match is case-sensitive, so "XALERT" is not special.
     */
    public static boolean isSpecialCommand(String command) {
        boolean special = false;
        if (command != null) {
            if (command.startsWith("xdelaycmd")) {
                special = true;
            } else if (command.startsWith("xalert")) {
                special = true;
            } else if (command.startsWith("xalter")) {
                special = true;
            } else if (command.startsWith("xreset")) {
                special = true;
            } else if (command.startsWith("xfullupdate")) {
                special = true;
            } else if (command.startsWith("xenter")) {
                special = true;
            } else if (command.startsWith("xupdate")) {
                special = true;
            }
        }
        return special;
    }

    /**
     * Same id guard as addFriend but with no self check. Returns 0 once the relation-delete
     * command is sent, -1 otherwise.
     */
    public static int deleteFriend(int playerId) {
        int result = -1;
        if (GameDataLoader.currentBattle != null) {
            if (playerId <= 10000) {
                showToast(TextTable.getText(R.string.TEXT_TARGET_NAME_ERROR));
            } else {
                CommandHandler.sendCommand(TextTable.getText(R.string.CMD_RELATION_DELETE) + " " + playerId);
                result = 0;
            }
        }
        return result;
    }

    /**
     * Phases of state 17: entry queues the zone request, and the draw phase paints the loading
     * screen without a message.
     */
    private static int handleDraw(int command, int nothing) {
        switch (command) {
            case 1:
                queueMessage(GameDataLoader.buildZoneUrl());
                break;
            case 4:
                GameGraphics.drawLoadingScreen(canvas, paint, null, true);
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Reads the type byte, the resource version text, one skipped string, the base URL and two
     * ints. The version and patch fields are reset first, so an apk version not newer than
     * GameUtils.versionCode leaves apkPatchVersion and patchVersion at -1. Returns 4, the
     * update-check state, unless reading fails, in which case it returns 0.
     */
    private static int parseVersionInfo(byte[] data) {
        int result = 0;
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        resVersion = -1;
        apkVersion = -1;
        patchCount = 0;
        resFileList = null;
        apkPatchVersion = -1;
        patchVersion = -1;
        try {
            dis.readByte();
            resVersionText = dis.readUTF();
            dis.readUTF();
            resUrl = dis.readUTF();
            int newApkVersion = dis.readInt();
            int newPatchVersion = dis.readInt();
            // For version 0x00020005 the package base name becomes sg_2_5 and the base URL gains
            // /2.5.
            if (newApkVersion > GameUtils.versionCode) {
                apkPatchVersion = newApkVersion;
                patchVersion = newPatchVersion;
                // the version packs major and minor numbers into the high and low 16 bits
                String apkName = "sg_" + (newApkVersion >> 16 & 0xffff) + "_" + (newApkVersion & 0xffff);
                resUrl = resUrl + "/" + (newApkVersion >> 16 & 0xffff) + "." + (newApkVersion & 0xffff);
                // State 4 offers the patch zip, named after the installed package's MD5, when its
                // remote size is positive, and otherwise the full package.
                patchSize = Cache.getRemoteSize(resUrl + "/" + GameUtils.apkMd5 + ".zip");
                String portName = apkName + "_" + GameConstants.serverPort;
                // Sandbox builds with a channel id append it, so base sg_2_5, port P and channel C
                // ask for sg_2_5_P_C.apk.
                String fullName = GameUtils.isSandbox && GameUtils.channelId != null
                        ? portName + "_" + GameUtils.channelId : portName;
                apkSize = Cache.getRemoteSize(resUrl + "/" + fullName + ".apk");
            }
            Log.d("MMO_GAME", "=============next res version=" + resVersion + " apk=" + apkPatchVersion + " patch="
                    + patchVersion);
            result = 4;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * pendingActions is cleared every time. The rest runs only when a battle or its view exists:
     * the view is released, battleHandler gets message 11, and the map array, chat list, stage
     * index, input and battle timer are reset.
     */
    public static void clearGameState() {
        pendingActions.clear();
        if (battleView != null || battle != null) {
            if (battleView != null) {
                battleView.release();
            }
            battleView = null;
            battle = null;
            Message.obtain(battleHandler, 11).sendToTarget();
            GameDataLoader.mapArray = null;
            MainActivity.gameView.resetInput();
            GameDataLoader.chatList.clear();
            GameDataLoader.stageIndex = -1;
            BattleView.resetTimer();
            System.gc();
        }
    }

    /**
     * Ignores null or whitespace-only URLs. The render loop sends queued URLs in the order they
     * were added, one per iteration.
     */
    public static void queueMessage(String url) {
        if (url != null && !"".equals(url.trim()) && messageQueue != null) {
            synchronized (messageQueue) {
                messageQueue.add(url);
            }
        }
    }

    /**
     * Hands a page that is leaving its state to pageHandler as message 12.
     */
    private static void postPage(HeroSlotLayout page) {
        Message.obtain(pageHandler, 12, page).sendToTarget();
    }

    /**
     * Same checks as addFriend, but adding yourself gets the blacklist-self toast. Returns 0 once
     * the add-enemy command is sent.
     */
    public static int addEnemy(int playerId) {
        int result = -1;
        if (GameDataLoader.currentBattle != null) {
            if (playerId <= 10000) {
                showToast(TextTable.getText(R.string.TEXT_TARGET_NAME_ERROR));
            } else {
                if (GameDataLoader.currentBattle != null) {
                    String targetName = GameDataLoader.currentBattle.name;
                }
                if (playerId == GameDataLoader.currentBattle.heroId) {
                    showToast(TextTable.getText(R.string.TEXT_ADD_BLACK_LIST_SELF));
                } else {
                    CommandHandler.sendCommand(TextTable.getColoredText(R.string.CMD_ADD_ENEMY2, 0) + " " + playerId);
                    result = 0;
                }
            }
        }
        return result;
    }

    /**
     * Phases of state 44: entry queues the region request for lastCmd, exit clears lastCmd, and
     * the draw phase paints the loading screen.
     */
    private int handleResState(int type, int nothing) {
        switch (type) {
            case 1:
                queueMessage(GameDataLoader.buildRegionUrl(lastCmd));
                break;
            case 3:
                lastCmd = null;
                break;
            case 4:
                GameGraphics.drawLoadingScreen(canvas, paint, null, true);
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Reads a signed count byte, then for each region a name, a hint and a list of host strings.
     * With networking disabled, names starting with devtest, qatest or Test are read but dropped,
     * and kept moves the survivors to the front, leaving null slots at the end. On success the
     * three arrays replace GameUtils' lists, the config is saved and 8 (region select) is
     * returned.
     */
    private static int parseRegionList(byte[] data) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        int result = 0;
        try {
            dis.readByte();
            byte nameCount = dis.readByte();
            // A count of 0, or of 128 and above, which reads as negative, returns 0 and keeps the
            // old lists.
            if (nameCount <= 0) {
                result = 0;
            } else {
                String[] nameList = new String[nameCount];
                String[] valueList = new String[nameCount];
                String[] hintList = new String[nameCount];
                int kept = 0;
                for (int i = 0; i < nameCount; i++) {
                    // Names and hints arrive as hex text and are decoded to bytes, then to GBK
                    // strings.
                    String name = new String(GameUtils.hexToBytes(dis.readUTF()), "GBK");
                    String hint = new String(GameUtils.hexToBytes(dis.readUTF()), "GBK");
                    int isTest;
                    if (!GameConstants.enableNet && (name.startsWith("devtest") || name.startsWith("qatest")
                            || name.startsWith("Test"))) {
                        isTest = 1;
                    } else {
                        isTest = 0;
                    }
                    if (isTest == 0) {
                        nameList[kept] = name;
                        hintList[kept] = hint;
                    }
                    // Hosts of dropped regions are still read so the stream stays aligned for the
                    // next region.
                    byte hostCount = dis.readByte();
                    for (int j = 0; j < hostCount; j++) {
                        String host = dis.readUTF();
                        if (host != null && isTest != 1) {
                            // Hosts are joined with commas: a then b becomes "a,b", which
                            // handleRegionSelect splits again.
                            if (valueList[kept] != null && !"".equals(valueList[kept].trim())) {
                                valueList[kept] = valueList[kept] + "," + host;
                            } else {
                                valueList[kept] = host;
                            }
                        }
                    }
                    if (isTest == 0) {
                        kept++;
                    }
                }
                GameUtils.labelNames = nameList;
                GameUtils.valueNames = valueList;
                GameUtils.hintNames = hintList;
                GameConfig.saveConfig();
                result = 8;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The old banner is removed by a task posted to uiHandler and the new one is added through
     * message 20029, so at most one banner is tracked in bannerView.
     */
    public static void showBanner(String str) {
        if (str != null && str.length() >= 0) {
            if (bannerView != null) {
                final BroadcastBanner shown = bannerView;
                uiHandler.post(() -> MainActivity.mainLayout.removeView(shown));
            }
            bannerView = new BroadcastBanner(MainActivity.instance.getApplicationContext(), str);
            Message.obtain(uiHandler, 20029, bannerView).sendToTarget();
        }
    }

    /**
     * Phases of state 8. Entry shows the server list panel and resets registration. The update
     * phase connects once a region has been chosen, exit hands the panel to pageHandler, and the
     * draw phase clears the canvas.
     */
    private int handleRegionSelect(int command, int nothing) {
        switch (command) {
            case 1:
                loginPage = new ServerListPanel(appContext);
                loginPage.setCallback(this);
                replacePage(loginPage);
                MainActivity.lastPauseTime = -1L;
                registered = false;
                MainActivity.instance.hideToolbar();
                MainActivity.instance.showRankScreen();
                break;
            case 2:
                if (regionIndex >= 0) {
                    // The value splits on commas. With exactly three parts, the second is the
                    // server id and the third the port, so "h,7,9000" gives server 7 and port
                    // 9000. Otherwise the port falls back to MessageClient.port and the server id
                    // to 1.
                    String[] serverInfo = GameUtils.splitString(GameUtils.valueNames[regionIndex], ",");
                    if (serverInfo != null && serverInfo.length != 0) {
                        String host = serverInfo[0];
                        String portText = serverInfo.length == 3 ? serverInfo[2] : null;
                        String serverText = serverInfo.length == 3 ? serverInfo[1] : null;
                        int hostPort = GameUtils.parseIntDefault(portText, MessageClient.port);
                        int serverId = GameUtils.parseIntDefault(serverText, 1);
                        // A netType from 1 up to the part count picks that part directly, with 1
                        // meaning the first. Any other netType falls through to the ping
                        // comparison.
                        if (GameConfig.netType > 0 && GameConfig.netType <= serverInfo.length) {
                            host = serverInfo[GameConfig.netType - 1];
                        } else {
                            // pick the host with the lowest average ping
                            float min = Float.MAX_VALUE;
                            for (int i = 0; i < serverInfo.length; i++) {
                                float avg = GameUtils.pingAverage(serverInfo[i]);
                                if (avg < min) {
                                    host = serverInfo[i];
                                    min = avg;
                                }
                            }
                        }
                        if (host != null && !"".equals(host.trim())) {
                            StringBuffer retMsg = new StringBuffer();
                            // A failed connect shows the message the codec wrote and drops the
                            // selection.
                            if (GameDataLoader.packetCodec.connect(host, hostPort, retMsg) < 0) {
                                showToast(retMsg.toString());
                                regionIndex = -1;
                                break;
                            }
                            GameConfig.regionName = GameUtils.labelNames[regionIndex];
                            GameConfig.saveConfig();
                            // On success the region name is saved, the server request is queued
                            // and the id is kept in GameDataLoader.serverId. regionIndex returns
                            // to -1 on every path, so each choice leads to one attempt.
                            queueMessage(GameDataLoader.buildServerUrl(serverId));
                            GameDataLoader.serverId = serverId;
                            regionIndex = -1;
                            break;
                        }
                        showToast(TextTable.getText(R.string.TEXT_ERROR_NO_REGION));
                        regionIndex = -1;
                        break;
                    }
                    showToast(TextTable.getText(R.string.TEXT_ERROR_NO_REGION));
                    regionIndex = -1;
                }
                break;
            case 3:
                if (loginPage != null) {
                    postPage(loginPage);
                    loginPage = null;
                }
                System.gc();
                break;
            case 4:
                GameGraphics.clearCanvas(canvas);
                break;
            default:
                break;
        }
        return 0;
    }

    public static void showSettings() {
        EscMenuView soundVolumeSettingDialog = new EscMenuView(MainActivity.instance.getApplicationContext());
        soundVolumeSettingDialog.setOwner(MainActivity.gameView);
        Message.obtain(uiHandler, 20044, soundVolumeSettingDialog).sendToTarget();
    }

    /**
     * Wraps the text in a StyledTextView inside a ContentPanel and posts it as message 20009,
     * without setting an owner as showViewDialog does.
     */
    public static void showHint(String text) {
        if (text != null) {
            StyledTextView descTextView = new StyledTextView(MainActivity.instance.getApplicationContext(), text);
            ContentPanel panel = new ContentPanel(MainActivity.instance.getApplicationContext(), descTextView);
            Message.obtain(uiHandler, 20009, panel).sendToTarget();
        }
    }

    /**
     * Phases of state 28, entered when a battle packet sets pendingResult. Entry switches to
     * background music 5 when another track is playing, and the update phase builds the view and
     * moves to the fight state.
     */
    private int handleBattleState(int command, int nothing) {
        int result = 0;
        switch (command) {
            case 1:
                if (SoundManager.bgType != 5) {
                    if (SoundManager.bgPlay != null) {
                        SoundManager.bgPlay.stop();
                    }
                    SoundManager.bgType = 5;
                    SoundManager.playBgMusic();
                }
                GameDataLoader.scheduleUpdate(true);
                bgIndex = 10;
                if (GameDataLoader.extraFlag) {
                    GameDataLoader.hasResult = false;
                    GameDataLoader.extraFlag = false;
                }
                break;
            case 2:
                // The new BattleView is built before the lock is taken, and the old one is
                // released inside it; 22 then moves on to the fight state. Without slots the
                // machine stays in 28.
                if (battle != null && battle.slots != null) {
                    BattleView oldView = battleView;
                    battleView = new BattleView(battle);
                    synchronized (emptyBytes) {
                        if (oldView != null) {
                            oldView.release();
                        }
                        result = 22;
                    }
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Phases of state 25, the battle-start animation. Entry plays effect 27 and rewinds animIndex,
     * each update advances one tick, exit recycles the bitmap, and draw centres it over the battle
     * view. Without a battle, entry and update return 10 to the main state.
     */
    private int handleBattleAnim(int command, int nothing) {
        int result = 10;
        switch (command) {
            case 1:
                if (battle != null) {
                    SoundManager.playEffect(27, 0);
                    animIndex = -1;
                    break;
                }
                return result;
            case 2:
                if (battle != null) {
                    // The check comes before the increment. The update that moves animIndex from
                    // 25 to 26 returns 0, and the next one returns 26, the list state.
                    if (animIndex >= animFrames.length) {
                        return 26;
                    }
                    synchronized (emptyBytes) {
                        if (battleView != null) {
                            battleView.update();
                        }
                    }
                    animIndex++;
                    if (animIndex >= 0 && animIndex < animFrames.length) {
                        // A bitmap is loaded only when the image number differs from the previous
                        // tick's, and the old one is recycled first, so at most one animation
                        // bitmap is held.
                        if (animIndex == 0 || animFrames[animIndex] != animFrames[animIndex - 1]) {
                            if (animBitmap != null && !animBitmap.isRecycled()) {
                                animBitmap.recycle();
                            }
                            int resId = GameUtils.findIconByName("animation_battlestart_" + animFrames[animIndex]);
                            float boundedScale = GameGraphics.getBoundedScale();
                            animBitmap = GameGraphics.loadScaledResource(MainActivity.resources, resId, boundedScale);
                        }
                        GameDataLoader.scheduleUpdate(false);
                        return 0;
                    }
                    break;
                }
                return result;
            case 3:
                if (animBitmap != null && !animBitmap.isRecycled()) {
                    animBitmap.recycle();
                }
                animBitmap = null;
                break;
            case 4:
                synchronized (emptyBytes) {
                    if (battleView != null) {
                        battleView.draw(canvas, paint);
                    }
                }
                if (animBitmap != null && !animBitmap.isRecycled()) {
                    // Centres the image: a 200-pixel-wide bitmap with centerX 240 is drawn at x
                    // 140.
                    int x = GameGraphics.centerX - animBitmap.getWidth() / 2;
                    int y = GameGraphics.centerY - animBitmap.getHeight() / 2;
                    canvas.drawBitmap(animBitmap, x, y, paint);
                }
                break;
            default:
                break;
        }
        return 0;
    }

    private static void resetTouchState() {
        hasPendingPrompt = false;
        promptShown = false;
        pendingPrompt = null;
        messageTimeout = 0L;
    }

    /**
     * Phases of state 22. Entry loads a spawn wave and ensures the control panel, the update phase
     * runs until the spawns end, exit clears spawns and sends message 1 to stateRunner, and the
     * draw phase paints the battle.
     */
    private int handleFightState(int command, int nothing) {
        int result = 10;
        switch (command) {
            case 1:
                if (battle != null) {
                    if (battle.isRunning()) {
                        // A running battle loads wave 1 when the current hero is a valid target
                        // and wave 2 otherwise; a battle that is not running loads wave 0.
                        if (battle.isValidTarget(GameDataLoader.currentBattle)) {
                            battle.loadSpawnWave(1);
                        } else {
                            battle.loadSpawnWave(2);
                        }
                    } else {
                        battle.loadSpawnWave(0);
                    }
                    if (userProfile == null) {
                        (userProfile = new BattleControlView(appContext, battleView)).setCallback(this);
                        replacePage(userProfile);
                    }
                    resetTouchState();
                    break;
                }
                return result;
            case 2:
                if (battle != null) {
                    // Once no spawn is left, a running battle goes to 23 and one that is not
                    // running goes to 25, the start animation.
                    if (!battle.hasSpawn()) {
                        return battle.isRunning() ? 23 : 25;
                    }
                    synchronized (emptyBytes) {
                        if (battleView != null) {
                            battleView.update();
                        }
                    }
                    GameDataLoader.scheduleUpdate(false);
                    result = 0;
                }
                return result;
            case 3:
                if (battle != null) {
                    battle.clearSpawns();
                }
                stateRunner.sendEmptyMessage(1);
                System.gc();
                break;
            case 4:
                synchronized (emptyBytes) {
                    if (battleView != null) {
                        battleView.draw(canvas, paint);
                    }
                    break;
                }
            default:
                break;
        }
        return 0;
    }

    /**
     * Phases of state 21. Entry pushes the control panel over the current page, and the update
     * phase advances the view once and moves straight on to state 26.
     */
    private int handleMenuState(int command, int nothing) {
        int result = 10;
        switch (command) {
            case 1:
                if (battle != null) {
                    if (userProfile == null) {
                        HeroSlotLayout menuPage = currentPage();
                        (userProfile = new BattleControlView(appContext, battleView)).setCallback(this);
                        addPage(userProfile);
                        // When the page that was on top has type 20001, switchPage takes it out
                        // from under the new panel and closes it.
                        if (menuPage != null && menuPage.type == 20001) {
                            switchPage(menuPage);
                        }
                    }
                    resetTouchState();
                    break;
                }
                return result;
            case 2:
                if (battle != null) {
                    synchronized (emptyBytes) {
                        battleView.update();
                        return 26;
                    }
                }
                return result;
            case 4:
                synchronized (emptyBytes) {
                    if (battleView != null) {
                        battleView.draw(canvas, paint);
                    }
                    break;
                }
            default:
                break;
        }
        return 0;
    }

    /**
     * Phases of state 26. Entry ensures the control panel and loads the next round's actions into
     * pendingActions, and every update moves on to state 24.
     */
    private int handleListState(int command, int nothing) {
        switch (command) {
            case 1: {
                if (battle == null) {
                    return 10;
                }
                if (userProfile == null) {
                    HeroSlotLayout heroSlotLayout = currentPage();
                    (userProfile = new BattleControlView(appContext, battleView)).setCallback(this);
                    addPage(userProfile);
                    if (heroSlotLayout != null && heroSlotLayout.type == 20001) {
                        switchPage(heroSlotLayout);
                    }
                }
                resetTouchState();
                Vector pending = battle.nextRound();
                pendingActions.clear();
                pendingActions.addAll(pending);
                break;
            }
            case 2:
                return 24;
            case 4:
                synchronized (emptyBytes) {
                    if (battleView != null) {
                        battleView.draw(canvas, paint);
                    }
                    break;
                }
            default:
                break;
        }
        return 0;
    }

    /**
     * Phases of state 24. Entry hands the round's actions to the view, the update phase plays them
     * until the view is idle, exit clears the submission guard, and the draw phase paints the view
     * while swallowing draw errors.
     */
    private int handleSelectState(int command, int nothing) {
        int result = 0;
        switch (command) {
            case 1:
                if (battleView != null && pendingActions != null) {
                    // Actions are grouped by BattleEngine before pendingActions is emptied, so the
                    // view gets its own collection.
                    Vector actions = BattleEngine.groupActions(pendingActions);
                    pendingActions.clear();
                    battleView.setActionQueue(actions);
                }
                // With playSpeed 3, the signal goes out from round 3 onward, and a battle with
                // winner 1 sends it from round 2.
                if (battle != null && (battle.getRound() >= BattleControlView.playSpeed
                        || battle.winner == 1 && battle.getRound() >= 2)) {
                    stateRunner.sendEmptyMessage(2);
                }
                break;
            case 2:
                if (battle != null) {
                    GameDataLoader.scheduleUpdate(false);
                    synchronized (emptyBytes) {
                        if (battleView == null) {
                            break;
                        }
                        battleView.update();
                        if (!battleView.warmShow) {
                            battleView.reset();
                        }
                        // Once the view is idle, a battle that is not running returns 26 for
                        // another round. A running one submits its result once per entry, guarded
                        // by animating.
                        if (battleView.isIdle()) {
                            if (!battle.isRunning()) {
                                result = 26;
                                break;
                            }
                            if (!animating) {
                                animating = true;
                                if (GameDataLoader.currentBattle != null) {
                                    GameDataLoader.currentBattle.resetBattleState();
                                    GameDataLoader.currentBattle.refreshLinkBonuses(true);
                                    GameDataLoader.currentBattle.refreshLinkBonuses(true);
                                }
                                queueMessage(GameDataLoader.buildBattleResultUrl(battle));
                                if (GameDataLoader.currentBattle != null) {
                                    GameDataLoader.currentBattle.setAttr((byte) 28, 1);
                                }
                                if (!battle.isValidTarget(GameDataLoader.currentBattle)) {
                                    GameDataLoader.hasResult = false;
                                }
                                // Without a result, the sprite cache is cleared and 22 moves back
                                // to the fight state. The buff copy below then runs only when a
                                // result exists.
                                if (!GameDataLoader.hasResult) {
                                    GameDataLoader.clearSpriteCache();
                                    result = 22;
                                    break;
                                }
                                // Dead units' buffs are copied into slotCache under the same index
                                // as in mapArray.
                                for (int i = 0; i < GameDataLoader.mapArray.length; i++) {
                                    BattleUnit unit = GameDataLoader.mapArray[i];
                                    if (unit != null && unit.isDead()) {
                                        GameDataLoader.slotCache[i] = unit.buffs;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 3:
                if (animating) {
                    animating = false;
                }
                System.gc();
                break;
            case 4:
                try {
                    synchronized (emptyBytes) {
                        if (battleView != null) {
                            battleView.draw(canvas, paint);
                        }
                        break;
                    }
                } catch (Exception ee) {
                    break;
                }
            default:
                break;
        }
        return result;
    }

    /**
     * State machine step. stateCmd is the state number and stateAddr the phase: 1 enter, 2 update,
     * 3 exit, 4 draw. The value returned from phase 2 is the requested next state, packed with an
     * entry parameter in the second byte, and 0 means stay. Unknown states return 255, whose
     * phases clear the page stack while keeping the main menu.
     */
    public final int runState(int stateCmd, int stateAddr, int state) {
        int loginResult = 5;
        int nextState = 0;
        int pageResult;
        // The common work runs in the update phase of every state before that state's own case:
        // touch delivery, the page result, the idle logout, the tutorial start and the loader
        // tick.
        if (stateAddr == 2) {
            if (hasPendingPrompt) {
                resetInput();
                state = 0;
            }
            HeroSlotLayout heroSlotLayout = currentPage();
            if (heroSlotLayout != null) {
                float touchX;
                float touchY;
                // The page gets the pending point only while a touch state is set; otherwise it
                // receives the -999999 sentinel.
                if (touchState != 0) {
                    touchX = downX;
                    touchY = downY;
                } else {
                    touchY = -999999.0F;
                    touchX = -999999.0F;
                }
                downX = -999999.0F;
                downY = -999999.0F;
                if (heroSlotLayout == null) {
                    pageResult = 0;
                } else {
                    heroSlotLayout.refreshContent();
                    HeroSlotLayout topPage = currentPage();
                    if (topPage != null) {
                        if (!promptShown) {
                            topPage.onCustomEvent(touchX, touchY, touchState);
                        }
                        boolean swiped = swipeFlag;
                    }
                    pageResult = pendingResult;
                }
                // A non-zero pendingResult returns at once, which skips the idle check, the loader
                // tick and the state's own update for this tick.
                if (pageResult != 0) {
                    pendingResult = 0;
                    return pageResult;
                }
                state = 0;
            } else {
                pageResult = 0;
            }
            // After 30 minutes without activity and with a hero loaded, the player goes back to
            // login.
            if (GameDataLoader.currentBattle != null && lastActivityTime > 0L
                    && System.currentTimeMillis() - lastActivityTime > 1800000L) {
                lastActivityTime = -1L;
                GameDataLoader.returnToLogin();
                return nextState;
            }
            // A level-1 hero starts the guide stage once. GameDataLoader.connected works as the
            // latch that keeps it from starting again.
            if (GameDataLoader.currentBattle != null && GameDataLoader.currentBattle.level == 1
                    && !GameDataLoader.isActive() && !GameDataLoader.connected) {
                GameDataLoader.connected = true;
                GameDataLoader.setupStage(1, GameDataLoader.guideId, GameDataLoader.guideStep, true);
            }
            GameDataLoader.tick();
        } else {
            pageResult = 0;
        }
        switch (stateCmd) {
            // State 1 requests state 5 from every phase.
            case 1:
                nextState = 5;
                break;
            // Phases of state 2: entry shows the splash panel, the update phase moves to 5 once it
            // reports finished, and exit hands the panel to pageHandler.
            case 2:
                switch (stateAddr) {
                    case 1:
                        loadingPage = new SplashLogoPanel(appContext);
                        replacePage(loadingPage);
                        break;
                    case 2:
                        if (loadingPage != null && loadingPage.isFinished()) {
                            nextState = 5;
                        }
                        break;
                    case 3:
                        if (loadingPage != null) {
                            postPage(loadingPage);
                            loadingPage = null;
                        }
                        System.gc();
                        break;
                    default:
                        break;
                }
                break;
            // Entry of state 3 loads config, map data, bitmaps, the sine table, tips, sounds and
            // the fragment tables from assets in one step, and the first update moves on to state
            // 6.
            case 3:
                switch (stateAddr) {
                    case 1: {
                        GameConfig.loadConfig();
                        MapRenderer.startLoading();
                        GameGraphics.loadAllBitmaps();
                        GameUtils.initSinTable();
                        GameDataLoader.loadLoadingTips();
                        SoundManager.bgPlay = new MusicPlayer("GAME");
                        SoundManager.am = (AudioManager) appContext.getSystemService("audio");
                        SoundManager.soundPool = new SoundPool(100, 3, 100);
                        SoundManager.soundIds = new HashMap<>();
                        SoundManager.loadSounds();
                        Hashtable data = FileHelper.loadAssetTable("migu_res/fragment/", "frData");
                        GameDataLoader.entryTable.putAll(data);
                        break;
                    }
                    case 2:
                        nextState = 6;
                        break;
                    case 3:
                        System.gc();
                        break;
                    default:
                        break;
                }
                break;
            // Phases of state 4, the update check. Entry creates the update page and starts a
            // patch or package download when a newer package exists; without one it goes on to
            // state 3.
            case 4:
                switch (stateAddr) {
                    case 1:
                        UpdateView.resourcesReady = false;
                        if (listPage == null) {
                            listPage = new UpdateView(appContext, true);
                            replacePage(listPage);
                        }
                        if (apkPatchVersion > 0) {
                            if (!GameUtils.isSdCardMounted()) {
                                // UpdateView.resourcesReady makes the missing-SD-card message go
                                // out once, even though the state stays in place.
                                if (!UpdateView.resourcesReady) {
                                    UpdateView.resourcesReady = true;
                                    sendFrameMessage(5, R.string.TEXT_NO_SD_CARD, onSelectB);
                                }
                                break;
                            }
                            if (patchSize > 0) {
                                MainActivity.gameView.sendFrameMessage(8, 0, null);
                                break;
                            }
                            if (apkSize > 0) {
                                MainActivity.gameView.sendFrameMessage(3, 0, null);
                                break;
                            }
                        }
                        nextState = 3;
                        break;
                    case 2:
                        // The state waits while any resource, package or patch download is
                        // pending, and then moves to state 3.
                        if (resVersion > 0 && patchCount > 0 || apkPatchVersion > 0 && apkSize > 0 || patchSize > 0) {
                            break;
                        }
                        nextState = 3;
                        break;
                    case 3:
                        if (listPage != null) {
                            postPage(listPage);
                            listPage = null;
                        }
                        System.gc();
                        break;
                    default:
                        break;
                }
                break;
            // Phases of state 5, the version check. Entry posts the request. The update phase
            // parses the reply through parsePacketResult, and a negative result is turned into 0,
            // which keeps the machine in this state.
            case 5:
                switch (stateAddr) {
                    case 1: {
                        listPage = new UpdateView(appContext, false);
                        replacePage(listPage);
                        new ResetClickListener(this);
                        if (!GameUtils.isSdCardMounted()) {
                            showAlert(R.string.TEXT_NO_SD_CARD, (View.OnClickListener) null);
                            loginResult = 0;
                            break;
                        }
                        GameUtils.loadPackageInfo();
                        GameUtils.loadDeviceInfo();
                        // Package and device details are loaded before the request is built, since
                        // buildAuthUrl runs right after them.
                        GameDataLoader.postRequest(GameConstants.httpHost + "/q/h?", GameDataLoader.buildAuthUrl());
                        lastFrameTime = System.currentTimeMillis();
                        loginResult = 0;
                        break;
                    }
                    case 2: {
                        byte[] data = GameDataLoader.getPageData();
                        if (data != null) {
                            loginResult = parsePacketResult(data);
                            if (loginResult >= 0) {
                                break;
                            }
                            loginResult = 0;
                            break;
                        }
                        // Each 15-second timeout counts once, because lastFrameTime becomes -1;
                        // the third timeout moves to state 3.
                        if (lastFrameTime > 0L && System.currentTimeMillis() - lastFrameTime > 15000L) {
                            GameView.gameState = 0;
                            lastFrameTime = -1L;
                            retryTimes++;
                            if (retryTimes >= 3) {
                                retryTimes = 0;
                                Log.d("MMO_GAME", "===========no response");
                                loginResult = 3;
                            }
                            break;
                        }
                        // Until data or a timeout arrives, the update page gets message 1 on every
                        // tick.
                        sendFrameMessage(1, 0, null);
                        loginResult = 0;
                        break;
                    }
                    default:
                        loginResult = 0;
                        break;
                }
                nextState = loginResult;
                break;
            // Phases of state 6, the login screen. Entry applies the volumes, clears battle,
            // loader, graphics and command state, and shows the login panel. The update phase
            // waits for the region-list reply.
            case 6:
                switch (stateAddr) {
                    case 1:
                        GameConfig.loadConfig();
                        SoundManager.setBgVolume(GameConfig.bgVolume);
                        SoundManager.setEffVolume(GameConfig.effVolume);
                        if (SoundManager.bgType != 1) {
                            SoundManager.bgType = 1;
                            SoundManager.playBgMusic();
                        }
                        clearGameState();
                        GameDataLoader.reset();
                        GameGraphics.clearPendingLists();
                        GameCommand.clearAll();
                        System.gc();
                        mainPage = null;
                        mapPage = new LoginPanel(appContext);
                        replacePage(mapPage);
                        MainActivity.lastPauseTime = -1L;
                        // Shows one queued login notice per entry, taking it off the list.
                        if (LoginPanel.entries.size() > 0) {
                            showToast((String) LoginPanel.entries.remove(0));
                        }
                        if (MainActivity.pushEnabled) {
                            MainActivity.instance.showSettingsScreen();
                            MainActivity.pushEnabled = false;
                            MainActivity.instance.resetGame();
                        }
                        break;
                    case 2: {
                        if (resendFlag) {
                            resendFlag = false;
                            // lastPauseTime doubles as the send time of this request, and the
                            // update phase measures its 15-second timeout from it.
                            GameDataLoader.postRequest(GameConstants.httpHost + "/q/h?", GameDataLoader.buildBaseUrl());
                            MainActivity.lastPauseTime = System.currentTimeMillis();
                            break;
                        }
                        byte[] data = GameDataLoader.getPageData();
                        if (data != null) {
                            int parsed = parsePacketResult(data);
                            // An unknown reply type (-100) triggers a fresh request, other
                            // negative results drop the prompt, and a non-negative one becomes the
                            // next state, such as 8 for a region list.
                            if (parsed == -100) {
                                GameDataLoader.postRequest(GameConstants.httpHost + "/q/h?", GameDataLoader.buildBaseUrl());
                                MainActivity.lastPauseTime = System.currentTimeMillis();
                                break;
                            }
                            if (parsed < 0) {
                                resetTouchState();
                                break;
                            }
                            nextState = parsed;
                            break;
                        }
                        // If no reply comes within 15 seconds, the machine moves to region select
                        // with the lists it already has.
                        if (System.currentTimeMillis() - MainActivity.lastPauseTime > 15000L
                                && MainActivity.lastPauseTime > 0L) {
                            MainActivity.lastPauseTime = -1L;
                            nextState = 8;
                        }
                        break;
                    }
                    case 3:
                        if (mapPage != null) {
                            postPage(mapPage);
                            mapPage = null;
                        }
                        System.gc();
                        break;
                    case 4:
                        GameGraphics.clearCanvas(canvas);
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                nextState = handleRegionSelect(stateAddr, state);
                break;
            // A non-zero page result has already returned earlier in this call, so states 9 and 37
            // change only through pendingResult or queued commands.
            case 9:
                nextState = pageResult;
                break;
            // Phases of state 10, the main screen. Entry builds the menu panel once, the update
            // phase runs the main tick, exit recycles map bitmaps, and the draw phase paints the
            // map and times it.
            case 10:
                switch (stateAddr) {
                    case 1:
                        clearGameState();
                        if (mainPage == null) {
                            mainPage = new MenuButtonPanel(appContext);
                            replacePage(mainPage);
                        }
                        // With a prompt raised, the main page is shown through dialogHandler as if
                        // coming from the right.
                        if (hasPendingPrompt) {
                            showPageAnimated(mainPage, true);
                        }
                        GameGraphics.currentHero = GameDataLoader.currentBattle;
                        MapRenderer.loadClouds();
                        break;
                    case 2: {
                        long startMillis = System.currentTimeMillis();
                        // Switches to background track 2 only when SoundManager reports it as the
                        // current type and it is not already the one playing.
                        if (SoundManager.bgType != 2 && SoundManager.currentBgType() == 2) {
                            SoundManager.bgType = 2;
                            SoundManager.playBgMusic();
                        }
                        if (!needRedraw) {
                            nextState = 11;
                        } else {
                            GameDataLoader.processEvents();
                            // Only the first closed page is checked each tick; while it is still
                            // shown or on top, later closed pages wait behind it.
                            if (pageStack.size() > 0) {
                                HeroSlotLayout closed = (HeroSlotLayout) pageStack.get(0);
                                if (closed != null && closed != currentPage() && !closed.isShown()) {
                                    pageStack.remove(0);
                                    BitmapCache.release(closed.items);
                                }
                                if (pageStack.size() == 0) {
                                    System.gc();
                                }
                            }
                            MapRenderer.updateClouds();
                            if (mainPage != null) {
                                GameDataLoader.updatePlayer(GameDataLoader.currentBattle);
                            }
                            // Applies one fling step per tick, so a fling of 20 steps lasts 20
                            // ticks.
                            if (flingOffsets.size() > 0) {
                                int scroll = MapRenderer.scrollX;
                                MapRenderer.scrollX = ((Integer) flingOffsets.remove(0)).intValue() + scroll;
                            }
                            long now = System.currentTimeMillis();
                            // Each tick pushes the next refresh time refreshInterval ahead of now.
                            GameDataLoader.nextRefreshTime = GameDataLoader.refreshInterval + now;
                            // The level tip waits until the hero reaches level 5. It closes any
                            // page above the main menu first, then posts message 20067 once.
                            if (GameDataLoader.levelTipPending && GameDataLoader.currentBattle != null
                                    && GameDataLoader.currentBattle.level >= 5) {
                                HeroSlotLayout top = currentPage();
                                if (!(top instanceof MenuButtonPanel)) {
                                    switchPage(top);
                                }
                                Message.obtain(uiHandler, 20067).sendToTarget();
                                GameDataLoader.levelTipPending = false;
                            }
                            if (GameDataLoader.currentTask != null) { // the login reward panel of packet 13
                                Message.obtain(uiHandler, 20063, GameDataLoader.currentTask).sendToTarget();
                                GameDataLoader.currentTask = null;
                            }
                            // A random tip is offered only when nothing else is open or busy, the
                            // top page has type 1, and either 30 seconds have passed since the
                            // last activity or ten minutes since startTime.
                            if (!GameDataLoader.isActive() && !busy && !GameDataLoader.connected2
                                    && !GameDataLoader.tipShowing && dialogPage == null && userProfile == null
                                    && guildView == null && rankView == null) {
                                HeroSlotLayout top = currentPage();
                                if (top != null && top.type == 1 && (lastActivityTime > 0L
                                        && now - lastActivityTime > 30000L || now - startTime > 600000L)) {
                                    int tipCount = GuildTipDialog.pickRandomType();
                                    if (tipCount > 0) {
                                        GameDataLoader.tipShowing = true;
                                        Message.obtain(uiHandler, 20070, tipCount, 0).sendToTarget();
                                    }
                                }
                            }
                            // Queued rewards take priority over queued events. busy is set here
                            // and not cleared in this method, so later rewards and events wait
                            // until it becomes false again.
                            if (GameDataLoader.records.size() > 0) {
                                if (!GameDataLoader.isActive() && !busy) {
                                    busy = true;
                                    // On a scale above 1.0, the reward's positive amounts are
                                    // written to attributes 17, 15 and 45 before its dialog is
                                    // posted; otherwise message 20056 is posted and the reward
                                    // stays queued.
                                    if (GameGraphics.scale > 1.0) {
                                        LevelReward reward = (LevelReward) GameDataLoader.records.remove(0);
                                        if (reward != null && GameDataLoader.currentBattle != null && reward.money3 > 0) {
                                            GameDataLoader.currentBattle.setAttr((byte) 17, reward.money3);
                                        }
                                        if (reward != null && GameDataLoader.currentBattle != null && reward.money1 > 0) {
                                            GameDataLoader.currentBattle.setAttr((byte) 15, reward.money1);
                                        }
                                        if (reward != null && GameDataLoader.currentBattle != null && reward.energy > 0) {
                                            GameDataLoader.currentBattle.setAttr((byte) 45, reward.energy);
                                        }
                                        MainActivity.instance.beginDialog();
                                        Message.obtain(uiHandler, 20024, reward).sendToTarget();
                                        MainActivity.instance.endDialog();
                                    } else {
                                        MainActivity.instance.beginDialog();
                                        Message.obtain(uiHandler, 20056).sendToTarget();
                                        MainActivity.instance.endDialog();
                                    }
                                }
                            } else if (!busy && GameDataLoader.eventList.size() > 0) {
                                GameDataLoader.addAllTasks(GameDataLoader.eventList);
                                GameDataLoader.eventList.clear();
                            }
                            // Pending commands run, then the touch point is cleared, so a point
                            // not used by the page this tick is dropped.
                            CommandHandler.runPendingCommand();
                            onIdle(true);
                            downX = -999999.0F;
                            downY = -999999.0F;
                            GameCommand.purgeDelayed();
                            // Bit 2 of the command result moves to state 11. A negative
                            // scheduleUpdate result moves to 99, which ends the render loop.
                            if ((GameCommand.runPending() & 2) != 0) {
                                nextState = 11;
                            } else if (GameDataLoader.scheduleUpdate(true) < 0) {
                                nextState = 99;
                            }
                        }
                        // maxLogicTime and maxDrawTime keep the longest update and draw times seen
                        // so far.
                        long elapsed = System.currentTimeMillis() - startMillis;
                        if (elapsed > GameUtils.maxLogicTime) {
                            GameUtils.maxLogicTime = elapsed;
                        }
                        break;
                    }
                    case 3:
                        MapRenderer.recycleBitmaps();
                        break;
                    case 4: {
                        GameGraphics.clearCanvas(canvas);
                        long startMillis = System.currentTimeMillis();
                        MapRenderer.draw(canvas, true, paint);
                        // pageDirty lets playEffect draw through backBuffer over the map.
                        if (pageDirty) {
                            GameGraphics.playEffect(backBuffer);
                        }
                        // The prompt is dropped and the main page shown once the map has finished
                        // drawing.
                        if (hasPendingPrompt && !MapRenderer.isDrawing) {
                            resetTouchState();
                            showPageAnimated(mainPage, false);
                        }
                        long elapsed = System.currentTimeMillis() - startMillis;
                        if (elapsed > GameUtils.maxDrawTime) {
                            GameUtils.maxDrawTime = elapsed;
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 11:
                nextState = handleStateCmd(stateAddr, state);
                break;
            case 12:
                nextState = startInstall(stateAddr, state);
                break;
            // Phases of state 15: entry shows hero selection, exit clears every page, and the draw
            // phase clears the canvas.
            case 15:
                switch (stateAddr) {
                    case 1:
                        replacePage(new HeroSelectView(appContext));
                        break;
                    case 3:
                        clearPages(false);
                        break;
                    case 4:
                        GameGraphics.clearCanvas(canvas);
                        break;
                    default:
                        break;
                }
                break;
            // Phases of state 16, character creation. The panel is built once per entry and closed
            // on exit, and the draw phase clears the canvas only while it exists.
            case 16:
                switch (stateAddr) {
                    case 1:
                        if (chatPage == null) {
                            chatPage = new CharacterCreateView(appContext);
                            chatPage.setCallback(this);
                            replacePage(chatPage);
                        }
                        MainActivity.instance.showRankScreen();
                        break;
                    case 3:
                        if (chatPage != null) {
                            postPage(chatPage);
                            chatPage = null;
                        }
                        clearPages(false);
                        break;
                    case 4:
                        if (chatPage != null) {
                            GameGraphics.clearCanvas(canvas);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 17:
                nextState = handleDraw(stateAddr, state);
                break;
            case 19:
                nextState = resetGame(stateAddr, state, true);
                break;
            case 20:
                switch (stateAddr) {
                    case 1:
                        // Entry of state 20 raises the empty prompt and nothing else, so the state
                        // waits for an outside change.
                        setPendingPrompt("");
                        break;
                    default:
                        break;
                }
                break;
            case 21:
                nextState = handleMenuState(stateAddr, state);
                break;
            case 22:
                nextState = handleFightState(stateAddr, state);
                break;
            // Phases of state 23, the battle end. Entry reads every battle field it needs before
            // clearGameState drops the battle, then chooses the result screen; the update phase
            // only schedules updates.
            case 23:
                switch (stateAddr) {
                    case 1: {
                        if (battle == null) {
                            showPageAnimated(MainActivity.gameView.mainPage, false);
                            nextState = 10;
                            break;
                        }
                        int battleId = battle.battleId;
                        int mapId = battle.mapId;
                        byte winner = battle.winner;
                        byte tempoLevel = battle.getTempoLevel();
                        boolean validTarget = battle.isValidTarget(GameDataLoader.currentBattle);
                        int stageIndex = battle.stageIndex;
                        byte levelIndex = battle.levelIndex;
                        clearGameState();
                        // Background track 6 follows a battle where the hero was a valid target,
                        // and track 7 follows the others.
                        SoundManager.bgType = validTarget ? 6 : 7;
                        SoundManager.playBgMusic();
                        // Any winner other than 0 or 5 shows the result view and sets
                        // pendingResult to 10, so the next update returns to the main screen.
                        if (winner != 0 && winner != 5) {
                            pendingResult = 10;
                            GameDataLoader.clearSpriteCache();
                            replacePage(new BattleResultView(appContext, battleId, winner));
                            showPageAnimated(MainActivity.gameView.mainPage, false);
                            break;
                        }
                        if (!validTarget) {
                            BattleFailDialog battleFailDialog = new BattleFailDialog(appContext, mapId, stageIndex,
                                    levelIndex, winner);
                            MainActivity.gameView.replacePage(battleFailDialog);
                            pendingResult = 10;
                            GameDataLoader.clearSpriteCache();
                            showPageAnimated(MainActivity.gameView.mainPage, false);
                            break;
                        }
                        // Tempo level 0 skips the lottery: winner 0 posts message 20001 and winner
                        // 5 posts 20040 before returning to state 10. A non-zero tempo level shows
                        // the lottery, and the state is left as it is.
                        if (tempoLevel == 0) {
                            if (winner == 0) {
                                Message.obtain(uiHandler, 20001).sendToTarget();
                            } else if (winner == 5) {
                                Message.obtain(uiHandler, 20040).sendToTarget();
                            }
                            pendingResult = 10;
                            GameDataLoader.clearSpriteCache();
                            showPageAnimated(MainActivity.gameView.mainPage, false);
                            break;
                        }
                        replacePage(new LotteryView(appContext, winner, battleId, mapId, tempoLevel));
                        break;
                    }
                    case 2:
                        GameDataLoader.scheduleUpdate(false);
                        break;
                    default:
                        break;
                }
                break;
            case 24:
                nextState = handleSelectState(stateAddr, state);
                break;
            case 25:
                nextState = handleBattleAnim(stateAddr, state);
                break;
            case 26:
                nextState = handleListState(stateAddr, state);
                break;
            case 28:
                nextState = handleBattleState(stateAddr, state);
                break;
            case 37:
                nextState = pageResult;
                break;
            // Phases of state 38, registration. The update phase posts the request when
            // reconnectFlag is set and waits for the reply; on success the device identifiers
            // become the stored username and password, and the machine moves to login.
            case 38:
                switch (stateAddr) {
                    case 1:
                        serverPage = new LoginView(appContext, (short) -1);
                        serverPage.setCallback(this);
                        replacePage(serverPage);
                        break;
                    case 2: {
                        if (reconnectFlag) {
                            reconnectFlag = false;
                            GameDataLoader.postRequest(GameConstants.httpHost + "/q/h?",
                                    GameDataLoader.buildRegisterUrl(GameDataLoader.iccid, GameDataLoader.imsi, "", ""));
                            lastPingTime = System.currentTimeMillis();
                            break;
                        }
                        byte[] data = GameDataLoader.getPageData();
                        if (data != null) {
                            int parsed = parsePacketResult(data);
                            if (parsed == -100) {
                                GameDataLoader.postRequest(GameConstants.httpHost + "/q/h?",
                                        GameDataLoader.buildRegisterUrl(GameDataLoader.iccid, GameDataLoader.imsi, "", ""));
                                lastPingTime = System.currentTimeMillis();
                                break;
                            }
                            if (registered && parsed >= 0) {
                                GameConfig.username = GameDataLoader.iccid;
                                GameConfig.password = GameDataLoader.imsi;
                                GameConfig.saveConfig();
                                nextState = 6;
                            }
                            break;
                        }
                        // After 15 seconds without a reply the timestamp is only cleared; no new
                        // request is sent.
                        if (System.currentTimeMillis() - lastPingTime > 15000L && lastPingTime > 0L) {
                            lastPingTime = -1L;
                        }
                        break;
                    }
                    case 3:
                        if (serverPage != null) {
                            postPage(serverPage);
                            serverPage = null;
                        }
                        System.gc();
                        break;
                    case 4:
                        GameGraphics.clearCanvas(canvas);
                        break;
                    default:
                        break;
                }
                break;
            case 44:
                nextState = handleResState(stateAddr, state);
                break;
            case 99:
                nextState = 99;
                break;
            case 255:
                switch (stateAddr) {
                    case 1:
                        clearPages(true);
                        break;
                    case 3:
                        clearPages(true);
                        break;
                    default:
                        break;
                }
                break;
            default:
                nextState = 255;
                break;
        }
        return nextState;
    }

    /**
     * Handles one server packet by its first byte. Most cases parse through GameDataLoader, toast
     * any error text, and post a refresh to pageHandler only when the matching page is on top. The
     * return value is 0 or a result such as 3, 4, 6, 8, 10, 15, 16 or 19, the same numbers
     * runState uses for states. Unknown types set GameUtils.lastError and return -100, and empty
     * data returns 0.
     */
    public final int handlePacket(byte[] data) throws Exception {
        int dialogState = 1;
        int returnValue = 0;
        if (data != null && data.length > 0) {
            int msgType = data[0];
            switch (msgType) {
                // Sync results. While the main menu is on top, a server time inside the window
                // from lastTick to elapsedTime may post the free-hire hint. dialogHandler then
                // gets show 1 for heroes below level 10, or with no hero, and otherwise 1 only
                // outside that window.
                case 12: {
                    int syncResult = GameDataLoader.applySyncResults(data);
                    HeroSlotLayout page = currentPage();
                    if (page instanceof MenuButtonPanel) {
                        int outsideEvent;
                        if (GameUtils.getServerTime() > GameDataLoader.lastTick
                                && GameUtils.getServerTime() < GameDataLoader.elapsedTime) {
                            if (HireHeroView.isFreeHireAvailable()) {
                                Message.obtain(pageHandler, 1, 6, 800028, MainActivity.gameView.mainPage).sendToTarget();
                            }
                            outsideEvent = 0;
                        } else {
                            outsideEvent = 1;
                        }
                        int show = GameDataLoader.currentBattle == null || GameDataLoader.currentBattle.level < 10
                                ? 1 : outsideEvent;
                        Message.obtain(dialogHandler, 1, show != 0 ? 1 : 0, 1, page).sendToTarget();
                    }
                    returnValue = syncResult;
                    break;
                }
                // Role info. Link bonuses are refreshed after parsing so the hero's stats include
                // them.
                case 13:
                    returnValue = GameDataLoader.parseRoleInfo(data);
                    if (GameDataLoader.currentBattle != null) {
                        GameDataLoader.currentBattle.refreshLinkBonuses(true);
                        GameDataLoader.currentBattle.refreshLinkBonuses(true);
                    }
                    break;
                case 15: {
                    Vector chatList = new Vector<>();
                    StringBuffer buffer = new StringBuffer();
                    GameUtils.lastError = "";
                    returnValue = GameDataLoader.parseChatPacket(data, chatList, buffer);
                    String text = buffer.toString().trim();
                    if (text.length() > 0) {
                        // drop a leading "[[...]]\n" header
                        int start = text.indexOf("[[");
                        int end;
                        if (start >= 0) {
                            end = text.indexOf("]]\n", start);
                        } else {
                            end = -1;
                        }
                        // For "[[t]]\nHi", start is 0 and end is 3; adding 3 gives 6, so the toast
                        // reads Hi.
                        if (end > 0) {
                            end += 3;
                            text = text.substring(end);
                        }
                        showToast(text);
                    }
                    // The page on top decides which refresh goes out: hero list 20016, stock
                    // 20058, or player info 20027 with arg1 1.
                    HeroSlotLayout page = currentPage();
                    if (page != null && page instanceof view.HeroListPanel) {
                        Message.obtain(pageHandler, 20016, page).sendToTarget();
                    } else if (page != null && page instanceof StockPanel) {
                        Message.obtain(pageHandler, 20058, page).sendToTarget();
                    } else if (page != null && page instanceof PlayerInfoPanel) {
                        Message.obtain(pageHandler, 20027, 1, 0, page).sendToTarget();
                    }
                    break;
                }
                case 16: {
                    new ArrayList<>();
                    StringBuffer errorMessageText = new StringBuffer();
                    int status = GameDataLoader.parseStatusText(data, errorMessageText);
                    if (errorMessageText.length() > 0) {
                        showToast(errorMessageText.toString());
                        returnValue = status;
                        break;
                    }
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page != null && page.type == 20020) {
                        Message.obtain(pageHandler, 20020, page).sendToTarget();
                    }
                    break;
                }
                // Monster list. The page's list is cleared before the new entries are added, so it
                // holds only this packet's monsters.
                case 17: {
                    ArrayList monsters = new ArrayList<>();
                    StringBuffer buffer = new StringBuffer();
                    int result = GameDataLoader.parseItemList(data, buffer, monsters);
                    if (buffer.length() > 0) {
                        showToast(buffer.toString());
                        returnValue = result;
                        break;
                    }
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page != null && page.type == 20028) {
                        ((MonsterBattlePanel) page).monsters.clear();
                        ((MonsterBattlePanel) page).monsters.addAll(monsters);
                        Message.obtain(pageHandler, 20028, page).sendToTarget();
                    }
                    break;
                }
                case 18:
                    returnValue = GameDataLoader.parseSystemInfo(data);
                    break;
                case 19: {
                    StringBuffer msg = new StringBuffer();
                    int result = GameDataLoader.parseResultCode(data, msg);
                    if (msg.length() > 0) {
                        showToast(msg.toString());
                        returnValue = result;
                        break;
                    }
                    if (mailbox != null) {
                        Message.obtain(pageHandler, 20049, mailbox).sendToTarget();
                    }
                    break;
                }
                // Refresh response. A negative parse shows GameUtils.lastError and skips the page
                // refresh.
                case 20: {
                    if (GameDataLoader.parseRefreshResponse(data, new ArrayList()) < 0) {
                        showToast(GameUtils.lastError);
                        break;
                    }
                    HeroSlotLayout page = currentPage();
                    if (page != null && page.type == 20021) {
                        Message.obtain(pageHandler, 20021, 2, 0, page).sendToTarget();
                    }
                    break;
                }
                case 22: {
                    StringBuffer msg = new StringBuffer();
                    GameDataLoader.parseMailAction(data, msg);
                    if (msg.toString().trim().length() > 0) {
                        // A reply flagged as cancelled shows the gift-success text in place of the
                        // server message, and the flag is cleared.
                        if (GameDataLoader.wasCancelled) {
                            GameDataLoader.wasCancelled = false;
                            showToast(TextTable.getText(R.string.TEXT_GET_GIFT_SUCC));
                            break;
                        }
                        showToast(msg.toString());
                    }
                    break;
                }
                case 23:
                    GameDataLoader.parseNameResponse(data);
                    break;
                case 24:
                    GameDataLoader.parseInitResponse(data, new StringBuffer());
                    break;
                case 25: {
                    if (GameDataLoader.parseInitData(data) < 0) {
                        showToast(TextTable.getColoredText(R.string.TEXT_ERROR, 0));
                        break;
                    }
                    HeroSlotLayout page = currentPage();
                    if (page != null && page.type == 20058) {
                        Message.obtain(pageHandler, 20058, 0, 0, page).sendToTarget();
                    }
                    break;
                }
                // Boss info. The parsed boss data goes into a static on BossBattleView, and the
                // rank list onto the page, before the refresh.
                case 26: {
                    ArrayList rankList = new ArrayList<>();
                    EventInfo2 bossInfo = new EventInfo2();
                    StringBuffer buffer = new StringBuffer();
                    int result = GameDataLoader.parseBagItems(data, buffer, rankList, bossInfo);
                    if (buffer.length() > 0) {
                        showToast(buffer.toString());
                        returnValue = result;
                        break;
                    }
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page != null && page.type == 20061) {
                        BossBattleView.bossInfo = bossInfo;
                        ((BossBattleView) page).rankList = rankList;
                        Message.obtain(pageHandler, 20061, page).sendToTarget();
                    }
                    break;
                }
                // The same record list feeds either the rank panel (20019) or the hire view's tips
                // (20071 with arg1 3), whichever is on top.
                case 28: {
                    ArrayList itemsArr = GameDataLoader.parseRecordList(data);
                    HeroSlotLayout page = currentPage();
                    if (page != null && page instanceof RankPanel) {
                        RankPanel rankPanel = (RankPanel) page;
                        rankPanel.rankList = itemsArr;
                        Message.obtain(pageHandler, 20019, rankPanel).sendToTarget();
                        break;
                    }
                    if (page != null && page instanceof HireHeroView) {
                        HireHeroView hireHeroView = (HireHeroView) page;
                        hireHeroView.tipsList = itemsArr;
                        Message.obtain(pageHandler, 20071, 3, 0, hireHeroView).sendToTarget();
                    }
                    break;
                }
                case 29: {
                    ArrayList targets = new ArrayList<>();
                    GameDataLoader.parseRewardList(data, targets);
                    HeroSlotLayout page = currentPage();
                    if (page != null && page instanceof ChallengeView) {
                        ChallengeView challengeView = (ChallengeView) page;
                        challengeView.rankedTargets = targets;
                        Message.obtain(pageHandler, 20018, challengeView).sendToTarget();
                    }
                    break;
                }
                // Both types carry a new battle. It replaces the old one under the emptyBytes
                // lock, and pendingResult 28 sends the machine to the battle setup state on the
                // next update.
                case 32:
                case 35: {
                    BattleEngine newBattle = GameDataLoader.parseSelfInfo(data);
                    if (newBattle != null) {
                        synchronized (emptyBytes) {
                            clearGameState();
                            battle = newBattle;
                        }
                        pendingResult = 28;
                    }
                    break;
                }
                // A failed reply returns to the main page and queues a fresh batch request,
                // returning 10.
                case 33:
                    returnValue = GameDataLoader.parseReply(data);
                    if (returnValue < 0) {
                        showPageAnimated(MainActivity.gameView.mainPage, false);
                        queueMessage(GameDataLoader.buildBattleUrl(GameDataLoader.getVersion(), null, false));
                        returnValue = 10;
                    }
                    break;
                case 34:
                    if (GameDataLoader.parseItemPack(data) < 0) {
                        returnValue = 10;
                        break;
                    }
                    if (MainActivity.gameView.dialogPage != null) {
                        Message.obtain(pageHandler, 20032, 3, 0, MainActivity.gameView.dialogPage).sendToTarget();
                    }
                    break;
                // Lottery reward type and multiplier arrive through the two-element array and are
                // applied only when the lottery page is on top.
                case 37: {
                    int[] result = new int[2];
                    if (GameDataLoader.parseBattleResult(data, result) < 0) {
                        returnValue = 10;
                        break;
                    }
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page != null && page instanceof LotteryView) {
                        LotteryView lotteryView = (LotteryView) page;
                        lotteryView.rewardType = result[0];
                        lotteryView.rewardMuliple = result[1];
                        Message.obtain(pageHandler, 20002, lotteryView).sendToTarget();
                    }
                    break;
                }
                case 38: {
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    DataInputStream dis = new DataInputStream(bais);
                    dis.readByte();
                    GameDataLoader.readTables(dis);
                    break;
                }
                // Hire dialog. The reply is delayed so the dialog's animation runs at least 1.5
                // seconds: a reply 600 ms after lastAnimTime sleeps 900 ms on this thread.
                case 39: {
                    StringBuffer msg = new StringBuffer();
                    int count = GameDataLoader.parseBagResponse(data, msg);
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page != null && page instanceof HireHeroDialog) {
                        HireHeroDialog hireHeroDialog = (HireHeroDialog) page;
                        long curTime = System.currentTimeMillis();
                        if (hireHeroDialog.lastAnimTime > 0L && curTime - hireHeroDialog.lastAnimTime < 1500L) {
                            sleepAtLeast(1500L - (curTime - hireHeroDialog.lastAnimTime));
                        }
                        if (msg.length() > 0) {
                            showToast(msg.toString());
                        } else {
                            // State 1 means an error was shown, 2 a single hire and 4 several; the
                            // dialog receives it as arg1 of message 20014.
                            dialogState = count > 1 ? 4 : 2;
                        }
                        Message.obtain(pageHandler, 20014, dialogState, 0, hireHeroDialog).sendToTarget();
                    }
                    break;
                }
                case 40: {
                    StringBuffer buffer = new StringBuffer();
                    ArrayList heroList = new ArrayList<>();
                    int heroType = GameDataLoader.parseHeroList(data, heroList, buffer);
                    String errstr = buffer.toString().trim();
                    if (errstr.length() > 0) {
                        showToast(errstr);
                        break;
                    }
                    // Hero list kind: 1 adds users to the cache or to the friends page, 2 the
                    // blacklist, 9 replaces friend requests and 8 replaces nearby players. Each
                    // kind refreshes the friends page with its own arg1.
                    if (heroType == 1) {
                        HeroSlotLayout page = MainActivity.gameView.currentPage();
                        if (page != null && page.type == 20012) {
                            for (int i = 0; i < heroList.size(); i++) {
                                GameDataCache.putUserEntry((Hero) heroList.get(i));
                            }
                            Message.obtain(pageHandler, 20012, 1, 0, page).sendToTarget();
                        }
                        if (page != null && page.type == 20021) {
                            ((FriendsView) page).friends.addAll(heroList);
                            Message.obtain(pageHandler, 20021, 1, 0, page).sendToTarget();
                        }
                        break;
                    }
                    if (heroType == 2) {
                        HeroSlotLayout page = MainActivity.gameView.currentPage();
                        if (page != null && page.type == 20021) {
                            ((FriendsView) page).blacklist.addAll(heroList);
                            Message.obtain(pageHandler, 20021, 3, 0, page).sendToTarget();
                        }
                        break;
                    }
                    if (heroType == 9) {
                        HeroSlotLayout page = MainActivity.gameView.currentPage();
                        if (page != null && page.type == 20021) {
                            ((FriendsView) page).requests.clear();
                            ((FriendsView) page).requests.addAll(heroList);
                            Message.obtain(pageHandler, 20021, 4, 0, page).sendToTarget();
                        }
                        break;
                    }
                    if (heroType == 8) {
                        HeroSlotLayout page = MainActivity.gameView.currentPage();
                        if (page != null && page.type == 20021) {
                            ((FriendsView) page).lookAround.clear();
                            ((FriendsView) page).lookAround.addAll(heroList);
                            Message.obtain(pageHandler, 20021, 5, 0, page).sendToTarget();
                        }
                    }
                    break;
                }
                case 41:
                    if (GameDataLoader.parseGuideData(data) < 0) {
                        showToast(TextTable.getColoredText(R.string.TEXT_ERROR, 0));
                        break;
                    }
                    if (guildView != null) {
                        Message.obtain(pageHandler, 20051, 0, 0, guildView).sendToTarget();
                    }
                    break;
                // Quest and card lists. hireInfoLoaded is cleared here and set again by packet 50.
                case 42: {
                    ArrayList cardList = new ArrayList<>();
                    ArrayList heroList = new ArrayList<>();
                    if (GameDataLoader.parseQuestList(data, cardList, heroList) >= 0) {
                        GameDataLoader.currentBattle.hireInfoLoaded = false;
                        HeroSlotLayout page = MainActivity.gameView.currentPage();
                        if (page != null && page instanceof HireHeroView) {
                            HireHeroView hireHeroView = (HireHeroView) page;
                            hireHeroView.cardList = cardList;
                            hireHeroView.heroList = heroList;
                            Message.obtain(pageHandler, 20071, 1, 0, page).sendToTarget();
                        }
                    }
                    break;
                }
                case 44: {
                    StringBuffer buffer = new StringBuffer();
                    ItemProperties property = new ItemProperties();
                    int result = GameDataLoader.parseEquipState(data, property, buffer);
                    if (buffer.length() > 0) {
                        showToast(buffer.toString());
                        returnValue = result;
                        break;
                    }
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page != null && page.type == 20017) {
                        ((TopHeroView) page).hireState = property;
                        Message.obtain(pageHandler, 20017, page).sendToTarget();
                    }
                    break;
                }
                // Quest result. The page is read without a null check and refreshed only when it
                // has type 20005, on the sculpt tab.
                case 46: {
                    StringBuffer buffer = new StringBuffer();
                    returnValue = GameDataLoader.parseQuestPacket(data, buffer);
                    String text = buffer.toString().trim();
                    if (text.length() > 0) {
                        showToast(text);
                        break;
                    }
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page.type != 20005) {
                        break;
                    }
                    Message.obtain(pageHandler, 20005, EquipUpgradeView.tabSculpt, 0, page).sendToTarget();
                    break;
                }
                case 47: {
                    if (GameDataLoader.parseAvatarList(data) < 0) {
                        showToast(GameUtils.lastError);
                        break;
                    }
                    HeroSlotLayout page = currentPage();
                    if (page != null && page.type == 20055) {
                        Message.obtain(pageHandler, 20055, 0, 0, page).sendToTarget();
                    }
                    break;
                }
                case 48: {
                    if (GameDataLoader.parseHeroUpdate(data) < 0) {
                        showToast(GameUtils.lastError);
                        break;
                    }
                    HeroSlotLayout page = currentPage();
                    if (page != null && page.type == 20055) {
                        Message.obtain(pageHandler, 20055, 0, 0, page).sendToTarget();
                    }
                    break;
                }
                case 49: {
                    int value = GameDataLoader.parseIntResponse(data);
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page != null && page instanceof view.GemBoardView) {
                        Message.obtain(pageHandler, 20030, 3, value, page).sendToTarget();
                    }
                    break;
                }
                case 50:
                    if (GameDataLoader.parseEquipResponse(data, new StringBuffer()) >= 0) {
                        GameDataLoader.currentBattle.hireInfoLoaded = true;
                        HeroSlotLayout page = MainActivity.gameView.currentPage();
                        if (page != null && page instanceof HireHeroView) {
                            Message.obtain(pageHandler, 20071, 0, 0, page).sendToTarget();
                        }
                    }
                    break;
                case 54:
                    if (GameDataLoader.parseAuthResponse(data) < 0) {
                        showToast(GameUtils.lastError);
                        break;
                    }
                    returnValue = 16;
                    break;
                case 55: {
                    ArrayList list = new ArrayList<>();
                    if (GameDataLoader.parseItemResponse(data, list) < 0) {
                        showToast(GameUtils.lastError);
                        break;
                    }
                    if (rankView != null) {
                        rankView.rankLists.put(GameDataLoader.codeMap[rankView.selectedIndex10], list);
                        rankView.rankFlags.put(GameDataLoader.codeMap[rankView.selectedIndex10], 1);
                        Message.obtain(pageHandler, 20072, 0, 0, rankView).sendToTarget();
                    }
                    break;
                }
                // Server list for resource downloads. With nothing downloaded and no total size
                // known, the result is 3 (asset load); an error text goes to the update page.
                case 57:
                    serverList = GameDataLoader.parseNameList(data);
                    if (UpdateView.downloadedBytes == 0L && UpdateView.totalBytes == 0L) {
                        returnValue = 3;
                        break;
                    }
                    if (GameUtils.lastError != null && GameUtils.lastError.length() > 0) {
                        sendFrameMessage(5, 0, GameUtils.lastError);
                        break;
                    }
                    // A random server is taken off the list, so a later pick does not reuse it.
                    // netHandler gets it as message 1, and 4 is returned.
                    if (serverList != null && serverList.size() > 0) {
                        int pick = GameUtils.randomBelow(serverList.size());
                        String server = (String) serverList.remove(pick);
                        Message.obtain(netHandler, 1, server).sendToTarget();
                        returnValue = 4;
                        break;
                    }
                    sendFrameMessage(5, 0, TextTable.getText(R.string.TEXT_UPDATE_RES_NO_SERVER));
                    break;
                // Resource pack. Type 0 is the client package, and any other type is resources;
                // each goes to its own applier, whose result becomes the return value.
                case 58: {
                    ResourcePatch patch = GameDataLoader.parseResourcePacket(data);
                    if (patch == null) {
                        sendFrameMessage(5, 0, GameUtils.lastError != null && GameUtils.lastError.length() > 0
                                ? GameUtils.lastError : TextTable.getText(R.string.TEXT_FAIL_UPDATE_RES));
                        break;
                    }
                    if (patch.type == 0) {
                        returnValue = applyClientUpdate(patch);
                        break;
                    }
                    returnValue = applyResUpdate(patch);
                    break;
                }
                // Config pack. On success, with the server list panel showing, the last region's
                // hosts go to netHandler; without the panel it returns 8.
                case 59: {
                    int result = GameDataLoader.parseConfigPack(data);
                    if (result >= 0) {
                        GameConfig.saveConfig();
                        if (ServerListPanel.showing) {
                            if (GameConfig.regionName != null && !"".equals(GameConfig.regionName.trim())) {
                                byte regionPos = GameUtils.indexOfString(GameUtils.labelNames, GameConfig.regionName);
                                if (regionPos >= 0 && regionPos < GameUtils.valueNames.length) {
                                    Message.obtain(netHandler, 0, GameUtils.valueNames[regionPos]).sendToTarget();
                                    break;
                                }
                                showToast(TextTable.getText(R.string.TEXT_ERROR_REGION_SELECT));
                                break;
                            }
                            showToast(TextTable.getText(R.string.TEXT_ERROR_NO_LAST_REGION));
                            break;
                        }
                        returnValue = 8;
                        break;
                    }
                    // Failure -11 shows no toast and -45 shows the server notice; every failure
                    // returns 6, the login state.
                    if (result != -11) {
                        String str = GameUtils.errorMessage((int) (byte) result);
                        if (result == -45) {
                            showToast(GameDataLoader.serverNotice);
                        } else {
                            showToast(str);
                        }
                    }
                    returnValue = 6;
                    break;
                }
                // Login reply. Exactly one role is selected at once and returns 19; several return
                // 15 (hero select); none returns 16 (character creation). The region URL and
                // config are saved before 19 or 16 is returned.
                case 60: {
                    if (GameDataLoader.parseLoginResponse(data) < 0) {
                        showToast(GameUtils.lastError);
                        Message.obtain(pageHandler, 20046, loginPage).sendToTarget();
                        break;
                    }
                    byte regionPos = GameUtils.indexOfString(GameUtils.labelNames, GameConfig.regionName);
                    if (regionPos >= 0 && regionPos < GameUtils.valueNames.length) {
                        if (roleList.size() == 1) {
                            Hero role = (Hero) roleList.get(0);
                            if (role != null) {
                                GameDataLoader.currentBattle = null;
                                GameDataLoader.playerId = role.heroId;
                                // Entries are written at serverIndex, and only when it lies inside
                                // each array.
                                if (GameUtils.unitNames != null && serverIndex >= 0
                                        && serverIndex < GameUtils.unitNames.length) {
                                    GameUtils.unitNames[serverIndex] = String.valueOf(role.cityRef);
                                }
                                if (GameUtils.kindNames != null && serverIndex >= 0
                                        && serverIndex < GameUtils.kindNames.length) {
                                    GameUtils.kindNames[serverIndex] = String.valueOf(role.exp);
                                }
                                ConfigStore.regionUrl = PushService.buildServerUrl(GameUtils.valueNames[serverIndex]);
                                GameConfig.saveConfig();
                                ConfigStore.saveConfig();
                                returnValue = 19;
                                break;
                            }
                        } else if (roleList.size() > 1) {
                            returnValue = 15;
                            break;
                        }
                        ConfigStore.regionUrl = PushService.buildServerUrl(GameUtils.valueNames[serverIndex]);
                        GameConfig.saveConfig();
                        ConfigStore.saveConfig();
                        returnValue = 16;
                        break;
                    }
                    showToast(TextTable.getText(R.string.TEXT_ERROR_REGION_SELECT));
                    Message.obtain(pageHandler, 20046, loginPage).sendToTarget();
                    break;
                }
                // Role creation. A failure toasts the error and sends 20053 to the creation page;
                // success plays effect 5 and returns the parsed result.
                case 63: {
                    int result = GameDataLoader.parseRole(data, roleList);
                    if (result < 0) {
                        showToast(GameUtils.lastError);
                        Message.obtain(pageHandler, 20053, chatPage).sendToTarget();
                        break;
                    }
                    SoundManager.playEffect(5, 0);
                    returnValue = result;
                    break;
                }
                case 64: {
                    int result = GameDataLoader.removeVectorEntries(data, roleList);
                    if (result < 0) {
                        showToast(GameUtils.lastError);
                        break;
                    }
                    returnValue = result;
                    break;
                }
                case 65:
                    returnValue = GameDataLoader.parseErrorCode(data);
                    break;
                case 66:
                    GameDataLoader.parseRegisterResult(data);
                    break;
                case 69: {
                    StringBuffer buffer = new StringBuffer();
                    if (GameDataLoader.parseBytesResponse(data, new Vector(), buffer) < 0) {
                        showToast(buffer.toString());
                    }
                    break;
                }
                case 76:
                case 108: {
                    StringBuffer buffer = new StringBuffer();
                    int result = GameDataLoader.parseShopResponse(data, buffer);
                    String text = buffer.toString().trim();
                    if (text.length() > 0) {
                        showToast(text);
                        returnValue = result;
                    }
                    break;
                }
                case 79: {
                    StringBuffer buffer = new StringBuffer();
                    returnValue = GameDataLoader.parseSkillResult(data, buffer);
                    String text = buffer.toString().trim();
                    if (text.length() > 0) {
                        showToast(text);
                        break;
                    }
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page.type != 20006) {
                        break;
                    }
                    Message.obtain(pageHandler, 20006, 0, 0, page).sendToTarget();
                    break;
                }
                // The level code chooses which page refreshes: 12 goes to 20033, 13 to 20062 and 1
                // to 20043, each only when that page is on top.
                case 80: {
                    StringBuffer buffer = new StringBuffer();
                    int level = GameDataLoader.parseListResponse(data, buffer);
                    String text = buffer.toString().trim();
                    if (text.length() > 0) {
                        showToast(text);
                        returnValue = level;
                        break;
                    }
                    if (GameDataLoader.levelToCode(level) == 12) {
                        HeroSlotLayout page = currentPage();
                        if (page != null && page.type == 20033) {
                            Message.obtain(pageHandler, 20033, 0, 0, page).sendToTarget();
                        }
                        break;
                    }
                    if (GameDataLoader.levelToCode(level) == 13) {
                        HeroSlotLayout page = currentPage();
                        if (page != null && page.type == 20062) {
                            Message.obtain(pageHandler, 20062, 0, 0, page).sendToTarget();
                        }
                        break;
                    }
                    if (GameDataLoader.levelToCode(level) == 1) {
                        HeroSlotLayout page = currentPage();
                        if (page != null && page.type == 20043) {
                            Message.obtain(pageHandler, 20043, 0, 0, page).sendToTarget();
                        }
                    }
                    break;
                }
                case 90: {
                    StringBuffer buffer = new StringBuffer();
                    returnValue = GameDataLoader.parseTaskResult(data, buffer);
                    String text = buffer.toString().trim();
                    if (text.length() > 0) {
                        showToast(text);
                        break;
                    }
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page.type != 20008) {
                        break;
                    }
                    Message.obtain(pageHandler, 20008, HeroUpgradeView.scale, 0, page).sendToTarget();
                    break;
                }
                case 91: {
                    ArrayList mails = new ArrayList<>();
                    ArrayList attachments = new ArrayList<>();
                    GameDataLoader.parseMailList(data, mails, attachments);
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page instanceof MineListPanel) {
                        MineListPanel mailPanel = (MineListPanel) page;
                        mailPanel.setData(mails, attachments);
                        Message.obtain(pageHandler, 20068, mailPanel).sendToTarget();
                    }
                    break;
                }
                case 92: {
                    GameDataLoader.parseMailReward(data);
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page instanceof MineListPanel) {
                        Message.obtain(pageHandler, 20068, 1, 0, page).sendToTarget();
                    }
                    break;
                }
                case 93: {
                    GameDataLoader.parseStepReply(data);
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page instanceof MineListPanel) {
                        Message.obtain(pageHandler, 20068, page).sendToTarget();
                    }
                    break;
                }
                case 99:
                    break;
                case 109: {
                    GameDataLoader.applyUnitList(data);
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page != null && page.type == 20064) {
                        Message.obtain(pageHandler, 20064, page).sendToTarget();
                    }
                    break;
                }
                case 110: {
                    GameDataLoader.applySceneUpdate(data);
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page != null && page.type == 20064) {
                        Message.obtain(pageHandler, 20064, page).sendToTarget();
                    }
                    break;
                }
                case 111: {
                    GameDataLoader.parseRecordList2(data);
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page != null && page.type == 20005) {
                        Message.obtain(pageHandler, 20005, EquipUpgradeView.tabUpgrade, 0, page).sendToTarget();
                    }
                    break;
                }
                case 112: {
                    GameDataLoader.parseRandomList(data);
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page != null && page.type == 20005) {
                        Message.obtain(pageHandler, 20005, EquipUpgradeView.tabInlay, 0, page).sendToTarget();
                    }
                    break;
                }
                case 113: {
                    StringBuffer buffer = new StringBuffer();
                    returnValue = GameDataLoader.parseRankResult(data, buffer);
                    String text = buffer.toString().trim();
                    if (text.length() > 0) {
                        showToast(text);
                        break;
                    }
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page.type != 20007) {
                        break;
                    }
                    Message.obtain(pageHandler, 20007, 0, 0, page).sendToTarget();
                    break;
                }
                case 114: {
                    GameDataLoader.handleTaskPacket(data);
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page.type == 20004) {
                        Message.obtain(pageHandler, 20004, page).sendToTarget();
                    }
                    break;
                }
                case 115: {
                    ArrayList targets = GameDataLoader.parseInfoList(data);
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page instanceof SnatchPanel) {
                        ((SnatchPanel) page).targets = targets;
                        Message.obtain(pageHandler, 20011, page).sendToTarget();
                    }
                    break;
                }
                case 116:
                    GameDataLoader.parseSection(data);
                    break;
                case 117: {
                    ArrayList achievements = GameDataLoader.parseAwardList(data);
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page instanceof AchievementView) {
                        ((AchievementView) page).achievements = achievements;
                        Message.obtain(pageHandler, 20025, page).sendToTarget();
                    }
                    break;
                }
                case 118: {
                    ArrayList records = GameDataLoader.parseExchangeList(data);
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page instanceof MainTroopScreen) {
                        ((MainTroopScreen) page).teams = records;
                        Message.obtain(pageHandler, 20035, page).sendToTarget();
                    }
                    break;
                }
                case 119:
                    GameDataLoader.handleStatusPacket(data);
                    break;
                case 120:
                    returnValue = GameDataLoader.handleSceneUpdate(data);
                    break;
                case 121: {
                    Skill skill = GameDataLoader.parseUnitResponse(data);
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page != null && page.type == 20006) {
                        ((SkillLearnView) page).previewLevel = skill;
                        Message.obtain(pageHandler, 20006, 1, 0, page).sendToTarget();
                    }
                    break;
                }
                case 122: {
                    ItemUpgrade itemUpgrade = GameDataLoader.parseSingleRecord(data);
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page != null && page.type == 20005) {
                        ((EquipUpgradeView) page).selectedItem = itemUpgrade;
                        Message.obtain(pageHandler, 20005, EquipUpgradeView.tabBuildup, 0, page).sendToTarget();
                    }
                    break;
                }
                case 124: {
                    ArrayList rewards = GameDataLoader.parseInventoryResponse(data);
                    HeroSlotLayout page = MainActivity.gameView.currentPage();
                    if (page != null && page instanceof PreciousChestView) {
                        PreciousChestView preciousChestView = (PreciousChestView) page;
                        preciousChestView.rewards = rewards;
                        Message.obtain(pageHandler, 20066, 1, 0, preciousChestView).sendToTarget();
                    }
                    break;
                }
                // Fatal error. The code and text are stored in GameDataLoader.errorText, the
                // player returns to login, and 6 is returned.
                case 126: {
                    StringBuffer buffer = new StringBuffer();
                    int code = GameDataLoader.parseTextResponse(data, buffer);
                    GameDataLoader.errorText = TextTable.getColoredText(R.string.TEXT_ERROR_CODE, 0) + code + " "
                            + buffer.toString();
                    GameDataLoader.returnToLogin();
                    returnValue = 6;
                    break;
                }
                default: {
                    // Uses the same two-byte little-endian code as parsePacketResult.
                    int errorCode = data != null && data.length >= 2 ? data[0] & 0xff | (data[1] & 0xff) << 8 : msgType;
                    GameUtils.lastError = TextTable.getColoredText(R.string.TEXT_ERROR_NET, 0) + errorCode;
                    returnValue = -100;
                    break;
                }
            }
        }
        return returnValue;
    }

    /**
     * Draws nothing while paused or without a locked canvas. The state's draw phase comes first,
     * the page overlays next, and the loading prompt last, so the prompt covers everything.
     */
    public final void drawFrame() {
        if (!paused && canvas != null) {
            runState(gameState, 4, 0);
            HeroSlotLayout heroSlotLayout = currentPage();
            if (heroSlotLayout != null) {
                // A page that shows the last layout makes every stacked page draw its overlay from
                // bottom to top; otherwise only the top page draws.
                if (heroSlotLayout.isShowingLastLayout()) {
                    int size = pageStackView.size();
                    for (int i = 0; i < size; i++) {
                        HeroSlotLayout layer = (HeroSlotLayout) pageStackView.elementAt(i);
                        if (layer != null) {
                            layer.drawOverlay(canvas, paint);
                        }
                    }
                } else {
                    heroSlotLayout.drawOverlay(canvas, paint);
                }
            }
            if (hasPendingPrompt) {
                GameGraphics.drawLoadingScreen(canvas, paint, pendingPrompt, promptShown);
            }
            // frameSkip counts drawn frames while an item is active.
            if (activeItem != -1) {
                frameSkip++;
            }
        }
    }

    /**
     * Works only while the update page exists. A null payload is replaced with a new Object, so
     * pageHandler receives a non-null obj.
     */
    public final void sendFrameMessage(int what, int arg1, Object obj) {
        if (listPage != null) {
            Message.obtain(pageHandler, 6, what, arg1, obj == null ? new Object() : obj).sendToTarget();
        }
    }

    /**
     * Closes closedPage, wherever it sits, and shows the new top. An empty stack falls back to the
     * main menu, built if needed, with message 1 and a fresh activity time. The closed page is
     * reset and queued for bitmap release only after the new page has been announced.
     */
    public final void switchPage(HeroSlotLayout closedPage) {
        if (closedPage != null) {
            pageStackView.removeElement(closedPage);
        }
        HeroSlotLayout currPage = currentPage();
        if (currPage != null) {
            pageRunner.sendEmptyMessage(currPage.type);
            if (currPage.type == 1) {
                pageDirty = true;
            }
        } else {
            if (mainPage == null) {
                mainPage = new MenuButtonPanel(appContext);
            }
            lastActivityTime = System.currentTimeMillis();
            pageStackView.addElement(mainPage);
            pageRunner.sendEmptyMessage(1);
            pageDirty = true;
        }
        if (closedPage != null) {
            closedPage.resetContent();
            pageStack.add(closedPage);
        }
    }

    /**
     * Pops every page, then sends message 0 to stateHandler. With keepMain, the existing main menu
     * is announced and pushed back.
     */
    public final void clearPages(boolean keepMain) {
        while (!pageStackView.isEmpty()) {
            popPage(true);
        }
        stateHandler.sendEmptyMessage(0);
        if (keepMain && mainPage != null) {
            pageRunner.sendEmptyMessage(1);
            pageStackView.addElement(mainPage);
        }
        pageDirty = true;
    }

    /**
     * Also zeroes frameCount and clears the tap and drag flags, so a gesture in progress is
     * forgotten.
     */
    public final void resetInput() {
        touchState = 0;
        downX = -999999.0F;
        downY = -999999.0F;
        swipeFlag = false;
        pressFlag = false;
        frameCount = 0;
        doubleTapFlag = false;
        dragFlag = false;
    }

    /**
     * Pushes the page and sends its type to pageRunner, which shows the page with that code.
     */
    public final void addPage(HeroSlotLayout page) {
        if (page != null) {
            pageStackView.addElement(page);
            pageRunner.sendEmptyMessage(page.type);
        }
    }

    /**
     * Runs one update. A requested state wins over queued commands; only when the state stays does
     * one queued command run.
     */
    public final void processCommands() {
        int oldPending = GameView.pendingState;
        GameView.pendingState = 0;
        int newState = runState(gameState, 2, oldPending);
        // low byte is the next state, second byte its parameter
        if (newState != 0 && newState != gameState) {
            // The old state exits before gameState changes, and the new one enters afterwards: a
            // result of 0x318 exits the current state, then enters state 24 with parameter 3.
            runState(gameState, 3, 0);
            gameState = newState & 0xff;
            runState(gameState, 1, newState >> 8 & 0xff);
        } else if (pendingCommands.size() > 0) {
            int command;
            synchronized (pendingCommands) {
                Integer c = (Integer) pendingCommands.firstElement();
                // A null head ends the step without removing it.
                if (c == null) {
                    return;
                }
                command = c;
                pendingCommands.removeElementAt(0);
            }
            if (command != 0) {
                runState(gameState, 3, 0);
                gameState = command & 0xff;
                runState(gameState, 1, command >> 8 & 0xff);
            }
        }
    }

    /**
     * A null page leaves the stack unchanged. Otherwise every page is popped before the new one is
     * added.
     */
    public final void replacePage(HeroSlotLayout nextView) {
        if (nextView != null) {
            while (!pageStackView.isEmpty()) {
                popPage(true);
            }
            addPage(nextView);
        }
    }

    /**
     * Returns null for an empty stack or a null top element.
     */
    public final HeroSlotLayout currentPage() {
        return !pageStackView.isEmpty() && pageStackView.lastElement() != null
                ? (HeroSlotLayout) pageStackView.lastElement() : null;
    }

    /**
     * Actions 0, 1 and 2 of MotionEvent are the down, up and move events. Each touch clears
     * GameDataLoader.touchLog and then goes to the gesture detector.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // A press clears any queued fling and records the point twice: as the pending point
            // for the page and as the start of the swipe.
            case 0: {
                prevX = event.getX();
                float x1 = event.getX();
                float y1 = event.getY();
                if (!paused) {
                    flingOffsets.clear();
                    pressFlag = true;
                    downX = x1;
                    downY = y1;
                    startX = x1;
                    startY = y1;
                    touchState = 1;
                    touchDownTime = System.currentTimeMillis();
                }
                break;
            }
            case 1: {
                prevX = -1.0F;
                float x1 = event.getX();
                float y1 = event.getY();
                if (!paused) {
                    touchState = 3;
                    touchUpTime = System.currentTimeMillis();
                    // a quick horizontal swipe right after scrolling queues a decaying fling
                    if (MenuButtonPanel.lastTouchTime > 0L && System.currentTimeMillis() - MenuButtonPanel.lastTouchTime < 100L
                            && Math.abs(x1 - startX) > GameGraphics.scale * 50.0F && touchUpTime - touchDownTime < 200L) {
                        // At scale 1, base 50 and step 5 give offsets from 100 down to 5 over 20
                        // ticks, 1050 pixels in all. A swipe to the right makes them negative, so
                        // the map keeps scrolling the way the drag moved it.
                        int base = (int) (GameGraphics.scale * 50.0F);
                        int step = (int) (100.0F * GameGraphics.scale) / 20;
                        for (int i = 0; i < 20; i++) {
                            int offset = (10 - i) * step + base;
                            if (offset < 0) {
                                offset = 0;
                            }
                            flingOffsets.add(Integer.valueOf(offset * (x1 > startX ? -1 : 1)));
                        }
                    }
                    swipeFlag = true;
                    downX = x1;
                    downY = y1;
                    dragFlag = true;
                    // A release within 200 ms of the previous one, and within 12 pixels on either
                    // axis, counts as a double tap and is not a drag.
                    if (touchUpTime - lastTapTime < 200L && (Math.abs(lastTouchX - x1) < 12.0F
                            || Math.abs(lastTouchY - y1) < 12.0F)) {
                        doubleTapFlag = true;
                        dragFlag = false;
                    }
                    lastTouchX = x1;
                    lastTouchY = y1;
                    lastTapTime = System.currentTimeMillis();
                }
                break;
            }
            case 2: {
                float x1 = event.getX();
                float y1 = event.getY();
                // Dragging right by 30 pixels lowers MapRenderer.scrollX by 30, and dragging left
                // raises it. Each move also stamps MenuButtonPanel.lastTouchTime, which the
                // release code needs to start a fling.
                if (!(prevX < 0.0F)) {
                    if (event.getX() > prevX) {
                        MenuButtonPanel.lastTouchTime = System.currentTimeMillis();
                        MapRenderer.scrollX = (int) (MapRenderer.scrollX - (event.getX() - prevX));
                    }
                    if (event.getX() < prevX) {
                        MenuButtonPanel.lastTouchTime = System.currentTimeMillis();
                        MapRenderer.scrollX = (int) (MapRenderer.scrollX + (prevX - event.getX()));
                    }
                }
                prevX = event.getX();
                // Only a move at least 200 ms after the press becomes a held drag (state 2) with a
                // new pending point.
                if (!paused && System.currentTimeMillis() - touchDownTime >= 200L) {
                    touchState = 2;
                    downX = x1;
                    downY = y1;
                }
                break;
            }
            default:
                break;
        }
        GameDataLoader.touchLog.clear();
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    /**
     * Replaces the back buffer and starts a new render thread. Setting running on the old thread
     * makes its loop stop, and the caches of missing images, completed steps and failed tiles are
     * cleared so they load again.
     */
    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        paint.setTextSize(15.0F);
        backBuffer = new Renderer(null, paint);
        if (renderThread != null) {
            renderThread.running = true;
        }
        GameDataLoader.missingImageIds.clear();
        GameDataLoader.doneSteps.clear();
        MapRenderer.failedTileKeys.clear();
        renderThread = new RenderThread(holder);
        renderThread.start();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    /**
     * Runs the frame loop until gameState becomes 99 or running is set, holding the surface
     * holder's monitor the whole time.
     */
    final class RenderThread extends Thread {
        public SurfaceHolder holder = null;
        public boolean running = false;

        public RenderThread(SurfaceHolder surfaceHolder) {
            holder = surfaceHolder;
        }

        @Override
        public final void run() {
            // Prepares a Looper for this thread; Looper.loop at the end blocks until that looper
            // quits.
            Looper.prepare();
            if (firstRun) {
                GameView.this.runState(gameState, 1, 0);
                firstRun = false;
            }
            // Touches and drawing are accepted from this point, after the first state's enter
            // phase.
            paused = false;
            synchronized (holder) {
                // "running" set to true stops this loop
                while (gameState != 99 && !running) {
                    try {
                        GameView.this.processCommands();
                        // At most one queued URL goes to the codec per frame.
                        if (messageQueue.size() > 0) {
                            synchronized (messageQueue) {
                                GameDataLoader.packetCodec.enqueue((String) messageQueue.remove(0));
                            }
                        }
                        long frameStart = System.currentTimeMillis();
                        // drawFrame runs only when the surface hands out a canvas; the finally
                        // block posts it back.
                        if ((canvas = holder.lockCanvas()) != null) {
                            backBuffer.setCanvas(canvas);
                            GameView.this.drawFrame();
                        }
                        long frameEnd = System.currentTimeMillis();
                        // Banner texts from chat type 98 are shown at most once every 12 seconds.
                        if (GameDataLoader.pendingQueue.size() > 0 && frameEnd - GameDataLoader.lastSyncTime > 12000L) {
                            GameDataLoader.lastSyncTime = frameEnd;
                            showBanner((String) GameDataLoader.pendingQueue.remove(0));
                        }
                        // Prompt batches wait at least 1.5 seconds between each other and while
                        // the loading prompt is up.
                        if (GameDataLoader.buffer.size() > 0 && frameEnd - GameDataLoader.deadline > 1500L
                                && !hasPendingPrompt) {
                            GameDataLoader.deadline = frameEnd;
                            ArrayList batch = GameDataLoader.nextPrompt(3);
                            uiHandler.post(() -> showMessageList(batch)); // views are made on the UI thread
                        }
                        if (noticeList.size() > 0 && frameEnd - lastClickTime > 2000L) {
                            pageHandler.sendMessage(pageHandler.obtainMessage(7, noticeList));
                        }
                        if (GameView.this.dialogPage != null) {
                            GameView.this.dialogPage.refreshContent();
                        }
                        if (fieldView != null) {
                            fieldView.refreshContent();
                        }
                        // Aims at a 40 ms frame: 12 ms of work sleeps 28 ms, and work of 35 ms or
                        // more still sleeps 5 ms.
                        long delay = 40 - (int) (frameEnd - frameStart);
                        if (delay < 5L) {
                            delay = 5L;
                        }
                        sleep(delay);
                    } catch (Exception ex) {
                    } finally {
                        // Posting the canvas in finally keeps a frame from staying locked when the
                        // loop body throws. Errors from the post itself are swallowed.
                        try {
                            if (canvas != null) {
                                holder.unlockCanvasAndPost(canvas);
                            }
                        } catch (Exception ee) {
                        }
                    }
                }
            }
            Looper.loop();
            try {
                sleep(1000L);
            } catch (InterruptedException ex) {
            }
        }
    }
}
