/*
 * Builds the hero-hire page, which draws two screens into one full-size panel: a score screen with
 * the card bag, price and free-hire countdown, and a card-reveal screen with three heroes side by
 * side. The constructor builds the score screen, or requests hire data when none is loaded yet.
 * buildCardsPanel clears that panel and, when heroList holds at least three heroes, draws the
 * cards. lastDailyHireTime drives the price text, the countdown and the throttled refresh
 * messages. firstHero and secondHero hold the current picks and decide which description text and
 * confirm button appear.
 */
package view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import libs.duoku.R;
import ralronia.guide.BitmapCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.ItemData;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;
import ralronia.model.HeroTemplate;

public final class HireHeroView extends HeroSlotLayout
{

	/**
	 * View ids used by findViewById and as anchors for RelativeLayout rules; they must stay
	 * distinct from each other and from the per-card ids 800031+i and 800037+i made in
	 * createCardView.
	 */
	private static final int VIEW_ID = 1000002;
	private static final int PANEL_ID = 10000010;
	private static final int SCORE_BACK_ID = 800001;
	private static final int SCORE_RANK_ID = 800002;
	private static final int SCORE_STRING_ID = 800003;
	private static final int TIME_TO_END_ID = 800004;
	private static final int TIME_LEFT_ID = 800005;
	private static final int END_TIME_ID = 800006;
	private static final int BAG_SEAL_ID = 800011;
	private static final int BAG_ITEM_ID = 800012;
	private static final int BAG_TITLE_ID = 800041;
	private static final int INIT_PRICE_ID = 800044;
	private static final int CARD_BASE_ID = 800020;
	private static final int CARD_LEFT_ID = 800021;
	private static final int CARD_RIGHT_ID = 800022;
	private static final int OPEN_CARD_LEFT = 800051;
	private static final int OPEN_CARD_DOC = 800052;
	private static final int OPEN_CARD_RIGHT = 800053;
	private static final int ABOVE_BUTTON = 800063;
	/**
	 * Parallel lists: heroList holds a HeroTemplate and cardList the ItemData for the same index,
	 * and createCardView reads both at one index.
	 */
	public ArrayList cardList;
	public ArrayList heroList;
	/**
	 * The two picks on the card-reveal screen; HireConfirmListener sends their ids and then clears
	 * them.
	 */
	public	ItemData firstHero;
	public ItemData	secondHero;
	/**
	 * Device time of the last refresh message, in milliseconds; the starting 0 lets the first
	 * refreshContent call send at once.
	 */
	long lastRefreshTime;
	/**
	 * Portrait drawables keyed by hero level, so each level's asset is loaded and scaled only once
	 * per view.
	 */
	public final HashMap bitmapCache;
	/**
	 * Rows handed to the TopRankPanel that showTips builds; tipsPanel holds the panel now shown,
	 * so the next call can remove it.
	 */
	public ArrayList tipsList;
	TopRankPanel tipsPanel;

	// Looks up the drawable "cardtitle_<job>" by reflection; falls back to cardtitle_1.
	private static int getCardTitleResource(byte job)
	{
		int i = R.drawable.cardtitle_1;
		// A job of 0 or below skips the lookup; job 3 reads the field "cardtitle_3", and any
		// reflection error is swallowed.
		if(job > 0)
		{
			String s = (new StringBuilder()).append("cardtitle_").append(job).toString();
			try
			{
				i = com.migu.sanguo.bridetra.baidu.R.drawable.class.getDeclaredField(s).getInt(com.migu.sanguo.bridetra.baidu.R.drawable.class);
			}
			catch(Exception exception)
			{
			}
		}
		return i;
	}

	/**
	 * Multiplies a size by the clamped graphics scale times 1280/1152; with a scale of 1.0, 345
	 * gives 383 because the cast truncates 383.33.
	 */
	private static int scaleToScreenHeight(int i)
	{
		int j = (int)(GameGraphics.getClampedScale() * 1280F / 1152F * (float)i);
		return j;
	}

