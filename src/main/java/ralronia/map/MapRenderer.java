/*
 * Draws the world map screen and answers position lookups on it, working from the level rectangles
 * MapLoader puts in levelNodes. draw does nothing until needsLoad is cleared. After that,
 * drawFrame paints the background, then each unlocked level plus the next locked one with labels,
 * red dots and extra sprites. At night it adds moving sprites and a shooting star, by day
 * scrolling clouds, and it ends with the player header bar. Background, level and unit images come
 * through loadTile, which caches by a packed key and remembers failures. All state is static and
 * shared with the loader thread.
 */
package ralronia.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import ralronia.graphics.Renderer;
import ralronia.graphics.SpriteImage;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.ImageCache;
import ralronia.guide.TextTable;
import ralronia.model.IntPair2;
import ralronia.model.Wanderer;

import view.HireHeroDialog;
import view.MenuButtonPanel;

// World map screen: level icons, drifting clouds by day, moving sprites and a shooting star by night, player info bar.
public final class MapRenderer {
    /**
     * drawFrame advances frameIndex once frameIntervalMillis has passed since this time.
     */
    static long lastFrameMillis = 0L;
    
    static long frameIntervalMillis = 200L;
    /**
     * Cycles from 0 to frameCount-1; its parity picks which sword frame level 2 shows.
     */
    public static int frameIndex = 0;
    public static int frameCount = 4;

    /**
     * Holds loaded images under the packed key built in loadTile; updateClouds trims it and
     * recycleBitmaps clears it.
     */
    public static final ImageCache bitmapCache = new ImageCache();
    /**
     * Keys whose load returned null. loadTile returns null for them at once instead of reading the
     * file again.
     */
    public static final HashSet failedTileKeys = new HashSet();
    /**
     * Compared with the portrait id chosen each frame; a different id forces headBitmap to reload.
     */
    private static int lastHeadIconId = 0; // 头像资源ID
    private static Bitmap headBitmap= null;
    /**
     * drawFrame enlarges the icon of lastTappedLevel while less than 200 ms have passed since this
     * time.
     */
    public static long lastTapMillis = -1L;

    public static int lastTappedLevel = -1; // 最后一次点击的关卡

    /**
     * Each entry is int[5] {left, top, right, bottom, levelId} in screen pixels, appended by
     * MapLoader. levelId 9999 uses the hero image.
     */
    public static final ArrayList levelNodes = new ArrayList();

    /**
     * Raw config entries {id, x, y}; MapLoader loads the config only while this is still null.
     */
    public static ArrayList pendingLevelNodes = null;
    /**
     * Cleared by MapLoader after levelNodes is filled; draw skips every frame while it is true.
     */
    public static boolean needsLoad = true;

    /**
     * updateClouds trims bitmapCache once cloudResetIntervalMillis has passed since this time.
     */
    public static long lastCloudResetMillis = 0L;

    public static long cloudResetIntervalMillis = 2000L;

    /**
     * Passed to clearCanvasColor at the start of every frame.
     */
    public static int scrollOffset = 0;

    /**
     * True only while drawFrame is running.
     */
    public static boolean isDrawing = false;

    /**
     * Subtracted from node x positions in findLevelAt; drawFrame resets it to 0 every frame.
     */
    public static int scrollX = 0;
    
    // 云效果
    private static int cloud1Speed = (int)(-8.0f * GameGraphics.scale);
    /**
     * Cloud speeds are pixels per frame, fixed at class load from GameGraphics.scale. Negative
     * values move layers 1 and 4 left, and positive values move layers 2 and 3 right.
     */
    private static int cloud2Speed = (int)(6.0f * GameGraphics.scale);
    private static int cloud3Speed = (int)(6.0f * GameGraphics.scale);
    private static int cloud4Speed = (int)(-4.0f * GameGraphics.scale);

    /**
     * Start positions are thousandths of the screen size, computed once at class load.
     */
    private static int cloud1X = GameGraphics.screenWidth * 631/1000;
    private static int cloud2X = GameGraphics.screenWidth * 316/1000;
    private static int cloud3X = GameGraphics.screenWidth * 102/1000;
    private static int cloud4X = GameGraphics.screenWidth * 794/1000;

    private static int cloud1Y = GameGraphics.screenHeight * 200/1000;
    private static int cloud2Y = GameGraphics.screenHeight * 600/1000;
    private static int cloud3Y = GameGraphics.screenHeight * 50/1000;
    private static int cloud4Y = GameGraphics.screenHeight * 690/1000;

