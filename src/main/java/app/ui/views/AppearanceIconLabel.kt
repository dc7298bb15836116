/*
 * Horizontal chip that shows the share watermark icon beside a lowercased name, colored for a
 * ThemeVariant. Each constructor inflates the binding, optionally stores the variant, then calls
 * setupViews, which runs applyAppearance. The variant must be set before that call because it is
 * read only there. applyAppearance sizes the icon, widens the direct Space children, styles the
 * text and draws a stroked background with padding.
 */
package app.ui.views

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import androidx.core.content.ContextCompat.getColor
import app.theme.FontSizeSettings
import com.velmerel.view.share.ShareScreens
import com.velmerel.view.share.ThemeVariant
import databinding.AppearanceLabelBinding
import designsystem.R
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import units.TextSizeUtils

class AppearanceIconLabel : LinearLayout {
    private val binding:AppearanceLabelBinding
    /**
     * Defaults to Light; since it is read only during construction, assigning it later would not
     * restyle the view.
     */
    private  var appearance: ThemeVariant = ThemeVariant.Light

    constructor(context: Context) : super(context) {
        binding = AppearanceLabelBinding.inflate(LayoutInflater.from(context), this)
        setupViews()
    }

    constructor(context: Context, appearanceParam: ThemeVariant) : super(context) {
        binding = AppearanceLabelBinding.inflate(LayoutInflater.from(context), this)
        appearance = appearanceParam
        setupViews()
    }

    private fun applyAppearance() {
        val resources = context.resources
        val iconSizePx = resources.getDimensionPixelSize(R.dimen.appearance_icon_size)

        // decodeResource returns null for resources it cannot decode as a bitmap, such as vector
        // drawables; the else branch then shows the resource unrounded.
        val bitmap = BitmapFactory.decodeResource(resources, ShareScreens.getWatermarkIconResId())
        if (bitmap != null) {
            binding.icon.setImageDrawable(
                RoundedBitmapDrawableFactory.create(resources, bitmap).apply {
                    // Scale the corner radius from the icon size to the bitmap's size
                    cornerRadius = resources.getDimension(R.dimen.appearance_icon_corner_radius) * bitmap.width / iconSizePx
                    // This replaces the scaled radius with half the bitmap's smaller side, making
                    // the icon a circle; for example a 12px radius, 48px icon and 192px bitmap
                    // first give 48px.
                    setCircular(true)
                }
            )
        } else {
            binding.icon.setImageResource(ShareScreens.getWatermarkIconResId())
        }

        // Reassigning layoutParams triggers a new layout pass with the square size.
        binding.icon.layoutParams = binding.icon.layoutParams.apply {
            width = iconSizePx
            height = iconSizePx
        }
        // Set the width of the spacers
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            if (child is Space) {
                child.layoutParams = child.layoutParams.apply {
                    width = resources.getDimensionPixelSize(R.dimen.appearance_space_width)
                }
            }
        }

        // Text styling
        binding.appearanceName.setTextColor(getColor(context, appearance.getContentColor()))
        // The user's font-size setting passes through TextSizeUtils.getScaledSize and is applied
        // in sp, so the system font scale also applies.
        binding.appearanceName.setTextSize(COMPLEX_UNIT_SP,
            TextSizeUtils.getScaledSize(FontSizeSettings().getSettings().fontSize)
        )
        binding.appearanceName.maxLines = 1

        // Background chip
        background =
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = resources.getDimension(
                    R.dimen.tag_corner_radius
                )
                // The fill follows the variant while the stroke keeps the fixed separator color.
                setColor(getColor(context, appearance.getSurfaceColor()))
                setStroke(
                    resources.getDimensionPixelSize(
                        R.dimen.app_separator_thickness
                    ), getColor(context, R.color.app_separator)
                )
            }
        // Horizontal and vertical padding of the chip
        val hp = resources.getDimensionPixelSize(R.dimen.appearance_label_horizontal_padding)
        val vp = resources.getDimensionPixelSize(R.dimen.appearance_label_vertical_padding)
        setPaddingRelative(hp, vp, hp, vp)
    }

    private fun setupViews() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Only the inflated text is lowercased; text set later keeps its case.
        binding.appearanceName.text = binding.appearanceName.text.toString().lowercase()
        applyAppearance()
    }
}
