package VelreLia.Main;

import java.util.Comparator;

/**
 * Handles waypoint sorting by the column selected.
 * @see Comparator
 */
class WpColumnComparator implements Comparator
{
	
	final wpList list; // pointer to the list to obtain the variables
	int column;
	
	WpColumnComparator(wpList container, int column) 
	{ 
		this.list = container;
		this.column = column;
	}

	/** 
	 * Compare the values in the specified column, ignoring case.
	 */
	public int compare(Object a, Object b) 
	{
	    String[] o1 = (String[]) a;
	    String[] o2 = (String[]) b;
	    
	    // Each item is a String array and column picks the field. Upper-casing both sides makes
	    // the sort ignore case; a null field throws.
	    return o1[column].toUpperCase().compareTo(o2[column].toUpperCase());
	}
}
