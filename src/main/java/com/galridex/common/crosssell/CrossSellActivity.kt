/*
 * Lists app labels in a plain list view; a tap launches the matching package, or opens its store
 * page instead.
 */
package com.galridex.common.crosssell

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.galridex.R

/**
 * The menu of the brand's other apps: a tap opens the app when installed, else its store page.
 */
class CrossSellActivity : AppCompatActivity() {

    /**
     * Pairs of label and package name. The list shows the labels in this order, so a tapped
     * position indexes straight back into this list.
     */
    private val apps = listOf("Casino" to "com.example.casino")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cross_sell)
        findViewById<ListView>(R.id.crossSellList).apply {
            adapter = ArrayAdapter(this@CrossSellActivity, android.R.layout.simple_list_item_1, apps.map { it.first })
            setOnItemClickListener { _, _, position, _ -> openApp(apps[position].second) }
        }
        findViewById<View>(R.id.close).setOnClickListener { finish() }
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed or has no launcher
     * activity, and the elvis then opens the market: URI instead.
     */
    private fun openApp(packageName: String) {
        startActivity(
            packageManager.getLaunchIntentForPackage(packageName)
                ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        )
    }
}
