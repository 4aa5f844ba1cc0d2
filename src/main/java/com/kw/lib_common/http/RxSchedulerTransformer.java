package com.kw.lib_common.http;

public class RxSchedulerTransformer {
    protected <T> f.a.e_2<T> applySchedulers(f.a.e_2<T> upstream) {
        //调度在子线程
        return upstream.I(f.a.s.a.a())
                //取消调用时在任然在子线程
                .K(f.a.s.a.a())
                //设置对事件进行响应的线程
                .B(f.a.l.b.a.a());
    }
}
