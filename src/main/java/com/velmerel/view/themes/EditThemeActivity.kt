/*
 * Lets the user edit a theme on a live preview of a quote drawn over a background, then save it.
 * onCreate binds the views, wires the controls, applies light or dark styling and finally calls
 * loadTheme, which fetches the theme to edit and redraws the preview. The field themeLoad is the
 * single shared state: every control, colour dialog and activity result replaces it with a
 * modified copy and calls loadTheme again, so the preview always reflects it. Background images
 * come from the gallery, after the storage permission, or from the Unsplash picker; each is
 * written to internal storage and its path is stored in the theme. Save either captures the
 * preview container as a bitmap, when an image is shown, or stores the theme directly, and then
 * finishes with RESULT_OK.
 */
package com.velmerel.view.themes

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat
import androidx.palette.graphics.Palette

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.OnColorSelectedListener
import com.google.android.material.snackbar.Snackbar
import app.transition.BaseActivity
import com.velmerel.facts.R
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.AppDataManager
import com.velmerel.managers.FontsManager
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.MixpanelManager
import com.velmerel.managers.QuotesManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemeManager
import app.themes2.ThemeRepository
import app.utils.AppConstants
import app.widgets.toTheme
import com.velmerel.managers.UnsplashManager
import com.velmerel.model.Theme
import com.velmerel.utils.ColorUtils
import com.velmerel.utils.FileChooserUtils
import com.velmerel.utils.customviews.ZoomImageView
import com.velmerel.view.themes.unsplash.UnsplashPickerActivity
import com.unsplash.pickerandroid.photopicker.data.UnsplashPhoto

/**
 * Actividad donde el usuario puede crear temas personalizados
 */
class EditThemeActivity:BaseActivity(){

    /**
     * Request codes that onActivityResult uses to tell results apart; PICK_IMAGE_REQUEST is also
     * the request code for the storage permission, so it reaches onRequestPermissionsResult too.
     */
    val PICK_IMAGE_REQUEST=1
    val PREMIUM_PURCHASED=2
    val RESULT_FONT=3
    val UNSPLASH_REQUEST=4

    /**
     * Picker kinds passed to openColorPicker; each one decides which theme field the chosen colour
     * is written to and which swatch is updated.
     */
    val COLOR_PICKER_BACKGROUND=0
    val COLOR_PICKER_TEXT=1
    val COLOR_PICKER_SHADOW=2

    /**
     * Replaced by loadDarkMode; dialogStyle themes the colour picker dialog and dialogStyleSmall
     * the image-source options dialog.
     */
    private var dialogStyle: Int = R.style.DialogStyleLight
    private var dialogStyleSmall: Int = R.style.DialogStyleSmallLight

    /**
     * The bitmap shown as background. When it is non-null, Save captures the preview through
     * saveEditedImageAndFinish; the plain-colour branch of loadTheme resets it to null so Save
     * stores the theme directly.
     */
    private var bitmapLoad: Bitmap? = null
    /**
     * Path of the image that was last centred, so a redraw of the same moved image keeps the
     * user's position instead of re-centring it.
     */
    private var centeredImagePath: String? = null
    /**
     * The theme being edited. It is null until the first loadTheme call and is replaced by a copy
     * on every edit.
     */
    private var themeLoad: Theme? = null
    /**
     * Quote text from the launching intent; the preview falls back to the example quote string
     * when it is absent.
     */
    private var quote:String?=null
    /**
     * Key under which the font activity returns the chosen font name.
     */
    val EXTRA_FONT="fontSelected"
    val EXTRA_QUOTE="extra_quote"
    /**
     * The most recently opened colour dialog. It is rebuilt on every openColorPicker call, and its
     * listeners dismiss it.
     */
    private var colorPickerDialog: AppCompatDialog? = null

    var txtQuote: AppCompatTextView? = null

    /**
     * Zoomable background preview; touches on relativeQuote are forwarded to it so the image can
     * be moved from anywhere in the quote area.
     */
    var bg: ZoomImageView? = null

    var ivClose: ImageView? = null
    var ivImage: ImageView? = null
    var ivAlign: ImageView? = null

    var txtTitle: TextView? = null
    var txtSave: TextView? = null
    var txtFont: TextView? = null
    var txtCapitalize: TextView? = null
    var txtSize: TextView? = null

    var cardBackground: CardView? = null
    var cardText: CardView? = null
    var cardShadow: CardView? = null

    var linearCapitals: LinearLayout? = null
    var linearSize: LinearLayout? = null
    var linearAlign: LinearLayout? = null
    var linearFont: LinearLayout? = null
    var linearShadow: LinearLayout? = null
    var linearImage: LinearLayout? = null
    var linearBackground: LinearLayout? = null
    var linearText: LinearLayout? = null
    var linearShadowCard: LinearLayout? = null
    var linearBackgroundCard: LinearLayout? = null
    var linearTextCard: LinearLayout? = null
    var linearColorConfig: LinearLayout? = null
    var linearTextConfig: LinearLayout? = null

    var relativeQuote: RelativeLayout? = null
    /**
     * Container whose rendered pixels become the saved image and whose size is the target when
     * centring a new image.
     */
    var relativeBgSave:RelativeLayout?=null
    var relativeBar: RelativeLayout? = null
    var linearMenu: LinearLayout? = null
    var relativeCloseMenu: RelativeLayout? = null
    var relativeOpenMenu: RelativeLayout? = null
    var imgOpenMenu: ImageView? = null
    var imgCloseMenu: ImageView? = null
    var linearMain: RelativeLayout? = null

    var divider: View? = null

