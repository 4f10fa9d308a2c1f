/*
 * Builds the friends screen: a two-tab panel for friends and the blacklist, plus request and
 * look-around lists, each drawn as a horizontal strip of hero cards inside the shared container
 * with id 10000010. Every show method first clears that container. On its first call a show method
 * only queues a list request built by GameDataLoader.buildListUrl, shows a loading view and sets
 * its loaded flag. On the next call it builds cards from the matching public list, so that list
 * must be filled before the screen is shown again. A floating action column (id 100028) and a
 * ChatView detail panel share the screen, and showDetail swaps from the first to the second.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.Hero;
import ralronia.guide.TextTable;

/**
 * Screen holding four hero lists, their one-shot load flags and the tab switching between the
 * friends and blacklist pages.
 */
public final class FriendsView extends HeroSlotLayout {

	/**
	 * Index of the friend card that takes focus on rebuild; -1 lets showFriends pick the first
	 * card of the last full page of 20.
	 */
	public int focusFriendIndex = -1;
	/**
	 * Same rule as focusFriendIndex, applied to the blacklist strip.
	 */
	public int focusBlacklistIndex = -1;
	/**
	 * Reset to 0 each time the friends list is reloaded; not read anywhere in this class.
	 */
	public int friendsPage = 0;
	public int blacklistPage = 0;
	/**
	 * ChatView shown by showDetail in place of the action column.
	 */
	public ChatView detailPanel = null;
	/**
	 * Friend whose unread counter showDetail resets and whose messages it shows; may be null.
	 */
	public Hero selectedFriend = null;

	TabClickListener tabListener = new TabClickListener();

	/**
	 * Maps heroId (autoboxed) to that friend's unread-count label so showDetail can zero it
	 * without rebuilding the list. Entries are put by showFriends and replaced by heroId on each
	 * rebuild, never removed here.
	 */
	private final HashMap unreadViews = new HashMap();
	/**
	 * Each loaded flag marks that its list request has been queued. While it is false the matching
	 * show method fetches; once it is true the method renders the list, so clearing the flag
	 * forces a reload.
	 */
	public boolean friendsLoaded = false;
	public boolean blacklistLoaded = false;
	public boolean requestsLoaded = false;
	public boolean lookAroundLoaded = false;
	public boolean needsRefresh = false;
	/**
	 * Raw lists of Hero; null entries are tolerated and skipped by every loop here.
	 */
	public final ArrayList friends = new ArrayList();
	public final ArrayList blacklist = new ArrayList();
	public final ArrayList requests = new ArrayList();
	public final ArrayList lookAround = new ArrayList();
	int[][] backgroundImages = {{R.drawable.ui_bg2, 1000}};
	/**
	 * Tab icon resources in tab order; TabClickListener replaces this array so the selected tab
	 * uses its "on" image.
	 */
	int[] tabIcons = {R.drawable.friend_goodon, R.drawable.friend_badoff};
	int[] tabTitles = {R.drawable.title_friends, R.drawable.title_blacklist};

	public FriendsView(Context context) {
		// Field initializers run after super returns, so detailPanel is still null on the next
		// check and a new ChatView is always added here.
		super(context, (short) 20021, true);
		setupLayoutWithHelp(context, tabTitles[0], tabTitles, backgroundImages, 3, tabIcons, tabListener, false);
		if (detailPanel == null || detailPanel.getParent() == null) {
			detailPanel = new ChatView(GameView.appContext);
			// 8 is View.GONE: the chat view stays hidden until showDetail makes it visible.
			detailPanel.setVisibility(8);
			addView(detailPanel);
		}
		int padding20 = (int) (20.0F * GameGraphics.scale);
		LinearLayout chatPanel = new LinearLayout(GameView.appContext);
		chatPanel.setId(100028);
		chatPanel.setOrientation(1);
		// Horizontal padding is half the vertical one: with scale 1.5, padding20 is 30, so the
		// sides get 15 and top and bottom get 30.
		chatPanel.setPadding(padding20 >> 1, padding20, padding20 >> 1, padding20);
		chatPanel.setGravity(17);
		chatPanel.setBackgroundResource(R.drawable.chattingitembg);
		// Wrap-content panel placed left of view 1000003 (rule 0 is LEFT_OF) and aligned to the
		// parent bottom (rule 12), with a scaled right margin of 10.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
		params.addRule(0, 1000003);
		params.addRule(12);
		params.setMargins(0, 0, (int) (10.0F * GameGraphics.scale), 0);
		addView(chatPanel, params);
		// heroId 0 fails the guard in showFriendDetail, so this call adds nothing; the column
		// stays empty and hidden until a real id and name are passed.
		showFriendDetail(0, null);
		chatPanel.setVisibility(8);
		setOnClickListener(new HideLayoutClickListener2(this, chatPanel));
	}

