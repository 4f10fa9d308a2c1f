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

import ralronia.core.ClickRecord;
import ralronia.core.GameContext;
import ralronia.core.GameData;
import ralronia.core.Screen;
import ralronia.core.SlotData;
import ralronia.core.SoundPlayer;
import ralronia.core.Texts;
import ralronia.map.CityMap;
import ralronia.state.Flags;

/**
 * 菜单按钮区域
 *
 */
public final class MenuButtonPanel extends BaseView {

  public final static  int[] buttonIds = {
          800000, 800001, 800002, 800003, 800005, 800007, 800021, 800023, 800009, 800012,
          800013, 800027, 800016, 800017, 800018, 800024, 800025, 800026, 800028, 800019
  };

  public static boolean[] pendingFlags = {
          false, false, false, false, false, false, false, false
  };

  public final static int[] levelThresholds = {3, 5, 10, 12, 14, 16, 20, 30};

  // 与 levelThresholds 一一对应的按钮
  public final static int[] levelButtonIds = {
          800012, 800001, 800000, 800005, 800017, 800013, 800025, 800002
  };

  public static long lastTouchTime = -1;
  public static long lastRefreshTime = -1;

  public final static int[] upgradeButtonIds = {
          800002, 800001, 800012, 800005
  };
  public final static int[] friendButtonIds = {
          800013
  };


  private ButtonClickListener clickListener;
  public boolean[] pendingAnimations = null;

  public boolean touching = false;
  long pressStartTime = -1;
  int pressCount = 0;

