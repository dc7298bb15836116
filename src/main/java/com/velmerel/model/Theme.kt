/*
 * Theme is a data model for a quote theme: text styling, background and audio settings, user image
 * paths and scoring. Gson maps its JSON keys through the SerializedName aliases. Its helper
 * getters fill in defaults such as white text, centred alignment and capitalised case. The helpers
 * that change a theme return copies and leave the receiver untouched. Parcelable is written by
 * hand: writeToParcel and ThemeCreator must read and write the same fields in the same order.
 */
package com.velmerel.model

import android.content.Context
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.model.FontScale
import app.model.IntensityLevel
import app.model.MediaKind
import app.model.TextAlignment
import app.model.TextCase
import app.model.ThemeKind
import app.model.VerticalAlign
import app.resources.StringRes
import app.utils.ColorValue
import app.utils.fromHex
import app.utils.normalizeHexColor
import app.utils.toHexString
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.FontsManager
import com.velmerel.managers.ThemeManager
import annotations.MarkerAnnotation
import com.google.gson.annotations.SerializedName as JsonFieldName
import java.util.UUID

/**
 * The textColor, shadowColor, alignment and textCase getters are renamed on the JVM so they do not
 * clash with the explicit getTextColor, getShadowColor, getAlignment and getTextCase functions
 * below. The JSON key "is_free_today" is accepted as an alternate for "eligible_for_free".
 */
