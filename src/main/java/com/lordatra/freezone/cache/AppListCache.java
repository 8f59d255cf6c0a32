package com.lordatra.freezone.cache;

import com.lordatra.freezone.model.AppModel;
import com.lordatra.smi.roaming.PbeCipher;
import com.lordatra.smi.util.PreferencesHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class AppListCache {
    /**
     * Returns an empty list when no "freeZoneAppItems" preference is stored, or when it can't be
     * decrypted; otherwise the stored string is decrypted and parsed as a JSON list.
     */
    public static List<AppModel> loadAppList() {

        Gson gson = new Gson();
        List<AppModel> appsList = new ArrayList<>();
        PbeCipher pbeCipher = PbeCipher.getInstance();
        String jsonString;
        String itemString = PreferencesHelper.getString("freeZoneAppItems", null);
        if (itemString != null) {
            // The TypeToken keeps the generic element type, so Gson builds AppModel objects rather
            // than plain maps.
            Type type = new TypeToken<List<AppModel>>() {
            }.getType();
            jsonString = "[]";
            try {
                jsonString = pbeCipher.decrypt(itemString);
            } catch(Exception ex){
                ex.printStackTrace();
            }
            appsList = gson.fromJson(jsonString, type);
        }

        return appsList;
    }
}
