// Stand-in for Anko (org.jetbrains.anko, not served here): the view properties the app sets.
package org.jetbrains.anko

import android.view.View
import android.widget.ImageView
import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/** Same padding on all four sides; reads the left one. */
var View.padding: Int
    get() = paddingLeft
    set(value) = setPadding(value, value, value, value)

/** Write-only: a view does not keep the id of its background resource. */
var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource can only be set")
    set(value) = setBackgroundResource(value)

/** Write-only: an ImageView does not keep the id of its image resource. */
var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("imageResource can only be set")
    set(value) = setImageResource(value)
