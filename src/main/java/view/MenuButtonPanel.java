/*
 * Builds the main-screen panel of image buttons, a chat strip and two corner icons, and turns
 * button clicks and map taps into numbered messages posted to GameView.uiHandler, with many
 * features gated by the current battle level. The constructor lays out three rows with
 * RelativeLayout id rules, attaches one shared ButtonClickListener, and hides buttons whose level
 * threshold has not been reached. Level-ups are recorded in the static pendingFlags by
 * flagLevelReached. refreshContent copies those flags into pendingAnimations and posts a page
 * message, and handleEvent with event 2 slides those buttons in. handleEvent also shows reward
 * pop-ups, starts button highlights and reveals buttons, while onCustomEvent maps taps to map
 * areas through MapRenderer.findLevelAt and getRequiredLevel.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import libs.duoku.R;

import ralronia.guide.GameConfig;
import ralronia.guide.GameView;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameDataCache;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;
import ralronia.map.MapRenderer;
import ralronia.service.CommandHandler;

/**
 * 菜单按钮区域
 *
 */
public final class MenuButtonPanel extends HeroSlotLayout {

  /**
   * View ids the constructor looks up after building the layout; each one found gets the shared
   * click listener, so a new button reacts to clicks only if its id is listed here or it is wired
   * directly. 800016 is found too, because findViewById also searches inside the nested chat
   * placeholder.
   */
  public final static  int[] buttonIds = {
          800000, 800001, 800002, 800003, 800005, 800007, 800021, 800023, 800009, 800012,
          800013, 800027, 800016, 800017, 800018, 800024, 800025, 800026, 800028, 800019
  };

  /**
   * One flag per entry of levelThresholds, set by flagLevelReached and consumed and cleared by
   * refreshContent; being static, a flag set while no panel exists is still picked up by the next
   * panel's refresh. It must keep the same length as levelThresholds.
   */
  public static boolean[] pendingFlags = {
          false, false, false, false, false, false, false, false
  };

  /**
   * Battle levels at which the button at the same index in levelButtonIds becomes available. The
   * constructor hides a button while the level is below its entry; at level 11, for example,
   * entries 12, 14, 16, 20 and 30 hide 800005, 800017, 800013, 800025 and 800002.
   */
  public final static int[] levelThresholds = {3, 5, 10, 12, 14, 16, 20, 30};

  // 与 levelThresholds 一一对应的按钮
  public final static int[] levelButtonIds = {
          800012, 800001, 800000, 800005, 800017, 800013, 800025, 800002
  };

  /**
   * Time of the last type-2 event seen by onCustomEvent on any panel instance.
   */
  public static long lastTouchTime = -1;
  /**
   * Time of the last chat redraw requested by refreshContent; it starts at -1 so the first refresh
   * always redraws, and it is shared across instances because it is static.
   */
  public static long lastRefreshTime = -1;

  public final static int[] upgradeButtonIds = {
          800002, 800001, 800012, 800005
  };
  public final static int[] friendButtonIds = {
          800013
  };


  /**
   * Single listener instance shared by every button, so all clicks go through the same id
   * dispatch.
   */
  private ButtonClickListener clickListener;
  /**
   * Snapshot of pendingFlags taken by refreshContent, indexed like levelButtonIds; while it is
   * null, animatePendingButtons does nothing.
   */
  public boolean[] pendingAnimations = null;

  /**
   * Set by a type-1 event and cleared by any other type except 3; a type-3 event is acted on only
   * while this is true, and type 3 itself leaves it unchanged.
   */
  public boolean touching = false;
  long pressStartTime = -1;
  int pressCount = 0;

