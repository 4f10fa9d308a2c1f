package ralronia.guide;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import com.migu.sanguo.bridetra.baidu.MainActivity;
import java.util.ArrayList;
import java.util.Random;
import libs.duoku.R;
import ralronia.model.Stage;
import ralronia.map.MapRenderer;
import view.FormationView;
import view.HeroSlotLayout;
import view.HireHeroDialog;
import view.MapInstanceView;

/**
 * 按当前步骤显示提示并推进流程
 */
public final class GameDataLoader {

    // ==================== 静态字段 ====================
    public static byte step = 0;
    public static byte codeByte = 0;
    public static int playerId = 0;
    public static int pendingX = -1;
    public static int pendingY = -1;
    public static ArrayList pendingList = null;
    public static BattleUnit currentBattle = null;
    public static Random random = null;
    public static long lastTickTime = -1;
    public static boolean enabled2 = true;

    /**
     * 执行当前步骤
     * @return 始终返回 true
     */
    private static boolean runStep() {
        switch (step) {
	       case 1: {
				lastTickTime = System.currentTimeMillis();
	
				HeroSlotLayout page2 = MainActivity.gameView.currentPage();
				if (!(page2 == null || page2.type != 1)) {
					if ((pendingList == null) || (pendingList.size() == 0)) {
						incrementUpdateCount();
					} else {
						GameView.showListDialog(1, null, pendingList, null, 0);
					}
				}
	
			}
				return true;
			case 2: {
				HeroSlotLayout page3 = MainActivity.gameView.currentPage();
				if (!(page3 == null || page3.type != 1)) {
					Bitmap lvBmp3 = MapRenderer.getLevelBitmap(8, 1);
					if ((lvBmp3 == null) || (lvBmp3.isRecycled())) {
						resetState();
					} else {
						int mapPosition[] = MapRenderer.findLevelEntry(8);
						if ((mapPosition != null) && (mapPosition.length >= 5)) {
							MapRenderer.scrollX = mapPosition[0] - (GameGraphics.centerX - (lvBmp3.getWidth() >> 1));

							Rect rect = new Rect();
							rect.left = mapPosition[0];
							rect.right = rect.left + lvBmp3.getWidth();
							rect.top = mapPosition[1];
							rect.bottom = rect.top + lvBmp3.getHeight();

							GameView.showListDialog(2, Strings.getText(R.string.TIPS_GUILD_INFO17), null, rect, 2);
						} else {
							resetState();
						}
					}
				} else {
					return true;
				}
			}
				return true;
			case 3: {
				Message msg4 = GameView.uiHandler.obtainMessage(20014);
				GameView.uiHandler.sendMessage(msg4);
				incrementUpdateCount();
			}
				return true;
			case 4: {
				HeroSlotLayout page5 = MainActivity.gameView.currentPage();
				if (page5 instanceof HireHeroDialog) {
					HireHeroDialog hireHeroPara5 = (HireHeroDialog) page5;
	
					View view6 = hireHeroPara5.findViewById(800024);
					if (view6 == null) {
						break;
					} else {
						Rect rect7 = new Rect();
						view6.getGlobalVisibleRect(rect7);
						if ((rect7.left == rect7.top) && (rect7.left == 0)) {
							return true;
						} else if ((rect7.left == rect7.right) || (rect7.top == rect7.bottom)) {
							return true;
						} else {
							GameView.showListDialog(2, Strings.getText(R.string.TIPS_GUILD_INFO18),
									null, rect7, 2);
						}
					}
				} else {
					return true;
				}
			}
				return true;
				case 5: {
				HeroSlotLayout page8 = MainActivity.gameView.currentPage();
				if (page8 instanceof HireHeroDialog) {
					HireHeroDialog hireHeroPara8 = (HireHeroDialog) page8;
					Message msg8 = GameView.pageHandler.obtainMessage(20014, 5, 0, hireHeroPara8);
					GameView.pageHandler.sendMessage(msg8);
					incrementUpdateCount();
				} else {
					return true;
				}
			}
				return true;
			case 6: {
				HeroSlotLayout page9 = MainActivity.gameView.currentPage();
				if (page9 instanceof HireHeroDialog) {
					HireHeroDialog hireHeroPara9 = (HireHeroDialog) page9;
					View view9 = hireHeroPara9.findViewById(800042);
					if(view9 == null)return true;
					Rect rect9 = new Rect();
					view9.getGlobalVisibleRect(rect9);
					if ((rect9.left == rect9.top) && (rect9.left == 0)) {
						return true;
					} else if ((rect9.left == rect9.right) || (rect9.top == rect9.bottom)) {
						return true;
					} else {
						GameView.showListDialog(2, Strings.getText(R.string.TIPS_GUILD_INFO75),
								null, rect9, 2);
					}
				}
			}
			return true;
			case 7: {
				HeroSlotLayout page10 = MainActivity.gameView.currentPage();
				if (page10.type == 20014) {
					int tempX = pendingX;
					int tempY = pendingY;
					pendingX = -1;
					pendingY = -1;

					if ((tempX < 0) && (tempY < 0)) {
						return true;
					}

					Message msg11 = GameView.bannerHandler.obtainMessage(0, tempX, tempY, page10);
					GameView.bannerHandler.sendMessage(msg11);
					incrementUpdateCount();
				}
			}
				return true;
			case 8: {
				HeroSlotLayout page12 = MainActivity.gameView.currentPage();
				if (page12.type == 20014) {
					HireHeroDialog hireHeroPara12 = (HireHeroDialog) page12;
					if (!(!hireHeroPara12.overlayShown || hireHeroPara12.heroInfoLayout == null)) {
						Rect rect12 = new Rect();
						hireHeroPara12.heroInfoLayout.getGlobalVisibleRect(rect12);
						if ((rect12.left == rect12.top) && (rect12.left == 0)) {
							return true;
						} else if ((rect12.left == rect12.right) || (rect12.top == rect12.bottom)) {
							return true;
						} else {
							GameView.showListDialog(3, Strings.getText(R.string.TIPS_GUILD_INFO19),
								null, rect12, 1);
						}
					} else {
						return true;
					}
				} else {
					return true;
				}
			}
				return true;
			case 9: {
				HeroSlotLayout page13 = MainActivity.gameView.currentPage();
				if (page13.type == 20014) {
					HireHeroDialog hireHeroPara13 = (HireHeroDialog) page13;
					if (hireHeroPara13.autoRefresh) {
						hireHeroPara13.autoRefresh = false;
						Message msg14 = GameView.pageHandler.obtainMessage(20014, 2, 0, hireHeroPara13);
						GameView.pageHandler.sendMessage(msg14);
						incrementUpdateCount();
					}
				}
			}
				return true;
			case 10: {
				HeroSlotLayout page14 = MainActivity.gameView.currentPage();
				if (page14.type == 20014) {
					View view08 = page14.findViewById(1000001);
					if(view08 == null) return true;
					Rect rect08 = new Rect();
					view08.getGlobalVisibleRect(rect08);
					if ((rect08.left == rect08.top) && (rect08.left == 0)) {
						return true;
					} else if ((rect08.left == rect08.right) || (rect08.top == rect08.bottom)) {
						return true;
					} else {
						GameView.showListDialog(2, Strings.getText(R.string.TIPS_GUILD_INFO20),
								null, rect08, 2);
					}
				}
			}
				return true;
				case 11: {
				HeroSlotLayout page16 = MainActivity.gameView.currentPage();
				if (!(page16 == null || page16.type != 20014)) {
					int tempX17 = pendingX;
					int tempY17 = pendingY;
					pendingX = -1;
					pendingY = -1;

					if ((tempX17 < 0) && (tempY17 < 0)) {
						return true;
					}

					Message msg17 = GameView.bannerHandler.obtainMessage(0, tempX17, tempY17, page16);
					GameView.bannerHandler.sendMessage(msg17);
					incrementUpdateCount();
				}
			}
				return true;
				case 12: {
				HeroSlotLayout tempLayout18 = MainActivity.gameView.currentPage();
				if (!(tempLayout18 == null || tempLayout18.type != 1)) {
					View tempView18 = tempLayout18.findViewById(800001);
					if (tempView18 != null) {
						if (tempView18.getVisibility() != View.VISIBLE) {
							Message msg18 = GameView.pageHandler.obtainMessage(1, 4,
								800001, MainActivity.gameView.mainPage);
							GameView.pageHandler.sendMessage(msg18);
							return true;
						} else {
							Rect rect18 = new Rect();
							tempView18.getGlobalVisibleRect(rect18);
							if ((rect18.left == rect18.top) && (rect18.left == 0)) {
								return true;
							} else if ((rect18.left == rect18.top) && (rect18.left == 0)) {
								return true;
							} else if ((rect18.left == rect18.right) || (rect18.top == rect18.bottom)) {
								return true;
							} else {
								GameView.showListDialog(2, Strings.getText(R.string.TIPS_GUILD_INFO21),
										null, rect18, 4);
							}
						}
					}
				}
			}
				return true;
				case 13: {
				HeroSlotLayout page20 = MainActivity.gameView.currentPage();
				if (!(page20 == null || page20.type != 1)) {
					int tempX20 = pendingX;
					int tempY20 = pendingY;
					pendingX = -1;
					pendingY = -1;

					if ((tempX20 < 0) && (tempY20 < 0)) {
						return true;
					}

					Message msg20 = GameView.bannerHandler.obtainMessage(0, tempX20, tempY20, MainActivity.gameView.mainPage);
					GameView.bannerHandler.sendMessage(msg20);
					incrementUpdateCount();
				}
			}
				return true;
				case 14: {
				HeroSlotLayout page21 = MainActivity.gameView.currentPage();
				if (page21 != null && page21.type == 20003) {
					FormationView formationView21 = (FormationView) page21;
					if (formationView21.guildHero2Layout != null) {
						Rect rect21 = new Rect();
						formationView21.guildHero2Layout.getGlobalVisibleRect(rect21);
						if ((rect21.left == rect21.top) && (rect21.left == 0)) {
							return true;
						} else if ((rect21.left == rect21.right) || (rect21.top == rect21.bottom)) {
							return true;
						} else {
							GameView.showListDialog(2, Strings.getText(R.string.TIPS_GUILD_INFO22), null,
									rect21, 1);
						}
					}
				} else {
					return true;
				}
			}
				return true;
				case 15: {
				HeroSlotLayout page22 = MainActivity.gameView.currentPage();
				if (!(page22 == null || page22.type != 20003)) {
					int tempX22 = pendingX;
					int tempY22 = pendingY;
					pendingX = -1;
					pendingY = -1;

					if ((tempX22 < 0) && (tempY22 < 0)) {
						return true;
					}

					Message msg22 = GameView.bannerHandler.obtainMessage(0, tempX22, tempY22, page22);
					GameView.bannerHandler.sendMessage(msg22);
					incrementUpdateCount();
				}
			}
				return true;
				case 16: {
				HeroSlotLayout page23 = MainActivity.gameView.currentPage();
				if (page23 == null || page23.type != 20003) {
					return true;
				}
				int refId23 = 0;
				if (currentBattle.battleSlots[5] == Integer.MAX_VALUE) {
					if (currentBattle.battleSlots[4] > 0) {
						refId23 = 800003;
					} else {
						refId23 = 800004;
					}
				} else {
					refId23 = 800005;
				}

				View view23 = page23.findViewById(refId23);
				if (view23 == null) {
					return true;
				} else {
					Rect rect23 = new Rect();
					view23.getGlobalVisibleRect(rect23);
					if ((rect23.left == rect23.top) && (rect23.left == 0)) {
						return true;
					} else if ((rect23.left == rect23.right) || (rect23.top == rect23.bottom)) {
						return true;
					} else {
						GameView.showListDialog(2, Strings.getText(R.string.TIPS_GUILD_INFO14),
								null, rect23, 4);
					}
				}
			}
				return true;
				case 17: {
				HeroSlotLayout page25 = MainActivity.gameView.currentPage();
				if (!(page25 == null || page25.type != 20003)) {
					int tempX25 = pendingX;
					int tempY25 = pendingY;
					pendingX = -1;
					pendingY = -1;

					if ((tempX25 < 0) && (tempY25 < 0)) {
						return true;
					}

					Message msg25 = GameView.bannerHandler.obtainMessage(0, tempX25, tempY25, page25);
					GameView.bannerHandler.sendMessage(msg25);
					incrementUpdateCount();
				}
			}
				return true;
				case 18: {
				HeroSlotLayout page26 = MainActivity.gameView.currentPage();
				if (page26 == null || page26.type != 20003) {
					return true;
				}

				View view26 = page26.findViewById(1000001);
				if (view26 == null) {break;}
					
					Rect rect26 = new Rect();
					view26.getGlobalVisibleRect(rect26);
					if ((rect26.left == rect26.top) && (rect26.left == 0)) {
						return true;
					} else if ((rect26.left == rect26.right) || (rect26.top == rect26.bottom)) {
						return true;
					} else {
						GameView.showListDialog(2, Strings.getText(R.string.TIPS_GUILD_INFO15),
								null, rect26, 2);
					}
				
			}
				return true;
				case 19: {
				HeroSlotLayout page27 = MainActivity.gameView.currentPage();
				if (!(page27 == null || page27.type != 20003)) {
					int tempX27 = pendingX;
					int tempY27 = pendingY;
					pendingX = -1;
					pendingY = -1;

					if ((tempX27 < 0) && (tempY27 < 0)) {
						return true;
					}

					Message msg27 = GameView.bannerHandler.obtainMessage(0, tempX27, tempY27, page27);
					GameView.bannerHandler.sendMessage(msg27);
					incrementUpdateCount();
				}
			}
				return true;
				case 20: {
				HeroSlotLayout page28 = MainActivity.gameView.currentPage();
				if (!(page28 == null || page28.type != 1)) {
					Bitmap lvBmp28 = MapRenderer.getLevelBitmap(2, 1);
					if ((lvBmp28 == null) || (lvBmp28.isRecycled())) {
						resetState();
					} else {
						int mapPosition[] = MapRenderer.findLevelEntry(2);

						if ((mapPosition != null) && (mapPosition.length >= 5)) {
							MapRenderer.scrollX = mapPosition[0] - (GameGraphics.centerX - (lvBmp28.getWidth() >> 1));

							Rect rect28 = new Rect();
							rect28.left = mapPosition[0];
							rect28.right = rect28.left + lvBmp28.getWidth();
							rect28.top = mapPosition[1];
							rect28.bottom = rect28.top + lvBmp28.getHeight();
							GameView.showListDialog(2, Strings.getText(R.string.TIPS_GUILD_INFO10),
									null, rect28, 1);
						} else {
							resetState();
						}
					}
				} else {
					return true;
				}
			}
				return true;
				case 21: {
				Message msg29 = GameView.uiHandler.obtainMessage(20001);
				GameView.uiHandler.sendMessage(msg29);
				incrementUpdateCount();
			}
				return true;
				case 22: {
				HeroSlotLayout page30 = MainActivity.gameView.currentPage();
				if (!(page30 == null || page30.type != 20001)) {
					MapInstanceView instView30 = (MapInstanceView) page30;
					if (instView30.mapInfo != null) {
						ArrayList targetArr = instView30.mapInfo.getStages();
						if (targetArr != null) {
							for (int i1 = 0; i1 < targetArr.size(); i1++) {
								Stage target = (Stage) targetArr.get(i1);
								if ((target != null) && (target.mapId == currentBattle.moveCount)) {
									if (target.id == (currentBattle.colorIndex + 1)) {
										// 坐标以千分比保存，换算为屏幕像素
										Rect rect30 = new Rect();
										rect30.left = target.xPercent * GameGraphics.screenWidth / 1000 - (int) (55.0f * GameGraphics.scale);
										rect30.top = target.yPercent * GameGraphics.screenHeight / 1000 - (int) (55.0f * GameGraphics.scale);
										rect30.right = rect30.left + (int) (110.0f * GameGraphics.scale);
										rect30.bottom = rect30.top + (int) (110.0f * GameGraphics.scale);

										GameView.showListDialog(2, Strings.getText(R.string.TIPS_GUILD_INFO16), null,
												rect30, 1);
										return true;
									}
								}
							}
							return true;
						}
					}

				} else {
					return true;
				}
			}
				break;
				case 23: {
				HeroSlotLayout page31 = MainActivity.gameView.currentPage();
				if (!(page31 == null || page31.type != 20001)) {
					MapInstanceView instView31 = (MapInstanceView) page31;
					if (instView31.mapInfo != null) {
						ArrayList targetArr = instView31.mapInfo.getStages();
						if (targetArr != null) {
							for (int i1 = 0; i1 < targetArr.size(); i1++) {
								Stage target = (Stage) targetArr.get(i1);
								if ((target != null) && (target.mapId == currentBattle.moveCount)) {
									if (target.id == (currentBattle.colorIndex + 1)) {
										resetState();
										GameView.showPageAnimated(instView31, true);

										int stageKey = target.mapId << 16 | target.id;
										beginStep(target.mgId, stageKey, (byte) 0);
										break;
									}
								}
							}
							resetState();
							return true;
						}
					} else {
						return true;
					}

				} else {
					return true;
				}
			}
			break;
			default:
				break;
        }

        // 步骤未识别或条件不满足时清除状态
        resetState();

        return true;
    }

