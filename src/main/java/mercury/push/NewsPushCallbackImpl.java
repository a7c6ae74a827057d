/*
 * Handles an incoming news push: it parses the payload as JSON, queues the raw message for storage
 * and posts a notification built from the payload's title and content. Every push uses the same
 * notification id, so a new push replaces the notification shown for the previous one.
 */
package mercury.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.news.heart.NewsPushCallBack;
import com.peltevio.sdk.push.model.PushMessage;
import com.soltanor.cleaner.R;
import com.valtaza.ads.notification.NotificationHelper;

import org.json.JSONObject;

import mercury.data.db.NewsDbManager;

/**
 * Keeps a news push and shows it as a notification.
 */
public class NewsPushCallbackImpl implements NewsPushCallBack {
    private static final String CHANNEL_ID = "news";
    private static final int NOTIFICATION_ID = 3001;

    @Override
    public void handleMessage(PushMessage pushMessage, Context context) throws Exception {
        // Parsing comes first, so a payload that is not a JSON object throws before anything is
        // saved or shown.
        JSONObject data = new JSONObject(pushMessage.data);
        NewsDbManager.save(pushMessage);
        NotificationManager manager = NotificationHelper.getNotificationManager(context);
        // Channels exist only from Android O; creating the channel on every push does not add a
        // second channel with the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.news_push_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Reusing NOTIFICATION_ID replaces any earlier news notification instead of stacking a new
        // one.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(data.optString("title"))
                .setContentText(data.optString("content"))
                .setAutoCancel(true)
                .build());
    }
}
