/*
 * Builds the leaderboard screen: a podium with the top three entries' icons, a scrolling list of
 * all entries, and a hidden per-user action menu. One panel serves three boards chosen by the
 * constructor's type. The type sets the title image, selects the request URL through
 * GameDataLoader.buildTypeUrl, and picks the label of each row's score. While rankList is null,
 * buildRankList shows a loading view and queues a request; once rankList has been assigned,
 * refresh builds the podium and list from it. Tapping a row stores it in selected and opens the
 * menu through showUserMenu, whose buttons use the separate listener classes; other panel taps
 * only update GameView.lastActivityTime.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.BitmapCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;
import ralronia.model.BattleUnit;

/**
 * 排行榜面板
 */
public final class RankPanel extends HeroSlotLayout {
	/**
	 * 选中角色
	 */
	public BattleUnit selected = null;

	/**
	 * Raw list of BattleUnit entries in rank order. Index 0 fills the centre podium, index 1 the
	 * left and index 2 the right. null means not loaded yet, which makes buildRankList request
	 * data instead of drawing rows.
	 */
	public ArrayList rankList = null;
	
	int[][] backgroundSpecs = { { R.drawable.ui_bg2, 700 },
			{ R.drawable.ui_bg3, 300 } };

	// 标题图片
	int[] titleDrawables = { R.drawable.title_battleboard };

	
	// 面板点击监听，更新最后活动时间
	public ActivityTouchListener touchListener = new ActivityTouchListener();
	
	/**
	 * Board type from the constructor. Values 2 and 3 change the title. In buildRankList, 1, 2 and
	 * 3 pick the score label, and the value is also passed to buildTypeUrl for the request.
	 */
	private int type3 = 0;

