/*
 * Adds ZyRunFragment straight into the content view as the home screen, and hands the menu item's
 * tap to KueRouter, which stacks the routed fragment over that home fragment.
 */
package com.ys.peaswalk

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.zm.common.router.KueRouter
import com.zm.sport_zy.fragment.ZyRunFragment

/**
 * The launcher: shows the charging home screen; the action bar's Wi-Fi item opens the Wi-Fi screen.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, ZyRunFragment()).commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_WIFI, Menu.NONE, R.string.menu_wifi)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_WIFI) {
            // This path is the module_clean group's registered route, so the push hides the home
            // fragment and adds the Wi-Fi fragment on the back stack.
            KueRouter(this).push("/module_clean/wifi")
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val MENU_WIFI = 1
    }
}
