/*
 * Panel listing monster battle events and showing one monster's challenge rows. The first
 * rebuildMonsterList call shows a loading view and queues a status query; later calls draw one
 * card per distinct id from the monsters list. Tapping a card calls showMonsterDetail, which draws
 * that card on the left and a row per entry with the same id on the right, each with a challenge
 * button. The back button is rewired each time: from the detail it rebuilds the list, from the
 * list it leaves the page. getBattleCost derives the paid cost from a stored count that
 * ChallengeClickListener raises.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;
import ralronia.model.RandomReward;

public final class MonsterBattlePanel extends HeroSlotLayout {
	/**
	 * Single title image, used both as the layout background and as the image array given to
	 * setupLayoutWithHelp.
	 */
	int[] backgroundIds = new int[] { R.drawable.title_monster};

	/**
	 * False until the first rebuild, which only shows loading and queues a status query; later
	 * rebuilds draw from monsters.
	 */
	private boolean battleLayoutBuilt = false;

	public MonsterBattlePanel(Context context) {
		super(context, (short) 0x4e3c, true);

		int[][] buttonArray = new int[][] { { 0, 1000 } };
		setupLayoutWithHelp(context, backgroundIds[0], backgroundIds, buttonArray, 5, null, null, true);

		// The help listener is attached only if a view with id 1000000 exists after setup.
		MyImageButton rightTopButton = (MyImageButton) findViewById(1000000);
		if (rightTopButton != null) {
			rightTopButton.setOnClickListener(new HelpClickListener3(this));
		}
	}

	@Override
	public final void refreshContent() {
	}

	@Override
	public final void resetContent() {
	}

	/**
	 * Raw RandomReward entries; several may share an id and slots may be null, and both rebuild
	 * methods skip nulls.
	 */
	public final ArrayList monsters = new ArrayList();

	/**
	 * Example: a count of 6 gives 50 + (6-4)*10 = 70, and a count of 3 gives 0.
	 */
	static int getBattleCost() {
		// currentBattle is read without a null check, so callers must have checked it.
		int battleItemCount = GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 8);

		// The first four battles are free; each later one costs 10 more, starting at 50
		int cost = 0;
		if (battleItemCount >= 4) {
			cost = 50 + (battleItemCount - 4) * 10;
		}

		return cost;
	}
	
	public final void rebuildMonsterList() {
		if (GameDataLoader.currentBattle == null)
			return;

		LinearLayout theLayout = (LinearLayout) findViewById(10000010);
		if (theLayout == null)
			return;

		// Cleared first so repeated rebuilds do not stack cards.
		theLayout.removeAllViews();
		// The view with id 1000001 must exist; in list mode it is wired to leave the page.
		View back = findViewById(1000001);
		back.setOnClickListener(new BackClickListener2(this));

		// First call draws nothing and returns; because the flag then stays true, the next call
		// draws whatever monsters holds at that time.
		if (!battleLayoutBuilt) {
			GameView.showLoadingView(theLayout, GameView.appContext);
			GameView.queueMessage(GameDataLoader.buildStatusQuery());
			battleLayoutBuilt = true;
			return;
		}

		int availableCount = 0;
		// With an empty list the centered no-monster tip is shown and the loops below add nothing.
		if (monsters.size() == 0) {
			StyledTextView title = new StyledTextView(GameView.appContext,
					TextTable.getText(R.string.TIPS_NO_MONSTER_TO_BATTLE), 30);
			theLayout.setGravity(Gravity.CENTER);
			theLayout.addView(title);
		}

		// aliveMonsterIdList keeps ids in first-seen order and aliveMonsterMap keeps the first
		// entry per id, which becomes that id's card.
		ArrayList aliveMonsterIdList = new ArrayList();
		HashMap aliveMonsterMap = new HashMap();
		HashMap monsterListById = new HashMap();
		for (int i = 0; i < monsters.size(); i++) {
			RandomReward monsterWrapper = (RandomReward) monsters.get(i);
			if (monsterWrapper == null)
				continue;

			// Example: ids 7, 7, 9 give the id order [7, 9], with the first entry for 7 kept.
			if (!aliveMonsterIdList.contains(monsterWrapper.id)) {
				aliveMonsterIdList.add(Integer.valueOf(monsterWrapper.id));
				aliveMonsterMap.put(Integer.valueOf(monsterWrapper.id), monsterWrapper);
			}

			ArrayList monsterList = (ArrayList) monsterListById.get(Integer.valueOf(monsterWrapper.id));
			if (monsterList == null) {
				monsterList = new ArrayList();
				monsterListById.put(Integer.valueOf(monsterWrapper.id), monsterList);
			}
			monsterList.add(monsterWrapper);
		}

		for (int i = 0; i < aliveMonsterIdList.size(); i++) {
			RandomReward monsterWrapper = (RandomReward) aliveMonsterMap.get(aliveMonsterIdList.get(i));

			if (monsterWrapper != null) {
				LinearLayout monster = new LinearLayout(GameView.appContext);
				monster.setOrientation(LinearLayout.VERTICAL);
				monster.setGravity(Gravity.CENTER);
				monster.setBackgroundResource(R.drawable.ui_bg1);

				// Width 0 with weight 100 shares the row by weight, each card against weight 2 per
				// spacer.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -1, 100);
				theLayout.addView(monster, lp);
				monster.setOnClickListener(new MonsterClickListener(this, monsterWrapper));

				LinearLayout graphicHolder = new LinearLayout(GameView.appContext);
				graphicHolder.setGravity(Gravity.CENTER);
				ImageView graphic = new ImageView(GameView.appContext);
				graphic.setBackgroundResource(GameUtils.findDrawableId(monsterWrapper.param));

				graphicHolder.addView(graphic);
				// The card's height splits by weights 45, 35 and 20 for image, text and state.
				lp = new LinearLayout.LayoutParams(-1, 0, 45);
				monster.addView(graphicHolder, lp);

				LinearLayout textHolder = new LinearLayout(GameView.appContext);
				textHolder.setOrientation(LinearLayout.VERTICAL);

				lp = new LinearLayout.LayoutParams(-1, 0, 35);
				monster.addView(textHolder, lp);

				String title = GameUtils.orangeText(monsterWrapper.title);
				StyledTextView titleLabel = new StyledTextView(GameView.appContext, title, 30);
				titleLabel.setGravity(Gravity.CENTER);
				textHolder.addView(titleLabel);

				String planTxt = "";
				// Below flag 4 the text shows remaining free tries as 4 minus flag out of 4, e.g.
				// flag 1 gives 3/4; from 4 on it shows ammo over the current cost.
				if (monsterWrapper.flag < 4) {
					planTxt = TextTable.formatTextWithArg(R.string.TIPS_MONSTER_BATTLE_COUNT_FREE,
							GameUtils.highlightText(4-monsterWrapper.flag+"/4"));
				} else {
					int battleCost = getBattleCost();
					// affordable vs. not enough money
					int costColor = 3993740;
					if (GameDataLoader.currentBattle.ammo < battleCost)
						costColor = 16409650;

					String cost = GameUtils.colorText(GameDataLoader.currentBattle.ammo+"/"+battleCost, costColor)
							+ TextTable.getColoredText(R.string.TEXT_MONEY1, costColor);

					planTxt = TextTable.formatTextWithArg(R.string.TIPS_MONSTER_BATTLE_COUNT_FEE, cost);
				}

				String content = planTxt + "<BR>" + "<BR>" + monsterWrapper.content;
				StyledTextView contentLabel = new StyledTextView(GameView.appContext, content);
				contentLabel.setPadding((int) (20 * GameGraphics.scale), 0, (int) (10 * GameGraphics.scale), 0);
				textHolder.addView(contentLabel);

				LinearLayout stateHolder = new LinearLayout(GameView.appContext);
				stateHolder.setGravity(Gravity.CENTER);

				String stateTxt = null;
				// Once server time passes startTime a click prompt is shown; otherwise a
				// countdown.
				if (GameUtils.getServerTime() > monsterWrapper.startTime) {
					stateTxt = TextTable.getText(R.string.TIPS_CLICK_TO_BATTLE);

				} else {
					long now = GameUtils.todayStartMillis();
					boolean plusDay = false;
					// diff runs from the start of today, not from now. Example: a startTime 26 h
					// after today's start exceeds 24 h, so the next-day prefix is added and 2 h is
					// formatted.
					long diff = monsterWrapper.startTime - now;

					if (diff > 24 * 3600000) {
						plusDay = true;
						diff -= 24 * 3600000;
					}

					// Milliseconds are divided by 1000 because formatDuration takes seconds.
					stateTxt = GameUtils.formatDuration((int) (diff / 1000)) + TextTable.getText(R.string.TIPS_SIEGE);
					if (plusDay)
						stateTxt = TextTable.getText(R.string.TIPS_NEXT_DAY) + stateTxt;
				}

				StyledTextView stateLabel = new StyledTextView(GameView.appContext, GameUtils.orangeText(stateTxt), 30);
				stateLabel.setPadding(0, (int) (24 * GameGraphics.scale), 0, 0);

				stateLabel.setGravity(Gravity.CENTER);
				// The background follows the same started or not-started test as the text.
				if (GameUtils.getServerTime() > monsterWrapper.startTime) {
					stateLabel.setBackgroundResource(R.drawable.monster_attacking);
				} else {
					stateLabel.setBackgroundResource(R.drawable.monster_attacklater);
				}
				stateHolder.addView(stateLabel);

				lp = new LinearLayout.LayoutParams(-1, 0, 20);
				monster.addView(stateHolder, lp);

				// Spacers follow only the first two cards, so three cards lay out as card, gap,
				// card, gap, card; a fourth card gets no gap.
				availableCount++;
				if (availableCount < 3) {
					LinearLayout leftSpace = new LinearLayout(GameView.appContext);
					lp = new LinearLayout.LayoutParams(0, -1, 2);
					theLayout.addView(leftSpace, lp);
				}
			}
		}
	}

	/**
	 * Replaces the content area with the detail of the monster whose id matches eventData.id.
	 */
	public final void showMonsterDetail(RandomReward eventData) {
		if (GameDataLoader.currentBattle == null)
			return;

		if (eventData == null)
			return;

		LinearLayout theLayout = (LinearLayout) findViewById(10000010);
		if (theLayout == null)
			return;

		theLayout.removeAllViews();

		View back = findViewById(1000001);
		// In detail mode back rebuilds the list instead of leaving the page.
		back.setOnClickListener(new RefreshClickListener2(this));

		// With no monsters the area stays empty after clearing.
		if (monsters.size() == 0)
			return;

		ArrayList aliveMonsterList = new ArrayList();
		// Gathers every entry sharing eventData's id; each becomes one row on the right.
		for (int i = 0; i < monsters.size(); i++) {
			RandomReward monsterWrapper = (RandomReward) monsters.get(i);
			if (monsterWrapper == null || monsterWrapper.id != eventData.id)
				continue;

			aliveMonsterList.add(monsterWrapper);
		}
		int padding = (int) (10 * GameGraphics.scale);

		LinearLayout left = new LinearLayout(GameView.appContext);
		LinearLayout right = new LinearLayout(GameView.appContext);
		right.setPadding(padding, padding, padding, padding);

		left.setOrientation(LinearLayout.VERTICAL);
		right.setOrientation(LinearLayout.VERTICAL);

		left.setBackgroundResource(R.drawable.ui_bg1);
		right.setBackgroundResource(R.drawable.ui_bg2);

		// Left 300, gap 5 and right 700 weights split the width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -1, 300);
		theLayout.addView(left, lp);

		LinearLayout space = new LinearLayout(GameView.appContext);
		lp = new LinearLayout.LayoutParams(0, -1, 5);
		theLayout.addView(space, lp);

		lp = new LinearLayout.LayoutParams(0, -1, 700);
		theLayout.addView(right, lp);

		LinearLayout graphicHolder = new LinearLayout(GameView.appContext);
		graphicHolder.setGravity(Gravity.CENTER);

		ImageView graphic = new ImageView(GameView.appContext);
		graphic.setBackgroundResource(GameUtils.findDrawableId(eventData.param));

		graphicHolder.addView(graphic);
		lp = new LinearLayout.LayoutParams(-1, 0, 45);
		left.addView(graphicHolder, lp);

		LinearLayout textHolder = new LinearLayout(GameView.appContext);
		textHolder.setOrientation(LinearLayout.VERTICAL);

		lp = new LinearLayout.LayoutParams(-1, 0, 35);
		left.addView(textHolder, lp);

		String title = GameUtils.orangeText(eventData.title);
		StyledTextView titleLabel = new StyledTextView(GameView.appContext, title, 30);
		titleLabel.setGravity(Gravity.CENTER);
		textHolder.addView(titleLabel);

		// Same free or paid text rule as the list cards.
		String planTxt = "";
		if (eventData.flag < 4) {
			planTxt = TextTable.formatTextWithArg(R.string.TIPS_MONSTER_BATTLE_COUNT_FREE,
					GameUtils.highlightText(4-eventData.flag+"/4"));
		} else {
			int battleCost = getBattleCost();
			// affordable vs. not enough money
			int costColor = 3993740;
			if (GameDataLoader.currentBattle.ammo < battleCost)
				costColor = 16409650;

			String cost = GameUtils.colorText(GameDataLoader.currentBattle.ammo+"/"+battleCost, costColor)
					+ TextTable.getColoredText(R.string.TEXT_MONEY1, costColor);

			planTxt = TextTable.formatTextWithArg(R.string.TIPS_MONSTER_BATTLE_COUNT_FEE, cost);
		}

		String content = planTxt + "<BR>" + "<BR>" + eventData.content;
		StyledTextView contentLabel = new StyledTextView(GameView.appContext, content);
		contentLabel.setPadding((int) (20 * GameGraphics.scale), 0, (int) (10 * GameGraphics.scale), 0);
		textHolder.addView(contentLabel);

		LinearLayout stateHolder = new LinearLayout(GameView.appContext);
		stateHolder.setGravity(Gravity.CENTER);

		String stateTxt = null;
		// Started monsters show the attacking tip here instead of the list's click prompt.
		if (GameUtils.getServerTime() > eventData.startTime) {
			stateTxt = TextTable.getText(R.string.TIPS_ATTACKING);

		} else {
			long now = GameUtils.todayStartMillis();
			boolean plusDay = false;
			long diff = eventData.startTime - now;

			if (diff > 24 * 3600000) {
				plusDay = true;
				diff -= 24 * 3600000;
			}

			stateTxt = GameUtils.formatDuration((int) (diff / 1000)) + TextTable.getText(R.string.TIPS_SIEGE);
			if (plusDay)
				stateTxt = TextTable.getText(R.string.TIPS_NEXT_DAY) + stateTxt;
		}

		StyledTextView stateLabel = new StyledTextView(GameView.appContext, GameUtils.orangeText(stateTxt), 30);
		stateLabel.setPadding(0, (int) (24 * GameGraphics.scale), 0, 0);

		stateLabel.setGravity(Gravity.CENTER);
		if (GameUtils.getServerTime() > eventData.startTime) {
			stateLabel.setBackgroundResource(R.drawable.monster_attacking);
		} else {
			stateLabel.setBackgroundResource(R.drawable.monster_attacklater);
		}

		stateHolder.addView(stateLabel);

		lp = new LinearLayout.LayoutParams(-1, 0, 20);
		left.addView(stateHolder, lp);

		LinearLayout headerLayout = new LinearLayout(GameView.appContext);
		LinearLayout rewardLayout = new LinearLayout(GameView.appContext);
		right.addView(headerLayout);
		right.addView(rewardLayout, -1, -1);

		StyledTextView reward = new StyledTextView(GameView.appContext, TextTable.getColoredText(R.string.TIPS_MONSTER_REWARD,
				0), 32);
		reward.setBackgroundResource(R.drawable.reward_desc_bg);
		reward.setTextColor(0xFF000000);
		reward.setGravity(Gravity.CENTER);
		// Header weights 44, 28 and 28 match the column weights of each row below.
		lp = new LinearLayout.LayoutParams(0, -2, 44);
		headerLayout.addView(reward, lp);

		StyledTextView rank = new StyledTextView(GameView.appContext, TextTable.getColoredText(R.string.TIPS_REQ_BATTLE_POWER, 0), 32);
		rank.setBackgroundResource(R.drawable.reward_desc_bg);
		rank.setTextColor(0xFF000000);
		rank.setGravity(Gravity.CENTER);
		lp = new LinearLayout.LayoutParams(0, -2, 28);
		headerLayout.addView(rank, lp);

		StyledTextView chngbtn = new StyledTextView(GameView.appContext, TextTable.getColoredText(R.string.TIPS_MONSTER_CHALLENGE, 0), 32);
		chngbtn.setBackgroundResource(R.drawable.reward_desc_bg);
		chngbtn.setTextColor(0xff000000);
		chngbtn.setGravity(Gravity.CENTER);
		lp = new LinearLayout.LayoutParams(0, -2, 28);
		headerLayout.addView(chngbtn, lp);

		rewardLayout.setOrientation(LinearLayout.VERTICAL);
		rewardLayout.setPadding(0, (int) (8 * GameGraphics.scale), 0, 0);

		for (int i = 0; i < aliveMonsterList.size(); i++) {
			RandomReward monsterWrapper = (RandomReward) aliveMonsterList.get(i);

			if (monsterWrapper != null) {
				LinearLayout monster = new LinearLayout(GameView.appContext);
				monster.setBackgroundResource(R.drawable.myborder2);
				lp = new LinearLayout.LayoutParams(-1, 0, 100);
				rewardLayout.addView(monster, lp);

				// A weight-2 spacer follows every row, including the last.
				space = new LinearLayout(GameView.appContext);
				lp = new LinearLayout.LayoutParams(-1, 0, 2);
				rewardLayout.addView(space, lp);

				graphicHolder = new LinearLayout(GameView.appContext);
				StyledTextView desc = new StyledTextView(GameView.appContext, monsterWrapper.buildRewardText(), 26);
				graphicHolder.addView(desc);
				lp = new LinearLayout.LayoutParams(0, -1, 44);
				monster.addView(graphicHolder, lp);

				textHolder = new LinearLayout(GameView.appContext);
				textHolder.setGravity(Gravity.CENTER);
				desc = new StyledTextView(GameView.appContext, monsterWrapper.sequence + " ", 26);
				
				// The requirement text's color depends on whether sumAllPower reaches sequence.
				if (GameDataLoader.currentBattle.sumAllPower() >= monsterWrapper.sequence) {
					desc.setTextColor(0xff3cf08c);
				} else {
					desc.setTextColor(0xfffa6432);
				}
				
				textHolder.addView(desc);
				lp = new LinearLayout.LayoutParams(0, -1, 28);
				monster.addView(textHolder, lp);

				stateHolder = new LinearLayout(GameView.appContext);
				stateHolder.setGravity(Gravity.CENTER);

				MyImageButton chngButton = new MyImageButton(GameView.appContext, R.drawable.reward_challenge, 0, 0, R.drawable.battlefightgray);
				stateHolder.addView(chngButton);
				lp = new LinearLayout.LayoutParams(0, -1, 28);
				monster.addView(stateHolder, lp);

				// Each button holds its own entry, so the count, cost, time and power checks use
				// that entry's flag, startTime and sequence.
				chngButton.setOnClickListener(new ChallengeClickListener(this, monsterWrapper));
			}
		}
	}

	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
	}
}
