/*
 * Holds a styleable attribute array for RecyclerView with named indexes into it, used when reading
 * that view's layout attributes.
 */
package unnamed;

public final class StyleableIds {

    public static final class RecyclerViewStyleable {

        /**
         * The index constants below point into this array, e.g. RecyclerView_spanCount = 3 selects
         * its fourth entry, so the order here must stay matched to them.
         */
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130772500, 2130772501, 2130772502, 2130772503};
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_stackFromEnd = 5;
    }
}
