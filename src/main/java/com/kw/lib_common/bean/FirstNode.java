/*
 * Expandable tree node for the BaseQuickAdapter node API, holding a title and the list reported as
 * its children.
 */
package com.kw.lib_common.bean;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class FirstNode extends BaseExpandNode {
    private List<BaseNode> childNode;
    private String title;

    public FirstNode(List<BaseNode> childNode, String title) {
        this.childNode = childNode;
        this.title = title;
    }

    @Override
    public List<BaseNode> getChildNode() {
        // Returns the stored list itself, so changes a caller makes to it change this node's
        // children.
        return childNode;
    }

    public String getTitle() {
        return title;
    }
}
