/*
 * Chat screen with three tabs, built on HeroSlotLayout; chatType 1, 2 and 3 read the 113, 109 and
 * 120 message channels. setupLayout runs once and creates the fixed overlays: the input bar, a
 * lock toggle, the user-action menu, the friend panel and the face-icon grid, which later code
 * finds again by numeric view id. buildInputBar rebuilds the input row and then calls
 * buildMessageList, which turns recent messages into clickable rows. Tab clicks and
 * PrivateChatListener set chatType first, then call selectTab and then buildInputBar. Live updates
 * go through the static needsRefresh flag: refreshContent asks for a redraw at most once a second,
 * and onDraw rebuilds the list while paused is false.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.service.CommandHandler;

public final class ChatPanel extends HeroSlotLayout
{
	/**
	 * One listener instance serves every tab button; setupLayout and each selectTab call hand it
	 * to the base layout.
	 */
	TabClickListener tabClickListener = new TabClickListener();
	int[][] bgImages = { { R.drawable.ui_bg2, 1 } };
	/**
	 * One icon per tab, in tab order; the single _on variant marks the selected tab, and selectTab
	 * replaces the whole array.
	 */
	int[] tabIcons = { R.drawable.chattingworld_on, R.drawable.chattingprivate_off, R.drawable.chattingsystem_off };
	/**
	 * All three tabs use the same title image.
	 */
	int[] tabTitleIcons = { R.drawable.title_chattingmessage, R.drawable.title_chattingmessage,
			R.drawable.title_chattingmessage };
	/**
	 * Should be 1, 2 or 3. It picks the channel buildMessageList reads and the controls
	 * buildInputBar adds. Any other value leaves the message container empty and gives the plain
	 * input bar sending on 113.
	 */
	public int chatType = 1;
	/**
	 * Draft text carried across input-bar rebuilds; it is only overwritten when the old edit box
	 * held non-empty text.
	 */
	String inputText = "";
	public String targetName = null;
	/**
	 * Private-chat recipient, set by PrivateChatListener. updateTargetLabel shows it only when
	 * targetId is positive and targetNickname is non-empty.
	 */
	public int targetId = -1;
	public String targetNickname = null;
	/**
	 * Static, so the throttle is shared by every ChatPanel; 0 means no rebuild yet, so the first
	 * one is never delayed.
	 */
	public static long lastRefreshTime = 0;
	/**
	 * Static, so it can be raised without a panel reference. onDraw clears it when it rebuilds the
	 * list.
	 */
	public static boolean needsRefresh = false;
	/**
	 * While true, onDraw skips the rebuild but leaves needsRefresh set, so the pending rebuild
	 * runs on the first draw after unpausing.
	 */
	public static boolean paused = false;

	public ChatPanel(Context context, int type)
	{
		// setupLayout does not read chatType, so assigning type after it is enough; the type takes
		// effect when buildInputBar or buildMessageList next runs.
		super(context, (short) 20012, true);
		setupLayout(context, tabTitleIcons[0], tabTitleIcons, bgImages, 0, tabIcons, tabClickListener);
		this.chatType = type;
	}

	/**
	 * Rebuilds container 10000010 from the recent messages of the current chatType's channel. Once
	 * a list is shown it also hides the friend panel and the action menu. The method does nothing
	 * if the container view is absent.
	 */
	private void buildMessageList()
	{
		LinearLayout msgContainer = (LinearLayout) findViewById(10000010);

		if (msgContainer != null) {
			msgContainer.removeAllViews();
			// Base padding scaled to the screen; with scale 1.5 it is 30 px, and the halved value
			// used around each row is 15 px.
			int padding = (int) (20f * ralronia.guide.GameGraphics.scale);
			msgContainer.setPadding(padding >> 1, padding >> 1, padding >> 1, padding >> 1);
			msgContainer.setOrientation(LinearLayout.VERTICAL);
			ralronia.guide.ChatMessage[] messages = null;

			if (this.chatType == 1) {
				messages = ralronia.guide.MessageQueue.getRecent((short) 113);
			} else if (this.chatType == 2) {
				messages = ralronia.guide.MessageQueue.getRecent((short) 109);
			} else if (this.chatType == 3) {
				messages = ralronia.guide.MessageQueue.getRecent((short) 120);
			}

			// When the channel gives null, the container stays cleared and the overlay panels keep
			// their current visibility.
			if (messages != null) {
				LinearLayout msgList = new LinearLayout(ralronia.guide.GameView.appContext);
				msgList.setOrientation(LinearLayout.VERTICAL);
				// Counts only non-null messages, so the stripes stay alternating even when the
				// array has null gaps.
				int rowIndex = 0;

				for (int i = 0; i < messages.length; i++) {
					ralronia.guide.ChatMessage msg = messages[i];

					if (msg != null) {
						StyledTextView label;

						label = new StyledTextView(ralronia.guide.GameView.appContext, 30);

						String msgText = msg.getSenderLabel();
						int colorFlag = 0;
						String senderName = null;

						// Private tab. A message whose sender name differs from the player's own
						// is incoming: it shows the sender and records them in the user cache. A
						// message sent by the player shows the recipient taken from extraText and
						// flags. In both cases colorFlag and senderName end up describing the
						// other party, and they go to the row's click listener.
						if (this.chatType == 2) {
							if (msg.name != null && !"".equals(msg.name) && !msg.name.equals(ralronia.guide.GameDataLoader.currentBattle.name)) {
								msgText = msgText + ralronia.guide.TextTable.formatTextWithArg(R.string.TEXT_CHAT_OTHER_TO_YOU, ralronia.guide.GameUtils.colorTagByFlag(msg.name, msg.getSenderFlag()) + "&nbsp;&nbsp;");
								colorFlag = msg.senderID;
								senderName = msg.name;
								ralronia.guide.GameDataCache.addUserEntry(msg.senderID, msg.name);
							}

							if (msg.name != null && msg.name.equals(ralronia.guide.GameDataLoader.currentBattle.name)) {
								msgText = msgText + ralronia.guide.TextTable.formatTextWithArg(R.string.TEXT_CHAT_TO_OTHER, ralronia.guide.GameUtils.colorTagByFlag(msg.extraText, msg.flags) + "&nbsp;&nbsp;");
								colorFlag = msg.colorIndex;
								senderName = msg.extraText;
							}
						} else if (msg.name != null && !"".equals(msg.name)) {
							msgText = msgText + ralronia.guide.GameUtils.colorTagByFlag(msg.name + ":", msg.getSenderFlag()) + "&nbsp;&nbsp;";
							colorFlag = msg.senderID;
							senderName = msg.name;
						}

						// substring(1) drops the first character of the body, so the body must
						// hold at least one character or this throws.
						msgText = msgText + msg.msg.substring(1);
						// Appends the timestamp in grey after two non-breaking spaces.
						msgText = msgText + ralronia.guide.GameUtils.colorText("&nbsp;&nbsp;" + ralronia.guide.GameUtils.formatDate(msg.timestamp), 0xFF848483);
						// The assembled text carries HTML colour tags and &nbsp; entities, so it
						// goes through Html.fromHtml before parseEmoticons replaces emoticon
						// codes.
						label.setText(CommandHandler.parseEmoticons(Html.fromHtml(msgText)));
						LinearLayout row = new LinearLayout(ralronia.guide.GameView.appContext);
						row.setGravity(Gravity.CENTER_VERTICAL);
						row.setPadding(padding >> 1, padding >> 1, padding >> 1, padding >> 1);

						// alternate rows get a translucent dark background
						if (rowIndex % 2 == 0) {
							row.setBackgroundColor(0x70000000);
						}

						row.addView(label);
						// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
						msgList.addView(row, -1, -2);
						// Every row is clickable, even those with 0 and null, because the listener
						// is attached unconditionally.
						row.setOnClickListener(new ChatItemClickListener(this, colorFlag, senderName));
						rowIndex++;
					}
				}

				// A new ScrollView is created on every rebuild, so the scroll position returns to
				// the top each time.
				ScrollView scroller = new ScrollView(ralronia.guide.GameView.appContext);
				scroller.setSmoothScrollingEnabled(true);
				scroller.setVerticalScrollBarEnabled(false);
				scroller.setHorizontalScrollBarEnabled(false);
				scroller.addView(msgList);
				msgContainer.addView(scroller);
				LinearLayout friendPanel = (LinearLayout) findViewById(100019);

				if (friendPanel != null) {
					friendPanel.setVisibility(View.GONE);
				}

				LinearLayout actionPanel = (LinearLayout) findViewById(100018);

				if (actionPanel != null) {
					actionPanel.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Rebuilds bottom bar 10000011 for the current chatType, then rebuilds the message list. The
	 * private tab adds a recipient picker on the left. The system tab hides the bar and returns
	 * before any input widgets are made. Other tabs get an edit box, a send button and a face
	 * button.
	 */
	public final void buildInputBar()
	{
		LinearLayout msgContainer = (LinearLayout) findViewById(10000011);

		if (msgContainer != null) {
			EditText editText = (EditText) findViewById(100024);

			// Saves the draft from the old edit box before removeAllViews discards it. An empty
			// box keeps the earlier draft.
			if (editText != null && editText.getText() != null && editText.getText().toString() != null && editText.getText().toString().length() > 0) {
				this.inputText = editText.getText().toString();
			}

			msgContainer.removeAllViews();
			int padding = (int) (20f * ralronia.guide.GameGraphics.scale);
			msgContainer.setPadding((int) (30f * ralronia.guide.GameGraphics.scale), (int) (16f * ralronia.guide.GameGraphics.scale), 0, padding >> 1);
			LinearLayout leftPart = new LinearLayout(ralronia.guide.GameView.appContext);
			LinearLayout rightPart = new LinearLayout(ralronia.guide.GameView.appContext);
			// The left and right parts split the width 62:38 by weight; a width of 0 lets the
			// weights decide.
			msgContainer.addView(leftPart, new LinearLayout.LayoutParams(0, -1, 62f));
			msgContainer.addView(rightPart, new LinearLayout.LayoutParams(0, -1, 38f));
			// The message list is rebuilt here, so every tab switch also refreshes the messages.
			buildMessageList();

			if (this.chatType == 2) {
				LinearLayout chooseFriend = new LinearLayout(ralronia.guide.GameView.appContext);
				chooseFriend.setBackgroundResource(R.drawable.choosefriend);
				String target = this.targetNickname;

				// A null or blank nickname shows the choose-friend prompt instead.
				if (null == this.targetNickname || "".equals(this.targetNickname.trim())) {
					target = ralronia.guide.TextTable.getText(R.string.TIPS_PLS_CHOOSE_FRIEND);
				}

				StyledTextView guideText = new StyledTextView(ralronia.guide.GameView.appContext, target);
				// Ids 100022 and 100021 let updateTargetLabel and refreshFriendList find this
				// label and arrow later.
				guideText.setId(100022);
				guideText.setPadding(padding >> 2, padding >> 2, 0, 0);
				chooseFriend.addView(guideText, new LinearLayout.LayoutParams(0, -2, 30f));
				ImageView arrow = new ImageView(ralronia.guide.GameView.appContext);
				arrow.setId(100021);
				arrow.setBackgroundResource(R.drawable.choosefriendup);
				LinearLayout arrowWrapper = new LinearLayout(ralronia.guide.GameView.appContext);
				arrowWrapper.addView(arrow);
				arrowWrapper.setGravity(Gravity.RIGHT);
				chooseFriend.addView(arrowWrapper, new LinearLayout.LayoutParams(0, -2, 10f));
				leftPart.addView(chooseFriend, new LinearLayout.LayoutParams(0, -2, 38f));
				LinearLayout spacer = new LinearLayout(ralronia.guide.GameView.appContext);
				leftPart.addView(spacer, new LinearLayout.LayoutParams(0, -2, 2f));
				// A click anywhere on the left part opens or closes the friend list.
				leftPart.setOnClickListener(new FriendPickListener(this));
			} else if (this.chatType == 3) {
				// The system tab takes no input, so the bar is hidden, and the return skips the
				// edit box and buttons.
				LinearLayout panel = (LinearLayout) findViewById(10000011);

				if (panel != null) {
					panel.setVisibility(View.GONE);
				}

				return;
			}

			// Shows the bar again in case an earlier system-tab build hid it.
			LinearLayout panel = (LinearLayout) findViewById(10000011);

			if (panel != null) {
				panel.setVisibility(View.VISIBLE);
			}

			EditText editBox = new EditText(ralronia.guide.GameView.appContext);
			editBox.setTextColor(0xFFFFFFFF);
			editBox.setBackgroundResource(R.drawable.chattingsquare);
			editBox.setPadding(padding, 0, 0, 0);
			// Id 100024 is read back at the start of the next rebuild to keep the draft.
			editBox.setId(100024);
			editBox.setSingleLine(true);
			// Restores the draft with emoticon codes turned back into images.
			editBox.setText(CommandHandler.parseEmoticons((CharSequence) this.inputText));
			leftPart.addView(editBox, new LinearLayout.LayoutParams(0, -2, 60f));
			rightPart.setPadding(padding, 0, 0, 0);
			MyImageButton sendBtn = new MyImageButton(ralronia.guide.GameView.appContext, R.drawable.sending);
			sendBtn.setPadding(padding, 0, 0, 0);
			LinearLayout sendWrap = new LinearLayout(ralronia.guide.GameView.appContext);
			sendWrap.addView(sendBtn);
			rightPart.addView(sendWrap, new LinearLayout.LayoutParams(0, -2, 1f));
			// The private tab sends on 109 and the others on 113, matching the channels
			// buildMessageList reads for those tabs.
			short channel = (short) (this.chatType != 2 ? 113 : 109);
			sendBtn.setOnClickListener(new SendChatListener(this, editBox, channel));
			ImageView smileBtn = new ImageView(ralronia.guide.GameView.appContext);
			smileBtn.setBackgroundResource(R.drawable.addsmile);
			smileBtn.setPadding(padding, 0, 0, 0);
			LinearLayout smileWrap = new LinearLayout(ralronia.guide.GameView.appContext);
			smileWrap.addView(smileBtn);
			rightPart.addView(smileWrap, new LinearLayout.LayoutParams(0, -2, 1f));
			smileBtn.setOnClickListener(new ToggleLayoutListener(this));
		}
	}

	/**
	 * Stores the tab id in idOffset, which TabClickListener compares against to ignore clicks on
	 * the tab already selected. It then swaps in an icon set with that tab in its _on state. Ids
	 * outside 10000000..10000002 still set idOffset but leave the icons unchanged.
	 */
	public final void selectTab(int tabId)
	{
		this.idOffset = tabId;

		if (tabId == 10000000) {
			this.tabIcons = new int[] { R.drawable.chattingworld_on, R.drawable.chattingprivate_off,
					R.drawable.chattingsystem_off };
			// refreshButtons receives the zero-based tab index; for example, 10000001 - 10000000
			// gives 1.
			refreshButtons(this.tabIcons, tabId - 10000000, this.tabClickListener);
		} else if (tabId == 10000001) {
			this.tabIcons = new int[] { R.drawable.chattingworld_off, R.drawable.chattingprivate_on,
					R.drawable.chattingsystem_off };
			refreshButtons(this.tabIcons, tabId - 10000000, this.tabClickListener);
		} else if (tabId == 10000002) {
			this.tabIcons = new int[] { R.drawable.chattingworld_off, R.drawable.chattingprivate_off,
					R.drawable.chattingsystem_on };
			refreshButtons(this.tabIcons, tabId - 10000000, this.tabClickListener);
		}
	}

	/**
	 * Fills menu 100018 with the user's name, id and five action buttons. Each button's listener
	 * also receives the menu so that it can hide it. A non-positive id, or a null or blank name,
	 * leaves the menu untouched, which lets setupLayout call this with 0 and null.
	 */
	public final void showUserActions(int id, String name)
	{
		if (id > 0 && name != null && !"".equals(name.trim())) {
			LinearLayout panel = (LinearLayout) findViewById(100018);

			if (panel != null) {
				// Clears the buttons of a previously shown user before adding the new ones.
				panel.removeAllViews();
				panel.setVisibility(View.VISIBLE);
				LinearLayout gridPanel = (LinearLayout) findViewById(100023);

				// Closes the face grid so it does not sit under the menu.
				if (gridPanel != null && gridPanel.getVisibility() == View.VISIBLE) {
					gridPanel.setVisibility(View.GONE);
				}

				// Vertical gap above and below each button; 6 px at scale 1.
				int btnSpacing = (int) (6f * ralronia.guide.GameGraphics.scale);
				panel.addView(new StyledTextView(ralronia.guide.GameView.appContext, name, 30), -2, -2);
				panel.addView(new StyledTextView(ralronia.guide.GameView.appContext, "ID:&nbsp;" + id, 30), -2, -2);
				ImageView btn1 = new ImageView(ralronia.guide.GameView.appContext);
				btn1.setBackgroundResource(R.drawable.addtofriend);
				LinearLayout wrapper1 = new LinearLayout(ralronia.guide.GameView.appContext);
				wrapper1.setPadding(0, btnSpacing, 0, btnSpacing);
				wrapper1.addView(btn1, -2, -2);
				panel.addView(wrapper1, -2, -2);
				btn1.setOnClickListener(new ClaimRewardListener(this, id, name, panel));
				ImageView btn2 = new ImageView(ralronia.guide.GameView.appContext);
				btn2.setBackgroundResource(R.drawable.privatechatting);
				LinearLayout wrapper2 = new LinearLayout(ralronia.guide.GameView.appContext);
				wrapper2.setPadding(0, btnSpacing, 0, btnSpacing);
				wrapper2.addView(btn2, -2, -2);
				panel.addView(wrapper2, -2, -2);
				btn2.setOnClickListener(new PrivateChatListener(this, id, name, panel));
				ImageView btn3 = new ImageView(ralronia.guide.GameView.appContext);
				btn3.setBackgroundResource(R.drawable.makeblack);
				LinearLayout wrapper3 = new LinearLayout(ralronia.guide.GameView.appContext);
				wrapper3.setPadding(0, btnSpacing, 0, btnSpacing);
				wrapper3.addView(btn3, -2, -2);
				panel.addView(wrapper3, -2, -2);
				btn3.setOnClickListener(new BlockListener(this, id, panel));
				ImageView btn4 = new ImageView(ralronia.guide.GameView.appContext);
				btn4.setBackgroundResource(R.drawable.lookaround);
				LinearLayout wrapper4 = new LinearLayout(ralronia.guide.GameView.appContext);
				wrapper4.setPadding(0, btnSpacing, 0, btnSpacing);
				wrapper4.addView(btn4, -2, -2);
				panel.addView(wrapper4, -2, -2);
				btn4.setOnClickListener(new RemoveUserListener(this, id, panel));
				ImageView btn5 = new ImageView(ralronia.guide.GameView.appContext);
				btn5.setBackgroundResource(R.drawable.chattingclose);
				LinearLayout wrapper5 = new LinearLayout(ralronia.guide.GameView.appContext);
				wrapper5.setPadding(0, btnSpacing, 0, btnSpacing);
				wrapper5.addView(btn5, -2, -2);
				panel.addView(wrapper5, -2, -2);
				btn5.setOnClickListener(new DismissListener(this, panel));
			}
		}
	}

	/**
	 * Runs once from the constructor. It builds the base layout with setupLayoutWithHelp, then
	 * adds overlays to this RelativeLayout. The input bar 10000011 goes at the bottom. Lock toggle
	 * 100020, action menu 100018, friend panel 100019 and face grid 100023 follow; the last three
	 * sit above the input bar and start hidden.
	 */
	@Override
	public final void setupLayout(Context context, int titleIcon, int[] titleIcons, int[][] bgIcons, int tabIndex,
			int[] tabIcons, OnClickListener tabClickListener)
	{
		super.setupLayoutWithHelp(context, titleIcon, titleIcons, bgIcons, tabIndex, tabIcons, tabClickListener, false);
		LinearLayout inputPanel = new LinearLayout(context);
		inputPanel.setBackgroundResource(R.drawable.chattingbg);
		inputPanel.setId(10000011);
		RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(-1, -2);
		// RelativeLayout rule 12 is ALIGN_PARENT_BOTTOM and rule 0 is LEFT_OF, so the bar sits at
		// the bottom, to the left of view 1000003.
		inputParams.addRule(12);
		inputParams.addRule(0, 1000003);
		addView(inputPanel, inputParams);
		ImageView toggleBtn = new ImageView(context);
		toggleBtn.setBackgroundResource(R.drawable.chattingunlock);
		toggleBtn.setId(100020);
		RelativeLayout.LayoutParams toggleParams = new RelativeLayout.LayoutParams(-2, -2);

		// hasHelpButton picks the view the toggle is placed left of. The same choice is repeated
		// for the action menu and the face grid.
		if (this.hasHelpButton) {
			toggleParams.addRule(0, 1000000);
		} else {
			toggleParams.addRule(0, 1000001);
		}

		addView(toggleBtn, toggleParams);
		toggleBtn.setOnClickListener(new ChatLockListener(this, toggleBtn));
		int padding = (int) (20f * ralronia.guide.GameGraphics.scale);
		LinearLayout actionLayout = new LinearLayout(ralronia.guide.GameView.appContext);
		actionLayout.setId(100018);
		actionLayout.setOrientation(LinearLayout.VERTICAL);
		actionLayout.setPadding(padding >> 1, padding, padding >> 1, padding);
		actionLayout.setGravity(Gravity.CENTER);
		actionLayout.setBackgroundResource(R.drawable.chattingitembg);
		RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(-2, -2);

		if (this.hasHelpButton) {
			actionParams.addRule(0, 1000000);
		} else {
			actionParams.addRule(0, 1000001);
		}

		// Rule 2 is ABOVE, which keeps the menu clear of the input bar.
		actionParams.addRule(2, 10000011);
		int margin = (int) (10f * ralronia.guide.GameGraphics.scale);
		actionParams.setMargins(0, 0, margin, 0);
		addView(actionLayout, actionParams);
		// With 0 and null this returns at once, so the menu starts empty; showUserActions fills it
		// later with a real user.
		showUserActions(0, null);
		actionLayout.setVisibility(View.GONE);
		LinearLayout friendPanel = new LinearLayout(ralronia.guide.GameView.appContext);
		friendPanel.setId(100019);
		friendPanel.setBackgroundResource(R.drawable.friendline);
		// Width wraps its content and height is GameGraphics.centerY. Rule 5 is ALIGN_LEFT, added
		// through the single-argument addRule.
		RelativeLayout.LayoutParams friendParams = new RelativeLayout.LayoutParams(-2, ralronia.guide.GameGraphics.centerY);
		friendParams.addRule(5);
		friendParams.addRule(2, 10000011);
		margin = (int) (30f * ralronia.guide.GameGraphics.scale);
		friendParams.setMargins(margin, 0, 0, 0);
		addView(friendPanel, friendParams);
		friendPanel.setVisibility(View.GONE);
		LinearLayout gridPanel = new LinearLayout(ralronia.guide.GameView.appContext);
		gridPanel.setId(100023);
		gridPanel.setBackgroundResource(R.drawable.above);
		gridPanel.setVisibility(View.GONE);
		RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(ralronia.guide.GameGraphics.centerX, ralronia.guide.GameGraphics.centerY);

		if (this.hasHelpButton) {
			gridParams.addRule(0, 1000000);
		} else {
			gridParams.addRule(0, 1000001);
		}

		gridParams.addRule(2, 10000011);
		addView(gridPanel, gridParams);
		gridPanel.setOrientation(LinearLayout.VERTICAL);
		LinearLayout currentRow = null;

		// face icons are laid out four per row
		for (int i = 0; i < ralronia.guide.GameGraphics.faceIcons.length; i++) {
			if (i % 4 == 0) {
				currentRow = new LinearLayout(ralronia.guide.GameView.appContext);
				gridPanel.addView(currentRow, new LinearLayout.LayoutParams(-1, 0, 1f));
			}

			LinearLayout cell = new LinearLayout(ralronia.guide.GameView.appContext);
			cell.setGravity(Gravity.CENTER);
			ImageView icon = new ImageView(ralronia.guide.GameView.appContext);
			icon.setImageBitmap(ralronia.guide.GameGraphics.faceIcons[i]);
			cell.addView(icon);
			currentRow.addView(cell, new LinearLayout.LayoutParams(0, -1, 1f));
			// Each cell hands its icon index and the grid to FaceInsertListener.
			cell.setOnClickListener(new FaceInsertListener(this, i, gridPanel));
		}

		// Clicks on the panel background go to HideLayoutsListener, which receives all three
		// overlays.
		setOnClickListener(new HideLayoutsListener(this, actionLayout, friendPanel, gridPanel));
	}

	@Override
	public final void drawOverlay(Canvas canvas, Paint paint)
	{
	}

	/**
	 * Rebuilds friend panel 100019. With forceReload it first toggles the panel's visibility and
	 * flips the picker arrow. Without it the visibility stays as it is, which is how BlockListener
	 * redraws the list. Nothing happens while GameDataLoader.currentBattle is null.
	 */
	public final void refreshFriendList(boolean forceReload)
	{
		if (ralronia.guide.GameDataLoader.currentBattle != null) {
			LinearLayout friendPanel = (LinearLayout) findViewById(100019);

			if (friendPanel != null) {
				friendPanel.removeAllViews();

				if (forceReload) {
					ImageView arrowIcon = (ImageView) findViewById(100021);

					// Only VISIBLE counts as open, so a GONE or INVISIBLE panel is opened and any
					// other state is closed.
					if (friendPanel.getVisibility() != View.GONE && friendPanel.getVisibility() != View.INVISIBLE) {
						friendPanel.setVisibility(View.GONE);

						if (arrowIcon != null) {
							arrowIcon.setBackgroundResource(R.drawable.choosefriendup);
						}
					} else {
						friendPanel.setVisibility(View.VISIBLE);

						if (arrowIcon != null) {
							arrowIcon.setBackgroundResource(R.drawable.choosefrienddown);
						}
					}
				}

				int padding = (int) (20f * ralronia.guide.GameGraphics.scale);
				boolean needsFetch = true;

				// a friend list fetched within the last two minutes is reused
				if (ralronia.guide.GameDataCache.lastTime > 0L && System.currentTimeMillis() - ralronia.guide.GameDataCache.lastTime <= 120000L) {
					needsFetch = false;
				}

				// The loading view and request go out when the cache is stale or has never been
				// filled (lastTime 0). lastTime is stamped when the request is sent, so a call 60
				// s later draws whatever userMap holds, even if no reply has arrived.
				if (needsFetch) {
					String queryUrl = ralronia.guide.GameDataLoader.buildListUrl((byte) 1, (byte) 0, (byte) 0, (byte) 100, ralronia.guide.GameUtils.combineMask(new byte[] { 0, 0, 0, 1 }), false, 0);
					ralronia.guide.GameView.showLoadingView(friendPanel, ralronia.guide.GameView.appContext);
					ralronia.guide.GameView.queueMessage(queryUrl);
					ralronia.guide.GameDataCache.lastTime = System.currentTimeMillis();
				} else if (ralronia.guide.GameDataCache.userMap.size() == 0) {
					StyledTextView noFriend = new StyledTextView(ralronia.guide.GameView.appContext, ralronia.guide.TextTable.getText(R.string.TIPS_NO_FRIEND_ONLINE));
					noFriend.setPadding(padding << 1, padding << 2, 0, 0);
					friendPanel.addView(noFriend);
				} else {
					// The vertical orientation is set only on this branch, so the header icon
					// appears above the scroll list.
					friendPanel.setOrientation(LinearLayout.VERTICAL);
					LinearLayout friendList = new LinearLayout(ralronia.guide.GameView.appContext);
					friendList.setPadding(padding, (int) (4f * ralronia.guide.GameGraphics.scale), padding, (int) (4f * ralronia.guide.GameGraphics.scale));
					friendList.setOrientation(LinearLayout.VERTICAL);
					ArrayList users = ralronia.guide.GameDataCache.listAllUserEntries();
					ImageView headerIcon = new ImageView(ralronia.guide.GameView.appContext);
					headerIcon.setBackgroundResource(R.drawable.friendlinehead);
					friendPanel.addView(headerIcon);

					for (int i = 0; i < users.size(); i++) {
						// Entries are cast to Hero. A null entry still gets an empty row with no
						// listener, followed by a divider.
						ralronia.guide.Hero user = (ralronia.guide.Hero) users.get(i);
						ChatTargetListener targetListener = new ChatTargetListener(this, user);
						LinearLayout itemRow;

						if (user == null) {
							itemRow = new LinearLayout(ralronia.guide.GameView.appContext);
						} else {
							itemRow = new LinearLayout(ralronia.guide.GameView.appContext);
							itemRow.setPadding((int) (10f * ralronia.guide.GameGraphics.scale), (int) (10f * ralronia.guide.GameGraphics.scale), 0, 0);
							itemRow.setOrientation(LinearLayout.VERTICAL);
							StyledTextView itemText;

							String displayName = user.name;

							// A positive lastUpdate adds the orange temp tag. Otherwise the level
							// comes from exp cast to int.
							if (user.lastUpdate > 0L) {
								displayName = displayName + ralronia.guide.GameUtils.orangeText("&nbsp;[" + ralronia.guide.TextTable.getText(R.string.TAG_TEMP) + "]");
							} else {
								displayName = displayName + "&nbsp;" + ralronia.guide.GameUtils.highlightText("Lv:" + (int) user.exp);
							}

							itemText = new StyledTextView(ralronia.guide.GameView.appContext, displayName);
							itemText.setPadding(0, 0, 0, (int) (10f * ralronia.guide.GameGraphics.scale));
							// Fixed at 28 px and not scaled, unlike the paddings around it.
							itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28f);
							itemRow.addView(itemText);
							itemRow.setOnClickListener(targetListener);
							itemRow.setBackgroundResource(R.drawable.friendlinebg);
						}

						friendList.addView(itemRow);
						ImageView dividerIcon = new ImageView(ralronia.guide.GameView.appContext);
						// The divider is an empty ImageView 4 px tall at scale 1.
						friendList.addView(dividerIcon, -2, (int) (4f * ralronia.guide.GameGraphics.scale));
					}

					ScrollView scrollView = new ScrollView(ralronia.guide.GameView.appContext);
					scrollView.setSmoothScrollingEnabled(true);
					scrollView.setVerticalScrollBarEnabled(false);
					scrollView.setHorizontalScrollBarEnabled(false);
					scrollView.addView(friendList);
					friendPanel.addView(scrollView);
				}
			}
		}
	}

	/**
	 * Shows the chosen recipient in label 100022, or the choose-friend prompt when there is no
	 * valid target, and then closes the friend panel. Everything is skipped when the label is
	 * absent, for instance when the input bar was last built for another tab.
	 */
	public final void updateTargetLabel()
	{
		StyledTextView guideText = (StyledTextView) findViewById(100022);

		if (guideText != null) {
			if (this.targetId > 0 && this.targetNickname != null && !"".equals(this.targetNickname)) {
				guideText.setText(this.targetNickname);
			} else {
				guideText.setText(R.string.TIPS_PLS_CHOOSE_FRIEND);
			}

			LinearLayout friendPanel = (LinearLayout) findViewById(100019);

			if (friendPanel != null) {
				friendPanel.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void resetContent()
	{
	}

	public static long lastPollTime = -1;

	/**
	 * Requests a redraw at most once per second, and only while needsRefresh is set; a
	 * lastInvalidateTime of -1 or 0 means no redraw has been requested yet. The rebuild itself
	 * happens in onDraw.
	 */
	@Override
	public final void refreshContent()
	{
		long now = System.currentTimeMillis();

		if (((lastInvalidateTime <= 0L) || (now - lastInvalidateTime >= 1000)) && needsRefresh) {
			lastInvalidateTime = now;
			postInvalidate();
		}
	}

	/**
	 * Static, so the one-second throttle is shared by every ChatPanel.
	 */
	public static long lastInvalidateTime = -1;

	/**
	 * Rebuilds the message list during drawing, throttled by lastRefreshTime. Example: if
	 * needsRefresh is set 400 ms after a rebuild, the flag stays set, and the first draw at least
	 * 1000 ms after that rebuild picks it up.
	 */
	@Override
	protected final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (!paused) {
			long now = System.currentTimeMillis();

			if ((lastRefreshTime <= 0L) || (now - lastRefreshTime >= 1000)) {
				if (needsRefresh) {
					// The flag is cleared before the rebuild, so a flag set again while
					// buildMessageList runs causes another rebuild later.
					needsRefresh = false;
					buildMessageList();
					lastRefreshTime = System.currentTimeMillis();
				}
			}
		}
	}

	/**
	 * Maps tab ids 10000000, 10000001 and 10000002 to chatType 1, 2 and 3. A click on the tab
	 * already selected, found by comparing with idOffset, does nothing. chatType must change
	 * before buildInputBar runs, because the rebuild reads it.
	 */
	final class TabClickListener implements OnClickListener
	{
		@Override
		public final void onClick(View v)
		{
			ralronia.guide.GameView.playScaleAnimation(v, 1.1f);

			if (v != null) {
				if (v.getId() == 10000000) {
					if (ChatPanel.this.idOffset != v.getId()) {
						ChatPanel.this.chatType = 1;
						ChatPanel.this.selectTab(v.getId());
						ChatPanel.this.buildInputBar();
					}
				} else if (v.getId() == 10000001) {
					if (ChatPanel.this.idOffset != v.getId()) {
						ChatPanel.this.chatType = 2;
						ChatPanel.this.selectTab(v.getId());
						ChatPanel.this.buildInputBar();
					}
				} else if (v.getId() == 10000002) {
					if (ChatPanel.this.idOffset != v.getId()) {
						ChatPanel.this.chatType = 3;
						ChatPanel.this.selectTab(v.getId());
						ChatPanel.this.buildInputBar();
					}
				}
			}
		}
	}
}
