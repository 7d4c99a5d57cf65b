package com.galdelin.factory.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.galdelin.factory.GaldeLinApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's key/value store: one SharedPreferences file. Objects are stored by Java serialization,
 * Base64-encoded, under their key.
 */
public class MySharedPreferences {

    private static final String FILE_NAME = "galdelin_factory";

    private static SharedPreferences prefs() {
        return GaldeLinApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void saveData(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void removeData(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * Saves a Serializable object; nothing is written if it cannot be serialized.
     */
    public static void saveObject(String key, Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            prefs().edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The object saved under key, or null when there is none or it cannot be read back.
     */
    public static Object readObject(String key) {
        String text = prefs().getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
