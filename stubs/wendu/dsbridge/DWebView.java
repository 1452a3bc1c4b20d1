// Stand-in for DSBridge (served by no registry): its DWebView is a WebView with a JavaScript bridge;
// the app calls none of the bridge, so it is the plain WebView.
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class DWebView extends WebView {

    /**
     * Unlike DSBridge, whose constructors also turn on JavaScript and register the bridge object,
     * these only call the WebView constructor.
     */
    public DWebView(Context context) {
        super(context);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
