/*
 * Sorts waypoint list entries without regard to case by the text after their first six characters;
 * an entry shorter than six characters makes substring throw.
 */
package VelreLia.Main;

import java.util.Comparator;

class WpListComparator implements Comparator {

    final wpList list;

    WpListComparator(wpList list) {
        this.list = list;
    }

    public int compare(Object obj1, Object obj2) {
        return compareWpNames( (String) obj1, (String) obj2);
    }

    public int compareWpNames(String s1, String s2) {
        s1 = s1.substring(6);
        s2 = s2.substring(6);
        return s1.compareToIgnoreCase(s2);
    }

}