	/**
	 * Builds the card for index i, or returns an empty centred layout when i is out of range or
	 * either list holds null there; cardList must have an entry at every index heroList has, since
	 * it is read with the same i.
	 */
	private RelativeLayout createCardView(ArrayList arraylist, int i)
	{

        RelativeLayout relativelayout = new RelativeLayout(GameView.appContext);
        relativelayout.setGravity(17);
		
        if(arraylist != null && i >= 0 && i < arraylist.size())
        {
            HeroTemplate herotemplate = (HeroTemplate)arraylist.get(i);
            if(herotemplate != null)
            {
                ItemData itemdata = (ItemData)cardList.get(i);
                if(itemdata != null)
                {
                	// A tap anywhere on the card goes to a HireCardClickListener that carries this
                	// card's ItemData.
                	relativelayout.setOnClickListener(new HireCardClickListener(this, itemdata));
					RelativeLayout relativelayout1 = new RelativeLayout(GameView.appContext);
					// The card top gets id 800031+i (800031 to 800033 for the three cards) so the
					// later pieces can be placed relative to it.
					int j = 800031 + i;
					relativelayout1.setId(j);

					Bitmap bitmap = BitmapCache.acquire(R.drawable.card_top);
					BitmapDrawable bitmapdrawable = new BitmapDrawable(bitmap);
					relativelayout1.setBackgroundDrawable(bitmapdrawable);
					// The resource id is added to the inherited items list, as the constructor
					// does for its own background taken from BitmapCache.
					items.add(Integer.valueOf(R.drawable.card_top));
					Object params = new ScaledLayoutParams(scaleToScreenHeight(345), scaleToScreenHeight(379), false);
					relativelayout.addView(relativelayout1, ((android.view.ViewGroup.LayoutParams) (params)));
					RelativeLayout relativelayout4 = new RelativeLayout(GameView.appContext);
					// Bottom strip placed under the top part; the star row from createStarRow is
					// centred inside it.
					relativelayout4.setId(i + 800037);
					relativelayout4.setBackgroundResource(R.drawable.card_bottom);
					params = new ScaledLayoutParams(scaleToScreenHeight(345), scaleToScreenHeight(100), false);
					((ScaledLayoutParams) (params)).addRule(3, j);
					relativelayout.addView(relativelayout4, ((android.view.ViewGroup.LayoutParams) (params)));
					ImageView imageview1 = new ImageView(GameView.appContext);
					short level = herotemplate.level;
					// The portrait is found by hero level; on a miss it is loaded from
					// migu_res/dialog/<level>.png at 0.8 times the graphics scale and cached, even
					// when the load gave no bitmap.
					BitmapDrawable bitmapdrawable1 = (BitmapDrawable)bitmapCache.get((int)level);
					if(bitmapdrawable1 == null)
					{
						StringBuilder stringbuilder = (new StringBuilder()).append("migu_res/dialog/").append(level).append(".png");
						String s = stringbuilder.toString();
						float f = 0.8F * GameGraphics.scale;
						bitmap = GameGraphics.loadScaledAsset(s, f);
						bitmapdrawable1 = new BitmapDrawable(bitmap);
						bitmapCache.put((int)level, bitmapdrawable1);
					}
					// Without a usable bitmap the image view stays blank at wrap-content size;
					// otherwise it takes the bitmap's size. Either way it sits at the bottom-left
					// of the top part with a left margin of 24.
					if(bitmapdrawable1 == null || bitmapdrawable1.getBitmap() == null || bitmapdrawable1.getBitmap().isRecycled())
					{
						params = new ScaledLayoutParams(-2, -2);
					} else
					{
						imageview1.setBackgroundDrawable(bitmapdrawable1);
						Bitmap bitmap1 = bitmapdrawable1.getBitmap();
						int k = bitmap1.getWidth();
						bitmap1 = bitmapdrawable1.getBitmap();
						int l = bitmap1.getHeight();
						params = new ScaledLayoutParams(k, l, false);
					}
					((ScaledLayoutParams) (params)).addRule(8, j);
					((ScaledLayoutParams) (params)).addRule(5, j);
					((ScaledLayoutParams) (params)).setMargins(24, 0, 0, 0);
					relativelayout.addView(imageview1, ((android.view.ViewGroup.LayoutParams) (params)));
					ImageView imageview2 = new ImageView(GameView.appContext);
					// Job badge at the top-left corner of the top part, 118 by 193 before scaling.
					int i1 = getCardTitleResource(herotemplate.job);
					imageview2.setBackgroundResource(i1);
					params = new ScaledLayoutParams(scaleToScreenHeight(118), scaleToScreenHeight(193), false);
					((ScaledLayoutParams) (params)).addRule(6, j);
					((ScaledLayoutParams) (params)).addRule(5, j);
					relativelayout.addView(imageview2, ((android.view.ViewGroup.LayoutParams) (params)));
					// The name is stacked one character per line by spaceOutChars and placed at
					// the top-right of the top part, 60 down and 40 in from the right, both
					// scaled.
					StyledTextView styledtextview1 = new StyledTextView(GameView.appContext, spaceOutChars(herotemplate.name), 30);
					styledtextview1.setBackgroundResource(R.drawable.cardname);
					styledtextview1.setGravity(1);
					float f1 = 20F * GameGraphics.scale;
					int k1 = (int)f1;
					styledtextview1.setPadding(0, k1, 0, 0);
					params = new ScaledLayoutParams(-2, -2);
					((ScaledLayoutParams) (params)).addRule(6, j);
					((ScaledLayoutParams) (params)).addRule(7, j);
					int k2 = scaleToScreenHeight(60);
					int i3 = scaleToScreenHeight(40);
					((ScaledLayoutParams) (params)).setRawMargins(0, k2, i3, 0, false);
					relativelayout.addView(styledtextview1, ((android.view.ViewGroup.LayoutParams) (params)));
					RelativeLayout relativelayout5 = new RelativeLayout(GameView.appContext);
					relativelayout5.addView(createStarRow(herotemplate.grade, true), -2, -2);
					params = new ScaledLayoutParams(-2, -2);
					((ScaledLayoutParams) (params)).addRule(13);
					relativelayout4.addView(relativelayout5, ((android.view.ViewGroup.LayoutParams) (params)));
					// An image with no background covering the whole card is added last, so it
					// draws above the other pieces, and it is kept as the card's tag so code
					// holding the card can reach it.
					ImageView imageview = new ImageView(GameView.appContext);
					imageview.setBackgroundResource(0);
					params = new ScaledLayoutParams(scaleToScreenHeight(344), scaleToScreenHeight(477), false);
					relativelayout.addView(imageview, ((android.view.ViewGroup.LayoutParams) (params)));
					relativelayout.setTag(imageview);
                }
            }
        }
        return relativelayout;
	}

