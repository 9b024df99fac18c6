package androidx.recyclerview;

public final class R {

    public static final class attr {

        public static int fastScrollEnabled = 2130968598;

        public static int fastScrollHorizontalThumbDrawable = 2130968599;

        public static int fastScrollHorizontalTrackDrawable = 2130968600;

        public static int fastScrollVerticalThumbDrawable = 2130968601;

        public static int fastScrollVerticalTrackDrawable = 2130968602;

        public static int layoutManager = 2130968626;

        public static int reverseLayout = 2130968652;

        public static int spanCount = 2130968674;

        public static int stackFromEnd = 2130968676;

        public static int recyclerViewStyle = 2130968645;
        private attr() {
        }
    }

    public static final class dimen {

        public static int fastscroll_default_thickness = 2131165226;

        public static int fastscroll_margin = 2131165227;

        public static int fastscroll_minimum_range = 2131165228;

        public static int item_touch_helper_max_drag_scroll_per_frame = 2131165229;

        public static int item_touch_helper_swipe_escape_max_velocity = 2131165230;

        public static int item_touch_helper_swipe_escape_velocity = 2131165231;
        private dimen() {
        }
    }

    public static final class id {

        public static int item_touch_helper_previous_elevation = 2131361916;
        private id() {
        }
    }

    public static final class styleable {
        public static int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968626, 2130968652, 2130968674, 2130968676};
        public static int RecyclerView_android_clipToPadding = 1;
        public static int RecyclerView_android_descendantFocusability = 2;
        public static int RecyclerView_android_orientation = 0;
        public static int RecyclerView_fastScrollEnabled = 3;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static int RecyclerView_layoutManager = 8;
        public static int RecyclerView_reverseLayout = 9;
        public static int RecyclerView_spanCount = 10;
        public static int RecyclerView_stackFromEnd = 11;

        private styleable() {
        }
    }

    private R() {
    }
}