    /**
     * Cargamos la activity
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // setContentView must come before bindUi, since findViewById can only find views once the
        // layout is inflated.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_theme)
        setFullScreen()
        hideSystemUI()

        // Optional quote shown in the preview instead of the example text.
        if(intent.hasExtra(EXTRA_QUOTE)){
            quote=intent.getStringExtra(EXTRA_QUOTE)
        }
        MixpanelManager.registerAction("Themes View",null,null)

        // Order matters: listeners and dark mode use the bound views through !!, and loadTheme
        // runs last so its shadow-swatch styling wins over the one loadDarkMode sets.
        bindUi()
        setListeners()
        loadDarkMode()
        loadTheme()

    }

    /**
     * Almacenamos todos los elementos necesarios de la activity
     */
    fun bindUi() {
        // Every id here must exist in activity_make_theme; a missing one leaves the field null and
        // the later !! uses throw.
        txtQuote = findViewById(R.id.txtQuote)
        bg = findViewById(R.id.bg)
        ivClose = findViewById<ImageView>(R.id.ivClose)
        txtSave = findViewById<TextView>(R.id.txtSave)
        txtFont = findViewById(R.id.txtFont)
        txtCapitalize = findViewById(R.id.txtCapitalize)
        txtSize = findViewById(R.id.txtSize)

        cardBackground = findViewById(R.id.cardBackground)
        cardText = findViewById(R.id.cardText)
        cardShadow = findViewById(R.id.cardShadow)

        ivAlign = findViewById(R.id.ivAlign)
        linearCapitals = findViewById(R.id.linearCapitals)
        linearSize = findViewById(R.id.linearSize)
        linearAlign = findViewById(R.id.linearAlign)
        linearFont = findViewById(R.id.linearFont)
        linearShadow = findViewById(R.id.linearShadow)
        linearText = findViewById(R.id.linearText)
        linearBackground = findViewById(R.id.linearBackground)
        linearImage = findViewById(R.id.linearImage)

        linearShadowCard = findViewById(R.id.linearShadowCard)
        ivImage = findViewById(R.id.ivImage)
        divider=findViewById(R.id.divider)

        linearShadowCard = findViewById(R.id.linearShadowCard)
        linearBackgroundCard = findViewById(R.id.linearBackgroundCard)
        linearTextCard = findViewById(R.id.linearTextCard)

        relativeQuote = findViewById(R.id.relativeQuote)
        relativeBgSave=findViewById(R.id.relativeBgSave)

        relativeBar = findViewById(R.id.relativeBar)

        linearMenu = findViewById(R.id.linearMenu)
        linearColorConfig = findViewById(R.id.linearColorConfig)
        linearTextConfig = findViewById(R.id.linearTextConfig)

        relativeCloseMenu = findViewById(R.id.relativeCloseMenu)
        relativeOpenMenu = findViewById(R.id.relativeOpenMenu)
        imgOpenMenu = findViewById(R.id.imgOpenMenu)
        imgCloseMenu = findViewById(R.id.imgCloseMenu)

        txtTitle=findViewById(R.id.txtTitle)
        linearMain=findViewById(R.id.linearMain)

    }