	// Puts each character on its own line for vertical text.
	private static String spaceOutChars(String s)
	{
		String s2;
		if(s == null || "".equals(s))
		{
			s2 = "";
		} else
		{
			StringBuffer stringbuffer = new StringBuffer();
			// Example: "abc" becomes "a<br/>b<br/>c"; no break follows the last character.
			for(int i = 0; i < s.length(); i++)
			{
				stringbuffer.append(s.charAt(i));
				if(i != s.length() - 1)
				{
					String s1 = "<br/>";
					stringbuffer.append(s1);
				}
			}
			s2 = stringbuffer.toString();
		}
		return s2;
	}

	// The free hire comes back 24 hours after the last one.
	public static boolean isFreeHireAvailable()
	{
		boolean flag;
		// 0x5265c00 is 86,400,000 ms. The test is strict, so exactly that much elapsed time is
		// still not free, and a null currentBattle counts as not free.
		if(GameDataLoader.currentBattle != null && System.currentTimeMillis() - GameDataLoader.currentBattle.lastDailyHireTime > 0x5265c00L)
		{
			flag = true;
		} else
		{
			flag = false;
		}
		return flag;
	}

	/**
	 * The order is fixed: fields are reset, the background and both containers are added, and only
	 * then can buildScorePanel find the panel by PANEL_ID and fill it.
	 */
	public HireHeroView(Context context)
	{
		super(context, (short)20071, true);
		cardList = null;
		heroList = null;
		firstHero = null;
		secondHero = null;
		lastRefreshTime = 0L;
		bitmapCache = new HashMap();
		tipsList = null;
		tipsPanel = null;
		int i = R.drawable.cardbagbg2;
		Bitmap bitmap = BitmapCache.acquire(i);
		BitmapDrawable bitmapdrawable = new BitmapDrawable(bitmap);
		setBackgroundDrawable(bitmapdrawable);
		items.add(Integer.valueOf(R.drawable.cardbagbg2));
		// Top-right container with id VIEW_ID; nothing in this class adds children to it.
		LinearLayout linearlayout = new LinearLayout(GameView.appContext);
		linearlayout.setId(VIEW_ID);
		Object params = new RelativeLayout.LayoutParams(-2, -2);
		((RelativeLayout.LayoutParams) (params)).addRule(11);
		((RelativeLayout.LayoutParams) (params)).addRule(10);
		addView(linearlayout, ((android.view.ViewGroup.LayoutParams) (params)));
		// Full-size panel that both buildScorePanel and buildCardsPanel clear and refill.
		RelativeLayout relativelayout = new RelativeLayout(GameView.appContext);
		relativelayout.setId(PANEL_ID);
		params = new RelativeLayout.LayoutParams(-1, -1);
		addView(relativelayout, ((android.view.ViewGroup.LayoutParams) (params)));
		buildScorePanel();
		// Selects background music type 8 for this page and starts it.
		SoundManager.bgType = 8;
		SoundManager.playBgMusic();
	}

