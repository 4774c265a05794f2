/*
 * Holds one shared constant and no behaviour of its own.
 */
package cah.photo.girlfacephotoeditorcapeyeglass;

public class MainActivity {
    /**
     * The title font, a file in the app's assets.
     */
    public static String titleFont = "titlefont.ttf";
}
