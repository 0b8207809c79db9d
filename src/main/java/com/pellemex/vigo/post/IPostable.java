/*
 * Contract for publishers that can post with an attached file path or without one.
 */
package com.pellemex.vigo.post;

public interface IPostable {
	public void post(String pathToFile4Distribution);
	
	public void post();
}
