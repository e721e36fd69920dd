/*
 * Each of the ten int constants holds the R.id value of the same name, so it matches the same view
 * as the R.id field in findViewById or ViewBindings lookups. The private constructor keeps the
 * class from being instantiated.
 */
package app.res.attr;

import com.telsatix.jusheng.R;

/** View ids used in this package, from aapt's R. */
public final class IdResources {
    public static final int contentLayout = R.id.contentLayout;
    public static final int contentTv = R.id.contentTv;
    public static final int cropImageView = R.id.cropImageView;
    public static final int imageView = R.id.imageView;
    public static final int progressBar = R.id.progressBar;
    public static final int recyclerView = R.id.recyclerView;
    public static final int shadowLayout = R.id.shadowLayout;
    public static final int titleBar = R.id.titleBar;
    public static final int titleIcon = R.id.titleIcon;
    public static final int webView = R.id.webView;

    private IdResources() {
    }
}
