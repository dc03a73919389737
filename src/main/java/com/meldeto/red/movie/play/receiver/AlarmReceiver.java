/*
 * Fetches today's show calendar from TraktMovieApi when a broadcast arrives and, if titles come
 * back, posts one notification that lists them and opens SplashActivity. The request runs on an io
 * thread and its result is handled on the main thread, so onReceive returns before any
 * notification exists. The success callback fills mAllTitle and count, and createNotification then
 * reads both to build the notification. Errors from the request are received and dropped.
 */
package com.meldeto.red.movie.play.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.SplashActivity;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Comma-joined show titles built in the success callback. It starts empty, so the first title
     * gets no leading separator.
     */
    private String mAllTitle = "";
    /**
     * Number of calendar items read from the response, capped at 50. It becomes the number in the
     * notification title.
     */
    private int count = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        getCalendarToday(context);

    }

    /**
     * Date is built as YYYY-MM-DD, e.g. 5 March 2024 gives "2024-03-05", and is sent as the
     * start date of the "shows" calendar query.
     */
    private void getCalendarToday(final Context context) {
        Calendar mCalendar = Calendar.getInstance();
        String dateToday = String.format(Locale.US, "%d-%02d-%02d", mCalendar.get(Calendar.YEAR), (mCalendar.get(Calendar.MONTH) + 1), mCalendar.get(Calendar.DAY_OF_MONTH));
        TraktMovieApi.getCalendar(dateToday, "shows").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(@Nullable JsonElement jsonElement) throws Exception {
                // A null response, or an empty array at the check below, posts no notification.
                if (jsonElement != null) {
                    Log.e("jsonElement", "alarm receiver = " + jsonElement);
                    JsonArray jsonArray = jsonElement.getAsJsonArray();
                    if (jsonArray != null && jsonArray.size() > 0) {
                        // at most 50 shows are listed in the notification
                        int limitNumberCalendar = jsonArray.size() > 50 ? 50 : jsonArray.size();
                        // Titles are joined as "A, B".
                        for (int i = 0; i < limitNumberCalendar; i++) {
                            JsonElement jsonElementItem = jsonArray.get(i);
                            count++;
                            // Each item must hold a "show" object with a string "title"; the
                            // lookup goes item → show → title.
                            String itemTitle = jsonElementItem.getAsJsonObject().get("show").getAsJsonObject().get("title").getAsString();
                            mAllTitle += (TextUtils.isEmpty(mAllTitle) ? "" : ", ") + itemTitle;

                        }
                        // Example: two items titled A and B give count 2, the text "A, B" and the
                        // title "Watch 2 new movies now!".
                        if (!TextUtils.isEmpty(mAllTitle)) {
                            createNotification(count, context);
                        }

                    }
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@Nullable Throwable throwable) throws Exception {
            }
        });

    }

    private void createNotification(int size, Context context) {

        Intent intent = new Intent(context, SplashActivity.class);
        // Adds the boolean extra "calendar" for SplashActivity to read when the notification is
        // tapped.
        intent.putExtra("calendar", true);
        // Request code 1000 with FLAG_UPDATE_CURRENT reuses any matching pending intent and
        // replaces its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1000,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.splash)
                        .setContentTitle(("Watch " + size + " new movies now!"))
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(contentIntent)
                        .setContentText(mAllTitle);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
        // Notification id 1000 is fixed, so a later post replaces the earlier notification.
        notificationManager.notify(1000, builder.build());
    }

}