  final class ButtonClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
      GameContext.playScaleAnimation(v, 1.1f);
      if (v != null) {
        if (v.getId() == 800001) {
          if (GameData.currentBattle.level < 5) {
            GameData.resetState();
            GameContext.showToast(Texts.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "5"));
            return;
          }
          Message msg = GameContext.uiHandler.obtainMessage(20003);
          GameContext.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800005) {
          if (GameData.currentBattle.level < 12) {
            GameData.resetState();
            GameContext.showToast(Texts.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "12"));
            return;
          }
          Message msg = GameContext.uiHandler.obtainMessage(20005);
          GameContext.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800012) {
          if (GameData.currentBattle.level < 3) {
            GameData.resetState();
            GameContext.showToast(Texts.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "3"));
            return;
          }
          Message msg = GameContext.uiHandler.obtainMessage(20006);
          GameContext.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800002) {
          if (GameData.currentBattle.level < 30) {
            GameData.resetState();
            GameContext.showToast(Texts.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "30"));
            return;
          }
          Message msg = GameContext.uiHandler.obtainMessage(20007);
          GameContext.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800016) {
          Message msg = GameContext.uiHandler.obtainMessage(20012, 1, 0);
          GameContext.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800015) {
          if (GameData.currentBattle.level < 15) {
            GameData.resetState();
            GameContext.showToast(Texts.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "15"));
            return;
          }
          Message msg = GameContext.uiHandler.obtainMessage(20013, 0, 0);
          GameContext.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800013) {
          if (GameData.currentBattle.level < 15) {
            GameData.resetState();
            GameContext.showToast(Texts.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "15"));
            return;
          }

          Flags.newMailFlag = false;
          Message msg = GameContext.uiHandler.obtainMessage(20021);
          GameContext.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800017) {
          if (GameData.currentBattle.level < 14) {
            GameData.resetState();
            GameContext.showToast(Texts.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "14"));
            return;
          }

          Message msg = GameContext.uiHandler.obtainMessage(20025);
          GameContext.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800009) {
          Message msg = GameContext.uiHandler.obtainMessage(20036);
          GameContext.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800026) {
          Message msg = GameContext.uiHandler.obtainMessage(20066);
          GameContext.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800000) {
          Message msg = GameContext.uiHandler.obtainMessage(20042);
          GameContext.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800007) {
          Message msg = GameContext.uiHandler.obtainMessage(20043);
          GameContext.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800018) {
          if (GameData.currentBattle.level < 25) {
            GameData.resetState();
            GameContext.showToast(Texts.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "25"));
            return;
          }

          Message msg = GameContext.uiHandler.obtainMessage(20049);
          GameContext.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800024) {
          ((MyImageButton)v).stopAnimation();
          Message msg = GameContext.uiHandler.obtainMessage(20064);
          GameContext.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800028) {
          Message msg = GameContext.uiHandler.obtainMessage(20071);
          GameContext.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800003) {
          Flags.newRewardFlag = false;
          SlotData.slotList.clear();
          Message msg = GameContext.uiHandler.obtainMessage(20055);
          GameContext.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800021) {
          Message msg = GameContext.uiHandler.obtainMessage(20058);
          GameContext.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800022) {
          Message msg = GameContext.uiHandler.obtainMessage(20060);
          GameContext.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800023) {
          Message msg = GameContext.uiHandler.obtainMessage(20061);
          GameContext.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800025) {
          Message msg = GameContext.uiHandler.obtainMessage(20065);
          GameContext.uiHandler.sendMessage(msg);
        } else if (v.getId() == 800027) {
          Message msg = GameContext.uiHandler.obtainMessage(20068);
          GameContext.uiHandler.sendMessage(msg);
        } else {
          v.getId();
        }
        SoundPlayer.playEffect(6, 0);
      }
    }
  }

  private final void animatePendingButtons() {
    if (pendingAnimations != null) {
      for (int i = 0; i < pendingAnimations.length; i++) {
        if (pendingAnimations[i]) {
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

  public MenuButtonPanel(Context context) {
    super(context, (short)1, true);
    clickListener = new ButtonClickListener();

    //商城按钮
    MyImageButton myImgBtnLottery = new MyImageButton(GameContext.appContext, R.drawable.ui_mall, 0, R.drawable.ui_reddot, 0);
    myImgBtnLottery.setId(800007);
    RelativeLayout.LayoutParams chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    addView(myImgBtnLottery, chatListBtnParams);


    //奖励按钮
    myImgBtnLottery = new MyImageButton(GameContext.appContext, R.drawable.ui_reward, 0, R.drawable.ui_reddot, 0);
    myImgBtnLottery.setId(800003);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800007);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    addView(myImgBtnLottery, chatListBtnParams);

    //活动按钮

    myImgBtnLottery = new MyImageButton(GameContext.appContext, R.drawable.ui_activities, 0, R.drawable.ui_reddot, 0);
    myImgBtnLottery.setId(800027);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800003);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    addView(myImgBtnLottery, chatListBtnParams);

    myImgBtnLottery = new MyImageButton(GameContext.appContext, R.drawable.ui_positivity, 0, R.drawable.ui_reddot, 0);
    myImgBtnLottery.setId(800000);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800027);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    addView(myImgBtnLottery, chatListBtnParams);

    //攻略按钮
    myImgBtnLottery = new MyImageButton(GameContext.appContext, R.drawable.ui_strategy, 0, R.drawable.ui_reddot, 0);
    myImgBtnLottery.setId(800017);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800000);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    addView(myImgBtnLottery, chatListBtnParams);

    //日常按钮
    myImgBtnLottery = new MyImageButton(GameContext.appContext, R.drawable.ui_daily, 0, R.drawable.ui_reddot, 0);
    myImgBtnLottery.setId(800025);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800017);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    addView(myImgBtnLottery, chatListBtnParams);



    myImgBtnLottery = new MyImageButton(GameContext.appContext, R.drawable.ui_recharge, 0, R.drawable.ui_reddot, 0);
    myImgBtnLottery.setId(800009);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    chatListBtnParams.addRule(RelativeLayout.BELOW, 800007);
    addView(myImgBtnLottery, chatListBtnParams);

    myImgBtnLottery = new MyImageButton(GameContext.appContext, R.drawable.ui_precious, 0, R.drawable.ui_reddot, 0);
    myImgBtnLottery.setId(800026);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800009);
    chatListBtnParams.addRule(RelativeLayout.BELOW, 800007);
    addView(myImgBtnLottery, chatListBtnParams);

    myImgBtnLottery = new MyImageButton(GameContext.appContext, R.drawable.ui_7day, 0, R.drawable.ui_reddot, 0);
    myImgBtnLottery.setId(800024);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800026);
    chatListBtnParams.addRule(RelativeLayout.BELOW, 800007);
    addView(myImgBtnLottery, chatListBtnParams);
    myImgBtnLottery.setOnClickListener(clickListener);

    myImgBtnLottery = new MyImageButton(GameContext.appContext, R.drawable.ui_recruit, 0, R.drawable.ui_reddot, 0);
    myImgBtnLottery.setId(800028);
    myImgBtnLottery.setVisibility(View.GONE);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800024);
    chatListBtnParams.addRule(RelativeLayout.BELOW, 800007);
    addView(myImgBtnLottery, chatListBtnParams);
    myImgBtnLottery.setOnClickListener(clickListener);

    myImgBtnLottery = new MyImageButton(GameContext.appContext, R.drawable.ui_skill, 0, R.anim.gifthilight, 0);
    myImgBtnLottery.setId(800012);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    addView(myImgBtnLottery, chatListBtnParams);

    myImgBtnLottery = new MyImageButton(GameContext.appContext, R.drawable.ui_array, 0, R.anim.gifthilight, 0);
    myImgBtnLottery.setId(800001);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800012);
    addView(myImgBtnLottery, chatListBtnParams);

    myImgBtnLottery = new MyImageButton(GameContext.appContext, R.drawable.ui_strengthen, 0, R.anim.gifthilight, 0);
    myImgBtnLottery.setId(800005);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800001);
    addView(myImgBtnLottery, chatListBtnParams);

    myImgBtnLottery = new MyImageButton(GameContext.appContext, R.drawable.ui_friend, 0, R.anim.gifthilight, 0);
    myImgBtnLottery.setId(800013);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800005);
    addView(myImgBtnLottery, chatListBtnParams);

    myImgBtnLottery = new MyImageButton(GameContext.appContext, R.drawable.ui_compose, 0, R.anim.gifthilight, 0);
    myImgBtnLottery.setId(800002);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800013);
    addView(myImgBtnLottery, chatListBtnParams);

    LinearLayout chatPlaceHolder = new LinearLayout(GameContext.appContext);
    chatPlaceHolder.setId(800020);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    addView(chatPlaceHolder, chatListBtnParams);

    MyImageButton sayButton = new MyImageButton(GameContext.appContext, R.drawable.chatting, 0, R.anim.gifthilight, 0);
    sayButton.setId(800016);
    chatPlaceHolder.addView(sayButton);

    View chatListButton;
    for (int i = 0; i < buttonIds.length; i++) {
      chatListButton = findViewById(buttonIds[i]);
      if (chatListButton != null) {
        if (buttonIds[i] == 800019) {
          chatListButton.setVisibility(View.GONE);
        }
        if (Flags.newMailFlag && buttonIds[i] == 800013) {
          ((MyImageButton)chatListButton).startAnimation();
        }

        if (Flags.newRewardFlag && buttonIds[i] == 800003) {
          ((MyImageButton)chatListButton).startAnimation();
        }

        chatListButton.setOnClickListener(clickListener);
      }

    }

    //初始化聊天区域组件
    ChatMessageView chatMessageView = new ChatMessageView(GameContext.appContext, (short)-1);
    chatMessageView.setId(100025);

    ScrollView scrollView = new ScrollView(GameContext.appContext);
    scrollView.setBackgroundColor(0x70000000);
    scrollView.setSmoothScrollingEnabled(true);
    scrollView.setVerticalScrollBarEnabled(false);
    scrollView.setHorizontalScrollBarEnabled(false);
    scrollView.addView(chatMessageView, -1, -1);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)(120 * Screen.scale));
    chatListBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    chatListBtnParams.addRule(RelativeLayout.RIGHT_OF, 800020);
    chatListBtnParams.addRule(RelativeLayout.LEFT_OF, 800002);
    addView(scrollView, chatListBtnParams);

    //限制功能入口等级
    if (GameData.currentBattle != null) {
      for (int i = 0; i < levelThresholds.length; i++) {
        if (GameData.currentBattle.level < levelThresholds[i]) {
          View button = findViewById(levelButtonIds[i]);
          if (button != null) {
            button.setVisibility(View.INVISIBLE);
          }
        }
      }
    }

    //应用公告
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.setMargins((int)(6 * Screen.scale), (int)(205 * Screen.scale), 0, 0);

    ImageView broadcastImgView = new ImageView(GameContext.appContext);
    AnimationDrawable driftbottleAnim = (AnimationDrawable)broadcastImgView.getResources().getDrawable(R.anim.broadcast2);
    broadcastImgView.setBackgroundDrawable(driftbottleAnim);
    broadcastImgView.getViewTreeObserver().addOnPreDrawListener(new DrawAnimationOnPreDrawListener(this, driftbottleAnim));
    addView(broadcastImgView, chatListBtnParams);
    broadcastImgView.setOnClickListener(new BroadcastClickListener(this, broadcastImgView));

    //游戏设置按钮
    ImageView settingsImgView = new ImageView(GameContext.appContext);
    settingsImgView.setBackgroundResource(R.drawable.settings);
    chatListBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    chatListBtnParams.setMargins((int)(6 * Screen.scale), (int)(290 * Screen.scale), 0, 0);
    addView(settingsImgView, chatListBtnParams);
    settingsImgView.setOnClickListener(new OpenPanelClickListener(this));

    GameContext.lastActivityTime = System.currentTimeMillis();
  }

  public static String getBuildName(int i) {
    String str = "";
    switch (i) {
      case 1:
        str = Texts.getText(R.string.TEXT_BUILD_NAME_1);
        break;
      case 2:
        str = Texts.getText(R.string.TEXT_BUILD_NAME_2);
        break;
      case 3:
        str = Texts.getText(R.string.TEXT_BUILD_NAME_3);
        break;
      case 4:
        str = Texts.getText(R.string.TEXT_BUILD_NAME_4);
        break;
      case 5:
        str = Texts.getText(R.string.TEXT_BUILD_NAME_5);
        break;
      case 6:
        str = Texts.getText(R.string.TEXT_BUILD_NAME_6);
        break;
      case 7:
        str = Texts.getText(R.string.TEXT_BUILD_NAME_7);
        break;
      case 8:
        str = Texts.getText(R.string.TEXT_BUILD_NAME_8);
        break;
      case 9:
        str = Texts.getText(R.string.TEXT_BUILD_NAME_9);
        break;
      case 10:
        str = Texts.getText(R.string.TEXT_BUILD_NAME_10);
        break;
      case 11:
        str = Texts.getText(R.string.TEXT_BUILD_NAME_11);
        break;
      case 12:
        str = Texts.getText(R.string.TEXT_BUILD_NAME_12);
        break;
      case 13:
        str = Texts.getText(R.string.TEXT_BUILD_NAME_13);
        break;
      case 14:
        str = Texts.getText(R.string.TEXT_BUILD_NAME_14);
        break;
      case 15:
        str = Texts.getText(R.string.TEXT_BUILD_NAME_15);
        break;
      default:
        break;
    }
    return str;
  }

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

  public static void flagLevelReached(int level) {
    for (int i = 0; i < levelThresholds.length; i++) {
      if (levelThresholds[i] == level) {
        pendingFlags[i] = true;
      }
    }
  }

  @Override
  public final void onCustomEvent(float x, float y, byte eventType) {
    if ((x != -999999.0F) && (y != -999999.0F)) {
      if (MainActivity.instance.currentPage() != this) return;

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
        if (GameData.currentBattle != null) {
          GameContext.lastActivityTime = System.currentTimeMillis();

          int buttonSize = (int)(160 * Screen.scale);
          if (x >= 0 && x <= buttonSize && y >= 0 && y <= buttonSize) {
            SoundPlayer.playEffect(6, 0);
            Message msg = GameContext.uiHandler.obtainMessage(20027);
            GameContext.uiHandler.sendMessage(msg);
          } else {
            int level = CityMap.findLevelAt(x, y);
            if (level > 0 && level < ClickRecord.clicks.length) {
              ClickRecord.clicks[level] = 1;
              ClickRecord.saveConfig();
            }
            // 设置点击时间
            if (level > 1) {
              CityMap.lastTapMillis = System.currentTimeMillis();
              CityMap.lastTappedLevel = level;
            }

            if (GameData.currentBattle.level < getRequiredLevel(level)) {
              if (level == CityMap.findNextUnlockedLevel()) {
                GameData.resetState();
                GameContext.showToast(Texts.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, String.valueOf(getRequiredLevel(level))));
              }
            } else if (level >= 9999) {
              SoundPlayer.playEffect(6, 0);
              Message msg = GameContext.uiHandler.obtainMessage(20000);
              GameContext.uiHandler.sendMessage(msg);
            } else if (level == 3) {
              SoundPlayer.playEffect(6, 0);
              Message msg = GameContext.uiHandler.obtainMessage(20040);
              GameContext.uiHandler.sendMessage(msg);
            } else if (level == 7) {
              SoundPlayer.playEffect(6, 0);
              Message msg = GameContext.uiHandler.obtainMessage(20018);
              GameContext.uiHandler.sendMessage(msg);
            } else if (level == 8) {
              SoundPlayer.playEffect(6, 0);
              Message msg = GameContext.uiHandler.obtainMessage(20014);
              GameContext.uiHandler.sendMessage(msg);
            } else if (level == 6) {
              SoundPlayer.playEffect(6, 0);
              Message msg = GameContext.uiHandler.obtainMessage(20020);
              GameContext.uiHandler.sendMessage(msg);
            } else if (level == 5) {
              SoundPlayer.playEffect(6, 0);
              Message msg = GameContext.uiHandler.obtainMessage(20028);
              GameContext.uiHandler.sendMessage(msg);
            } else if (level == 12) {
              SoundPlayer.playEffect(6, 0);
              Message msg = GameContext.uiHandler.obtainMessage(20030);
              GameContext.uiHandler.sendMessage(msg);
            } else if (level == 2) {
              SoundPlayer.playEffect(6, 0);
              Message msg = GameContext.uiHandler.obtainMessage(20001);
              GameContext.uiHandler.sendMessage(msg);
            } else if (level == 11) {
              SoundPlayer.playEffect(6, 0);
              Message msg = GameContext.uiHandler.obtainMessage(20041);
              GameContext.uiHandler.sendMessage(msg);
            }else if (level == 15) {
              SoundPlayer.playEffect(6, 0);
              Message msg = GameContext.uiHandler.obtainMessage(20060);
              GameContext.uiHandler.sendMessage(msg);
            }
            else if (level == 16) {
              SoundPlayer.playEffect(6, 0);
              Message msg = GameContext.uiHandler.obtainMessage(20072, 0, 0);
              GameContext.uiHandler.sendMessage(msg);
            }
            else if (level > 1) {
              SoundPlayer.playEffect(6, 0);
              GameContext.showText(R.string.NOT_OPEN);
            }
          }
        }
      }
    }
  }

  public final void handleEvent(int eventId, int targetId) {
    if (eventId == 1) {
      if ((LotteryView.exp > 0) || (LotteryView.itemCount > 0) || (LotteryView.money > 0)) {
        int exp = LotteryView.exp;
        int itemCount = LotteryView.itemCount;
        int money = LotteryView.money;
        LotteryView.exp = 0;
        LotteryView.itemCount = 0;
        LotteryView.money = 0;

        //提示框
        RelativeLayout layout = new RelativeLayout(GameContext.appContext);
        if (money > 0) {
          TextLabel textMoneyLabel = new TextLabel(GameContext.appContext);
          textMoneyLabel.setTextColor(0xFFFFD12A);
          textMoneyLabel.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 36);
          textMoneyLabel.setText("+" + money + Texts.getColoredText(R.string.TEXT_MONEY3, 0xF0783C));
          layout.addView(textMoneyLabel);
        }
        RelativeLayout.LayoutParams tipsLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipsLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipsLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(layout, tipsLayoutParams);

        Animation translateAnim = AnimationUtils.loadAnimation(GameContext.appContext, R.anim.push_left_out);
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
      MyImageButton chatListButton = (MyImageButton)MainActivity.instance.mainPage.findViewById(targetId);
      if (chatListButton != null) {
        if (chatListButton.getVisibility() != View.VISIBLE) {
          chatListButton.setVisibility(View.VISIBLE);
        }
      }
    }

    if (eventId == 6) {
      boolean stopAnimation = true;
      if (targetId == 800017) {
        BaseView currentView = MainActivity.instance.currentPage();
        if (currentView != null) {
          if (currentView.pageId == 20025) {
            stopAnimation = false;
          }
        }
      }

      if (targetId == 800027) {
        BaseView currentView = MainActivity.instance.currentPage();
        if (currentView != null) {
          if (currentView.pageId == 20068) {
            stopAnimation = false;
          }
        }
      }

      if (targetId == 800024) {
        BaseView currentView = MainActivity.instance.currentPage();
        if (currentView != null) {
          if (currentView.pageId == 20064) {
            stopAnimation = false;
          }
        }
      }

      if (stopAnimation) {
        MyImageButton chatListButton = (MyImageButton)MainActivity.instance.mainPage.findViewById(targetId);
        if (chatListButton != null) {
          chatListButton.startAnimation();
        }
      }
    }
  }

  @Override
  public final void drawOverlay(Canvas canvas, Paint paint) {
    if (!GameContext.busy) {
      Screen.drawMessage(canvas, paint);
    }
  }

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
      Message msg = GameContext.pageHandler.obtainMessage(1, 2, 0, this);
      GameContext.pageHandler.sendMessage(msg);
    }
  }

  @Override
  public final void resetContent() {
  }
}
