/*
 * Builds a subtitle page address from a title and, for series, a season ordinal, then scrapes that
 * page and each linked detail page for download links in the background. Each subtitle found goes
 * to GetSubsceneListener one at a time from the worker thread, so doInBackground's return value
 * and onPostExecute carry no results. For series, setCurrentSeason has to be called before
 * execute. The language segment of the address comes from the country name stored in TinDB.
 */
package com.meldeto.red.movie.play.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.meldeto.red.movie.play.callback.GetSubsceneListener;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.model.Subtitles;
import com.meldeto.red.movie.play.network.TraktMovieApiRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class GetSubSceneTask extends AsyncTask<Void,Void,ArrayList<Subtitles>> {
    private Context context;
    private String year;
    /**
     * A value of 1 builds a season-suffixed address; any other value builds the plain title
     * address.
     */
    private int mType;
    private String nameMovie;
    private GetSubsceneListener getSubsceneListener;
    /**
     * mCurrentSeason stays 0 unless setCurrentSeason is called, and 0 matches no ordinal below, so
     * the season suffix stays empty.
     */
    private int mCurrentSeason, mCurrentEpisode;
    private TinDB tinDB;
    public GetSubSceneTask( Context context, String year, int mType, String nameMovie, GetSubsceneListener getSubsceneListener){
        this.getSubsceneListener=getSubsceneListener;
        this.year=year;
        this.mType=mType;
        this.nameMovie=nameMovie;
        this.context=context;
        this.tinDB=new TinDB(context);

    }
    public void setCurrentEpisode(int currentEpisode){
        this.mCurrentEpisode=currentEpisode;
    }
    public void setCurrentSeason(int currentSeason){
        this.mCurrentSeason=currentSeason;
    }

    @Override
    protected ArrayList<Subtitles> doInBackground(Void... voids) {

        String urlSearchSubscene;
        // replaceAll takes regexes, so the dot is escaped; apostrophes and dots are dropped
        // outright.
        String formattedMovie=nameMovie.replaceAll("\'","").replaceAll("\\.","");
        // ": " and " - " become a single hyphen before single spaces are replaced, otherwise "A -
        // B" would turn into "A---B". For example "Mr. Robot: Part 2" becomes "Mr Robot: Part 2"
        // on the line above, then "Mr-Robot-Part-2" here.
        String nameMoviesSubscene=formattedMovie.replaceAll(": ","-").replaceAll(" - ","-").replaceAll(" ","-");
        // Seasons 1 to 14 map to an English ordinal slug; any other number leaves mSeason empty
        // and the address ends in a bare hyphen.
        if(mType==1) {
            String mSeason = "";
            if (mCurrentSeason == 1) {
                mSeason = "first-season";
            }
            if (mCurrentSeason == 2) {
                mSeason = "second-season";
            }
            if (mCurrentSeason == 3) {
                mSeason = "third-season";
            }
            if (mCurrentSeason == 4) {
                mSeason = "fourth-season";
            }
            if (mCurrentSeason == 5) {
                // The capital S has no effect because the whole address is lowercased afterwards.
                mSeason = "fifth-Season";
            }
            if (mCurrentSeason == 6) {
                mSeason = "sixth-season";
            }
            if (mCurrentSeason == 7) {
                mSeason = "seventh-season";
            }
            if (mCurrentSeason == 8) {
                mSeason = "eighth-season";
            }
            if (mCurrentSeason == 9) {
                mSeason = "ninth-season";
            }
            if (mCurrentSeason == 10) {
                mSeason = "tenth-season";
            }
            if (mCurrentSeason == 11) {
                mSeason = "eleventh-season";
            }
            if (mCurrentSeason == 12) {
                mSeason = "twelfth-season";
            }
            if (mCurrentSeason == 13) {
                mSeason = "thirteenth-season";
            }
            if (mCurrentSeason == 14) {
                mSeason = "fourteenth-season";
            }
            urlSearchSubscene = "https://subscene.com/subtitles/" + nameMoviesSubscene + "-" + mSeason;
        }else{
            urlSearchSubscene = "https://subscene.com/subtitles/" + nameMoviesSubscene;
        }
        // Lowercasing covers the title too, so season 3 of the example ends in
        // "mr-robot-part-2-third-season".
        String urlSearchFinal=urlSearchSubscene.toLowerCase();
        Log.e("subscene","subscene search = "+urlSearchFinal);
        // getSub lets NullPointerException and IndexOutOfBoundsException escape, for instance on a
        // listing page with no tbody or a detail page without downloadButton. They are caught here
        // and end the whole scan, while rows already reported stay delivered.
        try {
            if (!TextUtils.isEmpty(urlSearchFinal)) {
                // The stored country name, English by default, is lowercased into a trailing path
                // segment such as "/english" and is also copied onto each Subtitles built.
                String countryName=tinDB.getStringDefaultValue(Constants.COUNTRY_NAME,"English");
                String urlSearchOne = urlSearchFinal + "/"+countryName.toLowerCase();
                Log.e("subscene", "subscene search one = " + urlSearchOne);
                // Index 1 is stamped on every subtitle from this search.
                getSub(urlSearchOne,1,countryName);
            }

        }catch (NullPointerException e){
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e){
        }


        // Results have already gone out through the listener, so null is returned on every path.
        return null;
    }
    /**
     * Reads the first tbody of the listing page and, for each row whose a1 cell holds a link,
     * takes that link's href and the own text of its second span as the subtitle name. It then
     * loads the detail page and, when a download block and a downloadButton href both exist,
     * reports a Subtitles with the absolute download address. An IOException on any request ends
     * the loop, so later rows are skipped.
     */
    private void getSub(String urlSearch,int index, String countryName){
        try {
            // Without ignoreHttpErrors, a non-success status on the listing page throws an
            // IOException and nothing is reported.
            Document doc = Jsoup.connect(TraktMovieApiRequest.toStandIn(urlSearch)
            ).method(Connection.Method.GET).execute()
                    .parse();
            for (int i = 0; i < doc.getElementsByTag("tbody").get(0).getElementsByTag("tr").size(); i++) {
                if(doc.getElementsByTag("tbody").get(0).getElementsByTag("tr").get(i).getElementsByClass("a1").size()>0) {
                    if (doc.getElementsByTag("tbody").get(0).getElementsByTag("tr").get(i).getElementsByClass("a1").get(0).getElementsByTag("a").size() > 0) {
                        // getElementsByAttribute includes the anchor itself, so first() yields the
                        // row link's own href, which is site-relative and gets the host prefixed
                        // below.
                        String urlSubtitlesDB = doc.getElementsByTag("tbody").get(0).getElementsByTag("tr").get(i).getElementsByClass("a1")
                                .get(0).getElementsByTag("a").get(0).getElementsByAttribute("href").first().attr("href");
                        // get(1) needs at least two spans inside the link; fewer throws
                        // IndexOutOfBoundsException, which ends the scan in doInBackground.
                        String subName = doc.getElementsByTag("tbody").get(0).getElementsByTag("tr").get(i).getElementsByClass("a1")
                                .get(0).getElementsByTag("a").get(0).getElementsByTag("span").get(1).ownText();
                        String urlDetail = "https://subscene.com" + urlSubtitlesDB;
                        if (!TextUtils.isEmpty(urlDetail)) {
                            // ignoreHttpErrors lets an error page be parsed instead of throwing;
                            // such a page is skipped unless it contains the download block.
                            Document docDetail = Jsoup.connect(TraktMovieApiRequest.toStandIn(urlDetail)
                            ).ignoreHttpErrors(true).method(Connection.Method.GET).execute()
                                    .parse();
                            if (docDetail.getElementsByClass("download").size() > 0) {
                                // getElementById returns null when a download block exists without
                                // a downloadButton, which raises NullPointerException.
                                String mUrlSub = docDetail.getElementById("downloadButton")
                                        .getElementsByAttribute("href").first().attr("href");

                                if ((docDetail.getElementsByClass("download").get(0).getElementsByTag("a").size() > 0) && !TextUtils.isEmpty(mUrlSub)) {

                                    String downloadUrlSub = "https://subscene.com" + mUrlSub;
                                    Subtitles subtitle = new Subtitles();
                                    subtitle.setName(subName);
                                    subtitle.setUrl(downloadUrlSub);
                                    subtitle.setSource(Constants.SUBSCENE_SOURCE);
                                    subtitle.setIndex(index);
                                    subtitle.setCountryName(countryName);
                                    // This runs on the background thread once per qualifying row,
                                    // so any UI work in the listener has to be posted to the main
                                    // thread.
                                    getSubsceneListener.getSubSceneSuccess(subtitle);
                                }
                            }
                        }
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onPostExecute(ArrayList<Subtitles> subtitles) {
        super.onPostExecute(subtitles);
    }
    private String searchMovies(String urlSearch,String nameMovies, String year, String season){
        String s = "";
        try {
            org.jsoup.select.Elements lst = Jsoup.connect(TraktMovieApiRequest.toStandIn(urlSearch)).get().getElementsByClass("title");
            if(lst!=null){
                if(lst.size()>0){
                    for(Element al :  lst){
                        org.jsoup.select.Elements links = al.getElementsByTag("a");
                        if(links!=null&&links.size()>0){
                            String Title = links.get(0).text();
                            if(mType==0){
                                if(Title.contains(nameMovies)&&Title.contains(year)){
                                    s = "https://subscene.com"+links.get(0).attr("href");
                                    break;
                                }
                            }else{
                                if(Title.contains(nameMovies)&&Title.contains(season)){
                                    s = "https://subscene.com"+links.get(0).attr("href");
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }
}
