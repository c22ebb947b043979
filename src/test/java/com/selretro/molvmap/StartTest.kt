/*
 * Robolectric tests that start the app from its launcher intent and follow it through the
 * first-start agreement dialog, SMS login, the main tabs, back-to-exit, settings actions, the
 * version check and the web pages, asserting on screens, toasts, dialogs and stored preferences.
 * Robolectric only records the intents a screen starts, so `launch` builds the activity an intent
 * names and `next` takes the intent a screen recorded and launches it. This lets each test chain
 * its screens by hand. `main` and `settings` reach later screens by setting the stored agreement
 * flag, logging in against the shared server through `logIn` and clicking. `waitFor` keeps pumping
 * the main looper until a server answer has arrived.
 */
package com.selretro.molvmap

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.selretro.molvmap.activity.AgreementActivity
import com.selretro.molvmap.activity.GetPermissionsSettingActivity
import com.selretro.molvmap.activity.LoginActivity
import com.selretro.molvmap.activity.SettingActivity
import com.selretro.molvmap.activity.WebViewActivity
import com.selretro.molvmap.dialog.AddNavigationDialog
import com.selretro.molvmap.dialog.LoadingDialog
import com.selretro.molvmap.fragment.HomeFragment
import com.selretro.molvmap.fragment.MapFragment
import com.selretro.molvmap.fragment.MyFragament
import com.selretro.molvmap.fragment.RouteLibraryFragament
import com.selretro.molvmap.manager.SharedPreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs A1–A9: the start, agreement, login, main tabs, settings; from the launcher, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun grant() {
        // 4096 is PackageManager.GET_PERMISSIONS, which makes requestedPermissions get filled in.
        // Granting every permission the manifest asks for lets each screen run as if the user had
        // already allowed them.
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, 4096).requestedPermissions)
    }

    private fun launch(intent: Intent): Activity {
        // The intent must name an explicit component, or `!!` throws; the class it names is cast
        // to an Activity without a check.
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start, resume and visible, so dialogs opened
        // at start-up can already be read.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Gives the activity the manifest marks as the launcher; a1 calls it "logo".
     */
    private fun launcher() = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Opens the screen [from] started last (waiting for it when a server answer starts it). */
    private fun next(from: Activity): Activity {
        // peek leaves the recorded intent in place while polling. nextStartedActivity below then
        // removes it, so each started intent is consumed once.
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        return launch(shadowOf(from).nextStartedActivity)
    }

    private fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        // Runs the main-looper work the click posted, so its toasts, dialogs and synchronous
        // starts can be asserted at once; server answers still need waitFor.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** MainActivity as the launcher opens it for [phone], logged in with the agreement accepted. */
    private fun main(phone: String): Activity {
        // With the flag set and the token stored by logIn, the launcher skips the dialog and
        // starts MainActivity, as a1 shows.
        SharedPreferencesManager.putString("FIRSTStart", "true")
        logIn(phone)
        return next(launcher())
    }

    private fun settings(phone: String): Activity {
        val main = main(phone)
        click(main, R.id.rbMy)
        click(main, R.id.llSetting)
        // Takes the settings screen that the settings row started from the main screen.
        return next(main)
    }

    /**
     * single() throws unless exactly one fragment is visible, so each tab check also proves the
     * previous fragment was hidden.
     */
    private fun fragmentShown(main: Activity) = (main as MainActivity).supportFragmentManager.fragments.single { it.isVisible }

    @Test
    fun a1FirstLaunchAsksForTheAgreementThenRoutes() {
        val logo = launcher()
        // The agreement dialog opened while the launcher screen was being set up.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btnStart).performClick()
        assertEquals("true", SharedPreferencesManager.loadString("FIRSTStart", ""))
        assertEquals(LoginActivity::class.java.name, shadowOf(logo).nextStartedActivity.component!!.className)
        // Accepted once: the next start goes on without the dialog; with a token it goes to the main screen.
        SharedPreferencesManager.putString("TOKEN", "t")
        val again = launcher()
        // The latest dialog is still the first one, which shows the second launch opened no new
        // dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun declineClosesTheAppAndAsksAgainNextTime() {
        val logo = launcher()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCancel).performClick()
        assertTrue(logo.isFinishing)
        assertNull(shadowOf(logo).nextStartedActivity)
        // Declining leaves the flag empty, which is why the next launcher run shows the dialog
        // again.
        assertEquals("", SharedPreferencesManager.loadString("FIRSTStart", "x"))
        launcher()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun a2LegalDocumentsShowTheServersText() {
        val logo = launcher()
        val agreement = ShadowDialog.getLatestDialog()
        // The service-agreement link inside the first-start dialog opens its own screen.
        agreement.findViewById<View>(R.id.tvServiceAgreement).performClick()
        val service = next(logo) as AgreementActivity
        assertEquals("服务协议", text(service, R.id.tvTitle))
        val web = service.findViewById<WebView>(R.id.wvDetail)
        // The text comes from the server and is loaded with loadDataWithBaseURL, so the test waits
        // until it has been loaded.
        waitFor { shadowOf(web).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("<h3>服务协议</h3>"))
        agreement.findViewById<View>(R.id.btnStart).performClick()
        val login = next(logo)
        // The user agreement is reached from the login screen, not from the dialog.
        click(login, R.id.tvUser)
        val user = next(login)
        assertEquals("用户协议", text(user, R.id.tvTitle))
        val userWeb = user.findViewById<WebView>(R.id.wvDetail)
        waitFor { shadowOf(userWeb).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(userWeb).lastLoadDataWithBaseURL.data.contains("<h3>用户协议</h3>"))
    }

    @Test
    fun a3LogInWithTheSmsCode() {
        val phone = "13800000301"
        SharedPreferencesManager.putString("FIRSTStart", "true")
        val logo = launcher()
        val login = next(logo)
        // The launcher screen finishes as soon as it hands over to login.
        assertTrue(logo.isFinishing)
        login.findViewById<EditText>(R.id.etPhone).setText(phone)
        click(login, R.id.tvCode)
        // The countdown text appears only once the SMS request has been answered, and only then
        // has the server logged the code read below.
        waitFor { text(login, R.id.tvCode).endsWith("秒后重新获取") }
        login.findViewById<EditText>(R.id.etCode).setText(TestServer.server.lastSmsCode(phone))
        // The agreement box must be ticked, or login stops with a toast (see the next test).
        login.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        click(login, R.id.tvLogin)
        val main = next(login)
        assertTrue(SharedPreferencesManager.loadString("TOKEN", "").isNotEmpty())
        assertTrue(SharedPreferencesManager.loadString("openId", "").isNotEmpty())
        assertTrue(main is MainActivity && login.isFinishing)
    }

    @Test
    fun loginChecksPhoneThenCodeThenAgreementAndSendsNothingBefore() {
        SharedPreferencesManager.putString("FIRSTStart", "true")
        val login = next(launcher())
        val phone = login.findViewById<EditText>(R.id.etPhone)
        val code = login.findViewById<EditText>(R.id.etCode)
        // Every request below is refused on the device: a missing phone blocks both the code
        // request and login, then a missing code, then the unticked agreement.
        click(login, R.id.tvCode)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        login.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        code.setText("123456")
        click(login, R.id.tvLogin)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        phone.setText("13800000302")
        code.setText("")
        click(login, R.id.tvLogin)
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        code.setText("123456")
        login.findViewById<CheckBox>(R.id.cbAgree).isChecked = false
        click(login, R.id.tvLogin)
        assertEquals("请阅读并同意协议！", ShadowToast.getTextOfLatestToast())
        // No loading dialog was ever shown, meaning no login request went out.
        assertTrue(ShadowDialog.getShownDialogs().none { it is LoadingDialog })
        // The server holds no code for this number, so no SMS was sent. It also means the "123456"
        // sent next cannot match. This number is used by no other test, which keeps it free of
        // codes from other tests on the shared server.
        assertNull(TestServer.server.lastSmsCode("13800000302"))
        // A wrong code reaches the server and comes back as its message; no token, no next screen.
        login.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        click(login, R.id.tvLogin)
        // The answer arrives from a network thread, so the test waits for the toast to change from
        // the last local message.
        waitFor { ShadowToast.getTextOfLatestToast() != "请阅读并同意协议！" }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertEquals("", SharedPreferencesManager.loadString("TOKEN", ""))
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun mainTabsAndTheCentreButton() {
        val main = main("13800000303")
        // The map tab is shown first.
        assertTrue(fragmentShown(main) is MapFragment)
        // mapOf keeps insertion order, so rbHome comes last and the loop also checks that the map
        // fragment is shown again after the other tabs.
        val tabs = mapOf(R.id.rbShop to HomeFragment::class.java, R.id.rbKu to RouteLibraryFragament::class.java,
            R.id.rbMy to MyFragament::class.java, R.id.rbHome to MapFragment::class.java)
        for ((tab, fragment) in tabs) {
            click(main, tab)
            assertEquals(fragment, fragmentShown(main).javaClass)
        }
        // The centre button opens the add dialog; its shop entry starts the store editor.
        click(main, R.id.ivMap)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AddNavigationDialog && dialog.isShowing)
        dialog.findViewById<View>(R.id.tvShop).performClick()
        assertEquals("com.selretro.molvmap.activity.StoreEditorActivity", shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun a4BackTwiceLeavesTheApp() {
        val main = main("13800000304")
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back press only warns; a second press right after it finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals("双击退出", ShadowToast.getTextOfLatestToast())
        assertTrue(!main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
    }

    private fun confirmInSettings(entry: Int, question: String) {
        // Each of the two callers gets its own phone number.
        val settings = settings(if (entry == R.id.llOut) "13800000305" else "13800000306")
        assertEquals("设置", text(settings, R.id.tvTitle))
        click(settings, entry)
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertEquals(question, dialog.findViewById<TextView>(R.id.description).text.toString())
        // The dialog's confirm button shares the btnStart id with the agreement dialog.
        dialog.findViewById<View>(R.id.btnStart).performClick()
        // Both logging out and deregistering clear the token, close settings and return to login.
        assertEquals("", SharedPreferencesManager.loadString("TOKEN", ""))
        assertTrue(settings.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }

    @Test
    fun a5LogOut() = confirmInSettings(R.id.llOut, "确定退出登录吗？")

    @Test
    fun a6Deregister() = confirmInSettings(R.id.llLogOff, "确定要注销账号吗？")

    @Test
    fun a7NoUpdateForTheCurrentVersion() {
        val settings = settings("13800000307")
        // The label is built from the package's versionName, which is "1.0.0" unless a test
        // changes it.
        assertEquals("版本号:1.0.0", text(settings, R.id.tv_versioncode))
        click(settings, R.id.llsj)
        // The toast comes from the server's answer, so the test waits for it; the badge stays
        // hidden when there is nothing newer.
        waitFor { ShadowToast.getTextOfLatestToast() == "当前已经是最新版本了" }
        assertEquals(View.GONE, settings.findViewById<View>(R.id.tv_mark).visibility)
    }

    @Test
    fun a7AnOlderBuildSeesTheBadgeAndTheUpdateDialog() {
        // The installed versionName is lowered before launch, so the server's version counts as
        // newer and both the badge and the dialog appear.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "0.9.0"
        val main = main("13800000308")
        click(main, R.id.rbMy)
        val badge = main.findViewById<View>(R.id.tv_mark)
        waitFor { badge.visibility == View.VISIBLE }
        click(main, R.id.llversion)
        // The test waits for a dialog that has the message view, because the latest dialog may
        // still be an earlier one while the check is pending.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_msg) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("发现新版本", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.tv_msg).text.contains("优化路段导航"))
    }

    @Test
    fun a8LocalListsOpenInTheWebView() {
        val settings = settings("13800000309")
        // Each item is ((entry id, title), asset page), so entry.first is the row and entry.second
        // the expected title.
        for ((entry, page) in listOf(R.id.llgrxxsjqd to "个人信息收集清单文件" to "privacy_policy.html",
                R.id.lldsfxxgxqd to "第三方信息共享信息清单" to "privacy_policy_zh.html")) {
            click(settings, entry.first)
            val web = next(settings) as WebViewActivity
            assertEquals(entry.second, text(web, R.id.tvTitle))
            assertEquals("file:///android_asset/$page", shadowOf(web.findViewById<WebView>(R.id.wvDetail)).lastLoadedUrl)
        }
        // The WebView only records the URL here, so the test checks separately that both asset
        // pages ship with the app.
        assertTrue(app.assets.list("")!!.toList().containsAll(listOf("privacy_policy.html", "privacy_policy_zh.html")))
    }

    @Test
    fun a9PermissionsScreenOpensFromItsManifestEntry() {
        // Started directly by class name, as its manifest entry allows, rather than from another
        // screen.
        val screen = launch(Intent().setClassName(app, GetPermissionsSettingActivity::class.java.name))
        assertEquals("权限隐私管理", text(screen, R.id.tvTitle))
        click(screen, R.id.ivReturn)
        assertTrue(screen.isFinishing)
    }
}
