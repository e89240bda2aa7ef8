/*
 * Static helpers with no shared state: Gson turns question rows to and from JSON array text, two
 * parsers read back text made by toString of a map or of index lists, and two Android helpers read
 * asset files and open a market page.
 */
package com.sytatec.questionbank.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Conversions between stored text and question rows, answer maps and drawn indexes.
 */
public class AnswerCodec {

    /** A question row as text; toList gives it back unchanged. */
    public static String listToString(List<String> list) {
        return new Gson().toJson(list);
    }

    /**
     * Inverse of listToString; the text must be a JSON array of strings or Gson throws.
     */
    public static List<String> toList(String text) {
        return new Gson().fromJson(text, new TypeToken<List<String>>() {
        }.getType());
    }

    /** "{0=A, 15=AC}" (Map.toString()) back to a map; case answers may hold ", ". */
    public static Map<String, String> decodeMap(String text) {
        Map<String, String> map = new HashMap<>();
        // Null, or text too short to hold both braces, gives an empty map.
        if (text == null || text.length() < 2) {
            return map;
        }
        String body = text.substring(1, text.length() - 1);
        if (body.isEmpty()) {
            return map;
        }
        // Splits only at ", " followed by digits and "=", so "{0=A, 1=B, C}" yields 0=A and 1="B,
        // C".
        for (String entry : body.split(", (?=\\d+=)")) {
            // The first "=" ends the key, so later ones stay in the value; entries with no "=" or
            // with an empty key are skipped.
            int eq = entry.indexOf('=');
            if (eq > 0) {
                map.put(entry.substring(0, eq), entry.substring(eq + 1));
            }
        }
        return map;
    }

    /** "[4, 11, 0][2, 6]" to [4, 11, 0, 2, 6]. */
    public static List<Integer> decodeIndexes(String text) {
        List<Integer> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        // Every run of digits becomes one number, so brackets, commas and a minus sign are
        // ignored; a run beyond int range makes parseInt throw.
        Matcher matcher = Pattern.compile("\\d+").matcher(text);
        while (matcher.find()) {
            list.add(Integer.parseInt(matcher.group()));
        }
        return list;
    }

    /** An asset file as UTF-8 text. */
    public static String readAsset(String fileName, Context context) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable asset gives an empty string rather than an exception.
            return "";
        }
    }

    /** Opens the app's page in an app market. */
    public static void openMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }
}
