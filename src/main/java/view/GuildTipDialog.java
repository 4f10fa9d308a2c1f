/*
 * Builds a bottom-anchored tip panel whose message depends on a tip type from 1 to 15, given to
 * the constructor. rebuild reads the current battle unit to fill the text, loads a background and
 * a portrait bitmap, and then lays out a typewriter text view and two buttons. The buttons are
 * wired to ConfirmClickListener2 and GuildTaskClickListener; both post message 20070 with this
 * dialog, and the confirm listener also acts on the same type. pickRandomType checks the same
 * fifteen types against level, item counts and hero state, and returns one qualifying type at
 * random. The constructor records GameView.startTime, and every listener updates lastActivityTime.
 */
package view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.ItemBag;
import ralronia.guide.ItemData;
import ralronia.guide.Skill;
import ralronia.guide.TextTable;

public final class GuildTipDialog extends HeroSlotLayout
{
	/**
	 * Tip type set by the constructor. rebuild chooses the text from it, and
	 * GuildTaskClickListener chooses the action from it.
	 */
	public int type4 = -1;
	/**
	 * Identify the loaded portrait. rebuild reloads the portrait only when these differ from 34
	 * and 0, so after the first call the same bitmap is reused.
	 */
	public int imageId = -1;
	public int imageSubId = -1;

	/**
	 * Loaded on the first rebuild and kept for later calls. Its height also sizes the text area
	 * and places the upper button.
	 */
	public Bitmap mBackground = null;
	public Bitmap image = null;
	Matrix matrix = new Matrix();

	/**
	 * Passes 20070 to the base class, the same code the button listeners send to the battle
	 * handler along with this dialog.
	 */
	public GuildTipDialog(Context context, int modeId)
	{
		super(context, (short) 20070, false);
		this.type4 = modeId;
		GameView.startTime = System.currentTimeMillis();
	}

	@Override
	public final void resetContent()
	{}

	@Override
	public final void refreshContent()
	{}

