package com.selretro.molvmap

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start: Robolectric hosts the app as Android would. It starts the stub server, points the address setting at
 * it, launches the manifest's launcher activity and follows what the app shows (agreement, login, the four tabs),
 * printing each screen and saving a PNG of it under target/start/. Run: see README ("Start").
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class AppStart {
    private val out = File("target/start").apply { mkdirs() }
    private var count = 0

    private fun show(what: String, view: View) {
        shadowOf(Looper.getMainLooper()).idle()
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(out, "%02d-%s.png".format(++count, what.replace(Regex("[^A-Za-z]+"), "-").trim('-')))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[start] shown: $what -> $file")
    }

    /** Android's part: start the activity an intent names. */
    private fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun next(from: Activity): Activity {
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        return launch(shadowOf(from).nextStartedActivity)
    }

    @Test
    fun start() {
        val server = TestServer.server
        println("[start] stub server at ${server.url()}")
        val app = RuntimeEnvironment.getApplication()
        // The user allows what the app asks for.
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, 4096).requestedPermissions)
        val logo = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val agreement = ShadowDialog.getLatestDialog()
        show("${logo.javaClass.simpleName} agreement", agreement.window!!.decorView)
        agreement.findViewById<View>(R.id.btnStart).performClick()

        val login = next(logo)
        show(login.javaClass.simpleName, login.window.decorView)
        val phone = "13800000000"
        login.findViewById<EditText>(R.id.etPhone).setText(phone)
        login.findViewById<View>(R.id.tvCode).performClick()
        waitFor { server.lastSmsCode(phone) != null }
        login.findViewById<EditText>(R.id.etCode).setText(server.lastSmsCode(phone))
        login.findViewById<android.widget.CheckBox>(R.id.cbAgree).isChecked = true
        login.findViewById<View>(R.id.tvLogin).performClick()

        val main = next(login)
        for (tab in listOf(R.id.rbHome, R.id.rbShop, R.id.rbKu, R.id.rbMy)) {
            main.findViewById<View>(tab).performClick()
            show("${main.javaClass.simpleName} ${main.resources.getResourceEntryName(tab)} ${main.findViewById<TextView>(tab).text}", main.window.decorView)
        }
    }
}
