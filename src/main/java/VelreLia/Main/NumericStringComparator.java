/*
 * Orders map entry strings by the number in their field 2, so that with fields of 0.5, 2 and 10
 * the entries sort in that numeric order.
 */
package VelreLia.Main;

import java.util.Comparator;

class NumericStringComparator implements Comparator {

    final MapFind activity;

    NumericStringComparator(MapFind mapfind) {
        activity = mapfind;
    }

    public int compare(Object paramObject1, Object paramObject2) {
        String s1 = (String) paramObject1;
        String s2 = (String) paramObject2;
        return compareScaleStrings(s1, s2);
    }

    public int compareScaleStrings(String paramString1, String paramString2) {
        // A missing field counts as "0"; a field that is not a number makes parseDouble throw
        // NumberFormatException.
        return Double.valueOf(Double.parseDouble(AppState.getField(paramString1, 2,
                "0"))).compareTo(
                Double.valueOf(Double.parseDouble(AppState.getField(paramString2, 2,
                        "0"))));
    }

}
