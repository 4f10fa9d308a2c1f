/*
 * Builds the battle-defeat screen and routes its button taps. The constructor adds content only
 * when a current battle exists. It then stacks a defeat banner, a panel holding the stage's tip
 * text and a row of shortcut buttons, and a return button below, placed by RelativeLayout id
 * rules. Every button shares one click listener that switches on the view id. The stageId,
 * rowIndex, colIndex and mode values given to the constructor decide which page or UI-handler
 * message each tap produces. In modes 0 and 5, most shortcuts also store in GameView.retryCount
 * the same message code the return button sends for that mode.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import libs.duoku.R;
import ralronia.guide.BitmapCache;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;
import ralronia.model.BattleStage;

public final class BattleFailDialog extends HeroSlotLayout
{
  /**
   * Used to look up the stage's tip text and passed to GameDataLoader.beginStep.
   */
  public int stageId = 0;
  /**
   * Packed with colIndex into the beginStep key, and both are handed to FormationView2 in mode 5.
   */
  public int rowIndex = 0;
  public byte colIndex = 0;
  /**
   * The listener only acts on 0 and 5; with any other value, return sends no message and no
   * retryCount is stored.
   */
  public byte mode = 0;
  /**
   * One listener instance is shared by every button, so all taps are told apart by view id alone.
   */
  ActionClickListener clickListener = new ActionClickListener();

  public BattleFailDialog(Context paramContext, int paramInt1, int paramInt2, byte paramByte1, byte paramByte2)
  {
    super(paramContext, (short)20023, true);
    this.stageId = paramInt1;
    this.rowIndex = paramInt2;
    this.colIndex = paramByte1;
    this.mode = paramByte2;
    setBackgroundDrawable(new BitmapDrawable(BitmapCache.acquire(R.drawable.cardbagbg)));
    this.items.add(Integer.valueOf(R.drawable.cardbagbg));
    // Without a current battle only the background is shown; the listener also reads
    // currentBattle.level, so it relies on this being non-null.
    if (GameDataLoader.currentBattle != null)
    {
      RelativeLayout localRelativeLayout1 = new RelativeLayout(GameView.appContext);
      // Container is 54% of screen width and centred in the dialog (rule 13); on a 1280-pixel-wide
      // screen that is (int)(691.2) = 691 pixels.
      RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams((int)(GameGraphics.screenWidth * 0.54D), -2);
      localLayoutParams1.addRule(13);
      addView(localRelativeLayout1, localLayoutParams1);
      ImageView localImageView1 = new ImageView(GameView.appContext);
      localImageView1.setId(800005);
      localImageView1.setBackgroundResource(R.drawable.battlefail);
      localRelativeLayout1.addView(localImageView1, -1, -2);
      RelativeLayout localRelativeLayout2 = new RelativeLayout(GameView.appContext);
      localRelativeLayout2.setId(800006);
      // Panel height is 40% of screen height, so 288 pixels on a 720-pixel screen; rule 3 places
      // it below the banner id 800005.
      RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-1, (int)(GameGraphics.screenHeight * 0.4D));
      localLayoutParams2.addRule(3, 800005);
      localRelativeLayout1.addView(localRelativeLayout2, localLayoutParams2);
      ImageView localImageView2 = new ImageView(GameView.appContext);
      localImageView2.setBackgroundResource(R.drawable.challengebgbelow);
      localRelativeLayout2.addView(localImageView2, -1, -1);
      BattleStage localBattleStage = GameDataCache.getBattleStage(this.stageId);
      // Falls back to empty text when the stage is unknown or has no tips.
      String str = "";
      if ((localBattleStage != null) && (localBattleStage.tips != null))
        str = localBattleStage.tips;
      StyledTextView localTextView = new StyledTextView(GameView.appContext, str, 32);
      localTextView.setId(800007);
      localTextView.setPadding((int)(GameGraphics.scale * 75.0F), 0, (int)(GameGraphics.scale * 65.0F), 0);
      // Gravity 48 keeps the tip text at the top of the panel so it does not overlap the button
      // row.
      localTextView.setGravity(48);
      localRelativeLayout2.addView(localTextView, -1, -2);
      LinearLayout localLinearLayout1 = new LinearLayout(GameView.appContext);
      localLinearLayout1.setOrientation(0);
      localLinearLayout1.setGravity(17);
      RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(-1, -2);
      // Rules 12 and 14 pin the shortcut row to the panel bottom, centred horizontally, above a
      // scaled 40-unit margin.
      localLayoutParams3.addRule(12);
      localLayoutParams3.addRule(14);
      int k = (int)(GameGraphics.scale * 50.0F);
      localLayoutParams3.setMargins(k, 0, k, (int)(GameGraphics.scale * 40.0F));
      localRelativeLayout2.addView(localLinearLayout1, localLayoutParams3);
      MyImageButton localMyImageButton1 = new MyImageButton(GameView.appContext, R.drawable.fail_upskill, 0, R.anim.battle_lose_skill, 0);
      localMyImageButton1.startAnimation();
      localMyImageButton1.setId(800003);
      localMyImageButton1.setOnClickListener(this.clickListener);
      LinearLayout localLinearLayout2 = new LinearLayout(GameView.appContext);
      localLinearLayout2.setGravity(17);
      localLinearLayout2.addView(localMyImageButton1, -2, -2);
      // Zero width with weight 1 gives each shortcut an equal share, so the row splits in two or
      // three depending on the level check below.
      localLinearLayout1.addView(localLinearLayout2, new LinearLayout.LayoutParams(0, -2, 1.0F));
      // The build-up shortcut is only offered once the checked level reaches 12
      if (GameDataLoader.currentBattle.statByType((byte)10) >= 12)
      {
        MyImageButton localMyImageButton3 = new MyImageButton(GameView.appContext, R.drawable.fail_buildup, 0, R.anim.battle_lose_upgrade, 0);
        localMyImageButton3.startAnimation();
        localMyImageButton3.setId(800004);
        localMyImageButton3.setOnClickListener(this.clickListener);
        LinearLayout localLinearLayout4 = new LinearLayout(GameView.appContext);
        localLinearLayout4.setGravity(17);
        localLinearLayout4.addView(localMyImageButton3, -2, -2);
        localLinearLayout1.addView(localLinearLayout4, new LinearLayout.LayoutParams(0, -2, 1.0F));
      }
      // Passes 0 where the other shortcuts pass an animation, and startAnimation is not called.
      MyImageButton localMyImageButton2 = new MyImageButton(GameView.appContext, R.drawable.fail_strategy, 0, 0, 0);
      localMyImageButton2.setId(800008);
      localMyImageButton2.setOnClickListener(this.clickListener);
      LinearLayout localLinearLayout3 = new LinearLayout(GameView.appContext);
      localLinearLayout3.setGravity(17);
      localLinearLayout3.addView(localMyImageButton2, -2, -2);
      localLinearLayout1.addView(localLinearLayout3, new LinearLayout.LayoutParams(0, -2, 1.0F));
      LinearLayout localLinearLayout5 = new LinearLayout(GameView.appContext);
      localLinearLayout5.setOrientation(0);
      localLinearLayout5.setGravity(17);
      MyImageButton localMyImageButton4 = new MyImageButton(GameView.appContext, R.drawable.fail_return, 0, 0, 0);
      localMyImageButton4.setId(800001);
      localMyImageButton4.setOnClickListener(this.clickListener);
      LinearLayout localLinearLayout6 = new LinearLayout(GameView.appContext);
      localLinearLayout6.setGravity(17);
      localLinearLayout6.addView(localMyImageButton4, -2, -2);
      localLinearLayout5.addView(localLinearLayout6, new LinearLayout.LayoutParams(0, -2, 1.0F));
      localLinearLayout5.setPadding(0, (int)(GameGraphics.scale * 10.0F), 0, 0);
      RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(-1, -2);
      // The return row goes below the panel id 800006, so these ids must stay unique within the
      // container.
      localLayoutParams4.addRule(3, 800006);
      localRelativeLayout1.addView(localLinearLayout5, localLayoutParams4);
    }
  }

  /**
   * Lets the inner listener reach the outer instance for showPageAnimated.
   */
  public final BattleFailDialog getSelf()
  {
    return this;
  }

  @Override
  public final void drawOverlay(Canvas paramCanvas, Paint paramPaint)
  {
  }

  @Override
  public final HeroSlotLayout self()
  {
    return this;
  }

  @Override
  public final void refreshContent()
  {
  }

  @Override
  public final void resetContent()
  {
  }

  @Override
  protected final void onDraw(Canvas paramCanvas)
  {
    super.onDraw(paramCanvas);
  }

  final class ActionClickListener
    implements View.OnClickListener
  {
    ActionClickListener()
    {
    }

    @Override
    public final void onClick(View paramView)
    {
      // Runs before the switch, so every tap animates, even one whose id matches no case.
      GameView.playScaleAnimation(paramView, 1.1F);
      int i = paramView.getId();
      switch (i)
      {
      case 800000:
      {
        GameView.showPageAnimated(BattleFailDialog.this.getSelf(), true);
        // Row goes into the high 16 bits, column into the low bits
        int k = BattleFailDialog.this.rowIndex << 16 | BattleFailDialog.this.colIndex;
        // For row 2 and column 3 the key is 2 × 65536 + 3 = 131075.
        GameDataLoader.beginStep(BattleFailDialog.this.stageId, k, (byte)0);
        break;
      }
      case 800001:
        // Set before the mode check, so it changes even when no message follows.
        MainActivity.gameView.pendingResult = 10;
        if (BattleFailDialog.this.mode == 0)
        {
          Message localMessage2 = GameView.uiHandler.obtainMessage(20001);
          GameView.uiHandler.sendMessage(localMessage2);
          break;
        }
        if (BattleFailDialog.this.mode == 5)
        {
          Message localMessage1 = GameView.uiHandler.obtainMessage(20040);
          GameView.uiHandler.sendMessage(localMessage1);
        }
        break;
      case 800002:
        if (BattleFailDialog.this.mode == 0)
        {
          // Below level 5 only a toast is shown; the page and retryCount stay unchanged.
          if (GameDataLoader.currentBattle.level < 5)
          {
            GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "5"));
            break;
          }
          FormationView localFormationView = new FormationView(GameView.appContext);
          MainActivity.gameView.replacePage(localFormationView);
          GameView.retryCount = 20001;
          break;
        }
        if (BattleFailDialog.this.mode == 5)
        {
          // Mode 5 opens a different formation page that receives the row and column.
          FormationView2 localFormationView2 = new FormationView2(GameView.appContext, BattleFailDialog.this.rowIndex, BattleFailDialog.this.colIndex);
          MainActivity.gameView.replacePage(localFormationView2);
          GameView.retryCount = 20040;
        }
        break;
      case 800003:
      {
        // Skill learning needs level 3; lower levels just get a toast.
        if (GameDataLoader.currentBattle.level < 3)
        {
          GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "3"));
          break;
        }
        SkillLearnView localSkillLearnView = new SkillLearnView(GameView.appContext);
        MainActivity.gameView.replacePage(localSkillLearnView);
        // Skills are refreshed after the page is installed by replacePage.
        localSkillLearnView.refreshSkills();
        if (BattleFailDialog.this.mode == 0)
        {
          GameView.retryCount = 20001;
          break;
        }
        if (BattleFailDialog.this.mode == 5)
          GameView.retryCount = 20040;
        break;
      }
      case 800004:
      {
        // Checks currentBattle.level, a separate value from the statByType check that decided
        // whether this button was shown.
        if (GameDataLoader.currentBattle.level < 12)
        {
          GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "12"));
          break;
        }
        // Sends message 20005 with arg1 set to 3 to the UI handler rather than building a page
        // here.
        GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20005, 3, 0, null));
        if (BattleFailDialog.this.mode == 0)
        {
          GameView.retryCount = 20001;
          break;
        }
        if (BattleFailDialog.this.mode == 5)
          GameView.retryCount = 20040;
        break;
      }
      case 800008:
      {
        // The strategy shortcut has no level gate and always sends message 20025.
        Message localMessage = GameView.uiHandler.obtainMessage(20025);
        GameView.uiHandler.sendMessage(localMessage);
        if (BattleFailDialog.this.mode == 0)
        {
          GameView.retryCount = 20001;
          break;
        }
        if (BattleFailDialog.this.mode == 5)
          GameView.retryCount = 20040;
        break;
      }
      default:
        break;
      }
    }
  }
}