	/**
	 * Clears the panel and rebuilds the score screen. The close and help buttons go on this view
	 * rather than on the panel, so removeAllViews leaves them in place.
	 */
	public final void buildScorePanel()
	{

        RelativeLayout relativelayout = (RelativeLayout)findViewById(PANEL_ID);
        if(relativelayout != null)
        {
			relativelayout.removeAllViews();
			relativelayout.setBackgroundColor(0);
			MyImageButton imagebutton;
			Object params;
			ImageView imageview8;
			ImageView imageview7;
			imagebutton = new MyImageButton(GameView.appContext, R.drawable.ui_close, 0, 0, 0);
			imagebutton.setId(1000001);
			params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
			((android.widget.RelativeLayout.LayoutParams) (params)).addRule(11);
			addView(imagebutton, ((android.view.ViewGroup.LayoutParams) (params)));
			imagebutton.setOnClickListener(new HireHeroCloseListener(this));
			imagebutton = new MyImageButton(GameView.appContext, R.drawable.ui_help, 0, 0, 0);
			imagebutton.setId(1000000);
			params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
			((android.widget.RelativeLayout.LayoutParams) (params)).addRule(0, 1000001);
			addView(imagebutton, ((android.view.ViewGroup.LayoutParams) (params)));
			imagebutton.setOnClickListener(new HireHeroHelpListener(this));
			// The full screen is built only once hire info has been loaded for the current battle.
			if(GameDataLoader.currentBattle != null && GameDataLoader.currentBattle.hireInfoLoaded)
			{
				ImageView imageview5 = new ImageView(GameView.appContext);
				imageview5.setId(SCORE_BACK_ID);
				imageview5.setBackgroundResource(R.drawable.score);
				params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(15);
				relativelayout.addView(imageview5, ((android.view.ViewGroup.LayoutParams) (params)));
				// The score icon, rank icon and score text each get their own ScoreClickListener,
				// so a tap on any of them sends the same request.
				imageview5.setOnClickListener(createScoreClickListener());
				ImageView imageview6 = new ImageView(GameView.appContext);
				imageview6.setId(SCORE_RANK_ID);
				imageview6.setBackgroundResource(R.drawable.scorerank);
				params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(1, SCORE_BACK_ID);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(6, SCORE_BACK_ID);
				relativelayout.addView(imageview6, ((android.view.ViewGroup.LayoutParams) (params)));
				imageview6.setOnClickListener(createScoreClickListener());
				// The score text is bonusCounterA followed by the localised score label.
				String s2 = (new StringBuilder()).append(GameDataLoader.currentBattle.bonusCounterA).append(TextTable.getText(R.string.TEXT_SCORE)).toString();
				StyledTextView styledtextview4 = new StyledTextView(GameView.appContext, s2);
				styledtextview4.setId(SCORE_STRING_ID);
				styledtextview4.setBackgroundResource(R.drawable.scorerankbg);
				params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(1, SCORE_BACK_ID);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(3, SCORE_RANK_ID);
				relativelayout.addView(styledtextview4, ((android.view.ViewGroup.LayoutParams) (params)));
				styledtextview4.setOnClickListener(createScoreClickListener());
				ImageView imageview9 = new ImageView(GameView.appContext);
				imageview9.setId(TIME_LEFT_ID);
				imageview9.setBackgroundResource(R.drawable.timeleft);
				params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(11);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(6, SCORE_BACK_ID);
				relativelayout.addView(imageview9, ((android.view.ViewGroup.LayoutParams) (params)));
				// The end time comes from GameDataLoader.elapsedTime, shown as month-day
				// hour:minute; HireHeroActionListener treats the same time as the end of the hire
				// window.
				String s3 = TextTable.formatTextWithArg(R.string.TEXT_HIRE_HERO_END_TIME, GameUtils.formatDateWith(GameDataLoader.elapsedTime, "MM-dd HH:mm"));
				StyledTextView styledtextview5 = new StyledTextView(GameView.appContext, s3);
				styledtextview5.setId(END_TIME_ID);
				styledtextview5.setBackgroundResource(R.drawable.timeleftbg);
				params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(11);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(3, TIME_LEFT_ID);
				relativelayout.addView(styledtextview5, ((android.view.ViewGroup.LayoutParams) (params)));
				imageview8 = new ImageView(GameView.appContext);
				imageview8.setId(TIME_TO_END_ID);
				imageview8.setBackgroundResource(R.drawable.time);
				params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(0, TIME_LEFT_ID);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(6, SCORE_BACK_ID);
				relativelayout.addView(imageview8, ((android.view.ViewGroup.LayoutParams) (params)));
				RelativeLayout relativelayout4 = new RelativeLayout(GameView.appContext);
				relativelayout4.setId(BAG_SEAL_ID);
				params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(13);
				// The bag's top margin is 200 raw pixels and does not go through the graphics
				// scale.
				int i3 = (int)(200F);
				((android.widget.RelativeLayout.LayoutParams) (params)).setMargins(0, i3, 0, 0);
				relativelayout.addView(relativelayout4, ((android.view.ViewGroup.LayoutParams) (params)));
				// A tap on the bag group (bag image plus price) starts a hire through
				// HireHeroActionListener.
				relativelayout4.setOnClickListener(new HireHeroActionListener(this));
				imageview7 = new ImageView(GameView.appContext);
				imageview7.setId(BAG_ITEM_ID);
				imageview7.setBackgroundResource(R.drawable.bag);
				params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
				relativelayout4.addView(imageview7, ((android.view.ViewGroup.LayoutParams) (params)));
				// The price and countdown texts carry INIT_PRICE_ID and BAG_TITLE_ID so that
				// refreshPrices can find and rewrite them later.
				String s4 = getHirePriceText();
				StyledTextView styledtextview6 = new StyledTextView(GameView.appContext, s4, 34);
				styledtextview6.setId(INIT_PRICE_ID);
				styledtextview6.setBackgroundResource(R.drawable.bagprice);
				styledtextview6.setGravity(17);
				params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(3, BAG_ITEM_ID);
				relativelayout4.addView(styledtextview6, ((android.view.ViewGroup.LayoutParams) (params)));
				String s5 = getFreeCountdownText();
				StyledTextView styledtextview7 = new StyledTextView(GameView.appContext, s5, 30);
				styledtextview7.setId(BAG_TITLE_ID);
				styledtextview7.setBackgroundResource(R.drawable.coldtime);
				styledtextview7.setGravity(17);
				params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(3, BAG_SEAL_ID);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(14);
				relativelayout.addView(styledtextview7, ((android.view.ViewGroup.LayoutParams) (params)));
			} else
			{
				// Hire data not loaded yet: request it from the server first.
				GameView.showLoadingView(self(), GameView.appContext);
				// Operation 1 with true asks for the hire data; until the screen is rebuilt, the
				// panel holds nothing.
				GameView.queueMessage(GameDataLoader.buildOpUrl(GameDataLoader.playerId, 1, true));
			}
        }
	}

