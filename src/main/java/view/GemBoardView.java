/*
 * Runs a ten-by-ten tile-clearing minigame on a square board at the right of the screen, with a
 * menu and score panel filling the strip to its left. startNewGame fills grid from a seeded Random
 * and refreshBoard builds one ImageView per tile; cell click listeners fill selectedCells and
 * stamp lastTapTime. The polled refreshContent then empties those cells, drops tiles down and
 * pulls columns left, recording slide offsets, and posts a page message. refreshBoard flies a
 * score view from each removed cell to the score area and redraws the tiles. When no group of two
 * or more remains, the result is recorded and showStartPanel folds the pending score into the
 * total.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Random;

import libs.duoku.R;
import ralronia.guide.BitmapCache;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

public final class GemBoardView extends HeroSlotLayout {
	/**
	 * Pixel displacement from which a tile slides back into its cell; refreshContent records it
	 * when a tile moves and refreshBoard consumes and clears it.
	 */
	final class Offset {
		public int offsetX = 0;
		public int offsetY = 0;
		public Offset(int offsetX, int offsetY) {
			this.offsetX = offsetX;
			this.offsetY = offsetY;
		}
	}
	/**
	 * Tile codes stored in grid; 0 marks an empty cell, and refreshBoard maps each code to a
	 * drawable.
	 */
	public static int COLOR_WHITE = 1;
	public static int COLOR_RED = 2;
	public static int COLOR_BLUE = 3;
	public static int COLOR_PURPLE = 4;
	public static int COLOR_YELLOW = 5;
	/**
	 * Set by startNewGame, cleared by setupViews and showStartPanel.
	 */
	public boolean inProgress = false;
	/**
	 * Points from the current game that have not yet been folded into totalScore; showStartPanel
	 * moves them across.
	 */
	private int pendingScore = 0;
	int totalScore = 0;
	public Random random = null;
	public long seed = 0;
	/**
	 * Row-major [row][column] colour codes; tileViews and tileOffsets are indexed the same way and
	 * must be moved in step with it.
	 */
	public final int[][] grid = new int[10][10];
	public final ImageView[][] tileViews = new ImageView[10][10];
	public final Offset[][] tileOffsets = new Offset[10][10];
	/**
	 * Lists of int[]{row, column}; refreshContent turns the selection into removedCells, which
	 * refreshBoard consumes.
	 */
	public ArrayList selectedCells = null;
	public ArrayList removedCells = null;
	public String boardKey = null;
	/**
	 * origin is where flying per-cell scores land; target is where the pending-score total is
	 * animated to on the start panel.
	 */
	public int originX = 0, originY = 0, targetX = 0, targetY = 0;
	RelativeLayout boardLayout = null;
	LinearLayout pendingScoreLayout = null, totalScoreLayout = null;
	StyledTextView messageView = null;
	/**
	 * Queue of score views added by refreshBoard; removeLastView takes them off the front.
	 */
	final ArrayList flyingViews = new ArrayList();
	/**
	 * Ten tiles span the square board, which is screenHeight pixels on each side.
	 */
	final int tileSize;
	/**
	 * Time of the last accepted tap, or -1 when no tap is waiting for refreshContent.
	 */
	public long lastTapTime = -1;
	public GemBoardView(final Context appCtx) {
			super(appCtx, (short)20030, true);
			setBackgroundColor(0xFF000000);
			tileSize = GameGraphics.screenHeight / 10;
			setupViews();
	}
	/**
	 * Group score grows with the square of its size, e.g. 4 cells give 5 * 16 = 80; dividing by
	 * the cell count gives exactly 5n per cell, so refreshBoard loses nothing to rounding.
	 */
	public static int scoreFor(final int cells) {
		return 5 * ((int)( Math.pow(cells, 2)));
	}
	/**
	 * Lays out the left panel. The ids 800000 to 800005 serve as anchors for the RelativeLayout
	 * rules of later siblings, so changing an id means changing each rule that refers to it.
	 */
	private synchronized void buildLayout(final RelativeLayout panel) {
		if(panel != null) {
			panel.removeAllViews();
			int margin = (int)( 20.0f * GameGraphics.scale);
				final ImageView goBackAssButton = new ImageView(GameView.appContext);
					goBackAssButton.setId(800000);
					goBackAssButton.setBackgroundResource(R.drawable.diamond_esc);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(margin, margin, 0, 0);
				panel.addView(goBackAssButton, layoutParams);
				goBackAssButton.setOnClickListener(new ExitClickListener(this));
			final ImageView reloadButton = new ImageView(GameView.appContext);
				reloadButton.setBackgroundResource(R.drawable.diamondsweep);
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, margin, margin, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			panel.addView(reloadButton, layoutParams);
			reloadButton.setOnClickListener(new SweepClickListener(this));
			final ImageView l2Button = new ImageView(GameView.appContext);
				l2Button.setBackgroundResource(R.drawable.diamond_instruction);
				l2Button.setId(800006);
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(margin, margin, 0, 0);
				layoutParams.addRule(RelativeLayout.RIGHT_OF, 800000);
			panel.addView(l2Button, layoutParams);
			l2Button.setOnClickListener(new DiamondInfoClickListener(this));
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.BELOW, 800000);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			final ImageView titleImage = new ImageView(GameView.appContext);
				titleImage.setId(800001);
				titleImage.setBackgroundResource(R.drawable.diamoncity);
			panel.addView(titleImage, layoutParams);
			final int cm = (int)( 12.0f * GameGraphics.scale);
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.BELOW, 800001);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layoutParams.setMargins(0, margin, 0, 0);
			final LinearLayout scoreBoard = new LinearLayout(GameView.appContext);
				scoreBoard.setGravity(Gravity.CENTER_VERTICAL);
				scoreBoard.setId(800002);
				scoreBoard.setPadding(cm, 0, 0, 0);
			// The animated background is handed to a pre-draw listener so that it can be started
			// once the score board is about to be drawn.
			final AnimationDrawable bgAnim = (AnimationDrawable)scoreBoard.getResources().getDrawable(R.anim.diamondbg);
			scoreBoard.setBackgroundDrawable(bgAnim);
			scoreBoard.getViewTreeObserver().addOnPreDrawListener(new AnimationStartListener(this, bgAnim));
			panel.addView(scoreBoard, layoutParams);
			final ImageView scoreLabel = new ImageView(GameView.appContext);
				scoreLabel.setBackgroundResource(R.drawable.diamondscore);
			scoreBoard.addView(scoreLabel);
			// Kept as a field so showScore can redraw the pending total whenever it changes.
			pendingScoreLayout = new LinearLayout(GameView.appContext);
			pendingScoreLayout.setPadding((cm>>1), 0, 0, 0);
			showScore(pendingScoreLayout, pendingScore);
			scoreBoard.addView(pendingScoreLayout);
			messageView = new StyledTextView(GameView.appContext, "");
				messageView.setBackgroundResource(R.drawable.diamond_stepbg);
				messageView.setGravity(Gravity.CENTER);
				messageView.setId(800003);
				messageView.setVisibility(View.GONE);
				layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.BELOW, 800002);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layoutParams.setMargins(0, margin, 0, 0);
			panel.addView(messageView, layoutParams);
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layoutParams.setMargins(0, 0, 0, margin<<1);
			final ImageView exchangeBtn = new ImageView(GameView.appContext);
				exchangeBtn.setId(800004);
				exchangeBtn.setBackgroundResource(R.drawable.diamond_exchange);
			panel.addView(exchangeBtn, layoutParams);
			exchangeBtn.setOnClickListener(new DiamondBuyClickListener(this));
			final LinearLayout scoreLabelBar = new LinearLayout(GameView.appContext);
				scoreLabelBar.setGravity(Gravity.CENTER_VERTICAL);
				scoreLabelBar.setId(800005);
			final ImageView l = new ImageView(GameView.appContext);
				l.setBackgroundResource(R.drawable.diamond_deco);
			scoreLabelBar.addView(l);
			totalScoreLayout = new LinearLayout(GameView.appContext);
			totalScoreLayout.setPadding((cm>>1), 0, (cm>>1), 0);
			showScore(totalScoreLayout, totalScore);
			scoreLabelBar.addView(totalScoreLayout);
			final ImageView r = new ImageView(GameView.appContext);
			r.setBackgroundResource(R.drawable.diamond_deco);
			scoreLabelBar.addView(r);
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.ABOVE, 800004);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layoutParams.setMargins(0, 0, 0, margin>>1);
			panel.addView(scoreLabelBar, layoutParams);
			final LinearLayout starBar = new LinearLayout(GameView.appContext);
				starBar.setGravity(Gravity.CENTER_VERTICAL);
				for(int i =0; i < 3; i++) {
					final ImageView star = new ImageView(GameView.appContext);
					star.setBackgroundResource(R.drawable.ui_bigstar);
					starBar.addView(star);
				}
				final ImageView starsScore = new ImageView(GameView.appContext);
								starsScore.setBackgroundResource(R.drawable.diamond_allscore);
							starsScore.setPadding(cm, 0, cm, 0);
				starBar.addView(starsScore);
				for(int i =0; i < 3; i++) {
					final ImageView star = new ImageView(GameView.appContext);
					star.setBackgroundResource(R.drawable.ui_bigstar);
					starBar.addView(star);
				}
				layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(0, 0, 0, margin>>1);
					layoutParams.addRule(RelativeLayout.ABOVE, 800005);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				panel.addView(starBar, layoutParams);
		}
	}
	@Override
	public final void drawOverlay(final Canvas g, final Paint canvasPainter) {
	}
	/**
	 * Linear search of a list of int[]{row, column}; a null list, a null entry or one with fewer
	 * than two values never matches.
	 */
	public static boolean containsCell(final ArrayList selection, final int i, final int j) {
		boolean fsal = false;
		if(selection != null) {
			for(int l = 0; l < selection.size(); l++) {
				final int[] current = (int[])selection.get(l);
				if(current != null && current.length >= 2 && current[0] == i && current[1] == j) { fsal |= true; break; }
			}
		}
		return fsal;
	}
	/**
	 * Renders score as one image per decimal digit, e.g. 105 gives images for 1, 0 and 5; any
	 * other character falls to the zero image, and a negative score leaves the layout empty.
	 */
	public final synchronized void showScore(final LinearLayout layout, final int score) {
		if(layout != null) {
			layout.removeAllViews();
			if(score >= 0) {
				final char[] chars = String.valueOf(score).toCharArray();
				for(int resId =0,i = 0; i < chars.length; i++) {
					switch(chars[i]) {
					case('1'):
						resId = R.drawable.yuanbao1; break;
					case('2'):
						resId = R.drawable.yuanbao2; break;
					case('3'):
						resId = R.drawable.yuanbao3; break;
					case('4'):
						resId = R.drawable.yuanbao4; break;
					case('5'):
						resId = R.drawable.yuanbao5; break;
					case('6'):
						resId = R.drawable.yuanbao6; break;
					case('7'):
						resId = R.drawable.yuanbao7; break;
					case('8'):
						resId = R.drawable.yuanbao8; break;
					case('9'):
						resId = R.drawable.yuanbao9; break;
					case('0'):
					default:
						resId = R.drawable.yuanbao0; break;
					}
					final ImageView digit = new ImageView(GameView.appContext);
					digit.setBackgroundResource(resId);
					layout.addView(digit);
				}
			}
		}
	}
	/**
	 * Returns false if any non-empty cell belongs to a same-coloured group of two or more; an
	 * all-empty board returns true. The break leaves only the inner loop, so later rows are still
	 * flood-filled.
	 */
	private boolean noMovesLeft() {
		boolean ok = true;
		ArrayList group = null;
		for(int l = 0; l < grid.length; l++) {
			for(int k = 0; k < grid[l].length; k++) {
				if(grid[l][k] != 0) {
					group = new ArrayList();
					group.add(new int[]{l, k});
					floodFill(group, grid[l][k]);
					if(group.size() >= 2) { ok = false; break; }
				}
			}
		}
		return ok;
	}
	/**
	 * Builds the two panels side by side: a left panel as wide as screenWidth minus screenHeight,
	 * and a square board pushed right by that width. The board must exist before showStartPanel
	 * runs, because that method uses boardLayout without a null check.
	 */
	public final void setupViews() {
		inProgress = false;
		pendingScore = 0;
		totalScore = GameDataLoader.currentBattle.rankScore;
		// Score views land midway across the left panel, 60 scaled pixels above centre.
		originX = (GameGraphics.screenWidth - GameGraphics.screenHeight)>>1;
		originY = GameGraphics.centerY - (int)( 60.0f * GameGraphics.scale);
		targetX = originX;
		targetY = GameGraphics.screenHeight - (int)( 140.0f * GameGraphics.scale);
		RelativeLayout.LayoutParams layoutParams = null;
		final int vpw = (GameGraphics.screenWidth - GameGraphics.screenHeight), bg = R.drawable.diamoncitybg;
		RelativeLayout leftPanel = new RelativeLayout(GameView.appContext);
		leftPanel.setBackgroundDrawable(new BitmapDrawable(BitmapCache.acquire(bg)));
		// Each background resource id is recorded in the inherited items list alongside the bitmap
		// taken from BitmapCache.
		items.add(bg);
		addView(leftPanel, new RelativeLayout.LayoutParams(vpw, GameGraphics.screenHeight));
		buildLayout(leftPanel);
		layoutParams = new RelativeLayout.LayoutParams(GameGraphics.screenHeight, GameGraphics.screenHeight);
			layoutParams.setMargins(vpw, 0, 0, 0);
		final int bid = R.drawable.diamond_bg;
		boardLayout = new RelativeLayout(GameView.appContext);
		boardLayout.setBackgroundDrawable(new BitmapDrawable(BitmapCache.acquire(bid)));
		items.add(bid);
		addView(boardLayout, layoutParams);
		showStartPanel();
	}
	/**
	 * Grows group, which must already hold the seed cell, with every orthogonally connected cell
	 * whose code equals t. Each pass scans a copy of the group and repeats until a pass adds
	 * nothing. Bounds are fixed at 10, matching grid, and containsCell keeps duplicates out.
	 */
	public final void floodFill(final ArrayList group, final int t) {
		ArrayList neighbourList = null;
		int[] item = null, nitem = null;
		for(boolean running = true;running && group != null;) {
			running = false;
			final ArrayList gupgrade = new ArrayList();
			gupgrade.addAll(group);
			for(int i =0; i < gupgrade.size(); i++) {
				item = (int[])gupgrade.get(i);
				if(item != null && item.length == 2) {
					final int r = item[0], c = item[1];
					neighbourList = new ArrayList();
					if(r - 1 >= 0 && grid[r - 1][c] == t) { neighbourList.add(new int[]{r - 1, c}); }
					if(r + 1 < 10 && grid[r + 1][c] == t) { neighbourList.add(new int[]{r + 1, c}); }
					if(c - 1 >= 0 && grid[r][c - 1] == t) { neighbourList.add(new int[]{r, c - 1}); }
					if(c + 1 < 10 && grid[r][c + 1] == t) { neighbourList.add(new int[]{r, c + 1}); }
					for(int j = 0; j < neighbourList.size(); j++) {
						nitem = (int[])neighbourList.get(j);
						if(nitem != null && nitem.length == 2 && !containsCell(group, nitem[0], nitem[1])) {
							group.add(nitem); running = true;
						}
					}
				}
			}
		}
	}
	/**
	 * Redraws the board from grid. fresh creates missing tile views and drops every tile in;
	 * otherwise only views still in tileViews are re-added, with any recorded slide. Removed cells
	 * first spawn flying score views, and the game ends here once no move is left.
	 */
	public final synchronized void refreshBoard(final boolean fresh) {
		if(boardLayout != null) {
			boardLayout.removeAllViews();
			RelativeLayout.LayoutParams layoutParams =
					new RelativeLayout.LayoutParams(GameGraphics.screenHeight, GameGraphics.screenHeight);
			Animation a = null;
			if(removedCells != null && removedCells.size() > 0) {
				// Each removed cell carries 5 times the group size, e.g. 3 cells give 45 / 3 = 15
				// apiece; pendingScore gains the whole 45 across the loop.
				final int individualScore = scoreFor(removedCells.size())/removedCells.size();
				// The outer loop runs once and exits through the break after removedCells is
				// cleared.
				for(final int d = 300, t = 50; true;) {
					for(int i =0; i < removedCells.size(); i++) {
						final int[] blink = (int[])removedCells.get(i);
						if(blink != null && blink.length >= 2) {
							final int r = blink[0], c = blink[1];
							pendingScore += individualScore;
							final LinearLayout scoreLayout = new LinearLayout(GameView.appContext);
							showScore(scoreLayout, individualScore);
							flyingViews.add(scoreLayout);
							layoutParams = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							layoutParams.setMargins(originX, originY, 0, 0);
							addView(scoreLayout, layoutParams);
							final int bottomShift = GameGraphics.screenWidth-GameGraphics.screenHeight;
							// The start point is the cell's on-screen position relative to the
							// landing point; bottomShift is the left panel width, i.e. the board's
							// left edge. A cell in row 9 waits 450 ms and then flies for 750 ms,
							// so lower rows arrive later.
							a = new TranslateAnimation((tileSize * c + bottomShift - originX), 0,
									(tileSize * r) - originY, 0);
							a.setInterpolator(new AccelerateInterpolator());
							a.setDuration(d + t * r);
							a.setStartOffset(t * r);
							a.setAnimationListener(new AnimEndListener(this));
							scoreLayout.setAnimation(a);
						}
					}
					removedCells = null;
					break;
				}
			}
			for(int i = 0; i < grid.length; i++) {
				for(int j = 0; j < grid[i].length; j++) {
					ImageView temp = tileViews[i][j];
					if(temp == null && fresh) { temp = new ImageView(GameView.appContext); tileViews[i][j] = temp; }
					if(temp != null) {
						temp.setAnimation(null);
						temp.setImageDrawable(null);
						temp.setEnabled(true);
						layoutParams =  new RelativeLayout.LayoutParams(tileSize, tileSize);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						// Tiles are right-aligned, so column j gets a right margin of (9 - j)
						// tiles, placing column 0 at the left edge.
						layoutParams.setMargins(0, tileSize * i, tileSize * (grid[i].length - j - 1), 0);
						boardLayout.addView(temp, layoutParams);
						if(grid[i][j] > 0) {
							if(fresh) {
								a = AnimationUtils.loadAnimation(GameView.appContext, R.anim.push_down_in);
								a.setInterpolator(new AccelerateInterpolator());
								// Lower rows start sooner: row 9 waits 40 ms plus jitter, row 0
								// waits 400 ms, and odd columns wait a further 40 ms.
								a.setStartOffset((grid.length - i) * 40 + GameUtils.randomBelow(20) + (j % 2) * 40);
								temp.setAnimation(a);
							} else if(tileOffsets[i][j] != null) {
								final int ox = tileOffsets[i][j].offsetX, oy = tileOffsets[i][j].offsetY;
								a = new TranslateAnimation(ox, 0, oy, 0);
								a.setInterpolator(new AccelerateInterpolator());
								a.setDuration(250);
								// The offset is cleared once used so that a later redraw does not
								// slide the tile again.
								tileOffsets[i][j] = null;
								temp.setAnimation(a);
							} else { temp.setAnimation(null); }
							final int t = grid[i][j];
							int tres = R.drawable.diamond_white;
							if(t == COLOR_WHITE) {
								tres = R.drawable.diamond_white;
							} else if(t == COLOR_RED) {
								tres = R.drawable.diamond_red;
							} else if(t == COLOR_BLUE) {
								tres = R.drawable.diamond_blue;
							} else if(t == COLOR_PURPLE) {
								tres = R.drawable.diamond_purple;
							} else if(t == COLOR_YELLOW) {
								tres = R.drawable.diamond_yellow;
							}
							temp.setBackgroundResource(tres);
							temp.setOnClickListener(new CellClickListener(this, i, j));
						}
					}
				}
			}
			// End of game: the seed and boardKey go out through queueMessage, a count is added
			// through GameDataCache, and the combined score is stored as rankScore before the
			// start panel folds pendingScore into totalScore.
			if(noMovesLeft()) {
				SoundManager.playEffect(11, 0);
				GameView.queueMessage(GameDataLoader.buildSeedUrl(boardKey, 3, seed));
				GameDataCache.addItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 11);
				GameDataLoader.currentBattle.rankScore = totalScore + pendingScore;
				System.gc();
				showStartPanel();
			}
		}
	}
	/**
	 * Replaces the board with either a paid-replay prompt or a start button, chosen by the play
	 * count read for the current hero; it does nothing if currentBattle is null.
	 */
	public final void showStartPanel() {
		inProgress = false;
		if(GameDataLoader.currentBattle != null) {
			boardLayout.removeAllViews();
			LinearLayout layout = null;
			StyledTextView subTitle = null;
			RelativeLayout.LayoutParams layoutParams = null;
			int color = 0;
			String t = null;
			final int playsRemained =
					GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 11);
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout = new LinearLayout(GameView.appContext);
				layout.setGravity(Gravity.CENTER);
				layout.setOrientation(LinearLayout.VERTICAL);
			boardLayout.addView(layout, layoutParams);
			if(playsRemained >= 2) {
				t = TextTable.getText(R.string.TIPS_BUY_TWICE) + "&nbsp;&nbsp;&nbsp;&nbsp;";
				// Price rises by 10 for each purchase already counted, e.g. 3 earlier purchases
				// give 80; it is shown in the first colour when it exceeds the stat read with type
				// 15.
				int actualPrice = 50 + 10 * GameDataCache.getItemCount(GameDataLoader.playerId, Integer.MAX_VALUE, 20);
				color = actualPrice > GameDataLoader.currentBattle.statByType((byte)15) ?
						0xFA6432 : 0x3CF08C;
				t += GameUtils.colorText(String.valueOf(GameDataLoader.currentBattle.statByType((byte)15)), color)
					+ "/" + actualPrice + "&nbsp;" + TextTable.getColoredText(R.string.TEXT_MONEY1, 0xF0F028);
				subTitle = new StyledTextView(GameView.appContext, t);
					subTitle.setGravity(Gravity.CENTER);
					subTitle.setBackgroundResource(R.drawable.buytwice);
				layout.addView(subTitle);
				subTitle.setOnClickListener(new BuyDiamondClickListener(this, actualPrice));
				int buyTimes = GameDataCache.getItemCount(GameDataLoader.playerId, Integer.MAX_VALUE, 20);
				int vip = GameDataCache.getMappedValue(20, GameDataLoader.currentBattle.vipLevel);
				color = (buyTimes < vip) ? 0x3CF08C : 0xFA6432;
				t = TextTable.formatTextWithTwoArgs(R.string.TIPS_DIAMOND_BUY_COUNT,
						GameUtils.colorText(String.valueOf((vip - buyTimes)), color), String.valueOf((vip)));
				subTitle = new StyledTextView(GameView.appContext, t);
					subTitle.setGravity(Gravity.CENTER);
				layout.addView(subTitle);
				t = TextTable.getText(R.string.TIPS_DIAMOND_BUY_TIPS);
				subTitle = new StyledTextView(GameView.appContext, t);
					subTitle.setGravity(Gravity.CENTER);
				layout.addView(subTitle);
			} else {
				Button startButton = new Button(GameView.appContext);
					startButton.setBackgroundResource(R.drawable.diamond_start);
					startButton.setId(800007);
				startButton.setOnClickListener(new RefreshClickListener(this));
				final LinearLayout subLayout = new LinearLayout(GameView.appContext);
					subLayout.setGravity(Gravity.CENTER);
				subLayout.addView(startButton);
				layout.addView(subLayout);
				// In this branch playsRemained is below 2, so the first colour is chosen and the
				// text shows 2 minus the count.
				color = playsRemained < 2 ? 0x3CF08C : 0xFA6432;
				t = TextTable.formatTextWithTwoArgs(R.string.TIPS_CAN_PLAY_TODAY,
						GameUtils.colorText(String.valueOf((2-playsRemained)), color), String.valueOf((2)));
				subTitle = new StyledTextView(GameView.appContext, t);
					subTitle.setGravity(Gravity.CENTER);
				layout.addView(subTitle);
			}
			ImageView shortBar = new ImageView(GameView.appContext);
			layout.addView(shortBar, LinearLayout.LayoutParams.MATCH_PARENT,
					(int)( 20.0f * GameGraphics.scale));
			final Button rankBtn = new Button(GameView.appContext);
				rankBtn.setBackgroundResource(R.drawable.rankingboard);
			rankBtn.setOnClickListener(new ReturnClickListener(this));
			final LinearLayout rankLayout = new LinearLayout(GameView.appContext);
			rankLayout.setGravity(Gravity.CENTER);
			rankLayout.addView(rankBtn);
			layout.addView(rankLayout);
			// The pending total is added to totalScore and shown dropping from the pending-score
			// row to targetY over 500 ms; the displayed pending score resets to zero.
			if(pendingScore > 0) {
				totalScore += pendingScore;
				final LinearLayout ll = new LinearLayout(GameView.appContext);
				showScore(ll, pendingScore);
				pendingScore = 0;
				showScore(pendingScoreLayout, pendingScore);
				RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams1.setMargins(targetX, targetY, 0, 0);
				addView(ll, layoutParams1);
				TranslateAnimation ta = new TranslateAnimation(0, 0, originY - targetY, 0);
				ta.setInterpolator(new AccelerateInterpolator());
				ta.setDuration(500);
				ta.setAnimationListener(new AnimationEndListener(this, ll));
				ll.setAnimation(ta);
			}
		}
	}
	@Override
	public final void refreshContent() {
		if(lastTapTime > 0 && (System.currentTimeMillis() - lastTapTime) >= 250) {
			SoundManager.playEffect(9, 0);
			lastTapTime = -1;
			if(selectedCells != null) {
				for(int i =0; i < selectedCells.size(); i++) {
					final int[] cell = (int[])selectedCells.get(i);
					if(cell != null && cell.length >= 2) {
						grid[cell[0]][cell[1]] = 0;
						tileViews[cell[0]][cell[1]] = null;
					}
				}
			}
			boolean toBeShifted = false;
			// Let tiles fall into the empty cells beneath them.
			for(int r = 9; r >= 0; r--) {
				for(int c = 0; c < 10; c++) {
					// For each empty cell, from the bottom row up, s counts upward until the
					// nearest filled cell above; it breaks before its final increment, so s equals
					// the gap, e.g. an empty row 9 below a filled row 8 gives s = 1.
					if(grid[r][c] == 0 && r - 1 >= 0) {
						for(int s = 1; true;) {
							toBeShifted = false;
							for(int l = r - 1; l >= 0; l--,s++) {
								if(grid[l][c] != 0) { toBeShifted = true; break;}
							}
							if(toBeShifted) {
								// Only the found tile really moves; copies made after its source
								// is cleared carry zeros. Its offset is negative, e.g. 2 tiles up
								// for a gap of 2, so the tile animates downward into place.
								// Scanning bottom-up lets each tile move at most once in this
								// pass.
								for(int k = 0; k < s && r - s >= 0; k++) {
									grid[r - k][c] = grid[r - s][c];
									if(grid[r - s][c] != 0) { tileViews[r - k][c] = tileViews[r - s][c]; }
									if(grid[r - k][c] != 0) {
										tileOffsets[r - k][c] = new Offset(0, tileSize * ((r - s) - (r - k)));
									}
									grid[r - s][c] = 0;
									tileViews[r - s][c] = null;
								}
							}
							break;
						}
					}
				}
			}
			int s = 0;
			int l = 0;
			// Close empty columns by pulling the next filled column to the left.
			for(int c = 0; c < 10; c++) {
				toBeShifted = true;
				for(int r = 0; r < 10; r++) {
					if(grid[r][c] > 0) {
						toBeShifted = false;
						break;
					}
				}
				// s counts the run of empty columns up to the first filled one, and l becomes 1
				// only if such a column exists; with no filled column to the right nothing moves.
				if(toBeShifted && c + 1 < 10) {
					s = 1;
					for(int i = c + 1; i < 10; ) {
						l = 0;
						for(int r = 0; r < 10; r++) {
							if(grid[r][i] > 0) {
								l = 1;
								break;
							}
						}
						if(l == 0) { s++; i++; } else { break; }
					}
					if(l == 1) {
						// Copies column c + s into c, then clears it, so later copies are empty.
						// Offsets are positive, e.g. 2 tiles for s = 2, so tiles start to the
						// right and slide left. Later iterations of c close any remaining empty
						// columns.
						for(int k = 0; k < s; k++) {
							for(int r = 0; r < 10; r++) {
								grid[r][c + k] = grid[r][c + s];
								if(grid[r][c + s] != 0) { tileViews[r][c + k] = tileViews[r][c + s]; }
								tileOffsets[r][c + k] = new Offset(tileSize * ((c + s) - (c + k)), 0);
								grid[r][c + s] = 0;
								tileViews[r][c + s] = null;
							}
						}
					}
				}
			}
			// Hands the cleared cells to refreshBoard for scoring, then posts a message with code
			// 20030, arg1 1 and this view as its object.
			removedCells = selectedCells;
			selectedCells = null;
			final Message msg = GameView.pageHandler.obtainMessage(20030, 1, 0, this);
			GameView.pageHandler.sendMessage(msg);
		}
	}
	@Override
	public final void resetContent() {
		for(int i =0; i < 10; i++) {
			for(int j =0; j < 10; j++) {
				grid[i][j] = 0;
				tileOffsets[i][j] = null;
				tileViews[i][j] = null;
			}
		}
		if(selectedCells != null) { selectedCells.clear(); }
		if(removedCells != null) { removedCells.clear(); }
	}
	/**
	 * Seeds a fresh Random with the current time reduced below Integer.MAX_VALUE; the seed is kept
	 * so it can be sent with the result at game end.
	 */
	public final void startNewGame() {
		inProgress = true;
		seed = System.currentTimeMillis() % Integer.MAX_VALUE;
		random = new Random();
		random.setSeed(seed);
		boardKey = null;
		for(int i =0; i < 10; i++) {
			for(int j =0; j < 10; j++) {
				grid[i][j] = (random == null) ? COLOR_YELLOW : (Math.abs(random.nextInt()) % 5) + 1;
				tileOffsets[i][j] = null;
				tileViews[i][j] = null;
			}
		}
		if(selectedCells != null) { selectedCells.clear(); }
		if(removedCells != null) { removedCells.clear(); }
		if(boardLayout != null) { refreshBoard(true); }
	}
	public final void removeLastView() {
		// Removes the oldest flying score view and redraws pendingScore, which already includes
		// every removed cell's points.
		if(flyingViews.size() != 0) { removeView(((View)flyingViews.remove(0))); showScore(pendingScoreLayout, pendingScore); }
	}
}
