/*
 * Keeps the two roots as static strings, which are empty until setServerUrl runs. setServerUrl
 * appends "/" only when it is missing and sets the image root to the same value.
 */
package io.rong.app.utils;

/**
 * The backend's addresses. Both roots end in "/"; the Application sets them at start from
 * the string resource {@code server_url}, the one setting that points the app at its server.
 */
public class XlzxUtil {

    public static String HTTP_MAIN_URL = "";

    /** Root of stored images: a stored path "../Upload/a.jpg" is shown from HTTP_IMAGE_URL + "Upload/a.jpg". */
    public static String HTTP_IMAGE_URL = "";

    public static void setServerUrl(String url) {
        HTTP_MAIN_URL = url.endsWith("/") ? url : url + "/";
        HTTP_IMAGE_URL = HTTP_MAIN_URL;
    }
}