    /**
     * loadClouds fills layers 1 and 2; drawClouds skips any layer that is null or recycled.
     */
    private static Bitmap cloud1Bitmap = null;
    private static Bitmap cloud2Bitmap = null;
    private static Bitmap cloud3Bitmap = null;
    private static Bitmap cloud4Bitmap = null;
    public static Bitmap blingBitmap1 = null;
    public static Bitmap blingBitmap2 = null;
    /**
     * Four night-time sprites built from fixed coordinates; drawFrame calls move and then draw on
     * each one in every night frame.
     */
    private static final Wanderer tapZone1 = new Wanderer(119,263,336,403);
    private static final Wanderer tapZone2 = new Wanderer(1014,370,1146,516);
    private static final Wanderer tapZone3 = new Wanderer(1150,225,1260,350);
    private static final Wanderer tapZone4 = new Wanderer(190,523,104,638);
    public static Bitmap shootingStarBitmap = null;
    /**
     * Shooting star start points in unscaled units, the same space as the 1280 and 720 bounds in
     * the off-screen check. They are multiplied by GameGraphics.scale only when drawn.
     */
    public static final int[][] spawnPoints = { 
            {876, 36},{1188, 327},{992, 50}, 
    };

    public static int spawnMinMillis = 3000;   // 流星相邻间最小间隔
    public static int spawnMaxMillis = 10000;  // 流星相邻间最大间隔
    /**
     * 0 means no spawn is scheduled; drawFrame then picks a time between spawnMinMillis and
     * spawnMaxMillis ahead.
     */
    public static long nextSpawnMillis = 0L;
    /**
     * The star currently flying, in unscaled units, or null when none is.
     */
    public static IntPair2 shootingStar = null;