	/**
	 * Switches from the action column to the chat view for selectedFriend. The friend's unread
	 * label is set to a highlighted 0, the column 100028 is hidden, and the ChatView is made
	 * visible before being asked to show the messages.
	 */
	public final void showDetail() {
		LinearLayout chatPanel;
		if (selectedFriend != null) {
			StyledTextView label = (StyledTextView) unreadViews.get(selectedFriend.heroId);
			if (label != null) {
				// The label holds HTML, so the new text is parsed with Html.fromHtml like the
				// markup used when it was built.
				label.setText(Html.fromHtml(TextTable.formatTextWithArg(R.string.TIPS_UNREAD_COUNT, GameUtils.highlightText("0"))));
			}
		}
		if (detailPanel != null) {
			chatPanel = (LinearLayout) self().findViewById(100028);
			if (chatPanel != null) {
				chatPanel.setVisibility(8);
			}
			detailPanel.setVisibility(0);
			detailPanel.showMessages(selectedFriend);
		}
	}

	/**
	 * Shows people to add as friends. The first call queues a request of list type 8 carrying
	 * listType; later calls render the lookAround list with one add button per hero. Nothing is
	 * done unless GameDataLoader.currentBattle is set.
	 */
	public final void refreshLookAround(int listType) {
		if (GameDataLoader.currentBattle != null) {
			int i;
			LinearLayout content = (LinearLayout) findViewById(10000010);
			if (content != null) {
				content.setOrientation(1);
				int padding20 = (int) (20.0F * GameGraphics.scale);
				int padding10 = padding20 >> 1;
				content.setPadding(padding20, padding20, padding20, padding20);
				content.removeAllViews();
				// Each show method rebinds view 1000001 to its own listener, so its action depends
				// on which list was shown last.
				findViewById(1000001).setOnClickListener(new CloseFilterClickListener(this));
				if (!lookAroundLoaded) {
					String url = GameDataLoader.buildListUrl((byte) 8, (byte) 0, (byte) 0, (byte) 0, 0, false, listType);
					GameView.showLoadingView(content, GameView.appContext);
					GameView.queueMessage(url);
					lookAroundLoaded = true;
				} else {
					// 1000003 is hidden on this page and on the requests page, but shown on the
					// friends and blacklist pages.
					findViewById(1000003).setVisibility(8);
					// A non-breaking-space line keeps the header's height when there is nothing to
					// explain, so the strip does not move up.
					String text = lookAround.size() == 0 ? TextTable.getText(R.string.TIPS_MAKE_FRIEND3) : "&nbsp;";
					StyledTextView header = new StyledTextView(GameView.appContext, text, 30);
					header.setPadding(0, 0, 0, padding20);
					content.addView(header);
					LinearLayout scrollContent = new LinearLayout(GameView.appContext);
					HorizontalScrollView scrollView = new HorizontalScrollView(GameView.appContext);
					scrollView.setSmoothScrollingEnabled(true);
					scrollView.setVerticalScrollBarEnabled(false);
					scrollView.setHorizontalScrollBarEnabled(false);
					scrollView.addView(scrollContent);
					content.addView(scrollView);

					// Each hero gets a vertical item of a fixed-width card (220 scaled) and a
					// button column, followed by an empty spacer of padding10 width.
					for (i = 0; i < lookAround.size(); ++i) {
						Hero hero = (Hero) lookAround.get(i);
						if (hero != null) {
							LinearLayout card = new LinearLayout(GameView.appContext);
							LinearLayout buttons = new LinearLayout(GameView.appContext);
							LinearLayout itemContainer = new LinearLayout(GameView.appContext);
							itemContainer.setOrientation(1);
							itemContainer.addView(card, (int) (220.0F * GameGraphics.scale), -2);
							itemContainer.addView(buttons);
							scrollContent.addView(itemContainer);
							scrollContent.addView(new LinearLayout(GameView.appContext), padding10, -2);
							card.setOrientation(1);
							card.setGravity(17);
							card.setBackgroundResource(R.drawable.pokerbg);
							// The level line prints hero.exp truncated to int, not hero.level;
							// hero.level feeds only the icon lookup.
							StyledTextView levelLabel = new StyledTextView(GameView.appContext, "Lv:&nbsp;" + (int) hero.exp);
							LinearLayout levelRow = new LinearLayout(GameView.appContext);
							levelRow.setGravity(17);
							levelRow.addView(levelLabel);
							card.addView(levelRow, -1, -2);
							ImageView iconImg = new ImageView(GameView.appContext);
							iconImg.setBackgroundResource(GameUtils.resolveIcon(hero.level, hero.sortTier));
							LinearLayout iconRow = new LinearLayout(GameView.appContext);
							iconRow.setGravity(17);
							iconRow.addView(iconImg);
							card.addView(iconRow, -1, -2);
							StyledTextView nameLabel = new StyledTextView(GameView.appContext, hero.name);
							LinearLayout nameRow = new LinearLayout(GameView.appContext);
							nameRow.setGravity(17);
							nameRow.addView(nameLabel);
							card.addView(nameRow, -1, -2);
							buttons.setPadding(padding10, padding20, padding10, 0);
							buttons.setOrientation(1);
							MyImageButton addBtn = new MyImageButton(GameView.appContext, R.drawable.addtofriend, 0, 0, 0);
							LinearLayout addRow = new LinearLayout(GameView.appContext);
							addRow.setGravity(17);
							addRow.addView(addBtn);
							buttons.addView(addRow);
							addBtn.setOnClickListener(new RemoveFromPanelClickListener(this, hero));
						}
					}
				}
			}
		}
	}

