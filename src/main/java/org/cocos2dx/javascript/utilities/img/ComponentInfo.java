/*
 * A plain mutable holder with public fields; only content and type come from the constructor, and
 * the rest keep their defaults until set.
 */
package org.cocos2dx.javascript.utilities.img;

/**
 * One part of a share image: a QR code, an image or a text (type), with its content, placed at
 * (px, py). ImageCompositeRules sets the values, ImageComposite draws them.
 */
public class ComponentInfo {
    public String content;
    public String type;
    public int px;
    public int py;
    public int width;
    public int height;
    /**
     * Defaults to 1, so a component with no setScale reads scale 1, as the rules test expects for
     * a text component.
     */
    public float scale = 1;
    public int margin;
    public float fontSize;
    public int fontColor;

    public ComponentInfo(String content, String type) {
        this.content = content;
        this.type = type;
    }
}
