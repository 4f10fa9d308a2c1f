package ralronia.guide;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import com.migu.sanguo.bridetra.baidu.MainActivity;
import java.util.ArrayList;
import java.util.Random;
import ralronia.map.MapRenderer;
import ralronia.model.Stage;
import ralronia.model.StageConfig;
import view.BaseView;
import view.BattleControlView;
import view.EquipUpgradeView;
import view.HeroInfoView;
import view.MapInstanceView;

/**
 * Guide steps shown over the game pages, and the periodic sync request.
 */
public final class GameDataLoader {

	public static Hasher dataReader = new Hasher();
	public static ArrayList pendingList = null;
	public static byte step = 0;
	public static int pendingX = -1;
	public static int pendingY = -1;
	public static ArrayList cityHints = null;
	public static BattleUnit currentBattle = null;
	public static Random random = null;
	public static int playerId = 0;
	public static String emptyText = "";
	public static int lastResult = -1;
	public static int counter = 0;
	public static boolean hasResult = false;
	public static boolean extraFlag = false;
	public static String salt = "";
	public static boolean guideEnabled = true;
	public static int sequence = 0;
	public static long lastTickTime = -1;

	private static boolean advanceMainGuide() {
		switch (step) {
			case 1:
				lastTickTime = System.currentTimeMillis();
				BaseView page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 1) {
					if (pendingList != null && pendingList.size() != 0) {
						View target = MainActivity.gameView.mainPage.findViewById(800005);
						if (target != null) {
							Message message;
							if (target.getVisibility() != 0) {
								message = GameCore.showViewHandler.obtainMessage(1, 4, 800005, MainActivity.gameView.mainPage);
								GameCore.showViewHandler.sendMessage(message);
								return true;
							}

							Bitmap icon = MapRenderer.getIcon(2, 1);
							int[] position = MapRenderer.getIconPosition(2);
							if (icon != null && !icon.isRecycled() && position != null && position.length > 0) {
								MapRenderer.scrollX = position[0] - (CanvasView.centerX - (icon.getWidth() >> 1));
							}

							GameCore.showGuideTip(1, null, pendingList, null, 0);
						}

						return true;
					}

					nextStep();
				}

				return true;
			case 2:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 1) {
					View target = MainActivity.gameView.mainPage.findViewById(800005);
					if (target != null) {
						Message message;
						if (target.getVisibility() != 0) {
							message = GameCore.showViewHandler.obtainMessage(1, 4, 800005, MainActivity.gameView.mainPage);
							GameCore.showViewHandler.sendMessage(message);
							return true;
						}

						Rect area = new Rect();
						target.getGlobalVisibleRect(area);
						if ((area.left != area.top || area.left != 0) && area.left != area.right && area.top != area.bottom) {
							GameCore.showGuideTip(2, Strings.getText(libs.bridetra.R.string.TIPS_GUILD_INFO4), null, area, 4);
						}
					}

					return true;
				}

