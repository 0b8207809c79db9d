/*
 * Holds one static, mutable list of drillevents Content records shared process-wide.
 */
package drillevents;

import java.util.ArrayList;

public class DataPull {

	public static ArrayList<Content> contents = new ArrayList<Content>();
}
