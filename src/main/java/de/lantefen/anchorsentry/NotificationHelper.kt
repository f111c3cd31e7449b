/*
 * Builds the app's notifications: a silent ongoing status notification, plus alert and error
 * notifications on a high-importance alert channel. Each builder is created once on first use and
 * then reused, so text set by one call stays for the next. The get methods register their channel
 * on API 26 and later and return a built notification without posting it; only updateNotification
 * and resetNotification post, under NOTIFICATION_ID. Taps open MainActivity marked as coming from
 * a notification, and alert and error taps also ask it to mute.
 */
package de.lantefen.anchorsentry

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat

/** Helper class creating and maintaining the notifications for channels */
class NotificationHelper(val context: Context) {
    /**
     * Looked up once on first use; every channel registration and post goes through this instance.
     */
    val notificationManager: NotificationManager by lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    private val contentIntent: PendingIntent by lazy {

        // FLAG_IMMUTABLE exists only from API 23. UPDATE_CURRENT makes a later request refresh the
        // extras of a matching pending intent instead of keeping the old ones.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        else
            PendingIntent.FLAG_UPDATE_CURRENT

        val notificationIntent = Intent(context, MainActivity::class.java).apply {
            // If MainActivity is already on top, the intent goes to that instance rather than
            // starting a new one.
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra(Parms.parmCalledFromNotification.toString(), true)
            // alertIntent shares request code 0 and the target, so this different action is what
            // keeps them two PendingIntents; without it each would overwrite the other's extras.
            action = "showMain"
        }
        PendingIntent.getActivity(context, 0, notificationIntent, flags)
    }

    /**
     * Opens MainActivity like contentIntent but also asks it to mute; this is the tap target of
     * both alert and error notifications.
     */
    private val alertIntent: PendingIntent by lazy {

        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        else
            PendingIntent.FLAG_UPDATE_CURRENT

        val notificationIntent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra(Parms.parmCalledFromNotification.toString(), true)
            putExtra(Parms.parmMuteAlert.toString(), true)
            action = "muteAlert"
        }
        PendingIntent.getActivity(context, 0, notificationIntent, flags)
    }

    /**
     * Status notification: silent, kept after a tap, opens MainActivity. updateNotification
     * changes its text in place.
     */
    private val notificationBuilder: NotificationCompat.Builder by lazy {
        NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(context.getString(R.string.app_name))
            .setSound(null)
            .setContentIntent(contentIntent)
            .setSmallIcon(R.drawable.anchor_status)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setTicker(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.note_running))
            .setAutoCancel(false).apply {
                // From API 31 the system may delay showing a foreground service notification; this
                // asks for it to appear at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
                }
            }
    }

    private val alertNotificationBuilder: NotificationCompat.Builder by lazy {
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        else
            PendingIntent.FLAG_UPDATE_CURRENT

        // Opens AlertActivity with the mute extra; passed with highPriority true below so it can
        // take over the screen.
        val fullScreenIntent = PendingIntent.getActivity(
            context,
            0,
            Intent(context, AlertActivity::class.java).apply {
                putExtra(Parms.parmCalledFromNotification.toString(), true)
                putExtra(Parms.parmMuteAlert.toString(), true)
            }, flags
        )
        // Shared by all alert types: red, colorized, alarm category. getAlertNotification rewrites
        // its text before each build.
        NotificationCompat.Builder(context, CHANNEL_ALERT)
            .setAutoCancel(true)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setContentIntent(alertIntent)
            .setSmallIcon(R.drawable.anchor_status)
            .setContentTitle("Status")
            .setContentText(context.getString(R.string.note_alert))
            .setColor(Color.RED)
            .setColorized(true)
            .setContentInfo("Alarms")
            .setFullScreenIntent(fullScreenIntent, true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_ALARM).apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
                }
            }
    }

    private val errorNotificationBuilder: NotificationCompat.Builder by lazy {
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        else
            PendingIntent.FLAG_UPDATE_CURRENT

        // Unlike the alert's full-screen intent, this one carries no mute extra. It is passed with
        // highPriority false. Request code 1 keeps it apart from the alert's, which matches it in
        // everything else, so neither update replaces the other's extras.
        val fullScreenIntent = PendingIntent.getActivity(
            context,
            1,
            Intent(context, AlertActivity::class.java).apply {
                putExtra(Parms.parmCalledFromNotification.toString(), true)
            }, flags
        )
        // Its text comes from each getErrorNotification call; it uses default priority, where
        // alerts use high.
        NotificationCompat.Builder(context, CHANNEL_ALERT)
            .setAutoCancel(true)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setContentIntent(alertIntent)
            .setSmallIcon(R.drawable.anchor_status)
            .setContentTitle(App.context.getString(R.string.title_error))
            .setFullScreenIntent(fullScreenIntent, false)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_ERROR)
    }


    /**
     * Running channel at default importance with its sound removed, so status updates make no
     * noise.
     */
    private fun createChannel(): NotificationChannel {

        return NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME,
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = context.getString(R.string.channel_description_running)
            setSound(null, null)
            enableLights(true)
            lightColor = context.getColor(android.R.color.holo_red_light)
        }
    }


    /**
     * Alert channel at high importance; no sound is set, so it keeps the system default sound.
     */
    private fun createAlertChannel(): NotificationChannel {

        return NotificationChannel(
            CHANNEL_ALERT,
            context.getString(R.string.channel_name_alert),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = context.getString(R.string.channel_description_alert)

        }
    }


    fun getNotification(): Notification {
        // Channels exist only from API 26. Registering an existing ID again is allowed; Android
        // then updates only name and description and keeps the first importance and sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = createChannel()
            notificationManager.createNotificationChannel(notificationChannel)
        }
        return notificationBuilder.build()
    }

    fun getAlertNotification(alertType: AlertType): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = createAlertChannel()
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // Any other type keeps the text of the previous build, which starts as note_alert.
        when (alertType) {
            AlertType.perimeter ->
                alertNotificationBuilder.setContentText(App.context.getString(R.string.note_alert))
            AlertType.proximity ->
                alertNotificationBuilder.setContentText(App.context.getString(R.string.note_proximity))
            AlertType.battery ->
                alertNotificationBuilder.setContentText(App.context.getString(R.string.note_battery))
            else -> {
            }
        }
        return alertNotificationBuilder.build()
    }

    /**
     * Returns, without posting, an error notification on the alert channel whose text is msg.
     */
    fun getErrorNotification(msg: String): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = createAlertChannel()
            notificationManager.createNotificationChannel(notificationChannel)
        }
        errorNotificationBuilder.setContentText(msg)
        return errorNotificationBuilder.build()
    }


    /**
     * Null keeps the last text, so a call with no argument reposts it unchanged; the same ID
     * replaces the shown notification.
     */
    fun updateNotification(notificationText: String? = null) {
        if (notificationText != null) {
            notificationBuilder.setContentText(notificationText)
        }
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build())
    }

    /**
     * Posts the running notification again with whatever text was last set; the text is not
     * restored.
     */
    fun resetNotification() {
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build())
    }

    companion object {
        const val CHANNEL_ID = "de.lantefen.anchorsentry.notification_running"
        const val CHANNEL_NAME = "Anchor Sentry"
        const val NOTIFICATION_ID = 1
        /**
         * Used by both alert and error notifications, so they share its importance and the user's
         * settings for it.
         */
        const val CHANNEL_ALERT = "de.lantefen.anchorsentry.notification_alert"
    }
}
