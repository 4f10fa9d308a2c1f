package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.ItemData;
import ralronia.guide.TextTable;
import ralronia.model.ConfigEntry;
import ralronia.model.ItemUpgrade;
import ralronia.model.UpgradeRule;

public final class EquipUpgradeView extends HeroSlotLayout implements View.OnClickListener {

	public static final int tabSculpt = 1;
	public static final int tabInlay = 2;
	public static final int tabUpgrade = 3;
	public static final int tabBuildup = 4;

	static final int[] tabIds = { tabUpgrade, tabInlay, tabSculpt };
	static final int[] tabLevels = { 12, 22, 30 };
	static final int[] tabIcons = { R.drawable.ui_buildup, R.drawable.ui_item_attach2, R.drawable.ui_item_attach };
	static final int[] titleIcons = { R.drawable.title_upgrade, R.drawable.title_upgrade, R.drawable.title_upgrade };

	public int currentTab = tabUpgrade;
	public BattleUnit equipItem = null;
	public BattleUnit selectedUnit = null;
	public BattleUnit selectedRole = null;
	public int actionPos = 5;
	public int selectedSlot = -1;
	public boolean fewHeroes = false;
	public ItemUpgrade selectedItem = null;
	public ItemUpgrade previewItem = null;
	public UpgradeRule selectedEquip = null;
	public ItemData selectedEquipment = null;
	public MyImageButton equipButton = null;
	public MyImageButton yuanbaoButton = null;
	public MyImageButton sculptButton = null;
	public MyImageButton sculptEquipButton = null;
	public RelativeLayout popupLayout = null;
	private String lastRequest = null;

	public EquipUpgradeView(Context context, int tab) {
		super(context, (short) 20005, true);
		int[][] columns = { { 0, 260 }, { 1, 300 }, { 2, 440 } };
		setupLayout(context, titleIcons[0], titleIcons, columns, 5, tabIcons, this);
		currentTab = tab;
		selectedUnit = GameDataLoader.currentBattle;
		equipItem = selectedUnit;
		selectedHero = selectedUnit;
		LinearLayout detail = (LinearLayout) findViewById(10000012);
		if (detail != null) {
			detail.setOnClickListener(new IdleResetListener(this));
		}
	}

	public final View rootView() {
		return this;
	}

	public final void showPanel(int tab) {
		currentTab = tab;
		for (int i = 0; i < tabIds.length; i++) {
			if (tabIds[i] == tab) {
				refreshButtons(tabIcons, i, this);
			}
		}
		showHeroList();
		showCurrentTab();
	}

	private void showHeroList() {
		LinearLayout column = (LinearLayout) findViewById(10000010);
		BattleUnit leader = GameDataLoader.currentBattle;
		if (column == null || leader == null) {
			return;
		}
		column.removeAllViews();
		ScrollView scroll = new ScrollView(GameView.appContext);
		scroll.setVerticalScrollBarEnabled(false);
		column.addView(scroll, new LinearLayout.LayoutParams(-1, -1));
		LinearLayout list = new LinearLayout(GameView.appContext);
		list.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(list, -1, -2);
		int gap = (int) (4.0F * GameGraphics.scale);

		list.addView(createHeroItemSimple(leader, new SelectItemClickListener3(this, list)));
		list.addView(new ImageView(GameView.appContext), -2, gap);
		ArrayList heroes = BattleUnit.sortedCards();
		fewHeroes = heroes == null || heroes.size() <= 4;
		if (heroes != null) {
			for (int i = 0; i < heroes.size() && i < 4; i++) {
				BattleUnit hero = (BattleUnit) heroes.get(i);
				list.addView(createHeroItemSimple(hero, new SelectItemWithSlotClickListener(this, hero, list)));
				list.addView(new ImageView(GameView.appContext), -2, gap);
			}
			if (!fewHeroes) {
				scroll.setOnTouchListener(new ItemListExpandTouchListener(this, heroes, list));
			}
		}
	}

