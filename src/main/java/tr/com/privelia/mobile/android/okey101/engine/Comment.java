/*
 * Holds a message string together with an array of supporting strings.
 */
package tr.com.privelia.mobile.android.okey101.engine;

public class Comment {

	String comment;
	String[] support;

	public Comment(String comment, String[] support) {

		this.comment = comment;
		this.support = support;
	}

}
