package ralronia.guide;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Random;
import libs.duoku.R;
import ralronia.map.MapRenderer;
import view.BaseView;
import view.PreciousChestView;

// Holds the stage-group handlers that step through the guide and the parser for guide data.
// It uses these members declared in other parts:
//   public static void resetState()
//   public static void incrementUpdateCount()
public final class GameDataLoader {

	public static BattleUnit currentStep = null;

	// Returns 0 on success, the server's negative code on a server error, or -5 when parsing fails.
	public static int parseGuideData(final byte[] data) {
		int code = 0;
		final ByteArrayInputStream bais = new ByteArrayInputStream(data);
		final DataInputStream dis = new DataInputStream(bais);
		try {
			dis.readByte();
			
			code = dis.readShort();
			
			if (code < 0) {
				String msg = dis.readUTF();
				GameUtils.lastError = msg; 
				return code;
			}
			BattleUnit guideData = new BattleUnit();
			guideData.id = dis.readInt();
			guideData.type = dis.readByte();
			guideData.rank = dis.readByte();
			guideData.star = dis.readByte();
			guideData.name = dis.readUTF();
			guideData.icon = dis.readByte();
			guideData.title = dis.readUTF();
			guideData.level = dis.readShort();
			guideData.power = dis.readInt();
			 
			guideData.partners = new HashMap();
			
			final byte partnerCount = dis.readByte();
			for (int i_count = 0; i_count < partnerCount; ++i_count) {
				final BattleUnit guidePartner = new BattleUnit();
				guidePartner.id = i_count + 1;
				guidePartner.heroId = dis.readInt();
				guidePartner.name = dis.readUTF();
				guidePartner.icon = dis.readByte();
				guidePartner.title = dis.readUTF();
				guidePartner.star = dis.readByte();
				guidePartner.power = dis.readInt();
				guideData.partners.put(guidePartner.id, guidePartner);
			}
			
			final int itemID = dis.readInt();
			if (itemID > 0) {
				final ItemInfo item = new ItemInfo();
				item.id = (short)itemID;
				item.name = dis.readUTF();
				item.count = dis.readByte();
				guideData.items = new ArrayList();
				guideData.items.add(item);
				guideData.itemId = item.id;
			}
			
			currentStep = guideData;
			return 0;
		} catch (Exception e) {
			GameUtils.lastError = GameUtils.errorMessage(-5);
		}
		code = -5;
		return code;
	}
	
	private static boolean runStageGroupOne()
    {
		switch (step) {
		case 1:
			lastTickTime = System.currentTimeMillis();
			
			BaseView baseview = MainActivity.instance.getCurrentView();
			if (baseview != null && baseview.viewType == 1 ){
				if (pendingList == null || pendingList.size() == 0) {
					GameDataLoader.incrementUpdateCount();
				} else {
					GameView.showGuideTip(1, null, pendingList, null, 0);
				}
			}
			break;
		case 2:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview != null && baseview.viewType == 1 ){
				Bitmap bitmap = MapRenderer.getLevelBitmap(6, 1);
				if (bitmap == null || bitmap.isRecycled()) {
					break;
				}
				int ai2[] = MapRenderer.findLevelEntry(6);
				if (ai2 == null || ai2.length < 5) {
					break;
				}
				MapRenderer.scrollX = ai2[0]
						- (GameGraphics.centerX - (bitmap.getWidth() >> 1));
				Rect rect2 = new Rect();
				rect2.left = ai2[0];
				rect2.right = rect2.left + bitmap.getWidth();
				rect2.top = ai2[1];
				rect2.bottom = rect2.top + bitmap.getHeight();
				GameView.showGuideTip(2, TextTable
						.getText(R.string.TIPS_GUILD_INFO48), null, rect2, 3);
			}
			break;
		
		case 3:
			Message msg = GameView.uiHandler.obtainMessage(20020);
			GameView.uiHandler.sendMessage(msg);
			GameDataLoader.incrementUpdateCount();
			break;
		case 4:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview.viewType == 20020) {
				View view = baseview.findViewById(800000);
				if (view != null) {
					Rect viewRect = new Rect();
					view.getGlobalVisibleRect(viewRect);
					if (viewRect.left == viewRect.top && viewRect.left == 0) {
						break;
					}
					if (viewRect.left != viewRect.right
							&& viewRect.top != viewRect.bottom) {
						GameView.showGuideTip(
								2,
								TextTable.getText(R.string.TIPS_GUILD_INFO49),
								null, viewRect, 2);
					}
				}
			}
			break;

