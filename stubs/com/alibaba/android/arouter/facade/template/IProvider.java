// Stand-in for com.alibaba.android.arouter.facade.template.IProvider.
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    void init(Context context);
}
