/*
 * Base callback with two empty onFinished overloads, so subclasses override only the result shape
 * they receive.
 */
package com.dorsara.mobile.base

import com.dorsara.mobile.netmodel.VerifyExecResBean
import com.dorsara.mobile.netmodel.VerifyTypeResBean

abstract class SafetyVerifyCallback {
    open fun onFinished(isSuccess: Boolean, responseData: VerifyExecResBean?) {}
    open fun onFinished(isSuccess: Boolean, uid: String?, responseData: VerifyTypeResBean?) {}
}