    /**
     * 执行当前步骤（简化流程）
     * @return 始终返回 true
     */
	private static boolean runStepCompact() {
        switch (step) {
			case 1: {
				lastTickTime = System.currentTimeMillis();
		
				HeroSlotLayout page2 = MainActivity.gameView.currentPage();
				if (!(page2 == null || page2.type != 1)) {
					if ((pendingList == null) || (pendingList.size() == 0)) {
						incrementUpdateCount();
					} else {
						View view2 = MainActivity.gameView.mainPage.findViewById(800001);
						if(view2 != null){
							if(view2.getVisibility() != View.VISIBLE){
		     					Message msg2 = GameView.pageHandler.obtainMessage(1, 4, 800001, MainActivity.gameView.mainPage);
								GameView.pageHandler.sendMessage(msg2);
								return true;
							}else GameView.showListDialog(1, null, pendingList, null, 0);
						}
					}
				}
		
			}
			return true;
			case 2: {
					HeroSlotLayout page3 = (HeroSlotLayout) MainActivity.gameView.currentPage();
					if (!(page3 == null || page3.type != 1)) {
						View view4 = (View) MainActivity.gameView.mainPage.findViewById(800001);
						if(view4 != null){
							if(view4.getVisibility() != View.VISIBLE){
		     					Message msg4 = GameView.pageHandler.obtainMessage(1, 4, 800001, MainActivity.gameView.mainPage);
								GameView.pageHandler.sendMessage(msg4);
								return true;
							}else{
								Rect rect4 = new Rect();
								view4.getGlobalVisibleRect(rect4);
								if ((rect4.left == rect4.top) && (rect4.left == 0)) {
									return true;
								} else if ((rect4.left == rect4.right) || (rect4.top == rect4.bottom)) {
									return true;
								}
								GameView.showListDialog(2, Strings.getText(R.string.TIPS_GUILD_INFO12),
									null, rect4, 4);
							}
						}
					} else {
						return true;
					}
				}
			return true;
			case 3: {
				HeroSlotLayout page5 = (HeroSlotLayout) MainActivity.gameView.currentPage();
				if (!(page5 == null || page5.type != 1)) {
					int tempX5 = pendingX;
					int tempY5 = pendingY;
					pendingX = -1;
					pendingY = -1;

					if ((tempX5 < 0) && (tempY5 < 0)) {
						return true;
					}

					Message msg5 = GameView.bannerHandler.obtainMessage(0, tempX5, tempY5, MainActivity.gameView.mainPage);
					GameView.bannerHandler.sendMessage(msg5);
					incrementUpdateCount();
				}
			}
			return true;
			case 4: {
				HeroSlotLayout page6 = (HeroSlotLayout) MainActivity.gameView.currentPage();
				if (!(page6 == null || page6.type != 20003)) {
					FormationView formationView6 = (FormationView) page6;
					if (formationView6.guildHero1Layout != null) {
						Rect rect6 = new Rect();
						formationView6.guildHero1Layout.getGlobalVisibleRect(rect6);
						if ((rect6.left == rect6.top) && (rect6.left == 0)) {
							return true;
						} else if ((rect6.left == rect6.right) || (rect6.top == rect6.bottom)) {
							return true;
						} else {
							GameView.showListDialog(2, Strings.getText(R.string.TIPS_GUILD_INFO13), null,
									rect6, 1);
						}
					}
				} else {
					return true;
				}
			}
			return true;
			case 5: {
				HeroSlotLayout page7 = (HeroSlotLayout) MainActivity.gameView.currentPage();
				if (!(page7 == null || page7.type != 20003)) {
					int tempX7 = pendingX;
					int tempY7 = pendingY;
					pendingX = -1;
					pendingY = -1;

					if ((tempX7 < 0) && (tempY7 < 0)) {
						return true;
					}

					Message msg7 = GameView.bannerHandler.obtainMessage(0, tempX7, tempY7, page7);
					GameView.bannerHandler.sendMessage(msg7);
					incrementUpdateCount();
				}
			}
			return true;
			case 6: {
				HeroSlotLayout page8 = (HeroSlotLayout) MainActivity.gameView.currentPage();
				if (!(page8 == null || page8.type != 20003)) {
					View view8 = (View) page8.findViewById(800003);
					if(view8 == null) return true;
					
					Rect rect8 = new Rect();
					view8.getGlobalVisibleRect(rect8);
					if ((rect8.left == rect8.top) && (rect8.left == 0)) {
						return true;
					} else if ((rect8.left == rect8.right) || (rect8.top == rect8.bottom)) {
						return true;
					} else {
						GameView.showListDialog(2, Strings.getText(R.string.TIPS_GUILD_INFO14),
								null, rect8, 4);
					}
				
				} else {
					return true;
				}
			}
			return true;
			case 7: {
				HeroSlotLayout page9 = (HeroSlotLayout) MainActivity.gameView.currentPage();
				if (!(page9 == null || page9.type != 20003)) {
					int tempX9 = pendingX;
					int tempY9 = pendingY;
					pendingX = -1;
					pendingY = -1;

					if ((tempX9 < 0) && (tempY9 < 0)) {
						return true;
					}

					Message msg9 = GameView.bannerHandler.obtainMessage(0, tempX9, tempY9, page9);
					GameView.bannerHandler.sendMessage(msg9);
					incrementUpdateCount();
				}
			}
			return true;
			case 8: {
				HeroSlotLayout page10 = (HeroSlotLayout) MainActivity.gameView.currentPage();
				if (!(page10 == null || page10.type != 20003)) {
					View layout10 = page10.findViewById(1000001);
					if(layout10 == null){
						return true;
					}
					Rect rect10 = new Rect();
					layout10.getGlobalVisibleRect(rect10);
					if ((rect10.left == rect10.top) && (rect10.left == 0)) {
						return true;
					} else if ((rect10.left == rect10.right) || (rect10.top == rect10.bottom)) {
						return true;
					} else {
						GameView.showListDialog(2, Strings.getText(R.string.TIPS_GUILD_INFO15),
								null, rect10, 2);
					}
				} else {
					return true;
				}
			}
			return true;
			case 9: {
				HeroSlotLayout page11 = (HeroSlotLayout) MainActivity.gameView.currentPage();
				if (!(page11 == null || page11.type != 20003)) {
					int tempX11 = pendingX;
					int tempY11 = pendingY;
					pendingX = -1;
					pendingY = -1;

					if ((tempX11 < 0) && (tempY11 < 0)) {
						return true;
					}

					Message msg11 = GameView.bannerHandler.obtainMessage(0, tempX11, tempY11, page11);
					GameView.bannerHandler.sendMessage(msg11);
					incrementUpdateCount();
				}
			}
			return true;
			case 10: {
				HeroSlotLayout page12 = (HeroSlotLayout) MainActivity.gameView.currentPage();
				if (!(page12 == null || page12.type != 1)) {
					Bitmap lvBmp12 = MapRenderer.getLevelBitmap(2, 1);
					if ((lvBmp12 == null) || (lvBmp12.isRecycled())) {
						return true;
					} else {
						int mapPosition[] = MapRenderer.findLevelEntry(2);

						if ((mapPosition != null) && (mapPosition.length >= 5)) {
							MapRenderer.scrollX = mapPosition[0] - (GameGraphics.centerX - (lvBmp12.getWidth() >> 1));

							Rect rect12 = new Rect();
							rect12.left = mapPosition[0];
							rect12.right = rect12.left + lvBmp12.getWidth();
							rect12.top = mapPosition[1];
							rect12.bottom = rect12.top + lvBmp12.getHeight();
							GameView.showListDialog(2, Strings.getText(R.string.TIPS_GUILD_INFO10),
									null, rect12, 1);
						}
						return true;
					}
				} else {
					return true;
				}
			}
			case 11: {
				Message msg13 = GameView.uiHandler.obtainMessage(20001);
				GameView.uiHandler.sendMessage(msg13);
				incrementUpdateCount();
			}
			return true;
			case 12: {
				HeroSlotLayout page14 = (HeroSlotLayout) MainActivity.gameView.currentPage();
				if (!(page14 == null || page14.type != 20001)) {
					MapInstanceView instView14 = (MapInstanceView) page14;
					if (instView14.mapInfo != null) {
						ArrayList targetArr = instView14.mapInfo.getStages();
						if (targetArr != null) {
							for (int i1 = 0; i1 < targetArr.size(); i1++) {
								Stage target = (Stage) targetArr.get(i1);
								if ((target != null) && (target.mapId == currentBattle.moveCount)) {
									if (target.id == (currentBattle.colorIndex + 1)) {
										// 坐标以千分比保存，换算为屏幕像素
										Rect rect14 = new Rect();
										rect14.left = target.xPercent * GameGraphics.screenWidth / 1000 - (int) (55.0f * GameGraphics.scale);
										rect14.top = target.yPercent * GameGraphics.screenHeight / 1000 - (int) (55.0f * GameGraphics.scale);
										rect14.right = rect14.left + (int) (110.0f * GameGraphics.scale);
										rect14.bottom = rect14.top + (int) (110.0f * GameGraphics.scale);

										GameView.showListDialog(2, Strings.getText(R.string.TIPS_GUILD_INFO16), null,
												rect14, 2);
										return true;
									}
								}
							}
							return true;
						}
					} else {
						return true;
					}

				} else {
					return true;
				}
			}
			break;
			case 13: {
				HeroSlotLayout page = MainActivity.gameView.currentPage();
				if (!(page == null || page.type != 20001)) {
					MapInstanceView instView15 = (MapInstanceView) page;
					if (instView15.mapInfo != null) {
						ArrayList targetArr = instView15.mapInfo.getStages();
						if (targetArr != null) {
							for (int i1 = 0; i1 < targetArr.size(); i1++) {
								Stage target = (Stage) targetArr.get(i1);
								if ((target != null) && (target.mapId == currentBattle.moveCount)) {
									if (target.id == (currentBattle.colorIndex + 1)) {
										resetState();
										GameView.showPageAnimated(instView15, true);

										int stageKey = target.mapId << 16 | target.id;
										beginStep(target.mgId, stageKey, (byte) 0);
										break;
									}
								}
							}
							resetState();
							return true;
						}
					} else {
						return true;
					}

				} else {
					return true;
				}
			}
			break;
			default:
				break;
        }

        // 步骤未识别或条件不满足时清除状态
        resetState();

        return true;
    }
}
