/*
 * Shares one lenient Gson instance that leaves HTML characters unescaped.
 */
package app.subscription

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonHolder {
  val gson: Gson = GsonBuilder().setLenient().disableHtmlEscaping().create()
}
