/*
 * Shows CustomDialogFragment through its companion showDialog and hideDialog on a Robolectric
 * activity's FragmentManager. It checks the texts bound into the dialog's views, that a button
 * click reaches the listener and closes the dialog, and that after the activity is recreated the
 * restored fragment reports clicks to the new activity. After each action the test idles the main
 * Looper, because fragment transactions and the dialog's show and dismiss are posted there and
 * have not run until it is idled.
 */
package com.galridex.common

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomDialogFragmentTest {

    @Test
    fun showDialogShowsTheTextsAndHideDialogDismissesIt() {
        // setup() takes the activity through to resumed, so the FragmentManager can run commits.
        val fm = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().supportFragmentManager
        val clicks = mutableListOf<String>()
        // Records clicks in order, so the later check proves both which button was handled and
        // that it was handled once.
        val listener = object : CustomDialogFragment.OnDialogClickListener {
            override fun newAccount(v: View?) { clicks += "new" }
            override fun linkAccount(v: View?) { clicks += "link" }
        }
        // Yields null both when no fragment is under TAG and when its dialog is no longer showing,
        // so assertNull covers a dismissed dialog whose fragment still exists.
        fun shown() = (fm.findFragmentByTag(CustomDialogFragment.TAG) as? CustomDialogFragment)?.dialog
            ?.takeIf { it.isShowing }
        val idle = { shadowOf(Looper.getMainLooper()).idle() }

        // The arguments are title, message, listener and two button labels; the title lands in
        // textView18, the message in textView17 and the second label in linkFacebook.
        CustomDialogFragment.showDialog(fm, "Usuario no encontrado", "¿Crear una cuenta?", listener, "Crear", "Vincular")
        idle()
        val dialog = shown()!!
        assertEquals("Usuario no encontrado", dialog.findViewById<TextView>(R.id.textView18).text.toString())
        assertEquals("¿Crear una cuenta?", dialog.findViewById<TextView>(R.id.textView17).text.toString())
        assertEquals("Vincular", dialog.findViewById<TextView>(R.id.linkFacebook).text.toString())
        // One click on newAccount must both call newAccount and dismiss the dialog, as the next
        // two assertions require.
        dialog.findViewById<View>(R.id.newAccount).performClick()
        idle()
        assertEquals(listOf("new"), clicks)
        assertNull(shown())

        // a second button labelled "Cancelar" is hidden; hideDialog closes the dialog
        CustomDialogFragment.showDialog(fm, "Aviso", "Intenta de nuevo", listener, "Aceptar", "Cancelar")
        idle()
        assertEquals(View.GONE, shown()!!.findViewById<View>(R.id.linkFacebook).visibility)
        // Unlike the dismissal by click, this removes the fragment itself, so the lookup by TAG
        // returns null.
        CustomDialogFragment.hideDialog(fm)
        idle()
        assertNull(fm.findFragmentByTag(CustomDialogFragment.TAG))

        // recreated with its activity (a rotation), the dialog answers to the new activity
        val controller = Robolectric.buildActivity(ListeningActivity::class.java).setup()
        CustomDialogFragment.showDialog(controller.get().supportFragmentManager, "Aviso", "¿Crear?", controller.get(), "Crear", "Vincular")
        idle()
        // recreate() builds a new ListeningActivity whose FragmentManager restores the fragment
        // under the same TAG; the click landing in rotated.clicks shows the restored fragment
        // reports to the new instance rather than the one passed to showDialog.
        val rotated = controller.recreate().get()
        idle()
        (rotated.supportFragmentManager.findFragmentByTag(CustomDialogFragment.TAG) as CustomDialogFragment).dialog!!
            .findViewById<View>(R.id.newAccount).performClick()
        assertEquals(listOf("new"), rotated.clicks)
    }
}

/**
 * Hosts the dialog and is its listener, so a recreated instance can receive the clicks; each
 * instance starts with an empty clicks list.
 */
class ListeningActivity : AppCompatActivity(), CustomDialogFragment.OnDialogClickListener {
    val clicks = mutableListOf<String>()
    override fun newAccount(v: View?) { clicks += "new" }
    override fun linkAccount(v: View?) { clicks += "link" }
}
