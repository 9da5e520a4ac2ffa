/*
 * Extends the base video player with a volume/brightness/speed/scale control bar and a header
 * "more" menu and TV cast button. onViewCreated builds two ActionMenuView rows and routes their
 * clicks through onActionClick. That method opens lazily created seekbar popups or SelectMenu
 * dialogs. Each popup shares one Timer that auto-dismisses it 2.5 s after the last interaction,
 * unless its seekbar is being dragged. showControls and exitFullscreen swap which row is visible,
 * the progress bar layout and the header top padding. The moreLink map, set by setScreenPlay or
 * setMenuMoreLink, decides whether the more button shows and can ask for status-bar padding.
 */
package com.zenbefen.android.lib_hogeview.view.player

import ui.display.SystemUiDelegate
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.appcompat.content.res.AppCompatResources
import com.zenbefen.android.lib_hogeview.R
import video.player.AdShowRecorder
import video.player.PlayerBean
import video.player.SelectMenu
import p7.TvUtil
import app.util.AppContext
import app.util.SystemUtil2
import app.util.gone
import app.util.visible
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask

/**
 * Player view that requires the base class to call onViewCreated before any menu, popup or
 * fullscreen method, since the lateinit views and layout params are assigned there.
 */
class HgVideoPlayer : BaseVideoPlayer {

    /**
     * Link data for the header more menu; a non-empty map is what makes headerMenuMore visible,
     * and its "isLeaveStatusBarHeight" entry feeds setLeaveStatusBarHeight.
     */
    var moreLink: MutableMap<String, Any> = LinkedHashMap()
        private set
    /**
     * Single Timer shared by both popups' dismiss tasks; created lazily in showPopupWithTimer and
     * cancelled and nulled on detach.
     */
    private var refreshTimer: Timer? = null
    /**
     * Pending dismiss tasks, kept so a new interaction can cancel the old countdown before
     * scheduling a fresh one.
     */
    private var volumeDismissTask: AutoDismissTask? = null
    private var brightDismissTask: AutoDismissTask? = null
    private lateinit var smallScreenParams: RelativeLayout.LayoutParams
    private lateinit var fullScreenParams: RelativeLayout.LayoutParams
    /**
     * Menu sets used to build the two action rows; they are read only once, in onViewCreated.
     */
    private lateinit var smallScreenMenus: Array<ActionMenuView.MenuType>
    private lateinit var fullScreenMenus: Array<ActionMenuView.MenuType>

    private lateinit var playerHeaderMenuTv: ImageView
    private lateinit var headerMenuMore: ImageView
    private lateinit var mDialogVolumeProgressBar: VerticalSeekbar
    private lateinit var mDialogBrightProgress: VerticalSeekbar
    /**
     * Lazily built on first use and then reused, so their listeners are attached only once.
     */
    private var scaleMenu: SelectMenu? = null
    private var speedMenu: SelectMenu? = null
    private var volumePopup: PlayerPopup? = null
    private var brightPopup: PlayerPopup? = null
    /**
     * Row shown while not fullscreen; fullScreenActions is the row shown in landscape fullscreen.
     */
    private var smallScreenActions: ActionMenuView? = null
    var fullScreenActions: ActionMenuView? = null
    /**
     * True while the user drags the matching seekbar; AutoDismissTask reads these to leave the
     * popup open.
     */
    private var volumeTracking = false
    private var brightTracking = false
    /**
     * Whether the TV cast button may be shown; recomputed on every setScreenPlay and consulted by
     * setAllControlsVisible.
     */
    private var showTvMenu = true

    constructor(context: Context) : super(context)

    override fun getLayoutRes(): Int {
        return R.layout.video_player_layout
    }

