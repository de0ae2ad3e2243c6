/*
 * Checks the builder-style rules store: addRuleStart opens a component for a background key, the
 * setters fill the open component, and addRuleEnd closes it. Components of one background are read
 * back through getComponents in the order they were added, until delRule removes the key.
 */
package org.cocos2dx.javascript.utilities.img;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.List;

public class ImageCompositeRulesTest {

    @Test
    public void ruleHoldsItsComponentsInOrderUntilDeleted() {
        ImageCompositeRules.addRuleStart("bg.png", "https://qr", ImageCompositeRules.QR);
        ImageCompositeRules.setPostion(1, 2);
        ImageCompositeRules.setContentSize(30, 40);
        ImageCompositeRules.setScale(2f);
        ImageCompositeRules.setMargin(5);
        ImageCompositeRules.addRuleEnd();
        // A second addRuleStart on the same background adds to its list rather than replacing it.
        ImageCompositeRules.addRuleStart("bg.png", "hello", ImageCompositeRules.TEXT);
        ImageCompositeRules.setFontSize(12f);
        ImageCompositeRules.setFontColor(0xFFFF0000);
        ImageCompositeRules.addRuleEnd();
        // Setters after addRuleEnd change nothing.
        ImageCompositeRules.setPostion(9, 9);
        ImageCompositeRules.setFontColor(0);

        List<ComponentInfo> components = ImageCompositeRules.getComponents("bg.png");
        assertEquals(2, components.size());
        ComponentInfo qr = components.get(0);
        assertEquals("https://qr", qr.content);
        assertEquals(ImageCompositeRules.QR, qr.type);
        assertEquals(1, qr.px);
        assertEquals(2, qr.py);
        assertEquals(30, qr.width);
        assertEquals(40, qr.height);
        assertEquals(2f, qr.scale, 0);
        assertEquals(5, qr.margin);
        ComponentInfo text = components.get(1);
        assertEquals("hello", text.content);
        assertEquals(0, text.px);
        // Values that were never set keep their defaults: position 0 and scale 1.
        assertEquals(1f, text.scale, 0);
        assertEquals(12f, text.fontSize, 0);
        assertEquals(0xFFFF0000, text.fontColor);

        ImageCompositeRules.delRule("bg.png");
        // After delRule the key is gone, so getComponents returns null rather than an empty list.
        assertNull(ImageCompositeRules.getComponents("bg.png"));
    }
}