    @Override
    public final void drawOverlay(Canvas canvas, Paint paint)
    {
    }

	/**
	 * Clears the panel and builds the card-reveal screen: a dark overlay, then the three cards,
	 * the speech bubble and the confirm button when heroList has at least three heroes; with
	 * fewer, only the overlay and the two buttons appear.
	 */
	public final void buildCardsPanel()
	{

        // 10000010 is PANEL_ID.
        RelativeLayout relativelayout = (RelativeLayout)findViewById(10000010);
        if(relativelayout != null)
        {
            relativelayout.removeAllViews();
            relativelayout.setBackgroundColor(0);
			MyImageButton imagebutton;
			ImageView imageview3;
			Object params;
			ImageView imageview1;
			ImageView imageview2;
			// Same close and help buttons as on the score screen, but with this screen's
			// listeners; they too are added outside the panel.
			imagebutton = new MyImageButton(GameView.appContext, R.drawable.ui_close, 0, 0, 0);
			imagebutton.setId(1000001);
			android.widget.RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams(-2, -2);
			layoutparams1.addRule(11);
			addView(imagebutton, layoutparams1);
			imagebutton.setOnClickListener(new HeroCardsCloseListener(this));
			imagebutton = new MyImageButton(GameView.appContext, R.drawable.ui_help, 0, 0, 0);
			imagebutton.setId(1000000);
			android.widget.RelativeLayout.LayoutParams layoutparams2 = new RelativeLayout.LayoutParams(-2, -2);
			layoutparams2.addRule(0, 1000001);
			addView(imagebutton, layoutparams2);
			imagebutton.setOnClickListener(new HeroCardsHelpListener(this));
			imageview3 = new ImageView(GameView.appContext);
			// 0xaf000000 is black at alpha 0xaf, which dims whatever lies behind the panel.
			imageview3.setBackgroundColor(0xaf000000);
			android.view.ViewGroup.LayoutParams layoutparams = new RelativeLayout.LayoutParams(-1, -1);
			relativelayout.addView(imageview3, layoutparams);
			if(heroList != null && heroList.size() >= 3)
			{
				// Card 0 is centred, with card 1 to its left and card 2 to its right, each 50
				// times the graphics scale away from it.
				RelativeLayout relativelayout7 = createCardView(heroList, 0);
				relativelayout7.setId(CARD_BASE_ID);
				params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(13);
				relativelayout.addView(relativelayout7, ((android.view.ViewGroup.LayoutParams) (params)));
				RelativeLayout relativelayout8 = createCardView(heroList, 1);
				relativelayout8.setId(CARD_LEFT_ID);
				params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(15);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(0, CARD_BASE_ID);
				float f1 = 50F * GameGraphics.scale;
				int i1 = (int)f1;
				((android.widget.RelativeLayout.LayoutParams) (params)).setMargins(0, 0, i1, 0);
				relativelayout.addView(relativelayout8, ((android.view.ViewGroup.LayoutParams) (params)));
				RelativeLayout relativelayout9 = createCardView(heroList, 2);
				relativelayout9.setId(CARD_RIGHT_ID);
				params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(15);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(1, CARD_BASE_ID);
				((android.widget.RelativeLayout.LayoutParams) (params)).setMargins(i1, 0, 0, 0);
				relativelayout.addView(relativelayout9, ((android.view.ViewGroup.LayoutParams) (params)));
				// Three bubble pieces are chained along the bottom: the left cap under card 1's
				// left edge, then the description text, then the right cap.
				imageview1 = new ImageView(GameView.appContext);
				imageview1.setId(OPEN_CARD_LEFT);
				int j1 = R.drawable.openspeaking1;
				imageview1.setBackgroundResource(j1);
				params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(12);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(5, CARD_LEFT_ID);
				relativelayout.addView(imageview1, ((android.view.ViewGroup.LayoutParams) (params)));
				String s = buildDescriptionText();
				StyledTextView styledtextview = new StyledTextView(GameView.appContext, s);
				styledtextview.setId(OPEN_CARD_DOC);
				styledtextview.setGravity(17);
				styledtextview.setBackgroundResource(R.drawable.openspeaking2);
				params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(12);
				((android.widget.RelativeLayout.LayoutParams) (params)).addRule(1, OPEN_CARD_LEFT);
				relativelayout.addView(styledtextview, ((android.view.ViewGroup.LayoutParams) (params)));
				imageview2 = new ImageView(GameView.appContext);
				imageview2.setId(OPEN_CARD_RIGHT);
				int k1 = R.drawable.openspeaking3;
				imageview2.setBackgroundResource(k1);
				layoutparams2 = new RelativeLayout.LayoutParams(-2, -2);
				layoutparams2.addRule(12);
				layoutparams2.addRule(1, OPEN_CARD_DOC);
				relativelayout.addView(imageview2, layoutparams2);
				int buttonResource;
				// The button reflects the picks at build time: aboveok with both picks, giveup
				// otherwise, and hidden with none. A change of picks shows only after this panel
				// is rebuilt.
				if(firstHero != null && secondHero != null)
				{
					buttonResource = R.drawable.aboveok;
				} else
				{
					buttonResource = R.drawable.giveup;
				}
				MyImageButton myimagebutton1 = new MyImageButton(GameView.appContext, buttonResource, 0, 0, 0);
				myimagebutton1.setId(ABOVE_BUTTON);
				android.widget.RelativeLayout.LayoutParams layoutparams3 = new RelativeLayout.LayoutParams(-2, -2);
				layoutparams3.addRule(12);
				layoutparams3.addRule(11);
				float f5 = 15F * GameGraphics.scale;
				int i5 = (int)f5;
				layoutparams3.setMargins(0, 0, i5, i5);
				relativelayout.addView(myimagebutton1, layoutparams3);
				if(firstHero == null && secondHero == null)
				{
					myimagebutton1.setVisibility(8);
				}
				myimagebutton1.setOnClickListener(new HireConfirmListener(this));
			}
        }
	}

