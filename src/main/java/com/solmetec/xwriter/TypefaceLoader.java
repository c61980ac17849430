/*
 * Loads five system typefaces by numeric type from the device font directory, keeping each in a
 * static field after it is first created. isFontInstalled answers from that cache when it can, and
 * otherwise checks whether the matching file exists. loadTypeface returns the cached face or
 * creates and caches it, falling back to the default sans serif face. Both methods share the same
 * type numbers and file names, so a new font needs a case in both switch statements and its own
 * field.
 */
package com.solmetec.xwriter;

import android.graphics.Typeface;

import java.io.File;

public final class TypefaceLoader {
    /**
     * Null until loadTypeface creates the face; a non-null value makes isFontInstalled return true
     * without touching the file system.
     */
    public static Typeface arialTypeface = null;
    public static Typeface courierTypeface = null;
    public static Typeface georgiaTypeface = null;
    public static Typeface timesTypeface = null;
    public static Typeface verdanaTypeface = null;

    /**
     * 检查系统字体是否已安装/已加载。
     *
     * @param fontType 字体类型索引（3=Arial, 4=Courier, 5=Times, 6=Georgia, 7=Verdana）
     * @return true 表示该字体已加载或系统字体文件存在
     */
    static boolean isFontInstalled(int fontType) {
        boolean installed = true;
        String fontFileName;
        // Each known type returns true at once when its face is cached; otherwise it breaks out
        // with a file name to check. Any other type returns false.
        switch (fontType) {
            case 3:
                if (arialTypeface == null) {
                    fontFileName = "arial.ttf";
                    break;
                }
                return installed;
            case 4:
                if (courierTypeface == null) {
                    fontFileName = "courier.ttf";
                    break;
                }
                return installed;
            case 5:
                if (timesTypeface == null) {
                    fontFileName = "times.ttf";
                    break;
                }
                return installed;
            case 6:
                if (georgiaTypeface == null) {
                    fontFileName = "georgia.ttf";
                    break;
                }
                return installed;
            case 7:
                if (verdanaTypeface == null) {
                    fontFileName = "verdana.ttf";
                    break;
                }
                return installed;
            default:
                return false;
        }
        // The path is the system font directory plus the name, for example /system/fonts/arial.ttf
        // for type 3.
        String fontPath = File.separator + "system" + File.separator + "fonts" + File.separator + fontFileName;
        installed = new File(fontPath).exists();
        return installed;
    }

    /**
     * 加载指定的系统字体。
     * 如果用户已安装该字体则从系统加载，否则返回 Android 默认 sans serif。
     * 字体对象在首次加载后缓存到静态字段中。
     *
     * @param fontType 字体类型索引
     * @return 加载的 Typeface，失败时返回 sans serif
     */
    static Typeface loadTypeface(int fontType) {
        String fontFileName = "";
        String fontDir = File.separator + "system" + File.separator + "fonts" + File.separator;
        Typeface tf;
        // An unknown type returns sans serif without checking any cache or file.
        switch (fontType) {
            case 3:
                if (arialTypeface != null) {
                    return arialTypeface;
                }
                fontFileName = fontDir + "arial.ttf";
                break;
            case 4:
                if (courierTypeface != null) {
                    return courierTypeface;
                }
                fontFileName = fontDir + "courier.ttf";
                break;
            case 5:
                if (timesTypeface != null) {
                    return timesTypeface;
                }
                fontFileName = fontDir + "times.ttf";
                break;
            case 6:
                if (georgiaTypeface != null) {
                    return georgiaTypeface;
                }
                fontFileName = fontDir + "georgia.ttf";
                break;
            case 7:
                if (verdanaTypeface != null) {
                    return verdanaTypeface;
                }
                fontFileName = fontDir + "verdana.ttf";
                break;
            default:
                return Typeface.SANS_SERIF;
        }
        // When the file is missing nothing is cached, so each later call checks the file again.
        if (new File(fontFileName).exists()) {
            tf = Typeface.createFromFile(fontFileName);
            if (fontType == 3) {
                arialTypeface = tf;
            } else if (fontType == 4) {
                courierTypeface = tf;
            } else if (fontType == 5) {
                timesTypeface = tf;
            } else if (fontType == 6) {
                georgiaTypeface = tf;
            } else if (fontType == 7) {
                verdanaTypeface = tf;
            }
            // If creation yields null, the field stays null and the next call retries the file,
            // while this call falls back to sans serif.
            if (tf == null) {
                tf = Typeface.SANS_SERIF;
            }
            return tf;
        }
        return Typeface.SANS_SERIF;
    }
}