    /**
     * Método para cargar los listeners de la actividad
     */
    fun setListeners(){
        // Closing returns no result, so the caller sees a cancelled edit and nothing is saved.
        ivClose!!.setOnClickListener { finishNoAnimation() }

        // Save gathers analytics parameters, fixes the moved-image flag in the theme, and then
        // stores the theme by one of two paths.
        txtSave!!.setOnClickListener {
            // The theme name comes from ThemeManager before this edit is saved, so it is the name
            // of the theme that was saved before.
            val categorySelected=CategoryManager.getCategorySelected()
            val theme=ThemeManager.getSavedTheme()
            MixpanelManager.registerActionMixpanel("Saved Custom Theme",null,categorySelected,theme.name,null)
            // keys and values are parallel lists: each key is followed by exactly one value, eight
            // pairs in all, and adding a key without its value would shift every later label.
            val keys=ArrayList<String>()
            val values=ArrayList<String>()
            keys.add("Background Source")
            values.add(themeLoad!!.backgroundSource)

            keys.add("Moved Background")

            // The image counts as moved if the theme already says so or if the zoom view reports a
            // drag; the flag is stored in the theme itself, not only sent to analytics.
            if (themeLoad!!.isMovedImage || bg!!.isMovedImage) {
                themeLoad=themeLoad!!.copy(isMovedImage=true)
                values.add(true.toString())
            } else {
                themeLoad=themeLoad!!.copy(isMovedImage=false)
                values.add(false.toString())
            }

            keys.add("Background Image URL")
            if(themeLoad!!.urlImage!=null)
                values.add(themeLoad!!.urlImage!!)
            else
                values.add("")

            keys.add("Font Name")
            values.add(themeLoad!!.font.orEmpty())
            keys.add("Text Color")
            values.add(themeLoad!!.textColor.orEmpty())
            keys.add("Shadow Color")
            values.add(themeLoad!!.shadowColor.orEmpty())
            keys.add("Alignment")

            if (themeLoad!!.isLeftAligned) {
                values.add("left")
            } else {
                values.add("center")
            }

            keys.add("Is Capital")
            values.add(themeLoad!!.isCapitalized.toString())
            keys.add("Text Size")
            values.add(themeLoad!!.themeFontSize)

            // A shown bitmap means the background is an image, which is captured together with its
            // current zoom and position; a plain colour needs no capture.
            if (bitmapLoad != null) {
                saveEditedImageAndFinish()
            } else {
                ThemeManager.saveEditTheme(themeLoad)
                ThemeRepository.saveTheme(themeLoad!!.asCustomTheme())
                val returnIntent = Intent()
                setResult(Activity.RESULT_OK, returnIntent)
                finishNoAnimation()
            }
            // Runs after either branch. finishNoAnimation does not stop this lambda, so the event
            // is sent even after the activity has been asked to finish.
            MixpanelManager.registerActionMixPanelParams("Saved Custom Theme",keys,values)
        }

        // Each toggle gets a new theme from its change method and redraws the whole preview
        // through loadTheme.
        linearAlign!!.setOnClickListener {
            themeLoad=themeLoad!!.changeAligned()
            loadTheme()
        }

        linearSize!!.setOnClickListener {
            themeLoad=themeLoad!!.changeFontSize()
            loadTheme()
        }

        linearCapitals!!.setOnClickListener {
            themeLoad=themeLoad!!.changeCapitalized()
            loadTheme()
        }

        linearBackground!!.setOnClickListener { openColorPicker(COLOR_PICKER_BACKGROUND) }

        linearText!!.setOnClickListener { openColorPicker(COLOR_PICKER_TEXT) }

        // The shadow control is a toggle: an existing shadow is cleared and its swatch returns to
        // the empty outline; with no shadow, the picker opens to choose one.
        linearShadow!!.setOnClickListener {
            if (themeLoad!!.shadowColor != null) {
                cardShadow!!.setCardBackgroundColor(Color.TRANSPARENT)
                cardShadow!!.cardElevation = 0f
                if (SettingsManager.isDarkMode()) {
                    linearShadowCard!!.setBackgroundResource(R.drawable.bg_rounded_color_empty_light)
                } else {
                    linearShadowCard!!.setBackgroundResource(R.drawable.bg_rounded_color_empty)
                }
                themeLoad=themeLoad!!.copy(shadowColor=null)
                loadTheme()
            } else {
                openColorPicker(COLOR_PICKER_SHADOW)
            }
        }

        // The image source is only offered after the storage permission check.
        linearImage!!.setOnClickListener { requestExternalStoragePermission() }

        // The chosen font comes back through onActivityResult under RESULT_FONT, in the EXTRA_FONT
        // extra.
        linearFont!!.setOnClickListener {
            val intent=Intent(this,ThemeFontsActivity::class.java)
            startActivityForResult(intent,RESULT_FONT)
        }

        // Every touch on the quote area, even a plain tap, marks the image as moved and is handed
        // to the zoom view. Returning true consumes the event, so the views underneath never
        // receive it.
        relativeQuote!!.setOnTouchListener { _, event ->
            themeLoad=themeLoad!!.copy(isMovedImage=true)
            bg!!.onTouch(bg!!,event)
            true
        }

        // Cierra el menú de edición
        relativeCloseMenu!!.setOnClickListener {
            // Only the open button remains visible while the menu is closed.
            relativeOpenMenu!!.visibility = View.VISIBLE
            // Closing hides the colour and text panels with the menu; opening shows them again.
            linearColorConfig!!.visibility = View.GONE
            linearTextConfig!!.visibility = View.GONE
            linearMenu!!.visibility = View.GONE
            relativeCloseMenu!!.visibility = View.GONE
        }

        // Abre el menú de edición
        relativeOpenMenu!!.setOnClickListener {
            linearMenu!!.visibility = View.VISIBLE
            linearColorConfig!!.visibility = View.VISIBLE
            linearTextConfig!!.visibility = View.VISIBLE
            relativeCloseMenu!!.visibility = View.VISIBLE
            relativeOpenMenu!!.visibility = View.GONE
        }
    }

    /**
     * Método para gestionar el abrir el slecctor de colores
     * @param typePicker opción a gestionar
     */
    fun openColorPicker(typePicker: Int) {

        // A fresh dialog per call, using the style chosen by loadDarkMode.
        colorPickerDialog = AppCompatDialog(this, dialogStyle)

        colorPickerDialog!!.setContentView(R.layout.dialog_color_picker)
        colorPickerDialog!!.setCanceledOnTouchOutside(true)

        val dialogCancel = colorPickerDialog!!.findViewById<TextView>(R.id.cancel)
        val dialogTitle = colorPickerDialog!!.findViewById<TextView>(R.id.txtTitle)
        val linear=colorPickerDialog!!.findViewById<LinearLayout>(R.id.linearDialog)
        val colorPickerView = colorPickerDialog!!.findViewById<ColorPickerView>(R.id.colorPickerView)

        // The dark rounded background replaces the layout's own only in dark mode.
        if(SettingsManager.isDarkMode()){
            linear!!.background=resources.getDrawable(R.drawable.bg_rounded_corners_dark)
        }

        if (typePicker == COLOR_PICKER_BACKGROUND) {
            dialogTitle!!.text = getString(R.string.make_theme_background_color)
            // A bundled image or a downloaded theme's picture has no colour to start from, so in
            // that case the picker keeps its own initial colour.
            if(themeLoad!!.backgroundImageName==null && themeLoad!!.backgroundFile==null)
                colorPickerView!!.setInitialColor(
                    themeColor(themeLoad!!.backgroundColor),
                    false
                )
        } else if (typePicker == COLOR_PICKER_TEXT) {
            // When both are set, textColors wins, because the second setInitialColor call runs
            // later and sets the picker to the first colour of the list.
            if (themeLoad!!.textColor != null)
                colorPickerView!!.setInitialColor(
                    themeColor(themeLoad!!.textColor),
                    false
                )
            if (themeLoad!!.textColors != null) {
                colorPickerView!!.setInitialColor(
                    themeColor(themeLoad!!.textColors!![0]),
                    false
                )
            }
            dialogTitle!!.text = getString(R.string.make_theme_text_color)
        } else if (typePicker == COLOR_PICKER_SHADOW) {
            dialogTitle!!.text = getString(R.string.make_theme_shadow_color)
            // With no shadow, the picker keeps its own initial colour.
            if (themeLoad!!.shadowColor != null)
                colorPickerView!!.setInitialColor(
                    themeColor(themeLoad!!.shadowColor),
                    false
                )
        }

        colorPickerView!!.addOnColorSelectedListener(object : OnColorSelectedListener {
            override fun onColorSelected(selectedColor: Int) {
                // Moves the alpha byte from the front to the end to build the theme's #RRGGBBAA
                // form; for example 0xFF336699 gives "ff336699" and then "#336699ff".
                var hex = "#" + Integer.toHexString(selectedColor).substring(2, 8) + Integer.toHexString(selectedColor).substring(0, 2)

                if (typePicker == COLOR_PICKER_BACKGROUND) {
                    // Clearing the bundled image name and stored path makes loadTheme take its
                    // colour branch. That branch also drops bitmapLoad, so Save does not capture
                    // an image. The image URL, moved flag and source are reset once a colour is
                    // chosen.
                    themeLoad=themeLoad!!.copy(urlImage=null)
                    themeLoad=themeLoad!!.copy(isMovedImage=false)
                    themeLoad=themeLoad!!.copy(backgroundSource="Color")
                    themeLoad=themeLoad!!.withBackgroundColor(hex)
                } else if (typePicker == COLOR_PICKER_TEXT) {
                    themeLoad=themeLoad!!.copy(textColor=hex)
                } else if (typePicker == COLOR_PICKER_SHADOW) {
                    // A shadow now exists, so the swatch changes from the empty outline to the
                    // filled style.
                    if (SettingsManager.isDarkMode()) {
                        linearShadowCard!!.setBackgroundResource(R.drawable.bg_rounded_color_light)
                    } else {
                        linearShadowCard!!.setBackgroundResource(R.drawable.bg_rounded_color)
                    }
                    themeLoad=themeLoad!!.copy(shadowColor=hex)
                }
                // The preview is redrawn before the dialog closes, so the new colour is already
                // showing when it disappears.
                loadTheme()
                colorPickerDialog!!.dismiss()
            }
        })

        dialogCancel!!.setOnClickListener { colorPickerDialog!!.dismiss() }

        // Shows nothing while the activity is finishing and avoids a second show of a dialog that
        // is already open.
        if (!colorPickerDialog!!.isShowing && !isFinishing)
            colorPickerDialog!!.show()
    }