	/**
	 * Sends nothing while the free hire is available; otherwise it sends at most one message per
	 * 5000 ms. For example, calls 3000 and 6000 ms after a send post only at 6000.
	 */
	@Override
	public final void refreshContent()
	{

        
		if(!isFreeHireAvailable())
        {
	        long l = System.currentTimeMillis();
	        if(l - lastRefreshTime > 5000L)
	        {
				lastRefreshTime = l;
	            // Message code 20071 matches the code passed to the superclass, with arg1 2 and
	            // this page as obj.
	            Message message = GameView.pageHandler.obtainMessage(20071, 2, 0, self());
	            GameView.pageHandler.sendMessage(message);
	        }
        }
	}

	@Override
	public final void resetContent()
	{

	}
	/**
	 * Picks the tip text by how many heroes are chosen: none gives three TIPS1 parts, both gives
	 * TIPS3_1 alone, and exactly one gives five TIPS2 parts with a line break before the last. The
	 * parts alternate between two colour values.
	 */
	public final String buildDescriptionText()
	{
		String s;
		String s1;
		if(firstHero == null && secondHero == null)
		{
			s1 = TextTable.getColoredText(R.string.TEXT_HIRE_HERO_TIPS1_1, 5694975);
			String s2 = (new StringBuilder()).append(s1).append(TextTable.getColoredText(R.string.TEXT_HIRE_HERO_TIPS1_2, 15790120)).toString();
			int i = R.string.TEXT_HIRE_HERO_TIPS1_3;
			int j = 5694975;
			s1 = TextTable.getColoredText(i, j);
			s = (new StringBuilder()).append(s2).append(s1).toString();
		} else
		if(firstHero != null && secondHero != null)
		{
			s = TextTable.getColoredText(R.string.TEXT_HIRE_HERO_TIPS3_1, 5694975);
		} else
		{
			s1 = TextTable.getColoredText(R.string.TEXT_HIRE_HERO_TIPS2_1, 5694975);
			String s5 = (new StringBuilder()).append(s1).append(TextTable.getColoredText(R.string.TEXT_HIRE_HERO_TIPS2_2, 15790120)).toString();
			String s6 = (new StringBuilder()).append(s5).append(TextTable.getColoredText(R.string.TEXT_HIRE_HERO_TIPS2_3, 5694975)).toString();
			String s7 = (new StringBuilder()).append(s6).append(TextTable.getColoredText(R.string.TEXT_HIRE_HERO_TIPS2_4, 15790120)).toString();
			String s8 = (new StringBuilder()).append(s7).append("<br/>").toString();
			s = (new StringBuilder()).append(s8).append(TextTable.getColoredText(R.string.TEXT_HIRE_HERO_TIPS2_5, 5694975)).toString();
		}
		return s;
	}