    /**
     * Runs once the layout is inflated; the order matters because both rows must exist before
     * initLayoutParams and before bindMenuClickListeners attaches their click handlers.
     */
    override fun onViewCreated(rootView: View) {
        headerMenuMore = findViewById(R.id.player_header_menu_more)
        playerHeaderMenuTv = findViewById(R.id.player_header_menu_tv)
        smallScreenMenus = arrayOf(
            ActionMenuView.MenuType.MENU_VOLUME,
            ActionMenuView.MenuType.MENU_FULLSCREEN
        )
        fullScreenMenus = arrayOf(
            ActionMenuView.MenuType.MENU_VOLUME,
            ActionMenuView.MenuType.MENU_BRIGHT,
            ActionMenuView.MenuType.MENU_SCREEN,
            ActionMenuView.MenuType.MENU_SPEED
        )
        // Each row is filled from its menu array, and the fullscreen row gets labels and larger
        // sizes through the isFullScreen flag.
        smallScreenActions = ActionMenuView(context)
        addMenuItems(smallScreenActions!!, smallScreenMenus)
        fullScreenActions = ActionMenuView(context)
        addMenuItems(fullScreenActions!!, fullScreenMenus, true)
        // Both rows live in the same actionsLayout; only visibility decides which one the user
        // sees.
        smallScreenActions?.let {
            it.visibility = View.VISIBLE
            actionsLayout.addView(it)
        }
        fullScreenActions?.let {
            it.visibility = View.GONE
            actionsLayout.addView(it)
        }
        initLayoutParams()
        bindMenuClickListeners()
    }

    /**
     * The base handler runs first; then only the four popup or menu actions are handled here, and
     * any other id, such as fullscreen, is left to the base class.
     */
    override fun onActionClick(v: View?) {
        super.onActionClick(v)
        if (null == v) return
        when (v.id) {
            R.id.player_action_volume -> showVolumePopup(v)
            R.id.player_action_bright -> showBrightPopup(v)
            R.id.player_action_speed -> showSpeedMenu()
            R.id.player_action_screen -> showScaleMenu()
        }
    }

    /**
     * Shows the controls and applies the fullscreen header padding. In vertical mode neither
     * action row is shown; in landscape the fullscreen row appears and the progress bar moves
     * above the play button.
     */
    override fun showControls() {
        super.showControls()
        setLeaveStatusBarHeight(true)
        smallScreenActions?.visibility = View.GONE
        if (isVertical) {
            fullScreenActions?.visibility = View.GONE
        } else {
            fullScreenActions?.visibility = View.VISIBLE
            progressLayout.layoutParams = fullScreenParams
        }
    }

    /**
     * Restores the small-screen row, the status-bar header padding and the inline progress bar
     * layout.
     */
    override fun exitFullscreen() {
        super.exitFullscreen()
        setLeaveStatusBarHeight(false)
        smallScreenActions?.visibility = View.VISIBLE
        fullScreenActions?.visibility = View.GONE
        progressLayout.layoutParams = smallScreenParams
    }

    /**
     * Stops the cast session before the base class handles leaving DLNA.
     */
    override fun onDlnaQuit() {
        airPlayUtil?.stop()
        super.onDlnaQuit()
    }

    /**
     * Cancels every pending dismiss task by cancelling the shared Timer; a later popup interaction
     * creates a new Timer.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        refreshTimer?.cancel()
        refreshTimer = null
    }

    /**
     * Adjusts header items after the base class has set the three layers' visibility.
     */
    override fun setAllControlsVisible(backV: Int, headV: Int, foreV: Int) {
        super.setAllControlsVisible(backV, headV, foreV)
        // While the screen is locked, only the base class's visibility is applied and none of
        // these header overrides.
        if (isScreenLock) return
        val isFullScreen = isFullScreen()
        // Small screen: the header stays visible for a fixed back button (unless back is hidden)
        // or for a fixed more button that has links. The TV button follows the back layer's
        // visibility, backV.
        if (!isFullScreen) {
            if (isFixedBack && backStatus != PlayerBackStatus.HIDDEN) {
                visible(headerLayout)
                visible(headerActionBack)
                setFixedBackStyle()
            }
            if (isFixedMore && moreLink.isNotEmpty()) {
                visible(headerLayout)
                visible(headerMenuMore)
            }
            if (showTvMenu) {
                playerHeaderMenuTv.visibility = backV
            }
        } else {
            // Fullscreen: back is always shown, more only when links exist, and the fixed back
            // style is turned off.
            visible(headerActionBack)
            if (moreLink.isNotEmpty()) {
                visible(headerMenuMore)
            }
            if (isFixedBack) {
                setFixedBackStyle(false)
            }
            if (showTvMenu) {
                visible(playerHeaderMenuTv)
            }
        }
    }

    /**
     * Replaces the link map and the more button's action, then reapplies the non-fullscreen header
     * padding so a new "isLeaveStatusBarHeight" entry takes effect.
     */
    fun setMenuMoreLink(link: MutableMap<String, Any>, action: () -> Unit) {
        moreLink = link
        headerMenuMore.setOnClickListener { action.invoke() }
        setLeaveStatusBarHeight(false)
    }

