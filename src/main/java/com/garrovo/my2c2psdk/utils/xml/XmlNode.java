package com.garrovo.my2c2psdk.utils.xml;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class represents an XML node tag.
 */
public final class XmlNode {

    private ArrayList<XmlNode> children = new ArrayList<>();
    private String content;
    private String namespace;
    private String name;

    XmlNode(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    final String getName() {
        return name;
    }

    final void addChild(XmlNode child) {
        children.add(child);
    }

    final void setContent(String content) {
        boolean isValid = false;
        if (null != content) {
            for (int i = 0; i < content.length(); i++) {
                char ch = content.charAt(i);
                if (!Character.isWhitespace(ch)) {
                    isValid = true;
                    break;
                }
            }
        }
        if (isValid) {
            this.content = content;
        }
    }

    final String getContent() {
        return content;
    }

    final boolean hasChildren() {
        return children.size() > 0;
    }

    /**
     * This is the only way to access the child nodes.
     *
     * This method will return a HashMap for which the key is the tag name
     * of the nodes that are the value, which is always an ArrayList<XmlNode>.
     *
     * This allows you to access the children in different ways.
     */
    final HashMap<String, ArrayList<XmlNode>> groupByName() {
        HashMap<String, ArrayList<XmlNode>> grouped = new HashMap<>();
        for (XmlNode node : children) {
            String tag = node.getName();
            ArrayList<XmlNode> list = grouped.get(tag);
            if (null == list) {
                list = new ArrayList<>();
                grouped.put(tag, list);
            }
            list.add(node);
        }
        return grouped;
    }

    final String getNamespace() {
        return namespace;
    }

    @Override
    public final String toString() {
        return "Tag: " + name + ", "
                + children.size() + " children, Content: "
                + content;
    }
}
