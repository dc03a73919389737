package com.meldeto.red.movie.play.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.model.TextConfig;

/**
 * Holds the text strip config shown above the lists. Its value is read once, when the model is
 * created, from the JSON stored in TinDB under BANNER_TEXT (an object with the TextConfig field
 * names); a missing or unreadable value leaves it null, which hides the strip.
 */
public class ConfigViewmodel extends AndroidViewModel {
    private MutableLiveData<TextConfig> textConfigMutableLiveData;

    public ConfigViewmodel(Application application) {
        super(application);
        textConfigMutableLiveData = new MutableLiveData<>();
        // setValue is the main-thread way to set LiveData, so the model must be created on the
        // main thread.
        textConfigMutableLiveData.setValue(readTextConfig());
    }

    public MutableLiveData<TextConfig> getTextConfigMutableLiveData() {
        return textConfigMutableLiveData;
    }

    private TextConfig readTextConfig() {
        String json = new TinDB(getApplication()).getString(Constants.BANNER_TEXT);
        // Covers both a missing key and a stored empty string.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The JSON literal null also yields null here.
            return new Gson().fromJson(json, TextConfig.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
