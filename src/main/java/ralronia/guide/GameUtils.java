/*
 * Static helpers and shared globals for an Android game client. They load package and telephony
 * details into static fields, format times, durations and amounts as HTML font-tagged text, and
 * parse numbers with fallbacks. They also resolve drawable and string resource ids by field name
 * through reflection, convert between hex, UTF-8 and UTF-16 byte forms, split and join strings,
 * and draw random numbers from one shared Random. Much of the state is public static fields that
 * other classes such as GameDataLoader and TextTable read or fill. loadPackageInfo and
 * loadDeviceInfo dereference MainActivity.instance, and sinTable stays null until initSinTable
 * runs.
 */
package ralronia.guide;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.migu.sanguo.bridetra.baidu.MainActivity;
import com.migu.sanguo.bridetra.baidu.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every member is static and the class is final, so it acts as a holder of shared helpers and
 * process-wide values rather than something to instantiate.
 */
public final class GameUtils {
	
	public static short typeFive = (short) 5;
	public static int checksum = 1069188;
	/**
	 * Fills packageName, versionName, versionCode, apkPath, apkMd5, channelId and isSandbox from
	 * the package manager, in that order. Any exception is swallowed, including one from a missing
	 * meta-data bundle. Fields assigned before the failure keep their new values, and the later
	 * ones keep whatever they held before.
	 */
	public static void loadPackageInfo(){
        try
        {
            packageName = MainActivity.instance.getPackageName();
            PackageManager manager = MainActivity.instance.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
            ApplicationInfo appInfo = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES);
            apkPath = appInfo.sourceDir;
            // Hashes the whole installed APK, so this call reads the full archive from disk on the
            // calling thread.
            apkMd5 = md5OfFile(new File(appInfo.sourceDir));
            channelId = appInfo.metaData.getString("");
            String v = appInfo.metaData.getString("");
            // Only the exact lowercase text "true" sets isSandbox; a null or any other value
            // stores false.
            isSandbox = "true".equals(v);
        }
        catch(Exception e)
        {
        }
    }

	/**
	 * Copies two string resources and several telephony identifiers into GameDataLoader statics.
	 * Identifiers are stored as uppercase hex of their writeUTF form, so a null identifier makes
	 * encodeUtf fall back to two zero bytes and is stored as "0000". The telephony calls are not
	 * wrapped in a try, so a SecurityException from missing phone-state permission propagates to
	 * the caller.
	 */
	public static void loadDeviceInfo()
    {
        String serviceNo = MainActivity.instance.getString(libs.bridetra.R.string.asno);
        // An empty resource string leaves the earlier GameDataLoader value untouched instead of
        // clearing it.
        if(serviceNo != null && !serviceNo.equals(""))
            GameDataLoader.asNumber = serviceNo.trim();
        String smsCenter = MainActivity.instance.getString(libs.bridetra.R.string.wireless_messaging_sms_smsc);
        if(smsCenter != null && !smsCenter.equals(""))
            GameDataLoader.imeiTail = smsCenter.trim();
        TelephonyManager telephony = (TelephonyManager) MainActivity.instance.getSystemService("phone");
        // writeUTF output is a two-byte length and then the characters, so an identifier "12"
        // becomes bytes 00 02 31 32 and is stored as "00023132".
        GameDataLoader.iccid = bytesToHex(encodeUtf(telephony.getSimSerialNumber(), true));
        GameDataLoader.imsi = bytesToHex(encodeUtf(telephony.getSubscriberId(), true));
        GameDataLoader.imei = bytesToHex(encodeUtf(telephony.getDeviceId(), true));
        GameDataLoader.footerText = bytesToHex(encodeUtf(Build.MODEL, true));
        // headerText keeps the raw model name, while footerText just above holds its hex-encoded
        // writeUTF form.
        GameDataLoader.headerText = Build.MODEL;
        // Stored as returned, so it may be null when the SIM exposes no number.
        GameDataLoader.asnoSuffix = telephony.getLine1Number();
    }

	/**
	 * Returns the uppercase hex MD5 of the file contents. It returns null when the file is null or
	 * missing, when MD5 is unavailable, or when reading fails part way, because result is only
	 * assigned after the whole stream has been digested.
	 */
	public static String md5OfFile(File file)
    {
        String result = null;
        if(file != null && file.exists())
        {
            MessageDigest digest;
            try
            {
                digest = MessageDigest.getInstance("MD5");
            }
            catch(NoSuchAlgorithmException e)
            {
                return result;
            }
            InputStream in = null;
            try
            {
                in = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int read;
                while((read = in.read(buffer)) > 0)
                    digest.update(buffer, 0, read);
                result = bytesToHex(digest.digest());
            }
            catch(Exception e)
            {
            }
            finally
            {
                // Closing happens in finally so the stream is released on both the success and the
                // failure path; a close error is ignored.
                if(in != null)
                    try
                    {
                        in.close();
                    }
                    catch(IOException e)
                    {
                    }
            }
        }
        return result;
    }

	/**
	 * Compares against local midnight of the current day in the default time zone. Any instant
	 * from 00:00 today onward, including future ones, returns false.
	 */
	public static boolean isBeforeToday(long timeMs)
    {
        return timeMs < startOfDay(new Date()).getTime();
    }

	/**
	 * Truncates to local midnight. The numeric fields 11 to 14 are Calendar.HOUR_OF_DAY, MINUTE,
	 * SECOND and MILLISECOND, all set to zero while the date part is kept.
	 */
	public static Date startOfDay(Date d){
	    Calendar calendar = new GregorianCalendar();
	    calendar.setTime(d);
	    calendar.set(11, 0);
	    calendar.set(12, 0);
	    calendar.set(13, 0);
	    calendar.set(14, 0);
	    return calendar.getTime();
	}

	/**
	 * Returns the 0 to 23 hour of the timestamp in the default time zone, using
	 * Calendar.HOUR_OF_DAY (field 11).
	 */
	public static int getHourOfDay(long timeMs)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMs);
        return calendar.get(11);
    }

	public static boolean isSdCardMounted()
    {
        // Matches Environment.MEDIA_MOUNTED only; a read-only mount reports a different state and
        // gives false.
        return Environment.getExternalStorageState().equals("mounted");
    }

	/**
	 * Null gives an empty string. Form encoding turns spaces into "+" and escapes reserved
	 * characters, so "a b&c" becomes "a+b%26c".
	 */
	public static String urlEncode(String text){
        String encoded = "";
        try
        {
            encoded = text == null ? "" : URLEncoder.encode(text, "utf8");
        }
        catch(UnsupportedEncodingException e)
        {
        }
        return encoded;
    }
	
	/**
	 * The color attribute is written as a plain decimal integer rather than a "#rrggbb" string.
	 * The colour helpers that follow differ only in that number, and blueText and highlightText
	 * use the same one.
	 */
	public static String grayText(String text)
    {
        return "<font color=" + 15790120 + ">" + text + "</font>";
    }

	public static String blueText(String text)
    {
        return "<font color=" + 3993740 + ">" + text + "</font>";
    }

	public static String greenText(String text)
    {
        return "<font color=" + 8437759 + ">" + text + "</font>";
    }

	public static String purpleText(String text)
    {
        return "<font color=" + 9231580 + ">" + text + "</font>";
    }

	public static String orangeText(String text)
    {
        return "<font color=" + 16435280 + ">" + text + "</font>";
    }

	public static String pinkText(String text)
    {
        return "<font color=" + 16409650 + ">" + text + "</font>";
    }

	public static String redText(String text)
    {
        return "<font color=" + 15759420 + ">" + text + "</font>";
    }

	/**
	 * Two instants are on the same local calendar day exactly when their midnights match. For
	 * example, 23:59 yesterday has yesterday's midnight, so it returns false.
	 */
	public static boolean isToday(long timeMs)
    {
        return todayStartMillis() - startOfDay(new Date(timeMs)).getTime() == 0L;
    }

	public static long todayStartMillis()
    {
        return startOfDay(new Date()).getTime();
    }

    /**
     * Builds coloured text for two amounts, each followed by sep1 and its unit label, with sep2
     * only between them when both are positive. With v1 = 3 and v2 = 0 only the first part
     * appears. When neither amount is positive, the else-less fallback shows "0" with the
     * TEXT_MONEY3 unit, so the result is never empty.
     */
    public static String formatMoneyText(int v1, int v2, String sep1, String sep2, boolean flag)
    {
        StringBuffer sb = new StringBuffer();
        if(v1 > 0)
        {
            sb.append(colorText("" + v1, 3433073));
            sb.append(sep1);
            sb.append(colorText(TextTable.getText(libs.bridetra.R.string.TEXT_MONEY1), 3433073));
            if(v2 > 0)
                sb.append(sep2);
        }
        if(v2 > 0)
        {
            sb.append(colorText("" + v2, 3433073));
            sb.append(sep1);
            sb.append(colorText(TextTable.getText(libs.bridetra.R.string.TEXT_MONEY3), 3433073));
        }
        if(sb.length() == 0)
        {
            sb.append(colorText("0", 3433073));
            sb.append(sep1);
            sb.append(colorText(TextTable.getText(libs.bridetra.R.string.TEXT_MONEY3), 3433073));
        }
        return sb.toString();
    }

	/**
	 * The denominator is the fixed text "/50". Counts of 50 or more use highlightText and smaller
	 * ones pinkText.
	 */
	public static String getStarText(int star, int maxstar)
    {
        if(star >= 50)
            return highlightText(String.valueOf(star)) + "/50";
        else
            return pinkText(String.valueOf(star)) + "/50";
    }

	public static String highlightText(String text)
    {
        return "<font color=" + 3993740 + ">" + text + "</font>";
    }

	public static String colorText(String text, int color)
    {
        return "<font color=" + color + ">" + text + "</font>";
    }

	/**
	 * Values up to one million print in full. Above that, integer division by 10000 drops the
	 * remainder before the TEXT_WAN label, so 1234567 shows as "123" plus the label.
	 */
	public static String formatCount(int count)
    {
        if(count <= 1000000)
            return String.valueOf(count);
        else
            return count / 10000 + TextTable.getText(libs.bridetra.R.string.TEXT_WAN);
    }

	/**
	 * Shows the largest fitting unit plus at most the next smaller one and drops a zero remainder.
	 * For example, 3725 seconds gives 1 hour and 2 minutes with the seconds discarded, and 90061
	 * gives 1 day and 1 hour. Zero or negative input returns an empty string.
	 */
	public static final String formatDuration(int seconds)
    {
        String text;
        if(seconds <= 0)
        {
            text = "";
        } else
        if(seconds < 60)
        {
            text = seconds + TextTable.getText(libs.bridetra.R.string.TEXT_SECOND);
        } else
        if(seconds < 3600)
        {
            text = seconds / 60 + TextTable.getText(libs.bridetra.R.string.TEXT_MINUTE);
            if(seconds % 60 > 0)
                text = text + seconds % 60 + TextTable.getText(libs.bridetra.R.string.TEXT_SECOND);
        } else
        if(seconds < 86400)
        {
            text = seconds / 3600 + TextTable.getText(libs.bridetra.R.string.TEXT_HOUR);
            int minutes = seconds % 3600 / 60;
            if(minutes > 0)
                text = text + minutes + TextTable.getText(libs.bridetra.R.string.TEXT_MINUTE);
        } else
        {
            text = seconds / 86400 + TextTable.getText(libs.bridetra.R.string.TEXT_DAY);
            int hours = seconds % 86400 / 3600;
            if(hours > 0)
                text = text + hours + TextTable.getText(libs.bridetra.R.string.TEXT_HOUR);
        }
        return text;
    }
	
	/**
	 * Prefers GameDataLoader.lastTimeMillis and falls back to the device clock only while that
	 * value is zero or negative.
	 */
	public static long getServerTime()
    {
        long currentMillis = GameDataLoader.lastTimeMillis;
        if(GameDataLoader.lastTimeMillis <= 0L)
            currentMillis = System.currentTimeMillis();
        return currentMillis;
    }

	/**
	 * Formats with the shared dateFormat instance, so every caller gets the same pattern, default
	 * locale and time zone.
	 */
	public static String formatDate(long time)
    {
        return dateFormat.format(new Date(time));
    }
	
	static final SimpleDateFormat dateFormat = new SimpleDateFormat("");
	
	/**
	 * Builds a fresh formatter per call. An invalid pattern makes the SimpleDateFormat constructor
	 * throw IllegalArgumentException to the caller.
	 */
	public static String formatDateWith(long time, String format)
    {
        return new SimpleDateFormat(format).format(new Date(time));
    }

	/**
	 * Keeps reading until length bytes have arrived or the stream ends. It returns the offset just
	 * past the last byte written, not the number read: starting at offset 4 and fully reading 10
	 * bytes returns 14, so subtract the starting offset to get the count.
	 */
	public static final int readBlock(DataInputStream in, byte[] buffer, int offset, int length) throws Exception
    {
        while(length > 0)
        {
            int read = in.read(buffer, offset, length);
            if(read <= 0)
                break;
            length -= read;
            offset += read;
        }
        return offset;
    }

	/**
	 * Trims before parsing, and any exception falls back to defaultValue. Null, empty,
	 * whitespace-only and non-numeric input therefore all return the default.
	 */
	public static final int parseIntOr(String str, int defaultValue)
    {
        int i = defaultValue;
        try
        {
            if(str != null && str.length() > 0)
                i = Integer.parseInt(str.trim());
        }
        catch(Exception e)
        {
        }
        return i;
    }

	/**
	 * Gives the same results as parseIntOr for every input: whitespace-only text is trimmed to
	 * empty and skipped, and malformed or out-of-range digits keep the default.
	 */
	public static int parseIntDefault(String str, int i)
    {
        int result = i;
        if(str != null)
        {
            str = str.trim();
            if(str.length() != 0)
                try
                {
                    result = Integer.parseInt(str);
                }
                catch(NumberFormatException e)
                {
                }
        }
        return result;
    }

	/**
	 * Out-of-range text such as "200" throws inside Byte.parseByte and keeps the default, as does
	 * anything outside -128 to 127.
	 */
	public static byte parseByteOr(String str, byte defaultValue)
    {
        byte result = defaultValue;
        if(str != null)
        {
            str = str.trim();
            if(str.length() != 0)
                try
                {
                    result = Byte.parseByte(str);
                }
                catch(NumberFormatException e)
                {
                }
        }
        return result;
    }

	/**
	 * Float.parseFloat also accepts forms such as "1e3", "NaN" or a trailing "f". Only a
	 * NumberFormatException falls back to the default.
	 */
	private static float parseFloatOr(String str, float defaultValue)
    {
        float result = defaultValue;
        if(str != null)
        {
            str = str.trim();
            if(str.length() != 0)
                try
                {
                    result = Float.parseFloat(str);
                }
                catch(NumberFormatException e)
                {
                }
        }
        return result;
    }

	/**
	 * Accepts -32768 to 32767 after trimming; anything else returns defaultValue.
	 */
	public static short parseShortOr(String str, short defaultValue)
    {
        short result = defaultValue;
        if(str != null)
        {
            str = str.trim();
            if(str.length() != 0)
                try
                {
                    result = Short.parseShort(str);
                }
                catch(NumberFormatException e)
                {
                }
        }
        return result;
    }

	/**
	 * Same trimming and fallback rules as the other parsers, over the full long range.
	 */
	public static long parseLongOr(String str, long defaultValue)
    {
        long result = defaultValue;
        if(str != null)
        {
            str = str.trim();
            if(str.length() != 0)
                try
                {
                    result = Long.parseLong(str);
                }
                catch(NumberFormatException e)
                {
                }
        }
        return result;
    }

	/**
	 * Tiers 1 to 4 each map to their own RGB integer. Tier 0, negative tiers and anything above 4
	 * keep the initial value 16777215.
	 */
	public static int colorForTier(int tier){
        int color = 16777215;
        switch(tier){
        case 0:
        default:
            break;

        case 1:
            color = 1369710;
            break;

        case 2:
            color = 5284090;
            break;

        case 3:
            color = 11822330;
            break;

        case 4:
            color = 16414770;
            break;
        }
        return color;
    }

	/**
	 * Null input gives an empty string instead of throwing.
	 */
	public static String convertColorTags(String input){
        if (input == null) return "";

        input = input.replace("", "").replace("", "");
        // The counter starts at zero and is raised before each check. Odd passes emit an opening
        // font tag and even passes a closing one, so successive markers pair up as open and close
        // in reading order.
        int replaceCount = 0;
        do{
            replaceCount++;
            if(replaceCount % 2 == 1) {
                input = input.replaceFirst("", "<font color='#");
            } else {
                input = input.replaceFirst("", "</font>");
            }
        }while(input.indexOf("")!= -1);
        
        input = input.replace("", "'>").replace("\n", "");
        return input;
    }

	/**
	 * Bit positions are 1-based: testBit(1, v) checks the lowest bit, and testBit(3, 5) is true
	 * because 5 is binary 101. A position of 0 turns into a shift of -1, which Java masks to 31,
	 * so the sign bit is tested.
	 */
	public static boolean testBit(int bit, int val)
	  {
	    bit--;
	    return (1 << bit & val) != 0;
	  }

	/**
	 * Counts characters outside angle-bracket markup, so "<font color=1>ab</font>" gives 2. The
	 * '<' and '>' characters themselves are never counted, and null or empty text gives 0.
	 */
	public static int visibleLength(String text)
    {
        int count;
        if(text != null && text.length() != 0)
        {
            char[] chars = text.toCharArray();
            // characters between '<' and '>' belong to markup and are not counted
            int inTag = 0;
            count = 0;
            for(int i = 0; i < chars.length; i++)
            {
                if(chars[i] == '<')
                    inTag = 1;
                else
                if(chars[i] == '>')
                    inTag = 0;
                else
                if(inTag == 0)
                    count++;
            }
        } else
        {
            count = 0;
        }
        return count;
    }
	
	/**
	 * Reads the static R.drawable field whose name is the decimal text of id and returns its
	 * value. Any lookup or access failure returns 0.
	 */
	public static int getDrawableIdByName(int id)
    {
        int resid = 0;
        try
        {
            Field field = R.drawable.class.getDeclaredField(id + "");
            resid = field.getInt(R.drawable.class);
        }
        catch(Exception e)
        {
        }
        return resid;
    }

	/**
	 * Performs the same reflective R.drawable lookup as getDrawableIdByName and returns 0 on any
	 * failure.
	 */
	public static int findDrawableId(int id)
    {
        int resid = 0;
        try
        {
            Field field = R.drawable.class.getDeclaredField(id + "");
            resid = field.getInt(R.drawable.class);
        }
        catch(Exception e)
        {
        }
        return resid;
    }
	
	/**
	 * Converts level and type to a code with levelToRarityCode and then looks that code up as a
	 * drawable name.
	 */
	public static int lookupIconId(int level, int type)
    {
        return getDrawableIdByName(levelToRarityCode(level, type));
    }
	
	/**
	 * Same mapping as lookupIconId, but through findDrawableId.
	 */
	public static int resolveIcon(int level, int type)
    {
        return findDrawableId(levelToRarityCode(level, type));
    }
	
	/**
	 * Type 0 maps levels 1 to 4 to 6, 8, 11 and 12, and type 1 maps them to 7, 9, 10 and 13. Any
	 * other type, or a level outside 1 to 4, returns 1.
	 */
	private static int levelToRarityCode(int level, int type)
    {
        int i = 1;
        if(type == 0)
            switch(level)
            {
            case 1:
                i = 6;
                break;

            case 2:
                i = 8;
                break;

            case 3:
                i = 11;
                break;

            case 4:
                i = 12;
                break;
            }
        else
        if(type == 1)
            switch(level)
            {
            case 1:
                i = 7;
                break;

            case 2:
                i = 9;
                break;

            case 3:
                i = 10;
                break;

            case 4:
                i = 13;
                break;
            }
        return i;
    }
	
	/**
	 * Both TextTable arrays must be present for either lookup; otherwise the number itself is
	 * returned as text. Indexes below 1000 read customNames. Larger ones read customValues after
	 * subtracting 1000, so 1089 reads customValues[89] and falls back to "89" when that array is
	 * shorter.
	 */
	private static String getTextByIndex(int index)
    {
        String s;
        if(TextTable.customNames == null)
            s = index + "";
        else
        if(TextTable.customValues == null)
            s = index + "";
        else
        if(index < 1000)
            s = index < 0 || index >= TextTable.customNames.length ? index + "" : TextTable.customNames[index];
        else
            s = index - 1000 < 0 || index - 1000 >= TextTable.customValues.length ? (index - 1000) + "" : TextTable.customValues[index - 1000];
        return s;
    }
	
	/**
	 * Same reflective lookup as the other icon helpers, but a failed lookup also writes a debug
	 * log line with the requested id before returning 0.
	 */
	public static int getIconIdLogged(int id)
    {
        int resid = 0;
        try
        {
            Field field = R.drawable.class.getDeclaredField(id + "");
            resid = field.getInt(R.drawable.class);
        }
        catch(Exception e)
        {
            Log.d("", "======icon=" + id);
        }
        return resid;
    }
	
	/**
	 * Resolves an R.string resource id from its field name; unknown names or access errors give 0.
	 */
	public static int getStringIdByName(String id)
    {
        int resid = 0;
        try
        {
            Field field = R.string.class.getDeclaredField(id);
            resid = field.getInt(R.string.class);
        }
        catch(Exception e)
        {
        }
        return resid;
    }
	
	/**
	 * Another reflective R.drawable lookup keyed by the decimal text of the argument, returning 0
	 * when nothing matches.
	 */
	public static int getIconIdByResId(int resId)
    {
        int resid = 0;
        try
        {
            Field field = R.drawable.class.getDeclaredField(resId + "");
            resid = field.getInt(R.drawable.class);
        }
        catch(Exception e)
        {
        }
        return resid;
    }
	
	/**
	 * A null card gives 0; otherwise the card's bagIcon is resolved through the logging lookup.
	 */
	public static int getCardIcon(ItemData card)
    {
        return card != null ? getIconIdLogged(card.bagIcon) : 0;
    }
	
	/**
	 * First tries a drawable named "icon_skill_" followed by the skill's group. If that is absent,
	 * type 3 and type 4 select generic active and stress icons. Any other type, or a null skill,
	 * keeps the passive icon.
	 */
	public static int getSkillIcon(Skill skill)
    {
        int iconId = libs.bridetra.R.drawable.icon_skill_passive;
        if(skill != null)
        {
            int id = findIconByName("icon_skill_" + skill.group);
            if(id != 0)
                iconId = id;
            else
            if(skill.type == 3)
                iconId = libs.bridetra.R.drawable.icon_skill_active;
            else
            if(skill.type == 4)
                iconId = libs.bridetra.R.drawable.icon_skill_stress;
        }
        return iconId;
    }
	
	/**
	 * A null hero gives 0; otherwise hero.cityRef is resolved as a drawable name.
	 */
	public static int getAlIcon(Hero hero)
    {
        return hero != null ? findDrawableId(hero.cityRef) : 0;
    }

	/**
	 * Jobs 1 to 3 pick the _0 portrait for variant 0 and the _1 portrait for any other variant;
	 * every other job falls back to hero_head_1.
	 */
	public static int getHeadIconId(int job, int variant)
    {
        switch(job)
        {
        case 1:
            return variant == 0 ? R.drawable.headportrait1_0 : R.drawable.headportrait1_1;
        case 2:
            return variant == 0 ? R.drawable.headportrait2_0 : R.drawable.headportrait2_1;
        case 3:
            return variant == 0 ? R.drawable.headportrait3_0 : R.drawable.headportrait3_1;
        }
        return R.drawable.hero_head_1;
    }
	
	/**
	 * Looks up an R.drawable field by an arbitrary name and returns 0 when it does not exist.
	 */
	public static int findIconByName(String id)
    {
        int resid = 0;
        try
        {
            Field field = R.drawable.class.getDeclaredField(id);
            resid = field.getInt(R.drawable.class);
        }
        catch(Exception e)
        {
        }
        return resid;
    }

	/**
	 * With no current battle this returns 1. Otherwise the battle's rank is passed as the type
	 * argument of levelToRarityCode, so only ranks 0 and 1 with levels 1 to 4 give anything other
	 * than 1.
	 */
	public static int getLevelFactor(){
		if (GameDataLoader.currentBattle == null) {   
			return 1;
		}
		return levelToRarityCode(GameDataLoader.currentBattle.level, GameDataLoader.currentBattle.rank);
	}
	
	/**
	 * Zero selects one fixed colour and any nonzero value the other.
	 */
	public static String colorTagByFlag(String str, int color)
    {
        if(color == 0)
			return "<font color=6599931>" + str + "</font>";
        else
			return "<font color=15756991>" + str + "</font>";
    }

	/**
	 * Key and data are turned into bytes with the platform default charset, and the 20-byte
	 * HMAC-SHA1 result is encoded with Base64Encoder. Any failure, including a null argument,
	 * yields null.
	 */
	private static String hmacSha1(String data, String key)
    {
        String result = null;
        try
        {
            SecretKeySpec spec = new SecretKeySpec(key.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(spec);
            result = Base64Encoder.encode(mac.doFinal(data.getBytes()));
        }
        catch(Exception e)
        {
        }
        return result;
    }

	/**
	 * Returns whatever hmacSha1 returns, including null on failure.
	 */
	public static String signText(String text)
    {
        return hmacSha1(text, "");
    }
	
	/**
	 * On a false condition the message is recorded in lastError. The exception thrown is caught at
	 * once, so execution continues and lastError is the only trace of the failure.
	 */
	public static final void assertTrue(boolean condition, String comment)
	  {
	    if (!condition)
	      try
	      {
	        lastError = "Assert err: " + comment;

	        throw new Exception("Assert error: " + comment);
	      }
	      catch (Exception localException)
	      {
	      }
	  }

	/**
	 * Does nothing when either argument is null, and skips null entries so the list receives only
	 * non-null items in array order.
	 */
	public static void addNonNull(Object[] items, List list)
    {
        if(items != null && list != null)
        {
            for(int i = 0; i < items.length; i++)
            {
                Object item = items[i];
                if(item != null)
                    list.add(item);
            }
        }
    }
	
	/**
	 * Byte i picks row i of lookupTable at column bytes[i], so {1, 0, 0, 1} gives 0x1000001. Input
	 * may hold at most four bytes, each 0 or 1; longer arrays or other values throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int combineMask(byte[] bytes)
	  {
	    int sum = 0;
	    int len = bytes.length;
	    for (int i = 0; i < len; i++)
	      sum |= lookupTable[i][bytes[i]];
	    return sum;
	  }

	
	/**
	 * splitNonEmpty drops empty pieces. Each remaining piece is trimmed and parsed, and pieces
	 * that are not integers are silently skipped, so "1,,x, 3" split on "," gives {1, 3}. The
	 * values are then copied into an array of exactly the parsed count.
	 */
	public static int[] splitToInts(String text, String delim)
	  {
	    String[] parts = splitNonEmpty(text, delim);
	    if (parts == null) {
	      return null;
	    }
	    int[] values = new int[parts.length];
	    int count = 0;
	    for (int i = 0; i < parts.length; i++) {
	      parts[i] = parts[i].trim();
	      try
	      {
	        values[count] = Integer.parseInt(parts[i]);
	        count++;
	      }
	      catch (Exception localException)
	      {
	      }
	    }
	    int[] filtered = new int[count];
	    for (int i = 0; i < count; i++)
	      filtered[i] = values[i];
	    return filtered;
	  }
	
	/**
	 * Returns the DataOutputStream.writeUTF form: a two-byte big-endian length followed by
	 * modified UTF-8. Null text, or text whose encoding exceeds 65535 bytes, throws inside and
	 * yields {0, 0}.
	 */
	public static final byte[] encodeUtf(String text, boolean encrypt)
	  {
	    ByteArrayOutputStream bout = new ByteArrayOutputStream();
	    DataOutputStream dout = new DataOutputStream(bout);
	    byte[] result;
	    try
	    {
	      dout.writeUTF(text);
	      result = bout.toByteArray();
	      dout.close();
	      bout.close();
	    }
	    catch (Exception e)
	    {
	      result = new byte[] { 0, 0 };
	    }
	    return result;
	  }
	
	/**
	 * Widens without sign extension, so (byte) -1 becomes 255.
	 */
	public static short toUnsignedByte(byte value)
	  {
	    return (short)(value & 0xFF);
	  }

	/**
	 * Adds 65536 to negative values, so (short) -1 becomes 65535.
	 */
	public static int toUnsignedShort(short value)
    {
        int result = value;
        return result < 0 ? result + 65536 : result;
    }
	
	/**
	 * Reads the input as big-endian UTF-16 code units and skips FE FF byte-order marks. Units up
	 * to 0x7F become one byte and units below 0x800 two bytes, e.g. 00 E9 becomes C3 A9. A high
	 * surrogate followed by another unit becomes four bytes, and anything else three. An odd
	 * trailing byte is ignored.
	 */
	public static final byte[] utf16ToUtf8(byte[] src)
	  {
	    if (src == null)
	      return null;

	    int len = src.length;
	    // Four times the input length is more than the worst case of three output bytes per
	    // two-byte unit, so writes never overrun before trimming.
	    byte[] outs = new byte[len << 2];
	    if ((len & 0x1) == 1) {
	      len--;
	    }

	    int j = 0;
	    for (int i = 0; i < len; )
	    {
	      int h = toUnsignedByte(src[i]);
	      int l = toUnsignedByte(src[(i + 1)]);
	      i += 2;
	      if ((h == 254) && (l == 255)) {
	        continue;
	      }
	      if ((h == 0) && (l <= 127)) {
	        outs[j] = (byte)(l & 0xFF);
	        j++;
	      }
	      else if (h < 8) {
	        outs[j] = (byte)(0xFF & (0xC0 | (h & 7) << 2 | (l & 0xC0) >> 6));
	        outs[(j + 1)] = (byte)(0xFF & (0x80 | l & 0x3F));
	        j += 2;
	      }
	      else if ((h & 0xFC) == 0xD8 && i < len) {
	        // Rebuilds the code point from the pair, for example D8 3D DE 00 gives 0x10000 +
	        // 0xF400 + 0x200 = 0x1F600, which is written as F0 9F 98 80.
	        int c = 0x10000 + ((h & 0x3) << 18 | l << 10 | (src[i] & 0x3) << 8 | toUnsignedByte(src[(i + 1)]));
	        outs[j] = (byte)(0xF0 | c >> 18);
	        outs[(j + 1)] = (byte)(0x80 | c >> 12 & 0x3F);
	        outs[(j + 2)] = (byte)(0x80 | c >> 6 & 0x3F);
	        outs[(j + 3)] = (byte)(0x80 | c & 0x3F);
	        j += 4;
	        i += 2;
	      } else {
	        outs[j] = (byte)(0xFF & (0xE0 | h >> 4 & 0xF));
	        outs[(j + 1)] = (byte)(0xFF & (0x80 | (h & 0xF) << 2 | l >> 6));
	        outs[(j + 2)] = (byte)(0xFF & (0x80 | l & 0x3F));
	        j += 3;
	      }
	    }
	    byte[] res = new byte[j];
	    System.arraycopy(outs, 0, res, 0, j);
	    return res;
	  }
	
	/**
	 * Fills a 360-entry table indexed by whole degrees 0 to 359; sinTable stays null until this
	 * runs.
	 */
	public static void initSinTable(){
	    sinTable = new double[360];
	    for(int i = 0; i < 360; i++)
	        sinTable[i] = Math.sin(Math.toRadians(i));

	}
	
	public static String[] splitString(String string, String delim){
		return splitNonEmpty(string, delim);
	}	
	
	/**
	 * Splits on '&', performs between n and 2n random swaps where n is the piece count, and
	 * rejoins with '&', so "a=1&b=2" may come back as "b=2&a=1". Null or empty input gives an
	 * empty string, and trailing empty pieces are lost because String.split drops them.
	 */
	public static String shuffleJoin(String text) {
	    if ((text == null) || ("".equals(text))) {
	      return "";
	    }
	    String[] parts = text.split("&");
	    if (parts != null && parts.length != 0)
	    {
	      int cnt = GameUtils.randomInRange(parts.length, parts.length << 1);
	      for (int i = 0; i < cnt; i++)
	      {
	        int a = GameUtils.randomBelow(parts.length);
	        int b = GameUtils.randomBelow(parts.length);

	        String item = parts[a];
	        parts[a] = parts[b];
	        parts[b] = item;
	      }
	    }
	    StringBuffer sb = new StringBuffer();
	    if (parts == null)
	      return "";
	    for (int i = 0; i < parts.length; i++)
	    {
	      sb.append(parts[i]);
	      if (i < parts.length - 1)
	        sb.append("&");
	    }

	    return sb.toString();
	  }
	
	/**
	 * Moves oldValue two thirds of the way toward newValue with integer division: new 90 and old
	 * 30 give 60 + 10 = 70. If the blend lands exactly on newValue, oldValue is returned instead,
	 * so the result never jumps straight to the target.
	 */
	public static final int smoothValue(int newValue, int oldValue, boolean checkThreshold){
		if (newValue == oldValue)
			return newValue;

		if (checkThreshold) {
			/* 差值小于 24 时保持原值 */
			if ((Math.abs(newValue - oldValue) < 24)) {
				return oldValue;
			}
		}
		
		int result = (newValue * 2 / 3) + (oldValue / 3);
		if (newValue == result)
			return oldValue;
		return result;
	}
	
	/**
	 * Zero gives 0 and avoids a division by zero. Otherwise the absolute remainder lies between 0
	 * and |max| - 1, even for a negative max.
	 */
	public static final int randomBelow(int max) {
		if (max == 0) {
			return 0;
		}
		return Math.abs(random.nextInt() % max);
	}

	/**
	 * Both ends are inclusive, so (5, 7) yields 5, 6 or 7; max must not be below min.
	 */
	public final static int randomInRange(int min, int max) {
		int range = max - min + 1;
		int rand = random.nextInt();
		if (rand < 0) {
			rand = -rand;
		}
		return rand % range + min;
	}
	
	/**
	 * Collapses each run of delim into one separator, and leading delimiters vanish. A trailing
	 * delim adds one separator, so "a,,b," with "," and ";" gives "a;b;". source must not be null,
	 * because endsWith is called on it.
	 */
	public static String joinWithSeparator(String source, String delim, String separator)
	  {
	    String[] parts = splitNonEmpty(source, delim);
	    String result = "";
	    for (int i = 0; i < parts.length; i++)
	    {
	      if (i != 0)
	        result = result + separator;
	      result = result + parts[i];
	    }
	    if (source.endsWith(delim)) {
	      result = result + separator;
	    }
	    return result;
	  }
	
	/**
	 * Appends the separator after every element including the last, so [a, b] with "," gives
	 * "a,b,". A null list gives an empty string, and a null element throws on toString.
	 */
	public static String joinList(List list, String separator)
    {
        StringBuffer buffer = new StringBuffer();
        if(list == null)
            return "";
        for(int i = 0; i < list.size(); i++)
        {
            buffer.append(list.get(i).toString());
            buffer.append(separator);
        }

        return buffer.toString();
    }
	
	/**
	 * Writes signed decimal values with a separator after each one, so {1, -1} with "," gives
	 * "1,-1,".
	 */
	public static final String joinBytes(byte src[], String separator)
    {
        StringBuffer buffer = new StringBuffer();
        if(src == null)
            return "";
        for(int i = 0; i < src.length; i++)
        {
            buffer.append(src[i]);
            buffer.append(separator);
        }

        return buffer.toString();
    }
	
	/**
	 * Every element must be a Byte, or the cast throws ClassCastException. A null list yields an
	 * empty array.
	 */
	public static byte[] toByteArray(List list)
    {
        byte result[];
        if(list == null)
        {
            result = new byte[0];
        } else
        {
            int len = list.size();
            result = new byte[len];
            for(int j = 0; j < len; j++)
            {
                byte value = ((Byte)list.get(j)).byteValue();
                result[j] = value;
            }

        }
        return result;
    }
	
	/**
	 * Null, empty or whitespace-only input returns null rather than an empty array; otherwise the
	 * untrimmed text is encoded.
	 */
	public static final byte[] toUtf8Bytes(String s)
    {
        byte bytes[] = null;
        if(s != null && !"".equals(s.trim()))
            try
            {
                bytes = s.getBytes("UTF-8");
            }
            catch(Exception e) { }
        return bytes;
    }
	
	/**
	 * Odd-length input is padded with a trailing '0', so "ABC" gives {0xAB, 0xC0}. Parsing stops
	 * at the first invalid pair, leaving the remaining bytes zero while the array keeps its full
	 * length. Null input gives an empty array.
	 */
	public static byte[] hexToBytes(String hex)
    {
        byte bytes[] = null;
        if(hex != null)
        {
            String tmp = "";
            int len = hex.length();
            if(len % 2 == 1)
            {
                len++;
                tmp = hex + "0";
            } else
            {
                tmp = hex;
            }
            int n = len / 2;
            bytes = new byte[n];
            int j = 0;
            int i = 0;
            do
            {
                if(i >= n)
                    break;
                try
                {
                    bytes[i] = (byte)Integer.parseInt(tmp.substring(j, j + 2), 16);
                    j += 2;
                    i++;
                }
                catch(NumberFormatException e)
                {
                    break;
                }
            } while(true);
        } else
        {
            bytes = new byte[0];
        }
        return bytes;
    }
	
	/**
	 * Each byte becomes two uppercase hex digits, so {0x0A, -1} gives "0AFF", and null gives an
	 * empty string.
	 */
	public static String bytesToHex(byte src[])
    {
        if(src == null)
            return "";
        StringBuffer strBuffer = new StringBuffer();
        for(int i = 0; i < src.length; i++)
        {
            int value = src[i];
            if(value < 0)
                value += 256;
            String cur = Integer.toHexString(value);
            String dec = cur.toUpperCase();
            if(dec.length() < 2)
                dec = "0" + dec;
            strBuffer.append(dec);
        }

        return strBuffer.toString();
    }

	/**
	 * Encodes to UTF-8 first and then to big-endian UTF-16 before hex-encoding, so "A" gives
	 * "0041". Null text throws inside getBytes and is caught, returning an empty string.
	 */
	public static final String toUtf16Hex(String text)
    {
        String hex = "";
        byte[] bytes;
        try
        {
            bytes = text.getBytes("UTF-8");
        }
        catch(Exception e)
        {
            return hex;
        }
        hex = bytesToHex(utf8ToUtf16(bytes));
        return hex;
    }
	
	/**
	 * Decodes one- to four-byte UTF-8 sequences into big-endian UTF-16 with no byte-order mark;
	 * for example E4 B8 AD becomes 4E 2D. A continuation byte found where a lead byte is expected
	 * stops decoding and returns what was built so far. Input must hold complete sequences, or the
	 * look-ahead indexes past the end.
	 */
	public static final byte[] utf8ToUtf16(byte[] src)
	  {
	    if (src == null)
	      return null;
	    int len = src.length;
	    byte[] outs = new byte[len << 1];

	    int j = 0;
	    for (int i = 0; i < len; i++) {
	      if ((src[i] & 0xF8) == 240) {
	        // Subtracting 0x10000 leaves 20 bits that split into a surrogate pair, e.g. F0 9F 98
	        // 80 gives 0xF600 and is written as D8 3D DE 00.
	        int c = ((src[i] & 0x7) << 18 | (src[(i + 1)] & 0x3F) << 12 | (src[(i + 2)] & 0x3F) << 6 | src[(i + 3)] & 0x3F) - 0x10000;
	        outs[j] = (byte)(0xD8 | c >> 18);
	        outs[(j + 1)] = (byte)(c >> 10 & 0xFF);
	        outs[(j + 2)] = (byte)(0xDC | c >> 8 & 0x3);
	        outs[(j + 3)] = (byte)(c & 0xFF);
	        j += 4;
	        i += 3;
	      }
	      else if ((src[i] & 0xE0) == 224) {
	        int a1 = src[i] & 0xFF;
	        int a2 = src[(i + 1)] & 0xFF;
	        int a3 = src[(i + 2)] & 0xFF;
	        outs[j] = (byte)(a1 << 4 & 0xFF);
	        outs[j] |= (byte)((a2 & 0x3C) >> 2 & 0xFF);
	        outs[(j + 1)] = (byte)((a2 & 0x3) << 6 & 0xFF);
	        outs[(j + 1)] |= (byte)(a3 & 0x3F & 0xFF);
	        j += 2;
	        i += 2;
	      }
	      else if ((src[i] & 0xC0) == 192) {
	        int a1 = src[i];
	        int a2 = src[(i + 1)];
	        outs[j] = (byte)(0xFF & (a1 >> 2 & 0x7));
	        outs[(j + 1)] = (byte)(0xFF & (0x0 | (a1 & 0x3) << 6 & 0xFF));
	        outs[(j + 1)] = (byte)(0xFF & (0xFF & (outs[(j + 1)] | 0x3F & a2)));
	        j += 2;
	        i++;
	      }
	      else if ((src[i] & 0x80) != 0) {
	        break;
	      }
	      else
	      {
	        outs[j] = 0;
	        outs[(j + 1)] = src[i];
	        j += 2;
	      }
	    }

	    byte[] res = new byte[j];
	    System.arraycopy(outs, 0, res, 0, j);
	    return res;
	  }
	
	/**
	 * filter is the text being split and source is the delimiter. The text is split on every
	 * occurrence and empty pieces are then dropped, so "a,,b," with "," gives {"a", "b"}. Null or
	 * empty arguments give an empty array, never null.
	 */
	public static final String[] splitNonEmpty(String filter, String source)
	  {
	    if ((filter == null) || ("".equals(filter)) || (source == null) || ("".equals(source)))
	    {
	      return new String[0];
	    }
	    Vector list = new Vector();

	    for (int pos = filter.indexOf(source); pos >= 0; pos = filter.indexOf(source))
	    {
	      list.addElement(filter.substring(0, pos));
	      filter = filter.substring(pos + source.length());
	    }
	    list.addElement(filter);

	    String[] filterStrings = new String[list.size()];
	    int length = 0;
	    for (int i = 0; i < list.size(); i++)
	    {
	      String temp = (String)list.elementAt(i);
	      if ((temp == null) || ("".equals(temp))) {
	        continue;
	      }
	      filterStrings[length++] = temp;
	    }

	    String[] newFilterStrings = new String[length];
	    System.arraycopy(filterStrings, 0, newFilterStrings, 0, length);
	    return newFilterStrings;
	  }
	
	/**
	 * Runs the system ping with ten echoes 0.2 seconds apart and blocks until it finishes. Each
	 * "time=" token after the first output line is parsed and averaged. The method returns
	 * Float.MAX_VALUE for a blank address, no replies or any error. A time value that fails to
	 * parse adds Float.MAX_VALUE to the sum.
	 */
	public static float pingAverage(String ip){
		 float res = Float.MAX_VALUE;
		    if ((ip != null) && (!("".equals(ip.trim()))))
		    {
		      String cmd = "ping -c 10 -i 0.2 " + ip;
		      Runtime runtime = Runtime.getRuntime();
		      try
		      {
		        Process process = runtime.exec(cmd);
		        BufferedInputStream in = new BufferedInputStream(process.getInputStream());
		        BufferedReader inBr = new BufferedReader(new InputStreamReader(in));
		        int count = 0;
		        String tmpStr = "";
		        float tmp = 0.0F;
		        int line = 0;
		        while ((tmpStr = inBr.readLine()) != null)
		        {
		          if (line == 0)
		          {
		            line++;
		            continue;
		          }
		          String[] ps = GameUtils.splitString(tmpStr, " ");
		          for (int k = 0; k < ps.length; k++)
		          {
		            if ((ps[k] == null) || (!(ps[k].startsWith("time"))))
		              continue;
		            String[] ps1 = GameUtils.splitString(ps[k], "=");
		            if ((ps1 == null) || (ps1.length != 2))
		              continue;
		            tmp += GameUtils.parseFloatOr(ps1[1], Float.MAX_VALUE);
		            count++;
		          }
		          line++;
		        }

		        // Waits for ping to exit before the streams are closed; the exit code does not
		        // affect the returned average.
		        if (process.waitFor() != 0)
		          process.exitValue();
		        inBr.close();
		        in.close();
		        if (count > 0)
		          res = tmp / count;
		      }
		      catch(Exception e)
		      {
		      }
		    }
		    return res;
	}
	  
	/**
	 * Writes one line per key: the key, a tab and the value, with a newline after every entry
	 * including the last. A null map gives an empty string, and a null value throws on toString.
	 */
	public static String mapToText(Map m)
    {
        StringBuffer buffer = new StringBuffer();
        String res = "";
        if(m == null)
            return "";
        Object k;
        for(Iterator it = m.keySet().iterator(); it.hasNext(); buffer.append("\n"))
        {
            k = it.next();
            buffer.append(k);
            buffer.append("\t");
            Object obj = m.get(k);
            if(obj instanceof Integer)
                buffer.append("" + ((Integer)obj).intValue());
            else
                buffer.append(obj.toString());
        }

        res = buffer.toString();
        return res;
    }
    
    /**
     * Reads the short as unsigned, so (short) 0x8000 counts as 32768. Single-bit values 8 to 256
     * give 1, single bits 512 to 32768 give 0, and anything else, including 0 or combined bits,
     * gives 2.
     */
    public static byte classifyFlag(short value)
    {
        int val = value & 0xffff;
        return (byte)(val != 8 && val != 16 && val != 32 && val != 64 && val != 128 && val != 256
                ? (val != 1024 && val != 2048 && val != 4096 && val != 8192 && val != 16384 && val != 512 && val != 32768 ? 2 : 0)
                : 1);
    }

	/**
	 * Covers 0 to 49; negative bytes fall in neither this nor isMidRange.
	 */
	public static boolean isLowRange(byte b)
    {
        return b >= 0 && b < 50;
    }

	/**
	 * Covers 50 to 99; values from 100 up to 127 fall in neither range.
	 */
	public static boolean isMidRange(byte b)
    {
        return b >= 50 && b < 100;
    }
	
	/**
	 * Returns the index of the first non-null element equal to token, or -1. A null or empty
	 * array, or a null token, returns -1 without scanning.
	 */
	public static byte indexOfString(String arr[], String token)
    {
        if(arr == null || arr.length <= 0 || token == null)
            return -1;
        byte b = 0;
        do
        {
            if(b >= arr.length)
                break;
            if(arr[b] != null && token.equals(arr[b]))
                return b;
            b++;
        } while(true);
        return -1;
    }
	   
    public static String buildAttrText(byte attrIndex, int value)
    {
        String res = "";
        int textId = -1;
        // A zero or negative attribute index skips the resource lookup and goes straight to the
        // TEXT_NOTHING fallback.
        if(attrIndex <= 0)
            textId = -1;
        else
            textId = getStringIdByName("TEXT_ATTR_" + attrIndex);
        if(textId <= 0)
            res = TextTable.getText(libs.bridetra.R.string.TEXT_NOTHING);
        else
        {
            // A missing resource id or a blank template both end in the same TEXT_NOTHING text.
            res = TextTable.getColoredText(textId, -1);
            if(res == null || "".equals(res.trim()))
            {
                res = TextTable.getText(libs.bridetra.R.string.TEXT_NOTHING);
            } else
            {
                res = res.replace("", "%");
                if(res.indexOf("") >= 0)
                    res = res.replace("", Hero.describeFlags(value, ","));
                else
                if(res.indexOf("(+)") >= 0)
                {
                    String tmp[] = TextUtils.split(res, "");
                    if(tmp != null && tmp.length >= 2 && tmp[0] != null && tmp[1] != null)
                    {
                        // A template with "(+)" holds a negative form and a positive form. A
                        // negative value selects the first part with its magnitude, so -7 shows as
                        // 7; zero or positive values select the second part.
                        if(value < 0)
                            res = tmp[0].replace("", String.valueOf(-value));
                        else
                            res = tmp[1].replace("", String.valueOf(value));
                    } else
                    {
                        // When the template does not split into two usable parts, the raw index
                        // and value are returned, e.g. "3_-7".
                        res = ((int) attrIndex) + "_" + ((int) value);
                    }
                } else
                {
                    String valueString = String.valueOf(value);
                    // Zero and positive values gain an explicit plus sign, so 5 is shown as "+5".
                    if(value >= 0)
                        valueString = "+" + valueString;
                    res = res.replace("", valueString);
                }
            }
        }
        return res;
    }

	/**
	 * A null context, or no active network, gives false.
	 */
	public static boolean isNetworkAvailable(Context context)
    {
        if(context != null)
        {
            NetworkInfo info = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
            return info != null ? info.isAvailable() : false;
        } else
        {
            return false;
        }
    }
    
    /**
     * Returns false when s contains any listed character: ASCII or ideographic space, ASCII or
     * ideographic full stop, slash, percent, ampersand, asterisk, hash, angle brackets, backslash,
     * full-width comma or ideographic comma. A null s throws.
     */
    public static final boolean hasNoSpecialChars(String s)
    {
        boolean res = true;
        String specials[] = {
            " ", "\u3000", ".", "\u3002", "/", "%", "&", "*", "#", "<", 
            ">", "\\", "\uff0c", "\u3001"
        };
        for(int i = 0; i < specials.length; i++)
        {
            if(s.indexOf(specials[i]) < 0)
                continue;
            res = false;
            break;
        }

        return res;
    }
    
    /**
     * Each known error number maps to a fixed entry of TextTable.customValues through
     * getTextByIndex, e.g. 0 reads entry 89; -47 reuses entry 75. Unknown numbers append ":" and
     * the number to the entry used for -1, so -7 gives that text plus ":-7".
     */
    public static final String errorMessage(int errno)
    {
        String msg = "";
        switch(errno)
        {
        case 0:
            msg = getTextByIndex(1089);
            break;

        case -1: 
            msg = getTextByIndex(1090);
            break;

        case -2: 
            msg = getTextByIndex(1091);
            break;

        case -3: 
            msg = getTextByIndex(1092);
            break;

        case -4: 
            msg = getTextByIndex(1093);
            break;

        case -5: 
            msg = getTextByIndex(1094);
            break;

        case -6: 
            msg = getTextByIndex(1095);
            break;

        case -9: 
            msg = getTextByIndex(1096);
            break;

        case -10: 
            msg = getTextByIndex(1097);
            break;

        case -11: 
            msg = getTextByIndex(1098);
            break;

        case -45: 
            msg = getTextByIndex(1101);
            break;

        case -46: 
            msg = getTextByIndex(1102);
            break;

        case -47: 
            msg = getTextByIndex(1075);
            break;

        case -48: 
            msg = getTextByIndex(1103);
            break;

        case -49: 
            msg = getTextByIndex(1104);
            break;

        case -50: 
            msg = getTextByIndex(1105);
            break;

        case -51: 
            msg = getTextByIndex(1106);
            break;

        case -52: 
            msg = getTextByIndex(1107);
            break;

        case -53: 
            msg = getTextByIndex(1108);
            break;

        case -54: 
            msg = getTextByIndex(1109);
            break;

        case -55: 
            msg = getTextByIndex(1110);
            break;

        default:
            msg = getTextByIndex(1090) + ":" + errno;
            break;
        }
        return msg;
    }

	public static byte defaultRate = 30;
	public static byte retryCount = 3;
	public static byte pending;
	public static byte quality = 5;
    public static byte invalidCode = -1;
	public static byte sortOrder = 3;
    public static byte typeCode = 3;
	public static byte depth = 5;

	/**
	 * Filled by loadPackageInfo; they stay at these defaults when it fails before reaching them.
	 */
	public static String packageName = null;
    public static String versionName = null;
    public static int versionCode = 1;
    public static String apkMd5 = null;
    public static String apkPath = null;
    public static String channelId = null;
    public static boolean isSandbox = false;

    public static byte netState = 0;
    public static int carrierCode = 0;
	
	/**
	 * These arrays are built during class initialization, so they capture whatever TextTable held
	 * at that moment and show plain numbers if its arrays were still null. tierTwoNames holds the
	 * same two entries in reverse order.
	 */
	public static final String[] tierOneNames = {getTextByIndex(54), getTextByIndex(55)};
	public static final String[] tierTwoNames = {getTextByIndex(55), getTextByIndex(54)};
	public static final String[] tierNames = {
			getTextByIndex(3), 
			getTextByIndex(18), 
			getTextByIndex(19), 
			getTextByIndex(20)
			};

	public static String[] labelNames = null;
	public static String[] valueNames = null;
	public static String[] hintNames = null;
	public static String[] unitNames = null;
	public static String[] kindNames = null;
	
	/**
	 * Row i sets byte i of a big-endian int when combineMask sees the value 1 at position i.
	 */
	public static final int[][] lookupTable = new int[][] { { 0, 0x1000000 }, { 0, 0x10000 }, { 0, 0x100 }, { 0, 1 } };
	public static byte[] keyBytes = new byte[] { 0, 0, 0, 0 };
	public static int loadCount = 0;
	public static int errorCount = 0;
	public static int hitCount = 0;
	public static int missCount = 0;
	public static int frameCount = 0;
	public static int tickCount = 0;

	public static long cacheTimeout = 180000L;
	public static int delayMillis = 5000;
	public static int maxLevel = 10;
	public static int maxStars = 10;
	public static int[] levelSteps = { 16, 2 };
	public static int[] damageRange = { 15, 500 };
	public static int[] healthRange = { 15, 500 };
	public static int maxSkill = 99;
	public static int maxEquip = 99;

	public static long startTime = 0;
	public static long endTime = 0;
	public static int itemId = 0;
	public static int itemValue = 0;
	public static int sceneId = 0;
	public static ItemData[] cards = null;
	public static String statusText = "";
	public static long maxLogicTime = 0L;
	public static long maxDrawTime = 0L;

	public static String serverUrl = null;
	public static String extraLabel = null;
	public static String sessionId = null;
	/**
	 * Written by assertTrue with the message of the last failed check.
	 */
	public static String lastError = "";
	/**
	 * Shared by randomBelow, randomInRange and shuffleJoin, so their outputs come from one
	 * sequence.
	 */
	public static Random random = new Random();
	public static String deviceId = "";
	public static String channelCode = "";

	/**
	 * Remains null until initSinTable allocates and fills it.
	 */
	public static double sinTable[] = null;

	public static int version = 2;
	public static short unknownType = (short) -1;
	public static short typeZero = (short) 0;
	public static short typeOne = (short) 1;
	public static short typeTwo = (short) 2;
	public static short typeThree = (short) 3;
	public static short typeFour = (short) 4;

	public static String pendingText = "";
	public static String pendingTitle = "";

}
