package androidx.recyclerview;

public final class R {

    private R() {}

    public static final class attr {
        public static int fastScrollEnabled = 2130969043;
        public static int fastScrollHorizontalThumbDrawable = 2130969044;
        public static int fastScrollHorizontalTrackDrawable = 2130969045;
        public static int fastScrollVerticalThumbDrawable = 2130969046;
        public static int fastScrollVerticalTrackDrawable = 2130969047;
        public static int layoutManager = 2130969222;
        public static int recyclerViewStyle = 2130969519;
        public static int reverseLayout = 2130969525;
        public static int spanCount = 2130969614;
        public static int stackFromEnd = 2130969625;

        private attr() {}
    }

    public static final class dimen {
        public static int fastscroll_default_thickness = 2131165328;
        public static int fastscroll_margin = 2131165329;
        public static int fastscroll_minimum_range = 2131165330;
        public static int item_touch_helper_max_drag_scroll_per_frame = 2131165338;
        public static int item_touch_helper_swipe_escape_max_velocity = 2131165339;
        public static int item_touch_helper_swipe_escape_velocity = 2131165340;

        private dimen() {}
    }

    public static final class id {
        public static int item_touch_helper_previous_elevation = 2131296535;

        private id() {}
    }

    public static final class styleable {
        public static int[] RecyclerView;
        public static int RecyclerView_android_clipToPadding;
        public static int RecyclerView_android_descendantFocusability;
        public static int RecyclerView_android_orientation;
        public static int RecyclerView_fastScrollEnabled;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable;
        public static int RecyclerView_fastScrollVerticalThumbDrawable;
        public static int RecyclerView_fastScrollVerticalTrackDrawable;
        public static int RecyclerView_layoutManager;
        public static int RecyclerView_reverseLayout;
        public static int RecyclerView_spanCount;
        public static int RecyclerView_stackFromEnd;

        static {
            RecyclerView = new int[]{16842948, 16842987, 16842993, 2130969043, 2130969044, 2130969045, 2130969046, 2130969047, 2130969222, 2130969525, 2130969614, 2130969625};
            RecyclerView_android_clipToPadding = 1;
            RecyclerView_android_descendantFocusability = 2;
            RecyclerView_reverseLayout = 9;
            RecyclerView_spanCount = 10;
            RecyclerView_stackFromEnd = 11;
            RecyclerView_android_orientation = 0;
            RecyclerView_fastScrollEnabled = 3;
            RecyclerView_fastScrollHorizontalThumbDrawable = 4;
            RecyclerView_fastScrollHorizontalTrackDrawable = 5;
            RecyclerView_fastScrollVerticalThumbDrawable = 6;
            RecyclerView_fastScrollVerticalTrackDrawable = 7;
            RecyclerView_layoutManager = 8;
        }

        private styleable() {}
    }

}
