package com.kw.lib_common.bean;

import e.d.a.a.a.f.b.a;
import e.d.a.a.a.f.b.b;

import java.util.List;

public class FirstNode extends a {
    private List<b> childNode;
    private String title;

    /**
     * The list is kept as passed, not copied; getChildNode returns the same instance.
     */
    public FirstNode(List<b> childNode, String title) {
        this.childNode = childNode;
        this.title = title;
    }

    @Override
    public List<b> getChildNode() {
        return childNode;
    }

    public String getTitle() {
        return title;
    }
}
