/*
 * Subclassing TypeToken captures the AccountDepositReceiveResBean type for Gson deserialization.
 */
package com.dorsara.mobile.ui.deposit

import com.dorsara.mobile.netmodel.AccountDepositReceiveResBean
import com.google.gson.reflect.TypeToken

class AccountDepositReceiveTypeToken : TypeToken<AccountDepositReceiveResBean>()
