/*
 * Stores named lists of image components built by a sequence of calls. addRuleStart appends a new
 * ComponentInfo under a key and makes that key current, each setter changes the last component of
 * the current key, and addRuleEnd clears the key so later setters do nothing. ImageComposite reads
 * a list by key, and WXMain deletes it after sharing. All state is static and unsynchronized, so
 * one component's calls must finish before another's start.
 */
package org.cocos2dx.javascript.utilities.img;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageCompositeRules {
    public static final String QR = "qr";
    public static final String IMG = "img";
    public static final String TEXT = "text";
    /**
     * Reusing a key appends to its list instead of replacing it, so components from both sequences
     * are drawn in order.
     */
    private static Map<String, List<ComponentInfo>> _rules = new HashMap<String, List<ComponentInfo>>();

    /**
     * An empty key means no edit is open. addRuleStart with an empty ruleKey still stores the
     * component, but no setter can then reach it.
     */
    private static String _editingKey = "";

    public static void addRuleStart(String ruleKey, String content, String componentType) {
        _editingKey = ruleKey;
        List<ComponentInfo> components = null;
        if(_rules.containsKey(ruleKey)) {
            components = _rules.get(ruleKey);
        }else{
            components = new ArrayList<ComponentInfo>();
            _rules.put(ruleKey, components);
        }

        ComponentInfo ci = new ComponentInfo(content, componentType);
        components.add(ci);
    }

    public static void setPostion(int px, int py) {
        if(_editingKey.equals("")) return;
        if(_rules.containsKey(_editingKey)) {
            List<ComponentInfo> l = _rules.get(_editingKey);
            // The last element is the component most recently added by addRuleStart.
            ComponentInfo ci = l.get(l.size() - 1);
            ci.px = px;
            ci.py = py;
        }
    }

    public static void setContentSize(int width, int height) {
        if(_editingKey.equals("")) return;
        if(_rules.containsKey(_editingKey)) {
            List<ComponentInfo> l = _rules.get(_editingKey);
            ComponentInfo ci = l.get(l.size() - 1);
            ci.width = width;
            ci.height = height;
        }
    }

    public static void setScale(float scale) {
        if(_editingKey.equals("")) return;
        if(_rules.containsKey(_editingKey)) {
            List<ComponentInfo> l = _rules.get(_editingKey);
            ComponentInfo ci = l.get(l.size() - 1);
            ci.scale = scale;
        }
    }

    public static void setMargin(int margin) {
        if(_editingKey.equals("")) return;
        if(_rules.containsKey(_editingKey)) {
            List<ComponentInfo> l = _rules.get(_editingKey);
            ComponentInfo ci = l.get(l.size() - 1);
            ci.margin = margin;
        }
    }

    public static void setFontSize(float fontSize) {
        if(_editingKey.equals("")) return;
        if(_rules.containsKey(_editingKey)) {
            List<ComponentInfo> l = _rules.get(_editingKey);
            ComponentInfo ci = l.get(l.size() - 1);
            ci.fontSize = fontSize;
        }
    }

    public static void setFontColor(int fontColor) {
        if(_editingKey.equals("")) return;
        if(_rules.containsKey(_editingKey)) {
            List<ComponentInfo> l = _rules.get(_editingKey);
            ComponentInfo ci = l.get(l.size() - 1);
            ci.fontColor = fontColor;
        }
    }

    public static void addRuleEnd() {
        _editingKey = "";
    }

    public static void delRule(String ruleKey) {
        if(_rules.containsKey(ruleKey)) {
            _rules.remove(ruleKey);
        }
    }

    /**
     * Returns the stored list itself, not a copy, or null for an unknown key.
     */
    public static List<ComponentInfo> getComponents(String ruleKey) {
        if(_rules.containsKey(ruleKey)) {
            return _rules.get(ruleKey);
        }
        return null;
    }
}