	public final void showCurrentTab() {
		equipItem = selectedUnit;
		selectedHero = selectedUnit;
		selectedIndex = (short) actionPos;
		selectedSlot = -1;
		if (currentTab == tabInlay) {
			showHeroPortraits(selectedUnit, MODE_STAR);
			showSculptDetail(selectedUnit, null);
		} else if (currentTab == tabSculpt) {
			showHeroPortraits(selectedUnit, MODE_SKILL);
			ItemData item = equipAt(selectedUnit, actionPos);
			if (item != null) {
				request(GameDataLoader.buildPetPosUrl(petIdOf(selectedUnit), actionPos, String.valueOf(actionPos)));
			}
			showGemSlots(selectedUnit);
		} else {
			showHeroPortraits(selectedUnit, MODE_LEVEL);
			showUpgradeDetail(selectedUnit, null);
		}
	}

	private static ItemData equipAt(BattleUnit unit, int pos) {
		if (unit == null || unit.equipBox == null) {
			return null;
		}
		return unit.equipBox.slotAt(pos);
	}

	private static int petIdOf(BattleUnit unit) {
		if (unit == null || unit == GameDataLoader.currentBattle) {
			return 0;
		}
		return unit.heroId;
	}

	private void request(String url) {
		if (url != null && !url.equals(lastRequest)) {
			lastRequest = url;
			GameView.queueMessage(url);
		}
	}

