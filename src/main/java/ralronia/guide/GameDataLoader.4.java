package ralronia.guide;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Random;
import ralronia.model.InfoRecord;
import ralronia.model.PairRecord;
import ralronia.model.StagePoint;
import ralronia.ui.MenuButtons;
import view.HeroSlotLayout;
import view.MapView;

public final class GameDataLoader {
    public static byte step = 0;
    public static int pendingX = -1;
    public static int pendingY = -1;
    public static ArrayList pendingList = null;
    public static ArrayList cityHints = null;
    public static BattleUnit battleUnit = null;
    public static Random random = null;
    public static int curPage = -1;
    public static short listCount = 0;
    public static final ArrayList loadingTips = new ArrayList<>();
    public static boolean enabled2 = true;
    public static long lastTickTime = -1L;
    public static int guildRetries = 0;
    public static int cityRetries = 0;

    private static boolean runMapGuide() {
        int index = 0;
        switch (step) {
            case 1:
                {
                    lastTickTime = System.currentTimeMillis();
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 1) {
                        if (pendingList != null && pendingList.size() != 0) {
                            UiBridge.showGuideTip(1, null, pendingList, null, 0);
                            return true;
                        }
                        nextGuideStep();
                    }
                    return true;
                }
            case 2:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 1) {
                        Bitmap bitmap = MenuButtons.getButtonBitmap(3, 1);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            int[] bounds = MenuButtons.getButtonBounds(3);
                            if (bounds != null && bounds.length >= 5) {
                                // scroll the menu so that the button sits in the middle of the screen
                                MenuButtons.scrollOffset = bounds[0] - (Screen.centerX - (bitmap.getWidth() >> 1));
                                Rect rect = new Rect();
                                rect.left = bounds[0];
                                rect.right = rect.left + bitmap.getWidth();
                                rect.top = bounds[1];
                                int top = rect.top;
                                rect.bottom = bitmap.getHeight() + top;
                                UiBridge.showGuideTip(2, TextRes.getString(libs.bridetra.R.string.TIPS_GUILD_INFO59), null, rect, 1);
                            }
                            return true;
                        }
                    }
                    return true;
                }
            case 3:
                {
                    Message message = UiBridge.screenHandler.obtainMessage(20040);
                    UiBridge.screenHandler.sendMessage(message);
                    nextGuideStep();
                    return true;
                }
            case 4:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 20040) {
                        HeroSlotLayout layout = (HeroSlotLayout) screen;
                        if (layout.mapPanel != null) {
                            ArrayList list = layout.mapPanel.getPoints();
                            if (list != null) {
                                for (; index < list.size(); index++) {
                                    StagePoint point = (StagePoint) list.get(index);
                                    if (point != null && point.chapterId == battleUnit.currentChapter
                                            && point.stageId == battleUnit.currentStage + 1) {
                                        // point coordinates are given in thousandths of the screen size
                                        Rect rect = new Rect();
                                        rect.left = point.x * Screen.width / 1000 - (int) (55.0F * Screen.scale);
                                        rect.top = point.y * Screen.height / 1000 - (int) (55.0F * Screen.scale);
                                        rect.right = rect.left + (int) (110.0F * Screen.scale);
                                        rect.bottom = rect.top + (int) (110.0F * Screen.scale);
                                        UiBridge.showGuideTip(2, TextRes.getString(libs.bridetra.R.string.TIPS_GUILD_INFO60), null, rect, 3);
                                        return true;
                                    }
                                }
                                return true;
                            }
                        }
                        break;
                    }
                    return true;
                }
            case 5:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 20040) {
                        HeroSlotLayout layout = (HeroSlotLayout) screen;
                        if (layout.mapPanel != null) {
                            ArrayList list = layout.mapPanel.getPoints();
                            if (list == null) {
                                step = 18;
                                return true;
                            }
                            for (; index < list.size(); index++) {
                                StagePoint point = (StagePoint) list.get(index);
                                if (point != null && point.chapterId == battleUnit.currentChapter
                                        && point.stageId == battleUnit.currentStage + 1) {
                                    Message message = UiBridge.screenHandler.obtainMessage(20035, point);
                                    UiBridge.screenHandler.sendMessage(message);
                                    break;
                                }
                            }
                            nextGuideStep();
                            return true;
                        }
                    }
                    return true;
                }
            case 6:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 20035) {
                        View view1 = screen.findViewById(800000);
                        if (view1 != null) {
                            Rect rect = new Rect();
                            view1.getGlobalVisibleRect(rect);
                            // the view is not laid out yet
                            if (rect.left == rect.top && rect.left == 0 || rect.left == rect.right
                                    || rect.top == rect.bottom) {
                                return true;
                            }
                            UiBridge.showGuideTip(2, TextRes.getString(libs.bridetra.R.string.TIPS_GUILD_INFO61), null, rect, 1);
                            return true;
                        }
                    }
                    return true;
                }
            case 7:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 20035) {
                        int clickX = pendingX;
                        int clickY = pendingY;
                        pendingX = -1;
                        pendingY = -1;
                        if (clickX < 0 && clickY < 0) {
                            return true;
                        }
                        Message message = UiBridge.clickHandler.obtainMessage(0, clickX, clickY, screen);
                        UiBridge.clickHandler.sendMessage(message);
                        nextGuideStep();
                    }
                    return true;
                }
            case 8:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 20034) {
                        View view1 = screen.findViewById(800004);
                        if (view1 == null) {
                            if (guildRetries >= 10) {
                                step = 18;
                            }
                            guildRetries++;
                            return true;
                        }
                        Rect rect = new Rect();
                        view1.getGlobalVisibleRect(rect);
                        if (rect.left == rect.top && rect.left == 0 || rect.left == rect.right
                                || rect.top == rect.bottom) {
                            return true;
                        }
                        UiBridge.showGuideTip(2, TextRes.getString(libs.bridetra.R.string.TIPS_GUILD_INFO62), null, rect, 1);
                    }
                    return true;
                }
            case 9:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 20034) {
                        int clickX = pendingX;
                        int clickY = pendingY;
                        pendingX = -1;
                        pendingY = -1;
                        if (clickX < 0 && clickY < 0) {
                            return true;
                        }
                        Message message = UiBridge.clickHandler.obtainMessage(0, clickX, clickY, screen);
                        UiBridge.clickHandler.sendMessage(message);
                        nextGuideStep();
                    }
                    return true;
                }
            case 10:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 20034) {
                        View view1 = screen.findViewById(800001);
                        if (view1 != null) {
                            Rect rect = new Rect();
                            view1.getGlobalVisibleRect(rect);
                            if (rect.left == rect.top && rect.left == 0 || rect.left == rect.right
                                    || rect.top == rect.bottom) {
                                return true;
                            }
                            UiBridge.showGuideTip(2, TextRes.getString(libs.bridetra.R.string.TIPS_GUILD_INFO63), null, rect, 2);
                            return true;
                        }
                    }
                    return true;
                }
            case 11:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 20034) {
                        int clickX = pendingX;
                        int clickY = pendingY;
                        pendingX = -1;
                        pendingY = -1;
                        if (clickX < 0 && clickY < 0) {
                            return true;
                        }
                        Message message = UiBridge.clickHandler.obtainMessage(0, clickX, clickY, screen);
                        UiBridge.clickHandler.sendMessage(message);
                        nextGuideStep();
                    }
                    return true;
                }
            case 12:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 20034) {
                        View view1 = screen.findViewById(800005);
                        if (view1 == null) {
                            if (cityRetries >= 10) {
                                step = 18;
                            }
                            cityRetries++;
                            return true;
                        }
                        Rect rect = new Rect();
                        view1.getGlobalVisibleRect(rect);
                        if (rect.left == rect.top && rect.left == 0 || rect.left == rect.right
                                || rect.top == rect.bottom) {
                            return true;
                        }
                        UiBridge.showGuideTip(2, TextRes.getString(libs.bridetra.R.string.TIPS_GUILD_INFO64), null, rect, 1);
                    }
                    return true;
                }
            case 13:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 20034) {
                        int clickX = pendingX;
                        int clickY = pendingY;
                        pendingX = -1;
                        pendingY = -1;
                        if (clickX < 0 && clickY < 0) {
                            return true;
                        }
                        Message message = UiBridge.clickHandler.obtainMessage(0, clickX, clickY, screen);
                        UiBridge.clickHandler.sendMessage(message);
                        nextGuideStep();
                    }
                    return true;
                }
            case 14:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 20034) {
                        View view1 = screen.findViewById(800003);
                        if (view1 != null) {
                            Rect rect = new Rect();
                            view1.getGlobalVisibleRect(rect);
                            if (rect.left == rect.top && rect.left == 0 || rect.left == rect.right
                                    || rect.top == rect.bottom) {
                                return true;
                            }
                            UiBridge.showGuideTip(2, TextRes.getString(libs.bridetra.R.string.TIPS_GUILD_INFO65), null, rect, 2);
                            return true;
                        }
                    }
                    return true;
                }
            case 15:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 20034) {
                        int clickX = pendingX;
                        int clickY = pendingY;
                        pendingX = -1;
                        pendingY = -1;
                        if (clickX < 0 && clickY < 0) {
                            return true;
                        }
                        Message message = UiBridge.clickHandler.obtainMessage(0, clickX, clickY, screen);
                        UiBridge.clickHandler.sendMessage(message);
                        nextGuideStep();
                    }
                    return true;
                }
            case 16:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 20034) {
                        View view1 = screen.findViewById(800000);
                        if (view1 != null) {
                            Rect rect = new Rect();
                            view1.getGlobalVisibleRect(rect);
                            if (rect.left == rect.top && rect.left == 0 || rect.left == rect.right
                                    || rect.top == rect.bottom) {
                                return true;
                            }
                            UiBridge.showGuideTip(2, TextRes.getString(libs.bridetra.R.string.TIPS_GUILD_INFO66), null, rect, 4);
                            return true;
                        }
                    }
                    return true;
                }
            case 17:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 20034) {
                        int clickX = pendingX;
                        int clickY = pendingY;
                        pendingX = -1;
                        pendingY = -1;
                        if (clickX < 0 && clickY < 0) {
                            return true;
                        }
                        Message message = UiBridge.clickHandler.obtainMessage(0, clickX, clickY, screen);
                        UiBridge.clickHandler.sendMessage(message);
                        nextGuideStep();
                    }
                    return true;
                }
            case 18:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 20035) {
                        if (cityHints != null && cityHints.size() != 0) {
                            UiBridge.showGuideTip(1, null, cityHints, null, 0);
                            return true;
                        }
                        endGuide();
                    }
                    return true;
                }
            default:
                break;
        }
        endGuide();
        return true;
    }

    public static int countForType(int type) {
        int count = 10;
        switch (type) {
            case 100:
            case 104:
                break;
            case 101:
                count = 5;
                break;
            case 102:
                count = 5;
                break;
            case 103:
                count = 5;
                break;
            case 105:
                count = 2;
                break;
            case 106:
                count = 2;
                break;
            case 107:
                count = 4;
                break;
            case 108:
                count = 4;
                break;
            case 109:
                count = 20;
                break;
            case 110:
                count = 20;
                break;
            case 111:
                count = 20;
                break;
            case 112:
                count = 2;
                break;
            default:
                count = 0;
                break;
        }
        return count;
    }

    public static int parseCostResponse(byte[] data) {
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        DataInputStream input = new DataInputStream(stream);
        short readShort;
        try {
            input.readByte();
            readShort = input.readShort();
            if (readShort < 0) {
                UiBridge.showToast(input.readUTF());
            } else {
                input.readInt();
                int amount = input.readInt();
                battleUnit.changeAttribute((byte) 15, -amount);
                battleUnit.changed = true;
            }
        } catch (Exception e1) {
            readShort = -11;
        }
        return readShort;
    }

    private static boolean runShortcutGuide() {
        switch (step) {
            case 1:
                {
                    lastTickTime = System.currentTimeMillis();
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 1) {
                        if (pendingList != null && pendingList.size() != 0) {
                            UiBridge.showGuideTip(1, null, pendingList, null, 0);
                            break;
                        }
                        nextGuideStep();
                    }
                    break;
                }
            case 2:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 1) {
                        Bitmap bitmap = MenuButtons.getButtonBitmap(11, 1);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            int[] bounds = MenuButtons.getButtonBounds(11);
                            if (bounds != null && bounds.length >= 5) {
                                MenuButtons.scrollOffset = bounds[0] - (Screen.centerX - (bitmap.getWidth() >> 1));
                                Rect rect = new Rect();
                                rect.left = bounds[0];
                                rect.right = rect.left + bitmap.getWidth();
                                rect.top = bounds[1];
                                int top = rect.top;
                                rect.bottom = bitmap.getHeight() + top;
                                UiBridge.showGuideTip(2, TextRes.getString(libs.bridetra.R.string.TIPS_GUILD_INFO57), null, rect, 4);
                            }
                        }
                    }
                    break;
                }
            case 3:
                {
                    Message message = UiBridge.screenHandler.obtainMessage(20041);
                    UiBridge.screenHandler.sendMessage(message);
                    nextGuideStep();
                    break;
                }
            case 4:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 20041) {
                        View view1 = screen.findViewById(800002);
                        if (view1 != null) {
                            Rect rect = new Rect();
                            view1.getGlobalVisibleRect(rect);
                            if (rect.left == rect.top && rect.left == 0 || rect.left == rect.right
                                    || rect.top == rect.bottom) {
                                break;
                            }
                            UiBridge.showGuideTip(2, TextRes.getString(libs.bridetra.R.string.TIPS_GUILD_INFO58), null, rect, 4);
                        }
                    }
                    break;
                }
            case 5:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 20041) {
                        int clickX = pendingX;
                        int clickY = pendingY;
                        pendingX = -1;
                        pendingY = -1;
                        if (clickX < 0 && clickY < 0) {
                            break;
                        }
                        Message message = UiBridge.clickHandler.obtainMessage(0, clickX, clickY, screen);
                        UiBridge.clickHandler.sendMessage(message);
                        nextGuideStep();
                    }
                    break;
                }
            case 6:
                if (cityHints != null && cityHints.size() != 0) {
                    UiBridge.showGuideTip(1, null, cityHints, null, 0);
                    break;
                }
                endGuide();
                break;
            default:
                endGuide();
                break;
        }
        return true;
    }

    public static int parseRecordResponse(byte[] data) {
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        DataInputStream input = new DataInputStream(stream);
        short readShort;
        try {
            input.readByte();
            readShort = input.readShort();
            if (readShort < 0) {
                GameUtils.lastError = input.readUTF();
            } else {
                InfoRecord info = new InfoRecord();
                info.id = input.readInt();
                info.type = input.readInt();
                info.value = input.readInt();
                info.name = input.readUTF();
                PairRecord pair = new PairRecord();
                pair.id = input.readInt();
                pair.value = input.readInt();
                PlayerState.infoRecord = info;
                PlayerState.pairRecord = pair;
                readShort = 0;
            }
        } catch (Exception e1) {
            GameUtils.lastError = GameUtils.errorMessage(-5);
            readShort = -5;
        }
        return readShort;
    }

    private static boolean runMenuGuide() {
        switch (step) {
            case 1:
                {
                    lastTickTime = System.currentTimeMillis();
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 1) {
                        if (pendingList != null && pendingList.size() != 0) {
                            UiBridge.showGuideTip(1, null, pendingList, null, 0);
                            break;
                        }
                        nextGuideStep();
                    }
                    break;
                }
            case 2:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 1) {
                        View view1 = MainActivity.instance.mainScreen.findViewById(800001);
                        if (view1 != null) {
                            // make the button visible first, the tip is shown on a later tick
                            if (view1.getVisibility() != 0) {
                                Message message = UiBridge.viewHandler.obtainMessage(1, 4, 800001, MainActivity.instance.mainScreen);
                                UiBridge.viewHandler.sendMessage(message);
                                break;
                            }
                            Rect rect = new Rect();
                            view1.getGlobalVisibleRect(rect);
                            if (rect.left == rect.top && rect.left == 0 || rect.left == rect.right
                                    || rect.top == rect.bottom) {
                                break;
                            }
                            UiBridge.showGuideTip(2, TextRes.getString(libs.bridetra.R.string.TIPS_GUILD_INFO53), null, rect, 4);
                        }
                    }
                    break;
                }
            case 3:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 1) {
                        int clickX = pendingX;
                        int clickY = pendingY;
                        pendingX = -1;
                        pendingY = -1;
                        if (clickX < 0 && clickY < 0) {
                            break;
                        }
                        Message message = UiBridge.clickHandler.obtainMessage(0, clickX, clickY, MainActivity.instance.mainScreen);
                        UiBridge.clickHandler.sendMessage(message);
                        nextGuideStep();
                    }
                    break;
                }
            case 4:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 20003) {
                        View view1 = screen.findViewById(800010);
                        if (view1 != null) {
                            Rect rect = new Rect();
                            view1.getGlobalVisibleRect(rect);
                            if (rect.left == rect.top && rect.left == 0 || rect.left == rect.right
                                    || rect.top == rect.bottom) {
                                break;
                            }
                            UiBridge.showGuideTip(2, TextRes.getString(libs.bridetra.R.string.TIPS_GUILD_INFO54), null, rect, 4);
                        }
                    }
                    break;
                }
            case 5:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 20003) {
                        int clickX = pendingX;
                        int clickY = pendingY;
                        pendingX = -1;
                        pendingY = -1;
                        if (clickX < 0 && clickY < 0) {
                            break;
                        }
                        Message message = UiBridge.clickHandler.obtainMessage(0, clickX, clickY, screen);
                        UiBridge.clickHandler.sendMessage(message);
                        nextGuideStep();
                    }
                    break;
                }
            case 6:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 20004) {
                        View view1 = screen.findViewById(800001);
                        if (view1 != null) {
                            Rect rect = new Rect();
                            view1.getGlobalVisibleRect(rect);
                            if (rect.left == rect.top && rect.left == 0 || rect.left == rect.right
                                    || rect.top == rect.bottom) {
                                break;
                            }
                            UiBridge.showGuideTip(3, TextRes.getString(libs.bridetra.R.string.TIPS_GUILD_INFO55), null, rect, 4);
                        }
                    }
                    break;
                }
            case 7:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 20004) {
                        View view1 = screen.findViewById(800000);
                        if (view1 != null) {
                            Rect rect = new Rect();
                            view1.getGlobalVisibleRect(rect);
                            if (rect.left == rect.top && rect.left == 0 || rect.left == rect.right
                                    || rect.top == rect.bottom) {
                                break;
                            }
                            UiBridge.showGuideTip(2, TextRes.getString(libs.bridetra.R.string.TIPS_GUILD_INFO56), null, rect, 3);
                        }
                    }
                    break;
                }
            case 8:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 20004) {
                        int clickX = pendingX;
                        int clickY = pendingY;
                        pendingX = -1;
                        pendingY = -1;
                        if (clickX < 0 && clickY < 0) {
                            break;
                        }
                        Message message = UiBridge.clickHandler.obtainMessage(0, clickX, clickY, screen);
                        UiBridge.clickHandler.sendMessage(message);
                        nextGuideStep();
                    }
                    break;
                }
            case 9:
                {
                    MapView screen = MainActivity.instance.getCurrentScreen();
                    if (screen != null && screen.screenId == 20011) {
                        if (cityHints != null && cityHints.size() != 0) {
                            UiBridge.showGuideTip(1, null, cityHints, null, 0);
                            break;
                        }
                        endGuide();
                    }
                    break;
                }
            default:
                endGuide();
                break;
        }
        return true;
    }
}
