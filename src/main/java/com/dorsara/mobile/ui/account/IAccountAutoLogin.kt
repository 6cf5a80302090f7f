package com.dorsara.mobile.ui.account

/**
 * A tap on an account in the third-party login lists.
 */
interface IAccountAutoLogin {
    fun onAccountClicked(uid: Long)
}
