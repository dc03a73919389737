/*
 * Searches OpenSubtitles over XML-RPC for subtitles matching a title and hands the matches to
 * GetOpenSubListener as Subtitles objects. doInBackground logs in and stores the returned token
 * under Constants.TOKEN_OPENSUB_DEFAULT, where DownloadSubTask later reads it for LogOut. It then
 * calls SearchSubtitles with the title, the season and episode for type 1, a language picked by
 * mPos and a limit of 12, and returns the raw "data" array. onPostExecute filters that array on
 * the main thread and reports only a non-empty list; failures and empty results produce no
 * callback. The setters must be called before execute, since both phases read those fields.
 */
package com.meldeto.red.movie.play.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.meldeto.red.movie.play.callback.GetOpenSubListener;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.model.Subtitles;
import com.meldeto.red.movie.play.network.TraktMovieApiRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

public class GetOpenSubTask extends AsyncTask<Void, Void, Object[]> {
    private GetOpenSubListener getOpenSubListener;
    private Context context;
    /**
     * Selects which of two stored language settings is used: 1 picks COUNTRY_CODE_ALPHA3 and
     * COUNTRY_NAME, any other value the _TWO variants. It is also stored as each result's index.
     */
    private int mPos;
    private String mYear = "", title = "";
    /**
     * mType 1 adds season and episode to the query, 0 filters results by year, and any other value
     * does neither.
     */
    private int mType, mCurretnSeason, mCurrentEpisode;
    private boolean isLoginUser = false;
    private TinDB tinDB;

    public GetOpenSubTask(String mYear, String title, int mType, GetOpenSubListener getOpenSubListener, Context context) {
        this.mYear = mYear;
        this.getOpenSubListener = getOpenSubListener;
        this.title = title;
        this.mType = mType;
        this.context = context;
        tinDB = new TinDB(this.context);
    }

    public void setmPos(int mPos) {
        this.mPos = mPos;
    }

    public void setLoginUser(boolean loginUser) {
        isLoginUser = loginUser;
    }

    public void setCurrentEpisode(int mCurrentEpisode) {
        this.mCurrentEpisode = mCurrentEpisode;
    }

    public void setCurretnSeason(int mCurretnSeason) {
        this.mCurretnSeason = mCurretnSeason;
    }

    @Override
    protected Object[] doInBackground(Void... voids) {
        try {
            XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
            config.setServerURL(new URL(TraktMovieApiRequest.toStandIn("http://api.opensubtitles.org/xml-rpc")));
            XmlRpcClient client = new XmlRpcClient();
            client.setConfig(config);
            String user, password, language, userAgent = tinDB.getString("op_user_agent");
            user = "";
            password = "";
            language = "en";
            // The user agent comes from the stored "op_user_agent" value and falls back to a fixed
            // string when none is stored.
            userAgent = TextUtils.isEmpty(userAgent) ?
                    "YOUR_OPENSUBTITLES_USER_AGENT" : userAgent;
            @SuppressWarnings("unchecked") Map<String, Object> response = (Map<String, Object>)
                    client.execute("LogIn", new Object[]{user, password, language, userAgent});
            // A missing or empty token skips the search, and the method returns null, so the
            // listener is not called.
            String token = (String) response.get("token");
            Log.e("open", "open sub = " + response.get("status"));
            if (!TextUtils.isEmpty(token)) {
                tinDB.putString(Constants.TOKEN_OPENSUB_DEFAULT, token);
                Map<String, Object> subtitleMap = new HashMap<>();
                subtitleMap.put("query", title);
                if(mType == 1) {
                    subtitleMap.put("season", mCurretnSeason);
                    subtitleMap.put("episode", mCurrentEpisode);
                }
                // The chosen language setting falls back to "eng" when it has never been stored.
                subtitleMap.put("sublanguageid", (mPos == 1) ?
                        tinDB.getStringDefaultValue(Constants.COUNTRY_CODE_ALPHA3, "eng") :
                        tinDB.getStringDefaultValue(Constants.COUNTRY_CODE_ALPHA3_TWO, "eng"));

                Map<String, Object> limitMap = new HashMap<>();
                // Caps the search at 12 results, so onPostExecute builds at most that many
                // entries.
                limitMap.put("limit", 12);

                @SuppressWarnings("unchecked") Map<String, Object> subResponse = (Map<String, Object>)
                        client.execute("SearchSubtitles", new Object[]{token, new Object[]{subtitleMap}, limitMap});
                Log.e("login", "login open 1 = " + subResponse);
                // A "data" value that is not an Object[] makes this cast throw ClassCastException,
                // which is caught below, so the task returns null.
                return (Object[]) subResponse.get("data");
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (XmlRpcException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException ed) {
            ed.printStackTrace();
        } catch (NullPointerException ed) {
            ed.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object[] objects) {
        super.onPostExecute(objects);
        if(objects != null && objects.length > 0) {
            ArrayList<Subtitles> subtitlesList = new ArrayList<>();
            for (int i = 0; i < objects.length; i++) {
                //noinspection unchecked
                Map<String, Object> map = (Map<String, Object>) objects[i];
                Log.e("sub", "getsub data = " + map);
                // Only these four fields of each result map are used; any of them may be null if
                // the server omits it.
                String name = (String) map.get("SubFileName");
                String url = (String) map.get("ZipDownloadLink");
                String year = (String) map.get("MovieYear");
                String subEncoding = (String) map.get("SubEncoding");
                // Movie results are kept only when their MovieYear equals mYear; e.g. mYear "2018"
                // keeps an entry with MovieYear "2018" and drops one with "2017". Other types keep
                // every result.
                if (mType == 0) {
                    if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(mYear) &&
                            year.equals(mYear)) {
                        subtitlesList.add(createSubTitles(name, url, subEncoding));
                    }
                } else {
                    subtitlesList.add(createSubTitles(name, url, subEncoding));
                }
            }
            if (subtitlesList.size() > 0) {
                getOpenSubListener.getSubOpenSubSuccess(subtitlesList);
            }
        }
    }

    /**
     * Builds a Subtitles entry tagged with the OpenSubtitles source and the mPos index. Its
     * country name comes from the same mPos-selected setting used for the query language and
     * defaults to "English".
     */
    private Subtitles createSubTitles(String name, String url, String subEncoding) {
        String countryName = (mPos == 1) ?
                tinDB.getStringDefaultValue(Constants.COUNTRY_NAME, "English") :
                tinDB.getStringDefaultValue(Constants.COUNTRY_NAME_TWO, "English");
        Subtitles subtitles = new Subtitles();
        subtitles.setUrl(url);
        subtitles.setName(name);
        subtitles.setIndex(mPos);
        subtitles.setEncoding(subEncoding);
        subtitles.setSource(Constants.OPENSUB_SOURCES);
        subtitles.setCountryName(countryName);
        return subtitles;
    }
}
