// Stand-in for com.alibaba.android.arouter.facade.template.ISyringe (the generated *$$ARouter$$Autowired classes).
package com.alibaba.android.arouter.facade.template;

public interface ISyringe {
    void inject(Object target);
}
