/*
 * Shows a hero screen with two containers. The container with id 10000010 holds a scrollable list
 * of the current player's sorted allies; the one with id 10000011 holds the group bonuses linked
 * to the selected hero's cityId. The constructor builds up to five rows with
 * HeroGroupClickListener and attaches HeroListTouchListener2, which appends the remaining rows on
 * the first touch. Both row listeners update selectedHero and call showHeroGroups. Each group row
 * shows its name, a ready marker when both of its templates are owned, its stats and its
 * requirement, while the tab buttons are handled by ActionClickListener.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;
import ralronia.model.SkillEffect;

public final class HeroGroupDialog extends HeroSlotLayout
{
	/**
	 * Tab icon and title drawables for setupLayout; tabTitles[2] is also passed to it as a
	 * separate argument.
	 */
	int[] tabIcons = { R.drawable.array_off,
			R.drawable.zhenfa_off, R.drawable.tab_gayon };

	int[] tabTitles = { R.drawable.title_hero_array,
			R.drawable.title_arrayok, R.drawable.title_gay };

	/**
	 * One listener instance serves every tab and tells the tabs apart by view id.
	 */
	public ActionClickListener actionListener = new ActionClickListener();

	/**
	 * extrasLoaded tells HeroListTouchListener2 whether the remaining heroes have been appended;
	 * morePending stops the constructor loop after five rows. With fewer than five allies, both
	 * are settled at once, so a touch never appends anything.
	 */
	public boolean extrasLoaded = false;
	public boolean morePending = true;

	public HeroGroupDialog(Context context, int heroId)
	{
		super(context, (short) 20059, true);

		int[][] bgs = { { R.drawable.ui_bg3, 300 }, { R.drawable.ui_bg2, 700 } };

		if (GameDataLoader.currentBattle != null)
		{
			// Preselects the card matching heroId; if there is none, the first sorted ally becomes
			// the selection below.
			this.selectedHero = GameDataLoader.currentBattle.findCard(heroId);
		}

		this.setupLayout(context, tabTitles[2], this.tabTitles, bgs, 5,
				this.tabIcons, this.actionListener);
		// If no view has this id, no list is built, but the groups pane is still filled.
		View view = this.findViewById(10000010);
		if (view != null)
		{
			final LinearLayout layout = (LinearLayout) view;
			if (GameDataLoader.currentBattle != null)
			{
				// The container is cleared first, so only the ally list occupies it.
				layout.removeAllViews();
				layout.setOrientation(LinearLayout.VERTICAL);
				int margin = (int) (10 * GameGraphics.scale);
				layout.setPadding(margin, margin, margin,
						(int) (20 * GameGraphics.scale));
				LinearLayout allyLayout = new LinearLayout(GameView.appContext);
				allyLayout.setOrientation(LinearLayout.VERTICAL);

				BattleUnit leader = GameDataLoader.currentBattle;
				ArrayList<BattleUnit> allies = leader.getSortedAllies();

				if (allies.size() < 5)
				{
					this.morePending = false;
					this.extrasLoaded = true;
				}
				for (int i = 0; i < allies.size(); ++i)
				{
					BattleUnit hero = allies.get(i);
					if (i == 0 && this.selectedHero == null)
					{
						this.selectedHero = hero;
					}

					BattleUnit member = allies.get(i);
					HeroGroupClickListener listener = new HeroGroupClickListener(
							this, hero, allyLayout);
					View item = createHeroItem(member, listener);
					allyLayout.addView(item);

					ImageView imageView = new ImageView(GameView.appContext);
					// A spacer 4 scaled pixels tall follows every row, matching the spacer
					// HeroListTouchListener2 appends.
					allyLayout.addView(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, (int)(4 * GameGraphics.scale));

					// Only the first five heroes are added up front; the rest load on first touch.
					if (this.morePending)
					{
						// Example: with eight allies the loop breaks after i = 4, leaving rows 5
						// to 7 for the touch listener, which starts at index 5.
						if (i+1 >= 5)
						{
							this.morePending = false;
							break;
						}
					}
				}

				final ScrollView verticalScroll = new ScrollView(
						GameView.appContext);
				verticalScroll.setSmoothScrollingEnabled(true);
				verticalScroll.setVerticalScrollBarEnabled(false);
				verticalScroll.setHorizontalScrollBarEnabled(false);
				verticalScroll.addView(allyLayout);

				layout.addView(verticalScroll);
				// The touch listener gets the full sorted list and the same inner layout, so it
				// appends rows directly after the fifth.
				verticalScroll.setOnTouchListener(new HeroListTouchListener2(this, allies, allyLayout));
			}
		}
		// Runs even when no list was built; showHeroGroups does nothing for a null hero.
		this.showHeroGroups(this.selectedHero);
	}

	public final void showHeroGroups(BattleUnit hero)
	{
		// Nothing happens if the container is missing or hero is null. Clearing it lets each new
		// selection replace the previous hero's groups.
		View heroGroupView = this.findViewById(10000011);
		if (heroGroupView != null && hero != null)
		{
			final LinearLayout layout = (LinearLayout) heroGroupView;
			layout.removeAllViews();
			layout.setOrientation(LinearLayout.VERTICAL);

			int margin = (int) (10 * GameGraphics.scale);
			layout.setPadding(margin, margin, margin, (int) (20 * GameGraphics.scale));

			LinearLayout innerLayout = new LinearLayout(GameView.appContext);
			innerLayout.setOrientation(LinearLayout.VERTICAL);
			innerLayout.setGravity(Gravity.CENTER_VERTICAL);

			// A null list leaves the container empty. Null entries are skipped, and each group row
			// is followed by a divider image.
			ArrayList<SkillEffect> groups = GameDataCache.getMemberList(hero.cityId);
			if (groups != null)
			{
				for (int i = 0; i < groups.size(); ++i)
				{
					SkillEffect group = groups.get(i);
					if (group != null)
					{
						LinearLayout groupView = createGroupView(group);
						innerLayout.addView(groupView);

						ImageView imageView = new ImageView(GameView.appContext);
						imageView.setBackgroundResource(R.drawable.devide);
						innerLayout.addView(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					}
				}

				final ScrollView scrollView = new ScrollView(GameView.appContext);
				scrollView.setSmoothScrollingEnabled(true);
				scrollView.setVerticalScrollBarEnabled(false);
				scrollView.setHorizontalScrollBarEnabled(false);
				scrollView.addView(innerLayout);

				layout.addView(scrollView);
			}
		}
	}

	@Override
	public final void resetContent()
	{}

	@Override
	public final void refreshContent()
	{}

	@Override
	public final void drawOverlay(Canvas canvas, Paint paint)
	{}

	public static LinearLayout createGroupView(SkillEffect group)
	{
		LinearLayout layout;
		// A null group yields a bare, unconfigured LinearLayout.
		if (group == null)
		{
			layout = new LinearLayout(GameView.appContext);
		}
		else
		{
			layout = new LinearLayout(GameView.appContext);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);

			int margin = (int) (10 * GameGraphics.scale);
			layout.setPadding(margin, margin, 0, margin);

			ImageView imageView = new ImageView(GameView.appContext);
			// The icon drawable is looked up by the name stored in group.duration.
			imageView.setBackgroundResource(GameUtils.getDrawableIdByName(group.duration));
			layout.addView(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			LinearLayout textLayout = new LinearLayout(GameView.appContext);
			textLayout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(textLayout);
			textLayout.setPadding(margin, 0, 0, 0);

			String nameText = GameUtils.colorText(group.name, -12970);
			if (isGroupReady(group))
			{
				nameText += " " + TextTable.getColoredText(R.string.TEXT_HERO_GROUP_READY, 3993740);
			}

			StyledTextView nameView = new StyledTextView(GameView.appContext, nameText, 30);
			nameView.setPadding(0, 0, 0, margin);
			textLayout.addView(nameView);

			String stats = GameUtils.buildAttrText(group.power, group.value);
			StyledTextView statsView = new StyledTextView(GameView.appContext, stats, 25);
			textLayout.addView(statsView);

			// The requirement line is always shown. The extra tip is appended only when the group
			// is not ready and a unit matching targetId is found, and it carries that unit's
			// description.
			String desc = TextTable.formatTextWithArg(R.string.TEXT_HERO_GROUP_REQ, group.description);

			BattleUnit hero = GameDataLoader.currentBattle.findUnitByTemplate(group.targetId);
			if (!isGroupReady(group) && hero != null)
			{
				desc += TextTable.formatTextWithArg(R.string.TEXT_HERO_GROUP_TIPS, hero.getDescription());
			}

			StyledTextView descView = new StyledTextView(GameView.appContext, desc, 25);

			textLayout.addView(descView);
		}
		return layout;
	}

	/**
	 * Ready means the current unit holds both the actor template and the target template. It is
	 * false when the group is null or there is no current unit.
	 */
	public static boolean isGroupReady(SkillEffect group)
	{
		if (group == null || GameDataLoader.currentBattle == null)
			return false;

		return GameDataLoader.currentBattle.hasTemplate(group.actorId)
				&& GameDataLoader.currentBattle.hasTemplate(group.targetId);
	}

    @Override
    protected final void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);
    }

	/**
	 * Handles the three tab buttons by view id: 10000000 sends UI message 20003, 10000001 opens
	 * the matrix panel, and 10000002 does nothing.
	 */
	final class ActionClickListener implements View.OnClickListener
	{
		@Override
		public final void onClick(View v)
		{
			GameView.playScaleAnimation(v, 1.1f);
			
			if (v != null)
			{
				if (v.getId() == 10000000)
				{
					Message msg = GameView.uiHandler.obtainMessage(20003);
					GameView.uiHandler.sendMessage(msg);
				}
				else if (v.getId() == 10000001)
				{
					// Level gate: at level 32 a toast shows the minimum of 33; at level 33 or
					// above the panel replaces the page and is refreshed.
					if (GameDataLoader.currentBattle != null && GameDataLoader.currentBattle.level >= 33)
					{
						MatrixPanel panel = new MatrixPanel(GameView.appContext);
						MainActivity.gameView.replacePage(panel);
						panel.refreshAll();
					}
					else
					{
						String tips = TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "33");
  						GameView.showToast(tips);
					}
				}
				else if (v.getId() == 10000002)
				{
				}
			}
		}
	}
}
