// Stand-in for the ad SDK's view binder (org.saturn.stark): the root view and the ids of the ad's views.
package org.saturn.stark.nativeads;

import android.view.View;

public class ViewBinder {
    public final View root;
    public final int[] ids;

    ViewBinder(Builder builder) {
        this.root = builder.root;
        this.ids = new int[]{builder.mainImageId, builder.iconImageId, builder.titleId, builder.textId,
                builder.callToActionId, builder.adChoicesId};
    }

    public static class Builder {
        final View root;
        public int mainImageId;
        public int iconImageId;
        public int titleId;
        public int textId;
        public int callToActionId;
        public int adChoicesId;

        public Builder(View root) {
            this.root = root;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
