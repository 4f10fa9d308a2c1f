/*
 * Builds the waiting-team page: a slot list showing the Formation's three members, and a side
 * panel with the stage name, team description, a fight button for the leader and a team chat box.
 * The constructor calls setupLayout before refreshTeamSlots and refreshTeamPanel, because both
 * look up their containers by id and return without doing anything when the id is not found. While
 * team is null, the slot list shows a loading view and the panel only sets isWaiting. The
 * package's click listeners reach back into this view through team, chatDraft and removeMember.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;
import ralronia.model.Formation;
import ralronia.model.Formation2;
import ralronia.model.PlayerProfile;
import ralronia.model.Stage;
import ralronia.service.CommandHandler;

public final class TeamFormationView extends HeroSlotLayout {

	/**
	 * Static, so every instance shares one throttle. The initial -1 makes the first refreshContent
	 * call always redraw.
	 */
	public static long lastRefreshTime = -1L;
	public ClickTimestampListener clickListener = new ClickTimestampListener();
	/**
	 * Set by refreshTeamPanel: true while no Formation is present.
	 */
	public boolean isWaiting = false;
	public Formation team = null;
	public int teamSlot = -1;
	public boolean enabled = true;
	/**
	 * Pairs of drawable id and integer, handed to setupLayout unchanged.
	 */
	int[][] backgroundWeights = {
			{R.drawable.ui_bg2, 700},
			{R.drawable.ui_bg3, 300}};
	int[] titleBackgrounds = {R.drawable.title_waitinggroup};
	/**
	 * Text restored into the chat box whenever refreshTeamPanel rebuilds it; ChatSendClickListener
	 * empties it after a send.
	 */
	String chatDraft = "";
	
	public TeamFormationView(final Context context, Formation paramTeam) {
		super(context, (short) 20038, true);
		team = paramTeam;
		// Runs before the refresh calls and the findViewById below, all of which look views up by
		// id.
		setupLayout(context, titleBackgrounds[0], titleBackgrounds, backgroundWeights, 5, null, clickListener);
		refreshTeamSlots();
		refreshTeamPanel();
		MyImageButton button = (MyImageButton) findViewById(1000001);
		// The listener is attached only when a view with id 1000001 is found.
		if (button != null)
			button.setOnClickListener(new CancelTeamClickListener(this));
		// The background type is set before playBgMusic so that the call uses type 3.
		SoundManager.bgType = 3;
		SoundManager.playBgMusic();
	}

	/**
	 * Builds one horizontal row of four equal columns (width 0, weight 1 each). The first three
	 * are hero cells for slot3, slot2 and slot1, lined up under the back, middle and front header
	 * images. The last cell holds the battle power and, when allowed, a kick button. A null user
	 * gives placeholder portraits and waiting text in each hero cell and leaves the last cell
	 * empty.
	 */
	private LinearLayout createMemberRow(PlayerProfile paramUser) {
		LinearLayout localLinearLayout1 = new LinearLayout(GameView.appContext);
		localLinearLayout1.setOrientation(0);
		localLinearLayout1.setGravity(1);
		LinearLayout localLinearLayout2 = new LinearLayout(GameView.appContext);
		localLinearLayout2.setOrientation(1);
		localLinearLayout2.setGravity(17);
		localLinearLayout2.setBackgroundResource(R.drawable.troops_multibg_1);
		localLinearLayout1.addView(localLinearLayout2, new LinearLayout.LayoutParams(0, -1, 1.0F));
		ImageView localImageView1 = new ImageView(GameView.appContext);
		localLinearLayout2.addView(localImageView1, -2, -2);
		localImageView1.setBackgroundResource(paramUser != null ? GameUtils.getDrawableIdByName(paramUser.slot3Value) : R.drawable.troops_peopleunknown);
		String str1 = TextTable.getText(R.string.TEXT_WAIT_MEMBER);
		if (paramUser != null) {
			// The star count is the slot type plus one: slot3Type 2, for example, formats
			// TIPS_STAR with "3", and the hero name is appended after it. A null or empty name
			// replaces the whole label with a single space.
			str1 = TextTable.formatTextWithArg(R.string.TIPS_STAR, String.valueOf(1 + paramUser.slot3Type)) + paramUser.slot3Name;
			if (paramUser.slot3Name == null || "".equals(paramUser.slot3Name))
				str1 = " ";
		}
		StyledTextView localStyledTextView1 = new StyledTextView(GameView.appContext, str1, 24);
		localLinearLayout2.addView(localStyledTextView1, -2, -2);
		LinearLayout localLinearLayout3 = new LinearLayout(GameView.appContext);
		localLinearLayout3.setOrientation(1);
		localLinearLayout3.setGravity(17);
		localLinearLayout3.setBackgroundResource(R.drawable.troops_multibg_2);
		localLinearLayout1.addView(localLinearLayout3, new LinearLayout.LayoutParams(0, -1, 1.0F));
		ImageView localImageView2 = new ImageView(GameView.appContext);
		localLinearLayout3.addView(localImageView2, -2, -2);
		localImageView2.setBackgroundResource(paramUser != null ? GameUtils.getDrawableIdByName(paramUser.slot2Value) : R.drawable.troops_peopleunknown);
		String str2 = TextTable.getText(R.string.TEXT_WAIT_MEMBER);
		if (paramUser != null) {
			str2 = TextTable.formatTextWithArg(R.string.TIPS_STAR, String.valueOf(1 + paramUser.slot2Type)) + paramUser.slot2Name;
			if (paramUser.slot2Name == null || "".equals(paramUser.slot2Name))
				str2 = " ";
		}
		StyledTextView localStyledTextView2 = new StyledTextView(GameView.appContext, str2, 24);
		localLinearLayout3.addView(localStyledTextView2, -2, -2);
		LinearLayout localLinearLayout4 = new LinearLayout(GameView.appContext);
		localLinearLayout4.setOrientation(1);
		localLinearLayout4.setGravity(17);
		localLinearLayout4.setBackgroundResource(R.drawable.troops_multibg_2);
		localLinearLayout1.addView(localLinearLayout4, new LinearLayout.LayoutParams(0, -1, 1.0F));
		ImageView localImageView3 = new ImageView(GameView.appContext);
		localLinearLayout4.addView(localImageView3, -2, -2);
		localImageView3.setBackgroundResource(paramUser != null ? GameUtils.getDrawableIdByName(paramUser.slot1Value) : R.drawable.troops_peopleunknown);
		String str3 = TextTable.getText(R.string.TEXT_WAIT_MEMBER);
		if (paramUser != null) {
			str3 = TextTable.formatTextWithArg(R.string.TIPS_STAR, String.valueOf(1 + paramUser.slot1Type)) + paramUser.slot1Name;
			if (paramUser.slot1Name == null || "".equals(paramUser.slot1Name))
				str3 = " ";
		}
		StyledTextView localStyledTextView3 = new StyledTextView(GameView.appContext, str3, 24);
		localLinearLayout4.addView(localStyledTextView3, -2, -2);
		LinearLayout localLinearLayout5 = new LinearLayout(GameView.appContext);
		localLinearLayout5.setOrientation(1);
		localLinearLayout5.setGravity(17);
		localLinearLayout5.setBackgroundResource(R.drawable.troops_multibg_4);
		localLinearLayout1.addView(localLinearLayout5, new LinearLayout.LayoutParams(0, -1, 1.0F));
		if (paramUser != null) {
			localLinearLayout5.addView(createCurrencyBar(paramUser.battlePower), -2, -2);
			// The kick button appears only when the viewer leads the team and this row belongs to
			// someone else.
			if ((paramUser.id != GameDataLoader.playerId)
					&& (team != null)
					&& (team.leader != null)
					&& (team.leader.id == GameDataLoader.playerId)) {
				MyImageButton localMyImageButton = new MyImageButton(GameView.appContext, R.drawable.troops_kickoff, 0, 0, 0);
				localLinearLayout5.addView(localMyImageButton, -2, -2);
				localMyImageButton.setOnClickListener(new KickMemberClickListener(this, paramUser));
			}
		}
		return localLinearLayout1;
	}

	/**
	 * Draws the number as one image per decimal character. For example, 1205 becomes icons
	 * yuanbao1, yuanbao2, yuanbao0 and yuanbao5, and 0 gives a single yuanbao0. Because every
	 * character is treated as a digit, the value is expected to be non-negative.
	 */
	private static LinearLayout createCurrencyBar(int paramInt) {
		LinearLayout localLinearLayout1 = new LinearLayout(GameView.appContext);
		localLinearLayout1.setOrientation(0);
		localLinearLayout1.setGravity(17);
		LinearLayout localLinearLayout2 = new LinearLayout(GameView.appContext);
		localLinearLayout1.addView(localLinearLayout2);
		String str = String.valueOf(paramInt);
		for (int i = 0;; i++) {
			// The loop's only exit, reached once every character has an image.
			if (i >= str.length())
				return localLinearLayout1;
			int j = GameUtils.findIconByName("yuanbao"
					+ (str.charAt(i) - '0'));
			ImageView localImageView = new ImageView(GameView.appContext);
			localImageView.setImageResource(j);
			localLinearLayout2.addView(localImageView);
		}
	}

	/**
	 * Rebuilds the slot list from team. A null team gives a loading view. Otherwise it adds a
	 * header row of weight 1 and three member rows of weight 4 each, so the header gets 1/13 of
	 * the height.
	 */
	private void refreshTeamSlots() {
		LinearLayout linearLayout = (LinearLayout) findViewById(10000010);
		if (linearLayout == null)
			return;
		linearLayout.removeAllViews();
		linearLayout.setOrientation(1);
		linearLayout.setGravity(17);
		// For example, scale 1.5 gives k = 15: 15 px of padding left and right, 7 px top and
		// bottom.
		int k = (int) (10.0F * GameGraphics.scale);
		linearLayout.setPadding(k, k >> 1, k, k >> 1);
		if (this.team == null) {
			GameView.showLoadingView(linearLayout, GameView.appContext);
		} else {
			GameView.removeLoadingView(linearLayout);
			LinearLayout localLinearLayout2 = new LinearLayout(GameView.appContext);
			localLinearLayout2.setOrientation(0);
			localLinearLayout2.setGravity(1);
			linearLayout.addView(localLinearLayout2, new LinearLayout.LayoutParams(-1, 0, 1.0F));
			 ImageView localImageView1 = new ImageView(GameView.appContext);
			 localImageView1.setImageResource(R.drawable.rowback);
			localLinearLayout2.addView(localImageView1, new LinearLayout.LayoutParams(0,
					-1, 1.0F));
			ImageView localImageView2 = new ImageView(GameView.appContext);
			localImageView2.setImageResource(R.drawable.rowmiddle);
			localLinearLayout2.addView(localImageView2, new LinearLayout.LayoutParams(0, -1,
					1.0F));
			ImageView localImageView3 = new ImageView(GameView.appContext);
			localImageView3.setImageResource(R.drawable.rowfront);
			localLinearLayout2.addView(localImageView3, new LinearLayout.LayoutParams(0, -1,
					1.0F));
			ImageView localImageView4 = new ImageView(GameView.appContext);
			localImageView4.setImageResource(R.drawable.troops_allpower);
			localLinearLayout2.addView(localImageView4, new LinearLayout.LayoutParams(0, -1,
					1.0F));
			// Rows are added as member2, leader, member1, which puts the leader in the middle row.
			linearLayout.addView(createMemberRow(team.member2), new LinearLayout.LayoutParams(-1, 0, 4.0F));
			linearLayout.addView(createMemberRow(team.leader), new LinearLayout.LayoutParams(-1, 0, 4.0F));
			linearLayout.addView(createMemberRow(team.member1), new LinearLayout.LayoutParams(-1, 0, 4.0F));
		}
	}

	/**
	 * Rebuilds the side panel for the team's stage. It looks up the cached Formation2 for
	 * team.mapId and the Stage for team.instanceId. If either is missing it returns before
	 * removeAllViews, so the old content stays. A null team only sets isWaiting and leaves the
	 * panel as it was.
	 */
	public final void refreshTeamPanel() {
		LinearLayout linearLayout = (LinearLayout) findViewById(10000011);
		if (linearLayout == null)
			return;
		if (this.team == null) {
			this.isWaiting = true;
		} else {
			this.isWaiting = false;
			Formation2 eValue = GameDataCache.getFormation(this.team.mapId);
			if (eValue == null)
				return;
			Stage entry = eValue.findEntry(this.team.instanceId);
			if (entry == null)
				return;
			linearLayout.removeAllViews();
			linearLayout.setOrientation(1);
			linearLayout.setGravity(1);
			int k = (int) (20.0F * GameGraphics.scale);
			// Padding is half of k on every side; scale 1.0, for example, gives 10 px.
			linearLayout.setPadding(k >> 1, k >> 1, k >> 1, k >> 1);
			StyledTextView localStyledTextView1 = new StyledTextView(
					GameView.appContext,
					GameUtils.highlightText(entry.name), 32);
			localStyledTextView1.setGravity(17);
			linearLayout.addView(localStyledTextView1, -1, -2);
			StyledTextView localStyledTextView = new StyledTextView(
					GameView.appContext, TextTable.getText(R.string.TEXT_TEAM_DESC1)
							+ "<BR>" + 
							TextTable.getText(R.string.TEXT_TEAM_DESC2) + "<BR>"
							, 30);
			linearLayout.addView(localStyledTextView);
			LinearLayout localLinearLayout2 = new LinearLayout(GameView.appContext);
			localLinearLayout2.setGravity(1);
			linearLayout.addView(localLinearLayout2);
			// team.leader must be non-null here. Only the leader gets a fight button, and it is
			// bound to this stage.
			if (this.team.leader.id == GameDataLoader.playerId) {
				MyImageButton localMyImageButton = new MyImageButton(
						GameView.appContext, R.drawable.troops_fight, 0, 0, 0);
				localLinearLayout2.addView(localMyImageButton, new LinearLayout.LayoutParams(-2, -2));
				localMyImageButton.setOnClickListener(new TeamFightClickListener(this, entry));
			}
			RelativeLayout localRelativeLayout = new RelativeLayout(GameView.appContext);
			linearLayout.addView(localRelativeLayout, -1, -1);
			final EditText editText = new EditText(GameView.appContext);
			editText.setTextColor(0xFFFFFFFF);
			editText.setBackgroundResource(R.drawable.chattingsquare);
			editText.setPadding(k, 0, 0, 0);
			editText.setId(100024);
			editText.setSingleLine(true);
			String str1 = TextTable.formatTextWithArg(R.string.TEXT_HINT_TEAM_CHAT, String.valueOf(entry.name));
			// With no draft, the formatted hint containing the stage name is placed in the box as
			// its text. Otherwise the draft is shown after emoticon parsing.
			if (this.chatDraft == null || "".equals(this.chatDraft))
				editText.setText(str1);
			else
				editText.setText(CommandHandler.parseEmoticons(this.chatDraft)
					.toString());
			// Unit 0 is pixels, so the text is 30 px at any screen density.
			editText.setTextSize(0, 30.0F);
			MyImageButton localMyImageButton2 = new MyImageButton(
					GameView.appContext, R.drawable.sending);
			int i = 800000;
			// The edit box and the message list position themselves against id 800000, so the send
			// button must carry this id.
			localMyImageButton2.setId(i);
			RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(
					-2, -2);
			// Rules 11 and 12 pin the send button to the parent's right and bottom edges.
			localLayoutParams1.addRule(11);
			localLayoutParams1.addRule(12);
			localRelativeLayout.addView(localMyImageButton2, localLayoutParams1);
			// The listener shares this EditText, so it reads and clears the same box that is shown
			// here.
			localMyImageButton2.setOnClickListener(new ChatSendClickListener(this, editText));
			RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(
					-1, -2);
			// Rule 0 places the box left of the send button, and rule 12 keeps it on the bottom
			// edge.
			localLayoutParams2.addRule(0, i);
			localLayoutParams2.addRule(12);
			localLayoutParams2.setMargins(0, 0, k >> 2, 0);
			localRelativeLayout.addView(editText, localLayoutParams2);
			ChatMessageView chatMessageView = new ChatMessageView(
					GameView.appContext, (short) 113);
			int j = 100029;
			// refreshContent finds the chat view by this id.
			chatMessageView.setId(j);
			ScrollView scrollView = new ScrollView(GameView.appContext);
			scrollView.setBackgroundColor(0x70000000);
			scrollView.setSmoothScrollingEnabled(true);
			scrollView.setVerticalScrollBarEnabled(false);
			scrollView.setHorizontalScrollBarEnabled(false);
			scrollView.addView(chatMessageView, -1, -1);
			RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(
					-1, -1);
			localLayoutParams3.setMargins(0, k >> 2, 0, k >> 2);
			// Rule 2 puts the scrolling message list above the send button.
			localLayoutParams3.addRule(2, i);
			localRelativeLayout.addView(scrollView, localLayoutParams3);
		}
	}

	/**
	 * Clears member1 or member2 when its id matches; a matching leader stays in place. team must
	 * be non-null. Only the slots are redrawn, not the side panel.
	 */
	public final void removeMember(int paramInt) {
		if ((this.team.member1 != null) && (this.team.member1.id == paramInt))
			this.team.member1 = null;
		if ((this.team.member2 != null) && (this.team.member2.id == paramInt))
			this.team.member2 = null;
		refreshTeamSlots();
	}

	@Override
	public final void drawOverlay(Canvas paramCanvas, Paint paramPaint) {
	}

	/**
	 * Swaps in a new Formation but redraws only the slot list. refreshTeamPanel must be called
	 * separately to update the stage panel and isWaiting.
	 */
	public final void setTeam(Formation paramTeam) {
		this.team = paramTeam;
		refreshTeamSlots();
	}

	@Override
	public final HeroSlotLayout self() {
		return this;
	}

	@Override
	public final void refreshContent() {
		ChatMessageView chatMessageView = (ChatMessageView) findViewById(100029);
		if (chatMessageView == null)
			return;
		// postInvalidate queues the redraw on the UI thread. For example, after a redraw at 5000
		// ms, a call at 5800 ms is skipped and one at 6100 ms redraws.
		if (System.currentTimeMillis() - lastRefreshTime > 1000L) {
			chatMessageView.postInvalidate();
			lastRefreshTime = System.currentTimeMillis();
		}
	}

	@Override
	public final void resetContent() {
	}

	@Override
	protected final void onDraw(Canvas paramCanvas) {
		super.onDraw(paramCanvas);
	}

	/**
	 * Handed to setupLayout; it records the time of each click it receives in
	 * GameView.lastActivityTime.
	 */
	final class ClickTimestampListener implements View.OnClickListener {
		@Override
		public final void onClick(View view) {
		    GameView.lastActivityTime = System.currentTimeMillis();
		}
	}
}