  /**
   * Dispatches a click by view id to a uiHandler message code. Gated buttons compare the battle
   * level with a fixed minimum; below it they call GameDataLoader.resetState, show the
   * minimum-level toast and return before the click sound, so the sound plays only for clicks that
   * pass their gate or have none. For example, clicking 800005 at level 11 shows the toast with
   * "12" and sends nothing, while at level 12 it sends 20005.
   */
  final class ButtonClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
      // The scale effect runs before the null check, on every click.
      GameView.playScaleAnimation(v, 1.1f);
      if (v != null) {
        if (v.getId() == 800001) {
          if (GameDataLoader.currentBattle.level < 5) {
            GameDataLoader.resetState();
            GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "5"));
            return;
          }
          Message msg = GameView.uiHandler.obtainMessage(20003);
          GameView.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800005) {
          if (GameDataLoader.currentBattle.level < 12) {
            GameDataLoader.resetState();
            GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "12"));
            return;
          }
          Message msg = GameView.uiHandler.obtainMessage(20005);
          GameView.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800012) {
          if (GameDataLoader.currentBattle.level < 3) {
            GameDataLoader.resetState();
            GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "3"));
            return;
          }
          Message msg = GameView.uiHandler.obtainMessage(20006);
          GameView.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800002) {
          if (GameDataLoader.currentBattle.level < 30) {
            GameDataLoader.resetState();
            GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "30"));
            return;
          }
          Message msg = GameView.uiHandler.obtainMessage(20007);
          GameView.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800016) {
          Message msg = GameView.uiHandler.obtainMessage(20012, 1, 0);
          GameView.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800015) {
          if (GameDataLoader.currentBattle.level < 15) {
            GameDataLoader.resetState();
            GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "15"));
            return;
          }
          Message msg = GameView.uiHandler.obtainMessage(20013, 0, 0);
          GameView.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800013) {
          if (GameDataLoader.currentBattle.level < 15) {
            GameDataLoader.resetState();
            GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "15"));
            return;
          }

          // Clearing the mail flag here means a later constructor will not restart this button's
          // highlight, since the constructor does that only while newMailFlag is true.
          CommandHandler.newMailFlag = false;
          Message msg = GameView.uiHandler.obtainMessage(20021);
          GameView.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800017) {
          if (GameDataLoader.currentBattle.level < 14) {
            GameDataLoader.resetState();
            GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "14"));
            return;
          }

          Message msg = GameView.uiHandler.obtainMessage(20025);
          GameView.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800009) {
          Message msg = GameView.uiHandler.obtainMessage(20036);
          GameView.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800026) {
          Message msg = GameView.uiHandler.obtainMessage(20066);
          GameView.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800000) {
          Message msg = GameView.uiHandler.obtainMessage(20042);
          GameView.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800007) {
          Message msg = GameView.uiHandler.obtainMessage(20043);
          GameView.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800018) {
          if (GameDataLoader.currentBattle.level < 25) {
            GameDataLoader.resetState();
            GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "25"));
            return;
          }

          Message msg = GameView.uiHandler.obtainMessage(20049);
          GameView.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800024) {
          ((MyImageButton)v).stopAnimation();
          // The highlight is stopped before the page opens; handleEvent event 6 then leaves it off
          // while a page of type 20064 is current.
          Message msg = GameView.uiHandler.obtainMessage(20064);
          GameView.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800028) {
          Message msg = GameView.uiHandler.obtainMessage(20071);
          GameView.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800003) {
          // The constructor restarts the reward highlight only while newRewardFlag is true, so
          // clearing it here keeps it off; slotList is emptied before the reward page message is
          // sent.
          CommandHandler.newRewardFlag = false;
          GameDataCache.slotList.clear();
          Message msg = GameView.uiHandler.obtainMessage(20055);
          GameView.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800021) {
          Message msg = GameView.uiHandler.obtainMessage(20058);
          GameView.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800022) {
          Message msg = GameView.uiHandler.obtainMessage(20060);
          GameView.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800023) {
          Message msg = GameView.uiHandler.obtainMessage(20061);
          GameView.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800025) {
          Message msg = GameView.uiHandler.obtainMessage(20065);
          GameView.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800027) {
          Message msg = GameView.uiHandler.obtainMessage(20068);
          GameView.uiHandler.sendMessage(msg);
        } else {
          v.getId();
        }
        // Reached by every id that did not return early, including ids with no branch above.
        SoundManager.playEffect(6, 0);
      }
    }
  }

  /**
   * Slides in each button flagged in pendingAnimations. getGlobalVisibleRect gives the button's
   * on-screen box, and the translation starts at (-left, -top), putting the button's corner at the
   * screen origin, then ends at its laid-out place. For example, a button at left 900 and top 600
   * starts offset by (-900, -600) and moves home over 800 ms, speeding up. setAnimation attaches
   * the animation for the view's next draw; ids that are not found are skipped.
   */
  private final void animatePendingButtons() {
    if (pendingAnimations != null) {
      for (int i = 0; i < pendingAnimations.length; i++) {
        if (pendingAnimations[i]) {
          // Index i maps through levelButtonIds, so index 0 is 800012 and index 7 is 800002.
          final MyImageButton button = (MyImageButton)findViewById(levelButtonIds[i]);
          if (button != null) {
            Rect rect = new Rect();
            button.getGlobalVisibleRect(rect);
            TranslateAnimation animation = new TranslateAnimation(0 - rect.left, 0, 0 - rect.top, 0);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(800);
            animation.setAnimationListener(new ShowButtonOnAnimationEnd(this, button));
            button.setAnimation(animation);
          }
        }
      }
    }
  }

  /**
   * Builds the whole panel. The top row is anchored at the top right and chained leftward with
   * LEFT_OF: 800007, 800003, 800027, 800000, 800017, 800025. The second row sits BELOW 800007,
   * right to left 800009, 800026, 800024, 800028, 800021. The bottom row runs from the bottom
   * right: 800012, 800001, 800005, 800013, 800002. The chat button sits in a placeholder at the
   * bottom left, and the chat scroll area is stretched between them. Each rule names a neighbour's
   * id, so changing an id means updating every rule that refers to it.
   */
  public MenuButtonPanel(Context context) {
    super(context, (short)1, true);
    clickListener = new ButtonClickListener();

    //商城按钮
    MyImageButton myImgBtnLottery = new MyImageButton(GameView.appContext, R.drawable.ui_mall, 0, R.drawable.ui_reddot, 0);
    // Rightmost button of the top row; the remaining top-row buttons and the whole second row are
    // positioned relative to this id.
    myImgBtnLottery.setId(800007);
    RelativeLayout.LayoutParams chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    addView(myImgBtnLottery, chatListBtnParams);


    //奖励按钮
    myImgBtnLottery = new MyImageButton(GameView.appContext, R.drawable.ui_reward, 0, R.drawable.ui_reddot, 0);
    myImgBtnLottery.setId(800003);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // Each following top-row button sits LEFT_OF the one added just before it, so removing a
    // button leaves the buttons to its left without their anchor.
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800007);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    addView(myImgBtnLottery, chatListBtnParams);

    //活动按钮

    myImgBtnLottery = new MyImageButton(GameView.appContext, R.drawable.ui_activities, 0, R.drawable.ui_reddot, 0);
    myImgBtnLottery.setId(800027);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800003);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    addView(myImgBtnLottery, chatListBtnParams);

    myImgBtnLottery = new MyImageButton(GameView.appContext, R.drawable.ui_positivity, 0, R.drawable.ui_reddot, 0);
    myImgBtnLottery.setId(800000);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800027);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    addView(myImgBtnLottery, chatListBtnParams);

    //攻略按钮
    myImgBtnLottery = new MyImageButton(GameView.appContext, R.drawable.ui_strategy, 0, R.drawable.ui_reddot, 0);
    myImgBtnLottery.setId(800017);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800000);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    addView(myImgBtnLottery, chatListBtnParams);

    //日常按钮
    myImgBtnLottery = new MyImageButton(GameView.appContext, R.drawable.ui_daily, 0, R.drawable.ui_reddot, 0);
    myImgBtnLottery.setId(800025);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800017);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    addView(myImgBtnLottery, chatListBtnParams);



    myImgBtnLottery = new MyImageButton(GameView.appContext, R.drawable.ui_recharge, 0, R.drawable.ui_reddot, 0);
    myImgBtnLottery.setId(800009);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    // Second row: right-aligned and BELOW 800007, then chained leftward like the top row.
    chatListBtnParams.addRule(RelativeLayout.BELOW, 800007);
    addView(myImgBtnLottery, chatListBtnParams);

    myImgBtnLottery = new MyImageButton(GameView.appContext, R.drawable.ui_precious, 0, R.drawable.ui_reddot, 0);
    myImgBtnLottery.setId(800026);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800009);
    chatListBtnParams.addRule(RelativeLayout.BELOW, 800007);
    addView(myImgBtnLottery, chatListBtnParams);

    myImgBtnLottery = new MyImageButton(GameView.appContext, R.drawable.ui_7day, 0, R.drawable.ui_reddot, 0);
    myImgBtnLottery.setId(800024);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800026);
    chatListBtnParams.addRule(RelativeLayout.BELOW, 800007);
    addView(myImgBtnLottery, chatListBtnParams);
    // This button and 800028 below also appear in buttonIds, so the loop later assigns the same
    // listener to them again.
    myImgBtnLottery.setOnClickListener(clickListener);

    myImgBtnLottery = new MyImageButton(GameView.appContext, R.drawable.ui_recruit, 0, R.drawable.ui_reddot, 0);
    myImgBtnLottery.setId(800028);
    // Created with GONE; handleEvent event 4 makes visible whatever id it is given on the main
    // page.
    myImgBtnLottery.setVisibility(View.GONE);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800024);
    chatListBtnParams.addRule(RelativeLayout.BELOW, 800007);
    addView(myImgBtnLottery, chatListBtnParams);
    myImgBtnLottery.setOnClickListener(clickListener);

    myImgBtnLottery = new MyImageButton(GameView.appContext, R.drawable.ui_stock, 0, R.drawable.ui_reddot, 0);
    myImgBtnLottery.setId(800021);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800028);
    chatListBtnParams.addRule(RelativeLayout.BELOW, 800007);
    addView(myImgBtnLottery, chatListBtnParams);

    // The bottom row starts at the bottom-right corner; these buttons take R.anim.gifthilight
    // where the upper rows take the red-dot drawable.
    myImgBtnLottery = new MyImageButton(GameView.appContext, R.drawable.ui_skill, 0, R.anim.gifthilight, 0);
    myImgBtnLottery.setId(800012);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    addView(myImgBtnLottery, chatListBtnParams);

    myImgBtnLottery = new MyImageButton(GameView.appContext, R.drawable.ui_array, 0, R.anim.gifthilight, 0);
    myImgBtnLottery.setId(800001);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800012);
    addView(myImgBtnLottery, chatListBtnParams);

    myImgBtnLottery = new MyImageButton(GameView.appContext, R.drawable.ui_strengthen, 0, R.anim.gifthilight, 0);
    myImgBtnLottery.setId(800005);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800001);
    addView(myImgBtnLottery, chatListBtnParams);

    myImgBtnLottery = new MyImageButton(GameView.appContext, R.drawable.ui_friend, 0, R.anim.gifthilight, 0);
    myImgBtnLottery.setId(800013);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800005);
    addView(myImgBtnLottery, chatListBtnParams);

    myImgBtnLottery = new MyImageButton(GameView.appContext, R.drawable.ui_compose, 0, R.anim.gifthilight, 0);
    myImgBtnLottery.setId(800002);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800013);
    addView(myImgBtnLottery, chatListBtnParams);

    LinearLayout chatPlaceHolder = new LinearLayout(GameView.appContext);
    // Id 800020 lets the chat scroll area be placed RIGHT_OF this placeholder.
    chatPlaceHolder.setId(800020);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    addView(chatPlaceHolder, chatListBtnParams);

    MyImageButton sayButton = new MyImageButton(GameView.appContext, R.drawable.chatting, 0, R.anim.gifthilight, 0);
    sayButton.setId(800016);
    // The chat button lives inside the placeholder rather than directly in the panel; findViewById
    // in the loop below still reaches it.
    chatPlaceHolder.addView(sayButton);

    View chatListButton;
    // Wires every listed button to the shared listener and applies startup state: 800019 is hidden
    // if present, and the mail and reward buttons start highlighting while their CommandHandler
    // flags are set.
    for (int i = 0; i < buttonIds.length; i++) {
      chatListButton = findViewById(buttonIds[i]);
      if (chatListButton != null) {
        if (buttonIds[i] == 800019) {
          chatListButton.setVisibility(View.GONE);
        }
        if (CommandHandler.newMailFlag && buttonIds[i] == 800013) {
          ((MyImageButton)chatListButton).startAnimation();
        }

        if (CommandHandler.newRewardFlag && buttonIds[i] == 800003) {
          ((MyImageButton)chatListButton).startAnimation();
        }

        chatListButton.setOnClickListener(clickListener);
      }

    }

    //初始化聊天区域组件
    ChatMessageView chatMessageView = new ChatMessageView(GameView.appContext, (short)-1);
    // refreshContent finds the chat view by id 100025 to redraw it.
    chatMessageView.setId(100025);

    ScrollView scrollView = new ScrollView(GameView.appContext);
    // Alpha 0x70 over black gives a translucent dark backing for the chat text.
    scrollView.setBackgroundColor(0x70000000);
    scrollView.setSmoothScrollingEnabled(true);
    scrollView.setVerticalScrollBarEnabled(false);
    scrollView.setHorizontalScrollBarEnabled(false);
    scrollView.addView(chatMessageView, -1, -1);
    // The height scales with GameGraphics.scale, giving 180 px at scale 1.5; the width fills what
    // remains between the placeholder on the left and 800002 on the right.
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)(120 * GameGraphics.scale));
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    chatListBtnParams.addRule(RelativeLayout.RIGHT_OF, 800020);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800002);
    addView(scrollView, chatListBtnParams);

    //限制功能入口等级
    if (GameDataLoader.currentBattle != null) {
      // INVISIBLE, unlike GONE, keeps each hidden button's space, so the LEFT_OF neighbours of a
      // hidden bottom-row button do not move. The loop is skipped when no battle is loaded, which
      // leaves all buttons visible.
      for (int i = 0; i < levelThresholds.length; i++) {
        if (GameDataLoader.currentBattle.level < levelThresholds[i]) {
          View button = findViewById(levelButtonIds[i]);
          if (button != null) {
            button.setVisibility(View.INVISIBLE);
          }
        }
      }
    }

    //应用公告
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // The broadcast icon is placed by margins from the top left rather than by rules; 205 scaled
    // units comes to 307 px at scale 1.5.
    chatListBtnParams.setMargins((int)(6 * GameGraphics.scale), (int)(205 * GameGraphics.scale), 0, 0);

    ImageView broadcastImgView = new ImageView(GameView.appContext);
    AnimationDrawable driftbottleAnim = (AnimationDrawable)broadcastImgView.getResources().getDrawable(R.anim.broadcast2);
    broadcastImgView.setBackgroundDrawable(driftbottleAnim);
    broadcastImgView.getViewTreeObserver().addOnPreDrawListener(new DrawAnimationOnPreDrawListener(this, driftbottleAnim));
    addView(broadcastImgView, chatListBtnParams);
    broadcastImgView.setOnClickListener(new BroadcastClickListener(this, broadcastImgView));

    //游戏设置按钮
    ImageView settingsImgView = new ImageView(GameView.appContext);
    settingsImgView.setBackgroundResource(R.drawable.settings);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // The settings icon sits in the same column as the broadcast icon, 85 scaled units lower.
    chatListBtnParams.setMargins((int)(6 * GameGraphics.scale), (int)(290 * GameGraphics.scale), 0, 0);
    addView(settingsImgView, chatListBtnParams);
    settingsImgView.setOnClickListener(new OpenPanelClickListener(this));

    // Building the panel counts as activity, just as a handled tap does in onCustomEvent.
    GameView.lastActivityTime = System.currentTimeMillis();
  }

  /**
   * Maps build indices 1 to 15 to their text-table names; any other value, including 0 and
   * negatives, returns the empty string.
   */
  public static String getBuildName(int i) {
    String str = "";
    switch (i) {
      case 1:
        str = TextTable.getText(R.string.TEXT_BUILD_NAME_1);
        break;
      case 2:
        str = TextTable.getText(R.string.TEXT_BUILD_NAME_2);
        break;
      case 3:
        str = TextTable.getText(R.string.TEXT_BUILD_NAME_3);
        break;
      case 4:
        str = TextTable.getText(R.string.TEXT_BUILD_NAME_4);
        break;
      case 5:
        str = TextTable.getText(R.string.TEXT_BUILD_NAME_5);
        break;
      case 6:
        str = TextTable.getText(R.string.TEXT_BUILD_NAME_6);
        break;
      case 7:
        str = TextTable.getText(R.string.TEXT_BUILD_NAME_7);
        break;
      case 8:
        str = TextTable.getText(R.string.TEXT_BUILD_NAME_8);
        break;
      case 9:
        str = TextTable.getText(R.string.TEXT_BUILD_NAME_9);
        break;
      case 10:
        str = TextTable.getText(R.string.TEXT_BUILD_NAME_10);
        break;
      case 11:
        str = TextTable.getText(R.string.TEXT_BUILD_NAME_11);
        break;
      case 12:
        str = TextTable.getText(R.string.TEXT_BUILD_NAME_12);
        break;
      case 13:
        str = TextTable.getText(R.string.TEXT_BUILD_NAME_13);
        break;
      case 14:
        str = TextTable.getText(R.string.TEXT_BUILD_NAME_14);
        break;
      case 15:
        str = TextTable.getText(R.string.TEXT_BUILD_NAME_15);
        break;
      default:
        break;
    }
    return str;
  }

  /**
   * Minimum battle level for a map area returned by MapRenderer.findLevelAt. Areas 11 and 15 share
   * 20, and every unlisted area returns 0, which onCustomEvent never treats as a gate for a
   * non-negative battle level.
   */
  public static int getRequiredLevel(int levelId) {
    switch (levelId) {
      case 3:
        return 22;
      case 5:
        return 40;
      case 6:
        return 35;
      case 7:
        return 25;
      case 8:
        return 10;
      case 15:
      case 11:
        return 20;
      case 12:
        return 30;
    }
    return 0;
  }

  /**
   * Flags only a threshold exactly equal to the given level, so a jump from 11 to 13 flags nothing
   * for 12. For example, level 12 sets index 3, which later becomes the slide-in of 800005;
   * repeated calls just set the same flag again.
   */
  public static void flagLevelReached(int level) {
    for (int i = 0; i < levelThresholds.length; i++) {
      if (levelThresholds[i] == level) {
        pendingFlags[i] = true;
      }
    }
  }

  /**
   * Handles taps routed to this page. Events with x or y equal to -999999 are ignored, and so is
   * every event while another page is current. Types 1, 2 and others only update touching, while
   * type 3 performs the action. A tap in the top-left square of 160 scaled units sends 20027.
   * Elsewhere, the area under the point is looked up, the tap is recorded in GameConfig, and the
   * area opens its page only if the battle level meets getRequiredLevel.
   */
  @Override
  public final void onCustomEvent(float x, float y, byte eventType) {
    if ((x != -999999.0F) && (y != -999999.0F)) {
      if (MainActivity.gameView.currentPage() != this) return;

      if (eventType != 3) {
        if (eventType == 2) {
          lastTouchTime = System.currentTimeMillis();
          touching = false;
        } else if (eventType == 1) {
          touching = true;
        } else {
          touching = false;
        }
      } else if (touching) {
        if (GameDataLoader.currentBattle != null) {
          GameView.lastActivityTime = System.currentTimeMillis();

          // At scale 1.5 this is a 240 px square, and both edges count as inside.
          int buttonSize = (int)(160 * GameGraphics.scale);
          if (x >= 0 && x <= buttonSize && y >= 0 && y <= buttonSize) {
            SoundManager.playEffect(6, 0);
            Message msg = GameView.uiHandler.obtainMessage(20027);
            GameView.uiHandler.sendMessage(msg);
          } else {
            int level = MapRenderer.findLevelAt(x, y);
            // The bounds check keeps the index inside clicks; the config is saved on every such
            // tap, not only on the first.
            if (level > 0 && level < GameConfig.clicks.length) {
              GameConfig.clicks[level] = 1;
              GameConfig.saveConfig();
            }
            // 设置点击时间
            if (level > 1) {
              // Area 1 and non-positive results are not stored as the last tapped area.
              MapRenderer.lastTapMillis = System.currentTimeMillis();
              MapRenderer.lastTappedLevel = level;
            }

            // This check runs before the area dispatch, so a gated area below its level never
            // sends a message. The toast appears only for the next area to unlock; for example,
            // area 5 at battle level 30 is below 40 and shows "40" only if findNextUnlockedLevel
            // returns 5.
            if (GameDataLoader.currentBattle.level < getRequiredLevel(level)) {
              if (level == MapRenderer.findNextUnlockedLevel()) {
                GameDataLoader.resetState();
                GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, String.valueOf(getRequiredLevel(level))));
              }
            } else if (level >= 9999) {
              SoundManager.playEffect(6, 0);
              Message msg = GameView.uiHandler.obtainMessage(20000);
              GameView.uiHandler.sendMessage(msg);
            } else if (level == 3) {
              SoundManager.playEffect(6, 0);
              Message msg = GameView.uiHandler.obtainMessage(20040);
              GameView.uiHandler.sendMessage(msg);
            } else if (level == 7) {
              SoundManager.playEffect(6, 0);
              Message msg = GameView.uiHandler.obtainMessage(20018);
              GameView.uiHandler.sendMessage(msg);
            } else if (level == 8) {
              SoundManager.playEffect(6, 0);
              Message msg = GameView.uiHandler.obtainMessage(20014);
              GameView.uiHandler.sendMessage(msg);
            } else if (level == 6) {
              SoundManager.playEffect(6, 0);
              Message msg = GameView.uiHandler.obtainMessage(20020);
              GameView.uiHandler.sendMessage(msg);
            } else if (level == 5) {
              SoundManager.playEffect(6, 0);
              Message msg = GameView.uiHandler.obtainMessage(20028);
              GameView.uiHandler.sendMessage(msg);
            } else if (level == 12) {
              SoundManager.playEffect(6, 0);
              Message msg = GameView.uiHandler.obtainMessage(20030);
              GameView.uiHandler.sendMessage(msg);
            } else if (level == 2) {
              SoundManager.playEffect(6, 0);
              Message msg = GameView.uiHandler.obtainMessage(20001);
              GameView.uiHandler.sendMessage(msg);
            } else if (level == 11) {
              SoundManager.playEffect(6, 0);
              Message msg = GameView.uiHandler.obtainMessage(20041);
              GameView.uiHandler.sendMessage(msg);
            }else if (level == 15) {
              SoundManager.playEffect(6, 0);
              Message msg = GameView.uiHandler.obtainMessage(20060);
              GameView.uiHandler.sendMessage(msg);
            }
            else if (level == 16) {
              SoundManager.playEffect(6, 0);
              Message msg = GameView.uiHandler.obtainMessage(20072, 0, 0);
              GameView.uiHandler.sendMessage(msg);
            }
            else if (level > 1) {
              SoundManager.playEffect(6, 0);
              GameView.showText(R.string.NOT_OPEN);
            }
          }
        }
      }
    }
  }

  /**
   * Runs one UI reaction chosen by eventId; ids other than 1 to 6 do nothing. Event 1 shows
   * pending lottery money, 2 slides in newly unlocked buttons, and 3 and 5 start the highlight on
   * the mail and reward buttons. Event 4 reveals the button targetId on the main page, and 6
   * starts the highlight on targetId unless that button's own page is current.
   */
  public final void handleEvent(int eventId, int targetId) {
    if (eventId == 1) {
      if ((LotteryView.rewardExp > 0) || (LotteryView.rewardItemCount > 0) || (LotteryView.rewardMoney > 0)) {
        int exp = LotteryView.rewardExp;
        int itemCount = LotteryView.rewardItemCount;
        int money = LotteryView.rewardMoney;
        // The shared counters are zeroed before the pop-up is built, so a later event 1 does not
        // show the same reward again.
        LotteryView.rewardExp = 0;
        LotteryView.rewardItemCount = 0;
        LotteryView.rewardMoney = 0;

        //提示框
        RelativeLayout layout = new RelativeLayout(GameView.appContext);
        // Only money gets a label; money 150, for example, shows "+150" followed by the coloured
        // money text.
        if (money > 0) {
          StyledTextView textMoneyLabel = new StyledTextView(GameView.appContext);
          textMoneyLabel.setTextColor(0xFFFFD12A);
          textMoneyLabel.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 36);
          textMoneyLabel.setText("+" + money + TextTable.getColoredText(R.string.TEXT_MONEY3, 0xF0783C));
          layout.addView(textMoneyLabel);
        }
        RelativeLayout.LayoutParams tipsLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipsLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipsLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The pop-up is centred in the panel; the animation listener is given both the panel and
        // this layout.
        addView(layout, tipsLayoutParams);

        Animation translateAnim = AnimationUtils.loadAnimation(GameView.appContext, R.anim.push_left_out);
        translateAnim.setAnimationListener(new RemoveLayoutOnAnimationEnd(this, layout));
        layout.setAnimation(translateAnim);
      }
    }

    if (eventId == 2) {
      animatePendingButtons();
    }

    if (eventId == 3) {
      MyImageButton myImgBtnLottery = (MyImageButton)findViewById(800013);
      if (myImgBtnLottery != null) {
        myImgBtnLottery.startAnimation();
      }
    }

    if (eventId == 5) {
      MyImageButton myImgBtnLottery = (MyImageButton)findViewById(800003);
      if (myImgBtnLottery != null) {
        myImgBtnLottery.startAnimation();
      }
    }

    if (eventId == 4) {
      // Looks in mainPage, which need not be this panel, and changes visibility only when the
      // button is not already visible.
      MyImageButton chatListButton = (MyImageButton)MainActivity.gameView.mainPage.findViewById(targetId);
      if (chatListButton != null) {
        if (chatListButton.getVisibility() != View.VISIBLE) {
          chatListButton.setVisibility(View.VISIBLE);
        }
      }
    }

    if (eventId == 6) {
      // Each check compares the current page type with the message code that the same button's
      // click sends (20025, 20068, 20064), so the highlight is not restarted while that page is
      // current; other ids always restart it.
      boolean stopAnimation = true;
      if (targetId == 800017) {
        HeroSlotLayout currentView = MainActivity.gameView.currentPage();
        if (currentView != null) {
          if (currentView.type == 20025) {
            stopAnimation = false;
          }
        }
      }

      if (targetId == 800027) {
        HeroSlotLayout currentView = MainActivity.gameView.currentPage();
        if (currentView != null) {
          if (currentView.type == 20068) {
            stopAnimation = false;
          }
        }
      }

      if (targetId == 800024) {
        HeroSlotLayout currentView = MainActivity.gameView.currentPage();
        if (currentView != null) {
          if (currentView.type == 20064) {
            stopAnimation = false;
          }
        }
      }

      if (stopAnimation) {
        MyImageButton chatListButton = (MyImageButton)MainActivity.gameView.mainPage.findViewById(targetId);
        if (chatListButton != null) {
          chatListButton.startAnimation();
        }
      }
    }
  }

  /**
   * Draws the shared message overlay over the panel, and skips it while GameView.busy is set.
   */
  @Override
  public final void drawOverlay(Canvas canvas, Paint paint) {
    if (!GameView.busy) {
      GameGraphics.drawMessage(canvas, paint);
    }
  }

  /**
   * Redraws the chat view at most once per second: calls at t, t+600 and t+1200 ms redraw at t and
   * t+1200 only. Then, if any static pending flag is set, it copies all flags into a fresh
   * pendingAnimations array and clears the static ones, so each level-up animates once. Finally it
   * posts what 1 and arg1 2 with this panel to GameView.pageHandler; 2 is the event id that
   * handleEvent uses to call animatePendingButtons.
   */
  @Override
  public final void refreshContent() {
    ChatMessageView chatMessageView = (ChatMessageView)findViewById(100025);
    if (chatMessageView != null) {
      if ((System.currentTimeMillis() - lastRefreshTime) > 1000) {
        chatMessageView.postInvalidate();
        lastRefreshTime = System.currentTimeMillis();
      }
    }

    boolean hasPendingAnimation = false;
    for (int i = 0; i < pendingFlags.length; i++) {
      if (pendingFlags[i]) {
        hasPendingAnimation = true;
        break;
      }
    }
    if (hasPendingAnimation == true) {
      pendingAnimations = new boolean[pendingFlags.length];
      for (int i = 0; i < pendingFlags.length; i++) {
        pendingAnimations[i] = pendingFlags[i];
        pendingFlags[i] = false;
      }
      Message msg = GameView.pageHandler.obtainMessage(1, 2, 0, this);
      GameView.pageHandler.sendMessage(msg);
    }
  }

  /**
   * Does nothing for this panel.
   */
  @Override
  public final void resetContent() {
  }
}
