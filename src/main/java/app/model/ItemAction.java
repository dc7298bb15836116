/*
 * Twenty-four actions on an item, such as Dislike and SaveVideo, sharing targets such as Whatsapp
 * or Tiktok, and PinWidget; entries keeps declaration order.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ItemAction { Dislike, AddCollection, SaveImage, SaveVideo, Sound, Background, CopyText, More, About, Watermark, Report, Whatsapp, InstagramStories, Instagram, FacebookStories, Facebook, FacebookReels, Twitter, Tiktok, InstagramReels, FacebookMessenger, 
   Messages, EditTheme, PinWidget;

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

}
