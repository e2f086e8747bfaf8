package de.telbetec.adventures

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatDelegate
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * Runs MainActivity under Robolectric as Android would: frames every 16 ms, touches through the
 * decor view, the back button, and a restart on the stored data with the app locale applied.
 * Run it on a "w960dp-h540dp-land-mdpi" screen, where one pixel is one menu unit.
 */
class GameDriver {
    private var controller: ActivityController<MainActivity> = launch(null)
    val activity: MainActivity get() = controller.get()

    private fun launch(state: Bundle?): ActivityController<MainActivity> {
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val built = Robolectric.buildActivity(MainActivity::class.java)
            .create(state).start().postCreate(state).resume().visible()
        controller = built
        frames(3)
        built.windowFocusChanged(true)
        frames(3)
        return built
    }

    fun frames(count: Int) = repeat(count) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }

    fun waitSeconds(seconds: Double) = frames((seconds * 1000 / 16).toInt())

    fun tap(x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        touch(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        frames(1)
        touch(MotionEvent.obtain(time, time + 16, MotionEvent.ACTION_UP, x, y, 0))
        frames(2)
    }

    private fun touch(event: MotionEvent) {
        activity.window.decorView.dispatchTouchEvent(event)
        event.recycle()
    }

    /** The menu button at the top right. */
    fun pause() = tap(904f, 42f)

    fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        frames(2)
    }

    /** Ends the activity the way the system does and starts it again on what was stored. */
    fun restart() {
        // Android starts the activity again in the app locale AppCompat stored; Robolectric doesn't.
        // AppCompat reads that locale only while one of its activities lives.
        val locale = AppCompatDelegate.getApplicationLocales()[0]
        val state = Bundle()
        controller.pause().saveInstanceState(state).stop().destroy()
        frames(1)
        locale?.let { RuntimeEnvironment.setQualifiers("+${it.language}-r${it.country}") }
        launch(state)
    }

    fun finish() {
        controller.pause().stop().destroy()
        frames(1)
    }

    /** The texts the screen draws now, read from Robolectric's recording canvas. */
    fun texts(): List<String> {
        val canvas = Canvas()
        activity.window.decorView.draw(canvas)
        val shadow = shadowOf(canvas)
        return (0 until shadow.textHistoryCount).map { shadow.getDrawnTextEvent(it).text.toString() }
    }

    /** What the bitmaps drawn now were decoded from, as Robolectric's recording canvas names them. */
    fun drawnImages(): String {
        val canvas = Canvas()
        activity.window.decorView.draw(canvas)
        return shadowOf(canvas).description
    }

    /** The screen's pixels; real ones only in Robolectric's native graphics mode. */
    fun screenshot(): Bitmap {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    companion object {
        fun preferences(name: String): SharedPreferences =
            RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

        /** Records that the first-run language choice was made, so the picker stays closed. */
        fun skipLanguagePrompt() {
            preferences("adventures_language_v1").edit().putBoolean("choice_completed", true).commit()
        }
    }
}