	/**
	 * Fills the floating column with the hero's name, id and five icon actions (delete, private
	 * chat, blacklist, look around, close). Each action's listener also receives the column. A
	 * heroId of 0 or less, a null name, or a name made only of whitespace leaves the column
	 * untouched and hidden.
	 */
	public final void showFriendDetail(int heroId, String name) {
		LinearLayout chatPanel;
		if (heroId > 0 && name != null && !"".equals(name.trim())) {
			chatPanel = (LinearLayout) findViewById(100028);
			if (chatPanel != null) {
				// Old entries are removed first, so repeated calls for different heroes never
				// stack rows.
				chatPanel.removeAllViews();
				chatPanel.setVisibility(0);
				int padding6 = (int) (6.0F * GameGraphics.scale);
				StyledTextView nameLabel = new StyledTextView(GameView.appContext, name, 30);
				chatPanel.addView(nameLabel, -2, -2);
				// The id is shown with an HTML non-breaking space, the same markup as the level
				// labels.
				StyledTextView idLabel = new StyledTextView(GameView.appContext, "ID:&nbsp;" + heroId, 30);
				chatPanel.addView(idLabel, -2, -2);

				MyImageButton deleteBtn = new MyImageButton(GameView.appContext, R.drawable.friend_delete, 0, 0, 0);
				LinearLayout deleteRow = new LinearLayout(GameView.appContext);
				// Each action sits in its own row with 6 scaled pixels above and below, which
				// spaces the icons evenly down the column.
				deleteRow.setPadding(0, padding6, 0, padding6);
				deleteRow.addView(deleteBtn, -2, -2);
				chatPanel.addView(deleteRow, -2, -2);
				deleteBtn.setOnClickListener(new SellItemClickListener(this, heroId, chatPanel));

				ImageView chatIcon = new ImageView(GameView.appContext);
				chatIcon.setBackgroundResource(R.drawable.privatechatting);
				LinearLayout chatIconRow = new LinearLayout(GameView.appContext);
				chatIconRow.setPadding(0, padding6, 0, padding6);
				chatIconRow.addView(chatIcon, -2, -2);
				chatPanel.addView(chatIconRow, -2, -2);
				chatIcon.setOnClickListener(new ShowGiftClickListener(this, heroId, name, chatPanel));

				ImageView blockIcon = new ImageView(GameView.appContext);
				blockIcon.setBackgroundResource(R.drawable.makeblack);
				LinearLayout blockRow = new LinearLayout(GameView.appContext);
				blockRow.setPadding(0, padding6, 0, padding6);
				blockRow.addView(blockIcon, -2, -2);
				chatPanel.addView(blockRow, -2, -2);
				blockIcon.setOnClickListener(new DiscardItemClickListener(this, heroId, chatPanel));

				ImageView lookIcon = new ImageView(GameView.appContext);
				lookIcon.setBackgroundResource(R.drawable.lookaround);
				LinearLayout lookRow = new LinearLayout(GameView.appContext);
				lookRow.setPadding(0, padding6, 0, padding6);
				lookRow.addView(lookIcon, -2, -2);
				chatPanel.addView(lookRow, -2, -2);
				lookIcon.setOnClickListener(new SendRequestClickListener(this, heroId, chatPanel));

				ImageView closeIcon = new ImageView(GameView.appContext);
				closeIcon.setBackgroundResource(R.drawable.chattingclose);
				LinearLayout closeRow = new LinearLayout(GameView.appContext);
				closeRow.setPadding(0, padding6, 0, padding6);
				closeRow.addView(closeIcon, -2, -2);
				chatPanel.addView(closeRow, -2, -2);
				closeIcon.setOnClickListener(new HideRowClickListener(this, chatPanel));
			}
		}
	}