    /**
     * Pulls the links and the TV flag from the bean. The TV button is shown only if the bean
     * allows it and TvUtil reports support, and clicking it casts the bean's url through
     * airPlayUtil.
     */
    override fun setScreenPlay(playBean: PlayerBean) {
        super.setScreenPlay(playBean)
        moreLink = playBean.links
        headerMenuMore.visibility = if (moreLink.isNotEmpty()) View.VISIBLE else View.GONE
        showTvMenu = playBean.isTvEnabled && TvUtil.isSupported()
        if (showTvMenu) {
            visible(playerHeaderMenuTv)
            playerHeaderMenuTv.setOnClickListener { airPlayUtil?.play(playBean.url) }
        } else {
            gone(playerHeaderMenuTv)
        }
    }

    /**
     * Stores the array only; the rows built in onViewCreated are not rebuilt here.
     */
    fun setSmallScreenMenus(menus: Array<ActionMenuView.MenuType>) {
        smallScreenMenus = menus
    }

    fun setFullScreenMenus(menus: Array<ActionMenuView.MenuType>) {
        fullScreenMenus = menus
    }

    /**
     * Appends one item per menu type in array order; an empty array adds nothing.
     */
    fun addMenuItems(menuActions: ActionMenuView, menus: Array<ActionMenuView.MenuType>, isFullScreen: Boolean = false) {
        if (menus.isNotEmpty()) {
            // Fullscreen items use 14 dp text and a 15 dp right margin with a text label;
            // small-screen items use 10 dp and 8 dp and an empty label. The fullscreen toggle
            // never gets a label.
            val maxHeight = if (isFullScreen) 14 else 10
            val padding = if (isFullScreen) 15 else 8
            for (menu in menus) {
                when (menu) {
                    ActionMenuView.MenuType.MENU_VOLUME -> menuActions.addMenuItem(
                        menu,
                        R.drawable.player_icon_volume,
                        if (isFullScreen) "音量" else "",
                        textSizeDp = maxHeight,
                        rightMarginDp = padding
                    )
                    ActionMenuView.MenuType.MENU_BRIGHT -> menuActions.addMenuItem(
                        menu,
                        R.drawable.player_icon_light,
                        if (isFullScreen) "亮度" else "",
                        textSizeDp = maxHeight,
                        rightMarginDp = padding
                    )
                    ActionMenuView.MenuType.MENU_SCREEN -> menuActions.addMenuItem(
                        menu,
                        R.drawable.player_icon_screen,
                        if (isFullScreen) "画面尺寸" else "",
                        textSizeDp = maxHeight,
                        rightMarginDp = padding
                    )
                    ActionMenuView.MenuType.MENU_SPEED -> menuActions.addMenuItem(
                        menu,
                        R.drawable.player_icon_speed,
                        if (isFullScreen) "倍速" else "",
                        textSizeDp = maxHeight,
                        rightMarginDp = padding
                    )
                    ActionMenuView.MenuType.MENU_FULLSCREEN -> menuActions.addMenuItem(
                        menu,
                        R.drawable.player_icon_full_screen,
                        textSizeDp = maxHeight,
                        rightMarginDp = padding
                    )
                }
            }
        }
    }

