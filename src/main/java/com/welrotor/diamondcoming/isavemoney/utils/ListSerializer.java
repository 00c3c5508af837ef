package com.welrotor.diamondcoming.isavemoney.utils;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;

/** Writes a list of strings as the JSON array that the older sync screen sends (MessageDecoder reads it back). */
public class ListSerializer {
    public final Context context;

    public ListSerializer(Context context) {
        this.context = context;
    }

    public JSONArray serialize(ArrayList<String> items) {
        return new JSONArray(items);
    }
}