    /**
     * Método para cargar el tema
     */
    fun loadTheme(){
        // The theme is only fetched on the first call; later calls keep the edits held in
        // themeLoad.
        if (themeLoad == null) {
            themeLoad=getThemeLoad()
        }

        // Computed once here, it serves both as the fill behind a stored image and as the plain
        // background in the colour branch.
        val backgroundColor=themeColor(themeLoad!!.backgroundColor)

        // A stored image path wins over a downloaded theme's picture, and that over a bundled image
        // name. With none, the background is the plain colour.
        val picture = themeLoad!!.backgroundFile?.takeIf { themeLoad!!.imagePath == null }?.let { BitmapFactory.decodeFile(it) }
        // Stored image branch: the previous resource is cleared, the theme colour fills any gaps,
        // and the bitmap is reloaded from storage.
        if (themeLoad!!.imagePath != null) {
            bg!!.setImageResource(0)
            bg!!.setBackgroundColor(backgroundColor)
            bitmapLoad=UnsplashManager.loadImageFromStorage(themeLoad!!.imagePath,false)
            bg!!.setImageBitmap(bitmapLoad)
            // Centres the image when it has not been moved or when the path is new. A moved image
            // keeps its place across redraws caused by other edits, while a freshly chosen image,
            // which has isMovedImage false, is always centred.
            if (!themeLoad!!.isMovedImage || themeLoad!!.imagePath != centeredImagePath) {
                centeredImagePath = themeLoad!!.imagePath
                val bitmap = bitmapLoad!!
                // Posted so it runs after layout, when relativeBgSave has a real width and height;
                // the local bitmap keeps the runnable tied to this image even if bitmapLoad
                // changes first.
                relativeBgSave!!.post { centerAndScaleImage(bitmap) }
            }

            // The palette colours are written into the theme and the muted one becomes the view
            // background.
            val palette=ColorUtils.extractImageColors(this,bitmapLoad)
            loadBackgroundGradient(palette)
        } else if (picture != null) {
            bitmapLoad=picture
            bg!!.setImageBitmap(bitmapLoad)
            loadBackgroundGradient(ColorUtils.extractImageColors(this,bitmapLoad))
        } else {
            // Bundled image: the drawable is looked up by name in this package and shown at a
            // fixed 1.8 scale. The same factor is given to the view and to setScaleValue.
            if (themeLoad!!.backgroundImageName != null) {
                val idImage=resources.getIdentifier(themeLoad!!.backgroundImageName,"drawable",packageName)
                cardBackground!!.setCardBackgroundColor(Color.WHITE)
                bitmapLoad=BitmapFactory.decodeResource(resources,idImage)
                bg!!.setImageBitmap(bitmapLoad)
                bg!!.scaleX=1.8f
                bg!!.scaleY=1.8f
                bg!!.setScaleValue(1.8f)

                val palette=ColorUtils.extractImageColors(this,bitmapLoad)
                loadBackgroundGradient(palette)
            } else {
                // Plain colour: both image paths are dropped so the saved theme carries no old
                // image, and bitmapLoad is null so Save skips the capture.
                bitmapLoad=null
                themeLoad=themeLoad!!.copy(imagePath=null)
                themeLoad=themeLoad!!.copy(imagePathEdit=null)
                bg!!.setImageResource(0)
                bg!!.setBackgroundColor(backgroundColor)
                cardBackground!!.setCardBackgroundColor(backgroundColor)
            }
        }

        // lineCount is read before the new text is set, so it reflects the previous layout; it is
        // 0 before the first layout.
        val quoteTmp=QuotesManager.getQuote(txtQuote!!.lineCount, quote?:getString(R.string.make_theme_example_quote),false)
        val quoteText=quoteTmp.text+quoteTmp.author
        // setTextStyle is always called, even when its spans go unused, because it also applies
        // the colour, alignment, capitals, size, shadow and font to the views.
        val quoteTextStyle=setTextStyle(quoteText)

        if(themeLoad!!.textColors!=null){
            txtQuote!!.text = quoteTextStyle
        }else{
            txtQuote!!.text=quoteText
        }

        // The author follows the quote text in the same string, so it starts at the quote's length
        // and is shrunk to 60%. For example, "Be kind." plus " - X" puts the span over characters
        // 8 to 12.
        if(quoteTmp.author!=null && quoteTmp.author!!.isNotEmpty()) {
            val spannableAuthor = SpannableString(txtQuote!!.text)
            spannableAuthor.setSpan(RelativeSizeSpan(0.6f), quoteTmp.text!!.length, txtQuote!!.text.length, 0)
            txtQuote!!.text = spannableAuthor
        }
    }

