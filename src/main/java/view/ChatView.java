/*
 * Shows one hero's mail thread as a chat panel built from Android widgets rather than canvas
 * drawing. showMessages either queues a fetch request and shows a loading view inside the board,
 * returning early, or rebuilds the whole panel: a full-screen close area, a centred board with a
 * scrolling list of message rows and, except for thread 9998, an input row with a send button.
 * Per-hero fetch flags in sentTracker and the row index in lastClickedArrowIndex persist between
 * calls. The click handlers it creates get this view, the mail and the hero.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.Hero;
import ralronia.guide.MailData;
import ralronia.guide.TextTable;

public final class ChatView
	extends HeroSlotLayout
{
	/**
	 * Maps a hero id to Boolean true once a fetch has been queued for that hero, so an empty
	 * thread triggers at most one fetch per ChatView instance unless the hero's mood is positive.
	 */
	final HashMap sentTracker = new HashMap();
	/**
	 * Display index of the row to focus on the next rebuild; -1 means none and is replaced by the
	 * last displayed row. It is reset to -1 once that row has taken focus.
	 */
	int lastClickedArrowIndex = -1;
	/**
	 * While true, the next showMessages call skips the fetch check and builds the list directly;
	 * it is cleared on that call.
	 */
	private boolean skipRefreshOnce = false;
	
	public ChatView(Context context)
	{
		super(context, (short)20022, true);
	}
	
	/**
	 * ChatCloseListener goes through this to clear and hide the panel.
	 */
	public final ChatView asChatView()
	{
		return this;
	}
	
	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {}
	
	/**
	 * Does nothing for a null hero. Every call throws away the current children and builds the
	 * panel again from the cached mail list.
	 */
	public final void showMessages(Hero hero)
	{
		if (hero == null) {
			return;
		}
		removeAllViews();
		// A transparent full-screen view behind the board; taps outside the board reach it and
		// close the panel through ChatCloseListener.
		ImageView closeArea = new ImageView(GameView.appContext);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(-1, -1);
		closeArea.setOnClickListener(new ChatCloseListener(this));
		addView(closeArea, closeParams);
		LinearLayout board = new LinearLayout(GameView.appContext);
		board.setOnClickListener(new ChatTapListener(this));
		board.setBackgroundResource(R.drawable.chatting_board);
		// Board size: width is 1.25 times centerX and height is the screen height minus a quarter
		// of centerY, e.g. centerX 400, screenHeight 480 and centerY 240 give 500 by 420. Rule 13
		// centres it in the parent.
		int i = GameGraphics.centerX + (GameGraphics.centerX >> 2);
		int j = GameGraphics.screenHeight - (GameGraphics.centerY >> 2);
		RelativeLayout.LayoutParams boardParams = new RelativeLayout.LayoutParams(i, j);
		boardParams.addRule(13);
		addView(board, boardParams);
		board.setOrientation(1);
		ArrayList mails = GameDataCache.getListByKey(Integer.valueOf(hero.heroId).intValue());
		if (mails == null) {
			mails = new ArrayList();
		}
		// k is the mailId of the first list entry, or 0 when the list is empty or that entry is
		// null; it goes into the fetch URL.
		int k = 0;
		if (mails.size() > 0)
		{
			MailData firstMail = (MailData)mails.get(0);
			if (firstMail != null) {
				k = firstMail.mailId;
			}
		}
		boolean sent = this.sentTracker.get(Integer.valueOf(hero.heroId)) == null ? false : ((Boolean)this.sentTracker.get(Integer.valueOf(hero.heroId))).booleanValue();
		// A fetch happens when the hero's mood is positive, or when no fetch has been recorded for
		// this hero and the list is empty. The mood is sent only when mails exist and is cleared,
		// and the hero is marked as fetched, so the same condition does not fire again on the next
		// call.
		if ((!this.skipRefreshOnce) && ((hero.mood > 0) || ((!sent) && (mails.size() == 0))))
		{
			short m = hero.mood;
			m = mails.size() == 0 ? 0 : m;
			hero.mood = 0;
			this.sentTracker.put(hero.heroId, Boolean.valueOf(true));
			GameView.showLoadingView(board, GameView.appContext);
			GameView.queueMessage(GameDataLoader.buildTeamUrl(0, (byte)0, hero.heroId, k, 0, m));
			return;
		}
		this.skipRefreshOnce = false;
		LinearLayout listArea = new LinearLayout(GameView.appContext);
		LinearLayout inputArea = new LinearLayout(GameView.appContext);
		// The board is split 80/20 by weight between the message list and the input row.
		board.addView(listArea, new LinearLayout.LayoutParams(-1, 0, 80.0F));
		board.addView(inputArea, new LinearLayout.LayoutParams(-1, 0, 20.0F));
		int padding = (int)(40.0F * GameGraphics.scale);
		listArea.setPadding(padding, padding, padding, 0);
		listArea.setOrientation(1);
		LinearLayout messageList = new LinearLayout(GameView.appContext);
		// Gravity 80 is BOTTOM, so a short thread sits at the bottom of the fixed-height list.
		messageList.setGravity(80);
		messageList.setOrientation(1);
		ScrollView scrollView = new ScrollView(GameView.appContext);
		listArea.addView(scrollView, -1, -2);
		scrollView.setSmoothScrollingEnabled(true);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		// The list gets a fixed height of 80% of the board height, e.g. 420 gives 336.
		int i1 = j * 80 / 100;
		scrollView.addView(messageList, -1, i1);
		// Clamps the focus index into the list; with an empty list it stays -1 and no row is
		// focused.
		if (this.lastClickedArrowIndex < 0) {
			this.lastClickedArrowIndex = (mails.size() - 1);
		}
		if (this.lastClickedArrowIndex >= mails.size()) {
			this.lastClickedArrowIndex = (mails.size() - 1);
		}
		// n1 counts displayed rows from the top; n tracks the highest mailId seen and starts at
		// -1.
		int n1 = 0;
		int i2 = mails.size() - 1;
		int n = -1;
		// Walks the list from its last entry to its first, so the last entry becomes the top row
		// and entry 0 the bottom row. Null entries add no row and are not counted.
		while (i2 >= 0)
		{
			int i3 = i2;
			MailData mail = (MailData)mails.get(i3);
			if (mail != null)
			{
				if (mail.mailId > n) {
					n = mail.mailId;
				}
				LinearLayout row = new LinearLayout(GameView.appContext);
				int rowPadding = (int)(4.0F * GameGraphics.scale);
				row.setPadding(0, 0, 0, rowPadding);
				messageList.addView(row, -1, -2);
				// Focusing the row makes the ScrollView scroll it into view.
				if (n1 == this.lastClickedArrowIndex)
				{
					this.lastClickedArrowIndex = -1;
					row.setFocusable(true);
					row.setFocusableInTouchMode(true);
					row.requestFocus();
				}
				n1++;
				LinearLayout senderBox = new LinearLayout(GameView.appContext);
				senderBox.setOrientation(1);
				senderBox.setGravity(17);
				row.addView(senderBox);
				// Messages from others are left-aligned (gravity 3) with a sender icon and name
				// above the bubble; the player's own messages are right-aligned (gravity 5).
				if (mail.senderId != GameDataLoader.playerId)
				{
					row.setGravity(3);
					ImageView senderIcon = new ImageView(GameView.appContext);
					// sender 9999 is the GM
					int i5 = R.drawable.chatting_gm;
					if (mail.senderId != 9999) {
						i5 = GameUtils.resolveIcon(hero.level, hero.sortTier);
					}
					senderIcon.setBackgroundResource(i5);
					LinearLayout iconBox = new LinearLayout(GameView.appContext);
					iconBox.addView(senderIcon);
					senderBox.addView(iconBox);
					String senderName = "";
					if (mail.senderId != 9999) {
						senderName = mail.senderName;
					}
					StyledTextView senderNameView = new StyledTextView(GameView.appContext, senderName);
					// -16777216 is 0xFF000000, opaque black.
					senderNameView.setTextColor(-16777216);
					LinearLayout senderNameBox = new LinearLayout(GameView.appContext);
					senderNameBox.addView(senderNameView);
					senderBox.addView(senderNameBox);
				}
				else
				{
					row.setGravity(5);
				}
				String text = mail.message;
				// The bubble text is built as markup joined with <BR>: message, then an attachment
				// heading, an item line and a money line, each only when it applies.
				if (mail.hasAttachment()) {
					text = text + "<BR>" + TextTable.getColoredText(R.string.TEXT_MAIL_PRESENT2, 16725504) + ":";
				}
				if ((mail.attachItemId > 0) && (mail.attachItemCount > 0) && (mail.extra != null))
				{
					String itemText = "";
					if (mail.extra.isTimed()) {
						// Timed items get a star prefix numbered grade + 1, so grade 0 shows 1. A
						// count above 1 appends a multiplier, e.g. count 3 adds "&nbsp;X&nbsp;3".
						itemText = TextTable.formatTextWithArg(R.string.TIPS_STAR, String.valueOf(mail.extra.grade + 1));
					}
					itemText = itemText + mail.extra.name;
					if (mail.attachItemCount > 1) {
						itemText = itemText + "&nbsp;X&nbsp;" + mail.attachItemCount;
					}
					text = text + "<BR>" + GameUtils.colorText(itemText, 3433073);
				}
				if ((mail.attachMoney1 > 0) || (mail.attachMoney3 > 0)) {
					text = text + "<BR>" + GameUtils.formatMoneyText(mail.attachMoney1, mail.attachMoney3, "", "", true);
				}
				LinearLayout bubbleRow = new LinearLayout(GameView.appContext);
				row.addView(bubbleRow);
				LinearLayout bubbleBox = new LinearLayout(GameView.appContext);
				// Gravity 21 is right plus vertical centre and 19 is left plus vertical centre;
				// incoming bubbles get their tail image before the bubble, own bubbles get it
				// after the bubble further down.
				if (mail.senderId == GameDataLoader.playerId) {
					bubbleBox.setGravity(21);
				} else {
					bubbleBox.setGravity(19);
					ImageView angleView = new ImageView(GameView.appContext);
					angleView.setBackgroundResource(R.drawable.chatting_bg1_angle);
					bubbleBox.addView(angleView);
				}
				StyledTextView bubble = new StyledTextView(GameView.appContext, text, 30);
				// Bubble padding is a quarter of the list padding sideways and an eighth
				// vertically, e.g. 60 gives 15 and 7; width is capped at 400 times the scale.
				bubble.setPadding(padding >> 2, padding >> 3, padding >> 2, padding >> 3);
				int i7 = (int)(400.0F * GameGraphics.scale);
				bubble.setMaxWidth(i7);
				int i6 = R.drawable.chatting_bg1;
				if (mail.senderId == GameDataLoader.playerId) {
					i6 = R.drawable.chatting_bg2;
				}
				bubble.setBackgroundResource(i6);
				bubble.setTextColor(-16777216);
				bubbleBox.addView(bubble);
				bubbleRow.addView(bubbleBox, -2, -2);
				LinearLayout sideBox = new LinearLayout(GameView.appContext);
				sideBox.setGravity(17);
				sideBox.setOrientation(1);
				// Own messages get a side column with the player's avatar, chosen from the current
				// battle's cityRef, and the player's name.
				if (mail.senderId == GameDataLoader.playerId)
				{
					row.addView(sideBox);
					ImageView angleView = new ImageView(GameView.appContext);
					angleView.setBackgroundResource(R.drawable.chatting_bg2_angle);
					bubbleBox.addView(angleView);
					ImageView avatarView = new ImageView(GameView.appContext);
					int i8 = GameDataLoader.currentBattle.cityRef;
					avatarView.setBackgroundResource(GameUtils.findDrawableId(i8));
					LinearLayout avatarBox = new LinearLayout(GameView.appContext);
					avatarBox.addView(avatarView);
					sideBox.addView(avatarBox);
					String playerName = GameDataLoader.currentBattle.name;
					StyledTextView playerNameView = new StyledTextView(GameView.appContext, playerName);
					playerNameView.setTextColor(-16777216);
					LinearLayout playerNameBox = new LinearLayout(GameView.appContext);
					playerNameBox.addView(playerNameView);
					sideBox.addView(playerNameBox);
				}
				else if (mail.hasAttachment())
				{
					// Incoming mail with an attachment gets a receive button. n1 was already
					// incremented, so HeroSlotClick receives this row's display index plus one.
					row.addView(sideBox, -1, -1);
					LinearLayout receiveBox = new LinearLayout(GameView.appContext);
					receiveBox.setGravity(17);
					ImageView receiveButton = new ImageView(GameView.appContext);
					int i8 = R.drawable.chattingbg1_reveive;
					receiveButton.setBackgroundResource(i8);
					receiveBox.addView(receiveButton);
					sideBox.addView(receiveBox, -1, -1);
					receiveButton.setOnClickListener(new HeroSlotClick(this, mail, board, mails, n1, hero));
				}
			}
			i2--;
		}
		// After the rows are built, one request carrying the highest mailId is queued, but only
		// when that id is positive.
		if ((n > 0) && (hero != null)) {
			GameView.queueMessage(GameDataLoader.buildOpUrl((byte)1, n, hero.heroId));
		}
		// n is reused here as the input row's horizontal padding, 30 times the scale.
		n = (int)(30.0F * GameGraphics.scale);
		inputArea.setGravity(17);
		inputArea.setPadding(n, 0, n, 0);
		// conversation 9998 takes no replies
		if (hero.heroId == 9998) {
			return;
		}
		// The text field has id 100024, white single-line text and takes 75% of the row; the send
		// button takes the other 25% and hands the field and hero to MailSendClick.
		EditText input = new EditText(GameView.appContext);
		input.setTextColor(-1);
		input.setBackgroundResource(R.drawable.chattingsquare);
		input.setPadding(n, 0, 0, 0);
		input.setId(100024);
		input.setSingleLine(true);
		inputArea.addView(input, new LinearLayout.LayoutParams(0, -2, 75.0F));
		MyImageButton sendButton = new MyImageButton(GameView.appContext, R.drawable.sending);
		LinearLayout buttonBox = new LinearLayout(GameView.appContext);
		buttonBox.setGravity(17);
		buttonBox.addView(sendButton);
		inputArea.addView(buttonBox, new LinearLayout.LayoutParams(0, -1, 25.0F));
		sendButton.setOnClickListener(new MailSendClick(this, input, hero));
	}
	
	@Override
	public final HeroSlotLayout self()
	{
		return this;
	}
	
	@Override
	public final void refreshContent() {}
	
	@Override
	public final void resetContent() {}
}
