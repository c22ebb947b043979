// Stand-in for ConstraintLayout 2.x's ImageFilterView (absent from the 1.1.3 we must use; 2.x resources can't link with aapt v1): a plain ImageView.
package androidx.constraintlayout.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageFilterView extends ImageView {
    public ImageFilterView(Context context) {
        super(context);
    }

    public ImageFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