	/**
	 * Shows the free label when isFreeHireAvailable holds, otherwise "388" plus the money label,
	 * the same 388 that HireHeroActionListener charges.
	 */
	private static String getHirePriceText()
	{
		String s;
		if(isFreeHireAvailable())
		{
			String s1 = TextTable.getText(R.string.TEXT_FREE);
			s = s1;
		} else
		{
			StringBuilder stringbuilder = new StringBuilder("388");
			String s2 = TextTable.getText(R.string.TEXT_MONEY1);
			s = stringbuilder.append(s2).toString();
		}
		return s;
	}

	/**
	 * Needs a non-null currentBattle. It is called only from the loaded branch of buildScorePanel,
	 * or through refreshPrices once that branch has created BAG_TITLE_ID.
	 */
	private static String getFreeCountdownText()
	{
		String s;
		long l = (GameUtils.getServerTime() - GameDataLoader.currentBattle.lastDailyHireTime);
		// Remaining seconds of the 24-hour wait: one hour after the last free hire leaves
		// 86,400,000 - 3,600,000 = 82,800,000 ms, so 82,800 s. Under one second left truncates to
		// 0, and zero or less shows the free label.
		long l1 = 0x5265c00L - l;
		long l2 = l1 / 1000L;
		if(l2 <= 0L)
		{
			String s1 = TextTable.getText(R.string.TEXT_FREE);
			s = s1;
		} else
		{
			StringBuilder stringbuilder = new StringBuilder();
			int i = (int)l2;
			String s2 = GameUtils.formatDuration(i);
			String s3 = GameUtils.colorText(s2, -13247750);
			String s4 = TextTable.formatTextWithArg(R.string.TEXT_HIRE_HERO_FREE, s3);
			s = stringbuilder.append(s4).toString();
		}
		return s;
	}

