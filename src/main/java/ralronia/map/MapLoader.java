/*
 * Runs on its own thread to turn the map config into clickable level rectangles for MapRenderer.
 * It loads the cloud bitmaps and measures the background tile height. If
 * MapRenderer.pendingLevelNodes is still null it reads the config into it, then converts each
 * valid entry into a pixel rectangle appended to MapRenderer.levelNodes. Clearing
 * MapRenderer.needsLoad at the end is what lets MapRenderer.draw start painting, so frames wait on
 * this pass.
 */
package ralronia.map;

import ralronia.guide.GameGraphics;
import ralronia.graphics.SpriteImage;
import ralronia.service.FileHelper;

/** Background loading thread for map assets. */
final class MapLoader extends Thread {
    @Override
    public final void run() {
        MapRenderer.loadClouds();

        short screenWidth = GameGraphics.screenWidth;
        short screenHeight = GameGraphics.screenHeight;
        SpriteImage tile = MapRenderer.loadTile(0, 0, false);
        // A missing or recycled background falls back to the screen height, so vertical positions
        // still land inside the visible area.
        int tileHeight = (tile == null || tile.isRecycled()) ? screenHeight : tile.getHeight();

        if (MapRenderer.pendingLevelNodes == null) {
            MapRenderer.pendingLevelNodes = FileHelper.loadMapConfig();
        }

        if (MapRenderer.pendingLevelNodes != null) {
            for (int i = 0; i < MapRenderer.pendingLevelNodes.size(); i++) {
                int[] entry = (int[]) MapRenderer.pendingLevelNodes.get(i);
                // Each entry is read as {id, x, y}, with x and y in thousandths. Entries shorter
                // than three, or with any negative field, are skipped.
                if (entry != null && entry.length >= 3
                        && entry[0] >= 0 && entry[1] >= 0 && entry[2] >= 0) {
                    String assetPath = entry[0] == 9999
                            ? "migu_res/map_world/hero1_0_1.png"
                            : "migu_res/map_world/" + entry[0] + "_1.png";

                    int[] size = GameGraphics.getAssetSize(assetPath);
                    if (size != null && size.length >= 2) {
                        float scale = GameGraphics.getClampedScale();
                        int width = (int) (size[0] * scale);
                        int height = (int) (size[1] * scale);

                        int[] node = new int[5];
                        // Example: x=500 on a 1280-wide screen with a 100-wide icon gives left =
                        // 640 - 50 = 590. y counts up from the screen bottom across the tile
                        // height, so y=1000 centres the icon on the bottom edge.
                        node[0] = entry[1] * screenWidth / 1000 - width / 2;
                        node[1] = screenHeight - (1000 - entry[2]) * tileHeight / 1000 - height / 2;
                        node[2] = node[0] + width;
                        node[3] = node[1] + height;
                        node[4] = entry[0];
                        MapRenderer.levelNodes.add(node);
                    }
                }
            }
            // Only reached when a config was loaded; if loadMapConfig returns null, needsLoad
            // stays true and draw keeps skipping frames.
            MapRenderer.needsLoad = false;
        }
    }
}
