/*
 * Concrete subclass of UniversalActivity; its onDestroy only delegates to the parent.
 */
package com.dorsara.mobile.ui.common

class WebSiteActivity : UniversalActivity() {

    override fun onDestroy() {
        super.onDestroy()
    }

}
