// Stand-in for an obfuscated helper of the androidx.fragment library build (b_2.a), not served
// here; app.util.DownloadManager.resolveFile calls it to join download dir, name and extension
// the way DownloadManager.cacheFile does: dir + name + "." + ext.
package androidx.fragment.app;

public class b_2 {
    public static String a(StringBuilder sb, String dir, String name, String ext) {
        return sb.append(dir).append(name).append('.').append(ext).toString();
    }
}
