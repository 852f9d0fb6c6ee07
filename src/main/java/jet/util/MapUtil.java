package jet.util;

import java.util.StringTokenizer;

/** Parsing of the shapes of map areas. */
public class MapUtil {
    private MapUtil() {
    }

    /**
     * Parses the coordinates of an area ("x1,y1,x2,y2,..." as in an HTML image map: a rectangle,
     * a circle x,y,r or a polygon). For a composite shape (type 4) partsStr gives, comma separated,
     * the index in the number list at which each part starts; other shapes have one part.
     *
     * @return one array of numbers per part; none for an empty coordinate text
     */
    public static int[][] parseAreaShapeCoordinate(int type, String coordinateStr, String partsStr) {
        int[] nums = parseInts(coordinateStr);
        if (nums.length == 0)
            return new int[0][];
        int[] starts = type == 4 ? parseInts(partsStr) : new int[0];
        if (starts.length == 0)
            starts = new int[] { 0 };
        int[][] parts = new int[starts.length][];
        for (int i = 0; i < starts.length; i++) {
            int from = Math.min(Math.max(starts[i], 0), nums.length);
            int to = i + 1 < starts.length ? Math.min(Math.max(starts[i + 1], from), nums.length) : nums.length;
            parts[i] = new int[to - from];
            System.arraycopy(nums, from, parts[i], 0, to - from);
        }
        return parts;
    }

    private static int[] parseInts(String s) {
        if (s == null)
            return new int[0];
        StringTokenizer st = new StringTokenizer(s, ", \t\r\n");
        int[] out = new int[st.countTokens()];
        for (int i = 0; i < out.length; i++)
            out[i] = Integer.parseInt(st.nextToken());
        return out;
    }
}
