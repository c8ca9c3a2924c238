package app.util;

/**
 * 从URL解析文件名（DownloadManager.getFileName 无法截取时使用）
 */
public class FileNameParser {

    /**
     * The last path segment of the url, without query, fragment or extension; the MD5 of the
     * url when that is empty.
     */
    public static String parse(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) path = path.substring(0, cut);
        cut = path.indexOf('#');
        if (cut >= 0) path = path.substring(0, cut);
        int scheme = path.indexOf("://");
        int hostStart = scheme < 0 ? 0 : scheme + 3;
        int slash = path.lastIndexOf('/');
        // a url of only a host has no file name
        String name = slash >= hostStart ? path.substring(slash + 1) : scheme < 0 ? path : "";
        int dot = name.lastIndexOf('.');
        if (dot > 0) name = name.substring(0, dot);
        return name.isEmpty() ? Md5Hasher.md5(url) : name;
    }
}
