/*
 * Builds the character-creation screen: a grid of six hero portraits (three types by two genders),
 * a large preview, a name field with a random-name dice, and enter and back buttons. buildLayout
 * rebuilds every child from the gender, heroType and heroName fields. Slot clicks handled by
 * HeroClickListener2 change those fields and call buildLayout again. Names come from two asset
 * word lists held in static arrays and joined by randomName. The enter handler checks the name,
 * disables the controls, copies the choice into GameView globals and queues a zone request, and
 * enableControls turns the controls back on.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.util.regex.Pattern;

import libs.duoku.R;
import ralronia.guide.BitmapCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.Hero;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;
import ralronia.service.FileHelper;

public final class CharacterCreateView extends HeroSlotLayout
{
	/**
	 * The current selection, which picks the drawables buildLayout shows as selected; values
	 * copied from heroSlots give gender 0 or 1 and heroType 1 to 3.
	 */
	public byte gender = 1;
	public byte heroType = 1;
	/**
	 * Only the dice and enter handlers and the empty-name fallback in buildLayout change this, so
	 * a rebuild refills the field from here rather than from text typed but not yet submitted.
	 */
	public String heroName = "";
	/**
	 * Flattened (heroType, gender) pairs, one per slot; the slot index i is even, and buildLayout
	 * places pair i/2 at row i/4 and column (i/2)%2. This gives one row each for types 1, 2 and 3,
	 * with gender 0 on the left and gender 1 on the right.
	 */
	public static final int[] heroSlots = { 1, 0, 1, 1, 2, 0, 2, 1, 3, 0, 3, 1 };
	
	/**
	 * Ids given to the name field, dice, enter and back controls so the click handler and
	 * enableControls can find them with findViewById; the type slogan is also placed relative to
	 * R_ID_NAME.
	 */
	private static final int R_ID_NAME = 0x0c3501;
	private static final int R_ID_DICE = 0x0c3502;
	private static final int R_ID_ENTER = 0x0c3503;
	private static final int R_ID_BACK = 0x0c3504;
	private static final int R_ID_HERO = 0x0c3505;
	
	// id range scanned when enabling or disabling the hero slots
	private static final int HERO1 = 0x0c3505;
	private static final int HERO6 = 0x0c350a;
	
	/**
	 * Shared by randomName and reloaded by each constructor.
	 */
	public static String[] surnames = null;
	public static String[] forenames = null;
	LayoutParams layoutParams = null;
	ButtonClickListener buttonListener = null;
	ImageButton diceButton = null;
	public Hero audioPlayer = null;
	
	public CharacterCreateView(Context context)
	{
		super(context, (short)20053, true);
		buttonListener = new ButtonClickListener();
		
		// Both lists are loaded before buildLayout runs, since it uses them to fill an empty name.
		surnames = FileHelper.readAssetLinesGbk("migu_res/surname.txt");
		forenames = FileHelper.readAssetLinesGbk("migu_res/forename.txt");
		
		// The random starting gender and hero type decide what the first buildLayout shows as
		// selected.
		gender = (byte) GameUtils.randomInRange(0, 1);
		heroType = (byte) GameUtils.randomInRange(1, 3);
		
		setBackgroundDrawable(new BitmapDrawable(BitmapCache.acquire(R.drawable.ui_bg_back)));
		buildLayout();
	}

	/**
	 * Joins one random surname and one random forename; a null or empty list adds an empty part,
	 * so with both lists absent the result is an empty string.
	 */
	public static String randomName()
	{
		String surname = "";
		String forename = "";
		if (surnames != null && surnames.length > 0) {
			int index = GameUtils.randomBelow(surnames.length);
			surname = surnames[index];
		}
		if (forenames != null && forenames.length > 0) {
			int index = GameUtils.randomBelow(forenames.length);
			forename = forenames[index];
		}
		return surname + forename;
	}

	public final CharacterCreateView self2() {
		return this;
	}
	
	@Override
	public final HeroSlotLayout self() {
		return this;
	}
	
	
	@Override
	public final void drawOverlay(Canvas painter, Paint pen) {
	}
	
	/**
	 * Discards every child and recreates the whole screen from gender, heroType and heroName; it
	 * runs in the constructor and again after every slot click.
	 */
	public final void buildLayout()
	{
		removeAllViews();
		int margin = (int) (20 * GameGraphics.scale);
		int padding = (int) (10 * GameGraphics.scale);
		
		// Three portrait rows share the screen height minus the top and bottom margins, each
		// losing one padding, and the width and badge sizes keep fixed image ratios. With scale 1
		// and height 480: margin 20, padding 10, heroHeight 440/3-10 = 136, heroWidth 136*171/197
		// = 118, typeWidth 44, typeHeight 87.
		int heroHeight = (GameGraphics.screenHeight - 2 * margin) / 3 - padding;
		int heroWidth = heroHeight * 171 / 197;
		int typeWidth = heroWidth * 64 / 171;
		int typeHeight = typeWidth * 127 / 64;
		
		ImageView hero = null;
		int backRID = 0;
		for (int i = 0; i < heroSlots.length; i += 2)
		{
			hero = new ImageView(GameView.appContext);
			// the id is set on this layout, not on the slot view
			setId(R_ID_HERO + i);
			int ht = heroSlots[i];
			int gd = heroSlots[i + 1];
			
			// A slot is drawn selected only when both its type and its gender equal the current
			// fields; otherwise its gender picks the unselected image.
			if (ht == 1) {
				if (heroType == ht && gender == gd) {
					backRID = gd == 0 ? R.drawable.hero1_0_selected : R.drawable.hero1_1_selected;
				} else if (gd == 0) {
					backRID = R.drawable.hero1_0_unselected;
				} else {
					backRID = R.drawable.hero1_1_unselected;
				}
			} else if (ht == 2) {
				if (heroType == ht && gender == gd) {
					backRID = gd == 0 ? R.drawable.hero2_0_selected : R.drawable.hero2_1_selected;
				} else if (gd == 0) {
					backRID = R.drawable.hero2_0_unselected;
				} else {
					backRID = R.drawable.hero2_1_unselected;
				}
			} else if (ht == 3) {
				if (heroType == ht && gender == gd) {
					backRID = gd == 0 ? R.drawable.hero3_0_selected : R.drawable.hero3_1_selected;
				} else if (gd == 0) {
					backRID = R.drawable.hero3_0_unselected;
				} else {
					backRID = R.drawable.hero3_1_unselected;
				}
			} else {
				backRID = R.drawable.hero1_0_unselected;
			}
			
			hero.setBackgroundResource(backRID);
			LayoutParams relp = new LayoutParams(heroWidth, heroHeight);
			
			// The left offset adds one portrait width for odd pairs (the right column), and the
			// top offset moves down one row height plus padding every four indexes. For example, i
			// = 6 is pair 3, which lands in column 1, row 1.
			relp.setMargins(2 * margin + heroWidth * (i / 2 % 2 == 0 ? 0 : 1), i / 4 * (heroHeight + padding) + margin, 0, 0);
			addView(hero, relp);
			
			// The listener keeps the even index so it can read this slot's pair from heroSlots.
			hero.setOnClickListener(new HeroClickListener2(this, i));
			// Only right-column slots add a type badge, so each row gets one badge, centred on the
			// line between its two portraits.
			if (i / 2 % 2 == 1)
			{
				// This local shadows the field, so the checks below must use this.heroType.
				ImageView heroType = new ImageView(GameView.appContext);
				
				int myResourceID = 0;
				ht = heroSlots[i];
				if (ht == 1) {
					myResourceID = (this.heroType == ht ? R.drawable.type_strong_selected : R.drawable.type_strong_unselected);
				} else if (ht == 2) {
					myResourceID = (this.heroType == ht ? R.drawable.type_destroy_selected : R.drawable.type_destroy_unselected);
				} else if (ht == 3) {
					myResourceID = (this.heroType == ht ? R.drawable.type_magic_selected : R.drawable.type_magic_unselected);
				} else {
					myResourceID = R.drawable.type_strong_unselected;
				}
					
				heroType.setBackgroundResource(myResourceID);
				LayoutParams relp2 = new LayoutParams(typeWidth, typeHeight);
				
				relp2.setMargins(2 * margin + heroWidth - (typeWidth >> 1), i / 4 * (heroHeight + padding) + margin, 0, 0);
				addView(heroType, relp2);
			}
		}
		
		ImageView pv = new ImageView(GameView.appContext);
		int pResID = 0;
		if (heroType == 1) {
			pResID = gender == 0 ? R.drawable.hero1_0_pic : R.drawable.hero1_1_pic;
		} else if (heroType == 2) {
			pResID = gender == 0 ? R.drawable.hero2_0_pic : R.drawable.hero2_1_pic;
		} else if (heroType == 3) {
			pResID = gender == 0 ? R.drawable.hero3_0_pic : R.drawable.hero3_1_pic;
		} else {
			pResID = R.drawable.hero1_0_pic;
		}
		pv.setBackgroundResource(pResID);
		
		// The preview keeps an 820:648 aspect ratio at full screen height and is pinned to the
		// right edge.
		LayoutParams relp3 = new LayoutParams(GameGraphics.screenHeight * 820 / 648, GameGraphics.screenHeight);
		relp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(pv, relp3);
		
		ImageView title = new ImageView(GameView.appContext);
		title.setBackgroundResource(R.drawable.create_title);
		
		LayoutParams relp4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		relp4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relp4.setMargins(0, padding, 0, 0);
		addView(title, relp4);
		
		ImageView enter = new ImageView(GameView.appContext);
		enter.setBackgroundResource(R.drawable.create_enter);
		enter.setId(R_ID_ENTER);
		enter.setOnClickListener(buttonListener);
		LayoutParams relp5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		relp5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relp5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relp5.setMargins(0, 0, (int)(40 * GameGraphics.scale), (int)(40 * GameGraphics.scale));
		addView(enter, relp5);
		
		ScaledEditText name = new ScaledEditText(GameView.appContext);
		name.setId(R_ID_NAME);
		name.setSingleLine(true);
		// The field caps input at six characters, and the enter handler repeats this length check.
		name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		// An empty name is replaced with a random one, which is itself empty if the name lists are
		// null or empty.
		if (heroName == null || "".equals(heroName)) {
			heroName = randomName();
		}
		name.setText(heroName);
		name.setBackgroundResource(R.drawable.typename);
		LayoutParams relp7 = new LayoutParams(GameGraphics.screenWidth / 3, LayoutParams.WRAP_CONTENT);
		relp7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The name field sits to the right of the two portrait columns.
		relp7.setMargins(2*margin+2*heroWidth + (int)(50 * GameGraphics.scale), 0, 0, (int)(40 * GameGraphics.scale));
		addView(name, relp7);
		
		ImageButton dice = new ImageButton(GameView.appContext);
		dice.setId(R_ID_DICE);
		dice.setBackgroundResource(R.drawable.create_namedice);
		dice.setOnClickListener(buttonListener);
		LayoutParams relp6 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		relp6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The dice is placed after the field's width of a third of the screen, pulled back by 10
		// scaled pixels, so it lands at the field's right end.
		relp6.setMargins(
				2*margin+2*heroWidth + (int)(-10 * GameGraphics.scale) + GameGraphics.screenWidth / 3, 
				0, 0, (int)(50 * GameGraphics.scale));
		addView(dice, relp6);
		
		ImageView typeslogan = new ImageView(GameView.appContext);
		
		int TID = 0;
		if (heroType == 1) {
			TID = gender == 0 ? R.drawable.type_strong_man : R.drawable.type_strong_woman;
		} else if (heroType == 2) {
			TID = gender == 0 ? R.drawable.type_destroy_man : R.drawable.type_destroy_woman;
		} else if (heroType == 3) {
			TID = gender == 0 ? R.drawable.type_magic_man : R.drawable.type_magic_woman;
		} else {
			TID = R.drawable.type_strong_man;
		}
			
		typeslogan.setBackgroundResource(TID);
		LayoutParams relp8 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// ABOVE relies on the name field's id, so the slogan stacks over the name field at the
		// same left offset.
		relp8.addRule(RelativeLayout.ABOVE, R_ID_NAME);
		relp8.setMargins(2*margin+2*heroWidth + (int)(50 * GameGraphics.scale), 0, 0, margin);
		addView(typeslogan, relp8);
		
		ImageButton goBack = new ImageButton(GameView.appContext);		
		goBack.setBackgroundResource(R.drawable.goback);
		goBack.setId(R_ID_BACK);
		goBack.setOnClickListener(buttonListener);
		LayoutParams relp9 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		relp9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relp9.setMargins(0, (int)(20 * GameGraphics.scale), (int)(20 * GameGraphics.scale), 0);
		addView(goBack, relp9);
	}

	@Override
	public final void refreshContent() {
	}
	
	@Override
	public final void resetContent() {
		// After this, randomName returns an empty string until a new view reloads the lists.
		surnames = null;
		forenames = null;
	}

	/**
	 * Re-enables the controls that the enter handler disables, looking each one up by id and
	 * skipping any that is not found.
	 */
	public final void enableControls() {
		ImageView enter = (ImageView)findViewById(R_ID_ENTER);
		if (enter != null)
			enter.setEnabled(true);
		
		ScaledEditText name = (ScaledEditText)findViewById(R_ID_NAME);
		if (name != null)
			name.setEnabled(true);
		
		ImageButton goBack = (ImageButton)findViewById(R_ID_BACK);
		if (goBack != null)
			goBack.setEnabled(true);
		
		ImageButton dice = (ImageButton)findViewById(R_ID_DICE);
		if (dice != null)
			dice.setEnabled(true);
		
		ImageView hero = null;
		for (int i = HERO1; i <= HERO6; i++)
		{
			hero = (ImageButton)findViewById(i);
			if (hero != null)
				hero.setEnabled(true);
		}
	}
	
	final class ButtonClickListener implements View.OnClickListener
	{
		ButtonClickListener() {
		}

		@Override
		public final void onClick(final View v)
		{
			// Every press gets the scale animation before its id selects the action; ids not
			// listed below do nothing more.
			GameView.playScaleAnimation(v, 1.1f);
			
			switch(v.getId())
			{
				case R_ID_DICE:
					SoundManager.playEffect(8, 0);
					ScaledEditText name = (ScaledEditText)findViewById(R_ID_NAME);
					if (name != null)
					{
						heroName = randomName();
						name.setText(heroName);
					}
					
					break;

				case R_ID_ENTER:
					// When the packet codec reports that it needs a reconnect, one connection
					// attempt is made first; a negative result shows the collected error text and
					// stops the submission.
					if (GameDataLoader.packetCodec.needsReconnect())
					{
						StringBuffer errorInfo = new StringBuffer();
						if (GameDataLoader.packetCodec.connectAny(errorInfo) < 0) {
							GameView.showToast(errorInfo.toString());
							break;
						}
					}
					ScaledEditText heroName = (ScaledEditText)findViewById(R_ID_NAME);
					if (heroName == null)
					{
						GameView.showText(R.string.TEXT_NAME_CANNOT_NULL);
						return;
					}
					
					// The name is rejected if it is empty or equal to the hint text, longer than
					// six characters, contains characters that GameUtils.hasNoSpecialChars
					// refuses, or is made only of digits. Each rejection shows its message and
					// returns with the controls still enabled.
					String strInput = heroName.getText().toString();
					if ("".equals(strInput) || TextTable.getText(R.string.TEXT_CREATE_CHAR_NAME_HINT).equals(strInput))
					{
						GameView.showText(R.string.TEXT_NAME_CANNOT_NULL);
						return;
					}
					
					if(strInput.length() > 6)
					{
						GameView.showText(R.string.ERROR_INVALID_NAME_LEN);
						return;
					}
					
					if (!GameUtils.hasNoSpecialChars(strInput)) {
						GameView.showText(R.string.ERROR_INVALID_NAME);
						return;
					}
					
					// The anchored pattern matches all-digit strings such as 123; it would also
					// match an empty string, but that case was rejected above.
					Pattern p = Pattern.compile("^[0-9]*$");
					if (p.matcher(strInput).find()) {
						GameView.showText(R.string.TEXT_NAME_NUMRIC);
						return;
					}
					
					SoundManager.playEffect(8, 0);
					// Once the name passes, the enter button, name field, back and dice buttons
					// and each id in the hero range are disabled, so the request cannot be sent
					// again until enableControls runs.
					v.setEnabled(false);
					heroName.setEnabled(false);
					
					ImageButton backButton = (ImageButton)CharacterCreateView.this.findViewById(R_ID_BACK);
					if (backButton != null) {
						backButton.setEnabled(false);
					}
					backButton = (ImageButton)CharacterCreateView.this.findViewById(R_ID_DICE);
					if (backButton != null) {
						backButton.setEnabled(false);
					}
					for (int i = HERO1; i <= HERO6; i++)
					{
						backButton = (ImageButton)CharacterCreateView.this.findViewById(i);
						if (backButton != null) {
							backButton.setEnabled(false);
						}
					}
					
					String name1000 = strInput;
					// The accepted name is kept so that a later buildLayout shows it.
					CharacterCreateView.this.self2().heroName = name1000;
					
					// store the name, gender and hero type in global state
					GameView.regionName = name1000;
					GameView.colorTable[0] = gender;
					GameView.colorTable[1] = heroType;
					GameView.queueMessage(GameDataLoader.buildZoneUrl());
					
					break;
					
				case R_ID_BACK:
					SoundManager.playEffect(8, 0);					
					// Back only stores 8 in the main game view's pendingResult; this view does not
					// remove itself.
					MainActivity.gameView.pendingResult = 8;
					break;
			}
		}
	}
}
