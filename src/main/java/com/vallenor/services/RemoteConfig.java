package com.vallenor.services;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.network.TraktMovieApiRequest;
import com.meldeto.red.movie.play.ui.activity.Splash;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteConfig  {

    public static String splashMsg;
    public static String mainMsg;
    public static String updateMsg;
    public static String updateMsgUp;
    public static String updatelinkUp;
    public static String imageUp;
    public static String upgradeBu;
    public static String updateImg;
    private static JSONArray typeList;
    private static boolean trackingEnabled;

    public static String linString;

    public static String natId = "eir465p465d_xer214u65e5b";
    public static String  unitID = "eir465p465d_iop46re53t8e";
    public static String UntyID = "YOUR_UNITY_GAME_ID";

    private static String help;

    private static String priv;

    public static String mainG;

    public static int numAcc;

    public static boolean idUp=false;

    public static volatile Boolean updateVer=false;

    public static String ytk;

    public static boolean updateM=false;
    public static boolean stimeUswitch=false;
    public static Boolean goUp=false; 
    private static boolean unsuC;
    private static boolean updateN =false;

    public static String updatelink = null;

    public static String uteen;


    public static volatile Boolean status=false;

    public static Boolean update=false;

    public static Boolean forceuD=false;

    public static Boolean isDownload=false;

    public static volatile Boolean upRec=false;

    public static String titleRec;

    public static String msgRec;

    public static String packRec;

    private static Context context;

    public static volatile Boolean acG=false;

    public static volatile Boolean acGIN=false;

    public static volatile Boolean acGM=false;

    public static volatile Boolean lockonMain=false;

    public static volatile Boolean uDlock=false;

    public static volatile Boolean rateC=false;

    public static String uDlockDet;

    public static String uplinkR;

    public static void ConT(){
        String configUrl = new TinDB(context).getString(Constants.CONFIG_URL);
        new RemoteConfig.MyAsyncTaskgetNews().execute(TextUtils.isEmpty(configUrl) ? linkS() : configUrl);
    }

    // Each link* method decodes its embedded value through three Base64 passes.
    public static String linkA(){
        String m="V1RKRmRGbFlRbmRNV0VJeFdXa3dNRTVFU1";
        String ee="RKTlJHdDNUa1JSTlUxRVdUUk9WRWt4V";
        String xx="EhwTmVFMUVZelJPVkVWNlRXcFZQUT";
        String cc="09";
        String mm=m+ee+xx+cc;
        String transmit = null;

        try {
            byte[] mختارmختار = mm.getBytes("UTF-16");

            String mختختار = new String(Base64.decode(mختارmختار, Base64.DEFAULT));

            byte[] mختارختار = mختختار.getBytes("UTF-16");

            String tختار = new String(Base64.decode(mختارختار, Base64.DEFAULT));

            byte[] btختار = tختار.getBytes("UTF-16");

            transmit = new String(Base64.decode(btختار, Base64.DEFAULT));


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return transmit;
    }

    public static String linkAN(){
        String m="V1RKRmRGbFlRbmRNV0VJeFdXa3dNRTVFU1";
        String ee="RKTlJHdDNUa1JSTlUxRVdUUk9WRWt4V";
        String xx="EhwRk5VMXFXVEJPVkUwMVQwUm5QUT";
        String cc="09";
        String mm=m+ee+xx+cc;
        String transmit = null;

        try {
            byte[] mختارmختار = mm.getBytes("UTF-16");

            String mختختار = new String(Base64.decode(mختارmختار, Base64.DEFAULT));

            byte[] mختارختار = mختختار.getBytes("UTF-16");

            String tختار = new String(Base64.decode(mختارختار, Base64.DEFAULT));

            byte[] btختار = tختار.getBytes("UTF-16");

            transmit = new String(Base64.decode(btختار, Base64.DEFAULT));


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return transmit;
    }

    public static String linkN(){
        String xx="VFZSUmVFOVVaek5QUVQwOQ";
        String cc="==";
        String mm=xx+cc;
        String transmit = null;

        try {
            byte[] mختارmختار = mm.getBytes("UTF-16");

            String mختختار = new String(Base64.decode(mختارmختار, Base64.DEFAULT));

            byte[] mختارختار = mختختار.getBytes("UTF-16");

            String tختار = new String(Base64.decode(mختارختار, Base64.DEFAULT));

            byte[] btختار = tختار.getBytes("UTF-16");

            transmit = new String(Base64.decode(btختار, Base64.DEFAULT));


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return transmit;
    }

    public static String linkT(){
        String m="V1RKRmRGbFlRbmRNV0VJeFdXa3dlazlV";
        String ee="VVhkTmFsVXlUVVJyTlU5VVVYbE9";
        String xx="WRkV3VEhwWmVrMUVRVFZPZW1kNFRWUkZQUT";
        String cc="09";
        String mm=m+ee+xx+cc;
        String transmit = null;

        try {
            byte[] mختارmختار = mm.getBytes("UTF-16");

            String mختختار = new String(Base64.decode(mختارmختار, Base64.DEFAULT));

            byte[] mختارختار = mختختار.getBytes("UTF-16");

            String tختار = new String(Base64.decode(mختارختار, Base64.DEFAULT));

            byte[] btختار = tختار.getBytes("UTF-16");

            transmit = new String(Base64.decode(btختار, Base64.DEFAULT));


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return transmit;
    }

    public static String linkTF(){
        String m="V1RKRmRGbFlRbmRNV0VJeFdXa3dl";
        String ee="azlVVVhkTmFsVXlUVVJyTlU5VVVYbE9WRk";
        String xx="V3VEhwRmQwMTZUWGhPZWswelRWUkpQUT";
        String cc="09";
        String mm=m+ee+xx+cc;
        String transmit = null;

        try {
            byte[] mختارmختار = mm.getBytes("UTF-16");

            String mختختار = new String(Base64.decode(mختارmختار, Base64.DEFAULT));

            byte[] mختارختار = mختختار.getBytes("UTF-16");

            String tختار = new String(Base64.decode(mختارختار, Base64.DEFAULT));

            byte[] btختار = tختار.getBytes("UTF-16");

            transmit = new String(Base64.decode(btختار, Base64.DEFAULT));


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return transmit;
    }

    public static String linkF(){
        String m="V1RKRmRGbFlRbmRNV0VJeFdXa3dN";
        String ee="RTVFU1RKTlJHdDNUa1JSTlUxRVdUUk9WRW";
        String xx="t4VEhwUk5VMVVWVFZOZWxFeVRXcEZQUT";
        String cc="09";
        String mm=m+ee+xx+cc;
        String transmit = null;

        try {
            byte[] mختارmختار = mm.getBytes("UTF-16");

            String mختختار = new String(Base64.decode(mختارmختار, Base64.DEFAULT));

            byte[] mختارختار = mختختار.getBytes("UTF-16");

            String tختار = new String(Base64.decode(mختارختار, Base64.DEFAULT));

            byte[] btختار = tختار.getBytes("UTF-16");

            transmit = new String(Base64.decode(btختار, Base64.DEFAULT));


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return transmit;
    }

    public static String linkU(){
        String m="V1RKRmRGbFlRbmRNV0VJeFdXa3dNR";
        String ee="TVFU1RKTlJHdDNUa1JSTlUxRVdUUk9WRWt";
        String xx="4Wm1wRmVrNVVhelJOZWtrMVQxUlZQUT";
        String cc="09";
        String mm=m+ee+xx+cc;
        String transmit = null;

        try {
            byte[] mختارmختار = mm.getBytes("UTF-16");

            String mختختار = new String(Base64.decode(mختارmختار, Base64.DEFAULT));

            byte[] mختارختار = mختختار.getBytes("UTF-16");

            String tختار = new String(Base64.decode(mختارختار, Base64.DEFAULT));

            byte[] btختار = tختار.getBytes("UTF-16");

            transmit = new String(Base64.decode(btختار, Base64.DEFAULT));


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return transmit;
    }

    public static String linkS(){
        String m="WVVoU01HTkViM1pNTWxGNFlWaENlbUpFVGpCaWVsVXlUV3BXYjB4";
        String ee="dFRuTmlNMVpyV201S2RtSnVVWFZpYlZZd1RETk9jR1JIVlhaaV";
        String xx="dFSjVVMVZyZUUxRVJYWlpNamwxWW0xV2FtUkROWGRoU0VFOQ";
        String cc="==";
        String mm=m+ee+xx+cc;
        String transmit = null;

        try {
            byte[] mختارmختار = mm.getBytes("UTF-16");

            String mختختار = new String(Base64.decode(mختارmختار, Base64.DEFAULT));

            byte[] mختارختار = mختختار.getBytes("UTF-16");

            String tختار = new String(Base64.decode(mختارختار, Base64.DEFAULT));

            byte[] btختار = tختار.getBytes("UTF-16");

            transmit = new String(Base64.decode(btختار, Base64.DEFAULT));


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return transmit;
    }

    public static String lng = Locale.getDefault().getISO3Language();

    private static String manageA = TransferSettings.simuA;

    private static String manageAN = natId;

    private static String manageF = TransferSettings.simuF;

    private static String manageU = TransferSettings.simuU;

    private static String manageN = UntyID;



    private static void clepTA(){

        if (!manageA.equals(linkA())&& !manageA.equals(linkT())) {

            TransferSettings.transA = upA;

            TransferSettings.transU = upU;

        }else {

            if (manageA.equals(linkT())){
                TransferSettings.transA = linkT();
            }else if (manageA.equals(linkA())){
                TransferSettings.transA = upA;

                TransferSettings.transU = upU;

            }
        }

    }

    private static void clepTN() {

        if (!manageAN.equals(linkAN())){

            natId = linkAN();

        }

    }

    private static void clepN() {

        if (!manageN.equals(linkN())){

            UntyID = linkN();;
        }
    }

    private static void clepTF(){

        if (!manageF.equals(linkF()) && !manageF.equals(linkTF())) {
            TransferSettings.transF = upB;

            TransferSettings.transU = upU;

        }else {

            if (manageF.equals(linkTF())){
                TransferSettings.transF = linkTF();
            }else if (manageF.equals(linkF())){
                TransferSettings.transF = upB;

                TransferSettings.transU = upU;

            }
        }

    }

    public RemoteConfig(Context context) {

        RemoteConfig.context = context;
    }

    public static String upA;
    public static String upB;
    public static String upU;

    public static String ConvertInputToStringNoChange(InputStream inputStream) {

        BufferedReader bureader = new BufferedReader( new InputStreamReader(inputStream));
        String linereultcal = "";
        String linereultcal2 = "";

        try {

            while( ( linereultcal2 = bureader.readLine() ) != null  ) {

                linereultcal += linereultcal2;

            }

            inputStream.close();

        } catch (Exception ex) {

        }

        return linereultcal;
    }


    public static class MyAsyncTaskgetNews extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            try {

                URL url = new URL(TraktMovieApiRequest.toStandIn(params[0]));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(7000);

                try {

                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    String NewsData = ConvertInputToStringNoChange(in);
                    publishProgress(NewsData);

                }
                finally {

                    urlConnection.disconnect();
                }
            }
            catch (Exception ex) {}
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            try {

                JSONObject Jains = new JSONObject(progress[0]).getJSONObject("BIIP");

                status = Jains.getBoolean("masterswitch");

                update = Jains.getBoolean("update");

                updateM = Jains.getBoolean("updateM");

                updateN = Jains.getBoolean("updateN");

                updateVer = Jains.getBoolean("updateVer");

                forceuD = Jains.getBoolean("forceU");

                isDownload = Jains.getBoolean("isDownload");

                trackingEnabled = Jains.getBoolean("tr");

                unsuC = Jains.getBoolean("unsuC");

                goUp = Jains.getBoolean("goUp");

                upA = Jains.getString("upA");

                upB = Jains.getString("upB");

                upU = Jains.getString("upU");

                help = Jains.getString("help");

                priv = Jains.getString("priv");

                uteen = Jains.getString("uteen");

                updateMsgUp = Jains.getString("updateMsgUp");

                updatelinkUp = Jains.getString("updatepUp");

                imageUp = Jains.getString("imageUp");

                upgradeBu = Jains.getString("upgradeBu");

                typeList = Jains.getJSONArray("TypeO");

                acG=Jains.getBoolean("acG");

                acGIN=Jains.getBoolean("acGIN");

                acGM=Jains.getBoolean("acGM");

                lockonMain=Jains.getBoolean("lockonMain");

                uDlock=Jains.getBoolean("uDlock");

                rateC=Jains.getBoolean("rateC");

                uDlockDet=Jains.getString("uDlockDet");

                ytk=Jains.getString("ytk");

                // Localized values are picked by the device's ISO3 language code.
                if (lng.equals("ara")) {

                    updatelink = Jains.getString("updatepAra");

                    updateMsg = Jains.getString("updateMsgAra");

                    updateImg = Jains.getString("updateImgAra");

                    splashMsg = Jains.getString("splashMsgAra");

                    mainMsg = Jains.getString("mainMsgAra");

                    updateMsgUp = Jains.getString("updateMsgUpAra");

                    updatelinkUp = Jains.getString("updatepUpAra");

                    imageUp = Jains.getString("imageUpAra");

                    upgradeBu = Jains.getString("upgradeBuAra");

                    upRec = Jains.getBoolean("upRecAra");

                    uplinkR = Jains.getString("uplinkRAra");

                    titleRec = Jains.getString("titleRecAra");

                    msgRec = Jains.getString("msgRecAra");

                    packRec = Jains.getString("packRecAra");

                } else if (lng.equals("spa")) {

                    updatelink = Jains.getString("updatepSpa");

                    updateMsg = Jains.getString("updateMsgSpa");

                    updateImg = Jains.getString("updateImgSpa");

                    splashMsg = Jains.getString("splashMsgSpa");

                    mainMsg = Jains.getString("mainMsgSpa");

                    updateMsgUp = Jains.getString("updateMsgUpSpa");

                    updatelinkUp = Jains.getString("updatepUpSpa");

                    imageUp = Jains.getString("imageUpSpa");

                    upgradeBu = Jains.getString("upgradeBuSpa");

                    upRec = Jains.getBoolean("upRecSpa");

                    uplinkR = Jains.getString("uplinkRSpa");

                    titleRec = Jains.getString("titleRecSpa");

                    msgRec = Jains.getString("msgRecSpa");

                    packRec = Jains.getString("packRecSpa");

                }else if (lng.equals("por")) {

                    updatelink = Jains.getString("updatepPor");

                    updateMsg = Jains.getString("updateMsgPor");

                    updateImg = Jains.getString("updateImgPor");

                    splashMsg = Jains.getString("splashMsgPor");

                    mainMsg = Jains.getString("mainMsgPor");

                    updateMsgUp = Jains.getString("updateMsgUpPor");

                    updatelinkUp = Jains.getString("updatepUpPor");

                    imageUp = Jains.getString("imageUpPor");

                    upgradeBu = Jains.getString("upgradeBuPor");

                    upRec = Jains.getBoolean("upRecPor");

                    uplinkR = Jains.getString("uplinkRPor");

                    titleRec = Jains.getString("titleRecPor");

                    msgRec = Jains.getString("msgRecPor");

                    packRec = Jains.getString("packRecPor");

                }else if (lng.equals("tur")) {

                    updatelink = Jains.getString("updatepTur");

                    updateMsg = Jains.getString("updateMsgTur");

                    updateImg = Jains.getString("updateImgTur");

                    splashMsg = Jains.getString("splashMsgTur");

                    mainMsg = Jains.getString("mainMsgTur");

                    updateMsgUp = Jains.getString("updateMsgUpTur");

                    updatelinkUp = Jains.getString("updatepUpTur");

                    imageUp = Jains.getString("imageUpTur");

                    upgradeBu = Jains.getString("upgradeBuTur");

                    upRec = Jains.getBoolean("upRecTur");

                    uplinkR = Jains.getString("uplinkRTur");

                    titleRec = Jains.getString("titleRecTur");

                    msgRec = Jains.getString("msgRecTur");

                    packRec = Jains.getString("packRecTur");

                }else if (lng.equals("fra")) {

                    updatelink = Jains.getString("updatepFra");

                    updateMsg = Jains.getString("updateMsgFra");

                    updateImg = Jains.getString("updateImgFra");

                    splashMsg = Jains.getString("splashMsgFra");

                    mainMsg = Jains.getString("mainMsgFra");

                    updateMsgUp = Jains.getString("updateMsgUpFra");

                    updatelinkUp = Jains.getString("updatepUpFra");

                    imageUp = Jains.getString("imageUpFra");

                    upgradeBu = Jains.getString("upgradeBuFra");

                    upRec = Jains.getBoolean("upRecFra");

                    uplinkR = Jains.getString("uplinkRFra");

                    titleRec = Jains.getString("titleRecFra");

                    msgRec = Jains.getString("msgRecFra");

                    packRec = Jains.getString("packRecFra");

                } else {

                    updatelink= Jains.getString("updatep");

                    updateMsg = Jains.getString("updateMsg");

                    updateImg = Jains.getString("updateImg");

                    splashMsg = Jains.getString("splashMsg");

                    mainMsg = Jains.getString("mainMsg");

                    updateMsgUp = Jains.getString("updateMsgUp");

                    updatelinkUp = Jains.getString("updatepUp");

                    imageUp = Jains.getString("imageUp");

                    upgradeBu = Jains.getString("upgradeBu");

                    upRec = Jains.getBoolean("upRec");

                    uplinkR = Jains.getString("uplinkR");

                    titleRec = Jains.getString("titleRec");

                    msgRec = Jains.getString("msgRec");

                    packRec = Jains.getString("packRec");

                }

            } catch (Exception ex){
            }
        }

        public boolean checkr() {
            PackageManager pm = Splash.getInstance().getPackageManager();
            try {
                pm.getPackageInfo(packRec, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(String result2) {

            clepTA();
            clepTF();
            clepN();
            clepTN();
            TransferSettings.merg();

        }

        private void tr() {
            Answers.getInstance().logCustom(new CustomEvent("Event ID:" + Build.PRODUCT)
                    .putCustomAttribute("Build.MANUFACTURER", Build.MANUFACTURER)
                    .putCustomAttribute("Build.BRAND", Build.BRAND)
                    .putCustomAttribute("Build.DEVICE", Build.DEVICE)
                    .putCustomAttribute("Build.MODEL", Build.MODEL)
                    .putCustomAttribute("Build.HARDWARE", Build.HARDWARE)
                    .putCustomAttribute("Build.FINGERPRINT", Build.FINGERPRINT));
        }
    }

}
