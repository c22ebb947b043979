// Stand-in for TwinklingRefreshLayout (can't be had): the refresh header's type; written from the app's calls.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();
}