@Keep
data class Theme(
    val id : String = UUID.randomUUID().toString(),
    @JsonFieldName("name") val name : String? = "Random",
    @JsonFieldName("font") val font : String? = "poppins_medium",

    @JsonFieldName("text_color") @get:JvmName("textColorField") val textColor : String? = null,
    @JsonFieldName("shadow_color") @get:JvmName("shadowColorField") val shadowColor : String? = null,
    @JsonFieldName("alignment") @get:JvmName("alignmentField") val alignment      : TextAlignment? = null,
    @JsonFieldName("verticalAlignment") val verticalAlignment : VerticalAlign? = VerticalAlign.Center,
    @JsonFieldName("capitalization") @get:JvmName("textCaseField") val textCase            : TextCase? = null,
    @JsonFieldName("stroke") val stroke           : IntensityLevel= IntensityLevel.none,
    @JsonFieldName("text_size")  private val textSize : Int =  FontScale.S.value,

    @JsonFieldName("background") val backgroundTheme : BackgroundTheme? = null,
    @JsonFieldName("audio") val audioTheme : AudioTheme? = null,

    @property:MarkerAnnotation val imagePath : String ?= null,
    @property:MarkerAnnotation val imagePathEdit : String ?= null,
    val vibrantColor : Int? = null,
    val muteColor : Int?= null,
    val isMovedImage : Boolean = false,
    val urlImage : String? = null,
    val backgroundSource : String = "App Theme",

    @JsonFieldName("created_at") val createdAt: String? = null,
    @JsonFieldName("eligible_for_free", alternate = ["is_free_today"]) val isEligibleForFree : Boolean ?= false,
    @JsonFieldName("score") val score: Double = 0.0,
    val newScore: Double = 0.0,
    val themeType: ThemeKind = ThemeKind.Normal
) : Parcelable {

    companion object {
        const val ADD_ITEM = "add_item"
        const val RANDOM = "random"
        const val TRANSPARENT = "transparent"
        const val TAG = "theme"
        @JvmField
        val CREATOR: Parcelable.Creator<Theme> = ThemeCreator()
    }

     // Switching to MediaKind.color clears urlImage, imagePathEdit and imagePath. Any other type
     // keeps them. A null backgroundTheme stays null.
     fun withBackgroundType(type: MediaKind): Theme {
        return this.copy(
            backgroundTheme = this.backgroundTheme?.copy(type = type),
            urlImage = if(type == MediaKind.color) null else this.urlImage,
            imagePathEdit = if(type == MediaKind.color) null else this.imagePathEdit,
            imagePath = if(type != MediaKind.color) this.imagePath else null
        )
    }

    val isAudio: Boolean get(){
        return this.audioTheme != null
    }

    // A null font yields an empty string.
    fun currentFont(): String{
        return this.font?.lowercase().orEmpty()
    }

    // A null font falls back to the default theme's font. Without an argument, a new FontsManager
    // is built from AppContextHolder's context on each call.
    fun getTypeface(
        fontsManager: FontsManager = FontsManager(AppContextHolder.getContext())
    ): Typeface {
        return fontsManager.getTypeface(this.font ?: ThemeManager.getDefaultTheme().font!!)
    }

    // Requires a background with a type; the !! throws when either is null.
    val backgroundType: MediaKind get() = this.backgroundTheme?.type!!
    // A missing or empty background value is parsed as "#00000000".
    val backgroundColorValue: ColorValue?
        get() = fromHex(this.backgroundTheme?.value.orEmpty().ifEmpty { "#00000000" })

    // The name is compared with RANDOM case-sensitively here, unlike isRandom.
    fun getTextThemePreview(context: Context): String {
        return if (name == RANDOM){
            context.getString(StringRes.random_theme_preview)
        }else{
            context.getString(StringRes.theme_preview)
        }
    }

    // The case-insensitive match also catches the default name "Random", so a Theme built with
    // default arguments counts as random. So does any playlist id.
    fun isRandom() = RANDOM.equals(this.name, ignoreCase = true) || this.isPlaylist


    // For a background value "ocean", this yields "ocean_thumbnail". It throws when
    // backgroundTheme is null.
    val thumbnailImageName: String
        get() = "${this.backgroundTheme!!.value}_thumbnail"

    val shadowColorValue get() = this.shadowColor?.let { fromHex(it) }

    fun asCustomTheme() = this.copy(
        name = "Custom",
        themeType = ThemeKind.Custom
    )

    fun hasTextColor() = this.textColor != null
    // Falls back to opaque white when no text colour is set.
    val colorValue: ColorValue get() = this.textColor?.let { fromHex(it) } ?: ColorValue.Hex("#FFFFFFFF")

    // -1 is a sentinel; it maps to L's value.
    fun getTextSize() = textSize.takeIf { it != -1 } ?: FontScale.L.value

    // Clamps the stored size into the range of the available scales
    val monkeyTextSize: FontScale get() {
        // The bounds come from the first and last declared entries. A clamped value that equals no
        // entry's value falls back to S.
        val scale = textSize.coerceIn(FontScale.entries.first().value, FontScale.entries.last().value)
        return FontScale.entries.find { it.value == scale } ?: FontScale.S
    }

    // Without a text colour, this returns the normalised form of opaque white.
    @MarkerAnnotation
    fun getTextColor() = this.textColor?.let { normalizeHexColor(it) } ?: normalizeHexColor("#FFFFFFFF")

    fun getShadowColor() = this.shadowColorValue?.let {
        normalizeHexColor(it.toHexString)
    }

    // substring(3) drops the "#" and the two alpha digits, and "#40" is put in their place. If
    // normalizeHexColor returns "#FF112233", the result is "#40112233".
    val watermarkColorValue
        get() =
            this.textColor?.let { normalizeHexColor(it).substring(3) }?.let { "#40" + it }
                ?: "#40FFFFFF"

    // Defaults to capitalised when no case is set.
    fun getTextCase() = this.textCase ?: TextCase.capitalized
    fun getAlignment() = this.alignment ?: TextAlignment.center

    // Exact, case-sensitive match against ADD_ITEM.
    val isAdd get() = ADD_ITEM == this.name

    val isCustomImage: Boolean
        get() = this.imagePath != null || this.imagePathEdit != null

    // A custom image becomes a file background. The edited path wins over the original one.
    fun toEditedThemeIfNeeded(): Theme {
        return if (this.isCustomImage) this.copy(
            backgroundTheme = BackgroundTheme(MediaKind.file, imagePathEdit ?: imagePath)
        )
        else this
    }

    // The regex must match the whole id. "random-42" matches, while "random-" and "my-random-1" do
    // not.
    val isPlaylist: Boolean
        get() = this.id.matches("(random-.+)".toRegex())

    // No check is made for an existing prefix, so a playlist id "random-42" becomes
    // "random-random-42".
    fun toPlaylist(playlistId: String = this.id) :Theme{
        return copy(id = "random-$playlistId")
    }

    val isTransparent: Boolean
        get() = this.backgroundTheme?.type == MediaKind.transparent

    // The forms the older Java quote pages call: the colour of a colour background (black
    // otherwise), the bundled image of an image background, and the cuts of a font family
    // ("<font>_bold", "<font>_regular", "<font>_italic"; FontsManager falls back to the default font).

    fun getBackgroundColor(): String =
        this.backgroundTheme?.takeIf { it.type == MediaKind.color }?.value ?: "#000000"

    // Returns null unless the background is of image type.
    fun getBackgroundImageName(): String? =
        this.backgroundTheme?.takeIf { it.type == MediaKind.image }?.value

    // These helpers ignore this theme's own font and build a new FontsManager on each call.
    fun getTypefaceBold(font: String, context: Context): Typeface = FontsManager(context).getTypeface("${font}_bold")

    fun getTypefaceNormal(font: String, context: Context): Typeface = FontsManager(context).getTypeface("${font}_regular")

    fun getTypefaceItalic(font: String, context: Context): Typeface = FontsManager(context).getTypeface("${font}_italic")


    // Folds the same constructor properties the generated equals compares, including the private
    // textSize. Each step computes acc * 31 + hash, and a null contributes 0.
    override fun hashCode(): Int =
        listOf(
            id, name, font, textColor, shadowColor, alignment,
            verticalAlignment, textCase, stroke, textSize,
            backgroundTheme, audioTheme, imagePath, imagePathEdit,
            vibrantColor, muteColor, isMovedImage, urlImage, backgroundSource,
            createdAt, isEligibleForFree,score, newScore, themeType
        ).fold(0) { acc, value -> acc * 31 + value.hashCode() }


    // Nothing special such as a file descriptor is written, so 0.
    override fun describeContents(): Int = 0

    // Nullable values are preceded by a 0/1 presence flag
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match the argument order in ThemeCreator.createFromParcel exactly,
        // or every later field is read at the wrong offset.
        parcel.writeString(this.id)
        parcel.writeString(this.name)
        parcel.writeString(this.font)
        parcel.writeString(this.textColor)
        parcel.writeString(this.shadowColor)
        if (this.alignment == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // Enums travel by name, so renaming a constant makes valueOf throw when reading.
            parcel.writeString(this.alignment!!.name)
        }
        if (this.verticalAlignment == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeString(this.verticalAlignment.name)
        }
        if (this.textCase == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeString(this.textCase!!.name)
        }
        parcel.writeString(this.stroke.name)
        // The raw value is written, including the -1 sentinel, so getTextSize resolves it again
        // after reading.
        parcel.writeInt(this.textSize)
        if (this.backgroundTheme == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // The nested background is written inline and read back through
            // BackgroundTheme.CREATOR.
            this.backgroundTheme.writeToParcel(parcel, flags)
        }
        if (this.audioTheme == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            this.audioTheme.writeToParcel(parcel, flags)
        }
        parcel.writeString(this.imagePath)
        parcel.writeString(this.imagePathEdit)
        if (this.vibrantColor == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(this.vibrantColor)
        }
        if (this.muteColor == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(this.muteColor)
        }
        parcel.writeInt(if (this.isMovedImage) 1 else 0)
        parcel.writeString(this.urlImage)
        parcel.writeString(this.backgroundSource)
        parcel.writeString(this.createdAt)
        if (this.isEligibleForFree == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // The flag and the value together keep all three states of the nullable Boolean.
            parcel.writeInt(if (this.isEligibleForFree) 1 else 0)
        }
        parcel.writeDouble(this.score)
        parcel.writeDouble(this.newScore)
        parcel.writeString(this.themeType.name)
    }

    // Arguments are positional and follow the write order. id and backgroundSource use !! because
    // their constructor parameters are non-null.
    class ThemeCreator : Parcelable.Creator<Theme> {
        override fun createFromParcel(parcel: Parcel ): Theme {
            return Theme(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
        if (parcel.readInt() == 0) null else TextAlignment.valueOf(parcel.readString()!!),
        if (parcel.readInt() == 0) null else VerticalAlign.valueOf(parcel.readString()!!),
        if (parcel.readInt() == 0) null else TextCase.valueOf(parcel.readString()!!),
                IntensityLevel.valueOf(parcel.readString()!!),
                parcel.readInt(),
        if (parcel.readInt() == 0) null else BackgroundTheme.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else AudioTheme.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readDouble(),
                parcel.readDouble(),
                enumValueOf<ThemeKind>(parcel.readString()!!)
            )
        }

        /**
         * Returns an array of nulls of the requested size, for the Parcelable array contract.
         */
        override fun newArray(size: Int): Array<Theme?> {
            return arrayOfNulls(size)
        }
    }
}