	/**
	 * Nothing is drawn over this view; all content is built from child views.
	 */
	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
	}

	/**
	 * Appends hero unless an entry with the same heroId already exists; returns true only when it
	 * appended. Null hero returns false, null entries never match, and the scan is linear in the
	 * list size.
	 */
	public final boolean addFriend(Hero hero) {
		boolean added = false;
		if (hero != null) {
			int i = 0;
			boolean exists = false;

			while (true) {
				if (i < friends.size()) {
					Hero existingFriend = (Hero) friends.get(i);
					// A miss advances to the next index. A hit falls through with exists set, and
					// reaching the end leaves exists false; both paths leave the loop at the break
					// below.
					if (existingFriend == null || existingFriend.heroId != hero.heroId) {
						++i;
						continue;
					}
					exists = true;
				}

				if (!exists) {
					friends.add(hero);
					added = true;
				}
				break;
			}
		}
		return added;
	}

	/**
	 * Removes the first friend whose heroId matches and returns true if one was found. found ends
	 * up holding the last entry examined, so it is passed to remove only when exists proves it is
	 * the match.
	 */
	public final boolean removeFriend(int heroId) {
		boolean removed = false;
		Hero found = null;
		int i = 0;
		boolean exists = false;

		while (true) {
			if (i < friends.size()) {
				found = (Hero) friends.get(i);
				if (found == null || found.heroId != heroId) {
					++i;
					continue;
				}
				exists = true;
			}

			if (exists) {
				// ArrayList.remove(Object) drops the first element equal to found; the result is
				// ignored, so true is returned whenever a match was seen.
				friends.remove(found);
				removed = true;
			}
			break;
		}
		return removed;
	}

	/**
	 * Same duplicate-free append as addFriend, applied to blacklist.
	 */
	public final boolean addToBlacklist(Hero hero) {
		boolean added = false;
		if (hero != null) {
			int i = 0;
			boolean exists = false;

			while (true) {
				if (i < blacklist.size()) {
					Hero existing = (Hero) blacklist.get(i);
					if (existing == null || existing.heroId != hero.heroId) {
						++i;
						continue;
					}
					exists = true;
				}

				if (!exists) {
					blacklist.add(hero);
					added = true;
				}
				break;
			}
		}
		return added;
	}

	/**
	 * Renders the blacklist tab. The first call after blacklistLoaded is cleared empties the list,
	 * resets the page and queues a request of list type 2 for 20 entries. Later calls build one
	 * card per hero with delete and add-friend buttons.
	 */
	public final void showBlacklist() {
		if (GameDataLoader.currentBattle != null) {
			LinearLayout content = (LinearLayout) findViewById(10000010);
			if (content != null) {
				int i;
				// Shown content is current again, so the refresh request is cleared.
				needsRefresh = false;
				content.setOrientation(1);
				// Despite its name this holds 20 scaled pixels; the gaps and side padding below
				// use half of it.
				int padding10 = (int) (20.0F * GameGraphics.scale);
				content.setPadding(padding10, padding10, padding10, padding10);
				content.removeAllViews();
				if (!blacklistLoaded) {
					blacklist.clear();
					blacklistPage = 0;
					// The list was just cleared, so the page byte is always 0 here: 0 / 20 = 0.
					String url = GameDataLoader.buildListUrl((byte) 2, (byte) 0, (byte) (blacklist.size() / 20), (byte) 20, 0, true, 0);
					GameView.showLoadingView(content, GameView.appContext);
					GameView.queueMessage(url);
					blacklistLoaded = true;
				} else {
					findViewById(1000003).setVisibility(0);
					LinearLayout scrollContent = new LinearLayout(GameView.appContext);
					HorizontalScrollView scrollView = new HorizontalScrollView(GameView.appContext);
					scrollView.setSmoothScrollingEnabled(true);
					scrollView.setVerticalScrollBarEnabled(false);
					scrollView.setHorizontalScrollBarEnabled(false);
					scrollView.addView(scrollContent);
					content.addView(scrollView, -1, -2);
					// The touch listener receives the strip's inner layout so it can work with the
					// rendered cards while scrolling.
					scrollView.setOnTouchListener(new ScrollLoadTouchListener(this, scrollContent));
					// Rounds the size down to a multiple of 20. With 45 entries this gives 40, so
					// the first card of the last, partial page takes focus; with exactly 40 it
					// gives 40, past the last index 39, so no card is focused.
					int expectedCount = blacklist.size() / 20 * 20;
					int focusIdx = focusBlacklistIndex >= 0 ? focusBlacklistIndex : expectedCount;

					for (i = 0; i < blacklist.size(); ++i) {
						Hero hero = (Hero) blacklist.get(i);
						if (hero != null) {
							LinearLayout card = new LinearLayout(GameView.appContext);
							LinearLayout buttons = new LinearLayout(GameView.appContext);
							LinearLayout itemContainer = new LinearLayout(GameView.appContext);
							itemContainer.setOrientation(1);
							itemContainer.addView(card, (int) (220.0F * GameGraphics.scale), -2);
							itemContainer.addView(buttons);
							scrollContent.addView(itemContainer);
							scrollContent.addView(new LinearLayout(GameView.appContext), padding10 >> 1, -2);
							if (i == focusIdx) {
								itemContainer.setFocusable(true);
								itemContainer.setFocusableInTouchMode(true);
								itemContainer.requestFocus();
							}
							card.setOrientation(1);
							card.setGravity(17);
							card.setBackgroundResource(R.drawable.pokerbg);
							StyledTextView levelLabel = new StyledTextView(GameView.appContext, "Lv:&nbsp;" + (int) hero.exp);
							LinearLayout levelRow = new LinearLayout(GameView.appContext);
							levelRow.setGravity(17);
							levelRow.addView(levelLabel);
							card.addView(levelRow, -1, -2);
							ImageView iconImg = new ImageView(GameView.appContext);
							iconImg.setBackgroundResource(GameUtils.resolveIcon(hero.level, hero.sortTier));
							LinearLayout iconRow = new LinearLayout(GameView.appContext);
							iconRow.setGravity(17);
							iconRow.addView(iconImg);
							card.addView(iconRow, -1, -2);
							StyledTextView nameLabel = new StyledTextView(GameView.appContext, hero.name);
							LinearLayout nameRow = new LinearLayout(GameView.appContext);
							nameRow.setGravity(17);
							nameRow.addView(nameLabel);
							card.addView(nameRow, -1, -2);
							buttons.setPadding(padding10 >> 1, padding10, padding10 >> 1, 0);
							buttons.setOrientation(1);
							MyImageButton deleteBtn = new MyImageButton(GameView.appContext, R.drawable.friend_delete, 0, 0, 0);
							LinearLayout deleteRow = new LinearLayout(GameView.appContext);
							deleteRow.setGravity(17);
							deleteRow.addView(deleteBtn);
							buttons.addView(deleteRow);
							// The delete listener also receives the content container, unlike the
							// add-friend listener below.
							deleteBtn.setOnClickListener(new ItemDeleteClickListener(this, hero, content));
							MyImageButton addBtn = new MyImageButton(GameView.appContext, R.drawable.addtofriend, 0, 0, 0);
							LinearLayout addRow = new LinearLayout(GameView.appContext);
							addRow.setGravity(17);
							addRow.addView(addBtn);
							buttons.addView(addRow);
							addBtn.setOnClickListener(new ItemDeleteAndCountClickListener(this, hero));
						}
					}
				}
			}
		}
	}

	/**
	 * Removes the first blacklist entry with a matching heroId. Unlike removeFriend, it returns
	 * the result of ArrayList.remove, so a found match whose removal fails still reports false.
	 */
	public final boolean removeFromBlacklist(int heroId) {
		boolean removed = false;
		Hero found = null;
		int i = 0;
		boolean exists = false;

		while (true) {
			if (i < blacklist.size()) {
				Hero hero = (Hero) blacklist.get(i);
				if (hero == null || hero.heroId != heroId) {
					++i;
					continue;
				}
				exists = true;
				found = hero;
			}

			if (exists) {
				removed = blacklist.remove(found);
			}
			break;
		}
		return removed;
	}

	/**
	 * Empty overrides; this screen rebuilds its content only through its show methods.
	 */
	@Override
	public final void refreshContent() {
	}

	@Override
	public final void resetContent() {
	}

	/**
	 * Renders the friends tab: a right-aligned search row with a digits-only id box, search and
	 * refresh buttons, and beneath it the friend strip. As with the blacklist, the first call
	 * queues a request of list type 1 for 20 entries and later calls build one card per friend
	 * with a send button and unread count.
	 */
	public final void showFriends() {
		if (GameDataLoader.currentBattle != null) {
			LinearLayout content = (LinearLayout) findViewById(10000010);
			if (content != null) {
				int i;
				needsRefresh = false;
				content.setOrientation(1);
				int padding20 = (int) (20.0F * GameGraphics.scale);
				int padding10 = padding20 >> 1;
				content.setPadding(padding20, padding20, padding20, padding20);
				content.removeAllViews();
				LinearLayout searchRow = new LinearLayout(GameView.appContext);
				LinearLayout listArea = new LinearLayout(GameView.appContext);
				// Height 0 with weights 20 and 80 splits the content's height 1:4 between the
				// search row and the list.
				content.addView(searchRow, new LinearLayout.LayoutParams(-1, 0, 20.0F));
				content.addView(listArea, new LinearLayout.LayoutParams(-1, 0, 80.0F));
				searchRow.setGravity(5);
				EditText searchInput = new EditText(GameView.appContext);
				searchInput.setSingleLine(true);
				// -1 is 0xFFFFFFFF, opaque white text.
				searchInput.setTextColor(-1);
				searchInput.setBackgroundResource(R.drawable.chattingsquare);
				searchInput.setPadding(padding20, 0, 0, 0);
				// DigitsKeyListener(false, false) accepts only the digits 0 to 9, with no sign or
				// decimal point, so the search box can hold only a numeric id.
				searchInput.setKeyListener(new DigitsKeyListener(false, false));
				searchInput.setHint(TextTable.getText(R.string.TIPS_MAKE_FRIEND4));
				searchRow.addView(searchInput);

				MyImageButton searchBtn = new MyImageButton(GameView.appContext, R.drawable.friend_search, 0, 0, 0);
				searchBtn.setPadding(padding10, 0, 0, 0);
				searchRow.addView(searchBtn);
				// The search listener receives the EditText and reads the typed id when clicked.
				searchBtn.setOnClickListener(new JumpToNumberClickListener(this, searchInput));

				MyImageButton refreshBtn = new MyImageButton(GameView.appContext, R.drawable.friend_request, 0, 0, 0);
				refreshBtn.setPadding(padding10, 0, 0, 0);
				searchRow.addView(refreshBtn);
				refreshBtn.setOnClickListener(new ReloadClickListener(this));

				findViewById(1000001).setOnClickListener(new OpenActivityClickListener(this));
				findViewById(1000003).setVisibility(0);
				if (!friendsLoaded) {
					friends.clear();
					friendsPage = 0;
					String url = GameDataLoader.buildListUrl((byte) 1, (byte) 0, (byte) (friends.size() / 20), (byte) 20, 0, true, 0);
					GameView.showLoadingView(content, GameView.appContext);
					GameView.queueMessage(url);
					friendsLoaded = true;
				} else {
					LinearLayout scrollContent = new LinearLayout(GameView.appContext);
					HorizontalScrollView scrollView = new HorizontalScrollView(GameView.appContext);
					scrollView.setSmoothScrollingEnabled(true);
					scrollView.setVerticalScrollBarEnabled(false);
					scrollView.setHorizontalScrollBarEnabled(false);
					scrollView.addView(scrollContent);
					// Unlike the other lists, this strip goes into listArea so the search row
					// stays above it.
					listArea.addView(scrollView);
					scrollView.setOnTouchListener(new LoadMoreScrollListener(this, scrollContent));
					int expectedCount = friends.size() / 20 * 20;
					int focusIdx = focusFriendIndex >= 0 ? focusFriendIndex : expectedCount;

					for (i = 0; i < friends.size(); ++i) {
						Hero hero = (Hero) friends.get(i);
						if (hero != null) {
							LinearLayout card = new LinearLayout(GameView.appContext);
							LinearLayout buttons = new LinearLayout(GameView.appContext);
							LinearLayout itemContainer = new LinearLayout(GameView.appContext);
							itemContainer.setOrientation(1);
							itemContainer.addView(card, (int) (220.0F * GameGraphics.scale), -2);
							itemContainer.addView(buttons);
							scrollContent.addView(itemContainer);
							scrollContent.addView(new LinearLayout(GameView.appContext), padding10, -2);
							if (i == focusIdx) {
								itemContainer.setFocusable(true);
								itemContainer.setFocusableInTouchMode(true);
								itemContainer.requestFocus();
							}
							card.setOrientation(1);
							card.setGravity(17);
							card.setBackgroundResource(R.drawable.pokerbg);
							// ids 9999 and 9998 are the GM and system message entries, shown without a level
							if (hero.heroId != 9999 && hero.heroId != 9998) {
								StyledTextView levelLabel = new StyledTextView(GameView.appContext, "Lv:&nbsp;" + (int) hero.exp);
								LinearLayout levelRow = new LinearLayout(GameView.appContext);
								levelRow.setGravity(17);
								levelRow.addView(levelLabel);
								card.addView(levelRow, -1, -2);
							}
							ImageView iconImg = new ImageView(GameView.appContext);
							// Default icon, kept only for id 9999; every other id, 9998 included,
							// gets its icon from level and sortTier.
							int iconRes = GameUtils.findDrawableId(34);
							if (hero.heroId != 9999) {
								iconRes = GameUtils.resolveIcon(hero.level, hero.sortTier);
							}
							iconImg.setBackgroundResource(iconRes);
							LinearLayout iconRow = new LinearLayout(GameView.appContext);
							iconRow.setGravity(17);
							iconRow.addView(iconImg);
							card.addView(iconRow, -1, -2);
							// Only ordinary friends get a clickable icon; the two special entries
							// cannot be selected this way.
							if (hero.heroId != 9999 && hero.heroId != 9998) {
								iconRow.setOnClickListener(new SelectItemClickListener2(this, hero));
							}
							StyledTextView nameLabel;
							if (hero.heroId == 9999) {
								nameLabel = new StyledTextView(GameView.appContext, TextTable.getColoredText(R.string.TEXT_GM_NAME, 16435280), 32);
							} else if (hero.heroId == 9998) {
								nameLabel = new StyledTextView(GameView.appContext, TextTable.getColoredText(R.string.TEXT_MSG_NAME, 16435280), 32);
							} else {
								nameLabel = new StyledTextView(GameView.appContext, hero.name);
							}
							LinearLayout nameRow = new LinearLayout(GameView.appContext);
							nameRow.setGravity(17);
							nameRow.addView(nameLabel);
							card.addView(nameRow, -1, -2);
							buttons.setPadding(padding10, padding20, padding10, 0);
							buttons.setOrientation(1);
							MyImageButton sendBtn = new MyImageButton(GameView.appContext, R.drawable.sendingem, 0, 0, 0);
							LinearLayout sendRow = new LinearLayout(GameView.appContext);
							sendRow.setGravity(17);
							sendRow.addView(sendBtn);
							buttons.addView(sendRow);
							sendBtn.setOnClickListener(new SelectItemClickListener(this, hero));
							// The unread count printed is hero.mood, wrapped by
							// GameUtils.highlightText and inserted into the TIPS_UNREAD_COUNT
							// text.
							StyledTextView unreadLabel = new StyledTextView(GameView.appContext, TextTable.formatTextWithArg(R.string.TIPS_UNREAD_COUNT, GameUtils.highlightText(String.valueOf(hero.mood))));
							LinearLayout unreadRow = new LinearLayout(GameView.appContext);
							unreadRow.setGravity(17);
							unreadRow.addView(unreadLabel);
							buttons.addView(unreadRow);
							// Keyed by heroId so showDetail can find and zero this label later.
							unreadViews.put(hero.heroId, unreadLabel);
						}
					}
				}
			}
		}
	}

	/**
	 * Renders incoming friend requests with one add button per hero. The first call queues a
	 * request of list type 9 with no paging; later calls show TIPS_MAKE_FRIEND2 as the header when
	 * the list is empty and TIPS_MAKE_FRIEND otherwise.
	 */
	public final void showRequests() {
		if (GameDataLoader.currentBattle != null) {
			LinearLayout content = (LinearLayout) findViewById(10000010);
			if (content != null) {
				int i;
				content.setOrientation(1);
				int padding20 = (int) (20.0F * GameGraphics.scale);
				int padding10 = padding20 >> 1;
				content.setPadding(padding20, padding20, padding20, padding20);
				content.removeAllViews();
				findViewById(1000001).setOnClickListener(new CloseSortClickListener(this));
				findViewById(1000003).setVisibility(8);
				if (!requestsLoaded) {
					String url = GameDataLoader.buildListUrl((byte) 9, (byte) 0, (byte) 0, (byte) 0, 0, false, 0);
					GameView.showLoadingView(content, GameView.appContext);
					GameView.queueMessage(url);
					requestsLoaded = true;
				} else {
					int textId = requests.size() == 0 ? R.string.TIPS_MAKE_FRIEND2 : R.string.TIPS_MAKE_FRIEND;
					StyledTextView header = new StyledTextView(GameView.appContext, TextTable.getText(textId), 30);
					header.setPadding(0, 0, 0, padding20);
					content.addView(header);
					LinearLayout scrollContent = new LinearLayout(GameView.appContext);
					HorizontalScrollView scrollView = new HorizontalScrollView(GameView.appContext);
					scrollView.setSmoothScrollingEnabled(true);
					scrollView.setVerticalScrollBarEnabled(false);
					scrollView.setHorizontalScrollBarEnabled(false);
					scrollView.addView(scrollContent);
					content.addView(scrollView);

					for (i = 0; i < requests.size(); ++i) {
						Hero hero = (Hero) requests.get(i);
						if (hero != null) {
							LinearLayout card = new LinearLayout(GameView.appContext);
							LinearLayout buttons = new LinearLayout(GameView.appContext);
							LinearLayout itemContainer = new LinearLayout(GameView.appContext);
							itemContainer.setOrientation(1);
							itemContainer.addView(card, (int) (220.0F * GameGraphics.scale), -2);
							itemContainer.addView(buttons);
							scrollContent.addView(itemContainer);
							scrollContent.addView(new LinearLayout(GameView.appContext), padding10, -2);
							card.setOrientation(1);
							card.setGravity(17);
							card.setBackgroundResource(R.drawable.pokerbg);
							StyledTextView levelLabel = new StyledTextView(GameView.appContext, "Lv:&nbsp;" + (int) hero.exp);
							LinearLayout levelRow = new LinearLayout(GameView.appContext);
							levelRow.setGravity(17);
							levelRow.addView(levelLabel);
							card.addView(levelRow, -1, -2);
							ImageView iconImg = new ImageView(GameView.appContext);
							iconImg.setBackgroundResource(GameUtils.resolveIcon(hero.level, hero.sortTier));
							LinearLayout iconRow = new LinearLayout(GameView.appContext);
							iconRow.setGravity(17);
							iconRow.addView(iconImg);
							card.addView(iconRow, -1, -2);
							StyledTextView nameLabel = new StyledTextView(GameView.appContext, hero.name);
							LinearLayout nameRow = new LinearLayout(GameView.appContext);
							nameRow.setGravity(17);
							nameRow.addView(nameLabel);
							card.addView(nameRow, -1, -2);
							buttons.setPadding(padding10, padding20, padding10, 0);
							buttons.setOrientation(1);
							MyImageButton addBtn = new MyImageButton(GameView.appContext, R.drawable.addtofriend, 0, 0, 0);
							LinearLayout addRow = new LinearLayout(GameView.appContext);
							addRow.setGravity(17);
							addRow.addView(addBtn);
							buttons.addView(addRow);
							// Each button's listener holds its own hero, so the click acts on that
							// request regardless of later changes to the list.
							addBtn.setOnClickListener(new RemoveFromListClickListener(this, hero));
						}
					}
				}
			}
		}
	}

	/**
	 * Handles the two tab buttons, ids 10000000 for friends and 10000001 for the blacklist.
	 * idOffset holds the active tab's id, so tapping the active tab again only plays the scale
	 * animation and does not rebuild.
	 */
	final class TabClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View v) {
			GameView.playScaleAnimation(v, 1.1F);
			if (v != null) {
				if (v.getId() == 10000000) {
					if (idOffset != v.getId()) {
						idOffset = v.getId();
						// The array is replaced rather than edited so the selected tab shows its
						// "on" image, and refreshButtons receives the index of the now active tab.
						tabIcons = new int[]{R.drawable.friend_goodon, R.drawable.friend_badoff};
						refreshButtons(tabIcons, 0, tabListener);
						showFriends();
					}
				} else if (v.getId() == 10000001) {
					if (idOffset != v.getId()) {
						idOffset = v.getId();
						tabIcons = new int[]{R.drawable.friend_goodoff, R.drawable.friend_badon};
						refreshButtons(tabIcons, 1, tabListener);
						showBlacklist();
					}
				}
			}
		}
	}
}