    /**
     * Sets the header's top padding only when padding is requested; otherwise the padding is left
     * as it was. With isFullScreen it uses 10 dp (30 px at density 3), otherwise the status bar
     * height.
     */
    private fun setLeaveStatusBarHeight(isFullScreen: Boolean) {
        // The link entry counts as true for Boolean true, the strings "yes" and "1", or the Int 1;
        // the field isLeaveStatusBarHeight alone also enables it.
        val leaveStatusBarHeight = moreLink["isLeaveStatusBarHeight"] == true
                || moreLink["isLeaveStatusBarHeight"] == "yes"
                || moreLink["isLeaveStatusBarHeight"] == "1"
                || moreLink["isLeaveStatusBarHeight"] == 1
                || isLeaveStatusBarHeight
        if (leaveStatusBarHeight) {
            val headerHeight = if (isFullScreen) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics
            ).toInt() else SystemUtil2.getStatusBarHeight()
            headerLayout.setPadding(
                headerLayout.paddingLeft,
                headerHeight,
                headerLayout.paddingRight,
                headerLayout.paddingBottom
            )
        }
    }

    /**
     * Builds the two progress bar layouts swapped by showControls and exitFullscreen.
     */
    private fun initLayoutParams() {
        // Fullscreen: full width, stacked above the play button with a 15 dp bottom margin.
        fullScreenParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        val params1 = fullScreenParams
        params1.addRule(RelativeLayout.ALIGN_PARENT_START)
        params1.addRule(RelativeLayout.ALIGN_PARENT_END)
        params1.addRule(RelativeLayout.ABOVE, R.id.player_controller_play)
        params1.bottomMargin = AppContext.dpToPx(15)
        // Small screen: vertically aligned with the play button and squeezed between it and the
        // actions row.
        smallScreenParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        val params2 = smallScreenParams
        params2.addRule(RelativeLayout.ALIGN_TOP, R.id.player_controller_play)
        params2.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.player_controller_play)
        params2.addRule(RelativeLayout.START_OF, R.id.player_controller_actions)
        params2.addRule(RelativeLayout.END_OF, R.id.player_controller_play)
        params2.bottomMargin = 0
    }

    /**
     * Builds the volume popup: a 38 by 126 dp window holding one vertical seekbar.
     */
    private fun initVolumePopup() {
        val contentView =
            LayoutInflater.from(mContext).inflate(R.layout.player_dialog_seekbar, null)
        mDialogVolumeProgressBar = contentView.findViewById(R.id.dialog_seekbar)
        mDialogVolumeProgressBar.thumb = AppCompatResources.getDrawable(mContext, R.drawable.player_seek_thumb)
        volumePopup = PlayerPopup(
            mContext, contentView, AppContext.dpToPx(38), AppContext.dpToPx(126)
        )
        // Max comes from AdShowRecorder, so progress is in the same units as getVolume and
        // setVolume.
        mDialogVolumeProgressBar.max = AdShowRecorder.getInstance().getMaxVolume(mContext)
        // The fromUser flag is ignored. A programmatic progress set, such as the posted one in
        // showVolumePopup, also writes the volume back and refreshes the mute icon.
        mDialogVolumeProgressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                updateVolumeIcon(progress)
                AdShowRecorder.getInstance().setVolume(mContext, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                cancelPopupTimer(volumePopup)
                volumeTracking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                showPopupWithTimer(volumePopup)
                volumeTracking = false
            }
        })
    }

    /**
     * Same structure as the volume popup, but progress is written straight to AdShowRecorder's
     * brightness and no icon changes.
     */
    private fun initBrightPopup() {
        val contentView =
            LayoutInflater.from(mContext).inflate(R.layout.player_dialog_seekbar, null)
        mDialogBrightProgress = contentView.findViewById(R.id.dialog_seekbar)
        mDialogBrightProgress.thumb = AppCompatResources.getDrawable(mContext, R.drawable.player_seek_thumb)
        brightPopup = PlayerPopup(
            mContext, contentView, AppContext.dpToPx(38), AppContext.dpToPx(126)
        )
        mDialogBrightProgress.max = 255
        mDialogBrightProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                AdShowRecorder.getInstance().setBrightness(mContext, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                cancelPopupTimer(brightPopup)
                brightTracking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                showPopupWithTimer(brightPopup)
                brightTracking = false
            }
        })
    }

    // Rotation 3 is a 270-degree landscape; the popup is shifted to the other side there.
    private fun getPopupXOffset(view: View, popWindow: PlayerPopup?): Int {
        // Fullscreen horizontal shift. For example, with a 40 px anchor and a 100 px popup, it is
        // 20 + 40 = 60 px left of the anchor in normal rotation. With rotation 3 the popup is
        // moved 20 px to the right.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return if (3 == wm.defaultDisplay.rotation) {
            -view.width / 2
        } else {
            view.width / 2 + if (popWindow == null) 0 else (popWindow.width / 2.5).toInt()
        }
    }

    /**
     * Matches by reference against the two popup fields, so the task cancelled is the one
     * belonging to the popup passed in.
     */
    private fun cancelPopupTimer(popup: PlayerPopup?) {
        if (popup == volumePopup) {
            volumeDismissTask?.cancel()
        }
        if (popup == brightPopup) {
            brightDismissTask?.cancel()
        }
    }

    // Restarts the auto-dismiss countdown of the given popup.
    private fun showPopupWithTimer(popup: PlayerPopup?) {
        cancelPopupTimer(popup)
        // A TimerTask cannot be scheduled twice, so a new AutoDismissTask is made for every
        // restart after the old one is cancelled.
        if (refreshTimer == null) refreshTimer = Timer()
        if (popup == volumePopup) {
            volumeDismissTask = AutoDismissTask(volumePopup)
            refreshTimer?.schedule(volumeDismissTask!!, 2500)
        }
        if (popup == brightPopup) {
            brightDismissTask = AutoDismissTask(brightPopup)
            refreshTimer?.schedule(brightDismissTask!!, 2500)
        }
    }

    /**
     * Reads the current volume first, creates the popup on first use, and shows it only if it is
     * not already open. The progress is then synced and the dismiss countdown restarted.
     */
    private fun showVolumePopup(anchorView: View) {
        var volume = AdShowRecorder.getInstance().getVolume(mContext)
        if (volumePopup == null) initVolumePopup()
        if (!volumePopup!!.isShowing) {
            val location = IntArray(2)
            anchorView.getLocationOnScreen(location)
            // Outside fullscreen, x centres the popup over the anchor: a 100 px popup over a 40 px
            // anchor goes (100 − 40) / 2 = 30 px left. The y value subtracts the popup height so
            // its bottom meets the anchor's top.
            volumePopup?.showAtLocation(
                anchorView,
                Gravity.NO_GRAVITY,
                location[0] - if (isFullScreen()) getPopupXOffset(anchorView, volumePopup) else (volumePopup!!.width - anchorView.width) / 2,
                location[1] - volumePopup!!.height
            )
            volumePopup!!.showAtLocation(anchorView, Gravity.TOP, 0, 0)
        }
        // Posted so the seekbar is updated on the UI thread after the popup is shown.
        mDialogVolumeProgressBar.post { mDialogVolumeProgressBar.progress = volume }
        showPopupWithTimer(volumePopup)
    }

    /**
     * Brightness counterpart of showVolumePopup, with the same lazy creation, placement and 2.5 s
     * dismiss timer.
     */
    private fun showBrightPopup(anchorView: View) {
        var bright = AdShowRecorder.getInstance().getBrightness(mContext)
        if (brightPopup == null) initBrightPopup()
        if (!brightPopup!!.isShowing) {
            val location = IntArray(2)
            anchorView.getLocationOnScreen(location)
            brightPopup?.showAtLocation(
                anchorView,
                Gravity.NO_GRAVITY,
                location[0] - if (isFullScreen()) getPopupXOffset(anchorView, brightPopup) else (brightPopup!!.width - anchorView.width) / 2,
                location[1] - brightPopup!!.height
            )
            brightPopup!!.showAtLocation(anchorView, Gravity.TOP, 0, 0)
        }
        mDialogBrightProgress.post { mDialogBrightProgress.progress = bright }
        showPopupWithTimer(brightPopup)

    }

    /**
     * Maps the stored scale to its row in the scale menu; an unknown value selects row 2, "100%".
     */
    private fun getScreenScalePos(): Int {
        val scaleSize = AdShowRecorder.getInstance().screenScale
        return when (scaleSize) {
            PlayerScale.SCALE_SIZE_50 -> 0
            PlayerScale.SCALE_SIZE_75 -> 1
            PlayerScale.SCALE_SIZE_100 -> 2
            PlayerScale.SCALE_SIZE_FULL -> 3
            else -> 2
        }
    }

    /**
     * Maps the player's speed to a menu row by exact float match. Any other speed, or no
     * videoPlayer, selects row 3, "1.0x"; for example 0.5f gives 3.
     */
    private fun getSpeedSelectPos(): Int {
        val speed = videoPlayer?.getSpeed()
        return when {
            speed == 2f -> 0
            speed == 1.5f -> 1
            speed == 1.25f -> 2
            speed == 1f -> 3
            speed == 0.75f -> 4
            else -> 3
        }
    }

    /**
     * Item positions must stay in the same order as the labels and as getSpeedSelectPos, since all
     * three index the same list.
     */
    private fun showSpeedMenu() {
        if (speedMenu == null) {
            speedMenu = SelectMenu()
            speedMenu!!.setItems(listOf("2.0x", "1.5x", "1.25x", "1.0x", "0.75x"))
            speedMenu!!.setOnItemSelectListener(object : SelectMenu.OnItemSelectListener {
                override fun onItemSelected(view: View, position: Int) {
                    when (position) {
                        0 -> videoPlayer?.setSpeed(2.0f)
                        1 -> videoPlayer?.setSpeed(1.5f)
                        2 -> videoPlayer?.setSpeed(1.25f)
                        3 -> videoPlayer?.setSpeed(1f)
                        4 -> videoPlayer?.setSpeed(0.75f)
                    }
                    speedMenu!!.setSelectedIndex(position)
                    speedMenu!!.dismiss()
                }
            })
        }
        // The highlighted row is refreshed from the player each time, so speed changes made
        // elsewhere are shown.
        speedMenu!!.setSelectedIndex(getSpeedSelectPos())
        speedMenu!!.show(mContext)
    }

    /**
     * Scale menu with the same pattern; positions 0 to 3 must match getScreenScalePos.
     */
    private fun showScaleMenu() {
        if (scaleMenu == null) {
            scaleMenu = SelectMenu()
            scaleMenu!!.setItems(listOf("50%", "75%", "100%", "满屏"))
            scaleMenu!!.setOnItemSelectListener(object : SelectMenu.OnItemSelectListener {
                override fun onItemSelected(view: View, position: Int) {
                    when (position) {
                        0 -> setPlayerScale(PlayerScale.SCALE_SIZE_50)
                        1 -> setPlayerScale(PlayerScale.SCALE_SIZE_75)
                        2 -> setPlayerScale(PlayerScale.SCALE_SIZE_100)
                        3 -> setPlayerScale(PlayerScale.SCALE_SIZE_FULL)
                    }
                    scaleMenu!!.setSelectedIndex(position)
                    scaleMenu!!.dismiss()

                }
            })
        }
        scaleMenu!!.setSelectedIndex(getScreenScalePos())
        scaleMenu!!.show(mContext)
    }

    /**
     * Both rows forward to onActionClick, so one handler serves small-screen and fullscreen items
     * alike.
     */
    private fun bindMenuClickListeners() {
        //绑定click事件
        smallScreenActions?.setOnMenuClick { v -> onActionClick(v) }
        fullScreenActions?.setOnMenuClick { v -> onActionClick(v) }
    }

    /**
     * Progress 0 or below shows the mute icon on both rows' volume item; any positive value
     * restores the normal icon.
     */
    private fun updateVolumeIcon(volume: Int) {
        if (volume <= 0) {
            smallScreenActions?.setMenuIcon(ActionMenuView.MenuType.MENU_VOLUME, R.drawable.player_icon_mute)
            fullScreenActions?.setMenuIcon(ActionMenuView.MenuType.MENU_VOLUME, R.drawable.player_icon_mute)
        } else {
            smallScreenActions?.setMenuIcon(ActionMenuView.MenuType.MENU_VOLUME, R.drawable.player_icon_volume)
            fullScreenActions?.setMenuIcon(ActionMenuView.MenuType.MENU_VOLUME, R.drawable.player_icon_volume)
        }
    }

    /**
     * Popup window sized in pixels, where a negative size means wrap content. It is focusable and
     * closes on an outside touch, with a transparent background and the system UI hidden.
     */
    inner class PlayerPopup(
        context: Context, contentView: View,
        width: Int, height: Int
    ) : PopupWindow(context) {

        init {
            this.height = if (height < 0) ViewGroup.LayoutParams.WRAP_CONTENT else height
            this.width = if (width < 0) ViewGroup.LayoutParams.WRAP_CONTENT else width
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setContentView(contentView)
            SystemUiDelegate().hideSystemUi(popupWindow = this)
        }
    }

    /**
     * Runs on the Timer's thread, so the dismiss is posted to this view's UI thread.
     */
    inner class AutoDismissTask constructor(private val popup: PlayerPopup?) : TimerTask() {

        override fun run() {
            // Skip dismissing while the user is still dragging the popup's seekbar.
            if (null != popup
                && (volumePopup == popup && !volumeTracking
                        || brightPopup == popup && !brightTracking)
            ) {
                // isShowing is checked again on the UI thread because the popup may have closed
                // after the task fired.
                post {
                    if (popup.isShowing) {
                        popup.dismiss()
                    }
                }
            }
        }
    }
}