	/**
	 * Rewrites the countdown and price in place, parsing their markup with Html.fromHtml. Each
	 * view is skipped when absent, as it is while the card-reveal screen shows or before hire data
	 * is loaded.
	 */
	public final void refreshPrices()
	{

        StyledTextView styledtextview = (StyledTextView)findViewById(BAG_TITLE_ID);
        if(styledtextview != null)
        {
            String s = getFreeCountdownText();
            Spanned spanned = Html.fromHtml(s);
            styledtextview.setText(spanned);
        }
        StyledTextView styledtextview1 = (StyledTextView)findViewById(INIT_PRICE_ID);
        if(styledtextview1 != null)
        {
            String s1 = getHirePriceText();
            Spanned spanned1 = Html.fromHtml(s1);
            styledtextview1.setText(spanned1);
        }
	}

	/**
	 * Returns a new ScoreClickListener on each call.
	 */
	private View.OnClickListener createScoreClickListener()
	{
		View.OnClickListener listener = new ScoreClickListener(this);
		return listener;
	}

	/**
	 * Replaces any earlier tips panel with a new full-size TopRankPanel over the whole view, built
	 * from tipsList; a tap on it goes to HireClearListener.
	 */
	public final void showTips()
	{
		RelativeLayout.LayoutParams layoutparams;
		if(tipsPanel != null)
		{
			removeView(tipsPanel);
		}
		TopRankPanel toprankpanel = new TopRankPanel(GameView.appContext, tipsList);
		tipsPanel = toprankpanel;
		layoutparams = new RelativeLayout.LayoutParams(-1, -1);
		addView(tipsPanel, layoutparams);
		View.OnClickListener listener = new HireClearListener(this);
		tipsPanel.setOnClickListener(listener);
	}
}
