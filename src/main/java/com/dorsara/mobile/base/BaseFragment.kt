/*
 * Abstract fragment base that ties the status bar colour, a theme-refresh broadcast, loading
 * indicators, Rx cleanup and toolbar setup to the fragment lifecycle. onCreate builds the loading
 * dialog. onViewCreated stores the root view, lets the subclass pick colours through setStatus,
 * applies them to the window, and registers a receiver that onDestroyView unregisters. When the
 * refresh broadcast arrives, ColorManager is updated and the subclass redraws in refreshAllUI. The
 * toolbar helpers look up fixed view IDs inside the view they are given and send clicks to
 * navigationOnClick, menuItemOnClick or safeRoot.finish(). compositeDisposable is cleared in both
 * onStop and onDestroy.
 */
package com.dorsara.mobile.base

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar

import com.dorsara.assistlib.common.ActivityChecker
import com.dorsara.assistlib.container.RootFragment
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.thirdlogin.ztapp.R

import io.reactivex.disposables.CompositeDisposable

/**
 * Subclasses must supply setStatus, refreshAllUI, menuItemOnClick and navigationOnClick. The first
 * two are driven by the lifecycle code below; the last two are wired by the toolbar helpers.
 */
abstract class BaseFragment : RootFragment() {

    /**
     * The JvmName on both accessors renames the generated JVM methods so they don't clash with the
     * explicit getRootView/setRootView functions at the end of the class. Set in onViewCreated and
     * read by the pre-Lollipop status bar branch.
     */
    @get:JvmName("rootView") @set:JvmName("rootView")
    var rootView: View? = null
    /**
     * ARGB colour for the status bar. 0 means unset. If bgResource is also 0, innerSetStatusColor
     * makes the status bar transparent or translucent instead of coloured.
     */
    var statusColor: Int = 0
    /**
     * Colour resource ID that overrides statusColor when non-zero. The setter JvmName avoids a
     * clash with setBgResource below.
     */
    @set:JvmName("bgResource")
    var bgResource: Int = 0
    /**
     * Inline loading layout found by injectLoading. While it is null, showLoading and hideLoading
     * do nothing.
     */
    var gammLoading: LinearLayout? = null
    /**
     * Assigned in onCreate; calling the showCommonLoading family before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loading: CommonLoadingDialog

    /**
     * clear() disposes the current subscriptions but keeps the container usable, so subscriptions
     * added after a restart from onStop are still collected.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * Non-null only from onViewCreated until onDestroyView; that window is when the receiver is
     * registered on the activity.
     */
    var receiver: BaseFragment.RefreshSelfReceive? = null

    /**
     * innerSetStatusColor reads statusColor and bgResource right after this call, so whatever this
     * assigns decides which status bar mode is used.
     */
    abstract fun setStatus()