	public final void showHeroPortraits(BattleUnit unit, int mode) {
		LinearLayout column = (LinearLayout) findViewById(10000011);
		if (column == null) {
			return;
		}
		column.removeAllViews();
		column.setOrientation(LinearLayout.VERTICAL);
		if (unit == null || unit.equipBox == null) {
			return;
		}
		int pad = (int) (10F * GameGraphics.scale);
		for (int i = 0; i < TextTable.equipSlotNames.length; i++) {
			ItemData item = unit.equipBox.slotAt(i);
			LinearLayout row = new LinearLayout(GameView.appContext);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, 0, 0, 0);
			row.setBackgroundResource(i == actionPos ? R.drawable.ui_heroportrait_on : R.drawable.ui_heroportrait);
			String text = TextTable.equipSlotNames[i];
			if (item != null) {
				ImageView icon = new ImageView(GameView.appContext);
				icon.setBackgroundResource(GameUtils.getCardIcon(item));
				row.addView(icon, -2, -2);
				if (mode == MODE_STAR) {
					text = item.name + "<br/>" + TextTable.formatTextWithArg(R.string.TIPS_STAR, String.valueOf(item.ratio + 1));
				} else if (mode == MODE_SKILL) {
					text = item.name + "<br/>" + (item.attributes == null ? 0 : item.attributes.size()) + "/" + item.rank;
				} else {
					text = item.name + "<br/>" + TextTable.getText(R.string.TEXT_LEVEL) + " " + (item.bonusCount + 1);
				}
				row.setOnClickListener(new EquipSlotClickListener(i));
			}
			StyledTextView label = new StyledTextView(GameView.appContext, text, 26);
			label.setPadding(pad, 0, 0, 0);
			row.addView(label, -2, -2);
			column.addView(row, new LinearLayout.LayoutParams(-1, 0, 1.0F));
			if (item != null) {
				playEffect(unit, row, item, mode);
			}
		}
	}

	private LinearLayout prepareDetail(String result) {
		LinearLayout detail = (LinearLayout) findViewById(10000012);
		if (detail == null) {
			return null;
		}
		detail.removeAllViews();
		detail.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (20F * GameGraphics.scale);
		detail.setPadding(pad, pad, pad, pad);
		StyledTextView info = new StyledTextView(GameView.appContext, result == null ? "" : result, 28);
		info.setId(100016);
		detail.addView(info, -1, -2);
		return detail;
	}

	private static LinearLayout addButtonRow(LinearLayout detail) {
		LinearLayout buttons = new LinearLayout(GameView.appContext);
		buttons.setGravity(Gravity.CENTER);
		detail.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
		return buttons;
	}

	private static String requirementText(int reqItem, int reqCount, int reqMoney1, int reqMoney3) {
		StringBuffer text = new StringBuffer();
		if (reqItem > 0 && reqCount > 0) {
			text.append("<br/>").append(GameDataLoader.getItemName(reqItem)).append("X").append(reqCount);
		}
		if (reqMoney3 > 0) {
			text.append("<br/>").append(TextTable.getText(R.string.TAG_MONEY3)).append(":&nbsp;").append(reqMoney3);
		}
		if (reqMoney1 > 0) {
			text.append("<br/>").append(TextTable.getText(R.string.TAG_MONEY1)).append(":&nbsp;").append(reqMoney1);
		}
		return text.toString();
	}

	public final void showUpgradeDetail(BattleUnit unit, String result) {
		LinearLayout detail = prepareDetail(result);
		if (detail == null) {
			return;
		}
		ItemData item = equipAt(unit, actionPos);
		if (item == null) {
			((StyledTextView) detail.findViewById(100016)).setText(Html.fromHtml(TextTable.getColoredText(R.string.TEXT_NO_UPGRADE_INFO, 16409650)));
			return;
		}
		ItemUpgrade next = GameDataCache.findUpgrade(item.id, item.bonusCount + 2);
		if (next == null) {
			request(GameDataLoader.buildPetLevelUrl(petIdOf(unit), actionPos, item.bonusCount + 2));
		}
		String text = GameUtils.orangeText(item.name) + "<br/>" + TextTable.getText(R.string.TEXT_LEVEL) + "&nbsp;" + (item.bonusCount + 1);
		if (next != null) {
			text = text + " -> " + next.level + "<br/>" + next.note
					+ requirementText(next.reqItem, next.reqCount, next.reqMoney1, next.reqMoney3);
		}
		detail.addView(new StyledTextView(GameView.appContext, text, 28), new LinearLayout.LayoutParams(-1, 0, 1.0F));

		LinearLayout buttons = addButtonRow(detail);
		equipButton = new MyImageButton(GameView.appContext, R.drawable.upgrade);
		equipButton.setOnClickListener(new UpgradeClickListener3(this, next));
		buttons.addView(equipButton);
		int count = 0;
		int maxCount = 0;
		if (GameDataLoader.currentBattle != null) {
			count = GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 2);
			maxCount = GameDataCache.getMappedValue(2, GameDataLoader.currentBattle.vipLevel);
		}
		yuanbaoButton = new MyImageButton(GameView.appContext, R.drawable.yuanbao);
		yuanbaoButton.setOnClickListener(new UpgradeClickListener2(this, next, count, maxCount));
		buttons.addView(yuanbaoButton);
		MyImageButton buildupButton = new MyImageButton(GameView.appContext, R.drawable.ondstepupgrade);
		buildupButton.setOnClickListener(new VipCheckClickListener(this, unit, item));
		buttons.addView(buildupButton);
	}

	public final void showSculptDetail(BattleUnit unit, String result) {
		LinearLayout detail = prepareDetail(result);
		if (detail == null) {
			return;
		}
		ItemData item = equipAt(unit, actionPos);
		if (item == null) {
			((StyledTextView) detail.findViewById(100016)).setText(Html.fromHtml(TextTable.getColoredText(R.string.TEXT_NO_ATTACH_INFO, 16409650)));
			return;
		}
		int index = item.ratio + 1 + 1;
		UpgradeRule rule = GameDataCache.findPageEntry(index);
		if (rule == null) {
			request(GameDataLoader.buildPetGradeUrl(petIdOf(unit), index / 20 + (index % 20 > 0 ? 1 : 0)));
		}
		String text = GameUtils.orangeText(item.name) + "<br/>" + TextTable.formatTextWithArg(R.string.TIPS_STAR, String.valueOf(item.ratio + 1));
		if (rule != null) {
			text = text + " -> " + (item.ratio + 2) + "&nbsp;" + rule.rate + "%<br/>" + (rule.description == null ? "" : rule.description)
					+ requirementText(rule.reqItem, rule.reqItemCount, rule.reqMoney1, rule.reqMoney3);
		}
		detail.addView(new StyledTextView(GameView.appContext, text, 28), new LinearLayout.LayoutParams(-1, 0, 1.0F));

		LinearLayout buttons = addButtonRow(detail);
		sculptEquipButton = new MyImageButton(GameView.appContext, R.drawable.upgrade);
		sculptEquipButton.setOnClickListener(new AttachItemClickListener(this, rule, unit, item));
		buttons.addView(sculptEquipButton);
		int count = 0;
		int maxCount = 0;
		if (GameDataLoader.currentBattle != null) {
			count = GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 3);
			maxCount = GameDataCache.getMappedValue(3, GameDataLoader.currentBattle.vipLevel);
		}
		sculptButton = new MyImageButton(GameView.appContext, R.drawable.yuanbao);
		sculptButton.setOnClickListener(new AttachWithCostClickListener(this, rule, unit, count, maxCount, item));
		buttons.addView(sculptButton);
	}

	public final void showGemSlots(BattleUnit unit) {
		LinearLayout detail = prepareDetail(null);
		if (detail == null) {
			return;
		}
		ItemData item = equipAt(unit, actionPos);
		if (item == null) {
			((StyledTextView) detail.findViewById(100016)).setText(TextTable.getText(R.string.TIPS_NO_GEM));
			return;
		}
		((StyledTextView) detail.findViewById(100016)).setText(Html.fromHtml(GameUtils.orangeText(item.name)));
		LinearLayout sockets = new LinearLayout(GameView.appContext);
		sockets.setGravity(Gravity.CENTER);
		detail.addView(sockets, new LinearLayout.LayoutParams(-1, -2));
		for (int i = 0; i < item.rank; i++) {
			ConfigEntry gem = item.getSubItem(i);
			LinearLayout holder = new LinearLayout(GameView.appContext);
			holder.setOrientation(LinearLayout.VERTICAL);
			holder.setGravity(Gravity.CENTER_HORIZONTAL);
			LayeredBackgroundLayout socket = new LayeredBackgroundLayout(GameView.appContext, R.drawable.xiangqianbg, 0, 0);
			socket.setId(800000 + i);
			socket.setOnClickListener(new GemSocketClickListener(i));
			holder.addView(socket, -2, -2);
			if (gem != null) {
				holder.addView(new StyledTextView(GameView.appContext, gem.name, 24), -2, -2);
			}
			sockets.addView(holder, new LinearLayout.LayoutParams(0, -2, 1.0F));
		}
		ScrollView scroll = new ScrollView(GameView.appContext);
		scroll.setVerticalScrollBarEnabled(false);
		detail.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1.0F));
		LinearLayout gemList = new LinearLayout(GameView.appContext);
		gemList.setId(100017);
		gemList.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(gemList, -1, -2);
		refreshGemList();
	}

	public final void refreshGemList() {
		LinearLayout gemList = (LinearLayout) findViewById(100017);
		if (gemList == null) {
			return;
		}
		gemList.removeAllViews();
		ItemData item = equipAt(selectedUnit, actionPos);
		if (item == null || GameDataLoader.currentBattle == null || GameDataLoader.currentBattle.equipBox == null) {
			return;
		}
		ConfigEntry gemBox = selectedSlot < 0 ? null : item.getSubItem(selectedSlot);
		if (gemBox != null) {
			MyImageButton removeButton = new MyImageButton(GameView.appContext, R.drawable.abovecancel);
			removeButton.setOnClickListener(new ItemUseClickListener(this, selectedUnit, item, gemBox));
			LinearLayout removeRow = new LinearLayout(GameView.appContext);
			removeRow.setGravity(Gravity.CENTER);
			removeRow.addView(removeButton);
			gemList.addView(removeRow, -1, -2);
		}
		List gems = GameDataLoader.currentBattle.equipBox.listPets();
		if (gems.size() == 0) {
			gemList.addView(new StyledTextView(GameView.appContext, TextTable.getText(R.string.TIPS_NO_GEM)), -1, -2);
			return;
		}
		int pad = (int) (6F * GameGraphics.scale);
		for (int i = 0; i < gems.size(); i++) {
			ItemData gem = (ItemData) gems.get(i);
			LinearLayout row = new LinearLayout(GameView.appContext);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			row.setBackgroundResource(R.drawable.ui_heroportrait);
			ImageView icon = new ImageView(GameView.appContext);
			icon.setBackgroundResource(GameUtils.getCardIcon(gem));
			row.addView(icon, -2, -2);
			row.addView(new StyledTextView(GameView.appContext, gem.name + "X" + GameDataLoader.currentBattle.equipBox.countId(gem.id), 26), -2, -2);
			row.setOnClickListener(new GemBoxApplyClickListener(this, selectedUnit, gemBox, item, gem));
			gemList.addView(row, -1, -2);
		}
	}

	public final void showUpgradePopup(BattleUnit unit, ItemData slot) {
		if (popupLayout != null) {
			removeView(popupLayout);
		}
		popupLayout = new RelativeLayout(GameView.appContext);
		ImageView bg = new ImageView(GameView.appContext);
		bg.setOnClickListener(new IdleResetListener(this));
		popupLayout.addView(bg, new RelativeLayout.LayoutParams(-1, -1));
		addView(popupLayout, new RelativeLayout.LayoutParams(-1, -1));
		refresh();
		if (slot != null) {
			lastRequest = null;
			request(GameDataLoader.buildPetFeedUrl(petIdOf(unit), slot.id));
		}
	}

	public final void refresh() {
		if (popupLayout == null) {
			return;
		}
		View old = popupLayout.findViewById(100018);
		if (old != null) {
			popupLayout.removeView(old);
		}
		BorderLayout box = new BorderLayout(GameView.appContext, 2);
		box.setId(100018);
		int width = GameGraphics.centerX - (GameGraphics.centerX >> 3);
		int height = GameGraphics.centerY - (GameGraphics.centerY >> 3);
		RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(width, height);
		boxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		popupLayout.addView(box, boxParams);

		int padding = (int) (30 * GameGraphics.scale);
		String text = TextTable.getText(R.string.TEXT_NO_UPGRADE_INFO);
		if (selectedItem != null) {
			text = TextTable.getText(R.string.TEXT_LEVEL) + "&nbsp;" + selectedItem.level + "<br/>" + selectedItem.note
					+ requirementText(selectedItem.reqItem, selectedItem.reqCount, selectedItem.reqMoney1, selectedItem.reqMoney3);
		}
		StyledTextView label = new StyledTextView(GameView.appContext, text, 30);
		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(-2, -2);
		labelParams.setMargins(padding, padding, padding, 0);
		box.addView(label, labelParams);

		ImageView ok = new ImageView(GameView.appContext);
		ok.setBackgroundResource(R.drawable.aboveok);
		ok.setOnClickListener(new UpgradeItemClickListener(this));
		RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(-2, -2);
		okParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		okParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		okParams.setMargins(padding, 0, 0, padding);
		box.addView(ok, okParams);

		ImageView cancel = new ImageView(GameView.appContext);
		cancel.setBackgroundResource(R.drawable.abovecancel);
		cancel.setOnClickListener(new ClosePanelListener(this));
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(-2, -2);
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		cancelParams.setMargins(0, 0, padding, padding);
		box.addView(cancel, cancelParams);
	}

	@Override
	public final void onClick(View view) {
		int index = view.getId() - 10000000;
		if (index < 0 || index >= tabIds.length || GameDataLoader.currentBattle == null) {
			return;
		}
		GameView.playScaleAnimation(view, 1.1F);
		if (GameDataLoader.currentBattle.level < tabLevels[index]) {
			GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, String.valueOf(tabLevels[index])));
			return;
		}
		showPanel(tabIds[index]);
	}

	@Override
	public final HeroSlotLayout self() {
		return this;
	}

	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
	}

	@Override
	public final void refreshContent() {
	}

	@Override
	public final void resetContent() {
		equipButton = null;
		yuanbaoButton = null;
		sculptButton = null;
		sculptEquipButton = null;
		popupLayout = null;
	}

	final class EquipSlotClickListener implements View.OnClickListener {
		final int pos;

		EquipSlotClickListener(int pos) {
			this.pos = pos;
		}

		@Override
		public final void onClick(View view) {
			GameView.playScaleAnimation(view, 1.1F);
			actionPos = pos;
			showCurrentTab();
		}
	}

	final class GemSocketClickListener implements View.OnClickListener {
		final int slot;

		GemSocketClickListener(int slot) {
			this.slot = slot;
		}

		@Override
		public final void onClick(View view) {
			GameView.playScaleAnimation(view, 1.1F);
			LinearLayout sockets = (LinearLayout) ((View) view.getParent()).getParent();
			for (int i = 0; i < sockets.getChildCount(); i++) {
				sockets.getChildAt(i).setBackgroundResource(0);
			}
			((View) view.getParent()).setBackgroundResource(R.drawable.ui_heroportrait_on);
			selectedSlot = slot;
			refreshGemList();
		}
	}
}
