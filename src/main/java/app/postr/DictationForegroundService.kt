/*
 * Keeps a silent, low-importance foreground notification alive while DictationServiceRegistry
 * holds an active dictation session, and routes the notification's Stop and Cancel buttons back to
 * that session's controller. Every start command first tries to promote the service using the
 * registry entry; if the platform refuses, the registry is told and the service stops. After that,
 * the intent's token and generation are matched against the registry, so buttons from an older
 * session's notification do nothing. An intent with no action acknowledges the start. When the
 * service is destroyed, the controller of whatever session is active at that moment is told.
 */
package app.postr

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import unnamed.ComposeCompatUtils

/**
 * The class is open, and promoteToForeground is open too, so a subclass can replace the platform
 * promotion call.
 */
open class DictationForegroundService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // The channel must exist before onStartCommand posts the notification, and IMPORTANCE_LOW
        // keeps it from making a sound.
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Speech input", NotificationManager.IMPORTANCE_LOW),
        )
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val registered = DictationServiceRegistry.active
        // With no registered session there is nothing to show, so only this start request is
        // stopped.
        if (registered == null) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        // The notification takes its token and generation from the registry, not the intent, so
        // its buttons always target the current session.
        val notification = notification(registered.sessionToken, registered.generation)
        // Promotion runs on every command, including Stop and Cancel taps, before the intent is
        // read.
        try {
            promoteToForeground(notification)
        } catch (error: RuntimeException) {
            // Only SecurityException, or ForegroundServiceStartNotAllowedException on API 31 and
            // above, counts as a refusal; any other RuntimeException propagates.
            if (!isForegroundPromotionRejected(error)) throw error
            DictationServiceRegistry.rejectPromotion(registered.sessionToken, registered.generation)
            stopSelf(startId)
            return START_NOT_STICKY
        }
        val token = intent?.getStringExtra("app.postr.dictation.SESSION_TOKEN")
        // A missing extra or a null intent gives Long.MIN_VALUE, which normally matches no
        // registered generation.
        val generation = intent?.getLongExtra("app.postr.dictation.GENERATION", Long.MIN_VALUE) ?: Long.MIN_VALUE
        // current is null unless both the token and the generation match. For example, a Stop
        // tapped on generation 3's notification after the registry moved to 4 is ignored.
        val current = DictationServiceRegistry.active
            ?.takeIf { it.sessionToken == token && it.generation == generation }
        when (intent?.action) {
            "app.postr.dictation.STOP" -> current?.controller
                ?.takeIf { it.state is DictationState.Starting || it.state is DictationState.Listening }
                ?.stop()
            "app.postr.dictation.CANCEL" -> current?.controller?.cancel()
            null -> DictationServiceRegistry.acknowledge(token.orEmpty(), generation)
        }
        // Only a matching Cancel ends the service here; Stop leaves it running.
        if (intent?.action == "app.postr.dictation.CANCEL" && current != null) stopSelf()
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        DictationServiceRegistry.active?.controller?.onDurableServiceDestroyed()
        super.onDestroy()
    }

    private fun isForegroundPromotionRejected(error: RuntimeException): Boolean =
        error is SecurityException ||
            (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    error.isForegroundServiceStartNotAllowed()
                )

    /**
     * This is called only after the API 31 check in isForegroundPromotionRejected.
     */
    private fun RuntimeException.isForegroundServiceStartNotAllowed(): Boolean =
        this is ForegroundServiceStartNotAllowedException

    private fun notification(
        sessionToken: String,
        generation: Long,
    ): Notification {
        // Request codes 1 and 2 together with the per-session data URI keep the Stop and Cancel
        // intents distinct. FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent.
        fun actionIntent(
            service: DictationForegroundService,
            sessionToken: String,
            generation: Long,
            action: String,
            requestCode: Int,
        ): PendingIntent =
            PendingIntent.getService(
                service,
                requestCode,
                Intent(service, DictationForegroundService::class.java)
                    .setAction(action)
                    // A distinct data URI keeps each session's PendingIntent separate.
                    .setData(Uri.parse("postr://dictation-action/${Uri.encode(sessionToken)}/$generation/$action"))
                    .putExtra("app.postr.dictation.SESSION_TOKEN", sessionToken)
                    .putExtra("app.postr.dictation.GENERATION", generation),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )

        // Tapping the notification body opens MainActivity with request code 3, separate from both
        // action codes.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle("Postr speech input")
            .setContentText("Listening for speech")
            .setContentIntent(
                PendingIntent.getActivity(
                    this,
                    3,
                    Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                ),
            )
            .setOngoing(true)
            .setSilent(true)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .addAction(0, "Stop", actionIntent(this, sessionToken, generation, "app.postr.dictation.STOP", 1))
            .addAction(0, "Cancel", actionIntent(this, sessionToken, generation, "app.postr.dictation.CANCEL", 2))
            .build()
    }

    open fun promoteToForeground(notification: android.app.Notification) {
        // API 30 and above promote as a microphone service, API 29 uses the default path, and
        // older versions call startForeground with NotificationId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ComposeCompatUtils.startDictationForegroundMicrophone(this, notification)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ComposeCompatUtils.startDictationForegroundDefault(this, notification)
        } else {
            startForeground(NotificationId, notification)
        }
    }

    companion object {
        private const val CHANNEL_ID = "postr_dictation"
        private const val NotificationId = 41
    }
}
