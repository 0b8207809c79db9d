/*
 * Holds one static, mutable list of mainevents Content records shared process-wide.
 */
package mainevents;

import java.util.ArrayList;

public class DataPull {

	public static ArrayList<Content> contents = new ArrayList<Content>();
	
}
