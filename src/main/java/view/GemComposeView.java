/*
 * Gem combining screen. The left pane lists gems from the current battle unit's equipment box, and
 * the right pane shows the selected gem, the gem it becomes and compose-one and compose-all
 * buttons. selectedIndex is state shared with the listeners: list clicks and successful composes
 * set it, updateList validates it against each entry's subType, and updateDetail reads the slot at
 * that index. composeGem is the static step that checks a gem has at least three units and a known
 * target, then builds and executes a shop command; on success it queues the command in the backlog
 * and sends a log report. Callers rebuild with updateList before updateDetail, so the detail pane
 * reads the already-validated index.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.ItemBag;
import ralronia.guide.ItemData;
import ralronia.guide.TextTable;

public final class GemComposeView extends HeroSlotLayout {
	/**
	 * Only element 0 is used as the title icon, while the whole array is also handed to
	 * setupLayout.
	 */
	int titleIcons[] = { R.drawable.title_diamond };

	/**
	 * Passed to setupLayout. Every click it receives just records user activity.
	 */
	ComposeTimeListener timeListener = new ComposeTimeListener();

	public GemComposeView(Context context) {
		super(context, (short) 20007, true);
		int layout[][] = {
				{ R.drawable.ui_bg3,
						350},
				{ R.drawable.ui_bg2, 650} };
		setupLayout(context, titleIcons[0], titleIcons, layout, 5, null,
				timeListener);
	}

	/**
	 * 合成宝石
	 */
	public static int composeGem(ItemData slot, byte mode, StringBuffer buffer) {
		// The result is 1 on success and -3 on every failure. A null buffer is replaced by a local
		// one, so any message written is dropped.
		byte result = 0;
		if (buffer == null) buffer = new StringBuffer();
		// With no battle unit or equipment box the call fails before writing a message, so callers
		// that toast only a non-empty buffer stay silent.
		if(GameDataLoader.currentBattle == null || GameDataLoader.currentBattle.equipBox == null)
		{
			result = -3;
			return result;
		}
		if(slot == null)
		{
			buffer.append(TextTable.getText(R.string.ERROR_NO_SUCH_ITEM));
			result = -3;
			return result;
		}
		// Integer division: a quantity below three, such as 2/3 = 0, means nothing can be
		// composed.
		if(slot.quantity/3 == 0)
		{
			buffer.append(TextTable.getText(R.string.TIPS_COMPOSE_NOT_ENOUGH_ITEM));
			result = -3;
			return result;
		}
		int entryId;
		short upid;
		// The target item is found from the gem id through getLevel. If it has no item data, the
		// call fails with the same DESC2 text that updateDetail shows when a gem has no target.
		entryId = GameDataCache.getLevel(slot.id);
		if (GameDataCache.getItemData(entryId) == null) {
			buffer.append(TextTable.getText(R.string.TIPS_COMPOSE_GEM_DESC2));
			result = -3;
			return result;
		} else {
			// The id is split into 16-bit halves: the upper half becomes upid and the lower half
			// the next command argument. For example, 0x00050002 gives 5 and 2.
			upid = (short) ((slot.id >> 16) & 0xFFFF);
		}
		GameCommand node = GameCommand.createShop((byte) 7,
				mode, (byte) 0, upid, (short) (slot.id & 0xFFFF),
				GameDataLoader.currentBattle.heroId);

		// Only a positive execute() result counts as success. Only successful commands are kept in
		// the backlog and reported.
		result = (byte) (node.execute() > 0 ? 1 : -3);
		if (result >= 0) {
			GameCommand.backlog.addElement(node);
			GameDataLoader.sendLogReport(true, (byte) 6);
		}
		return result;
	}

	final class ComposeTimeListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			GameView.lastActivityTime = System.currentTimeMillis();
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Clearing the index to -1 makes updateList fall back to the first listed gem. updateDetail
	 * then reads the index that updateList settled on.
	 */
	public final void refresh() {
		this.selectedIndex = -1;
		updateList();
		updateDetail(null);
	}

	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
		return;
	}

	@Override
	public final void refreshContent() {}

	@Override
	public final void resetContent() {}

	public final void updateDetail(String notification) {
		// Without a battle unit or equipment box both panes are left untouched.
		if(GameDataLoader.currentBattle == null || GameDataLoader.currentBattle.equipBox == null)
			return;
		LinearLayout layout = (LinearLayout) findViewById(10000011);
		if(layout != null)
		{
			BattleUnit unit = GameDataLoader.currentBattle;
			ItemData slot = unit.equipBox.slotAt(selectedIndex);
			// When no gem is at the index, a centred hint is added and a popup is shown instead of
			// the comparison.
			if (slot == null) {
				layout.setGravity(Gravity.CENTER);
				layout.addView(new StyledTextView(GameView.appContext, TextTable.getText(R.string.TIPS_NO_GEM)
						+ "<BR>" + TextTable.getText(R.string.TIPS_COMPOSE_GEM_DESC3)));
				GameView.showPopupAt(LackDialog.TYPE_IRON, 3, type);
			} else {
				// 清除自己
				layout.removeAllViews();
				layout.setOrientation(LinearLayout.VERTICAL);
				int mapValue = GameDataCache.getLevel(slot.id);
				ItemData itemData = GameDataCache.getItemData(mapValue);
				// Data is treated as not ready when the target lookup fails and the gem id is not
				// cached. In that case a loading view is shown and a type query is queued, with
				// flag set to 1 only while the cache's id list is empty. A cached id with no
				// target falls through to the DESC2 text.
				if ((!(mapValue > 0 && itemData != null)) && !GameDataCache.containsId(slot.id)) {
					// 数据未就绪时显示加载中并请求数据
					int flag = (GameDataCache.idList.size() == 0) ? 1 : 0;
					GameView.showLoadingView(layout, GameView.appContext);
					GameView.queueMessage(GameDataLoader.buildItemTypeQuery(slot.id, flag));
					return;
				}
				// The rows are weighted 20/44/10/26 for title, gems, text and buttons. The gem row
				// and the button row both split 43/14/43, so each button sits under the left gem,
				// the arrow or the right gem.
				GameView.removeLoadingView(layout);
				LinearLayout diamondTopLayout = new LinearLayout(
						GameView.appContext);
				LinearLayout diamondMiddleLayout = new LinearLayout(
						GameView.appContext);
				LinearLayout textInfoLayout = new LinearLayout(
						GameView.appContext);
				LinearLayout diamondBottomLayout = new LinearLayout(
						GameView.appContext);
				// The bottom padding is twice the scaled 10: at scale 1.5 it is 15<<1 = 30.
				diamondBottomLayout.setPadding(0, 0, 0, (int) (10*GameGraphics.scale)<<1);
				layout.addView(diamondTopLayout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 0, 20));
				layout.addView(diamondMiddleLayout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 0, 44));
				layout.addView(textInfoLayout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 0, 10));
				layout.addView(diamondBottomLayout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 0, 26));
				// title
				ImageView diamondBackgroundImageView = new ImageView(
						GameView.appContext);
				diamondBackgroundImageView
						.setBackgroundResource(R.drawable.diamondtitle);

				diamondTopLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				diamondTopLayout.addView(diamondBackgroundImageView);
				// diamond
				LinearLayout leftDiamondLayout = new LinearLayout(
						GameView.appContext);
				LinearLayout arrowCenterLayout = new LinearLayout(
						GameView.appContext);
				LinearLayout rightDiamondLayout = new LinearLayout(
						GameView.appContext);

				diamondMiddleLayout.addView(leftDiamondLayout, new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.FILL_PARENT, 43));
				diamondMiddleLayout.addView(arrowCenterLayout, new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.FILL_PARENT, 14));
				diamondMiddleLayout.addView(rightDiamondLayout, new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.FILL_PARENT, 43));

				LinearLayout leftFlickButtonLayout = new LinearLayout(
						GameView.appContext);
				LinearLayout arrowFlickButtonLayout = new LinearLayout(
						GameView.appContext);
				LinearLayout rightFlickButtonLayout = new LinearLayout(
						GameView.appContext);

				diamondBottomLayout.addView(leftFlickButtonLayout, new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.FILL_PARENT, 43));
				diamondBottomLayout.addView(arrowFlickButtonLayout, new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.FILL_PARENT, 14));
				diamondBottomLayout.addView(rightFlickButtonLayout, new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.FILL_PARENT, 43));

				
				leftDiamondLayout.setGravity(Gravity.CENTER);
				leftDiamondLayout.setOrientation(LinearLayout.VERTICAL);

				arrowCenterLayout.setGravity(Gravity.CENTER);

				rightDiamondLayout.setGravity(Gravity.CENTER);
				rightDiamondLayout.setOrientation(LinearLayout.VERTICAL);

				leftFlickButtonLayout.setGravity(Gravity.CENTER);
				leftFlickButtonLayout.setOrientation(LinearLayout.VERTICAL);

				arrowFlickButtonLayout.setGravity(Gravity.CENTER);

				rightFlickButtonLayout.setGravity(Gravity.CENTER);
				rightFlickButtonLayout
						.setOrientation(LinearLayout.VERTICAL);

				textInfoLayout.setGravity(Gravity.CENTER);
				
				int actualIconId = GameUtils.getCardIcon(slot);
				
				StringBuffer sb = new StringBuffer();
				// This HTML shows the tier-coloured name, "X" and the total count of this id in
				// the box, followed by the second attribute line.
				sb.append(GameUtils.colorText(slot.name, GameUtils.colorForTier(slot.grade)))
				.append("X").append(unit.equipBox.countId(slot.id)).append("<br/>")
				.append(GameUtils.buildAttrText(slot.attrType2, slot.attrValue2));
				String html = sb.toString();
				
				leftDiamondLayout.addView(new LayeredBackgroundLayout(GameView.appContext, R.drawable.diamondbg, actualIconId, 0));
				leftDiamondLayout.addView(new StyledTextView(GameView.appContext, html, 32), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The arrow, target gem and compose buttons appear only when a target item exists.
				// Otherwise the text row shows the DESC2 message with the gem's name.
				if(itemData != null)
				{
					// Both listeners capture these same objects, so they compose from the slot as
					// it was when this pane was built.
					final ItemData SOURCE_DATA = slot;
					final ItemData TARGET_DATA = itemData;
					 
					ImageView textArrowRightImageView = new ImageView(
							GameView.appContext);
						
					textArrowRightImageView
							.setBackgroundResource(R.drawable.icon_ui_arrow_right);
					arrowCenterLayout.addView(textArrowRightImageView);
					
					actualIconId = GameUtils.getCardIcon(itemData);
					
					sb = new StringBuffer();
					sb.append(GameUtils.colorText(itemData.name, GameUtils.colorForTier(itemData.grade)))
					.append("<br/>").append(GameUtils.buildAttrText(itemData.attrType2,
							itemData.attrValue2));
					
					html = sb.toString();
					
					rightDiamondLayout.addView(new LayeredBackgroundLayout(GameView.appContext, R.drawable.diamondbg, actualIconId, 0));
					rightDiamondLayout.addView(new StyledTextView(GameView.appContext, html, 32), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
					// text
					html = TextTable.formatTextWithTwoArgs(
							R.string.TIPS_COMPOSE_GEM_DESC1,
							GameUtils.highlightText(slot.name),
							GameUtils.highlightText(itemData.name));
					// compose one
					ImageView composeOneFlickButtonLayout = new ImageView(GameView.appContext);
					// The compose-one button sits under the source gem, and the compose-all button
					// sits under the target gem.
					composeOneFlickButtonLayout.setBackgroundResource(R.drawable.buttonfire);
					MyImageButton composeOneBtnImg = new MyImageButton(GameView.appContext, R.drawable.one, 0,0,0);
					composeOneBtnImg.setOnClickListener(new ComposeOneListener(this,SOURCE_DATA, TARGET_DATA));
					leftFlickButtonLayout.addView(composeOneFlickButtonLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
					leftFlickButtonLayout.addView(composeOneBtnImg, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// compose all
					ImageView composeAllFlickButtonLayout = new ImageView(GameView.appContext);
					composeAllFlickButtonLayout.setBackgroundResource(R.drawable.buttonfire);
					MyImageButton composeAllBtnImg = new MyImageButton(GameView.appContext, R.drawable.all,0,0,0);
					composeAllBtnImg.setOnClickListener(new ComposeAllListener(this,SOURCE_DATA, TARGET_DATA));

					rightFlickButtonLayout.addView(composeAllFlickButtonLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
					rightFlickButtonLayout.addView(composeAllBtnImg, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					
				} else {
					html = TextTable.formatTextWithArg(R.string.TIPS_COMPOSE_GEM_DESC2, GameUtils.highlightText(slot.name));
				}
				textInfoLayout.addView(new StyledTextView(GameView.appContext, html, 32), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
		}
	}
	
	/**
	 * The list is rebuilt from listPets(). A non-negative selectedIndex survives only if some
	 * entry's subType equals it, and a negative one selects the first entry. If nothing matches,
	 * or the list is empty, the index becomes -1 and the pane stays empty.
	 */
	public final void updateList() {
		if(GameDataLoader.currentBattle == null || GameDataLoader.currentBattle.equipBox == null)
			return;
		LinearLayout layout = (LinearLayout) findViewById(10000010);
		if(layout != null)
		{
			layout.setOrientation(LinearLayout.VERTICAL);
			int padding = (int)(10 * GameGraphics.scale);
			layout.setPadding(padding, padding, padding, (int)(20 * GameGraphics.scale));
			layout.removeAllViews();
			List<ItemData> fodderList = GameDataLoader.currentBattle.equipBox.listPets();
			if(fodderList == null || fodderList.size() == 0)
			{
				selectedIndex = -1;
			} else {
			    ItemData slot = null;
			    // A non-negative index starts with no match, so the loop below must find one. A
			    // negative index skips the loop and takes entry 0.
			    if(selectedIndex >= 0) slot = null;
				else slot = fodderList.get(0);
				if(selectedIndex >= 0)
				for(int i = 0; i < fodderList.size(); i++)
				{
					slot = fodderList.get(i);
					if(slot != null)
					{
						// Each non-matching entry resets slot to null, so slot is non-null after
						// the loop only on a match.
						if(slot.subType == selectedIndex) break;
						slot = null;
					}
				}
				if(slot == null) selectedIndex = -1;
				else {
					selectedIndex= slot.subType;
				    LinearLayout container = new LinearLayout(GameView.appContext);
				    container.setOrientation(LinearLayout.VERTICAL);
				    List<Integer> idList = new ArrayList<Integer>();
					for(int i = 0; i < fodderList.size(); i++)
					{
						slot = fodderList.get(i);
						if(slot == null) continue;
						// One button is shown per distinct id. Duplicate entries are skipped
						// because the label already shows the total from countId.
						if(idList.contains(slot.id)) continue;
						idList.add(slot.id);
						ItemBag bag = GameDataLoader.currentBattle.equipBox;
						// The listener holds the container so a click can update the highlight
						// among its sibling buttons.
						ItemClickListener listener = new ItemClickListener(this, slot, container);
					    LinearLayout button;
					    if (bag == null) {
					    	button = new LinearLayout(GameView.appContext);
					    } else if (slot == null) {
					    	button = new LinearLayout(GameView.appContext);
					    } else {
					    	button = new LinearLayout(GameView.appContext);
					    	int itemPadding = (int)(10 * GameGraphics.scale);
					    	button.setPadding(itemPadding, itemPadding, 0, itemPadding);
					    	ImageView icon = new ImageView(GameView.appContext);
					    	icon.setBackgroundResource(GameUtils.getCardIcon(slot));
					    	button.addView(icon, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					    	LinearLayout textLayout = new LinearLayout(GameView.appContext);
					    	textLayout.setPadding((int)(10 * GameGraphics.scale), 0, 0, 0);
					    	textLayout.setOrientation(LinearLayout.VERTICAL);
					    	StyledTextView nameLabel = new StyledTextView(GameView.appContext);
					    	nameLabel.setPadding(0, 0, 0, itemPadding);
					    	nameLabel.setText(Html.fromHtml(GameUtils.colorText(slot.name + "X" + bag.countId(slot.id),
					    			GameUtils.colorForTier(slot.grade))));
					    	textLayout.addView(nameLabel);
					    	StyledTextView attrLabel = new StyledTextView(GameView.appContext);
					    	attrLabel.setPadding(0, 0, 0, itemPadding);
					    	attrLabel.setText(GameUtils.buildAttrText(slot.attrType2, slot.attrValue2));
					    	textLayout.addView(attrLabel);
					    	button.addView(textLayout);
					    	button.setOnClickListener(listener);
						    // Only the entry whose subType equals the validated index gets the
						    // "on" background and takes focus.
						    if(selectedIndex >= 0 && selectedIndex == slot.subType){
						    	button.setBackgroundResource(R.drawable.ui_heroportrait_on);			    	
						    	button.setFocusable(true);
						    	button.setFocusableInTouchMode(true);
						    	button.requestFocus();
						    	}
						    else button.setBackgroundResource(R.drawable.ui_heroportrait);
					    }
					    container.addView(button);
					    // An empty view of scaled height 4 spaces the buttons apart.
					    container.addView(new ImageView(GameView.appContext), LinearLayout.LayoutParams.WRAP_CONTENT, (int)(4 * GameGraphics.scale));
					}
					// The container is wrapped in a scroller with hidden scrollbars so long gem
					// lists fit the pane.
					final ScrollView scroller = new ScrollView(GameView.appContext);
					scroller.setSmoothScrollingEnabled(true);
					scroller.setVerticalScrollBarEnabled(false);
					scroller.setHorizontalScrollBarEnabled(false);
					scroller.addView(container);
					layout.addView(scroller);
				}
			}
		}
	}
}
