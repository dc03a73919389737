/*
 * Scrapes one fixed page with Jsoup and pulls three values out of its inline script text by string
 * slicing: elid, tok and baseUrl. Each value is cut between two marker strings, then its prefix,
 * quotes and separators are removed. onPostExecute passes the trimmed values to the callback only
 * when all three are non-empty. A failed fetch or a missing marker reports getDataFlixError, while
 * success with an empty value reports nothing. The execute arguments are not read.
 */
package com.meldeto.red.movie.play.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.meldeto.red.movie.play.callback.CallbackDataFlix;
import com.meldeto.red.movie.play.network.TraktMovieApiRequest;

import java.io.IOException;

import org.jsoup.Jsoup;

public class GetLinkFlix extends AsyncTask<String, Void, Boolean> {
    private String elid, tok, baseUrl;
    private CallbackDataFlix callbackDataFlix;
    public GetLinkFlix(CallbackDataFlix callbackDataFlix) {
        this.callbackDataFlix = callbackDataFlix;
    }

    private boolean getDataFlix() {
        try {
            String htmldata = Jsoup.connect(TraktMovieApiRequest.toStandIn("https://flixanity.xyz/movie/the-equalizer-2")).get().html();
            // A missing marker makes indexOf return -1, and an end marker found before its start
            // makes the range invalid. In both cases substring throws
            // StringIndexOutOfBoundsException, which the catch turns into false.
            elid = htmldata.substring(htmldata.indexOf("elid = "), htmldata.indexOf("movieInfo['title']"));
            tok = htmldata.substring(htmldata.indexOf("var tok    = '"), htmldata.indexOf(", token"));
            baseUrl = htmldata.substring(htmldata.indexOf("baseurl  = '"), htmldata.indexOf("themeurl"));
            // For example, a slice "var tok    = 'abc'" becomes "abc" once the prefix and the
            // quotes are removed.
            tok = tok.replace("var tok    = '", "").replace("'", "");
            baseUrl = baseUrl.replace("baseurl  = '", "").replace("'", "").replace(",", "");
            elid = elid.replace("elid = ", "").replace("\"", "").replace(";", "");
            return true;
        } catch (IOException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        return getDataFlix();
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        if(isSuccess) {
            if (!TextUtils.isEmpty(elid) && !TextUtils.isEmpty(tok)
                    && !TextUtils.isEmpty(baseUrl))
                callbackDataFlix.getDataFlixSuccess(elid.trim(), tok.trim(), baseUrl.trim());
        } else {
            callbackDataFlix.getDataFlixError();
        }
    }
}