    /**
     * Returns the id of the first node whose rectangle, shifted left by scrollX, contains the
     * point, or 0 when none does. Nodes with any negative field are ignored. Ids 0 and 1 are never
     * returned, because the id must exceed 1. Example: node {590,300,690,400,5} with scrollX 0
     * contains (600,350), so the method returns 5.
     */
    public static int findLevelAt(float posX, float posY) {
        int levelId = 0; // 返回的关卡ID

        for (int index = 0; index < levelNodes.size(); ++index) {
            int[] node = (int[])levelNodes.get(index);
            if (node != null && node.length >= 5) {
                if (node[0] >= 0) {
                    int value = node[1];
                    if (value >= 0) {
                        int right = node[2];
                        if (right >= 0) {
                            value = node[3];
                            if (value >= 0) {
                                value = node[4];
                                if (value >= 0 && posX >= (float)(node[0] - scrollX)
                                        && posX <= (float)(node[2] - scrollX)
                                        && posY >= (float)node[1]
                                        && posY <= (float)node[3] && value > 1) {
                                    levelId = value;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        
        return levelId;
    }


    /**
     * Returns the variant-1 icon bitmap of a level through loadTile, or null when the icon cannot
     * be loaded or has been recycled.
     */
    public static Bitmap getLevelBitmap(int levelId,int variant) {
        Bitmap result = null; 
        SpriteImage tile = loadTile(levelId, 1, false);
        if (tile != null && !tile.isRecycled()) {
            result = tile.getBitmap();
        }

        return result;
    }


    /**
     * Returns a cached or freshly loaded image for a map id and variant. Id 0 and negative ids
     * load the day or night background at full screen scale. Id 9999 loads the current hero's
     * image, and other positive ids load a level icon. With fromResource set, it loads the
     * drawable found for the id at 0.6 of the clamped scale.
     */
    public static SpriteImage loadTile(int mapId, int variant, boolean fromResource) {
        boolean useScreenScale = true;
        int drawableId = 0; 
        // 组合缓存键
        int key = variant << 1 | mapId << 16 | (fromResource ? 1 : 0);
        // The key puts variant from bit 1, mapId from bit 16 and fromResource in bit 0. For
        // example, mapId 5, variant 1, false gives 5<<16 | 2 = 327682. Keys stay distinct only
        // while variant is below 32768.
        SpriteImage tile = bitmapCache.acquire(key);
        if (tile == null || tile.isRecycled()) {
            
            // A key that failed once returns null straight away, so a missing file is not reread
            // every frame.
            if (failedTileKeys.contains(key)) {
                tile = null;
            }else{
                String path = "migu_res/map_world/bg.jpg";
                
                // The cache key does not include day or night, so a cached background is reused
                // until the cache drops it.
                if(isNightTime()){
                    path = "migu_res/map_world/bgnight.jpg";
                }
               
                if (fromResource) {
                    drawableId = GameUtils.findDrawableId(mapId);
                    useScreenScale = false;
                } else if (mapId == 9999) {
                    // Without a current battle there is no hero to pick. Nothing is loaded and
                    // nothing is recorded as failed, so a later call can try again.
                    if (GameDataLoader.currentBattle == null) {
                        return null;
                    }
                    path = "migu_res/map_world/hero" + (int)GameDataLoader.currentBattle.sourceKind + "_"
                            + (int)GameDataLoader.currentBattle.sortTier + "_" + variant + ".png";
                    useScreenScale = false;
                } else if (mapId > 0) {
                    path = "migu_res/map_world/" + mapId + "_" + variant + ".png";
                    useScreenScale = false;
                }

                // Backgrounds use the full screen scale; icons and drawables use the clamped
                // scale.
                float loadScale = GameGraphics.scale; 
                if (!useScreenScale) {
                    loadScale = GameGraphics.getClampedScale();
                }
                    
                Bitmap bitmap;
                if(drawableId!=0){
                    bitmap = GameGraphics.loadScaledResource(MainActivity.resources, drawableId, loadScale * 0.6f);
                }else{
                    bitmap = GameGraphics.loadScaledAsset(path, loadScale);
                }
                    
                // The failed key is recorded so later calls skip this load.
                if (bitmap == null) {
                    failedTileKeys.add(key);
                    tile = null;
                } else {
                    tile = new SpriteImage(bitmap, key);
                    bitmapCache.put(key, tile);
                }
            }
        }

        return tile;
    }

    public static void startLoading() {
        new MapLoader().start();
    }

    /**
     * Draws each loaded cloud layer, advances it by its speed and wraps it so it re-enters from
     * the other side. Layers 1 and 4 move left: once fully past the left edge they restart at
     * screenWidth - width. While x < 0, a second copy at screenWidth + x fills the right side.
     * Layers 2 and 3 move right and restart at 0 once x - width reaches screenWidth.
     */
    public static void drawClouds(Canvas canvas, Paint paint) {
     // 云图层1
        if (cloud1Bitmap != null && !cloud1Bitmap.isRecycled()) {
            // 若云1完全移出左侧，回到右侧
            if (cloud1X + cloud1Bitmap.getWidth() <= 0) {
                // Example: a 200-wide cloud on a 1280 screen reaching x = -200 restarts at 1080.
                cloud1X = GameGraphics.screenWidth - cloud1Bitmap.getWidth();
            }
            // 绘制两份云1，保证无缝滚动
            canvas.drawBitmap(cloud1Bitmap, cloud1X, cloud1Y, paint);
            if (cloud1X < 0) {
                // Example: at x = -50 the second copy is drawn at 1230, so the part leaving on the
                // left appears on the right.
                canvas.drawBitmap(cloud1Bitmap, GameGraphics.screenWidth + cloud1X, cloud1Y, paint);
            }
            // Position advances after drawing, so the new value is first seen by the wrap check in
            // the next frame.
            cloud1X += cloud1Speed;
        }

        // 云图层2
        if (cloud2Bitmap != null && !cloud2Bitmap.isRecycled()) {
            // 若云2完全移出右侧，回到左侧
            if (cloud2X - cloud2Bitmap.getWidth() >= GameGraphics.screenWidth) {
                // Layer 2 restarts at the left edge once its left side is a full width past the
                // right edge.
                cloud2X = 0;
            }
            // 绘制两份云2，保证无缝滚动
            canvas.drawBitmap(cloud2Bitmap, cloud2X, cloud2Y, paint);
            // The extra copy is drawn only while the layer's right part runs past the screen's
            // right edge.
            if (cloud2X > GameGraphics.screenWidth - cloud2Bitmap.getWidth()) {
                canvas.drawBitmap(cloud2Bitmap, cloud2X - GameGraphics.screenWidth - cloud2Bitmap.getWidth(),
                                    cloud2Y, paint);
            }
            cloud2X += cloud2Speed;
        }

        // 云图层3
        if (cloud3Bitmap != null && !cloud3Bitmap.isRecycled()) {
            if (cloud3X - cloud3Bitmap.getWidth() >= GameGraphics.screenWidth) {
                cloud3X = 0;
            }
            // 绘制两份云3，保证无缝滚动
            canvas.drawBitmap(cloud3Bitmap, cloud3X, cloud3Y, paint);
            if (cloud3X > GameGraphics.screenWidth - cloud3Bitmap.getWidth()) {
                canvas.drawBitmap(cloud3Bitmap, cloud3X - GameGraphics.screenWidth - cloud3Bitmap.getWidth(),
                                    cloud3Y, paint);
            }
            cloud3X += cloud3Speed;
        }

     // 云图层4
        if (cloud4Bitmap != null && !cloud4Bitmap.isRecycled()) {
            if (cloud4X + cloud4Bitmap.getWidth() <= 0) {
                cloud4X = GameGraphics.screenWidth - cloud4Bitmap.getWidth();
            }
            // 绘制两份云4，保证无缝滚动
            canvas.drawBitmap(cloud4Bitmap, cloud4X, cloud4Y, paint);
            if (cloud4X < 0) {
                canvas.drawBitmap(cloud4Bitmap, GameGraphics.screenWidth + cloud4X, cloud4Y, paint);
            }
            cloud4X += cloud4Speed;
        }
    }

    /**
     * Skips the frame until MapLoader has cleared needsLoad, then draws the whole map through
     * drawFrame.
     */
    public static void draw(Canvas canvas, boolean showOverlay, Paint paint) {
        
        if(!needsLoad) {
            MapRenderer.drawFrame(canvas, true, paint,0);
        }
    }

    /**
     * Paints one full frame in a fixed order, so later layers cover earlier ones: background,
     * level icons with labels and markers, night sprites or clouds, header bar and progress bars.
     * It then advances the animation frame. The method is synchronized on the class, so two
     * callers cannot interleave frames or the static cloud and star state.
     */
    private static final synchronized void drawFrame(Canvas canvas, boolean showOverlay, Paint paint,int resId) {
        isDrawing = true;

        GameGraphics.clearCanvasColor(canvas,scrollOffset);
        scrollX = 0;
        
        // 绘制地图背景
        SpriteImage tile = loadTile(0, 0, false);
        if (tile != null && !tile.isRecycled()) {
            Bitmap mapBg = tile.getBitmap();
            // The arguments are destination (0,0), then source x 0 and source y (tile height minus
            // screen height), then a screen-sized area. This shows the bottom of the background,
            // which matches the bottom-anchored y that MapLoader used for the nodes.
            GameGraphics.drawBitmapRegion(canvas, mapBg, 0, 0, 0, tile.getHeight()-GameGraphics.screenHeight, GameGraphics.screenWidth, GameGraphics.screenHeight);
        }
        
        int iconX = 0;
        // Holds the enlarged icon drawn in one loop pass; the next pass recycles it.
        Bitmap hoverBitmap = null; 
        Renderer renderer = new Renderer(canvas, paint);
        // Id of the locked level with the lowest requirement, or -1. That level is drawn along
        // with the unlocked ones so the next goal is visible.
        int firstLockedLevel = MapRenderer.findNextUnlockedLevel();
        // 遍历关卡节点
        for (int index = 0; index < levelNodes.size(); ++index) {
            
            if (hoverBitmap != null && !hoverBitmap.isRecycled()) {
                hoverBitmap.recycle();
            }
            
            int[] node = (int[]) levelNodes.get(index);
            // Unlocking compares against the battle's level, so without a current battle no level
            // is drawn.
            if (node == null || node.length < 5 || GameDataLoader.currentBattle == null) {
                continue;
            }
            if ((GameDataLoader.currentBattle.level >= MenuButtonPanel.getRequiredLevel(node[4]))|| node[4] == firstLockedLevel) {        // 仅绘制已解锁关卡及下一个待解锁关卡
                tile = loadTile(node[4], 1, false);
                if (tile != null && !tile.isRecycled()) {
                    // 绘制关卡图标
                    if (lastTappedLevel == node[4] && System.currentTimeMillis() - lastTapMillis < 200L) { // 点击后200毫秒内
                        // 放大显示被点击的关卡
                        
                        hoverBitmap = GameGraphics.scaleBitmap(tile.getBitmap(), tile.getWidth() * 1.1f, tile.getHeight() * 1.1f);
                        // If scaling fails, the label, dot and extras of this level are skipped
                        // for this frame.
                        if (hoverBitmap == null || hoverBitmap.isRecycled()) {
                            continue;
                        }
                        // 居中绘制放大后的图标
                        canvas.drawBitmap(hoverBitmap, 
                                               node[0] - (hoverBitmap.getWidth() - tile.getWidth() >> 1),
                                               node[1] - (hoverBitmap.getHeight() - tile.getHeight() >> 1), paint);
                    } else {
                        canvas.drawBitmap(tile.getBitmap(), (float) node[0], (float) node[1], paint);
                    }
                     
                    // Every level with an id below 9999 gets a label plate, except level 16.
                    if (node[4] < 9999 && GameDataLoader.currentBattle != null && GameGraphics.unavailableIcon != null
                            && !GameGraphics.unavailableIcon.isRecycled() && node[4] != 16) {
                        // Centres the plate under the icon and raises it 20 px so it overlaps the
                        // icon's bottom.
                        iconX = ((tile.getWidth() - GameGraphics.unavailableIcon.getWidth()) >> 1) + node[0];
                        int labelY = node[1] + tile.getHeight() - 20;
                        canvas.drawBitmap(GameGraphics.unavailableIcon, iconX, labelY, paint);

                        renderer.setColor(0xffffff);
                        renderer.setTextSize((int)(24.0f * GameGraphics.scale));
                        
                        String name = MenuButtonPanel.getBuildName(node[4]);
                       
                        // A locked level shows its required-level tip instead of its name.
                        if (GameDataLoader.currentBattle.level < MenuButtonPanel.getRequiredLevel(node[4])) {
                            name =  TextTable.formatTextWithArg(libs.bridetra.R.string.TIPS_MIN_OPEN_LEVEL2, String.valueOf(MenuButtonPanel.getRequiredLevel(node[4])));
                        }
                        // Text y is the plate top plus three quarters of the plate height. For
                        // example, a 40 px plate puts the text 30 px below labelY.
                        renderer.drawText(name,
                                        (GameGraphics.unavailableIcon.getWidth() >> 1) + iconX,
                                        labelY + (GameGraphics.unavailableIcon.getHeight() >> 1)
                                                + (GameGraphics.unavailableIcon.getHeight() >> 2),
                                        17);
                    }
                    
                    // 红点提示
                    boolean showRedDot;
                        
                    // A red dot needs the dot bitmap and an unlocked level. Level 8 shows one when
                    // either hiring check is free. Levels 7, 6, 11 and 12 show one when
                    // getItemCount with type argument 6, 5, 12 or 11 returns less than 10, 2, 2 or
                    // 2.
                    if (GameGraphics.redDotIcon == null || GameGraphics.redDotIcon.isRecycled()) {
                        showRedDot = false;
                    } else if (GameDataLoader.currentBattle == null || GameDataLoader.currentBattle.level < MenuButtonPanel.getRequiredLevel(node[4])) {
                        showRedDot = false;
                    } else if (node[4] == 8 && (HireHeroDialog.isDailyFree() || HireHeroDialog.isHireFree())) {
                        showRedDot = true;
                    } else if (node[4] == 7 && GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId,Integer.MAX_VALUE,6) < 10) {
                        showRedDot = true;
                    } else if (node[4] == 6 && GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId,Integer.MAX_VALUE,5) < 2) {
                        showRedDot = true;
                    } else if (node[4] == 11 && GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId,Integer.MAX_VALUE,12) < 2) {
                        showRedDot = true;
                    } else if (node[4] == 12 && GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId,Integer.MAX_VALUE,11) < 2) {
                        showRedDot = true;
                    } else {
                        showRedDot = false;
                    }
                        
                    if (showRedDot) {
                        // Places the dot at the icon's top-right corner, pulled 25 scaled px
                        // inward.
                        iconX = node[0] + tile.getWidth() - (int)(25.0f * GameGraphics.scale);
                        int dotY = node[1];
                        canvas.drawBitmap(GameGraphics.redDotIcon, iconX, dotY, paint);
                    }
                    
                    // 关卡2交替绘制两帧动画
                    if (node[4] == 2) {
                        // Level 2 alternates two sword bitmaps by frameIndex parity. With
                        // frameCount 4 the sequence 0,1,2,3 shows frame 1, frame 2, frame 1, frame
                        // 2.
                        iconX = (int)(24.0f * GameGraphics.scale) + node[0];
                        int swordY = node[1];

                        if(frameIndex % 2 == 0) {
                            if (GameGraphics.swordFrame1 != null && !GameGraphics.swordFrame1.isRecycled()) {
                                canvas.drawBitmap(GameGraphics.swordFrame1, iconX, swordY, paint);
                            }
                        }
                        if(frameIndex % 2 == 1) {
                            if (GameGraphics.swordFrame2 != null && !GameGraphics.swordFrame2.isRecycled()) {
                                canvas.drawBitmap(GameGraphics.swordFrame2, iconX, swordY, paint);
                            }
                        }
                    }

                    // 在关卡1周围绘制已上阵单位
                    if (node[4] == 1 && GameDataLoader.currentBattle != null) {
                        // Counts only the units actually drawn, so empty slots (0 or
                        // Integer.MAX_VALUE) and units without an image leave no gap. Places 0 and
                        // 1 are left and right of the icon; places 2 and 3 sit lower by two thirds
                        // of the unit height.
                        int renderIndex = 0;
                        for (int slot = 0; slot < GameDataLoader.currentBattle.reserveSlots.length; ++slot) {
                            if(GameDataLoader.currentBattle.reserveSlots[slot] != 0 && GameDataLoader.currentBattle.reserveSlots[slot] != Integer.MAX_VALUE) {
                                BattleUnit unit = GameDataLoader.currentBattle.findCard(GameDataLoader.currentBattle.reserveSlots[slot]);
                                if (unit != null) {
                                    // Unit images come from drawables through loadTile's
                                    // fromResource path, looked up by cityRef.
                                    SpriteImage unitImage = loadTile(unit.cityRef, 0, true);
                                    if (unitImage != null) {
                                        if (renderIndex == 0) {
                                            iconX = node[0] - unitImage.getWidth();
                                        } else if (renderIndex == 1) {
                                            iconX = node[0] + tile.getWidth();
                                        } else if (renderIndex == 2) {
                                            iconX = node[0] - (unitImage.getWidth() >> 1);
                                        } else if (renderIndex == 3) {
                                            iconX = node[0] + (tile.getWidth() >> 1) + (unitImage.getWidth() >> 1);
                                        }

                                        int unitY = node[1];
                                        if (renderIndex == 2 || renderIndex == 3) {
                                            unitY = node[1] + unitImage.getHeight() * 2 / 3;
                                        }
                                        // Every unit is moved down a further 10 px at the clamped
                                        // scale.
                                        canvas.drawBitmap(unitImage.getBitmap(), (float)iconX, (float)(unitY + (int)(10.0f * GameGraphics.getClampedScale())),
                                                               paint);
                                        ++renderIndex;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            
        }
        
        if(isNightTime()){
            tapZone1.move();
            tapZone1.draw(canvas,paint);
            tapZone2.move();     
            tapZone2.draw(canvas,paint);
            tapZone3.move();
            tapZone3.draw(canvas,paint);
            tapZone4.move();
            tapZone4.draw(canvas,paint);
            long now = System.currentTimeMillis();

            // Schedules the next star once. The value is reset to 0 only after the current star
            // leaves the screen.
            if (nextSpawnMillis <= 0L) {
                nextSpawnMillis = now + (long)GameUtils.randomInRange(spawnMinMillis, spawnMaxMillis);
            }
            
            // Only one star flies at a time, and its start point is chosen at random from
            // spawnPoints.
            if (now > nextSpawnMillis && shootingStar == null) {
                int[] spawn = spawnPoints[GameUtils.randomBelow(spawnPoints.length)];
                shootingStar = new IntPair2(spawn[0], spawn[1]);
            }
            
            if (shootingStar != null) {
                IntPair2 star = shootingStar;
                // Each frame drawn at least 100 ms after the star's timestamp moves it 171 units
                // left and 107 down.
                if (System.currentTimeMillis() - star.timestamp >= 100L){
                    star.first -= 171;
                    star.second += 107;
                }
                
                star = shootingStar;
                // Coordinates are stored unscaled and multiplied by GameGraphics.scale only for
                // drawing.
                int starX = (int)(GameGraphics.scale * (float)star.first);
                int starY = (int)((float)star.second * GameGraphics.scale);
                if (shootingStarBitmap != null && !shootingStarBitmap.isRecycled()) {
                    canvas.drawBitmap(shootingStarBitmap, starX, starY, paint);
                }
                
                // 流星飞出画面后重新计时
                boolean offScreen = false;
                star = shootingStar;
                // The star is cleared only when both coordinates are out of range. Example: from
                // (876,36), x drops to -150 after 6 steps while y = 678 is still inside. It clears
                // at step 7 at (-321, 785).
                if(star.first >= 1280 || star.first <= 0) {
                    if (star.second >= 720 || star.second <= 0) {
                        offScreen = true;
                    }
                }
                if(offScreen){
                    nextSpawnMillis = 0;
                    shootingStar = null;
                }
            }
        }else{
            // The cloud layers are drawn and moved only in daytime.
            drawClouds(canvas, paint);
        }
        
        // 绘制玩家信息栏背景

        int imgresID=0;
        
        canvas.drawBitmap(GameGraphics.headBackground, 0.0F, (float)(int)(4.0F * GameGraphics.scale), paint);
        if(GameDataLoader.currentBattle != null){
            // The portrait drawable depends on sourceKind 1 to 3 and on whether sortTier is 0. Any
            // other sourceKind leaves imgresID at 0, so headBitmap keeps whatever it already
            // holds.
            if(GameDataLoader.currentBattle.sourceKind == 1){
                if(GameDataLoader.currentBattle.sortTier == 0)
                    imgresID=libs.bridetra.R.drawable.headportrait1_0;
                else
                    imgresID=libs.bridetra.R.drawable.headportrait1_1;
            } else if(GameDataLoader.currentBattle.sourceKind == 2){
                if(GameDataLoader.currentBattle.sortTier == 0)
                    imgresID=libs.bridetra.R.drawable.headportrait2_0;
                else
                    imgresID=libs.bridetra.R.drawable.headportrait2_1;
            } else if(GameDataLoader.currentBattle.sourceKind == 3){
                if(GameDataLoader.currentBattle.sortTier == 0)
                    imgresID=libs.bridetra.R.drawable.headportrait3_0;
                else
                    imgresID=libs.bridetra.R.drawable.headportrait3_1;
            }
        }
        // 头像变化时重新加载，否则绘制
        if(imgresID!=0 && (headBitmap == null || headBitmap.isRecycled() || imgresID != lastHeadIconId)){
            // A reload frame does not draw the portrait; it first appears in the following frame.
            lastHeadIconId = imgresID;
            headBitmap = GameGraphics.loadScaledResource(MainActivity.resources, imgresID, GameGraphics.scale);
        } else if (headBitmap != null && !headBitmap.isRecycled()) {
            canvas.drawBitmap(headBitmap, (float)(int)(22.0F * GameGraphics.scale), (float)(int)(2.0F * GameGraphics.scale), paint);
        }
            
        if(GameDataLoader.currentBattle != null){
            // The vipIcons index comes from element, which is bounds-checked before use.
            if(GameGraphics.vipIcons!=null && GameDataLoader.currentBattle.element >= 0 && GameDataLoader.currentBattle.element < GameGraphics.vipIcons.length && GameGraphics.vipIcons[GameDataLoader.currentBattle.element]!=null){
                
                canvas.drawBitmap(GameGraphics.vipIcons[GameDataLoader.currentBattle.element], (float) (int) (4.0F * GameGraphics.scale),
                                       (float) (int) (4.0F * GameGraphics.scale), paint);
            }
            
            renderer.setColor(0xfac950);
            renderer.setTextSize((int)(20.0F * GameGraphics.scale));
            renderer.drawText(GameDataLoader.currentBattle.name,
                           (int)(250.0F * GameGraphics.scale), (int)(34.0F * GameGraphics.scale), 17);

            renderer.setColor(0xffffff);
            renderer.setTextSize((int)(18.0F * GameGraphics.scale));
            renderer.drawText(String.valueOf(GameDataLoader.currentBattle.ammo), (int)(196.0F * GameGraphics.scale),
                           (int)(144.0F * GameGraphics.scale), 20);
            renderer.drawText(GameDataLoader.currentBattle.formatRank(),
                           (int)(306.0F * GameGraphics.scale), (int)(144.0F * GameGraphics.scale), 20);

            // 绘制等级
            renderer.setColor(0);
            renderer.setTextSize((int)(24.0F * GameGraphics.scale));

            renderer.drawText(String.valueOf(GameDataLoader.currentBattle.level),
                           (int)(28.0F * GameGraphics.scale), (int)(152.0F * GameGraphics.scale), 17);

            // Power is drawn as digit bitmaps after the icon, each digit overlapping the previous
            // one by 5 scaled px.
            int startX = (int)(50.0F * GameGraphics.scale);
            int startY = (int)(155.0F * GameGraphics.scale);
            
            // 绘制战斗力图标
            if (GameGraphics.fightingPowerIcon != null && !GameGraphics.fightingPowerIcon.isRecycled()) {
                canvas.drawBitmap(GameGraphics.fightingPowerIcon, startX, startY, paint);
                startX += GameGraphics.fightingPowerIcon.getWidth();
            }

            // 绘制战斗力
            String powerStr = "0";
            if (GameDataLoader.currentBattle != null) {
                powerStr = String.valueOf(GameDataLoader.currentBattle.sumSubordinatePower());
            }
            
            // 遍历每个数字字符，绘制对应图片
            for (int i = 0; i < powerStr.length(); i++) {
                char c = powerStr.charAt(i);
                // A minus sign gives a negative value, so the row stops at the first non-digit or
                // the first unusable digit image.
                int digitValue = c - '0';
                
                // 检查数字范围和图片资源
                if (digitValue >= 0 && digitValue < GameGraphics.fightingDigits.length) {
                    Bitmap digitBitmap = GameGraphics.fightingDigits[digitValue];
                    if (digitBitmap != null && !digitBitmap.isRecycled()) {
                        canvas.drawBitmap(digitBitmap, startX, startY, paint);
                        startX += digitBitmap.getWidth() - (int)(5.0f * GameGraphics.scale);
                    } else {
                        // 图片不可用时停止绘制
                        break;
                    }
                } else {
                    // 不是0-9数字时停止绘制
                    break;
                }
            }
        }
            
        // 绘制进度条及数值
        if (GameGraphics.engIcon != null && !GameGraphics.engIcon.isRecycled() && GameDataLoader.currentBattle != null) {
            // Fill width = icon width × combo / table value. Example: width 200, combo 30, table
            // value 120 gives 50 px. A zero or negative table value leaves the bar empty.
            int expMax = GameDataCache.getTableValue(4, GameDataLoader.currentBattle.element);
            int expProgressWidth = 0;
            if (expMax > 0) {
                expProgressWidth = GameGraphics.engIcon.getWidth() * GameDataLoader.currentBattle.combo / expMax;
            }
            
            int barHeight = GameGraphics.engIcon.getHeight();
            if (expProgressWidth > 0) {
                GameGraphics.drawBitmapRegion(canvas, GameGraphics.engIcon, (int)(222.0F * GameGraphics.scale), (int)(56.0F * GameGraphics.scale), 0, 0, expProgressWidth, barHeight);
            }
            
            renderer.setColor(0xffffff);
            renderer.setTextSize((int)(20.0F * GameGraphics.scale));
            renderer.drawText((int)GameDataLoader.currentBattle.combo + "/" + GameDataCache.getTableValue(4, GameDataLoader.currentBattle.element),
                                  (int)(384.0F * GameGraphics.scale), (int)(72.0F * GameGraphics.scale), 24);
        }

        if (GameGraphics.expIcon != null && !GameGraphics.expIcon.isRecycled() && GameDataLoader.currentBattle != null) {
            int energyProgressWidth = 0;
            // The (long) cast on the width makes the width × expBase product a long before the
            // division.
            if (GameDataLoader.currentBattle.maxExp > 0) {
                // 根据当前精力和最大精力计算宽度
                energyProgressWidth = (int)((long)GameGraphics.expIcon.getWidth() * GameDataLoader.currentBattle.expBase / GameDataLoader.currentBattle.maxExp);
            }
            
            int barHeight = GameGraphics.expIcon.getHeight();
            if (energyProgressWidth > 0) {
                GameGraphics.drawBitmapRegion(canvas, GameGraphics.expIcon, (int)(222.0F * GameGraphics.scale), (int)(83.0F * GameGraphics.scale), 0, 0, energyProgressWidth, barHeight);
            }
            
            // 绘制精力数值
            renderer.setColor(0xffffff);
            renderer.setTextSize((int)(20.0F * GameGraphics.scale));
            renderer.drawText(GameDataLoader.currentBattle.expBase + "/" + GameDataLoader.currentBattle.maxExp,
                                   (int)(384.0F * GameGraphics.scale), (int)(100.0F * GameGraphics.scale), 24);
        }
        
        long now = System.currentTimeMillis();
        // Example: with a 200 ms interval and frameCount 4, frameIndex runs 0,1,2,3,0. Each step
        // happens at most once per interval, and only on frames that are actually drawn.
        if (now - lastFrameMillis > frameIntervalMillis) {
            frameIndex = ++frameIndex % frameCount;
            lastFrameMillis = now;
        }
        
        isDrawing = false;
    }

    /**
     * Linear search for the first node with the given id. node is reset to null after each miss,
     * so a search with no match returns null.
     */
    public static int[] findLevelEntry(int levelId) {
        int[] node = null;
        for (int i = 0; i < levelNodes.size(); ++i) {
            node = (int[])levelNodes.get(i);
            if (node != null && node.length >= 5 && node[4] == levelId) {
                break;
            }
            node = null;
        }
        return node;
    }

    /**
     * Loads cloud layers 1 and 2 and both bling bitmaps at the bounded scale. MapLoader calls this
     * before it builds the nodes.
     */
    public static void loadClouds() {
        
        float offset = GameGraphics.getBoundedScale();
        
        // 读取云图片资源
        cloud1Bitmap = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.cloud1, offset);
        cloud2Bitmap = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.cloud2, offset);
        
        blingBitmap1 = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.bling1, offset);
        blingBitmap2 = GameGraphics.loadScaledResource(MainActivity.resources, libs.bridetra.R.drawable.bling2, offset);
    }

    /**
     * Recycles and nulls each loaded cloud, bling and shooting-star bitmap, then empties
     * bitmapCache. failedTileKeys and levelNodes are left as they are. Clouds stay hidden until
     * loadClouds runs again.
     */
    public static void recycleBitmaps() {
        if (cloud1Bitmap != null && !cloud1Bitmap.isRecycled()) {
            cloud1Bitmap.recycle();
            cloud1Bitmap = null;
        }
        if (cloud2Bitmap != null && !cloud2Bitmap.isRecycled()) {
            cloud2Bitmap.recycle();
            cloud2Bitmap = null;
        }
        if (cloud3Bitmap != null && !cloud3Bitmap.isRecycled()) {
            cloud3Bitmap.recycle();
            cloud3Bitmap = null;
        }
        if (cloud4Bitmap != null && !cloud4Bitmap.isRecycled()) {
            cloud4Bitmap.recycle();
            cloud4Bitmap = null;
        }
        if (blingBitmap1 != null && !blingBitmap1.isRecycled()) {
            blingBitmap1.recycle();
            blingBitmap1 = null;
        }
        if (blingBitmap2 != null && !blingBitmap2.isRecycled()) {
            blingBitmap2.recycle();
            blingBitmap2 = null;
        }
        if (shootingStarBitmap != null && !shootingStarBitmap.isRecycled()) {
            shootingStarBitmap.recycle();
            shootingStarBitmap = null;
        }
        
        bitmapCache.clear();
    }

    /**
     * Calls bitmapCache.trim(0) once cloudResetIntervalMillis (2000 ms by default) has passed
     * since the last trim. Cloud positions are not changed here.
     */
    public static void updateClouds() {
        long now = System.currentTimeMillis();
        if (now - lastCloudResetMillis >= cloudResetIntervalMillis) {
            bitmapCache.trim(0);
            lastCloudResetMillis = now;
        }
    }

    /**
     * Returns the id of the level whose required level is the lowest one above the player's level.
     * Returns -1 when no level is locked or there is no current battle. On a tie the first node in
     * list order is kept, because only a strictly lower requirement replaces it. Example: player
     * level 10 and requirements 12, 15, 12 give the id of the first 12.
     */
    public static int findNextUnlockedLevel() {
        int levelMinId = -1;
        if (GameDataLoader.currentBattle != null) {
            int minLevel = GameDataLoader.currentBattle.level;
            boolean isFound = false;
            boolean isFirst = false;
            levelMinId = -1;
            
            for (int i = 0; i < levelNodes.size(); i++) {
                int[] node = (int[])levelNodes.get(i);
                // 检查节点是否有效
                if (node != null && node.length >= 5) {
                    int requiredLevel = MenuButtonPanel.getRequiredLevel(node[4]);
                    
                    // 仅处理未解锁关卡
                    if (requiredLevel > GameDataLoader.currentBattle.level) {
                        // 首次发现未解锁关卡
                        if (!isFirst) {
                            isFirst = true;
                            isFound = true;
                            levelMinId = node[4];
                            minLevel = requiredLevel;
                        }
                        // 找到更小的未解锁关卡
                        else if (requiredLevel < minLevel) {
                            isFound = true;
                            levelMinId = node[4];
                            minLevel = requiredLevel;
                        }
                    }
                }
            }
            
            if (!isFound) {
                levelMinId = -1;
            }
        }
        
        return levelMinId;
    }

    // 6点前或18点后为夜间
    private static boolean isNightTime(){
        
        long serverTime = GameUtils.getServerTime(); // 当前时间戳（毫秒）
        long dayStart = GameUtils.startOfDay(new Date(serverTime)).getTime(); // 当天起始毫秒
        
        // Both comparisons are strict, so exactly 06:00:00.000 and 18:00:00.000 count as day. The
        // offsets are 6 h = 21,600,000 ms and 18 h = 64,800,000 ms after the day's start.
        return serverTime < dayStart + 6L * 3600 * 1000 || serverTime > dayStart + 18L * 3600 * 1000;
        
    }
}