				return true;
			case 3:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 1) {
					// Tap the point stored for this step
					Rect pending = new Rect(pendingX, pendingY, pendingX, pendingY);
					pendingX = pendingY = -1;
					if (pending.left >= 0 || pending.top >= 0) {
						Message message = GameCore.touchHandler.obtainMessage(0, pending.left, pending.top, MainActivity.gameView.mainPage);
						GameCore.touchHandler.sendMessage(message);
						nextStep();
						return true;
					}
				}

				return true;
			case 4:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 20005) {
					View target = page.findViewById(10000010);
					if (target != null) {
						Rect area = new Rect();
						target.getGlobalVisibleRect(area);
						if ((area.left != area.top || area.left != 0) && area.left != area.right && area.top != area.bottom) {
							area.bottom = area.top + (int) (160.0F * CanvasView.scale);
							GameCore.showGuideTip(3, Strings.getText(libs.bridetra.R.string.TIPS_GUILD_INFO5), null, area, 1);
						}

						return true;
					}

					break;
				}

				return true;
			case 5:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 20005) {
					View target = page.findViewById(10000011);
					if (target != null) {
						Rect area = new Rect();
						target.getGlobalVisibleRect(area);
						if ((area.left != area.top || area.left != 0) && area.left != area.right && area.top != area.bottom) {
							area.bottom = area.top + (int) (160.0F * CanvasView.scale);
							GameCore.showGuideTip(3, Strings.getText(libs.bridetra.R.string.TIPS_GUILD_INFO6), null, area, 1);
						}

						return true;
					}

					break;
				}

				return true;
			case 6:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 20005) {
					View target = page.findViewById(10000012);
					if (target != null) {
						Rect area = new Rect();
						target.getGlobalVisibleRect(area);
						if ((area.left != area.top || area.left != 0) && area.left != area.right && area.top != area.bottom) {
							area.bottom = area.bottom - (area.bottom - area.top) / 2 - (int) (40.0F * CanvasView.scale);
							GameCore.showGuideTip(3, Strings.getText(libs.bridetra.R.string.TIPS_GUILD_INFO7), null, area, 3);
						}

						return true;
					}

					break;
				}

				return true;
			case 7:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 20005) {
					EquipUpgradeView equipView = (EquipUpgradeView) page;
					if (equipView.equipButton != null) {
						Rect area = new Rect();
						equipView.equipButton.getGlobalVisibleRect(area);
						if ((area.left != area.top || area.left != 0) && area.left != area.right && area.top != area.bottom) {
							GameCore.showGuideTip(2, Strings.getText(libs.bridetra.R.string.TIPS_GUILD_INFO8), null, area, 2);
						}

						return true;
					}

					break;
				}

				return true;
			case 8:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 20005) {
					Rect pending = new Rect(pendingX, pendingY, pendingX, pendingY);
					pendingX = pendingY = -1;
					if (pending.left >= 0 || pending.top >= 0) {
						Message message = GameCore.touchHandler.obtainMessage(0, pending.left, pending.top, page);
						GameCore.touchHandler.sendMessage(message);
						nextStep();
						return true;
					}
				}

				return true;
			case 9:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 20005) {
					View target = page.findViewById(1000001);
					if (target != null) {
						Rect area = new Rect();
						target.getGlobalVisibleRect(area);
						if ((area.left != area.top || area.left != 0) && area.left != area.right && area.top != area.bottom) {
							GameCore.showGuideTip(2, Strings.getText(libs.bridetra.R.string.TIPS_GUILD_INFO9), null, area, 2);
						}

						return true;
					}

					break;
				}

				return true;
			case 10:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 20005) {
					Rect pending = new Rect(pendingX, pendingY, pendingX, pendingY);
					pendingX = pendingY = -1;
					if (pending.left >= 0 || pending.top >= 0) {
						Message message = GameCore.touchHandler.obtainMessage(0, pending.left, pending.top, page);
						GameCore.touchHandler.sendMessage(message);
						nextStep();
						return true;
					}
				}

				return true;
			case 11:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 1) {
					Bitmap icon = MapRenderer.getIcon(2, 1);
					if (icon != null && !icon.isRecycled()) {
						int[] position = MapRenderer.getIconPosition(2);
						if (position != null && position.length >= 5) {
							MapRenderer.scrollX = position[0] - (CanvasView.centerX - (icon.getWidth() >> 1));
							Rect area = new Rect();
							area.left = position[0];
							area.right = area.left + icon.getWidth();
							area.top = position[1];
							area.bottom = area.top + icon.getHeight();
							GameCore.showGuideTip(2, Strings.getText(libs.bridetra.R.string.TIPS_GUILD_INFO10), null, area, 1);
							return true;
						}

						resetState();
						return true;
					}

					resetState();
					return true;
				}

				return true;
			case 12:
				Message openMessage = GameCore.pageHandler.obtainMessage(20001);
				GameCore.pageHandler.sendMessage(openMessage);
				nextStep();
				return true;
			case 13:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 20001) {
					MapInstanceView mapView = (MapInstanceView) page;
					if (mapView.mapInfo != null) {
						ArrayList stages = mapView.mapInfo.getStages();
						if (stages != null) {
							for (int index = 0; index < stages.size(); ++index) {
								Stage stage = (Stage) stages.get(index);
								if (stage != null && stage.getValue == currentBattle.chapterId && stage.stageNo == currentBattle.stageIndex + 1) {
									// Stage positions are given per mille of the screen size
									Rect area = new Rect();
									area.left = stage.posX * CanvasView.screenWidth / 1000 - (int) (55.0F * CanvasView.scale);
									area.top = stage.posY * CanvasView.screenHeight / 1000 - (int) (55.0F * CanvasView.scale);
									area.right = area.left + (int) (110.0F * CanvasView.scale);
									area.bottom = area.top + (int) (110.0F * CanvasView.scale);
									GameCore.showGuideTip(2, Strings.getText(libs.bridetra.R.string.TIPS_GUILD_INFO11), null, area, 1);
									return true;
								}
							}

							return true;
						}
					}

					break;
				}

				return true;
			case 14:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 20001) {
					MapInstanceView mapView = (MapInstanceView) page;
					if (mapView.mapInfo != null) {
						ArrayList stages = mapView.mapInfo.getStages();
						if (stages != null) {
							for (int index = 0; index < stages.size(); ++index) {
								Stage stage = (Stage) stages.get(index);
								if (stage != null && stage.getValue == currentBattle.chapterId && stage.stageNo == currentBattle.stageIndex + 1) {
									resetState();
									GameCore.hidePage(mapView, true);
									int stageKey = stage.getValue << 16 | stage.stageNo;
									beginStep(stage.entryId, stageKey, (byte) 0);
									break;
								}
							}

							resetState();
							return true;
						}
					}

					break;
				}

				return true;
			default:
				break;
		}

		resetState();
		return true;
	}

	private static boolean advanceOverlayGuide() {
		switch (step) {
			case 1:
				lastTickTime = System.currentTimeMillis();
				BaseView page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 1) {
					if (pendingList != null && pendingList.size() != 0) {
						Bitmap icon = MapRenderer.getIcon(9999, 1);
						int[] position = MapRenderer.getIconPosition(9999);
						if (icon != null && !icon.isRecycled() && position != null && position.length > 0) {
							MapRenderer.scrollX = position[0] - (CanvasView.centerX - (icon.getWidth() >> 1));
						}

						GameCore.showGuideTip(1, (String) null, pendingList, (Rect) null, 0);
						break;
					}

					nextStep();
				}
				break;
			case 2:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 1) {
					Bitmap icon = MapRenderer.getIcon(9999, 1);
					if (icon != null && !icon.isRecycled()) {
						int[] position = MapRenderer.getIconPosition(9999);
						if (position != null && position.length >= 5) {
							MapRenderer.scrollX = position[0] - (CanvasView.centerX - (icon.getWidth() >> 1));
							Rect area = new Rect();
							area.left = position[0];
							area.right = area.left + icon.getWidth();
							area.top = position[1];
							area.bottom = area.top + icon.getHeight();
							GameCore.showGuideTip(2, Strings.getText(libs.bridetra.R.string.TIPS_GUILD_INFO81), null, area, 2);
						}
					}
				}
				break;
			case 3:
				Message openMessage = GameCore.pageHandler.obtainMessage(20000);
				GameCore.pageHandler.sendMessage(openMessage);
				nextStep();
				break;
			case 4:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 20000) {
					HeroInfoView heroView = (HeroInfoView) page;
					if (heroView.firstItemView != null) {
						Rect area = new Rect();
						heroView.firstItemView.getGlobalVisibleRect(area);
						if ((area.left != area.top || area.left != 0) && area.left != area.right && area.top != area.bottom) {
							GameCore.showGuideTip(2, Strings.getText(libs.bridetra.R.string.TIPS_GUILD_INFO82), null, area, 1);
						}
					}
				}
				break;
			case 5:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 20000) {
					Rect pending = new Rect(pendingX, pendingY, pendingX, pendingY);
					pendingX = pendingY = -1;
					if (pending.left >= 0 || pending.top >= 0) {
						Message message = GameCore.touchHandler.obtainMessage(0, pending.left, pending.top, page);
						GameCore.touchHandler.sendMessage(message);
						nextStep();
					}
				}
				break;
			case 6:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 20000) {
					View target = page.findViewById(800001);
					if (target != null) {
						Rect area = new Rect();
						target.getGlobalVisibleRect(area);
						if ((area.left != area.top || area.left != 0) && area.left != area.right && area.top != area.bottom) {
							GameCore.showGuideTip(3, Strings.getText(libs.bridetra.R.string.TIPS_GUILD_INFO83), null, area, 3);
						}
					}
				}
				break;
			case 7:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 20000) {
					View target = page.findViewById(800002);
					if (target != null) {
						Rect area = new Rect();
						target.getGlobalVisibleRect(area);
						if ((area.left != area.top || area.left != 0) && area.left != area.right && area.top != area.bottom) {
							GameCore.showGuideTip(3, Strings.getText(libs.bridetra.R.string.TIPS_GUILD_INFO84), null, area, 3);
						}
					}
				}
				break;
			case 8:
				if (cityHints != null && cityHints.size() != 0) {
					GameCore.showGuideTip(1, (String) null, cityHints, (Rect) null, 0);
					break;
				}

				resetState();
				break;
			default:
				resetState();
				break;
		}

		return true;
	}

	private static boolean advanceListGuide() {
		switch (step) {
			case 1:
				lastTickTime = System.currentTimeMillis();
				BaseView page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 20001) {
					if (pendingList != null && pendingList.size() != 0) {
						GameCore.showGuideTip(1, (String) null, pendingList, (Rect) null, 0);
						return true;
					}

					nextStep();
					return true;
				}

				Message openMessage = GameCore.pageHandler.obtainMessage(20001);
				GameCore.pageHandler.sendMessage(openMessage);
				return true;
			case 2:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 20001) {
					View target = page.findViewById(800000);
					if (target != null) {
						Rect area = new Rect();
						target.getGlobalVisibleRect(area);
						if ((area.left != area.top || area.left != 0) && area.left != area.right && area.top != area.bottom) {
							GameCore.showGuideTip(2, Strings.getText(libs.bridetra.R.string.TIPS_GUILD_INFO78), null, area, 3);
							return true;
						}
					}

					return true;
				}

				return true;
			case 3:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 20001) {
					Rect pending = new Rect(pendingX, pendingY, pendingX, pendingY);
					pendingX = pendingY = -1;
					if (pending.left >= 0 || pending.top >= 0) {
						Message message = GameCore.touchHandler.obtainMessage(0, pending.left, pending.top, page);
						GameCore.touchHandler.sendMessage(message);
						nextStep();
					}
				}
				return true;
			case 4:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 20001) {
					View target = page.findViewById(800000);
					if (target != null) {
						Rect area = new Rect();
						target.getGlobalVisibleRect(area);
						if ((area.left != area.top || area.left != 0) && area.left != area.right && area.top != area.bottom) {
							GameCore.showGuideTip(2, Strings.getText(libs.bridetra.R.string.TIPS_GUILD_INFO79), null, area, 3);
						}
					}
				}
				return true;
			case 5:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 20001) {
					Rect pending = new Rect(pendingX, pendingY, pendingX, pendingY);
					pendingX = pendingY = -1;
					if (pending.left >= 0 || pending.top >= 0) {
						Message message = GameCore.touchHandler.obtainMessage(0, pending.left, pending.top, page);
						GameCore.touchHandler.sendMessage(message);
						nextStep();
					}
				}
				return true;
			case 6:
				page = MainActivity.gameView.currentPage();
				if (page != null && page.pageType == 20001) {
					MapInstanceView mapView = (MapInstanceView) page;
					if (mapView.mapInfo != null) {
						ArrayList stages = mapView.mapInfo.getStages();
						if (stages != null) {
							for (int index = 0; index < stages.size(); ++index) {
								Stage stage = (Stage) stages.get(index);
								if (stage != null && stage.getValue == currentBattle.chapterId && stage.stageNo == currentBattle.stageIndex + 1) {
									Rect area = new Rect();
									area.left = stage.posX * CanvasView.screenWidth / 1000 - (int) (55.0F * CanvasView.scale);
									area.top = stage.posY * CanvasView.screenHeight / 1000 - (int) (55.0F * CanvasView.scale);
									area.right = area.left + (int) (110.0F * CanvasView.scale);
									area.bottom = area.top + (int) (110.0F * CanvasView.scale);
									GameCore.showGuideTip(2, Strings.getText(libs.bridetra.R.string.TIPS_GUILD_INFO80), null, area, 1);
									return true;
								}
							}

							return true;
						}

						break;
					}
				}
				return true;
			case 7:
				page = MainActivity.gameView.currentPage();
				if (page == null || page.pageType != 20001) {
					return true;
				}

				MapInstanceView listView = (MapInstanceView) page;
				if (listView.mapInfo != null) {
					ArrayList stages = listView.mapInfo.getStages();
					if (stages == null) {
						break;
					}

					int index = 0;

					while (true) {
						if (index >= stages.size()) {
							resetState();
							return true;
						}

						Stage stage = (Stage) stages.get(index);
						if (stage != null && stage.getValue == currentBattle.chapterId && stage.stageNo == currentBattle.stageIndex + 1) {
							resetState();
							GameCore.hidePage(listView, true);
							int stageKey = stage.getValue << 16 | stage.stageNo;
							beginStep(stage.entryId, stageKey, (byte) 0);
							resetState();
							return true;
						}

						++index;
					}
				}

				return true;
			default:
				break;
		}

		resetState();
		return true;
	}

	public static int getBlockSize() {
		return 6144;
	}

	public static int beginStep(int entryId, int stageKey, byte mode) {
		if (currentBattle == null) {
			return -1;
		} else {
			BaseView page = MainActivity.gameView.currentPage();
			if (page != null && !(page instanceof BattleControlView)) {
				GameCore.hidePage(page, true);
			}

			MainActivity.gameView.pendingResult = 28;
			GameCore.setStatusText("");
			GameCore.hidePage(MainActivity.gameView.mainPage, true);
			StageConfig config = DataTable.getMapFValue(entryId);
			boolean ready;
			if (config == null) {
				ready = false;
			} else if (config.type != 1) {
				ready = false;
			} else if (config.count <= 0) {
				ready = false;
			} else {
				ready = true;
			}

			hasResult = ready;
			GameCore.requestBattle(0, (short) entryId, stageKey, mode);
			return 0;
		}
	}

	public static int updateDigest(String prefix, String value) {
		salt = value;
		if (value == null) {
			return -3;
		} else {
			dataReader.update(prefix + value);
			return 0;
		}
	}

	public static int storeEntry(Hero hero, Skill skill, boolean flag) {
		if (skill == null) {
			return -3;
		} else if (hero == null) {
			return -3;
		} else {
			Skill[] skills = hero.skills;
			if (null == skills) {
				return -3;
			} else {
				int slot = hero.findSkill(skill.id, false);
				if (slot >= 0) {
					skills[slot] = skill.copy();
				}

				return 0;
			}
		}
	}

	public static synchronized int scheduleUpdate(boolean withCommands) {
		if (System.currentTimeMillis() < GameCore.nextSyncTime) {
			return 0;
		} else {
			// 30 s after three idle minutes or outside a battle, otherwise 5 or 10 s
			GameCore.nextSyncTime = 30000L;
			if (GameCore.lastActiveTime > 0L && System.currentTimeMillis() - GameCore.lastActiveTime > 180000L) {
				GameCore.nextSyncTime = 30000L;
			} else if (currentBattle != null) {
				GameCore.nextSyncTime = GameConfig.softSyncFast ? 5000L : 10000L;
			}

			GameCore.nextSyncTime += System.currentTimeMillis();
			String payload;
			int seq;
			if (withCommands) {
				payload = GameCommand.flushPending(true);
				seq = sequence;
				GameCore.sendRequest("r=12" + "&pid=" + playerId + "&d=" + payload + "&t=" + seq + "&b=" + getBlockSize());
				GameCommand.pending.removeAllElements();
			} else {
				payload = "r=0" + "&pid=" + playerId + "&t=" + sequence;
				GameCore.sendRequest(payload);
			}

			return 1;
		}
	}
}
