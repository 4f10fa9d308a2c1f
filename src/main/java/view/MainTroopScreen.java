/*
 * Builds a troop screen on top of the layout from setupLayout and fills two of its panels by view
 * id. buildTroopPanel puts the current battle's slot rows into panel 10000010 and then always
 * calls refreshTeamList, which fills panel 10000011 with the team list. The team list loads in two
 * passes: while teams is null it shows a loading view and queues a request keyed on groupId and
 * memberId; once teams holds a list, a later call draws either an empty-state panel or a scrolling
 * list of Formation rows. The listener classes read groupId and memberId from this screen, and the
 * refresh buttons set teams back to null to start over.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;
import ralronia.model.Formation;
import ralronia.model.Formation2;
import ralronia.model.Stage;

public final class MainTroopScreen extends HeroSlotLayout {
	/**
	 * Group key passed to FormationView2, to new Formation objects, to the request builders and to
	 * GameDataCache.getFormation.
	 */
	public int groupId = 0;
	/**
	 * Sent with groupId in the queued requests, and compared with each team's instanceId in
	 * refreshTeamList to choose the stage-name color.
	 */
	public byte memberId = 0;

	/**
	 * Raw list of Formation objects. Null means not loaded yet and makes refreshTeamList queue a
	 * fetch, an empty list shows the no-team panel, and null elements are skipped when rows are
	 * drawn.
	 */
	public ArrayList teams = null;

	/**
	 * Its first entry is passed to setupLayout as the title image, alongside the whole array.
	 */
	int[] titleImages = new int[] { R.drawable.title_starcopy };
	/**
	 * Pairs of a background drawable and a number, handed unchanged to setupLayout.
	 */
	int[][] bgImages = new int[][] { { R.drawable.ui_bg3, 300 },
			{ R.drawable.ui_bg2, 700 } };

	public MainTroopScreen(Context context, int groupId, byte memberId) {
		super(context, (short) 20035, true);
		this.groupId = groupId;
		this.memberId = memberId;

		// The start button looked up just below must come from the layout built here; if no view
		// has id 1000001, the screen gets no start listener and no error.
		setupLayout(context, titleImages[0], titleImages, bgImages, 5, null,
				this.touchListener);

		MyImageButton startBattle = (MyImageButton) this.findViewById(1000001);
		if (startBattle != null)
			startBattle.setOnClickListener(new StartBattleListener2(this));

		// bgType is set first so that playBgMusic picks up type 3.
		SoundManager.bgType = 3;
		SoundManager.playBgMusic();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * This and refreshContent do nothing; content on this screen is rebuilt through
	 * buildTroopPanel and refreshTeamList.
	 */
	@Override
	public final void resetContent() {
	}

	@Override
	public final void refreshContent() {
	}

	/**
	 * Rebuilds panel 10000010 only when GameDataLoader.currentBattle and the panel both exist, but
	 * calls refreshTeamList in every case. The panel stacks three zero-height children weighted
	 * 90, 348 and 108. Out of 546 parts, the top bar gets about 16% of the height, the slot body
	 * about 64% and the bottom bar about 20%.
	 */
	public final void buildTroopPanel() {
		if (GameDataLoader.currentBattle != null) {
			LinearLayout root = (LinearLayout) this
					.findViewById(10000010);
			if (root != null) {
				// Clearing first keeps repeated calls from stacking a second copy of the bars and
				// rows.
				root.removeAllViews();
				root.setOrientation(LinearLayout.VERTICAL);

				// top bar
				LinearLayout content3 = new LinearLayout(GameView.appContext);
				LinearLayout.LayoutParams lp30 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 0, (float) 90.0f);
				content3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				content3.setBackgroundResource(R.drawable.troops_herobg1);
				root.addView(content3, lp30);

				LinearLayout buttonGroup = new LinearLayout(GameView.appContext);
				LinearLayout.LayoutParams lpb1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				content3.addView(buttonGroup, lpb1);
				// Paddings are scaled by GameGraphics.scale; with scale 1.5 this right padding is
				// 15 px.
				buttonGroup.setPadding(0, 0, (int) (10.0f * GameGraphics.scale),
						0);

				MyImageButton changeTeams = new MyImageButton(
						GameView.appContext, R.drawable.troops_change, 0, 0, 0);
				changeTeams.setId(800000);
				LinearLayout.LayoutParams lpb2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				buttonGroup.addView(changeTeams, lpb2);
				// The change button opens FormationView2 for this screen's groupId and memberId.
				changeTeams.setOnClickListener(new ChangeTroopListener(this));

				// content body
				LinearLayout content2 = new LinearLayout(GameView.appContext);
				content2.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams lp20 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 0, (float) 348.0f);
				content2.setBackgroundResource(R.drawable.troops_herobg2);
				root.addView(content2, lp20);

				// rows
				int[] units = GameDataLoader.currentBattle.battleSlots;
				// One row per entry of battleSlots. Each row is added with weight 1, so the rows
				// split the body height evenly, for example a third each for three slots.
				for (int i = 0; i < units.length; i++) {
					int ptype = units[i];
					BattleUnit unit;

					// Integer.MAX_VALUE marks the slot of the current unit itself
					if (ptype == Integer.MAX_VALUE)
						unit = GameDataLoader.currentBattle;
					else
						unit = GameDataLoader.currentBattle.resolveUnit(ptype);

					// row
					LinearLayout row = new LinearLayout(GameView.appContext);
					row.setOrientation(LinearLayout.HORIZONTAL);
					row.setGravity(Gravity.CENTER);

					// row position icon
					LinearLayout rightCell = new LinearLayout(
							GameView.appContext);
					// The icon cell and portrait cell are weighted 1 and 10, so the icon takes
					// 1/11 of the row width and the portrait 10/11.
					LinearLayout.LayoutParams lpr1 = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.FILL_PARENT,
							(float) 1.0f);
					row.addView(rightCell, lpr1);

					// Index 0 uses the front icon, 1 the middle and 2 the back; any index from 3
					// up also falls back to the front icon.
					int ridx = R.drawable.troops_rowfront;
					if (i == 1)
						ridx = R.drawable.troops_rowmid;
					else if (i == 2)
						ridx = R.drawable.troops_rowback;
					ImageView iconPos = new ImageView(GameView.appContext);
					iconPos.setBackgroundResource(ridx);
					LinearLayout.LayoutParams lpr2 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					rightCell.addView(iconPos, lpr2);
					rightCell.setPadding(0,
							(int) (5.0f * GameGraphics.scale), 0,
							(int) (5.0f * GameGraphics.scale));

					// hero portrait
					LinearLayout leftCell = new LinearLayout(GameView.appContext);
					leftCell.setBackgroundResource(R.drawable.ui_heroportrait);
					leftCell.setOrientation(LinearLayout.HORIZONTAL);
					leftCell.setGravity(Gravity.CENTER_VERTICAL);
					LinearLayout.LayoutParams lpl1 = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.FILL_PARENT,
							(float) 10.0f);
					row.addView(leftCell, lpl1);
					leftCell.setPadding(0, (int) (6.0f * GameGraphics.scale),
							0, (int) (6.0f * GameGraphics.scale));

					// cell data
					if (unit == null) {
						// When no unit was resolved for the slot, a single-space label fills the
						// portrait cell instead of a name and stars.
						StyledTextView spaceText = new StyledTextView(
								GameView.appContext, " ", 28);
						leftCell.addView(spaceText,
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
					} else {
						LinearLayout nameRow = new LinearLayout(
								GameView.appContext);
						leftCell.addView(nameRow,
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						nameRow.setPadding(
								(int) (10.0f * GameGraphics.scale), 0, 0, 0);

						ImageView heroIcon = new ImageView(GameView.appContext);
						// The hero icon is looked up by the resource name held in unit.cityRef.
						heroIcon.setBackgroundResource(GameUtils
								.getDrawableIdByName(unit.cityRef));
						nameRow.addView(heroIcon,
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						LinearLayout nameCol = new LinearLayout(
								GameView.appContext);
						String displayName = unit.name;
						StyledTextView nodeName = new StyledTextView(
								GameView.appContext, displayName, 28);
						nameCol.setPadding(
								(int) (10.0f * GameGraphics.scale),
								(int) (20.0f * GameGraphics.scale), 0, 0);
						nameCol.setOrientation(LinearLayout.VERTICAL);
						nameCol.addView(nodeName);
						// Name above and star row for unit.starLevel below, stacked vertically to
						// the right of the icon.
						nameCol.addView(createStarRow(unit.starLevel, false));
						nameRow.addView(nameCol,
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
					}

					content2.addView(row, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 0,
							(float) 1.0f));
					row.setPadding((int) (15.0f * GameGraphics.scale), 0,
							(int) (15.0f * GameGraphics.scale), 0);
				}

				// bottom area
				LinearLayout content1 = new LinearLayout(GameView.appContext);
				content1.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams lp10 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 0,
						(float) 108.0f);
				content1.setBackgroundResource(R.drawable.troops_herobg3);
				root.addView(content1, lp10);

				// The create button at the bottom starts a new Formation through
				// NewTeamButtonListener.
				MyImageButton createTeam = new MyImageButton(
						GameView.appContext, R.drawable.troops_create, 0, 0, 0);
				content1.addView(createTeam,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				createTeam.setOnClickListener(new NewTeamButtonListener(this));
			}
		}

		// Runs even when there is no current battle or no panel 10000010, so the team list is
		// drawn either way.
		refreshTeamList();
	}

	/**
	 * Fills panel 10000011 from teams and does nothing if that panel is absent. There are three
	 * outcomes. Null teams gives a loading view and a queued fetch. An empty list gives the
	 * no-team message with create and refresh buttons. A non-empty list gives a scrollable column
	 * of team rows followed by a refresh button.
	 */
	public final void refreshTeamList() {
		LinearLayout lp = (LinearLayout) this
				.findViewById(10000011);
		if (lp != null) {
			// Cleared on every call, so switching from loading to loaded or back never leaves old
			// views behind.
			lp.removeAllViews();
			lp.setOrientation(LinearLayout.VERTICAL);
			lp.setPadding((int) (15.0f * GameGraphics.scale),
					(int) (15.0f * GameGraphics.scale),
					(int) (15.0f * GameGraphics.scale),
					(int) (15.0f * GameGraphics.scale));

			if (this.teams == null) {
				GameView.showLoadingView(lp, GameView.appContext);
				// Only queues the request; teams stays null until it is assigned elsewhere and
				// this method is called again.
				GameView.queueMessage(GameDataLoader.buildMapUrl(groupId,
						this.memberId, 8));
			} else {
				// Drops any loading view left from an earlier call made while teams was null.
				GameView.removeLoadingView(lp);

				if (this.teams.size() <= 0) {
					LinearLayout ls = new LinearLayout(GameView.appContext);
					ls.setOrientation(LinearLayout.VERTICAL);
					ls.setGravity(Gravity.CENTER);
					lp.addView(ls, LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT);

					String title = TextTable.getText(R.string.TEXT_NO_TEAM);

					StyledTextView ms = new StyledTextView(
							GameView.appContext, title, 30);
					ls.addView(ms, LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					MyImageButton joinBtn = new MyImageButton(
							GameView.appContext, R.drawable.troops_create, 0,
							0, 0);
					ls.addView(joinBtn, LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// In the empty state, the create button uses NewTeamDialogListener. The button
					// below it uses RefreshListListener, which sets teams to null and calls back
					// here.
					joinBtn.setOnClickListener(new NewTeamDialogListener(this));

					StyledTextView ms1 = new StyledTextView(
							GameView.appContext, " ", 40);
					ls.addView(ms1, LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					MyImageButton joinBtn1 = new MyImageButton(
							GameView.appContext, R.drawable.change, 0, 0, 0);
					ls.addView(joinBtn1,
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					joinBtn1.setOnClickListener(new RefreshListListener(this));
				} else {
					LinearLayout mainl = new LinearLayout(GameView.appContext);
					mainl.setOrientation(LinearLayout.VERTICAL);
					// A ScrollView takes a single child, so all rows go into mainl, and the list
					// can grow past the panel height.
					ScrollView scrollView = new ScrollView(GameView.appContext);
					scrollView.setSmoothScrollingEnabled(true);
					scrollView.setVerticalScrollBarEnabled(false);
					scrollView.setHorizontalScrollBarEnabled(false);
					scrollView.addView(mainl);
					lp.addView(scrollView);

					for (int i = 0; i < this.teams.size(); i++) {
						Formation team = (Formation) teams.get(i);
						// Null entries produce nothing, not even the spacer.
						if (team != null) {
							// An empty ImageView 6*scale px tall acts as a gap above each row.
							ImageView vline = new ImageView(GameView.appContext);
							mainl.addView(
									vline,
									LinearLayout.LayoutParams.WRAP_CONTENT,
									(int) (6.0f * GameGraphics.scale));

							LinearLayout tl = new LinearLayout(
									GameView.appContext);
							tl.setOrientation(LinearLayout.HORIZONTAL);
							tl.setBackgroundResource(R.drawable.troops_join_bg);

							if (team != null) {
								// Row cells from left to right are cl1 with only padding, the head
								// icon cell, the info column tlleft and the join button cell. The
								// last three share the width left after cl1 in the ratio 1, 5 and
								// 1.
								LinearLayout cl1 = new LinearLayout(
										GameView.appContext);
								cl1.setOrientation(LinearLayout.HORIZONTAL);
								tl.addView(cl1,
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								cl1.setPadding(
										(int) (10.0f * GameGraphics.scale), 0,
										(int) (10.0f * GameGraphics.scale), 0);

								LinearLayout cl10 = new LinearLayout(
										GameView.appContext);
								LinearLayout.LayoutParams lpxxx = new LinearLayout.LayoutParams(
										0,
										LinearLayout.LayoutParams.WRAP_CONTENT,
										(float) 1.0f);
								tl.addView(cl10, lpxxx);

								ImageView backg = new ImageView(
										GameView.appContext);
								// The head icon falls back to hero_head_1 when there is no leader;
								// otherwise it comes from the leader's job and sex.
								int res_id = R.drawable.hero_head_1;
								if (team == null)
									res_id = R.drawable.hero_head_1;
								else if (team.leader == null)
									res_id = R.drawable.hero_head_1;
								else
									res_id = GameUtils.getHeadIconId(
											team.leader.job,
											team.leader.sex);
								backg.setBackgroundResource(res_id);
								cl10.addView(backg,
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								cl10.setPadding(0,
										(int) (20.0f * GameGraphics.scale), 0,
										0);

								LinearLayout tlleft = new LinearLayout(
										GameView.appContext);
								LinearLayout cl = new LinearLayout(
										GameView.appContext);
								cl.setOrientation(LinearLayout.VERTICAL);
								cl.setGravity(Gravity.CENTER);
								tlleft.addView(
										cl,
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								cl.setPadding(0,
										(int) (10.0f * GameGraphics.scale), 0,
										(int) (10.0f * GameGraphics.scale));

								LinearLayout matrix0 = new LinearLayout(
										GameView.appContext);
								cl.addView(matrix0,
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								// The matrix name falls back to the TEXT_NOTHING string when
								// team.matrix is null.
								String matrixName = TextTable
										.getText(R.string.TEXT_NOTHING);
								if (team.matrix != null)
									matrixName = team.matrix.name;
								String title2 = GameUtils
										.highlightText(TextTable
												.getText(R.string.TAG_MATRIX))
										+ " " + matrixName;
								// The stage name is prefixed only when the group's Formation2 is
								// cached and has a Stage for team.instanceId. The team whose
								// instanceId equals memberId gets a different color from the rest.
								Formation2 map = GameDataCache
										.getFormation(this.groupId);
								if (map != null) {
									Stage stg = map.findEntry(team.instanceId);
									if (stg != null) {
										int color = 16409650;
										if (team.instanceId == memberId)
											color = 3993740;
										String sect = GameUtils
												.colorText(stg.name,
														color);
										title2 = sect + "&nbsp;&nbsp;"
												+ title2;
									}

								}

								StyledTextView ms = new StyledTextView(
										GameView.appContext, title2, 28);
								matrix0.addView(
										ms,
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);

								LinearLayout player0 = new LinearLayout(
										GameView.appContext);
								cl.addView(player0,
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								String title1;

								// The leader line shows the highlighted name, then level, job
								// name, the battle-power label and the value. For example, level
								// 12 and power 3400 give "name(Lv:12 / job / label3400)", with no
								// space before the number.
								if (team.leader == null) {
									title1 = GameUtils
											.highlightText(TextTable
													.getText(R.string.TEXT_NO_MEMBER));
								} else {
									StringBuffer pstr = new StringBuffer();
									pstr.append(GameUtils
											.highlightText(team.leader.name));
									pstr.append("(Lv:" + (int) team.leader.level);
									pstr.append(" / "
											+ TextTable.getJobName(team.leader.job));
									pstr.append(" / "
											+ TextTable
													.getText(R.string.TAG_BATTLE_POWER2));
									pstr.append(team.leader.battlePower + ")");
									title1 = pstr.toString();
								}

								ms = new StyledTextView(GameView.appContext,
										title1, 28);
								player0.addView(ms,
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);

								LinearLayout player1 = new LinearLayout(
										GameView.appContext);
								cl.addView(player1,
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);

								// The two member lines follow the leader format but use
								// orangeText, and a missing member shows TEXT_NO_MEMBER in orange.
								if (team.member1 == null) {
									title1 = GameUtils
											.orangeText(TextTable
													.getText(R.string.TEXT_NO_MEMBER));
								} else {
									StringBuffer pstr = new StringBuffer();
									pstr.append(GameUtils
											.orangeText(team.member1.name));
									pstr.append("(Lv:" + (int) team.member1.level);
									pstr.append(" / "
											+ TextTable.getJobName(team.member1.job));
									pstr.append(" / "
											+ TextTable
													.getText(R.string.TAG_BATTLE_POWER2));
									pstr.append(team.member1.battlePower + ")");
									title1 = pstr.toString();
								}

								ms = new StyledTextView(GameView.appContext,
										title1, 28);
								player1.addView(ms,
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);

								LinearLayout player2 = new LinearLayout(
										GameView.appContext);
								cl.addView(player2,
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);

								if (team.member2 == null) {
									title1 = GameUtils
											.orangeText(TextTable
													.getText(R.string.TEXT_NO_MEMBER));
								} else {
									StringBuffer pstr = new StringBuffer();
									pstr.append(GameUtils
											.orangeText(team.member2.name));
									pstr.append("(Lv:" + (int) team.member2.level);
									pstr.append(" / "
											+ TextTable.getJobName(team.member2.job));
									pstr.append(" / "
											+ TextTable
													.getText(R.string.TAG_BATTLE_POWER2));
									pstr.append(team.member2.battlePower + ")");
									title1 = pstr.toString();
								}

								ms = new StyledTextView(GameView.appContext,
										title1, 28);
								player2.addView(ms,
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								// tlleft is added only after its three lines are filled, with
								// weight 5.
								tl.addView(tlleft,
										new LinearLayout.LayoutParams(
												0,
												LinearLayout.LayoutParams.WRAP_CONTENT,
												(float) 5.0f));

								LinearLayout cl2 = new LinearLayout(
										GameView.appContext);
								cl2.setGravity(Gravity.CENTER_VERTICAL);
								LinearLayout.LayoutParams lpxxxx1 = new LinearLayout.LayoutParams(
										0,
										LinearLayout.LayoutParams.FILL_PARENT,
										(float) 1.0f);
								tl.addView(cl2, lpxxxx1);

								MyImageButton loginBtn1 = new MyImageButton(
										GameView.appContext,
										R.drawable.troops_join, 0, 0, 0);
								cl2.addView(
										loginBtn1,
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								// Each row's listener holds its own Formation, so a click acts on
								// that team's id.
								loginBtn1
										.setOnClickListener(new LeaveTeamListener(
												this, team));
							}
							mainl.addView(tl,
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
						}
					}
					// After the rows come one more spacer and a refresh row. Its
					// ReloadListListener clears teams and reloads, like the empty-state refresh
					// button.
					ImageView vline1 = new ImageView(GameView.appContext);
					mainl.addView(vline1, LinearLayout.LayoutParams.WRAP_CONTENT,
							(int) (6.0f * GameGraphics.scale));

					LinearLayout reflushBtnLayout = new LinearLayout(
							GameView.appContext);
					reflushBtnLayout.setGravity(Gravity.CENTER);
					reflushBtnLayout.setBackgroundResource(R.drawable.troops_join_bg);
					mainl.addView(reflushBtnLayout,
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					MyImageButton joinBtn1 = new MyImageButton(
							GameView.appContext, R.drawable.change, 0, 0, 0);
					reflushBtnLayout.addView(joinBtn1,
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					joinBtn1.setOnClickListener(new ReloadListListener(this));
				}
			}
		}
	}

	/**
	 * Records the click time in GameView.lastActivityTime; the shared instance below is passed to
	 * setupLayout.
	 */
	final class ClickTimeListener implements OnClickListener {
		@Override
		public final void onClick(View arg0) {
			GameView.lastActivityTime = System.currentTimeMillis();
		}
	}

	/**
	 * Field initializers run right after the super constructor and before the constructor body, so
	 * this listener is already set when the constructor hands it to setupLayout.
	 */
	public ClickTimeListener touchListener = new ClickTimeListener();

	/**
	 * Draws nothing on top of the screen.
	 */
	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
	}

}