    /**
     * Método que centra y escala una imagen
     * @param bitmapOriginal
     */
    @Suppress("DEPRECATION")
    private fun centerAndScaleImage(bitmapOriginal: Bitmap) {
        // Uses the intrinsic size of bg's current drawable, which loadTheme has just set, rather
        // than the bitmap parameter.
        val drawable = bg!!.drawable
        val imageMatrix = Matrix()

        val bwidth = drawable.intrinsicWidth.toFloat()
        val bheight = drawable.intrinsicHeight.toFloat()

        val drawableRect = RectF(0f, 0f, bwidth, bheight)
        val screenRect = RectF(0f, 0f, relativeBgSave!!.width.toFloat(), relativeBgSave!!.height.toFloat())
        // CENTER fits the whole image inside the container with its aspect ratio kept. For
        // example, a 1000x2000 image in a 1080x1920 container is scaled by min(1.08, 0.96) = 0.96
        // to 960x1920 and placed 60 px from the left.
        imageMatrix.setRectToRect(drawableRect, screenRect, Matrix.ScaleToFit.CENTER)
        bg!!.imageMatrix = imageMatrix
        bg!!.setMatrixZoomable(imageMatrix)

        val displayMetrics= DisplayMetrics()
        // getRealMetrics gives the full display size, including system bars; defaultDisplay is
        // deprecated, hence the Suppress.
        windowManager.defaultDisplay.getRealMetrics(displayMetrics)

        // The larger of the two ratios is used, so the image covers the screen in both directions.
        // For example, on a 1080x2340 screen a 1000x2000 bitmap gives 1.17 and 1.08, and 1.17 is
        // used.
        val heightScale = displayMetrics.heightPixels / bitmapOriginal.height.toFloat()
        val widthScale = displayMetrics.widthPixels / bitmapOriginal.width.toFloat()
        val scaleDiff = Math.max(heightScale, widthScale)

        bg!!.scaleX = scaleDiff
        bg!!.scaleY = scaleDiff
        bg!!.setScaleValue(scaleDiff)
    }

    /**
     * Método para cargar el color de fondo
     * @param palette
     */
    private fun loadBackgroundGradient(palette: Palette) {
        // Palette returns the given fallback when the image has no such swatch: whiteDark for
        // light vibrant and white for muted.
        val vibrantColor=palette.getLightVibrantColor(ContextCompat.getColor(this, R.color.whiteDark))
        val muteColor=palette.getMutedColor(ContextCompat.getColor(this, R.color.white))
        themeLoad=themeLoad!!.copy(vibrantColor=vibrantColor)
        themeLoad=themeLoad!!.copy(muteColor=muteColor)

        val gd = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(vibrantColor, muteColor)
        )
        gd.cornerRadius = 0f

