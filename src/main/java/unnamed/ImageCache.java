/*
 * Loads each resource image once and keeps it in a static table keyed by resource name; clear
 * empties the table. A failed load prints a message and returns null without caching anything, so
 * a later call for the same name tries again.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache {

  private final static Hashtable cache = new Hashtable();

  public static final Image load(String resName) {
    Image result = (Image) cache.get(resName);
    if (result == null) {
      try {
        System.gc();
        cache.put(resName, Image.createImage(resName));
        result = (Image) cache.get(resName);
      } catch (IOException e) {
        System.out.println("load image " + resName + "error!!");

      }
    }
    return result;
  }

  public static final void clear() {
    cache.clear();
    System.gc();
  }
}
