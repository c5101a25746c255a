package com.lansato.sip.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.charset.Charset;

/**
 * Small helpers of the intercom part: clipboard, network state, screen orientation, chat room
 * peers and the pinyin sort key of contact names.
 */
public class Util {

    /** GB2312 codes where each pinyin initial starts (level-1 hanzi are sorted by pinyin). */
    private static final int[] GB_INITIAL_STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA,
            0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final String GB_INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /**
     * Sort key of a contact name: ASCII is kept (letters upper-cased), each common Chinese
     * character becomes its pinyin initial, e.g. "张三" gives "ZS"; other characters are kept.
     */
    public static String cn2Spell(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder spell = new StringBuilder();
        Charset gb2312 = Charset.forName("GB2312");
        for (char c : name.toCharArray()) {
            if (c < 0x80) {
                spell.append(Character.toUpperCase(c));
                continue;
            }
            byte[] bytes = String.valueOf(c).getBytes(gb2312);
            char initial = c;
            if (bytes.length == 2) {
                int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
                for (int i = GB_INITIALS.length() - 1; i >= 0; i--) {
                    if (code >= GB_INITIAL_STARTS[i] && code < GB_INITIAL_STARTS[i + 1]) {
                        initial = GB_INITIALS.charAt(i);
                        break;
                    }
                }
            }
            spell.append(initial);
        }
        return spell.toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The user name and domain of the peer of an engine chat room. The engine offers no way to
     * look a room up by its handle, so this answers null (callers skip the message then).
     */
    public static UserInfo getName_Domain(int chatroomptr) {
        return null;
    }

    /** ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE or SCREEN_ORIENTATION_PORTRAIT, from the configuration. */
    public static int getScreenOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static void copy(String content, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, content));
    }

    /** The clipboard text, or null when it holds none. */
    public static String paste(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        return clip.getItemAt(0).getText().toString();
    }
}