        // The muted colour fills whatever part of the view the image does not cover.
        bg!!.setBackgroundColor(muteColor)
    }

    /**
     * Método que se encarga de afrontar todos los estilos que ha elegido el usuario y aplicarlos a la quote
     * @param textQuote
     */
    @Suppress("DEPRECATION")
    private fun setTextStyle(textQuote: String):SpannableString {
        // Besides building the multicolour spans, this sets colours, gravity, caps, size, shadow
        // and typeface directly on the views as side effects.
        val textStyle = SpannableString(textQuote)
        // A single text colour goes on the view itself and is also shown on the text swatch.
        if (themeLoad!!.textColor != null) {
            txtQuote!!.setTextColor(themeColor(themeLoad!!.textColor))
            cardText!!.setCardBackgroundColor(themeColor(themeLoad!!.textColor))
        }

        // Multicolour text: the colours are applied one character at a time and wrap around. For
        // example, colours [A, B, C] on "Hello" give H=A, e=B, l=C, l=A, o=B. The swatch shows the
        // first colour.
        if (themeLoad!!.textColors != null){
            cardText!!.setCardBackgroundColor(themeColor(themeLoad!!.textColors!![0]))
            var i = 0
            var colorPos = 0

            val len = textStyle.length
            while (i < len) {
                textStyle.setSpan(
                    ForegroundColorSpan(themeColor(themeLoad!!.textColors!![colorPos])),
                    i,
                    i + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                colorPos++

                if (colorPos >= themeLoad!!.textColors!!.size) {
                    colorPos = 0
                }
                i++
            }
        }

        // The alignment icon mirrors the current state so the button shows what is active.
        if (themeLoad!!.isLeftAligned) {
            txtQuote!!.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            ivAlign!!.setImageResource(R.drawable.ic_left_alignment)
        } else {
            txtQuote!!.gravity = Gravity.CENTER
            ivAlign!!.setImageResource(R.drawable.ic_center_alignment)
        }

        // isAllCaps only changes how the text is shown, not the text itself, so the author span
        // offsets computed in loadTheme stay valid; the label shows the current mode.
        if (themeLoad!!.isCapitalized) {
            txtQuote!!.isAllCaps = true
            txtCapitalize!!.text = "AA"
        } else {
            txtQuote!!.isAllCaps = false
            txtCapitalize!!.text = "Aa"
        }

        // Each size lets the quote auto-shrink between 12 px and that size's maximum in 1 px
        // steps, and the sample letter grows to match. A value not listed here leaves the previous
        // sizing in place.
        when (themeLoad!!.themeFontSize) {
            "S" -> {
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    txtQuote!!,
                    12,
                    resources.getDimension(R.dimen.theme_font_s).toInt(),
                    1,
                    TypedValue.COMPLEX_UNIT_PX
                )
                txtSize!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.txt_14))
                txtSize!!.text = "a"
            }
            "M" -> {
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    txtQuote!!,
                    12,
                    resources.getDimension(R.dimen.theme_font_m).toInt(),
                    1,
                    TypedValue.COMPLEX_UNIT_PX
                )
                txtSize!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.txt_18))
                txtSize!!.text = "a"
            }
            "L" -> {
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    txtQuote!!,
                    12,
                    resources.getDimension(R.dimen.theme_font_l).toInt(),
                    1,
                    TypedValue.COMPLEX_UNIT_PX
                )
                txtSize!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.txt_23))
                txtSize!!.text = "a"
            }
            "XL" -> {
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    txtQuote!!,
                    12,
                    resources.getDimension(R.dimen.theme_font_xl).toInt(),
                    1,
                    TypedValue.COMPLEX_UNIT_PX
                )
                txtSize!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.txt_26))
                txtSize!!.text = "a"
            }
            "XXL" -> {
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    txtQuote!!,
                    12,
                    resources.getDimension(R.dimen.theme_font_xxl).toInt(),
                    1,
                    TypedValue.COMPLEX_UNIT_PX
                )
                txtSize!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.txt_35))
                txtSize!!.text = "a"
            }
        }

        if (themeLoad!!.shadowColor != null) {
            // The glow radius is one sixth of the text size with no offset; for example, 60 px
            // text gives a 10 px radius.
            val textSize = txtQuote!!.textSize / 6
            txtQuote!!.setShadowLayer(textSize, 0f, 0f, themeColor(themeLoad!!.shadowColor))
            cardShadow!!.setCardBackgroundColor(themeColor(themeLoad!!.shadowColor))
        } else {
            // A radius of 0 removes the shadow layer, and the swatch goes back to the empty
            // outline.
            txtQuote!!.setShadowLayer(0f, 0f, 0f, R.color.transparent)
            cardShadow!!.setCardBackgroundColor(Color.TRANSPARENT)
            cardShadow!!.cardElevation = 0f
            if (SettingsManager.isDarkMode()) {
                linearShadowCard!!.setBackgroundResource(R.drawable.bg_rounded_color_empty_light)
            } else {
                linearShadowCard!!.setBackgroundResource(R.drawable.bg_rounded_color_empty)
            }
        }

        // The font button is drawn in the theme's own font, so it previews the choice.
        txtQuote!!.typeface = themeLoad!!.getTypeface(FontsManager(this))
        txtFont!!.typeface = themeLoad!!.getTypeface(FontsManager(this))
        txtQuote!!.setBackgroundColor(resources.getColor(android.R.color.transparent))

        return textStyle
    }

    /**
     * A theme colour as an Android colour. The theme's colours are alpha-last (#RRGGBBAA), as the
     * picker writes them; a 7-character colour (#RRGGBB) reads opaque, one of another length
     * transparent.
     */
    private fun themeColor(color: String?): Int = ColorUtils.toArgb(ColorUtils.parse(color), this)

    /**
     * Método que se encarga de obtener el tema a editar
     */
    private fun getThemeLoad(): Theme? {
        // The theme the extra names (a theme pressed on the themes screen): the repository's
        // detail, as the feed draws it. Without it, the theme in use: the saved one, or the
        // default before any was saved.
        val named = intent.getStringExtra(AppConstants.extraTheme)?.let { AppContextHolder.themesRepository.getThemeById(it) }
        // A theme named in the intent is converted to this screen's Theme type; otherwise the
        // theme currently saved is edited.
        themeLoad = named?.toTheme() ?: ThemeManager.getSavedTheme()
        // A "random" theme is replaced by the first theme that AppDataManager lists, so the editor
        // starts from a concrete theme.
        if (themeLoad!!.name == "random") {
            themeLoad = AppDataManager.getThemes(this)[0]
        }
        if (themeLoad!!.name == "Default") {
            val isDarkMode=SettingsManager.isDarkMode()
            if (isDarkMode && "facts" == "motivation") {
                themeLoad=themeLoad!!.withBackgroundColor("#151515")
                themeLoad=themeLoad!!.copy(textColor="#FFFFFF")
            }
        }

        // Also assigned to the field as a side effect; loadTheme stores the return value again.
        return themeLoad
    }

    /**
     * Método para cargar el modo oscuro según haya seleccionado el usuario
     */
    fun loadDarkMode() {
        // Must run after bindUi. Besides tinting the views, it picks the dialog styles used later
        // by the colour picker and the options dialog.
        val isDarkMode=SettingsManager.isDarkMode()

        if(isDarkMode){
            dialogStyle = R.style.DialogStyleDark
            dialogStyleSmall = R.style.DialogStyleSmallDark

            ImageViewCompat.setImageTintList(ivClose!!, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)))
            ImageViewCompat.setImageTintList(ivImage!!, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)))
            ImageViewCompat.setImageTintList(ivAlign!!, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)))
            txtSave!!.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)))
            txtTitle!!.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)))

            divider!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            linearColorConfig!!.setBackgroundColor(ContextCompat.getColor(this,R.color.translucent_color))
            linearTextConfig!!.setBackgroundColor(ContextCompat.getColor(this,R.color.translucent_color))
            relativeBar!!.setBackgroundColor(ContextCompat.getColor(this,R.color.translucent_color))
            linearBackgroundCard!!.setBackgroundResource(R.drawable.bg_rounded_color_light)
            linearTextCard!!.setBackgroundResource(R.drawable.bg_rounded_color_light)
            linearShadowCard!!.setBackgroundResource(R.drawable.bg_rounded_color_light)
            relativeOpenMenu!!.setBackgroundResource(R.drawable.bg_menu_close_bottom_dark)
            relativeCloseMenu!!.setBackgroundResource(R.drawable.bg_menu_close_bottom_dark)

            ImageViewCompat.setImageTintList(imgOpenMenu!!, ColorStateList.valueOf(ContextCompat.getColor(this,R.color.white)))
            ImageViewCompat.setImageTintList(imgCloseMenu!!, ColorStateList.valueOf(ContextCompat.getColor(this,R.color.white)))

        }else{
            dialogStyle = R.style.DialogStyleLight
            dialogStyleSmall = R.style.DialogStyleSmallLight

            ImageViewCompat.setImageTintList(ivClose!!, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)))
            ImageViewCompat.setImageTintList(ivImage!!, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)))
            ImageViewCompat.setImageTintList(ivAlign!!, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)))
            txtSave!!.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)))
            txtTitle!!.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)))

            divider!!.setBackgroundColor(ContextCompat.getColor(this, R.color.textColorDark))
            linearColorConfig!!.setBackgroundColor(ContextCompat.getColor(this,R.color.translucent_color_light))
            linearTextConfig!!.setBackgroundColor(ContextCompat.getColor(this,R.color.translucent_color_light))
            relativeBar!!.setBackgroundColor(ContextCompat.getColor(this,R.color.translucent_color_light))
            linearBackgroundCard!!.setBackgroundResource(R.drawable.bg_rounded_color)
            linearTextCard!!.setBackgroundResource(R.drawable.bg_rounded_color)
            linearShadowCard!!.setBackgroundResource(R.drawable.bg_rounded_color)

            relativeOpenMenu!!.setBackgroundResource(R.drawable.bg_menu_close_bottom_light)
            relativeCloseMenu!!.setBackgroundResource(R.drawable.bg_menu_close_bottom_light)

            ImageViewCompat.setImageTintList(imgOpenMenu!!, ColorStateList.valueOf(ContextCompat.getColor(this,R.color.textColorDark)))
            ImageViewCompat.setImageTintList(imgCloseMenu!!, ColorStateList.valueOf(ContextCompat.getColor(this,R.color.textColorDark)))

        }
    }

    /**
     * En caso de que el usuario haya cambiado la imagen de fondo, guardamos la nueva imagen y cerramos la actividad
     */
    private fun saveEditedImageAndFinish() {

        // The quote is hidden before the capture so the saved image holds only the background,
        // with its current zoom and position.
        txtQuote!!.visibility = View.GONE
        bitmapLoad=UnsplashManager.getBitmapFromView(relativeBgSave!!)
        val imgPath=UnsplashManager.saveToInternalStorage(bitmapLoad!!,this,true)

        // An empty path means the write failed: the quote is shown again, a toast appears, and the
        // activity stays open so the user can retry.
        if (imgPath.isNotEmpty()) {
            // The captured picture goes in imagePathEdit; imagePath still points to the original,
            // unedited image.
            themeLoad=themeLoad!!.copy(imagePathEdit=imgPath)
            ThemeManager.saveEditTheme(themeLoad)
            ThemeRepository.saveTheme(themeLoad!!.asCustomTheme())
            setResult(Activity.RESULT_OK, Intent())
            finishNoAnimation()
        } else {
            txtQuote!!.visibility = View.VISIBLE
            Toast.makeText(this, resources.getString(R.string.edited_theme_error),Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Método para guardar la imagen en el almlacenamiento interno
     * @param bitmap imagen a guardar
     */
    private fun saveImageStorage(bitmap:Bitmap):String {
        // Callers treat an empty returned path as a failed write.
        return UnsplashManager.saveToInternalStorage(bitmap,this,false)
    }

    /**
     * Método para pedir permisos de lectura del almacenamiento antes de elegir una imagen
     */
    private fun requestExternalStoragePermission() {
        // If the permission is missing, Android M and above ask for it with PICK_IMAGE_REQUEST as
        // the code, and the answer arrives in onRequestPermissionsResult; older versions have no
        // runtime permissions and open the gallery directly.
        if (ContextCompat.checkSelfPermission( this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        PICK_IMAGE_REQUEST)
            else
                openImageByApp()
        } else {
            // When the permission is already granted this goes straight to the gallery chooser,
            // while a fresh grant leads to the options dialog that also offers Unsplash.
            openImageByApp()
        }
    }

    /**
     * Método que abre el selector de imágenes de la galería
     */
    private fun openImageByApp() {
        chooseImage()
    }

    /**
     * Actualización con los permisos confirmados
     * @param requestCode: hemos lanzado para obtener permisos de permisos de almacenamiento
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The request code is not checked. An empty grantResults array, which means the request
        // was interrupted, counts as a denial.
        if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // The rationale is true after a plain denial; after "don't ask again" it is false, so
            // the only way left is the app's settings page, offered through the snackbar.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showStoragePermissionRationale()
            }else{
                val snackbar = Snackbar
                        .make(findViewById<View>(R.id.linearMain), getString(R.string.permission_bar_title),Snackbar.LENGTH_LONG)
                snackbar.view.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                snackbar.setAction(getString(R.string.permission_go_settings), {
                    val i = Intent()
                    i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    i.data = Uri.fromParts("package", packageName, null)
                    startActivity(i)
                })
                snackbar.show()
            }
        } else {

            // On grant the user chooses between Unsplash and the gallery.
            showOptionsDialog()

        }
    }

    /**
     * Si el usuario rechaza en primera instancia los permisos, sacamos el mensaje de explicación.
     */
    private fun showStoragePermissionRationale() {

        val alertBuilder = AlertDialog.Builder(this, R.style.PermissionsDialog)
        alertBuilder.setTitle(getString(R.string.permission_denied_title))
        alertBuilder.setMessage(getString(R.string.permission_denied_info))

        // Accepting the denial just closes the dialog; only the retry button asks for the
        // permission again.
        alertBuilder.setPositiveButton(getString(R.string.permission_denied_sure)) { dialog, _ ->
            dialog.dismiss()
        }

        alertBuilder.setNegativeButton(getString(R.string.permission_denied_retry),
            object:DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface, i: Int) {
                    requestExternalStoragePermission()
                    dialog.dismiss()
                }
            })

        alertBuilder.show()
    }

    /**
     * Step 1 - Integración con UnsplashPickerActivity
     * Abrimos el intent
     */
    private fun showOptionsDialog(){
        val alertBuilder = AlertDialog.Builder(this, dialogStyleSmall)
        // The indexes must follow the order of the options_theme_image array: 0 opens Unsplash and
        // 1 opens the gallery.
        alertBuilder.setItems(R.array.options_theme_image) { _, i ->
            when (i) {
                0 -> startActivityForResult(
                    UnsplashPickerActivity.createIntent(this, false),
                    UNSPLASH_REQUEST
                )
                1 -> chooseImage()
            }
        }

        alertBuilder.create().show()
    }

    /**
     * Iniciamos el intent en caso de que selecciones la opción de elegir foto de galeria
     */
    fun chooseImage() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        val mimeTypes = arrayOf("image/jpeg", "image/png")
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        startActivityForResult(Intent.createChooser(intent, ""), PICK_IMAGE_REQUEST)
    }

    /**
     * Step 2. Al ejecutar el onActivityResult obtendremos la imagen seleccionada,
     * la guardará y la colocará como background
     * @param requestCode unsplash: identificador de la actividad
     * @param resultCode: resultado de la actividad lanzada
     * @param data Información con la imagen seleccionada
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?){
        // Results are routed by request code. Font and premium results need RESULT_OK, the gallery
        // branch only checks that data is present, and any other code is handled only on
        // RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode==PREMIUM_PURCHASED){
            if(resultCode== Activity.RESULT_OK){
                loadTheme()
            }
        }else if(requestCode==RESULT_FONT){
            if(resultCode== Activity.RESULT_OK){
                // The font name comes back under EXTRA_FONT in the result's extras.
                val returnIntent=data!!.extras
                val fontSelected=returnIntent!!.getString(EXTRA_FONT)
                themeLoad=themeLoad!!.copy(font=fontSelected)
                loadTheme()
            }
        }else if (requestCode == PICK_IMAGE_REQUEST) {
            // A cancelled pick normally comes back with no data, so nothing changes.
            if (data != null) {
                // The picked image is copied into internal storage and the theme points at that
                // copy. isMovedImage is false, so loadTheme centres it.
                val path = FileChooserUtils.getPath(this, data.data)
                val bitmapImage=FileChooserUtils.getBitmapOwn(path)
                val responseImgPath=saveImageStorage(bitmapImage!!)
                if(responseImgPath.isNotEmpty()){
                    themeLoad=themeLoad!!.copy(urlImage=null)
                    themeLoad=themeLoad!!.copy(isMovedImage=false)
                    themeLoad=themeLoad!!.copy(backgroundSource="Camera")
                    themeLoad=themeLoad!!.copy(imagePath=responseImgPath)
                    loadTheme()
                }else{
                    Toast.makeText(this,resources.getString(R.string.gallery_error),Toast.LENGTH_SHORT).show()
                }
            }
        }else if(resultCode== Activity.RESULT_OK){
            if(requestCode==UNSPLASH_REQUEST){
                // Only the first returned photo is used, with a preference for the regular size,
                // then medium, then small.
                val photos: ArrayList<UnsplashPhoto>? = data?.getParcelableArrayListExtra("EXTRA_PHOTOS")
                if(photos!![0].urls.regular!=null)
                    downloadAndSaveImage(photos[0].urls.regular!!)
                else if(photos[0].urls.medium!=null)
                    downloadAndSaveImage(photos[0].urls.medium!!)
                else if(photos[0].urls.small.isNotEmpty())
                    downloadAndSaveImage(photos[0].urls.small)
                else
                    Toast.makeText(this,resources.getString(R.string.unsplash_error_size),Toast.LENGTH_SHORT).show()

            }
        }
    }

    /**
     * Descarga la imagen de Unsplash, la guarda y la coloca como fondo del tema
     * @param imagePath url de la imagen
     */
    private fun downloadAndSaveImage(imagePath: String) {

        // These fields change before the download starts, so they keep the Unsplash URL and source
        // even if saving the image fails later.
        themeLoad=themeLoad!!.copy(urlImage=imagePath)
        themeLoad=themeLoad!!.copy(isMovedImage=false)
        themeLoad=themeLoad!!.copy(backgroundSource="Unsplash")

        // Glide loads the image asynchronously and delivers the bitmap to onResourceReady on the
        // main thread, where it is written to storage and shown.
        Glide.with(this)
            .asBitmap()
            .load(imagePath)
            .into(object : CustomTarget<Bitmap>() {

                override fun onResourceReady(
                    bitmap: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Saved first, because loadTheme reads the image back from imagePath rather
                    // than from this bitmap.
                    val responseImgPath=saveImageStorage(bitmap)
                    if(responseImgPath.isNotEmpty()){
                        themeLoad=themeLoad!!.copy(imagePath=responseImgPath)
                        loadTheme()
                    }else{
                        Toast.makeText(
                            this@EditThemeActivity,
                            resources.getString(R.string.unsplash_error),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                }

                // Nothing to release: the bitmap was written to storage and the preview reloads it
                // from the stored path.
                override fun onLoadCleared(placeholder: Drawable?) {
                }

            })

    }
}
