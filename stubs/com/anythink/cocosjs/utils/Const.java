// Stand-in for the ad SDK's constants: FType names an ad network by its platform id.
package com.anythink.cocosjs.utils;

public class Const {

    public static class FType {

        public static String changeFID(int platformId) {
            return "platform " + platformId;
        }
    }
}
