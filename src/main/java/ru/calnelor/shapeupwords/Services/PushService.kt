/*
 * Turns incoming Firebase Cloud Messaging pushes into local notifications. onMessageReceived
 * prefers the data payload and reads title and description from it by key through fromMap. Only
 * when the data payload is empty does it parse the notification body as a JSON object through
 * fromJson. A parser returning null, or a message with neither payload, drops the push; otherwise
 * sendNotification builds the notification and posts it on a single channel.
 */
package ru.calnelor.shapeupwords.Services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import org.json.JSONObject

import ru.calnelor.shapeupwords.R

class PushService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        var item: PushJson ?= null

        if(remoteMessage.data.isNotEmpty())
        {
            item = fromMap(remoteMessage.data)
            if(item == null) {
                return
            }
        }
        else if(remoteMessage.notification != null)
        {
            val notification = remoteMessage.notification
            var body = notification?.body
            if(body != null)
            {
                // The body must be a JSON object with string keys "Title" and "Body", e.g.
                // {"Title":"Hi","Body":"Text"}; a plain-text body, or one missing either key,
                // makes fromJson return null and the push is dropped.
                item = fromJson(body)
                if(item == null) {
                    return
                }
            }
            else
            {
                return
            }
        }
        else
        {
            return
        }


        sendNotification(item)
    }

    private fun fromJson(data: String?) : PushJson? {
        var pusher = PushJson()

        if(data == null) {
            return null
        }
        try {
            var jsonObj = JSONObject(data)
            pusher.title = jsonObj.getString(JSON_TITLE_FIELD)
            pusher.description = jsonObj.getString(JSON_DESCRIPTION_FIELD)
        }
        catch (error: Exception)
        {
            Log.d("", error.toString())
            return null
        }

        return pusher

    }

    private fun fromMap(data: Map<String, String>) : PushJson? {
        var pusher = PushJson()
        try {
            // A missing key leaves the field null instead of failing, so a data message without
            // "Title" still posts a notification, just with no title.
            pusher.title = data[JSON_TITLE_FIELD]
            pusher.description = data[JSON_DESCRIPTION_FIELD]
        }
        catch (error: Exception)
        {
            Log.d("", error.toString())
            return null
        }

        return pusher
    }

    private fun sendNotification(item: PushJson) {
        // On Android 8 and later a notification needs its channel; it is made below, before the
        // notification is posted.
        val channelId = "MainNotifications"
        // Neither parser sets badgeNumber, so the count and content info show whatever value
        // PushJson starts with.
        val notifBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.logotip)
            .setContentTitle(item.title)
            .setNumber(item.badgeNumber)
            .setPriority(4)
            .setContentInfo(item.badgeNumber.toString())
            .setStyle(NotificationCompat.BigTextStyle().bigText(item.description))
            .setContentText(item.description)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setAutoCancel(true)

        val notifManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) notifManager?.createNotificationChannel(NotificationChannel(channelId, getString(R.string._word), NotificationManager.IMPORTANCE_HIGH))
        // The fixed id 0 makes each new push replace the one still shown instead of adding
        // another.
        notifManager?.notify(0, notifBuilder.build())

    }

    companion object {
        /**
         * The same keys are used for the data map and the JSON body.
         */
        const val JSON_TITLE_FIELD = "Title"
        const val JSON_DESCRIPTION_FIELD = "Body"
    }
}
