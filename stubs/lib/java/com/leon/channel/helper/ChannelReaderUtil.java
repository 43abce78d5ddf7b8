/*
 * Stand-in for VasDolly's ChannelReaderUtil (not served by a registry): the channel is the zip comment of the
 * app's APK, null when there is none or the APK can't be read.
 */
package com.leon.channel.helper;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getPackageCodePath())) {
            return apk.getComment();
        } catch (IOException e) {
            return null;
        }
    }
}
