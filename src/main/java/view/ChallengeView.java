/*
 * Builds the arena challenge screen from three parts: a row of up to four opponent cards with
 * challenge buttons, a record panel with the player's own card and battle history, and a reward
 * panel with stored coin, a gift box and the challenge count and cost. refresh rebuilds the target
 * list and the reward panel. While rankedTargets is null the target list shows a loading view and
 * queues a request; once the list is set, it draws the cards. Nearly every value comes from static
 * state in GameDataLoader and GameDataCache, so a panel shows new values only after it is rebuilt;
 * the coin and gift listeners call refreshRewardPanel after they change that state.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;
import ralronia.model.BattleRecord;
import ralronia.service.FileHelper;

public final class ChallengeView extends HeroSlotLayout {
	/**
	 * Builds the base layout first, then wires the help button, which only exists once that layout
	 * is in place.
	 */
	public ChallengeView(Context context) {
		super(context, (short) 20018, true);
		initialize(context);
	}

	/**
	 * Builds the part under the target cards. The left column holds the player's avatar, name,
	 * power, one-based rank position, consecutive count and a rank button; the right column holds
	 * a scrollable history of challenge records. Without a current battle it returns an empty
	 * horizontal panel.
	 */
	private LinearLayout createRecordPanel() {
		LinearLayout panel = new LinearLayout(GameView.appContext);
		panel.setOrientation(LinearLayout.HORIZONTAL);
		if (GameDataLoader.currentBattle != null) {
			LinearLayout leftColumn = new LinearLayout(GameView.appContext);
			leftColumn.setOrientation(LinearLayout.VERTICAL);
			panel.addView(leftColumn, new LinearLayout.LayoutParams(
					0, LayoutParams.FILL_PARENT, 1.0f));
			// Margins scale with GameGraphics.scale; a scale of 1.5 gives 15 px on the left and 7
			// px (15 >> 1) at the bottom.
			int marginPx = (int) (10.0f * GameGraphics.scale);
			leftColumn.setPadding(marginPx, 0, 0, marginPx >> 1);
			LinearLayout topRow = new LinearLayout(GameView.appContext);
			topRow.setOrientation(LinearLayout.HORIZONTAL);
			leftColumn.addView(topRow, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 0, 5.0f));
			LinearLayout avatarContainer = new LinearLayout(GameView.appContext);
			avatarContainer.setGravity(Gravity.CENTER);
			topRow.addView(avatarContainer, new LinearLayout.LayoutParams(
					0, LayoutParams.FILL_PARENT, 2.0f));
			ImageView avatar = new ImageView(GameView.appContext);
			avatar.setBackgroundResource(GameUtils
					.getDrawableIdByName(GameDataLoader.currentBattle.cityRef));
			avatarContainer.addView(avatar,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			LinearLayout statsColumn = new LinearLayout(GameView.appContext);
			statsColumn.setOrientation(LinearLayout.VERTICAL);
			topRow.addView(statsColumn, new LinearLayout.LayoutParams(
					0, LayoutParams.FILL_PARENT, 3.0f));
			String name = GameDataLoader.currentBattle.name;
			StyledTextView nameLabel = new StyledTextView(GameView.appContext, name);
			statsColumn.addView(nameLabel);
			String powerLabel = TextTable.getColoredText(
					R.string.TAG_BATTLE_POWER2, 12621043)
					+ " "
					+ GameDataLoader.currentBattle.getTotalPower();
			StyledTextView powerView = new StyledTextView(GameView.appContext, powerLabel);
			powerView.setSingleLine();
			statsColumn.addView(powerView);
			String indexLabel = TextTable.getColoredText(
					R.string.TAG_CHALLENGE_INDEX, 12621043)
					+ " "
					+ (GameDataLoader.focusIndex + 1);
			StyledTextView indexView = new StyledTextView(GameView.appContext, indexLabel);
			statsColumn.addView(indexView);
			String consecutiveLabel = TextTable.getColoredText(
					R.string.TAG_CONSECUTIVE, 12621043)
					+ " "
					+ GameDataLoader.rewardA;
			StyledTextView consecutiveView = new StyledTextView(GameView.appContext, consecutiveLabel);
			statsColumn.addView(consecutiveView);
			LinearLayout tailRow = new LinearLayout(GameView.appContext);
			leftColumn.addView(tailRow, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 0, 3.0f));
			MyImageButton rankBtn = new MyImageButton(GameView.appContext, R.drawable.battlerank, 0, 0, 0);
			tailRow.addView(rankBtn, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			rankBtn.setOnClickListener(new BattleRankClickListener(this));
			LinearLayout messageColumn = new LinearLayout(GameView.appContext);
			messageColumn.setOrientation(LinearLayout.VERTICAL);
			messageColumn.setGravity(Gravity.CENTER_HORIZONTAL);
			panel.addView(messageColumn, new LinearLayout.LayoutParams(
					0, LayoutParams.FILL_PARENT, 2.0f));
			int pad2 = (int) (20.0f * GameGraphics.scale);
			messageColumn.setPadding(pad2, pad2 >> 1, pad2 >> 1, pad2 >> 1);
			LinearLayout historyColumn = new LinearLayout(GameView.appContext);
			historyColumn.setGravity(Gravity.CENTER_HORIZONTAL);
			historyColumn.setOrientation(LinearLayout.VERTICAL);
			ScrollView historyScroll = new ScrollView(GameView.appContext);
			historyScroll.setSmoothScrollingEnabled(true);
			historyScroll.setVerticalScrollBarEnabled(false);
			historyScroll.setHorizontalScrollBarEnabled(false);
			historyScroll.addView(historyColumn);
			messageColumn.addView(historyScroll);
			ImageView headerImg = new ImageView(GameView.appContext);
			headerImg.setBackgroundResource(R.drawable.battlemessage);
			historyColumn.addView(headerImg, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Saved challenge records are loaded only once per session
			if (!GameDataLoader.extraLoaded) {
				// The flag is set before reading, so a missing or unreadable file is not retried
				// on later rebuilds.
				GameDataLoader.extraLoaded = true;
				try {
					byte[] data = FileHelper.readSdBytes("challenge_" + GameDataLoader.playerId);
					if (data != null && data.length > 0) {
						ByteArrayInputStream bais = new ByteArrayInputStream(data);
						DataInputStream dis = new DataInputStream(bais);
						// The data starts with one signed count byte, followed by that many
						// records; a negative count reads nothing. Any exception stops the read
						// and keeps the records already added to messageList.
						int count = dis.readByte();
						for (int idx = 0; idx < count; idx++) {
							BattleRecord rec = new BattleRecord();
							rec.readFrom(dis);
							GameDataLoader.messageList.add(rec);
						}
					}
				} catch (Exception ex) {
				}
			}
			// Walks messageList from the end, so the last-added records appear at the top of the
			// history. It skips null records and those in which the player is neither actor nor
			// target.
			for (int msgIdx = GameDataLoader.messageList.size() - 1; msgIdx >= 0; msgIdx--) {
				BattleRecord msg = (BattleRecord) GameDataLoader.messageList
						.get(msgIdx);
				if (msg == null
						|| (msg.actorId != GameDataLoader.playerId && msg.targetId != GameDataLoader.playerId))
					continue;
				String text = "";
				if (msg != null) {
					// As actor, the player gets RECORD1 on a win (target name, consecutive count,
					// actorIndex) or RECORD2 on a loss. As target, the player gets RECORD4 on a
					// win (actor name, targetIndex) or RECORD3 otherwise.
					if (msg.actorId == GameDataLoader.playerId) {
						if (msg.isWin) {
							text = TextTable
									.formatTextWithThreeArgs(
											R.string.TEXT_CHALLENGE_RECORD1,
											GameUtils.pinkText(msg.targetName),
											GameUtils.highlightText(String
													.valueOf(msg.consecutive)),
											GameUtils.highlightText(String
													.valueOf(msg.actorIndex)));
						} else {
							text = TextTable.formatTextWithArg(
									R.string.TEXT_CHALLENGE_RECORD2,
									GameUtils.pinkText(msg.targetName));
						}
					} else if (msg.targetId == GameDataLoader.playerId) {
						if (msg.isWin) {
							text = TextTable
									.formatTextWithTwoArgs(
											R.string.TEXT_CHALLENGE_RECORD4,
											GameUtils
													.highlightText(msg.actorName),
											GameUtils.highlightText(String
													.valueOf(msg.targetIndex)));
						} else {
							text = TextTable.formatTextWithArg(
									R.string.TEXT_CHALLENGE_RECORD3,
									GameUtils.highlightText(msg.actorName));
						}
					}
				}
				StyledTextView recordView = new StyledTextView(GameView.appContext, text);
				historyColumn.addView(recordView);
			}
		}
		return panel;
	}

	/**
	 * The target list rebuild also recreates the record panel; the reward panel is rebuilt on its
	 * own.
	 */
	public final void refresh() {
		refreshTargetList();
		refreshRewardPanel();
	}

	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Passed to the base layout; its only effect is to stamp GameView.lastActivityTime with the
	 * current time.
	 */
	final class ClickTimeListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			GameView.lastActivityTime = System.currentTimeMillis();
		}
	}

	private void initialize(Context context) {
		// titleImages[0] serves as the title and backgroundLayers as the backdrop in the base
		// layout.
		setupLayoutWithHelp(context, titleImages[0],
				titleImages, backgroundLayers, 5, null,
				clickTimeListener, true);
		// The help button is found by a fixed id and wired only when the base layout created it.
		MyImageButton helpBtn = (MyImageButton) findViewById(1000000);
		if (helpBtn != null) {
			helpBtn.setOnClickListener(new HelpClickListener(this));
		}
	}

	/**
	 * Rebuilds the reward panel from scratch: coin box, coin text, offline texts, gift box, reward
	 * text and count texts, stacked with weights 3, 1, 2, 2, 3, 1 and 2. It does nothing without a
	 * current battle or when no view has its fixed id. challengeCount is the local counter that
	 * ChallengeTargetClickListener raises, and maxChallenges is the VIP-based limit.
	 */
	public final void refreshRewardPanel() {
		if (GameDataLoader.currentBattle != null) {
			int challengeCount = GameDataCache.getItemCount(
					GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE,
					6);
			int maxChallenges = GameDataCache.getMappedValue(
					6,
					GameDataLoader.currentBattle.vipLevel);
			LinearLayout rewardPanel = (LinearLayout) findViewById(10000011);
			if (rewardPanel != null) {
				rewardPanel.removeAllViews();
				rewardPanel.setOrientation(LinearLayout.VERTICAL);
				int pad = (int) (20.0f * GameGraphics.scale);
				rewardPanel.setPadding(pad, pad >> 1, pad, pad);
				// The full box marks stored coin that can be claimed. OfflineMoneyClickListener
				// zeroes bonusA and redraws, which switches it to the empty box.
				int monneyIcon = GameDataLoader.bonusA > 0 ? R.drawable.monneyboxfull
						: R.drawable.monneyboxempty;
				moneyButton = new MyImageButton(GameView.appContext, monneyIcon, 0, 0, 0);
				LinearLayout btnRow = new LinearLayout(GameView.appContext);
				btnRow.setGravity(Gravity.CENTER);
				btnRow.addView(moneyButton, new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				rewardPanel.addView(btnRow, new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, 0, 3.0f));
				moneyButton
						.setOnClickListener(new OfflineMoneyClickListener(this));
				// Shows stored coin bonusA against the cap mapped from the VIP level through table
				// 7.
				String moneyText = GameUtils.highlightText(BattleUnit
						.formatNumber(GameDataLoader.bonusA))
						+ GameUtils.highlightText(" / "
								+ BattleUnit.formatNumber(GameDataCache
										.getMappedValue(
												7,
												GameDataLoader.currentBattle.vipLevel)));
				moneyText += TextTable.getColoredText(R.string.TEXT_MONEY3,
						15759420);
				StyledTextView moneyTextView = new StyledTextView(GameView.appContext, moneyText);
				LinearLayout moneyTextRow = new LinearLayout(GameView.appContext);
				moneyTextRow.addView(moneyTextView, new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				rewardPanel.addView(moneyTextRow, new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, 0, 1.0f));
				String offlineText = TextTable
						.getText(R.string.TEXT_OFFLINE_MONEY3_DESC1)
						+ "<br/>"
						+ GameUtils
								.highlightText(BattleUnit
										.formatNumber(GameDataLoader.bonusB));
				offlineText += TextTable
						.getText(R.string.TEXT_OFFLINE_MONEY3_DESC2);
				StyledTextView offlineTextView = new StyledTextView(GameView.appContext, offlineText);
				LinearLayout offlineTextRow = new LinearLayout(GameView.appContext);
				offlineTextRow.addView(offlineTextView, new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				rewardPanel.addView(offlineTextRow, new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, 0, 2.0f));
				String timeText = TextTable
						.getText(R.string.TEXT_OFFLINE_MONEY3_DESC3);
				// Minutes left until bonusTime, using integer division and clamped to 0 once that
				// time has passed; 150000 ms ahead gives 2.
				long elapsedMinutes = (GameDataLoader.bonusTime - System
						.currentTimeMillis()) / 60000L;
				timeText += "<br/>"
						+ TextTable.formatTextWithArg(
								R.string.TEXT_OFFLINE_MONEY3_DESC4,
								GameUtils.highlightText(String
										.valueOf(elapsedMinutes < 0L ? 0L
												: elapsedMinutes)));
				StyledTextView timeTextView = new StyledTextView(GameView.appContext, timeText);
				LinearLayout timeTextRow = new LinearLayout(GameView.appContext);
				timeTextRow.addView(timeTextView, new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				rewardPanel.addView(timeTextRow, new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, 0, 2.0f));
				// The gift box is full while a bonus is pending. With no bonus pending it is
				// marked as already taken once at least 10 challenges were made, and is empty
				// otherwise.
				int giftIcon = R.drawable.presentempty;
				if (GameDataLoader.hasBonus) {
					giftIcon = R.drawable.presentfull;
				} else if (challengeCount >= 10) {
					giftIcon = R.drawable.presentalready;
				}
				presentButton = new MyImageButton(GameView.appContext, giftIcon, 0, 0, 0);
				LinearLayout giftRow = new LinearLayout(GameView.appContext);
				giftRow.setGravity(Gravity.CENTER);
				giftRow.addView(presentButton, new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				rewardPanel.addView(giftRow, new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, 0, 3.0f));
				// The count passed here lets RewardClickListener pick its message with the same
				// 10-challenge threshold.
				presentButton.setOnClickListener(new RewardClickListener(this,
						challengeCount));
				String rewardDesc = TextTable.formatTextWithArg(
						R.string.TEXT_CHALLENGE_REWARD1,
						GameUtils.highlightText(String
								.valueOf(10)));
				StyledTextView rewardTextView = new StyledTextView(
						GameView.appContext, rewardDesc);
				LinearLayout rewardTextRow = new LinearLayout(GameView.appContext);
				rewardTextRow.addView(rewardTextView, new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				rewardPanel.addView(rewardTextRow, new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								0, 1.0f));
				// Shows used challenges against the VIP limit, for example "12 / 15".
				String progressDesc = TextTable.formatTextWithArg(
						R.string.TEXT_CHALLENGE_REWARD2,
						GameUtils.highlightText(challengeCount + " / "
								+ maxChallenges));
				progressDesc += "<br/>";
				// Each challenge from the tenth on costs 2 more than the one before
				int extraChallenges = challengeCount
						- 10 + 1;
				if (extraChallenges < 0) {
					extraChallenges = 0;
				}
				// The figure shown is the cost of the next challenge, 2 * max(0, count - 9), the
				// same amount ChallengeTargetClickListener charges; a count of 12 shows 6.
				progressDesc += TextTable.formatTextWithArg(
						R.string.TEXT_CHALLENGE_REWARD3,
						GameUtils.highlightText(String.valueOf(2
								* extraChallenges)));
				StyledTextView progressTextView = new StyledTextView(
						GameView.appContext, progressDesc);
				LinearLayout progressTextRow = new LinearLayout(GameView.appContext);
				progressTextRow.addView(progressTextView, new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				rewardPanel.addView(progressTextRow, new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, 0, 2.0f));
			}
		}
	}

	/**
	 * Null means the opponent list has not arrived, so refreshTargetList shows a loading view and
	 * queues a request instead of drawing cards.
	 */
	public ArrayList rankedTargets = null;

	@Override
	public final void refreshContent() {
	}

	@Override
	public final void resetContent() {
		// Drops the reward buttons; refreshRewardPanel creates new ones on each rebuild.
		moneyButton = null;
		presentButton = null;
	}

	/**
	 * Rebuilds the content panel found by its fixed id. While rankedTargets is null it only shows
	 * a loading view and queues the account request. Once the list is set, it removes the loading
	 * view and adds the opponent row (weight 5) above the record panel (weight 4).
	 */
	public final void refreshTargetList() {
		LinearLayout contentPanel = (LinearLayout) findViewById(10000010);
		if (contentPanel != null) {
			contentPanel.removeAllViews();
			contentPanel.setOrientation(LinearLayout.VERTICAL);
			if (rankedTargets == null) {
				Context ctx = GameView.appContext;
				GameView.showLoadingView(contentPanel, ctx);
				String url = GameDataLoader.buildAccountUrl();
				GameView.queueMessage(url);
			} else {
				GameView.removeLoadingView(contentPanel);
				ArrayList targets = rankedTargets;
				LinearLayout targetRow = new LinearLayout(GameView.appContext);
				targetRow.setOrientation(LinearLayout.HORIZONTAL);
				if (targets != null) {
					// An empty list shows a centred no-target message in place of cards.
					if (targets.size() <= 0) {
						String text = TextTable
								.getText(R.string.TEXT_CHALLENGE_NO_TARGET);
						StyledTextView noTargetTextView = new StyledTextView(GameView.appContext, text);
						noTargetTextView.setGravity(Gravity.CENTER);
						targetRow.addView(noTargetTextView, LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT);
					} else {
						// There are always four equally weighted slots, so fewer opponents leave
						// trailing slots that show only the card background.
						int maxSlots = 4;
						for (int slot = 0; slot < maxSlots; slot++) {
							ralronia.model.BattleUnit target = null;
							if (slot < targets.size()) {
								target = (ralronia.model.BattleUnit) targets.get(slot);
							}
							LinearLayout heroContainer = new LinearLayout(GameView.appContext);
							heroContainer.setOrientation(LinearLayout.VERTICAL);
							heroContainer.setGravity(Gravity.CENTER);
							heroContainer
									.setBackgroundResource(R.drawable.battleherobg);
							if (target != null) {
								ImageView heroImage = new ImageView(GameView.appContext);
								int bgId = GameUtils.lookupIconId(target.element,
										target.type);
								heroImage.setBackgroundResource(bgId);
								heroContainer.addView(heroImage,
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT);
								String nameText = target.name;
								StyledTextView heroNameText = new StyledTextView(GameView.appContext, nameText);
								heroNameText.setGravity(Gravity.CENTER);
								heroContainer.addView(heroNameText);
								String hpStr = "????";
								// A hp of zero or less shows "????" instead of a number.
								if (target.hp > 0) {
									hpStr = String.valueOf(target.hp);
								}
								String powerLabel = TextTable
										.getColoredText(
												R.string.TAG_BATTLE_POWER2,
												12621043)
										+ " " + hpStr;
								StyledTextView powerText = new StyledTextView(GameView.appContext, powerLabel);
								powerText.setGravity(Gravity.CENTER);
								heroContainer.addView(powerText);
								String slotLabel = TextTable
										.getColoredText(
												R.string.TAG_CHALLENGE_INDEX,
												12621043)
										+ " " + (target.slot + 1);
								StyledTextView slotText = new StyledTextView(GameView.appContext, slotLabel);
								slotText.setGravity(Gravity.CENTER);
								heroContainer.addView(slotText);
								MyImageButton challengeBtn = new MyImageButton(GameView.appContext,
										R.drawable.battlefight, 0, 0,
										0);
								// Each challenge button gets a distinct id of 800000 plus its
								// slot, so slot 2 gets 800002.
								challengeBtn
										.setId(800000
												+ slot);
								heroContainer.addView(challengeBtn,
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT);
								challengeBtn
										.setOnClickListener(new ChallengeTargetClickListener(
												this, target));
							}
							LinearLayout wrapper = new LinearLayout(GameView.appContext);
							wrapper.addView(heroContainer);
							int wrapPad = (int) (2.0f * GameGraphics.scale);
							wrapper.setPadding(wrapPad, wrapPad, wrapPad,
									wrapPad);
							targetRow.addView(wrapper, new LinearLayout.LayoutParams(
									0, LayoutParams.FILL_PARENT, 1.0f));
						}
					}
				}
				contentPanel.addView(targetRow, new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, 0, 5.0f));
				int targetPad = (int) (5.0f * GameGraphics.scale);
				targetRow.setPadding(targetPad, targetPad, targetPad, 0);
				LinearLayout recordPanel = createRecordPanel();
				contentPanel.addView(recordPanel, new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, 0, 4.0f));
			}
		}
	}

	/**
	 * Recreated by refreshRewardPanel and cleared by resetContent.
	 */
	public MyImageButton moneyButton = null;
	public MyImageButton presentButton = null;
	/**
	 * Each entry pairs a background drawable with a number that the base layout receives alongside
	 * it.
	 */
	int[][] backgroundLayers = { { R.drawable.ui_bg2, 720 },
			{ R.drawable.ui_bg3, 280 } };
	int[] titleImages = { R.drawable.title_battlefield };
	public ChallengeView.ClickTimeListener clickTimeListener = new ChallengeView.ClickTimeListener();
}
