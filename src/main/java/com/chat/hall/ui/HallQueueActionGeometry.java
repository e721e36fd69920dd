package com.chat.hall.ui;

/**
 * Geometry of the queue action tab on its 242 x 40 design grid: three segments (task value, task
 * queue, normal queue) separated by slanted 2-unit gaps.
 */
final class HallQueueActionGeometry {
    /** Horizontal run of each slanted edge. */
    private static final float SLANT = 8f;
    private static final float GAP = 2f;
    private static final float WIDTH = 242f;
    private static final float HEIGHT = 40f;
    /** Top x of the first and second slanted edges. */
    private static final float FIRST_EDGE = 86f;
    private static final float SECOND_EDGE = 164f;

    enum Segment {TASK_VALUE, TASK_QUEUE, NORMAL_QUEUE}

    private HallQueueActionGeometry() {
    }

    static boolean isTaskValue(Segment segment) {
        return segment == Segment.TASK_VALUE;
    }

    static boolean isNormalQueue(Segment segment) {
        return segment == Segment.NORMAL_QUEUE;
    }

    /** Left-most x of the segment. */
    static float segmentOffset(Segment segment) {
        switch (segment) {
            case TASK_QUEUE:
                return FIRST_EDGE - SLANT + GAP;
            case NORMAL_QUEUE:
                return SECOND_EDGE - SLANT + GAP;
            default:
                return 0f;
        }
    }

    /** Right-most x of the segment. */
    static float segmentEnd(Segment segment) {
        switch (segment) {
            case TASK_VALUE:
                return FIRST_EDGE;
            case TASK_QUEUE:
                return SECOND_EDGE;
            default:
                return WIDTH;
        }
    }

    /** Polygon of the segment as flattened x,y pairs, clockwise from the top-left corner. */
    static float[] buildShapePoints(Segment segment) {
        switch (segment) {
            case TASK_VALUE:
                return new float[]{0f, 0f, FIRST_EDGE, 0f, FIRST_EDGE - SLANT, HEIGHT, 0f, HEIGHT};
            case TASK_QUEUE:
                return new float[]{FIRST_EDGE + GAP, 0f, SECOND_EDGE, 0f, SECOND_EDGE - SLANT, HEIGHT,
                        FIRST_EDGE - SLANT + GAP, HEIGHT};
            default:
                return new float[]{SECOND_EDGE + GAP, 0f, WIDTH, 0f, WIDTH, HEIGHT, SECOND_EDGE - SLANT + GAP, HEIGHT};
        }
    }
}
