/*
 * Static, stateless helpers for article rows and links. They copy text to the system clipboard,
 * shorten large counts into 万 and 亿 units, trim and cap source names, and indent introductions
 * with full-width spaces. They also read a URL's host or query parameter, keep a single parameter,
 * or append a query. Both formatCount overloads pass their formatted number through trimZero to
 * drop a trailing ".0".
 */
package clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Clipboard copy, the count and source texts of article rows, and small URL helpers.
 */
public class ClipboardUtil {

    /**
     * Sources longer than this are cut and end with an ellipsis.
     */
    public static final int MAX_SOURCE_LENGTH = 10;

    /**
     * 复制文本到剪贴板
     *
     * @return false when there is nothing to copy or no clipboard
     */
    public static boolean copy(String text, Context context) {
        if (text == null || context == null) {
            return false;
        }
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return false;
        }
        // The clip's label is "text", and the new clip replaces whatever the clipboard held
        // before.
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    /**
     * Counts below 10000 stay as they are; 12000 gives "1.2万" and 130000000 gives "1.3亿".
     */
    public static String formatCount(long count) {
        // Negative counts also take this branch and are printed unchanged.
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Locale.CHINA keeps the decimal separator a '.', which trimZero relies on. The edge case
        // 99999999 gives 9999.9999, which %.1f rounds to "10000.0", so it shows as "10000万".
        if (count < 100000000) {
            return trimZero(String.format(Locale.CHINA, "%.1f", count / 10000.0)) + "万";
        }
        return trimZero(String.format(Locale.CHINA, "%.1f", count / 100000000.0)) + "亿";
    }

    /**
     * A null count shows as 0.
     */
    public static String formatCount(Long count) {
        return formatCount(count == null ? 0L : count.longValue());
    }

    public static String trimZero(String number) {
        // Only an exact trailing ".0" is cut: "1.0" gives "1", while "1.2" stays as it is.
        return number.endsWith(".0") ? number.substring(0, number.length() - 2) : number;
    }

    /**
     * 来源名称：去掉首尾空白，过长时截断并加省略号；null 返回空串
     */
    public static String formatSource(String source) {
        if (source == null) {
            return "";
        }
        String text = source.trim();
        // Length is counted in chars after trimming. A 12-char name keeps its first 10 chars and
        // gains "…", for 11 in all.
        if (text.length() > MAX_SOURCE_LENGTH) {
            text = text.substring(0, MAX_SOURCE_LENGTH) + "…";
        }
        return text;
    }

    /**
     * Introductions start with an indent of the given number of full-width spaces, so that the
     * paragraph reads like a Chinese text block.
     */
    public static String formatText(String text, int indent) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // A zero or negative indent adds no spaces.
        for (int i = 0; i < indent; i++) {
            builder.append('\u3000');
        }
        // Only the input is trimmed, and the indent is added in front of it, so leading spaces in
        // the input never stack with the indent.
        return builder.append(text.trim()).toString();
    }

    public static String getHost(String url) {
        if (url == null) {
            return null;
        }
        // Uri.parse does not validate its input. A string without a scheme and authority, such as
        // "abc", gives a null host.
        return Uri.parse(url).getHost();
    }

    public static String getQueryParam(String url, String name) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url).getQueryParameter(name);
    }

    /**
     * Keeps only the named query parameter: "https://a.b/p?id=5&token=x" with "id" gives
     * "https://a.b/p?id=5". Without the parameter the URL is returned without its query.
     */
    public static String getParamUrl(String url, String name) {
        Uri uri = Uri.parse(url);
        // clearQuery drops every parameter but keeps the path and fragment. If the name is
        // repeated, getQueryParameter returns only the first value, so only that one is kept.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        String value = uri.getQueryParameter(name);
        if (value != null) {
            builder.appendQueryParameter(name, value);
        }
        return builder.build().toString();
    }

    /**
     * Appends a "key=value" query to the URL with ? or &amp;. An empty query leaves it unchanged.
     */
    public static String addQuery(String url, String query) {
        if (TextUtils.isEmpty(query) || url == null) {
            return url;
        }
        // The query is appended exactly as given, without encoding. For example, "a/p?x=1" with
        // "y=2" gives "a/p?x=1&y=2".
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