	/**
	 * The title is chosen before setupLayout because setupLayout receives titleDrawables. Any type
	 * other than 2 or 3 keeps the battle-board title.
	 */
	public RankPanel(Context context, int type) {
		super(context, (short) 20019, true);
		
		// 根据当前页面的打开方式，修改页面标题
		if (type == 2) {
			this.titleDrawables = new int[] { R.drawable.title_moneytree };
		} else if (type == 3) {
			this.titleDrawables = new int[] { R.drawable.title_diaomondcity };
		}

		// 创建布局内容
		setupLayout(context, titleDrawables[0], titleDrawables,
				this.backgroundSpecs, 5, null, touchListener);

		// 创建玩家菜单层
		int depth = (int) (20 * GameGraphics.scale);
		// The menu layer is built once here and found later by id 100018 in showUserMenu and
		// HideLayoutClickListener. It is added hidden and only showUserMenu makes it visible.
		LinearLayout menuLayout = new LinearLayout(GameView.appContext);
		menuLayout.setId(100018);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		// depth is 20 scaled pixels, halved for the sides. At scale 1.5, for example, depth is 30,
		// giving 15 on the left and right and 30 on the top and bottom.
		menuLayout.setPadding((depth >> 1), depth, (depth >> 1), depth);
		menuLayout.setGravity(Gravity.CENTER);
		menuLayout.setBackgroundResource(R.drawable.chattingitembg);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The layer sits at the parent's left edge, below the view with id 1000002, inset 10
		// scaled pixels from the left.
		params.addRule(RelativeLayout.BELOW, 1000002);
		params.setMargins((int) (10 * GameGraphics.scale), 0, 0, 0);
		addView(menuLayout, params);
		menuLayout.setVisibility(View.GONE);

		this.type3 = type;
	}

	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
	}

	/**
	 * Returns 0 for a null entry; as a background resource, 0 leaves that podium slot without an
	 * image. Otherwise it returns the icon GameUtils.resolveIcon derives from the unit's element
	 * and type.
	 */
	private final static int getRankIcon(BattleUnit player) {
		return player == null ? 0 : GameUtils.resolveIcon(player.element,
				player.type);
	}

	/**
	 * 建立排行榜领奖台
	 */
	public final void buildPodium() {
		// If no view with id 10000010 exists, the podium is not built at all.
		LinearLayout layout1 = (LinearLayout) findViewById(10000010);
		if (layout1 != null) {
			// Cleared first, so a repeated refresh rebuilds the three columns instead of appending
			// a second set.
			layout1.removeAllViews();
			layout1.setOrientation(LinearLayout.HORIZONTAL);
			layout1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

			layout1.setBackgroundDrawable(new BitmapDrawable(BitmapCache
					.acquire(R.drawable.rankbg)));
			items.add(R.drawable.rankbg);
			layout1.setOnClickListener(new HideLayoutClickListener(this));

			// Each column is a RelativeLayout with a bottom-aligned "down" image. A second
			// RelativeLayout sits above it through the ABOVE rule and holds the "up" image plus,
			// when the entry exists, the player's icon. Columns are added as 2nd, 1st, 3rd, which
			// puts the winner in the middle of the horizontal row.
			RelativeLayout layout2 = new RelativeLayout(GameView.appContext);
			layout1.addView(layout2, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			ImageView img1 = new ImageView(GameView.appContext);
			// The id exists so the upper layer can be placed ABOVE this base. The columns use
			// 800001 to 800003, and each rule points to the base inside the same RelativeLayout.
			img1.setId(800002);
			img1.setBackgroundResource(R.drawable.rank2down);
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layout2.addView(img1, params3);

			RelativeLayout layout3 = new RelativeLayout(GameView.appContext);
			params3 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params3.addRule(RelativeLayout.ABOVE, 800002);
			layout2.addView(layout3, params3);

			img1 = new ImageView(GameView.appContext);
			img1.setBackgroundResource(R.drawable.rank2up);
			params3 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layout3.addView(img1, params3);

			// The second-place icon needs at least two entries; with a shorter list this column
			// shows only its pedestal images.
			if (rankList != null && rankList.size() >= 2) {
				params3 = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				img1 = new ImageView(GameView.appContext);
				img1.setBackgroundResource(RankPanel
						.getRankIcon((BattleUnit) rankList.get(1)));
				params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
				// Added after the "up" image with the same bottom alignment, so the icon is drawn
				// over it.
				layout3.addView(img1, params3);
			}

			layout2 = new RelativeLayout(GameView.appContext);
			layout1.addView(layout2, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			img1 = new ImageView(GameView.appContext);
			img1.setId(800001);
			img1.setBackgroundResource(R.drawable.rank1down);
			params3 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layout2.addView(img1, params3);

			layout3 = new RelativeLayout(GameView.appContext);
			params3 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params3.addRule(RelativeLayout.ABOVE, 800001);
			layout2.addView(layout3, params3);

			img1 = new ImageView(GameView.appContext);
			img1.setBackgroundResource(R.drawable.rank1up);
			params3 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layout3.addView(img1, params3);

			// First place needs only one entry; an empty list leaves all three columns as bare
			// pedestals.
			if (rankList != null && rankList.size() > 0) {
				params3 = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				img1 = new ImageView(GameView.appContext);
				img1.setBackgroundResource(RankPanel
						.getRankIcon((BattleUnit) rankList.get(0)));
				params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layout3.addView(img1, params3);
			}

			layout2 = new RelativeLayout(GameView.appContext);
			layout1.addView(layout2, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			img1 = new ImageView(GameView.appContext);
			img1.setId(800003);
			img1.setBackgroundResource(R.drawable.rank3down);
			params3 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layout2.addView(img1, params3);

			layout3 = new RelativeLayout(GameView.appContext);
			params3 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params3.addRule(RelativeLayout.ABOVE, 800003);
			layout2.addView(layout3, params3);

			img1 = new ImageView(GameView.appContext);
			img1.setBackgroundResource(R.drawable.rank3up);
			params3 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layout3.addView(img1, params3);

			// Third place needs three entries, so a two-entry list fills the left and centre
			// columns only.
			if (rankList != null && rankList.size() >= 3) {
				params3 = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				img1 = new ImageView(GameView.appContext);
				img1.setBackgroundResource(RankPanel
						.getRankIcon((BattleUnit) rankList.get(2)));
				params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layout3.addView(img1, params3);
			}
		}
	}

	/**
	 * Does nothing until GameDataLoader.currentBattle is set. With rankList null it shows the
	 * loading view and queues the request for type3. Otherwise it fills a ScrollView with one row
	 * per non-null entry.
	 */
	public final void buildRankList() {
		if (GameDataLoader.currentBattle == null) {
			return;
		}
		LinearLayout layout = (LinearLayout) findViewById(10000011);
		if (layout != null) {
			// Cleared and padded again on every call, so old rows or loading views never pile up
			// across refreshes.
			layout.removeAllViews();
			layout.setOrientation(LinearLayout.VERTICAL);
			// At scale 2, for example, padding is 16 on the left and right and 8 on the top and
			// bottom.
			int padding = (int) (8.0F * GameGraphics.scale);
			layout.setPadding(padding, padding >> 1, padding, padding >> 1);

			// Each call made while the list is still null calls GameView.queueMessage again, for
			// example when refresh runs twice before the data is assigned.
			if (rankList == null) {
				// 显示载入等待图片
				GameView.showLoadingView(layout, GameView.appContext);

				// 发送查询消息
				GameView.queueMessage(GameDataLoader.buildTypeUrl(type3));
			} else {
				// 隐藏载入等待图片
				GameView.removeLoadingView(layout);

				// 创建滚动条
				final LinearLayout slayout = new LinearLayout(
						GameView.appContext);
				slayout.setOrientation(LinearLayout.VERTICAL);
				// All rows go into slayout, the ScrollView's single child, with both scroll bars
				// turned off.
				ScrollView scrollView = new ScrollView(GameView.appContext);
				scrollView.setSmoothScrollingEnabled(true);
				scrollView.setVerticalScrollBarEnabled(false);
				scrollView.setHorizontalScrollBarEnabled(false);
				scrollView.addView(slayout);
				layout.addView(scrollView);

				// 创建列表项
				for (int i = 0; i < this.rankList.size(); ++i) {
					// The raw list must hold only BattleUnit or null; any other element fails this
					// cast.
					BattleUnit player = (BattleUnit) this.rankList.get(i);
					// A null entry is skipped entirely and gets neither a row nor a divider.
					if (player != null) {
						LinearLayout layout2 = null;

						if (player == null) {
							layout2 = new LinearLayout(GameView.appContext);
						} else {
							layout2 = new LinearLayout(GameView.appContext);
							layout2.setOrientation(LinearLayout.VERTICAL);
							int padding2 = (int) (10.0F * GameGraphics.scale);
							layout2.setPadding(padding2, padding2, 0, padding2);
							// The whole row is the click target, and its listener carries this
							// entry.
							layout2.setOnClickListener(new RankItemClickListener(this,
									player));

							// 创建名次显示部分
							LinearLayout l0 = new LinearLayout(
									GameView.appContext);
							layout2.addView(l0);

							// The rank text uses slot plus one, so slot is zero-based and the list
							// position plays no part. Slot 0 shows as rank 1.
							String str = TextTable.formatTextWithArg(
									R.string.TEXT_TOP_RANGE, String
											.valueOf((player.slot + 1)));
							StyledTextView v0 = new StyledTextView(
									GameView.appContext, GameUtils
											.orangeText(str), 30);
							v0.setGravity(Gravity.CENTER);
							l0.addView(v0, ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT);

							// 创建名字显示部分
							LinearLayout l1 = new LinearLayout(
									GameView.appContext);
							layout2.addView(l1);
							String str1 = player.name;
							v0 = new StyledTextView(GameView.appContext, str1,
									28);
							l1.addView(v0, ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT);

							// 创建积分显示部分，未知类型时仍显示名字
							LinearLayout l2 = new LinearLayout(
									GameView.appContext);
							layout2.addView(l2);
							String str2 = str1;
							// For types 1 to 3 the name is replaced by a coloured label followed
							// by a non-breaking space and player.hp. With type 2 and hp 5000, for
							// example, the line is the TEXT_TOP_MONEY_TREE label, then the space,
							// then 5000.
							if (this.type3 == 1) {
								str2 = TextTable.getColoredText(
										R.string.TAG_BATTLE_POWER2, 0xc094f3);
								str2 += "&nbsp;" + player.hp;
							} else if (this.type3 == 3) {
								str2 = TextTable
										.getColoredText(
												R.string.TEXT_TOP_DIAMOND_GAME,
												0xc094f3);
								str2 += "&nbsp;" + player.hp;
							} else if (this.type3 == 2) {
								str2 = TextTable
										.getColoredText(
												R.string.TEXT_TOP_MONEY_TREE,
												0xc094f3);
								str2 += "&nbsp;" + player.hp;
							}
							StyledTextView v1 = new StyledTextView(
									GameView.appContext, str2, 28);
							l2.addView(v1, ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT);

							// 如果角色是上次选中的预览角色，则更换背景图片
							if ((this.selected != null)
									&& (this.selected.id == player.id)) {
								layout2
										.setBackgroundResource(R.drawable.ui_heroportrait_on);
								layout2.setFocusable(true);
								layout2.setFocusableInTouchMode(true);
								layout2.requestFocus();
							} else {
								layout2
										.setBackgroundResource(R.drawable.ui_heroportrait);
							}
						}

						// 添加列表项
						slayout.addView(layout2);

						// 设置分隔条
						slayout.addView(new ImageView(GameView.appContext),
								ViewGroup.LayoutParams.WRAP_CONTENT,
								(int) (GameGraphics.scale * 4.0F));
					}
				}
			}
		}
	}

	@Override
	public final void refreshContent() {
	}

	@Override
	public final void resetContent() {
	}

	/**
	 * 自定义控件绘图函数
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * 刷新排行榜面板
	 */
	public final void refresh() {
		//更新领奖平台
		this.buildPodium();
		//创建排行榜列表
		this.buildRankList();
		//播放背景音乐
		if (SoundManager.bgType != 9) {
			// The music is switched only when bgType is not already 9, so repeated refreshes do
			// not call playBgMusic again.
			SoundManager.bgType = 9;
			SoundManager.playBgMusic();
		}
	}


	/**
	 * 显示玩家操作菜单
	 * 
	 */
	public final void showUserMenu(int nicknameId, String nickname) {
		// The menu opens only for a positive id and a name that is not blank after trimming. An id
		// of 0 or a name of only spaces leaves the menu as it was.
		if (nicknameId > 0 && nickname != null && !"".equals(nickname.trim())) {
			LinearLayout menuLayout = (LinearLayout) findViewById(100018);
			if (menuLayout != null) {
				// 清除之前的内容
				menuLayout.removeAllViews();
				menuLayout.setVisibility(View.VISIBLE);
				// Each button gets 6 scaled pixels above and below; at scale 2 that is 12.
				int padding = 6;

				// The menu is filled in order: name, "ID:" with the id, then buttons for add
				// friend, private chat, block, look around and close. Each button sits in its own
				// padded LinearLayout.
				StyledTextView v = new StyledTextView(GameView.appContext,
						nickname, 30);
				menuLayout.addView(v, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				v = new StyledTextView(GameView.appContext, "ID:&nbsp;"
						+ nicknameId, 30);
				menuLayout.addView(v, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				ImageView addBtn = new ImageView(GameView.appContext);
				addBtn.setBackgroundResource(R.drawable.addtofriend);
				LinearLayout layout2 = new LinearLayout(GameView.appContext);
				layout2.setPadding(0, (int) (GameGraphics.scale * padding), 0,
						(int) (GameGraphics.scale * padding));
				layout2.addView(addBtn, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				menuLayout.addView(layout2, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// Each listener gets menuLayout directly and hides it itself; the close button
				// does so even when no action succeeds.
				addBtn.setOnClickListener(new AddFriendClickListener(this,
						nicknameId, nickname, menuLayout));

				ImageView chatBtn = new ImageView(GameView.appContext);
				chatBtn.setBackgroundResource(R.drawable.privatechatting);
				layout2 = new LinearLayout(GameView.appContext);
				layout2.setPadding(0, (int) (GameGraphics.scale * padding), 0,
						(int) (GameGraphics.scale * padding));
				layout2.addView(chatBtn, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				menuLayout.addView(layout2, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				chatBtn.setOnClickListener(new PrivateChatClickListener(this,
						nicknameId, nickname, menuLayout));

				ImageView blockBtn = new ImageView(GameView.appContext);
				blockBtn.setBackgroundResource(R.drawable.makeblack);
				layout2 = new LinearLayout(GameView.appContext);
				layout2.setPadding(0, (int) (GameGraphics.scale * padding), 0,
						(int) (GameGraphics.scale * padding));
				layout2.addView(blockBtn, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				menuLayout.addView(layout2, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				blockBtn.setOnClickListener(new BlockUserClickListener(this,
						nicknameId, menuLayout));

				/* 去四周逛逛 */
				ImageView lookAroundBtn = new ImageView(GameView.appContext);
				lookAroundBtn.setBackgroundResource(R.drawable.lookaround);
				layout2 = new LinearLayout(GameView.appContext);
				layout2.setPadding(0, (int) (GameGraphics.scale * padding), 0,
						(int) (GameGraphics.scale * padding));
				layout2.addView(lookAroundBtn,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				menuLayout.addView(layout2, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lookAroundBtn.setOnClickListener(new LookAroundClickListener(
						this, nicknameId, menuLayout));

				ImageView closeBtn = new ImageView(GameView.appContext);
				closeBtn.setBackgroundResource(R.drawable.chattingclose);
				layout2 = new LinearLayout(GameView.appContext);
				layout2.setPadding(0, (int) (GameGraphics.scale * padding), 0,
						(int) (GameGraphics.scale * padding));
				layout2.addView(closeBtn, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				menuLayout.addView(layout2, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				closeBtn.setOnClickListener(new CloseChatClickListener(this,
						menuLayout));
			}
		}
	}

	/**
	 * 面板点击监听
	 */
	final class ActivityTouchListener implements View.OnClickListener {
		/**
		 * Passed to setupLayout in the constructor. It only refreshes the idle timestamp and,
		 * unlike HideLayoutClickListener, leaves the user menu open.
		 */
		@Override
		public final void onClick(View v) {
			// 更新最后活动时间
			GameView.lastActivityTime = System.currentTimeMillis();
		}
	}
}