    /**
     * Invoked from RefreshSelfReceive after the new light mode has been stored.
     */
    abstract fun refreshAllUI()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity!! throws if the fragment is not attached. onCreate runs after attachment, so
        // the host activity is available here.
        loading = CommonLoadingDialog(activity!!)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Nulling the field after unregistering keeps a second onDestroyView from unregistering
        // again, which Android rejects with IllegalArgumentException. The receiver is registered
        // on the activity, so it would outlive this view if left registered.
        if (receiver != null) {
            activity?.unregisterReceiver(receiver)
            receiver = null
        }
    }


    /**
     * rootView must be assigned before innerSetStatusColor, because the pre-Lollipop branch builds
     * its status bar view from rootView's context.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        innerSetStatusColor()
        receiver = RefreshSelfReceive()
        val intentFilter = IntentFilter()
        intentFilter.addAction(URLConstants.BROADCAST_ACTION_REFRESHSELF)
        // The three-argument overload with RECEIVER_NOT_EXPORTED exists from API 33. It limits
        // delivery to broadcasts sent within this app; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            activity?.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity?.registerReceiver(receiver, intentFilter)
        }

    }

    /**
     * Declared inner so onReceive can call the enclosing fragment's refreshAllUI.
     */
    inner class RefreshSelfReceive : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (URLConstants.BROADCAST_ACTION_REFRESHSELF == action) {
                // Null when the extra is absent; the value is passed to setLightMode unchanged.
                val refreshData = intent?.getStringExtra(URLConstants.BROADCAST_KEY_REFRESHSELF)
                // The light mode is updated before refreshAllUI so the redraw reads the new mode.
                ColorManager.getInstance().setLightMode(refreshData)
                refreshAllUI()
            }
        }
    }

    /**
     * Picks one of four paths. Both colour fields 0: transparent bar with layout under it
     * (Lollipop+) or the translucent flag (KitKat). Otherwise: a solid window colour (Lollipop+)
     * or an inserted coloured view (KitKat). Below KitKat nothing is done apart from setStatus.
     */
    open fun innerSetStatusColor() {
        setStatus()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Zero in both fields is the "no colour chosen" case. Setting either one to a non-zero
            // value switches to the coloured branch.
            if (bgResource == 0 && statusColor == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val window = activity!!.window
                    window.statusBarColor = Color.TRANSPARENT
                    val decorView = activity!!.window.decorView
                    // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw behind the
                    // transparent status bar, so the fragment's own background shows there.
                    decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // KitKat has no statusBarColor, so the translucent-status flag is the only way
                    // to let content show behind the bar.
                    activity!!.window.setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    )
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The translucent flag has to be cleared, otherwise the solid statusBarColor
                    // set below does not show.
                    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    var color = statusColor
                    if (bgResource != 0) {
                        // bgResource must name a colour resource here, because getColor resolves
                        // it to an int. The pre-Lollipop branch uses setBackgroundResource, which
                        // also accepts drawables.
                        color = resources.getColor(bgResource)
                    }
                    // An alpha of 0 makes calculateStatusColor return the colour untouched, so the
                    // status bar and the navigation bar get the same value.
                    activity?.window?.statusBarColor = calculateStatusColor(color, 0)
                    val window = activity!!.window
                    window.navigationBarColor = color
                } else {
                    // Pre-Lollipop: insert a colored view behind the translucent status bar
                    activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    // With the translucent flag set, content starts at the top of the screen. This
                    // view, sized to the status bar height, fills the strip behind the bar with
                    // the chosen colour or resource.
                    val statusBarView = LinearLayout(rootView?.context)
                    if (bgResource != 0) {
                        statusBarView.setBackgroundResource(bgResource)
                    } else {
                        statusBarView.setBackgroundColor(statusColor)
                    }

                    val statusBarHeight1 = statusBarHeight
                    val lp =
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    // The height comes from statusBarHeight, which needs reflection. Any exception
                    // it throws reaches this method uncaught.
                    lp.height = statusBarHeight1

                    (activity?.findViewById<View>(android.R.id.content) as ViewGroup).addView(statusBarView, 0, lp)
                }
            }
        }

    }

    // Reads the system status bar height through the internal dimen resource
    @get:JvmName("statusBarHeight")
    val statusBarHeight: Int
        get() {
            // Looks up the platform's internal dimen class by name and reads the static int field
            // status_bar_height through an instance.
            val dimenClass = Class.forName("com.android.internal.R\$dimen")
            val dimenInstance = dimenClass.newInstance()
            val field = dimenClass.getField("status_bar_height")
            // The field value is turned into text and parsed back to an int resource ID.
            // getDimensionPixelSize then converts that dimension to pixels for the current
            // display.
            val resId = Integer.parseInt(field.get(dimenInstance).toString())
            return resources.getDimensionPixelSize(resId)
        }

    /**
     * Darkens an opaque colour by scaling each RGB channel by 1 - alpha/255, rounding half up, and
     * forcing full alpha. Example: 0xFF808080 with alpha 51 gives a = 0.8, 128 * 0.8 + 0.5 =
     * 102.9, truncated to 102 (0x66), so the result is 0xFF666666.
     */
    @ColorInt
    private fun calculateStatusColor(@ColorInt color: Int, alpha: Int): Int {
        // This early return keeps the input's own alpha byte. The scaled path always writes 0xFF
        // into the top byte.
        if (alpha == 0) {
            return color
        }
        val a = 1 - alpha / 255f
        var red = color shr 16 and 0xFF
        var green = color shr 8 and 0xFF
        var blue = color and 0xFF
        red = (red * a + 0.5).toInt()
        green = (green * a + 0.5).toInt()
        blue = (blue * a + 0.5).toInt()
        return 0xFF shl 24 or (red shl 16) or (green shl 8) or blue
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Returns null when the fragment is detached or hosted by any other activity type.
     */
    fun baseActivity(): BaseActivity? {

        return if (activity is BaseActivity) {
            activity as BaseActivity
        } else null

    }

    /**
     * Clearing here stops subscriptions while the fragment is not visible. onDestroy clears again
     * to catch anything added after onStop.
     */
    override fun onStop() {
        compositeDisposable.clear()
        super.onStop()
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    open fun enableSliding(): Boolean {
        return false
    }

    open fun onBackPressed(): Boolean {
        return false
    }

    /**
     * Empty hook run by onActivityResult. Subclasses override it to act when the
     * VerifyConstants.code1078 request returns RESULT_OK.
     */
    open fun onHandle1078Notice() {

    }

    /**
     * super is not called, and any other request code or result code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == VerifyConstants.code1078 && resultCode == Activity.RESULT_OK) {
            onHandle1078Notice()
        }
    }

    /**
     * Default toolbar: the given title in colour c4, background c2, the white back icon, and
     * navigation clicks sent to navigationOnClick. A null view, or a missing gammToolbar or
     * gammToolbarTitle, skips those steps without error.
     */
    fun buildToolbar(view: View?, title: String) {
        if (view != null) {
            val titleTV = view.findViewById(R.id.gammToolbarTitle) as TextView?
            if (titleTV != null) {
                titleTV.text = title
            }
        }
        if (view != null) {
            val titleTV = view.findViewById(R.id.gammToolbarTitle) as TextView?
            if (titleTV != null) {
                titleTV.setTextColor(resources.getColor(R.color.c4))
            }
        }
        if (view != null) {
            val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
            if (toolbar != null) {
                toolbar.setNavigationOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        navigationOnClick()
                    }
                })

            }
        }
        if (view != null) {
            val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
            if (toolbar != null) {
                toolbar.setBackgroundColor(resources.getColor(R.color.c2))
            }
        }
        // Context.getDrawable exists from Lollipop. Older versions fall back to the deprecated
        // Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (view != null) {
                val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
                toolbar?.navigationIcon = activity?.getDrawable(R.drawable.gamm_toolbar_back_white)
            }
        } else {
            if (view != null) {
                val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
                if (toolbar != null) {
                    toolbar.setNavigationIcon(resources.getDrawable(R.drawable.gamm_toolbar_back_white))
                }
            }
        }
    }

    /**
     * Like the two-argument form, but it also inflates a menu. A menu ID of 0 or less returns
     * before anything is set, including the title.
     */
    fun buildToolbar(view: View?, title: String, menu: Int) {
        if (menu <= 0) {
            return
        }

        if (view != null) {
            val titleTV = view.findViewById(R.id.gammToolbarTitle) as TextView?
            if (titleTV != null) {
                titleTV.text = title
            }
        }
        if (view != null) {
            val titleTV = view.findViewById(R.id.gammToolbarTitle) as TextView?
            if (titleTV != null) {
                titleTV.setTextColor(resources.getColor(R.color.c4))
            }
        }
        if (view != null) {
            val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
            if (toolbar != null) {
                toolbar.setNavigationOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        navigationOnClick()
                    }
                })
            }
        }
        if (view != null) {
            // Toolbar.inflateMenu adds items to the existing menu, so calling this twice on the
            // same toolbar duplicates the items.
            val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
            toolbar?.inflateMenu(menu)
        }


        if (view != null) {
            val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
            if (toolbar != null) {
                toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        menuItemOnClick(item)
                        // Returning true tells the toolbar the click was handled.
                        return true
                    }
                })
            }
        }

        if (view != null) {
            val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
            if (toolbar != null) {
                toolbar.setBackgroundColor(resources.getColor(R.color.c2))
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (view != null) {
                val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
                toolbar?.navigationIcon = activity?.getDrawable(R.drawable.gamm_toolbar_back_white)
            }
        } else {
            if (view != null) {
                val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
                if (toolbar != null) {
                    toolbar.setNavigationIcon(resources.getDrawable(R.drawable.gamm_toolbar_back_white))
                }
            }
        }
    }

    /**
     * Needs both a positive back icon ID and a positive menu ID; otherwise the toolbar is left
     * untouched. The back icon comes from backRes instead of the default white arrow.
     */
    fun buildToolbar(view: View?, title: String, backRes: Int, menu: Int) {
        if (menu <= 0 || backRes <= 0) {
            return
        }

        if (view != null) {
            val titleTV = view.findViewById(R.id.gammToolbarTitle) as TextView?
            if (titleTV != null) {
                titleTV.text = title
            }
        }
        if (view != null) {
            val titleTV = view.findViewById(R.id.gammToolbarTitle) as TextView?
            if (titleTV != null) {
                titleTV.setTextColor(resources.getColor(R.color.c4))
            }
        }

        if (view != null) {
            val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
            if (toolbar != null) {
                toolbar.setNavigationOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        navigationOnClick()
                    }
                })
            }
        }
        if (view != null) {
            val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
            toolbar?.inflateMenu(menu)
        }
        if (view != null) {
            val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
            if (toolbar != null) {
                toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        menuItemOnClick(item)
                        return true
                    }
                })
            }
        }

        if (view != null) {
            val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
            if (toolbar != null) {
                toolbar.setBackgroundColor(resources.getColor(R.color.c2))
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (view != null) {
                val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
                toolbar?.navigationIcon = activity?.getDrawable(backRes)
            }
        } else {
            if (view != null) {
                val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
                if (toolbar != null) {
                    toolbar.setNavigationIcon(resources.getDrawable(backRes))
                }
            }
        }

    }

    abstract fun menuItemOnClick(item: MenuItem)

    abstract fun navigationOnClick()

    /**
     * titleColor and bgColor are colour resource IDs, resolved through getColor. All three IDs
     * must be positive or nothing changes. This form adds no menu and no menu listener.
     */
    fun buildToolbar(
        view: View?,
        title: String,
        titleColor: Int,
        bgColor: Int,
        backRes: Int
    ) {

        if (titleColor > 0 && bgColor > 0 && backRes > 0) {
            if (view != null) {
                val titleTV = view.findViewById(R.id.gammToolbarTitle) as TextView?
                if (titleTV != null) {
                    titleTV.text = title
                }
            }
            if (view != null) {
                val titleTV = view.findViewById(R.id.gammToolbarTitle) as TextView?
                if (titleTV != null) {
                    titleTV.setTextColor(resources.getColor(titleColor))
                }
            }
            if (view != null) {
                val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
                if (toolbar != null) {
                    toolbar.setNavigationOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            navigationOnClick()
                        }
                    })
                }
            }

            if (view != null) {
                val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
                if (toolbar != null) {
                    toolbar.setBackgroundColor(resources.getColor(bgColor))
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (view != null) {
                    val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
                    toolbar?.navigationIcon = activity?.getDrawable(backRes)
                }
            } else {
                if (view != null) {
                    val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
                    if (toolbar != null) {
                        toolbar.setNavigationIcon(resources.getDrawable(backRes))
                    }
                }
            }
        }

    }

    fun buildToolbar(
        view: View?,
        title: String,
        titleColor: Int,
        bgColor: Int,
        backRes: Int,
        menu: Int
    ) {
        // All four IDs must be positive. Example: menu = 0 leaves the title, colours and icon
        // unset as well.
        if (titleColor > 0 && bgColor > 0 && backRes > 0 && menu > 0) {
            if (view != null) {
                val titleTV = view.findViewById(R.id.gammToolbarTitle) as TextView?
                if (titleTV != null) {
                    titleTV.text = title
                }
            }
            if (view != null) {
                val titleTV = view.findViewById(R.id.gammToolbarTitle) as TextView?
                if (titleTV != null) {
                    titleTV.setTextColor(resources.getColor(titleColor))
                }
            }
            if (view != null) {
                val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
                if (toolbar != null) {
                    toolbar.setNavigationOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            navigationOnClick()
                        }
                    })
                }
            }

            if (view != null) {
                val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
                toolbar?.inflateMenu(menu)
            }

            if (view != null) {
                val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
                if (toolbar != null) {
                    toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
                        override fun onMenuItemClick(item: MenuItem): Boolean {
                            menuItemOnClick(item)
                            return true
                        }
                    })
                }
            }

            if (view != null) {
                val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
                if (toolbar != null) {
                    toolbar.setBackgroundColor(resources.getColor(bgColor))
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (view != null) {
                    val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
                    toolbar?.navigationIcon = activity?.getDrawable(backRes)
                }
            } else {
                if (view != null) {
                    val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
                    if (toolbar != null) {
                        toolbar.setNavigationIcon(resources.getDrawable(backRes))
                    }
                }
            }
        }
    }

    //toolbar 背景色
    fun buildToolBarBg(view: View?, bgColor: Int) {
        // bgColor is a colour resource ID. Only the Toolbar view's background changes.
        if (bgColor <= 0) {
            return
        }

        if (view != null) {
            val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
            if (toolbar != null) {
                toolbar.setBackgroundColor(resources.getColor(bgColor))
            }
        }
    }

    //toolbar 中间标题，包括标题文案和颜色
    fun buildToolBarTitle(view: View?, title: String, titleColor: Int) {
        // A titleColor of 0 or less skips setting the title text too.
        if (titleColor <= 0) {
            return
        }

        if (view != null) {
            val titleTV = view.findViewById(R.id.gammToolbarTitle) as TextView?
            if (titleTV != null) {
                titleTV.text = title
            }
        }
        if (view != null) {
            val titleTV = view.findViewById(R.id.gammToolbarTitle) as TextView?
            if (titleTV != null) {
                titleTV.setTextColor(resources.getColor(titleColor))
            }
        }
    }

    //toolbar 右侧菜单
    fun buildToolBarMenu(view: View?, menu: Int) {
        // Inflates the menu and routes item clicks to menuItemOnClick. Repeated calls add
        // duplicate items, as noted above.
        if (menu <= 0) {
            return
        }

        if (view != null) {
            val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
            toolbar?.inflateMenu(menu)
        }

        if (view != null) {
            val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
            if (toolbar != null) {
                toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        menuItemOnClick(item)
                        return true
                    }
                })
            }
        }
    }

    /**
     * 自定义 Toolbar  start
     */
    fun buildToolBarBackTxt(view: View?, backTxt: String, backTxtColor: Int) {
        if (backTxtColor <= 0) {
            return
        }
        // Passing null makes the overload fall back to finishing safeRoot when the text is tapped.
        buildToolBarBackTxt(view, backTxt, backTxtColor, null)
    }

    //toolbar 左侧文字按钮
    fun buildToolBarBackTxt(
        view: View?,
        backTxt: String,
        backTxtColor: Int,
        listener: View.OnClickListener?
    ) {
        if (backTxtColor <= 0) {
            return
        }


        // Tapping the left text runs listener. Without a listener it finishes safeRoot, and does
        // nothing when safeRoot is null. The toolbar's navigation icon is not touched.
        if (view != null) {
            val titleTV = view.findViewById(R.id.gammToolbarTitleLeft) as TextView?
            if (titleTV != null) {
                titleTV.visibility = View.VISIBLE
            }
        }
        if (view != null) {
            val titleTV = view.findViewById(R.id.gammToolbarTitleLeft) as TextView?
            if (titleTV != null) {
                titleTV.text = backTxt
            }
        }
        if (view != null) {
            val titleTV = view.findViewById(R.id.gammToolbarTitleLeft) as TextView?
            if (titleTV != null) {
                titleTV.setTextColor(resources.getColor(backTxtColor))
            }
        }
        if (view != null) {
            val titleTV = view.findViewById(R.id.gammToolbarTitleLeft) as TextView?
            if (titleTV != null) {
                titleTV.setOnClickListener(listener ?: object : View.OnClickListener {
                    override fun onClick(v: View) {
                        safeRoot?.finish()
                    }
                })
            }
        }
    }

    //toolbar 左侧图标按钮
    fun buildToolBarBackBtn(view: View?, backRes: Int) {
        // Sets only the navigation icon and its click handler; the title and background are left
        // as they are.
        if (backRes <= 0) {
            return
        }


        if (view != null) {
            val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
            if (toolbar != null) {
                toolbar.setNavigationOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        navigationOnClick()
                    }
                })
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (view != null) {
                val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
                toolbar?.navigationIcon = activity?.getDrawable(backRes)
            }
        } else {
            if (view != null) {
                val toolbar = view.findViewById(R.id.gammToolbar) as Toolbar?
                if (toolbar != null) {
                    toolbar.setNavigationIcon(resources.getDrawable(backRes))
                }
            }
        }
    }

    /**
     * Uses the separate gammToolbarBtnLeft ImageView instead of the Toolbar navigation icon. Both
     * the left text and the left image finish safeRoot, and navigationOnClick is not used. All
     * three IDs must be positive.
     */
    fun buildToolBarWithBackTextAndIcon(
        view: View?,
        backTxt: String,
        backTxtColor: Int,
        title: String,
        titleColor: Int,
        backRes: Int
    ) {
        if (backTxtColor > 0 && titleColor > 0 && backRes > 0) {
            if (view != null) {
                val titleTV = view.findViewById(R.id.gammToolbarTitleLeft) as TextView?
                if (titleTV != null) {
                    titleTV.visibility = View.VISIBLE
                }
            }
            if (view != null) {
                val titleTV = view.findViewById(R.id.gammToolbarTitleLeft) as TextView?
                if (titleTV != null) {
                    titleTV.text = backTxt
                }
            }
            if (view != null) {
                val titleTV = view.findViewById(R.id.gammToolbarTitleLeft) as TextView?
                if (titleTV != null) {
                    titleTV.setTextColor(resources.getColor(backTxtColor))
                }
            }
            if (view != null) {
                val titleTV = view.findViewById(R.id.gammToolbarTitleLeft) as TextView?
                if (titleTV != null) {
                    titleTV.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            safeRoot?.finish()
                        }
                    })
                }
            }
            if (view != null) {
                val titleTV = view.findViewById(R.id.gammToolbarTitle) as TextView?
                if (titleTV != null) {
                    titleTV.text = title
                }
            }
            if (view != null) {
                val titleTV = view.findViewById(R.id.gammToolbarTitle) as TextView?
                if (titleTV != null) {
                    titleTV.setTextColor(resources.getColor(titleColor))
                }
            }
            if (view != null) {
                val backImageView = view.findViewById(R.id.gammToolbarBtnLeft) as ImageView?
                backImageView?.setImageResource(backRes)
            }
            if (view != null) {
                val backImageView = view.findViewById(R.id.gammToolbarBtnLeft) as ImageView?
                backImageView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        safeRoot?.finish()
                    }
                })
            }
        }
    }

    /**
     * rightBtn is a drawable resource shown in gammToolbarBtnRight, which is made visible. A null
     * listener leaves taps on it without an action.
     */
    fun buildToolBarRightBtn(
        view: View?,
        rightBtn: Int,
        listener: View.OnClickListener?
    ) {
        if (rightBtn <= 0) {
            return
        }

        if (view != null) {
            val backImageView = view.findViewById(R.id.gammToolbarBtnRight) as ImageView?
            backImageView?.setImageResource(rightBtn)
        }
        if (view != null) {
            val backImageView = view.findViewById(R.id.gammToolbarBtnRight) as ImageView?
            backImageView?.visibility = View.VISIBLE
        }
        if (view != null) {
            val backImageView = view.findViewById(R.id.gammToolbarBtnRight) as ImageView?
            backImageView?.setOnClickListener(listener)
        }
    }

    //    backTxtColor  titleColor  bgColor
    fun buildToolBarWithBackTextAndBg(
        view: View?,
        backTxt: String,
        backTxtColor: Int,
        title: String,
        titleColor: Int,
        bgColor: Int
    ) {
        // The background goes on the gammToolbarRoot RelativeLayout, not the Toolbar. No back icon
        // is set, and tapping the left text finishes safeRoot.
        if (titleColor > 0 && bgColor > 0 && backTxtColor > 0) {
            if (view != null) {
                val titleTV = view.findViewById(R.id.gammToolbarTitleLeft) as TextView?
                if (titleTV != null) {
                    titleTV.visibility = View.VISIBLE
                }
            }
            if (view != null) {
                val titleTV = view.findViewById(R.id.gammToolbarTitleLeft) as TextView?
                if (titleTV != null) {
                    titleTV.text = backTxt
                }
            }
            if (view != null) {
                val titleTV = view.findViewById(R.id.gammToolbarTitleLeft) as TextView?
                if (titleTV != null) {
                    titleTV.setTextColor(resources.getColor(backTxtColor))
                }
            }
            if (view != null) {
                val titleTV = view.findViewById(R.id.gammToolbarTitleLeft) as TextView?
                if (titleTV != null) {
                    titleTV.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            safeRoot?.finish()
                        }
                    })
                }
            }
            if (view != null) {
                val titleTV = view.findViewById(R.id.gammToolbarTitle) as TextView?
                if (titleTV != null) {
                    titleTV.text = title
                }
            }
            if (view != null) {
                val titleTV = view.findViewById(R.id.gammToolbarTitle) as TextView?
                if (titleTV != null) {
                    titleTV.setTextColor(resources.getColor(titleColor))
                }
            }
            if (view != null) {
                val toolbarRoot = view.findViewById(R.id.gammToolbarRoot) as RelativeLayout?
                toolbarRoot?.setBackgroundColor(resources.getColor(bgColor))
            }
        }
    }

    fun showCommonLoading() {
        // Shows the dialog only when ActivityChecker.checkActivity accepts the current activity;
        // otherwise the call does nothing.
        if (ActivityChecker.checkActivity(activity)) {
            loading.show()
        }
    }

    fun showCommonLoadingWithNoCancelable() {
        if (ActivityChecker.checkActivity(activity)) {
            loading.showWithOutCancelable()
        }
    }

    fun hideCommonLoading() {
        // Dismisses only while the fragment is added to its activity; after detachment the dialog
        // is left as it is.
        if (isAdded) {
            loading.dismiss()
        }
    }

    fun hideLoading() {
        // Does nothing until injectLoading has found a gammLoading view.
        if (gammLoading != null) {
            gammLoading?.visibility = View.GONE
        }
    }

    fun showLoading() {
        if (gammLoading != null) {
            gammLoading?.visibility = View.VISIBLE
        }
    }

    /**
     * Must run before showLoading or hideLoading can take effect. Passing null drops the stored
     * reference, so later show and hide calls do nothing.
     */
    fun injectLoading(view: View?) {
        if (view != null) {
            gammLoading = view.findViewById(R.id.gammLoading) as LinearLayout?
        } else {
            gammLoading = null
        }
    }

    /**
     * Explicit Java-style accessors that mirror the properties above; the JvmName renames on those
     * properties let both sets of names exist side by side.
     */
    fun getRootView(): View? = rootView
    fun setRootView(view: View?) { rootView = view }
    fun setBgResource(resource: Int) { bgResource = resource }
    fun getStatusBarHeight(): Int = statusBarHeight
}
