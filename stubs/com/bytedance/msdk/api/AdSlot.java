// Stand-in for the ad SDK's request parameters; the stand-in ad fills whatever is asked for.
package com.bytedance.msdk.api;

public class AdSlot {

    public static class Builder {

        /**
         * Width and height are discarded here.
         */
        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