		case 5:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview != null && baseview.viewType == 20020) {
				int oldX = pendingX;
				int oldY = pendingY;
				pendingX = pendingY = -1;
				if (oldX < 0 && oldY < 0) {
					break;
				}

				msg = GameView.bannerHandler.obtainMessage(0, oldX, oldY,
						baseview);
				GameView.bannerHandler.sendMessage(msg);
				GameDataLoader.incrementUpdateCount();
			}
			break;
		case 6:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview.viewType == 20017) {
				View view = baseview.findViewById(10000011);
				Rect rect = new Rect();
				if (view != null) {
					view.getGlobalVisibleRect(rect);
					if (rect.left == rect.top && rect.left == 0) {
					} else if (rect.left != rect.right
							&& rect.top != rect.bottom) {
						rect.left += (int) (100.0F * GameGraphics.scale);
						rect.bottom = rect.top + (int) (200F * GameGraphics.scale);
						GameView.showGuideTip(
								3,
								TextTable.getText(R.string.TIPS_GUILD_INFO50),
								null, rect, 2);
					}
				}
			}
			break;
		case 7:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview.viewType == 20017) {
				View view = baseview.findViewById(800001);
				if (view != null) {
					Rect rect = new Rect();
					view.getGlobalVisibleRect(rect);
					if (rect.left == rect.top && rect.left == 0) {
					} else if (rect.left != rect.right
							&& rect.top != rect.bottom) {
						GameView.showGuideTip(
								3,
								TextTable.getText(R.string.TIPS_GUILD_INFO51),
								null, rect, 2);
					}
				}
			}
			break;
		case 10:
			if (cityHints == null || cityHints.size() == 0) {
				GameDataLoader.resetState();
			} else {
				GameView.showGuideTip(1, null, cityHints, null, 0);
			}
			break;
		default:
			GameDataLoader.resetState();
			break;
		case 8:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview.viewType == 20017) {
				View view = baseview.findViewById(800000);
				if (view != null) {
					Rect rect = new Rect();
					view.getGlobalVisibleRect(rect);
					if (rect.left == rect.top && rect.left == 0) {
					} else if (rect.left != rect.right
							&& rect.top != rect.bottom) {
						GameView
								.showGuideTip(2, TextTable
										.getText(R.string.TIPS_GUILD_INFO52),
										null, rect, 2);
					}
				}
			}
			break;

		case 9:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview != null && baseview.viewType == 20017) {
				int oldX = pendingX;
				int oldY = pendingY;
				pendingX = pendingY = -1;
				if (oldX < 0 && oldY < 0) {
					break;
				}

				msg = GameView.bannerHandler.obtainMessage(0, oldX, oldY,
						baseview);
				GameView.bannerHandler.sendMessage(msg);
				GameDataLoader.incrementUpdateCount();
			}
			break;
			
		}
		return true;
    }

	private static boolean runStageGroupTwo()
    {
		switch (step) {
		case 1:
			lastTickTime = System.currentTimeMillis();
			BaseView baseview = MainActivity.instance.getCurrentView();
			if (baseview != null && baseview.viewType == 1) {
				if (pendingList == null || pendingList.size() == 0) {
					GameDataLoader.incrementUpdateCount();
				} else {
					GameView.showGuideTip(1, null, pendingList, null, 0);
				}
			}
			break;
		case 2:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview != null && baseview.viewType == 1) {
				Bitmap bitmap = MapRenderer.getLevelBitmap(12, 1);
				if (bitmap == null || bitmap.isRecycled()) {
					break;
				}
				int ai2[] = MapRenderer.findLevelEntry(12);
				if (ai2 == null || ai2.length < 5) {
					break;
				}
				MapRenderer.scrollX = ai2[0]
						- (GameGraphics.centerX - (bitmap.getWidth() >> 1));
				Rect rect2 = new Rect();
				rect2.left = ai2[0];
				rect2.right = rect2.left + bitmap.getWidth();
				rect2.top = ai2[1];
				rect2.bottom = rect2.top + bitmap.getHeight();
				GameView.showGuideTip(2, TextTable
						.getText(R.string.TIPS_GUILD_INFO44), null, rect2, 3);
			}
			break;
		case 3:
			Message msg = GameView.uiHandler.obtainMessage(20030);
			GameView.uiHandler.sendMessage(msg);
			GameDataLoader.incrementUpdateCount();
			break;
		case 4:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview.viewType == 20030) {
				View view = baseview.findViewById(800006);
				if (view != null) {
					Rect viewRect = new Rect();
					view.getGlobalVisibleRect(viewRect);
					if (viewRect.left == viewRect.top && viewRect.left == 0) {
						break;
					}
					if (viewRect.left != viewRect.right
							&& viewRect.top != viewRect.bottom) {
						GameView.showGuideTip(
								2,
								TextTable.getText(R.string.TIPS_GUILD_INFO45),
								null, viewRect, 3);
					}
				}
			}
			break;
		case 5:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview != null && baseview.viewType == 20030) {
				int oldX = pendingX;
				int oldY = pendingY;
				pendingX = pendingY = -1;
				if (oldX < 0 && oldY < 0) {
					break;
				}

				msg = GameView.bannerHandler.obtainMessage(0, oldX, oldY,
						baseview);
				GameView.bannerHandler.sendMessage(msg);
				GameDataLoader.incrementUpdateCount();
			}
			break;
		case 6:
			if (GameView.helpView != null) {
				BaseView baseview1 = MainActivity.instance.getCurrentView();
				if (baseview1.viewType == 20030) {
					Rect rect = new Rect();
					rect.left = GameGraphics.centerX;
					rect.right = rect.left + (int) (10F * GameGraphics.scale);
					rect.top = GameGraphics.centerY;
					rect.bottom = rect.top + (int) (10F * GameGraphics.scale);
					GameView.showGuideTip(
							3,
							TextTable.getText(R.string.TIPS_GUILD_INFO46),
							null, rect, 3);
				}
			}
			break;
		case 7:
			if (GameView.helpView != null) {
				msg = GameView.battleHandler.obtainMessage(20009,
						GameView.helpView);
				GameView.battleHandler.sendMessage(msg);
			} else {
				GameDataLoader.incrementUpdateCount();
			}
			break;

		case 8:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview.viewType == 20030) {
				View view = baseview.findViewById(800007);
				if (view != null) {
					Rect rect = new Rect();
					view.getGlobalVisibleRect(rect);
					if (rect.left == rect.top && rect.left == 0) {
					} else if (rect.left != rect.right
							&& rect.top != rect.bottom) {
						GameView.showGuideTip(
								2,
								TextTable.getText(R.string.TIPS_GUILD_INFO47),
								null, rect, 2);
					}
				}
			}
			break;

		case 9:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview != null && baseview.viewType == 20030) {
				int oldX = pendingX;
				int oldY = pendingY;
				pendingX = pendingY = -1;
				if (oldX < 0 && oldY < 0) {
					break;
				}

				msg = GameView.bannerHandler.obtainMessage(0, oldX, oldY,
						baseview);
				GameView.bannerHandler.sendMessage(msg);
				GameDataLoader.incrementUpdateCount();
			}
			break;
		case 10:
			if (cityHints == null || cityHints.size() == 0) {
				GameDataLoader.resetState();
			} else {
				GameView.showGuideTip(1, null, cityHints, null, 0);
			}
			break;
		default:
			GameDataLoader.resetState();
			break;
		}
		return true;
    }

	private static boolean runStageGroupThree()
    {
		switch (step) {
		case 1:
			lastTickTime = System.currentTimeMillis();
			BaseView baseview = MainActivity.instance.getCurrentView();
			if (baseview != null && baseview.viewType == 1) {
				if (pendingList == null || pendingList.size() == 0) {
					GameDataLoader.incrementUpdateCount();
				} else {
					GameView.showGuideTip(1, null, pendingList, null, 0);
				}
			}
			break;

		case 2:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview != null && baseview.viewType == 1) {
				View view = MainActivity.instance.mainView
						.findViewById(800005);
				if (view != null) {
					if (view.getVisibility() != View.VISIBLE) {
						Message msg = GameView.pageHandler.obtainMessage(1, 4,
								800005, MainActivity.instance.mainView);
						GameView.pageHandler.sendMessage(msg);
					} else {
						Rect viewRect = new Rect();
						view.getGlobalVisibleRect(viewRect);
						if (viewRect.left == viewRect.top && viewRect.left == 0) {
							break;
						}
						if (viewRect.left != viewRect.right
								&& viewRect.top != viewRect.bottom) {
							GameView.showGuideTip(2, TextTable
									.getText(R.string.TIPS_GUILD_INFO33), null,
									viewRect, 4);
						}
					}
				}
			}
			break;
		case 3:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview != null && baseview.viewType == 1) {
				int oldX = pendingX;
				int oldY = pendingY;
				pendingX = pendingY = -1;
				if (oldX < 0 && oldY < 0) {
					break;
				}

				Message msg = GameView.bannerHandler.obtainMessage(0, oldX,
						oldY, MainActivity.instance.mainView);
				GameView.bannerHandler.sendMessage(msg);
				GameDataLoader.incrementUpdateCount();
			}
			break;

		case 4:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview != null && baseview.viewType == 20005) {
				View view = baseview.findViewById(10000002);
				if (view != null) {
					Rect viewRect = new Rect();
					view.getGlobalVisibleRect(viewRect);
					if (viewRect.left == viewRect.top && viewRect.left == 0) {
						break;
					}
					if (viewRect.left != viewRect.right
							&& viewRect.top != viewRect.bottom) {
						GameView.showGuideTip(
								2,
								TextTable.getText(R.string.TIPS_GUILD_INFO41),
								null, viewRect, 2);
					}
				}
			}
			break;

		case 5:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview != null && baseview.viewType == 20005) {
				int oldX = pendingX;
				int oldY = pendingY;
				pendingX = pendingY = -1;
				if (oldX < 0 && oldY < 0) {
					break;
				}

				Message msg = GameView.bannerHandler.obtainMessage(0, oldX,
						oldY, baseview);
				GameView.bannerHandler.sendMessage(msg);
				GameDataLoader.incrementUpdateCount();
			}
			break;

		case 6:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview != null && baseview.viewType == 20005) {
				View view = baseview.findViewById(800000);
				if (view != null) {
					Rect viewRect = new Rect();
					view.getGlobalVisibleRect(viewRect);
					if (viewRect.left == viewRect.top && viewRect.left == 0) {
						break;
					}
					if (viewRect.left != viewRect.right
							&& viewRect.top != viewRect.bottom) {
						GameView.showGuideTip(
								2,
								TextTable.getText(R.string.TIPS_GUILD_INFO42),
								null, viewRect, 2);
					}
				}
			}
			break;

		case 7:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview != null && baseview.viewType == 20005) {
				int oldX = pendingX;
				int oldY = pendingY;
				pendingX = pendingY = -1;
				if (oldX < 0 && oldY < 0) {
					break;
				}

				Message msg = GameView.bannerHandler.obtainMessage(0, oldX,
						oldY, baseview);
				GameView.bannerHandler.sendMessage(msg);
				GameDataLoader.incrementUpdateCount();
			}
			break;

		case 8:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview != null && baseview.viewType == 20005) {
				View view = baseview.findViewById(800030);
				if (view != null) {
					Rect viewRect = new Rect();
					view.getGlobalVisibleRect(viewRect);
					if (viewRect.left == viewRect.top && viewRect.left == 0) {
						break;
					}
					if (viewRect.left != viewRect.right
							&& viewRect.top != viewRect.bottom) {
						GameView.showGuideTip(
								2,
								TextTable.getText(R.string.TIPS_GUILD_INFO43),
								null, viewRect, 2);
					}
				}
			}
			break;

		case 9:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview != null && baseview.viewType == 20005) {
				int oldX = pendingX;
				int oldY = pendingY;
				pendingX = pendingY = -1;
				if (oldX < 0 && oldY < 0) {
					break;
				}

				Message msg = GameView.bannerHandler.obtainMessage(0, oldX,
						oldY, baseview);
				GameView.bannerHandler.sendMessage(msg);
				GameDataLoader.incrementUpdateCount();
			}
			break;

		case 10:
			if (cityHints == null || cityHints.size() == 0) {
				GameDataLoader.resetState();
			} else {
				GameView.showGuideTip(1, null, cityHints, null, 0);
			}
			break;
		default:
			GameDataLoader.resetState();
			break;
		}
		return true;
    }

	private static boolean runStageGroupFour()
    {
		switch (step) {
		case 1:
			lastTickTime = System.currentTimeMillis();
			BaseView baseview = MainActivity.instance.getCurrentView();
			if (baseview != null && baseview.viewType == 1) {
				if (pendingList == null || pendingList.size() == 0) {
					GameDataLoader.incrementUpdateCount();
				} else {
					GameView.showGuideTip(1, null, pendingList, null, 0);
				}
			}
			break;
		case 2:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview != null && baseview.viewType == 1) {
				View view = MainActivity.instance.mainView
						.findViewById(800026);
				if (view != null) {
					if (view.getVisibility() != View.VISIBLE) {
						Message msg = GameView.pageHandler.obtainMessage(1, 4,
								800009, MainActivity.instance.mainView);
						GameView.pageHandler.sendMessage(msg);
					} else {
						Rect viewRect = new Rect();
						view.getGlobalVisibleRect(viewRect);
						if (viewRect.left == viewRect.top && viewRect.left == 0) {
							break;
						}
						if (viewRect.left != viewRect.right
								&& viewRect.top != viewRect.bottom) {
							GameView.showGuideTip(2, TextTable
									.getText(R.string.TIPS_GUILD_INFO76), null,
									viewRect, 3);
						}
					}
				}
			}
			break;
		case 3:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview != null && baseview.viewType == 1) {
				int oldX = pendingX;
				int oldY = pendingY;
				pendingX = pendingY = -1;
				if (oldX < 0 && oldY < 0) {
					break;
				}

				Message msg = GameView.bannerHandler.obtainMessage(0, oldX,
						oldY, MainActivity.instance.mainView);
				GameView.bannerHandler.sendMessage(msg);
				GameDataLoader.incrementUpdateCount();
			}
			break;

		case 4:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview != null && baseview.viewType == 20066) {
				PreciousChestView view = (PreciousChestView) baseview;
				Rect rect = view.openArea;
				if (rect.left == rect.top && rect.left == 0) {
					break;
				}
				if (rect.left == rect.right || rect.top == rect.bottom) {
					break;
				}
				GameView
						.showGuideTip(2, TextTable.getText(R.string.TIPS_GUILD_INFO77),
								null, rect, 2);
			}
			break;
		case 5:
			baseview = MainActivity.instance.getCurrentView();
			if (baseview != null && baseview.viewType == 20066) {
				PreciousChestView view = (PreciousChestView) baseview;
				if (view != null && view.openArea != null) {
					view.onCustomEvent(view.openArea.left + 1,
							view.openArea.top + 1, (byte) 3);
					GameDataLoader.incrementUpdateCount();
				}
			}
			break;

		case 6:
			if (cityHints == null || cityHints.size() == 0) {
				GameDataLoader.resetState();
			} else {
				GameView.showGuideTip(1, null, cityHints, null, 0);
			}
			break;
		default:
			GameDataLoader.resetState();
			break;
		
		}
		return true;
    }
	public static ArrayList pendingList = null;
	public static ArrayList cityHints = null;
	public static byte step = 0;
	public static int pendingX = -1;
	public static int pendingY = -1;
	public static Random random = null;
	public static final Hashtable dataTable = new Hashtable<>();
	public static final GuideRecord guideRecord = new GuideRecord();
	public static final HashSet finishedSet = new HashSet<>();
	public static final HashSet shownSet = new HashSet<>();
	public static boolean enabled = false;
	public static String tag = "a";
	public static boolean showTips = true;
	public static long lastTickTime = -1L;
	
}
