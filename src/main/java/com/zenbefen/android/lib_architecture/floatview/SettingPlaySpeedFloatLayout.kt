/*
 * A floating panel for choosing audio playback speed from four fixed rates. Construction inflates
 * the layout and wires the close icon and all four speed rows to the shared onClick. It then
 * simulates a click on the row that matches the player's current speed, so the player and the
 * highlight start out in agreement. Each speed branch writes its rate to the shared AudioPlayer
 * and marks only its own dot and label as selected. setParams must run before show, because show
 * dereferences the stored window params. The close icon swaps this panel back to the audio float.
 */
package com.zenbefen.android.lib_architecture.floatview

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_hogeview.view.audio.AudioPlayer

import app.audiofloat.FloatViewManager

/**
 * 浮动播放设置播放速度布局
 *
 */
class SettingPlaySpeedFloatLayout @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFloatLayout(mContext, attrs, defStyleAttr), View.OnClickListener {
    var enableDrag = true
    /**
     * Set only through setParams and null until then; show throws if it is still null.
     */
    private var layoutParams: WindowManager.LayoutParams? = null
    /**
     * The inner container that show and hide toggle; its layout params also supply viewWidth and
     * viewHeight.
     */
    private lateinit var view: View
    private val windowManager: WindowManager
    private val context: Context
    private val screenWidth: Int
    private val closeIcon: ImageView
    private val playSpeedText: TextView
    private val speed05Layout: LinearLayout
    private val speed1Layout: LinearLayout
    private val speed15Layout: LinearLayout
    private val speed2Layout: LinearLayout
    private val speed05Point: View
    private val speed05Text: TextView
    private val speed1Point: View
    private val speed1Text: TextView
    private val speed15Point: View
    private val speed15Text: TextView
    private val speed2Point: View
    private val speed2Text: TextView
    /**
     * Copied from the inner container's XML layout params at construction. They can therefore hold
     * the MATCH_PARENT or WRAP_CONTENT constants rather than pixel sizes.
     */
    var viewWidth: Int
    var viewHeight: Int

    init {
        context = mContext
        windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // Inflates with this layout as the attached root, so the findViewById calls below find the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.float_setting_play_speed_view, this)
        view = findViewById(R.id.ll_float_normal)
        closeIcon = findViewById(R.id.iv_close_set_speed)
        closeIcon.setOnClickListener(this)
        playSpeedText = findViewById(R.id.tv_play_speed)
        speed05Layout = findViewById(R.id.ll_0_5_speed)
        speed05Point = findViewById(R.id.vw_0_5_point)
        speed05Text = findViewById(R.id.tv_0_5_point)
        speed1Layout = findViewById(R.id.ll_1_speed)
        speed1Point = findViewById(R.id.vw_1_point)
        speed1Text = findViewById(R.id.tv_1_point)
        speed2Layout = findViewById(R.id.ll_2_speed)
        speed2Point = findViewById(R.id.vw_2_point)
        speed2Text = findViewById(R.id.tv_2_point)
        speed15Layout = findViewById(R.id.ll_1_5_speed)
        speed15Point = findViewById(R.id.vw_1_5_point)
        speed15Text = findViewById(R.id.tv_1_5_point)

        // All four rows and the close icon share one onClick, which chooses its branch by view id.
        speed05Layout.setOnClickListener(this)
        speed15Layout.setOnClickListener(this)
        speed1Layout.setOnClickListener(this)
        speed2Layout.setOnClickListener(this)
        // Exact float comparison works because 0.5, 1.5 and 2.0 are exact binary values. Any other
        // speed falls through to the 1x row, so a stored 1.25 is reset to 1.0. callOnClick runs
        // the same branch as a tap, which means it also writes the speed back to the player.
        var playSpeed = AudioPlayer.getInstance().getPlaySpeed()
        if (playSpeed==2.0f){
            speed2Layout.callOnClick()
        }else if (playSpeed==1.5f){
            speed15Layout.callOnClick()
        }else if (playSpeed==0.5f){
            speed05Layout.callOnClick()
        }else{
            speed1Layout.callOnClick()
        }
        // Reads the full display width in pixels from the default display.
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        screenWidth = outMetrics.widthPixels
        viewWidth = view.layoutParams.width
        viewHeight = view.layoutParams.height
    }

    /**
     * Pins the window to x = 0 and pushes the params to the window manager. This view must already
     * be attached through that window manager, or updateViewLayout throws.
     */
    override fun show() {
        view.visibility = View.VISIBLE
        layoutParams!!.x = 0
        windowManager.updateViewLayout(this, layoutParams)
    }

