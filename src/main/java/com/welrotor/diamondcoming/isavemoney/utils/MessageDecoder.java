package com.welrotor.diamondcoming.isavemoney.utils;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/** Reads back the list that ListSerializer wrote; text that is no such list reads as an empty list. */
public class MessageDecoder {
    public final Context context;

    public MessageDecoder(Context context) {
        this.context = context;
    }

    public ArrayList<String> decode(String message) {
        ArrayList<String> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(message);
            for (int i = 0; i < array.length(); i++) {
                items.add(array.getString(i));
            }
        } catch (JSONException ignored) {
        }
        return items;
    }
}
