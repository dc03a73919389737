package com.vallenor.services;

import com.meldeto.red.movie.play.AdsObj;

/**
 * Ad unit identifiers in transfer between the app and the remote config. The simu* fields hold
 * the identifiers shipped in AdsObj (A banner, F interstitial, U unit); RemoteConfig compares them
 * with its own and fills the trans* fields, which merg() then puts into AdsObj.
 */
public class TransferSettings {

    /**
     * The simu fields are copied once, when this class is first used. Later changes to AdsObj do
     * not reach them.
     */
    public static String simuA = AdsObj.bannerID;
    public static String simuF = AdsObj.interstetialID;
    public static String simuU = AdsObj.unitID;

    public static String transA;
    public static String transF;
    public static String transU;

    /**
     * Puts each identifier that the remote config supplied into AdsObj; unset ones keep their
     * value.
     */
    public static void merg() {
        // Only null means not supplied. An empty string would still replace the identifier.
        if (transA != null) {
            AdsObj.bannerID = transA;
        }
        if (transF != null) {
            AdsObj.interstetialID = transF;
        }
        if (transU != null) {
            AdsObj.unitID = transU;
        }
    }
}
