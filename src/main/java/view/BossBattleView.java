/*
 * Builds the boss-battle screen in two passes of refresh(). The first call shows a loading view
 * and queues a rank query. Each later call removes the loading view and rebuilds the panel from
 * the static bossInfo and the rankList field. The left column shows the boss icon, name and
 * progress, remaining minutes, an attack button wired to BossChallengeListener, and a requirement
 * line. The right column holds an award button wired to BossAwardListener above a scrollable
 * damage ranking, while the help button gets BossHelpListener.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;
import ralronia.model.EventInfo2;
import ralronia.model.PlayerSlot;

public final class BossBattleView extends HeroSlotLayout {
	public static EventInfo2 bossInfo = null;	//Boss战对象
	/**
	 * Must be non-null before the second refresh() call, because the ranking loop reads its size
	 * without a check; entries are cast to PlayerSlot, and null entries are skipped.
	 */
	public ArrayList rankList = null;		//伤害排行列表
	
	// 这个数组标识背景图
	int[] bgDrawableIds={R.drawable.title_boss};
	/**
	 * False until the first refresh(); that call only queues the rank query and sets it, and every
	 * later call renders the panel.
	 */
	private boolean initialized=false;
	public BossBattleView(Context context) {
		super(context,(short)20061,true);
		
		int[][] holes={{0,1000}};
		setupLayout(context,bgDrawableIds[0],bgDrawableIds,holes,5,null,null);
		// Looked up by id in the hierarchy that setupLayout just built; if it is not found, no
		// help listener is attached.
		MyImageButton helpButton=(MyImageButton)this.findViewById(1000000);
		if(helpButton!=null)
		helpButton.setOnClickListener(new BossHelpListener(this));
	}

	@Override
	public final void resetContent() {
	}

	/**
	 * Two-phase: the first call starts loading, and later calls draw the whole panel again, so it
	 * is meant to be called once more after the rank data is in place.
	 */
	public final void refresh() {
		if(!initialized) {
			GameView.showLoadingView(this,GameView.appContext);
			GameView.queueMessage(GameDataLoader.buildRankQuery());
			initialized=true;
		} else {
			GameView.removeLoadingView(this);
			// The container with this id comes from setupLayout; without it nothing is rebuilt,
			// although the loading view has already been removed.
			LinearLayout right=(LinearLayout)findViewById(10000010);
			if(right==null)
				return;
			
			// Cleared first so that repeated refreshes replace the panel instead of stacking
			// copies of it.
			right.removeAllViews();
			int padding=(int)(10*GameGraphics.scale);
			LinearLayout left=new LinearLayout(GameView.appContext);
			LinearLayout rightBottom=new LinearLayout(GameView.appContext);
			rightBottom.setPadding(padding,padding,padding,padding);
			left.setOrientation(LinearLayout.VERTICAL);
			rightBottom.setOrientation(LinearLayout.VERTICAL);
			left.setBackgroundResource(R.drawable.ui_bg1);
			rightBottom.setBackgroundResource(R.drawable.ui_bg2);
			// With zero widths and weights 300, 5 and 700, the left column gets about 30% of the
			// width, the spacer about 0.5%, and the right column about 70%.
			right.addView(left,new LinearLayout.LayoutParams(0,-1,300));
			right.addView(new LinearLayout(GameView.appContext),new LinearLayout.LayoutParams(0,-1,5));
			right.addView(rightBottom,new LinearLayout.LayoutParams(0,-1,700));
			LinearLayout pictureLay=new LinearLayout(GameView.appContext);
			pictureLay.setGravity(Gravity.CENTER);
			ImageView showImg=new ImageView(GameView.appContext);
			// Falls back to the drawable found for 1 when there is no boss or its icon value is
			// not positive.
			int bossIcon=GameUtils.findDrawableId(1);
			if(bossInfo!=null && bossInfo.icon>0)
				bossIcon=GameUtils.findDrawableId(bossInfo.icon);
			showImg.setBackgroundResource(bossIcon);
			pictureLay.addView(showImg);
			// The left column's heights use weights 45, 35, 20 and 10 (total 110), so the picture
			// takes about 41%.
			left.addView(pictureLay,new LinearLayout.LayoutParams(-1,0,45));
			
			LinearLayout bossScoreLay=new LinearLayout(GameView.appContext);
			bossScoreLay.setOrientation(LinearLayout.VERTICAL);
			left.addView(bossScoreLay,new LinearLayout.LayoutParams(-1,0,35));
			
			// With no boss, the no-boss text is shown; with one, its name is orange, and a
			// positive level adds a second line of count/level, e.g. count 3 and level 10 give
			// 3/10.
			String bossName=TextTable.getText(R.string.TEXT_NO_BOSS_BATTLE);
			if(bossInfo!=null) {
				bossName=GameUtils.orangeText(bossInfo.name);
				if(bossInfo.level>0)
					bossName+="<br/>"+bossInfo.count+"/"+bossInfo.level;
			}
			StyledTextView bossNameText=new StyledTextView(GameView.appContext,bossName,30);
			bossNameText.setGravity(Gravity.CENTER);
			bossScoreLay.addView(bossNameText);
			
			String tim="";
			if(bossInfo!=null) {
				tim=bossInfo.description+"<br/>";
				// A difference of zero or less leaves only the description; otherwise the
				// remaining time is appended in minutes.
				long timeDiff=bossInfo.endTime-GameDataLoader.lastTimeMillis;
				if(timeDiff<=0) {
					// was end
					tim+="";
				} else {
					// Integer division truncates to whole minutes, e.g. 150000 ms remaining
					// becomes 2.
					timeDiff/=1000*60;
					String str=TextTable.getText(R.string.TEXT_REMAIN_TIME);
					tim+=(str+" "+timeDiff+TextTable.getText(R.string.TEXT_MINUTE));
				}
			}
			StyledTextView timText=new StyledTextView(GameView.appContext,tim);
			timText.setPadding((int)(20*GameGraphics.scale),0,(int)(10*GameGraphics.scale),0);
			bossScoreLay.addView(timText);
			
			LinearLayout dumbLay=new LinearLayout(GameView.appContext);
			dumbLay.setGravity(Gravity.CENTER);
			String srt=TextTable.getText(R.string.TEXT_BOSS_BATTLE_ATTACK);
			srt=GameUtils.orangeText(srt);
			StyledTextView attackBtn=new StyledTextView(GameView.appContext,srt,30);
			attackBtn.setPadding(0,(int)(24*GameGraphics.scale),0,0);
			attackBtn.setGravity(Gravity.CENTER);
			// The "later" image is shown when there is no boss, the boss is inactive, or the
			// version is positive; the listener is attached in every case, and
			// BossChallengeListener repeats these checks itself.
			if(bossInfo==null || !bossInfo.isActive() || EventInfo2.version>0)
				attackBtn.setBackgroundResource(R.drawable.monster_attacklater);
			else
				attackBtn.setBackgroundResource(R.drawable.monster_attacking);
			
			dumbLay.addView(attackBtn);
			left.addView(dumbLay,new LinearLayout.LayoutParams(-1,0,20));
			attackBtn.setOnClickListener(new BossChallengeListener(this));

			String qztCount="";
			// Stays empty without a boss, without a current battle, or while the boss is inactive.
			// With a version of zero or less, it shows the energy stat against the boss priority,
			// highlighted when enough and pink otherwise; e.g. 40 against 50 gives a pink 40/50.
			if(bossInfo!=null && GameDataLoader.currentBattle!=null) {
				if(!bossInfo.isActive()) {
					qztCount="";
				} else {
					if(EventInfo2.version<=0) {
						int energy=GameDataLoader.currentBattle.statByType((byte)45);
						String highEnergy=""+energy;
						if(energy>=bossInfo.priority)
							highEnergy=GameUtils.highlightText(highEnergy);
						else
							highEnergy=GameUtils.pinkText(highEnergy);
						String energyLimit=""+(int)bossInfo.priority;
						String eg=highEnergy+"/"+energyLimit;
						qztCount=TextTable.formatTextWithTwoArgs(R.string.TEXT_BOSS_BATTLE_REQ,eg,TextTable.getText(R.string.TEXT_ENERGY));
					} else
						qztCount=TextTable.getText(R.string.TEXT_BOSS_BATTLE_CHALLENGED);
				}
			}
			StyledTextView qzt=new StyledTextView(GameView.appContext,qztCount);
			qzt.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);	//向上对齐
			left.addView(qzt,new LinearLayout.LayoutParams(-1,0,10));
			
			LinearLayout dd2=new LinearLayout(GameView.appContext);
			dd2.setBackgroundResource(R.drawable.exchagebg);
			dd2.setGravity(Gravity.RIGHT);
			// The right column's heights use weights 25, 13 and 115 for the award strip, the
			// header and the ranking list.
			rightBottom.addView(dd2,new LinearLayout.LayoutParams(-1,0,25));
			RelativeLayout door=new RelativeLayout(GameView.appContext);
			// The relative layout centers the kill board image and pins the award button to its
			// right edge.
			dd2.addView(door,-1,-2);
			
			ImageView img=new ImageView(GameView.appContext);
			img.setBackgroundResource(R.drawable.killboard);
			RelativeLayout.LayoutParams pam=new RelativeLayout.LayoutParams(-2,-2);
			pam.addRule(RelativeLayout.CENTER_IN_PARENT);
			door.addView(img,pam);
			
			MyImageButton jfButton=new MyImageButton(GameView.appContext,R.drawable.exchangeaward,0,0,0);
			RelativeLayout.LayoutParams pam3=new RelativeLayout.LayoutParams(-2,-2);
			pam3.addRule(RelativeLayout.CENTER_VERTICAL);
			pam3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			door.addView(jfButton,pam3);
			jfButton.setOnClickListener(new BossAwardListener(this));

			LinearLayout rankTitle=new LinearLayout(GameView.appContext);
			rightBottom.addView(rankTitle,new LinearLayout.LayoutParams(-1,0,13));
			
			// The header weights 25, 35 and 40 match the column weights of each ranking row, so
			// the headings line up with the values.
			StyledTextView mz=new StyledTextView(GameView.appContext,TextTable.getColoredText(R.string.TEXT_BOSS_BATTLE_INDEX,0),32);
			mz.setBackgroundResource(R.drawable.reward_desc_bg);
			mz.setTextColor(Color.BLACK);
			mz.setGravity(Gravity.CENTER);
			rankTitle.addView(mz,new LinearLayout.LayoutParams(0,-2,25));
			
			mz=new StyledTextView(GameView.appContext,TextTable.getColoredText(R.string.TEXT_BOSS_BATTLE_NAME,0),32);
			mz.setBackgroundResource(R.drawable.reward_desc_bg);
			mz.setTextColor(Color.BLACK);
			mz.setGravity(Gravity.CENTER);
			rankTitle.addView(mz,new LinearLayout.LayoutParams(0,-2,35));
			
			mz=new StyledTextView(GameView.appContext,TextTable.getColoredText(R.string.TEXT_BOSS_BATTLE_HURT,0),32);
			mz.setBackgroundResource(R.drawable.reward_desc_bg);
			mz.setTextColor(Color.BLACK);
			mz.setGravity(Gravity.CENTER);
			rankTitle.addView(mz,new LinearLayout.LayoutParams(0,-2,40));
			
			LinearLayout dd=new LinearLayout(GameView.appContext);
			rightBottom.addView(dd,new LinearLayout.LayoutParams(-1,0,115));
			dd.setOrientation(LinearLayout.VERTICAL);
			dd.setPadding(0,(int)(4*GameGraphics.scale),0,0);			
			
			LinearLayout lay1=new LinearLayout(GameView.appContext);
			lay1.setOrientation(LinearLayout.VERTICAL);
			ScrollView scroView=new ScrollView(GameView.appContext);
			scroView.setSmoothScrollingEnabled(true);
			scroView.setVerticalScrollBarEnabled(false);
			scroView.setHorizontalScrollBarEnabled(false);
			scroView.addView(lay1);
			dd.addView(scroView);
			
			// Rows follow list order; the list itself decides the ordering.
			for(int i=0;i<rankList.size();i++) {
				PlayerSlot pi=(PlayerSlot)rankList.get(i);
				if(pi==null)
					continue;
				
				LinearLayout row=new LinearLayout(GameView.appContext);
				row.setOrientation(LinearLayout.HORIZONTAL);
				lay1.addView(row);
				// Parity uses the list position, which also counts skipped null entries, e.g. the
				// entries at positions 0 and 2 are both striped.
				if(i%2==0) {
					row.setBackgroundColor(0xff2e2a3a);
				}

				// The rank is the slot's own index plus one, not its position in the list.
				String value=""+(pi.index+1);
				StyledTextView curPos=new StyledTextView(GameView.appContext,value,32);
				curPos.setGravity(Gravity.CENTER);
				row.addView(curPos,new LinearLayout.LayoutParams(0,-2,25));

				String playerName=pi.name;
				StyledTextView curPost=new StyledTextView(GameView.appContext,playerName,32);
				curPost.setGravity(Gravity.CENTER);
				row.addView(curPost,new LinearLayout.LayoutParams(0,-2,35));
				
				String num=""+pi.value;
				StyledTextView curPosts=new StyledTextView(GameView.appContext,num,32);
				curPosts.setGravity(Gravity.CENTER);
				row.addView(curPosts,new LinearLayout.LayoutParams(0,-2,40));
			}
		}
	}

	/**
	 * Empty; all content is built from views in refresh().
	 */
	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
	}

	@Override
	public final void refreshContent() {
	}
}
