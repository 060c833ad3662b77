package unnamed;

/**
 * The positions a dragged item may be dropped on, start to end inclusive.
 */
public class DraggableRange {
    private final int start;
    private final int end;

    public DraggableRange(int start, int end) {
        if (start > end) {
            throw new IllegalArgumentException("invalid range: start " + start + " > end " + end);
        }
        this.start = start;
        this.end = end;
    }

    public int getEnd() {
        return end;
    }

    public boolean checkInRange(int position) {
        return position >= start && position <= end;
    }
}