    /**
     * Only hides the inner container; the window stays attached and its params are left unchanged.
     */
    override fun hide() {
        view.visibility = View.GONE
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Closing replaces this panel: it removes the current float, then shows the audio
            // float. Finally it passes 1 to updateSpeed when the player state is true, and 2
            // otherwise.
            R.id.iv_close_set_speed -> {
                println("iv_close_set_speed：:AudioPlayer.getInstance().getPlayerState()${AudioPlayer.getInstance().getPlayerState()}")
                FloatViewManager.removeFloat()
                FloatViewManager.showAudioFloat(context)
                FloatViewManager.showFloat()
                if (AudioPlayer.getInstance().getPlayerState()){
                    FloatViewManager.updateSpeed(1)
                }else{
                    FloatViewManager.updateSpeed(2)
                }
            }
            // Every speed branch follows the same steps: set the player speed, set the header
            // text, give the selected drawable and color to one dot and label pair, and give the
            // unselected ones to the other three. Adding a speed means adding a row and updating
            // every branch.
            R.id.ll_0_5_speed -> {
                AudioPlayer.getInstance().setPlaySpeed(0.5f)
                playSpeedText.text = "0.5X"
                speed05Point.setBackgroundResource(R.drawable.shape_select_play_speed_round)
                speed05Text.setTextColor(resources.getColor(R.color.select_set_play_speed_bg))
                speed1Point.setBackgroundResource(R.drawable.shape_unselect_play_speed_round)
                speed1Text.setTextColor(resources.getColor(R.color.dialog_version_update_detail_title_text_color))
                speed15Point.setBackgroundResource(R.drawable.shape_unselect_play_speed_round)
                speed15Text.setTextColor(resources.getColor(R.color.dialog_version_update_detail_title_text_color))
                speed2Point.setBackgroundResource(R.drawable.shape_unselect_play_speed_round)
                speed2Text.setTextColor(resources.getColor(R.color.dialog_version_update_detail_title_text_color))
            }
            R.id.ll_1_speed -> {
                AudioPlayer.getInstance().setPlaySpeed(1.0f)
                playSpeedText.text = "1.0X"
                speed05Point.setBackgroundResource(R.drawable.shape_unselect_play_speed_round)
                speed05Text.setTextColor(resources.getColor(R.color.dialog_version_update_detail_title_text_color))
                speed1Point.setBackgroundResource(R.drawable.shape_select_play_speed_round)
                speed1Text.setTextColor(resources.getColor(R.color.select_set_play_speed_bg))
                speed15Point.setBackgroundResource(R.drawable.shape_unselect_play_speed_round)
                speed15Text.setTextColor(resources.getColor(R.color.dialog_version_update_detail_title_text_color))
                speed2Point.setBackgroundResource(R.drawable.shape_unselect_play_speed_round)
                speed2Text.setTextColor(resources.getColor(R.color.dialog_version_update_detail_title_text_color))
            }
            R.id.ll_1_5_speed -> {
                AudioPlayer.getInstance().setPlaySpeed(1.5f)

                playSpeedText.text = "1.5X"
                speed05Point.setBackgroundResource(R.drawable.shape_unselect_play_speed_round)
                speed05Text.setTextColor(resources.getColor(R.color.dialog_version_update_detail_title_text_color))
                speed1Point.setBackgroundResource(R.drawable.shape_unselect_play_speed_round)
                speed1Text.setTextColor(resources.getColor(R.color.dialog_version_update_detail_title_text_color))
                speed15Point.setBackgroundResource(R.drawable.shape_select_play_speed_round)
                speed15Text.setTextColor(resources.getColor(R.color.select_set_play_speed_bg))
                speed2Point.setBackgroundResource(R.drawable.shape_unselect_play_speed_round)
                speed2Text.setTextColor(resources.getColor(R.color.dialog_version_update_detail_title_text_color))
            }
            R.id.ll_2_speed -> {
                AudioPlayer.getInstance().setPlaySpeed(2.0f)

                // The header shows "2X", unlike the one-decimal labels used in the other branches.
                playSpeedText.text = "2X"
                speed05Point.setBackgroundResource(R.drawable.shape_unselect_play_speed_round)
                speed05Text.setTextColor(resources.getColor(R.color.dialog_version_update_detail_title_text_color))
                speed1Point.setBackgroundResource(R.drawable.shape_unselect_play_speed_round)
                speed1Text.setTextColor(resources.getColor(R.color.dialog_version_update_detail_title_text_color))
                speed15Point.setBackgroundResource(R.drawable.shape_unselect_play_speed_round)
                speed15Text.setTextColor(resources.getColor(R.color.dialog_version_update_detail_title_text_color))
                speed2Point.setBackgroundResource(R.drawable.shape_select_play_speed_round)
                speed2Text.setTextColor(resources.getColor(R.color.select_set_play_speed_bg))
            }
            else ->{

            }
        }
    }

    /**
     * Keeps the caller's object by reference, so forcing x to 0 here and in show changes that same
     * instance. A null argument throws at the !! dereference.
     */
    override fun setParams(layoutParams: WindowManager.LayoutParams?) {
        this.layoutParams = layoutParams
        this.layoutParams!!.x = 0
    }
}