	public final void rebuild()
	{
		// Existing children are removed first, so calling rebuild again replaces the layout
		// instead of stacking duplicate views.
		this.removeAllViews();
		this.setOnClickListener(new DialogCloseListener(this));

		// Placeholder text shown when there is no current battle unit, or when type4 is outside
		// 1–15.
		String tips = "...........";

		if (GameDataLoader.currentBattle != null)
		{
			if (type4 == 1)
			{
				tips = TextTable.formatTextWithArg(R.string.TIPS_GUILD_GAME_INSTANCE, String.valueOf(GameDataLoader.currentBattle.combo));
			}
			else if (type4 == 2)
			{
				tips = TextTable.formatTextWithArg(R.string.TIPS_GUILD_GAME_INSTANCE2, String.valueOf(GameDataLoader.currentBattle.combo));
			}
			else if (type4 == 3)
			{
				// Types 3 to 5 show 2 minus the count of items of kind 12, 11 or 5; for example,
				// with one item counted the tip shows 1.
				tips = TextTable.formatTextWithArg(R.string.TIPS_GUILD_MONEY_TREE,
						String.valueOf(2 - GameDataCache
								.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 12)));
			}
			else if (type4 == 4)
			{
				tips = TextTable.formatTextWithArg(R.string.TIPS_GUILD_DIAMOND_GAME,
						String.valueOf(2 - GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE,
								11)));
			}
			else if (type4 == 5)
			{
				tips = TextTable.formatTextWithArg(R.string.TIPS_GUILD_HERO, String.valueOf(2 - GameDataCache
						.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 5)));
			}
			else if (type4 == 6)
			{
				tips = TextTable.getText(R.string.TIPS_GUILD_ITEM_UPGRADE);
			}
			else if (type4 == 7)
			{
				tips = TextTable.getText(R.string.TIPS_GUILD_ITEM_ATTACH);
			}
			else if (type4 == 8)
			{
				tips = TextTable.getText(R.string.TIPS_GUILD_ITEM_GEM);
			}
			else if (type4 == 9)
			{
				tips = TextTable.getText(R.string.TIPS_GUILD_SKILL);
			}
			else if (type4 == 10)
			{
				tips = TextTable.getText(R.string.TIPS_GUILD_HIRE_HERO);
			}
			else if (type4 == 11)
			{
				tips = TextTable.formatTextWithArg(R.string.TIPS_GUILD_HIRE_TOP_HERO,
						String.valueOf(GameDataLoader.currentBattle.shieldPoints));
			}
			else if (type4 == 12)
			{
				// The challenge tip uses a limit of 10 instead of 2, so with 4 items of kind 6
				// counted it shows 6.
				tips = TextTable.formatTextWithArg(R.string.TIPS_GUILD_CHALLENGE, String.valueOf(
						10 - GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 6)));
			}
			else if (type4 == 13)
			{
				tips = TextTable.formatTextWithArg(R.string.TIPS_GUILD_SNATCH,
						String.valueOf(GameDataLoader.currentBattle.combo));
			}
			else if (type4 == 14)
			{
				// Types 14 and 15 share one string but show different remainders: 5 minus partners
				// for type 14, and 3 minus deployed units for type 15.
				tips = TextTable.formatTextWithArg(R.string.TIPS_GUILD_BATTLE_POSTION,
						String.valueOf(5 - GameDataLoader.currentBattle.countPartners()));
			}
			else if (type4 == 15)
			{
				tips = TextTable.formatTextWithArg(R.string.TIPS_GUILD_BATTLE_POSTION,
						String.valueOf(3 - GameDataLoader.currentBattle.countDeployed()));
			}
		}

		if (mBackground == null)
		{
			mBackground = GameGraphics.loadScaledAsset("migu_res/dialog/bg.png",
					GameGraphics.scale);
		}

		// The bounded scale applies only to the portrait; the background uses GameGraphics.scale.
		float boundedScale = GameGraphics.getBoundedScale();
		if (34 != imageId || imageSubId != 0)
		{
			// The old bitmap is held until its replacement is loaded, and is recycled only
			// afterwards if it is not already recycled.
			Bitmap temp = image;
			imageId = 34;
			imageSubId = 0;
			image = GameGraphics.loadScaledAsset("migu_res/dialog/" + imageId + ".png",
					boundedScale);
			if (temp != null && !temp.isRecycled())
				temp.recycle();
		}

		ImageView view = new ImageView(GameView.appContext);
		view.setBackgroundDrawable(new BitmapDrawable(this.mBackground));

		int width = this.mBackground.getWidth();
		int height = this.mBackground.getHeight();

		// The background is sized to its own bitmap and pinned to the bottom; the portrait and
		// text are pinned the same way, so they sit over it.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.addView(view, p);

		// 20 scaled pixels. This value indents the portrait and is subtracted twice from the text
		// box's width and height.
		int margin2 = (int) (20 * GameGraphics.scale);

		if (this.image != null)
		{
			ImageView imageView = new ImageView(GameView.appContext);
			if (this.image != null && !this.image.isRecycled())
			{
				imageView.setBackgroundDrawable(new BitmapDrawable(this.image));
			}

			width = this.image.getWidth();
			height = this.image.getHeight();
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.setMargins(margin2, 0, 0, 0);
			this.addView(imageView, layoutParams);
		}

		// A fifth of the screen width, used twice in the text width, once for each side.
		int margin = GameGraphics.screenWidth / 5;

		final TypewriterTextSized text = new TypewriterTextSized(
				GameView.appContext, tips, 32);

		// Worked example: with a screen width of 1000 and a scale of 1, margin is 200 and margin2
		// is 20. The text is then 1000 − 400 − 40 = 560 wide and starts 40 + 200 − 10 = 230 pixels
		// from the left.
		width = GameGraphics.screenWidth - (margin << 1) - (margin2 << 1);
		height = this.mBackground.getHeight() - (margin2 << 1);
		p = new RelativeLayout.LayoutParams(width, height);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		p.setMargins((margin2 << 1) + margin - (margin2 >> 1), 0, 0, 0);
		this.addView(text, p);

		// The margin variable is reused here as the buttons' 50-scaled-pixel offset from the right
		// and bottom edges.
		margin = (int) (50 * GameGraphics.scale);
		p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		MyImageButton button = new MyImageButton(GameView.appContext, R.drawable.abovecancel);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p.setMargins(0, 0, margin, margin);
		this.addView(button, p);
		// The lower button closes the panel through ConfirmClickListener2, which acts only once
		// the shared text view has finished typing.
		button.setOnClickListener(new ConfirmClickListener2(this, text));

		p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		button = new MyImageButton(GameView.appContext, R.drawable.aboveok);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The upper button's bottom margin is the background height minus twice the offset; for
		// example, a 300-pixel background at scale 1 gives 300 − 100 = 200.
		p.setMargins(0, 0, margin, this.mBackground.getHeight() - (margin << 1));
		this.addView(button, p);
		// Both listeners get the same text view, so either button can check whether the typing has
		// finished.
		button.setOnClickListener(new GuildTaskClickListener(this, text));
	}

	// Picks a random tip type the current player qualifies for, or -1 if none.
	public static int pickRandomType()
	{
		// Without a current unit or its equipment bag, no type can qualify.
		if (GameDataLoader.currentBattle == null)
			return -1;
		BattleUnit unit = GameDataLoader.currentBattle;
		ItemBag bag = GameDataLoader.currentBattle.equipBox;
		if (bag == null)
			return -1;

		ArrayList<Integer> tips = new ArrayList<Integer>();
		// Each type from 1 to 15 is tested once per call, and every qualifying type is added to
		// the list exactly once.
		for (int i = 1; i <= 15; ++i)
		{
			if (i == 1)
			{
				if (unit.level >= 10 && unit.combo >= 6)
				{
					tips.add(i);
				}
				else
				{
					// For types 1 and 2, continue skips the later checks when the condition fails;
					// the other types rely on their own i tests not matching.
					continue;
				}
			}

			if (i == 2)
			{
				if (unit.level >= 22 && unit.combo >= 12)
				{
					tips.add(i);
				}
				else
				{
					continue;
				}
			}

			if (i == 3)
			{
				// Types 3 to 5 qualify while fewer than 2 items of their kind are counted and the
				// level threshold is met. These are the same remainders that rebuild shows.
				int count = GameDataCache.getItemCount(unit.heroId, Integer.MAX_VALUE, 12);
				if (count < 2 && unit.level >= 20)
				{
					tips.add(i);
				}
			}
			if (i == 4)
			{
				int count = GameDataCache.getItemCount(unit.heroId, Integer.MAX_VALUE, 11);
				if (count < 2 && unit.level >= 31)
				{
					tips.add(i);
				}
			}
			if (i == 5)
			{
				int count = GameDataCache.getItemCount(unit.heroId, Integer.MAX_VALUE,
						5);
				if (count < 2 && unit.level >= 35)
				{
					tips.add(i);
				}
			}
			if (i == 6)
			{
				// Type 6 needs at least 50 of item 20001, level 12, and a deployed hero with an
				// item whose bonusCount is below that hero's level minus 2. For example, a level
				// 30 hero with bonusCount 27 qualifies.
				if (bag.countId(20001) >= 50 && unit.level >= 12)
				{
					// Each battle slot is resolved to a hero, and null results are skipped. The
					// first hero that matches adds the type and stops the slot scan.
					for (int j = 0; j < unit.battleSlots.length; ++j)
					{
						BattleUnit hero = unit.resolveUnit(unit.battleSlots[j]);
						if (hero != null && hero.equipBox != null)
						{
							int flag = 0;
							// Only equipment slots 0 to 14 are inspected.
							for (int k = 0; k < 15; ++k)
							{
								ItemData item = hero.equipBox.slotAt(k);
								if (item != null && item.bonusCount < hero.level - 2)
								{
									flag = 1;
									break;
								}
							}

							if (flag == 1)
							{
								tips.add(i);
								break;
							}
						}
					}
				}
			}
			if (i == 7)
			{
				// Type 7 needs at least 10 of item 20050, level 22, and an equipped item whose
				// ratio is below 16.
				if (bag.countId(20050) >= 10 && unit.level >= 22)
				{
					for (int j = 0; j < unit.battleSlots.length; ++j)
					{
						BattleUnit hero = unit.resolveUnit(unit.battleSlots[j]);
						if (hero != null && hero.equipBox != null)
						{
							int flag = 0;
							for (int k = 0; k < 15; ++k)
							{
								ItemData item = hero.equipBox.slotAt(k);
								if (item != null && item.ratio < 16)
								{
									flag = 1;
									break;
								}
							}
							if (flag == 1)
							{
								tips.add(i);
								break;
							}
						}
					}
				}
			}
			if (i == 8)
			{
				// Type 8 needs a pet in the bag, level 32, and an equipped item whose full set is
				// not yet complete.
				if (bag.hasPet() && unit.level >= 32)
				{
					for (int j = 0; j < unit.battleSlots.length; ++j)
					{
						BattleUnit hero = unit.resolveUnit(unit.battleSlots[j]);
						if (hero != null && hero.equipBox != null)
						{
							int flag = 0;
							for (int k = 0; k < 15; ++k)
							{
								ItemData item = hero.equipBox.slotAt(k);
								if (item != null && !item.isFullSetEquipped())
								{
									flag = 1;
									break;
								}
							}
							if (flag == 1)
							{
								tips.add(i);
								break;
							}
						}
					}
				}
			}
			if (i == 9)
			{
				// Type 9 compares each skill's level with the player's level minus 2, not with the
				// hero's own level as type 6 does.
				if (unit.statByType((byte) 17) >= 50000 && unit.level >= 10)
				{
					for (int j = 0; j < unit.battleSlots.length; ++j)
					{
						BattleUnit hero = unit.resolveUnit(unit.battleSlots[j]);
						if (hero != null && hero.skills != null)
						{
							int flag = 0;
							for (int k = 0; k < hero.skills.length; ++k)
							{
								Skill skill = hero.skills[k];
								if (skill != null && skill.level < unit.level - 2)
								{
									flag = 1;
									break;
								}
							}

							if (flag == 1)
							{
								tips.add(i);
								break;
							}
						}
					}
				}
			}

			if (i == 10)
			{
				// Type 10 qualifies at level 10 or above, and at any level when neither the daily
				// hire nor the hire is free.
				if (unit.level >= 10 || (!HireHeroDialog.isDailyFree() && !HireHeroDialog.isHireFree()))
				{
					tips.add(i);
				}
			}

			if (i == 11)
			{
				// Type 11 requires strictly more than 100 shield points; exactly 100 does not
				// qualify.
				if (unit.shieldPoints > 100 && unit.level >= 35)
				{
					tips.add(i);
				}
			}

			if (i == 12)
			{
				int count = GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId,
						Integer.MAX_VALUE, 6);
				if (count < 10 && unit.level >= 25)
				{
					tips.add(i);
				}
			}

			if (i == 13)
			{
				if (unit.combo > 20 && unit.level >= 33)
				{
					tips.add(i);
				}
			}

			if (i == 14)
			{
				// Types 14 and 15 match the remainders rebuild shows: fewer than 5 partners from
				// level 15, and fewer than 3 deployed units from level 25.
				if (unit.level >= 15 && unit.countPartners() < 5)
				{
					tips.add(i);
				}
			}

			if (i == 15)
			{
				if (unit.level >= 25 && unit.countDeployed() < 3)
				{
					tips.add(i);
				}
			}
		}

		// Returns -1 when no type qualified. Otherwise one entry is chosen by random index; for
		// example, with candidates [1, 10, 14] and randomBelow(3) returning 2, the result is 14.
		if (tips.size() == 0)
			return -1;
		return tips.get(GameUtils.randomBelow(tips.size()));
	}

	/**
	 * No overlay is drawn; the panel consists entirely of child views.
	 */
	@Override
	public final void drawOverlay(Canvas canvas, Paint paint)
	{}

}
