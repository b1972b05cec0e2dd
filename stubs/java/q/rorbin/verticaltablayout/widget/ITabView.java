// Stand-in for VerticalTabLayout (q.rorbin:VerticalTabLayout, not served): a tab's title, icon and
// badge descriptions, with the members the app calls.
package q.rorbin.verticaltablayout.widget;

public interface ITabView {

    class TabTitle {
        public final String content;
        public final int selectedColor;
        public final int normalColor;
        public final int textSize;

        TabTitle(Builder builder) {
            content = builder.content;
            selectedColor = builder.selectedColor;
            normalColor = builder.normalColor;
            textSize = builder.textSize;
        }

        public static class Builder {
            String content = "";
            int selectedColor = 0xFFE53935;
            int normalColor = 0xFF757575;
            int textSize = 14;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setTextColor(int selectedColor, int normalColor) {
                this.selectedColor = selectedColor;
                this.normalColor = normalColor;
                return this;
            }

            public Builder setTextSize(int textSize) {
                this.textSize = textSize;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }

    /**
     * Empty here, with no fields or builder, unlike the library's TabIcon and TabBadge, which
     * describe a tab's icon and badge.
     */
    class TabIcon {
    }

    class TabBadge {
    }
}
